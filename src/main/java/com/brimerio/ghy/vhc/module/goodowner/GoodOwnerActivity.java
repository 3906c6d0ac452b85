/*
 * Shows one shipper's credit rating and the comments left about them. initData reads the star
 * count from cached comment settings and shipper_id from the intent, then getRequest sends two
 * requests: a credit request whose callback fills the header, and a first-page comment request.
 * Comments collect in arrays_driver, which CommentAdapter shares. Pull-down refreshes from page 0,
 * while pull-up and the more listener ask for comments after the last loaded id; each goes through
 * GetDataTask, which sets is_get until stopLoad clears it. setNetView switches between the content
 * and error layouts, and tapping the error layout retries both requests.
 */
package com.brimerio.ghy.vhc.module.goodowner;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.CommentCfgRequest;
import com.brimerio.ghy.vhc.common.http.request.GoodOwnerGetCommentRequest;
import com.brimerio.ghy.vhc.common.http.request.GoodOwnerGetCreditRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.NameUtils;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.GoodOwnerLvNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查看发货人信息
 * 
 */
public class GoodOwnerActivity  extends BaseActivity {
	private RatingBar ratb_lv,valueone_rating,valuetwo_rating,valuethree_rating;
	private TextView tv_name,tv_trade_no,keyone_tv,keytwo_tv,keythree_tv;
	private PullToRefreshListView lv_list;
	private CommentAdapter commentapter;// Adapter 
	/**
	 * The adapter gets this same list, and it is cleared and appended in place, so
	 * notifyDataSetChanged is enough to redraw it.
	 */
	private ArrayList<Comment> arrays_driver=new ArrayList<Comment>();//评论内容
	/**
	 * Stays 0 when there are no extras or the key is absent, and is sent with both the credit and
	 * the comment requests.
	 */
	private int	shipper_id=0;//货主唯一标识
	/**
	 * Set to true on the worker thread in GetDataTask and reset in stopLoad; while it is true, the
	 * refresh listeners show a toast instead of starting another task.
	 */
	private boolean is_get=false;// 正在加载标志位，true加载中false空闲
	
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_owner);
	}
	@Override
	public void initUI() {
		TextView tv_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);// 标题
		View cancel = findViewById(R.id.iv_title_bar_cancel);// 退出
		cancel.setOnClickListener(this);
		tv_bar_title.setText("发货人诚信");
		tv_name= (TextView) findViewById(R.id.tv_name);
		tv_trade_no= (TextView) findViewById(R.id.tv_trade_no);
		ratb_lv= (RatingBar) findViewById(R.id.ratb_lv);
		keyone_tv= (TextView) findViewById(R.id.keyone_tv);
		keytwo_tv= (TextView) findViewById(R.id.keytwo_tv);
		keythree_tv= (TextView) findViewById(R.id.keythree_tv);
		valueone_rating= (RatingBar) findViewById(R.id.valueone_rating);
		valuetwo_rating= (RatingBar) findViewById(R.id.valuetwo_rating);
		valuethree_rating= (RatingBar) findViewById(R.id.valuethree_rating);
		
		// The error layout is itself the retry button; onClick reruns getRequest when it is
		// tapped.
		View view_error = findViewById(R.id.layout_error);// 网络异常点击重加载
		view_error.setOnClickListener(this);
		
		lv_list=(PullToRefreshListView) findViewById(R.id.lv_list);	
	}

	@Override
	public void initData() {
		//当前星级数量
		CommentCfgRequest.CommentCfgs item= BaseInfoManager.getCommentCfg(GoodOwnerActivity.this);
		// The overall bar gets one star per V2S config entry; if the config or its list is
		// missing, the layout's own star count stays.
		if(item!=null){
			List<CommentCfgRequest.CommentCfg> v2s=item.getV2S();
			if(v2s!=null){
				ratb_lv.setNumStars(v2s.size());
			}
		}
		
		// Must run before getRequest, because it creates commentapter, which stopLoad notifies
		// when comment responses arrive.
		initIndicator();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			shipper_id = bundle.getInt("shipper_id", 0);
		}
		getRequest();
		
	}
	/**
	 *  进度指示器
	 */
	private void initIndicator() {
		// The flags (true, false) pick the header labels for pull-down; (false, true) below picks
		// the footer labels for pull-up.
		ILoadingLayout startLabelse = lv_list.getLoadingLayoutProxy(true, false);
		startLabelse.setPullLabel(getString(R.string.research_goods_pull_down));// 刚下拉时，显示的提示
		startLabelse.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
		startLabelse.setReleaseLabel(getString(R.string.research_goods_pull_release));// 下拉达到一定距离时，显示的提示
		
		ILoadingLayout endLabelse = lv_list.getLoadingLayoutProxy(false, true);
		endLabelse.setPullLabel(getString(R.string.research_goods_pull_up));// 刚上拉时，显示的提示
		endLabelse.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
		endLabelse.setReleaseLabel(getString(R.string.research_goods_pull_release_more));// 上拉达到一定距离时，显示的提示

		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新
				if (is_get) {
					showToastShort(getString(R.string.research_goods_finding));
				} else {
					// false means refresh from the first page.
					new GetDataTask().execute(false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 向上加载更多
				if (is_get) {
					showToastShort(getString(R.string.research_goods_finding));
				} else {
					// true means load the page after the last comment shown.
					new GetDataTask().execute(true);
				}
			}
		});
		// A third load-more trigger, guarded by the same is_get check as pull-up.
		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
			@Override
			public void onMoreListener() {// 加载更多监听事件
				if (is_get) {
					showToastShort(getString(R.string.research_goods_finding));
				} else {
					new GetDataTask().execute(true);// 向上加载更多
				}
			}
		});
		//Adapter
		commentapter = new CommentAdapter(this, arrays_driver);
		lv_list.setAdapter(commentapter);
	}
	
	
	/**
	 * 获取数据
	 */
	private void getRequest() {
		// 跳转之前判断网络状态对话
		if (DeviceUtils.checkNetworkConnection(GoodOwnerActivity.this) == 0) {
			// 显示重新加载View
			setNetView(false);
			popDialog.hide();
			showToastLong(getString(R.string.net_timeout_error));
			return;
		}
		//获取评定等级SHIPPER_CREDIT
		getGOwnerRequest();
		//获取评价内容
		getData(false);
		
	}
	/**
	 * 获取评定等级SHIPPER_CREDIT
	 */
	private void getGOwnerRequest() {
		// The request map is built from shipper_id alone.
		ClientAPI.requestAPIServer(GoodOwnerActivity.this, new GoodOwnerGetCreditRequest(shipper_id).getMap(), new getGoodOwnerServer());
	}
	/**
	 * 获取发货人服务器
	 */
	private class getGoodOwnerServer implements ClientAPIAbstract.MyHttpRequestCallback{
		@Override
		public void onStart() {
			// Only the credit request shows the progress dialog; ConnectServer's onStart does
			// nothing, but its onFinish also hides it.
			popDialog.show(GoodOwnerActivity.this, 1);
		}
		@Override
		public void onFinish() {
			popDialog.hide();
		}
		@Override
		public void onSuccess(String data) {
			BaseResponse baseRep = new BaseResponse(data);
			// Success needs both flag true and code 200; anything else shows the error layout with
			// the server's description.
			if (baseRep.getFlag() && baseRep.getCode() == 200) {
				setNetView(true);
				GoodOwnerLvNew item = baseRep.getObj(GoodOwnerLvNew.class);
				setLvMsg(item);

			} else {
				setNetView(false);
				showToastShort(baseRep.getDescription());// 提示错误信息
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			setNetView(false);
			showToastLong(strMsg + "(" + errorNo + ")");
		}
	}
	/**
	 * 获取评论
	 */
	private void researchRequest(int id) {
		// The offline path for comments ends the refresh animation and clears is_get without
		// redrawing the list.
		if (DeviceUtils.checkNetworkConnection(GoodOwnerActivity.this) == 0) {
			popDialog.hide();
			stopLoad(false);
			showToastLong(getString(R.string.net_timeout_error));
			return;
		}
		// The page id is passed to the callback, so the response knows whether it was the first
		// page.
		ClientAPI.requestAPIServer(GoodOwnerActivity.this, new GoodOwnerGetCommentRequest(shipper_id, id).getMap(), new ConnectServer(id));
	}
	/**
	 * 连接服务器
	 *
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * 0 means the first page; otherwise it is the id of the last comment already loaded.
		 */
		int id = 0;

		private ConnectServer(int id) {
			this.id = id;
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String data) {
			BaseResponse baseRep = new BaseResponse(data);
			if (baseRep.getFlag() && baseRep.getCode() == 200) {
				List<Comment> comments = baseRep.getObjList(Comment.class);// 返回实体
				if (comments != null && comments.size() > 0) {
					if (id == 0) {
						getCommentData(0, comments);
					} else {
						// For a last id of 57 the call gets 58, which is nonzero, so the new
						// comments are appended; only 0 clears the list first.
						getCommentData(id + 1, comments);
					}
					stopLoad(true);
				} else {
					// An empty first page clears any old comments and redraws the list; an empty
					// later page keeps the list as it is and skips the redraw.
					if (id == 0) {
						arrays_driver.clear();
						stopLoad(true);
						showToastShort("暂无评价内容");
					} else {
						showToastShort("没有更多了");
						stopLoad(false);
					}
				}
			} else {
				showToastShort(baseRep.getDescription());// 提示错误信息
				stopLoad(false);
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			showToastLong(strMsg + "(" + errorNo + ")");
			stopLoad(false);
		}
	}
	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		// Taps that ClickUtils reports as too fast are ignored.
		if (ClickUtils.isFastClick()) {// 快速点击处理
			return;
		}
		switch (v.getId()) {
		case R.id.iv_title_bar_cancel:// 退出
			iActManage.finishActivity(this);
			break;

		case R.id.layout_error:// 网络异常
			// Retries both the credit and the first-page comment requests.
			getRequest();
			break;
		}
	}



	/**
	 * 获取评价内容
	* @param pageue true 加载更多 false 刷新
	 */
	private void getData(boolean pageue) {
		int pageId = 0;
		if (pageue) {
			// With no comments loaded, load-more falls back to page 0, the same as a refresh;
			// otherwise the last comment's id is the cursor, e.g. 57.
			if (commentapter.getData() == null || commentapter.getData().size() == 0) {
				pageId = 0;
			} else {
				Comment item = commentapter.getData().get(commentapter.getData().size() - 1);
				pageId = item.getId();// 最后一条的ID
			}
			researchRequest(pageId);
		} else {
			pageId = 0;
			researchRequest(pageId);
		}
	}

	/**
	 * 获取评价内容
	* @param pId
	* @param comments
	 */
	private void getCommentData(int pId, List<Comment> comments) {
		// Page 0 replaces the list; any other value appends to it.
		if (pId == 0) {
			arrays_driver.clear();
		}
		arrays_driver.addAll(comments);
	}

	/**
	 * 获取结束更新UI
	* @param isAdapterChange true 是的 false 否
	 */
	private void stopLoad(boolean isAdapterChange) {
		// Only a changed list is redrawn, but the refresh animation always ends and is_get is
		// always cleared.
		if (isAdapterChange) {
			commentapter.notifyDataSetChanged();
		}
		lv_list.onRefreshComplete();
		is_get = false;
	}
	
	
	
	
	/**
	 * 获取发货人基本数据
	 */
	private void setLvMsg(GoodOwnerLvNew item){
		// A null body leaves every header view unchanged.
		if(item==null){
			return;
		}
		String name=item.getShipperName();
		if(!TextUtils.isEmpty(name)){
			// The name is passed through NameUtils only when it is non-empty; otherwise the
			// layout's text stays.
			tv_name.setText(NameUtils.replaceNameX(name));
		}
		// An amount of 12 shows as "12单".
		tv_trade_no.setText(item.getAmt()+"单");
		ratb_lv.setRating(item.getRate());
		Map<String, Float> map=item.getKpis();
		if(map!=null){
			int  i=1;
			// The first three entries, in the map's iteration order, go to the three rows; further
			// entries are ignored, and if there are fewer, the remaining rows keep their layout
			// values.
			for (String key : map.keySet()) {
				if(i==1){
					keyone_tv.setText(key+"：");
					valueone_rating.setRating(map.get(key));
				}else if(i==2){
					keytwo_tv.setText(key+"：");
					valuetwo_rating.setRating(map.get(key));
				}else if(i==3){
					keythree_tv.setText(key+"：");
					valuethree_rating.setRating(map.get(key));
				}else{
					break;
				}
				i++;
			}
			
		}


	}
	
	
	
	
	/**
	 * 刷新数据
	* ClassName: GetDataTask
	 */
	private class GetDataTask extends AsyncTask<Boolean, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Boolean... params) {
			// The flag is set before the delay, so guarded taps during the pause show a toast.
			is_get = true;
			try {
				// A 300 ms pause; an interruption is ignored and the task still returns.
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			// The load-more flag goes to onPostExecute, which calls getData on the UI thread.
			return params[0];
		}
		@Override
		protected void onPostExecute(Boolean result) {
			getData(result);
		}
	}
	// ==============================================================================
	
	/**
	 * 评论信息
	 * 
	 */
	@SuppressWarnings("unused")
	private class Comment {
		/**
		 * Also serves as the paging cursor for load-more requests.
		 */
		private int id;//id
		private String cmt_time;// 时间
		private String cmt_user;// 评论用户
		private String cxt;// 内容
		private String rep;// 发货人回复
		private String rep_user;// 回复人
		private String rep_time;// 回复时间
		private int ord;// 订单id
		/**
		 * Comma-separated text that the adapter shows one item per line.
		 */
		private String kpisValue;
		private String no;// 订单号
		private String score_name;// 评价服务
		private float score;//当前评论星级
		private String name;// 车牌

		public void setId(int id) {
			this.id = id;
		}
		public int getId() {
			return id;
		}

		public void setTime(String cmt_time) {
			this.cmt_time = cmt_time;
		}
		public String getTime() {
			return cmt_time;
		}

		public void setDriver(String cmt_user) {
			this.cmt_user = cmt_user;
		}
		public String getDriver() {
			// Names of one character or less are returned as they are; two characters pass the
			// range 1 to length, and longer names pass 1 to length-1, e.g. five characters give 1
			// to 4.
			if(cmt_user.length()<=1){
				return cmt_user;
			}else if(cmt_user.length()==2){
				return StringUtils.replaceString(cmt_user, 1, cmt_user.length());
			}else{
				return StringUtils.replaceString(cmt_user, 1, cmt_user.length()-1);
			}
		}

		public void setMsg(String cxt) {
			this.cxt = cxt;
		}
		public String getMsg() {
			return cxt;
		}

		public void setReply(String rep) {
			this.rep = rep;
		}
		public String getReply() {
			return rep;
		}

		public void setRepUser(String rep_user) {
			this.rep_user = rep_user;
		}
		public String getRepUser() {
			return rep_user;
		}

		public void setRepTime(String rep_time) {
			this.rep_time = rep_time;
		}
		public String getRepTime() {
			return rep_time;
		}

		public void setOrdId(int ord) {
			this.ord = ord;
		}
		public int getOrdId() {
			return ord;
		}

		public void setOrderNo(String no) {
			this.no = no;
		}
		public String getOrderNo() {
			return no;
		}		
		
		public void setScore(float score) {
			this.score = score;
		}
		public float getScore() {
			return score;
		}

		public void setScoreName(String score_name) {
			this.score_name = score_name;
		}
		public String getScoreName() {
			return score_name;
		}

		public void setName(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
		public String getKpisValue() {
			return kpisValue;
		}
		public void setKpisValue(String kpisValue) {
			this.kpisValue = kpisValue;
		}
	}
	//==========================================================================
	/**
	 *评论Adapter
	 */
	private class CommentAdapter extends GenericityMuAdapter<Comment> {
		public CommentAdapter(Context context, List<Comment> list) {
			super(context, list);
		}

		@Override
		public View getListItemView(final int position, View convertView, ViewGroup parent) {
			// For a position past the data, the recycled view is returned unchanged, which may be
			// null.
			if (position >= mData.size()) {
				return convertView;
			}
			if (convertView == null) {
				// A layout is inflated only when there is no recycled view to reuse.
				convertView = View.inflate(mContext, R.layout.item_comments, null);
			}
			TextView tv_time = (TextView) ViewHolder.get(convertView, R.id.tv_time);
			TextView tv_driver = (TextView) ViewHolder.get(convertView, R.id.tv_driver);
			TextView tv_msg = (TextView) ViewHolder.get(convertView, R.id.tv_msg);
			TextView tv_reply = (TextView) ViewHolder.get(convertView, R.id.tv_reply);
			TextView tv_pre_reply = (TextView) ViewHolder.get(convertView, R.id.tv_pre_reply);
			Comment item = commentapter.getData().get(position);
			tv_time.setText(item.getTime());
			tv_driver.setText(item.getDriver());
			String kpisValuess=item.getKpisValue();
			String value_content=null;
			if(!TextUtils.isEmpty(kpisValuess)){
				// Commas become line breaks, so "a,b" shows on two lines.
				value_content=kpisValuess.replace(",", "\n");
			}else{
				value_content="暂无评价内容";
			}
			tv_msg.setText(value_content);
			tv_reply.setText(item.getReply());
			// The reply and its label are hidden or shown together, and both states are set each
			// time because recycled rows keep the previous row's visibility.
			if (TextUtils.isEmpty(item.getReply())) {
				tv_reply.setVisibility(View.GONE);
				tv_pre_reply.setVisibility(View.GONE);
			} else {
				tv_reply.setVisibility(View.VISIBLE);
				tv_pre_reply.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
	}


	/**
	 * true shows the message layout and hides the error layout; false does the reverse.
	 */
	private void setNetView(boolean enable) {
		if (enable) {
			findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_error).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_msg).setVisibility(View.GONE);
			findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
		}
	}
	
	
	
}
