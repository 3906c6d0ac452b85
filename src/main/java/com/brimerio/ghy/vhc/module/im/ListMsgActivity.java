/*
 * Shows the signed-in user's push messages in a pull-to-refresh list, pages more in from the
 * server, and opens a message's target screen when its "more" button is tapped. initData shows a
 * dialog and calls getData(false). Pull-down, pull-up and the more-listener go through
 * GetDataTask, which sets is_get, waits 200 ms and then calls getData(boolean). getData(boolean)
 * picks a paging id and calls research. ConnectServer merges the results into arrays_from, which
 * MsgAdapter shares, and stopLoad clears is_get and switches between the list and the empty hint.
 * The static jumpTo maps a read message's code and page to an activity and is also called from
 * OpenMsgActivity.
 */
package com.brimerio.ghy.vhc.module.im;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.PushMListGetRequest;
import com.brimerio.ghy.vhc.common.http.request.PushMsgReadRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.common.util.date.DateUtil;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MsgInfo;
import com.brimerio.ghy.vhc.entity.MsgRead;
import com.brimerio.ghy.vhc.module.order.Order2Activity;
import com.brimerio.ghy.vhc.module.order.OrderActivity;
import com.brimerio.ghy.vhc.module.order.OrderTranActivity;
import com.brimerio.ghy.vhc.module.order.OrderTranElectronBackAct;
import com.brimerio.ghy.vhc.module.order.OrderUnusualMsgActivity;
import com.brimerio.ghy.vhc.pay.EditBankInfoActivity;
import com.brimerio.ghy.vhc.pay.PayMoneyListActivity;

import java.util.ArrayList;
import java.util.List;

public class ListMsgActivity extends BaseActivity {

	private PullToRefreshListView lv_list;
	/**
	 * Backing list handed by reference to MsgAdapter, so changes made in getData(long, List)
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<MsgInfo> arrays_from = new ArrayList<MsgInfo>();
	private MsgAdapter adapter;
	/**
	 * Set in GetDataTask and cleared only in stopLoad; while true, new refresh requests are
	 * dropped so loads do not overlap.
	 */
	private boolean is_get;
	private LinearLayout ll_message_no;// 无消息提示
	/**
	 * Stays "0" until initData copies the real user id in.
	 */
	private String use_id="0";//用户id
	/**
	 * Size before the last append; after a pull-up, stopLoad scrolls here so the first new row is
	 * in view.
	 */
	private int lastNum;// 追加前的数据条数
	/**
	 * Records which kind of load getData(boolean) last started; stopLoad only scrolls for pull-up
	 * loads.
	 */
	private boolean isUp;// 是否为上拉加载
	
	@Override
	public void createActivity(Bundle paramBundle) {
		setContentView(R.layout.activity_list_msg);
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("消息");
		    findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
		    lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
			ll_message_no = (LinearLayout) findViewById(R.id.ll_message_no);
			// Kept hidden until data arrives; getData(long, List) and setShow make it visible
			// again.
			lv_list.setVisibility(View.GONE);
			
			// Without a logged-in user, the screen asks for login and closes itself.
			if (null == myuser) {
				needLogin();
				finish();
				return;
			}
	}

	/*
	 * 界面数据初始化 (non-Javadoc)
	 * 
	 * @see com.brimerio.ghy.vhc.base.BaseActivity#initData()
	 */
	@Override
	public void initData() {
		// Must run before any load, because stopLoad and getData(true) use the adapter and
		// listeners created here.
		initIndicator();
		if(myuser != null && myuser.getUserInfo() != null){
			use_id = ""+myuser.getUserInfo().getUserId();
		}
		
		// 获取消息列表
		popDialog.show(ListMsgActivity.this, 1);
		    // The first load bypasses GetDataTask, so is_get stays false while it runs.
		    getData(false);
		
		
	}

	// 初始化下拉刷新控件
	private void initIndicator() {
		// The first proxy sets the labels for the pull-down end and the second proxy sets them for
		// the pull-up end.
		ILoadingLayout proxy = lv_list.getLoadingLayoutProxy(true, false);
		proxy.setPullLabel(getString(R.string.research_goods_pull_down));// 下拉时显示的文字
		proxy.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时显示的文字
		proxy.setReleaseLabel(getString(R.string.research_goods_pull_release));// 松开时显示的文字
		ILoadingLayout proxy2 = lv_list.getLoadingLayoutProxy(false, true);
		proxy2.setPullLabel(getString(R.string.research_goods_pull_up));// 上拉时显示的文字
		proxy2.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时显示的文字
		proxy2.setReleaseLabel(getString(R.string.research_goods_pull_release_more));// 松开时显示的文字
		// 设置可以刷新的事件
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A false argument reloads from the first page; a true argument fetches the page
				// after the last loaded message.
				if (!is_get) {
					new GetDataTask().execute(new Boolean[] { false });
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!is_get) {
					new GetDataTask().execute(new Boolean[] { true });
				}
			}
		});

		// A second trigger for the next page, treated like a pull-up.
		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
			@Override
			public void onMoreListener() {
				if (!is_get) {
					new GetDataTask().execute(new Boolean[] { true });
				}
			}
		});
		adapter = new MsgAdapter(ListMsgActivity.this, arrays_from);
		lv_list.setAdapter(adapter);
	}

	//获取数据列表
	private void research(int id){
		// A result of 0 is treated as offline; stopLoad(false) still runs so the refresh animation
		// ends and is_get is released.
		if(DeviceUtils.checkNetworkConnection(ListMsgActivity.this)==0){
			popDialog.hide();
			stopLoad(false);
			showToastLong(getString(R.string.net_timeout_error));
			return;
		}
		PushMListGetRequest request = null;
		// Id 0 asks for the first page; any other id is the msgId of the last loaded message, used
		// as the paging cursor.
		if(id == 0)
		   request = new PushMListGetRequest(use_id);
		else
		   request = new PushMListGetRequest(use_id,id);
		// ConnectServer keeps the id so it can tell a reload from an append.
		ClientAPI.requestAPIServer(this, request.getMap(), new ConnectServer(id));

	}
	
		//点击查看具体信息
	private void openHttp(MsgInfo msgInfo){
		// The read request is keyed by msgId; OpenConnectServer handles the reply and navigation.
		PushMsgReadRequest request = null;
			request = new PushMsgReadRequest(""+msgInfo.getMsgId());
		ClientAPI.requestAPIServer(this, request.getMap(), new OpenConnectServer(msgInfo));

	}
	
	@Override
	public void onClick(View view) {
		if(ClickUtils.isFastClick())
			return;
		int id = view.getId();
		if(id == R.id.iv_title_bar_cancel){
			iActManage.finishActivity(this);
		}
	}

	/**
	 * For example, if the last loaded item has msgId 57, a pull-up calls research(57); with an
	 * empty list it falls back to research(0), a full reload.
	 */
	private void getData(boolean flag) {
		isUp=flag;
		long id =0;
		if (flag) {
			if(adapter.getData()!=null && adapter.getData().size()!=0){
			id = adapter.getData().get(adapter.getData().size()-1).getMsgId();
			research((int) id);
			}else{
				research((int) id);
			}
		} else {
			research(0);
		}
	}

	// 获得获取数据类
	private class GetDataTask extends AsyncTask<Boolean, Void, Boolean> {
		/**
		 * Returns its argument unchanged, so onPostExecute on the UI thread runs getData with the
		 * same flag after the 200 ms pause.
		 */
		@Override
		protected Boolean doInBackground(Boolean... params) {
			is_get = true;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			return params[0];
		}
		@Override
		protected void onPostExecute(Boolean result) {
			getData(result);
		}
	}
	
	/**
	 * 获取数据
	 * 
	 * @param nowid
	 *            0表示重新加载，清空原有数据
	 * @param list
	 */
	private void getData(long nowid, List<MsgInfo> list) {
		// Zero replaces the list; ConnectServer passes id+1 for appends. Example: 20 items plus 10
		// new gives lastNum 20 and a size of 30.
		if (nowid == 0) {
			arrays_from.clear();
		}
		lastNum = arrays_from.size();
		arrays_from.addAll(list);
        lv_list.setVisibility(View.VISIBLE);
	}


	/** 停止页面刷新事件 */
	private void stopLoad(boolean flag) {
		// A true flag means a non-empty page was merged; the list is redrawn and, after a pull-up
		// that added rows, scrolled to lastNum with a 350 px offset.
		if (flag) {
			adapter.notifyDataSetChanged();
			if (isUp && lastNum != arrays_from.size()) {
				lv_list.getRefreshableView().setSelectionFromTop(lastNum, 350);
			}
		}
			// Runs on every outcome, so the spinner always stops, the empty view updates and
			// is_get is released.
			lv_list.onRefreshComplete();
			setShow(arrays_from.size());
			is_get = false;
	}

	/**
	 * 显示
	 * @param size
	 */
	private void setShow(int size) {
		if (size > 0) {
			lv_list.setVisibility(View.VISIBLE);
			ll_message_no.setVisibility(View.GONE);
		} else {
			lv_list.setVisibility(View.GONE);
			ll_message_no.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 页面跳转
	 * 1. 跳转成功
	 * 2. 消息不存在
	 * 0. 跳转失败 
	 * @param context
	 * @param msg
	 */
	public static int jumpTo(Context context, MsgRead msg){
		// Returns 1 after starting a screen, 2 when msg is null (after a toast), and 0 when no
		// rule matches, in which case nothing is started.
		Class<?> target = null;
		
		if (msg == null) {
			Toast.makeText(context, "不存在此消息", Toast.LENGTH_LONG).show();
			return 2;
		}
		
		Bundle data = new Bundle();
		
		// 司机下单
		boolean m_order_send = "j_order_send".equals(msg.getCode());
		
		// Together with the next branch, every message whose page equals MsgRead.FAIL opens
		// Order2Activity with orderfrom 3, whatever its code.
		if(MsgRead.FAIL.equals(msg.getPage()) && m_order_send  ){
			// 下单
			data.putString("orderid", ""+msg.getOrdId());
			data.putInt("status", msg.getStatus());
			data.putInt("orderfrom", 3);
			target = Order2Activity.class;
		}else if(MsgRead.FAIL.equals(msg.getPage())){
			//下单 
			data.putString("orderid", ""+msg.getOrdId());
			data.putInt("status", msg.getStatus());
			data.putInt("orderfrom", 3);
			target = Order2Activity.class;
		}else if(MsgRead.RUN.equals(msg.getPage()) && m_order_send || "j_order_deal".equals(msg.getCode())){
			// 运行中
			data.putString("orderid", ""+msg.getOrdId());
			target = OrderTranActivity.class;
		}else if(m_order_send){
			data.putString("orderid", ""+msg.getOrdId());
			data.putInt("status", 0);
			target = OrderActivity.class;
		}else if("j_order_chg_rjct".equals(msg.getCode()) || "j_order_chg_cfm".equals(msg.getCode()) ){
			data.putString("orderid", ""+msg.getOrdId());
			target = OrderTranActivity.class;
		}else if("j_order_rcp_cfm".equals(msg.getCode()) || "j_order_rcp_rjct".equals(msg.getCode()) ){
			data.putString("orderid", ""+msg.getOrdId());
			target = OrderTranElectronBackAct.class;
		}else if("j_order_paid".equals(msg.getCode()) || "j_order_red_packet".equals(msg.getCode()) ){
			// Status is passed here as the string "1", not as an int.
			data.putString("status", ""+1);
			target = PayMoneyListActivity.class;
		}else if("j_order_deal_account".equals(msg.getCode())){
			target = EditBankInfoActivity.class;
		}else if(msg.getCode()!=null && msg.getCode().startsWith("j_order_abn")){	
		    data.putInt("order_unusual_id", msg.getId());
	        target = OrderUnusualMsgActivity.class;
		}else{
			
			return 0;
		}
		 //先关闭已打开的目标页面
		IActivityManager.getInstance().finishActivity(target);
		 //再跳转
		startActivity(context, target, data);
		return 1;
	}
	
	/******************** 适配器 ****************/
	class MsgAdapter extends GenericityMuAdapter<MsgInfo> {
		/**
		 * The same list object as arrays_from.
		 */
		List<MsgInfo> mdata;

		public MsgAdapter(Context c, List<MsgInfo> data) {
			super(c, data);
			mdata = data;
		}

		public View getListItemView(int position, View convertView,ViewGroup parent) {
			if (convertView == null) {
				convertView = (View) View.inflate(mContext,R.layout.item_im_list_msg, null);
			}
			TextView tv_create_time = ViewHolder.get(convertView, R.id.btn_time);
			TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
			TextView tv_more = ViewHolder.get(convertView, R.id.tv_more);
			TextView tv_msgs = ViewHolder.get(convertView, R.id.tv_msgs);
			ImageView iv_unread = ViewHolder.get(convertView, R.id.iv_unread);

			// Final so the click listener below captures this row's message.
			final MsgInfo msg_info = mdata.get(position);
			tv_create_time.setText(DateUtil.getTodayZh(msg_info.getCreateTime()));
			tv_title.setText(msg_info.getTitle());
			tv_msgs.setText(msg_info.getMessage());
			
			// 状态2为已读
			if(msg_info.getStatus()==2){
				iv_unread.setVisibility(View.GONE);
			}else{
				iv_unread.setVisibility(View.VISIBLE);
			}
		
			//查看更多按钮
			tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ClickUtils.isFastClick())
						return;
					openHttp(msg_info);
				}
			});

			return convertView;
		}

	}
	
		/***************************** 查看更多事件关联 *****************************/
	private class OpenConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * Starts as an empty MsgRead holding only the list item's code, so onFinish has a code
		 * even if the request fails. For example, a j_order_paid message still opens
		 * PayMoneyListActivity.
		 */
		MsgRead rmsg = new MsgRead();
		MsgInfo info;
		OpenConnectServer(MsgInfo info) {
			this.info = info;
			rmsg.setCode(info.getCode());
		}

		@Override
		public void onStart() {
			popDialog.show(ListMsgActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
			// Codes containing "j_se_" never navigate. Since rmsg is never null, jumpTo can only
			// return 1 or 0 here, and 0 gets the same toast.
			if(rmsg.getCode().contains("j_se_")) {
				showToastShort("此消息无详情");
			} else if (jumpTo(ListMsgActivity.this, rmsg) == 0){
				showToastShort("此消息无详情");
			}
		}

		@Override
		public void onSuccess(String json) {
			BaseResponse res = new BaseResponse(json);
			if (res.getFlag() && res.getCode() == 200) {
				MsgRead rts = res.getObj(MsgRead.class);
				if (rts != null) {
					// The server copy replaces the placeholder, but the code is taken from the
					// list item. The item is marked read locally (status 2) so its unread dot
					// hides on redraw.
					this.rmsg = rts;
					this.rmsg.setCode(info.getCode());
					info.setStatus(2);
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			showToastLong(strMsg + "(" + errorNo + ")");
		}

	}

	/***************************** 请求事件关联 *****************************/
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * Paging cursor; 0 means this response is the first page.
		 */
		long id=0;
		private ConnectServer(long id) {
			this.id=id;
		}
		
		@Override
		public void onStart() {
		}
		@Override
		public void onFinish() {
			popDialog.hide();
		}
		@Override
		public void onSuccess(String json) {
			BaseResponse res = new BaseResponse(json);
			if (res.getFlag() && res.getCode() == 200) {
				List<MsgInfo> rts = res.getObjList(MsgInfo.class);
				// An empty page keeps the current list untouched; the toast differs for a first
				// load and a load-more.
				if(rts!=null && rts.size()>0){
					if(id==0){
						getData(0, rts);
					}else{
					getData(id+1,rts);
					} 
					stopLoad(true);
				}else{
					stopLoad(false);
					if(id==0){
						showToastShort("暂无消息");
					}else{
						showToastShort("没有更多了");
					}
				}
			} else{
				// On a rejected response the existing data stays, and the server's description is
				// shown.
				stopLoad(false);
				showToastShort(res.getDescription());
			}
		}
		@Override
		public void onFailure(int errorNo, String strMsg) {
			showToastLong(strMsg + "(" + errorNo + ")");
			stopLoad(false);
		}

	}
}
