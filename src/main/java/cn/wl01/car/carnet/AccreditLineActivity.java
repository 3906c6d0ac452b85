/*
 * Lists the authorized routes for the id passed in the launch extras, and lets the user delete a
 * route or open a screen to add one. Each time the screen becomes visible, onStart calls getList,
 * which checks the network and sends a list request. A RequestCallback carries a LIST or DELETE
 * flag back into handlerMsg. A list response rebuilds the shared list field and a new adapter,
 * while a delete response only triggers another list request. The list field is read by
 * handlerMsg, by the adapter's rows and by their delete buttons, and the error view doubles as a
 * tap-to-retry target.
 */
package cn.wl01.car.carnet;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.carnet.data.AccreditLine;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.AccreditLineDeleteRequest;
import cn.wl01.car.common.http.request.AccreditLineListRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.entity.BaseResponse;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class AccreditLineActivity extends BaseActivity {

	private Button btn_add;
	private ListView accredit_line_listview; // 授权路线列表
	private Button bt_title_bar_cancel;// 返回按钮
	private TextView tv_title_bar_cancel_lab;// 返回按钮
	private TextView tv_title_bar_title; // 标题栏
	private TextView tv_title_bar_save; // 右边保存按钮
	private View view_notcity;
	private TextView tv_error;
	private LinearLayout iv_tip_delete;
	/**
	 * These flags travel inside RequestCallback and come back to handlerMsg to pick what a
	 * response means.
	 */
	private final int LIST = 0;
	private final int DELETE = 1;
	private AccreditLineListAdapter adapter;
	/**
	 * Replaced on every successful list load and read by both the row views and the delete
	 * handler, so rows always index into the latest loaded list.
	 */
	List<AccreditLine> list;
	/**
	 * Stays 0 when no extras are passed; it is sent as a string with every list request and
	 * forwarded to the add screen.
	 */
	private long id;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tip_delete:
			iv_tip_delete.setVisibility(View.GONE);
			break;
		case R.id.bt_title_bar_cancel:
		case R.id.tv_title_bar_cancel_lab:
			iActManage.finishActivity(this);
			break;
		// The same view is shown for both the no-network and the no-data states, so tapping it
		// always retries the list request.
		case R.id.view_notcity:
			getList(LIST); // 刷新
			break;
		// No result is awaited here; onStart reloads the list when this screen returns to the
		// front.
		case R.id.btn_add: //添加线路
			Bundle b =new Bundle();
			b.putLong("id", id);
			startActivity(AddNewAccreditLineActivity.class, b);
			break;
		case R.id.tv_title_bar_save: //右侧保存
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}


	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.carnet_accedit_line);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("添加授权路线");
		
		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setVisibility(View.GONE);
		tv_title_bar_save.setText("保存");
		tv_title_bar_save.setOnClickListener(this);
		
		bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_cancel_lab.setOnClickListener(this);

		view_notcity = findViewById(R.id.view_notcity);
		view_notcity.setOnClickListener(this);
		tv_error = (TextView) findViewById(R.id.tv_error);
		accredit_line_listview = (ListView) findViewById(R.id.accredit_line_listview); // 授权路线列表

		iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
		iv_tip_delete.setOnClickListener(this);
		accredit_line_listview.setDivider(null); // 去除listview 的分割线
		iv_tip_delete.setVisibility(View.GONE);
		
		btn_add = (Button) findViewById(R.id.btn_add); 
		btn_add.setOnClickListener(this);
		
		// Without extras, id keeps its default of 0 and the list request is sent with "0".
		Bundle b=this.getIntent().getExtras();
		if(b!=null){
			id=b.getLong("id");
		}
		
	}

	@Override
	public void initData() {
		// Only resets visibility; the data itself is loaded in onStart.
		view_notcity.setVisibility(View.GONE);
		accredit_line_listview.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取授权线路列表
	 */
	private void getList(int flag){
		// A result of 0 is treated as offline: the retry view is shown and no request is sent.
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			nonet();
		} else {
			AccreditLineListRequest request = new AccreditLineListRequest(myuser.getUserInfo().getUserId(), String.valueOf(id));
			ClientAPI.requestAPIServer(this, request.getMap(),
					new RequestCallback(flag));
		}
	}

	/**
	 * 每次显示时刷新列表
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getList(LIST);
	}

	/**
	 * 没网失败提示
	 */
	private void nonet() {
		view_notcity.setVisibility(View.VISIBLE);
		tv_error.setText("网络不稳定，点击刷新");
		showToastLong(getString(R.string.net_timeout_error));
	}

	/**
	 * 没有数据显示
	 */
	private void nodata() {
		view_notcity.setVisibility(View.VISIBLE);
		tv_error.setText("暂无授权路线信息,点击添加授权路线");
	}

	/**
	 * 删除
	 */
	private void deleteLine(String id){
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			nonet();
		} else {
			AccreditLineDeleteRequest request = new AccreditLineDeleteRequest(id,myuser.getUserInfo().getUserId());
			ClientAPI.requestAPIServer(this, request.getMap(),
					new RequestCallback(DELETE));
		}
	}

	/**
	 * 函数说明：从服务器获取数据刷新线路列表,只需处理对应界面展示，逻辑处理在 handlerMsg()里进行定义
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * Set once per request, so one callback instance never mixes list and delete handling.
		 */
		private int status;//0列表，1删除
		
		private RequestCallback(int status){
			this.status = status;
		}
		
		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// Any response without a true flag and code 200 shows the empty-state prompt, even for
			// a failed delete, and skips handlerMsg.
			if (!res.getFlag() || res.getCode() != 200) {
				nodata();
				popDialog.hide();
				showToastShort(res.getDescription());
				return;
			}

			handlerMsg(res.getData(), status);
			popDialog.hide();
		}

		@Override
		public void onStart() {
			// The progress dialog attaches to whatever activity IActivityManager reports as
			// current, and is hidden again in onSuccess or onFailure.
			popDialog.show(IActivityManager.getCurrentAct());
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			nonet();
			popDialog.hide();
			// An error number of 0 gets a fixed "disconnected" toast; any other error shows the
			// message passed in.
			if (errorNo == 0) {
				showToastShort("网络已断开，请连接网络");
			} else {
				showToastLong(strMsg);
			}
		}

	}

	/**
	 * 请在该方法中，请根据status标记，自定义不同操作
	 * 
	 * @param data
	 * @param status
	 *            0列表；1删除；
	 */
	public void handlerMsg(String data, int status) {
		switch (status) {
		case LIST: // 刷新
			// Starting from an empty list means an empty data string still ends in the no-data
			// view instead of keeping stale rows.
			list = new ArrayList<AccreditLine>();
			if (!TextUtils.isEmpty(data)) {
				Log.d("gmj","handlerMsg==="+data);
				list = GsonUtils.fromJsonList(data, AccreditLine.class);
				Log.d("gmj","handlerMsg==="+data);
			}
			
			// A fresh adapter is built on each load rather than updating the old one.
			adapter = new AccreditLineListAdapter(this, list);
			accredit_line_listview.setAdapter(adapter);
			break;
		case DELETE: // 刷新
			// Nothing is removed locally; the list is fetched again from the server.
			getList(this.LIST);
			break;
		default:
			break;
		}

		// After a delete this check still sees the list from the previous load, until the reload's
		// own response arrives.
		if (list != null && list.size() > 0) { // 有数据
			accredit_line_listview.setVisibility(View.VISIBLE);
			view_notcity.setVisibility(View.GONE);
		} else { // 无数据
			nodata();
		}
	}

	/**
	 * 此类为子条目展示参数
	 */
	class AccreditLineListAdapter extends GenericityMuAdapter<AccreditLine> {

		public AccreditLineListAdapter(Context context,
				List<AccreditLine> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(final int position, View convertView,
				ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.accredit_line_list_item,
					null);
			// The bounds check stops a row from reading past the end of list, leaving a blank row
			// instead of throwing.
			if (list != null && position < list.size()) {
				TextView accredit_line_name = (TextView) view.findViewById(R.id.accredit_line_name);
				TextView accredit_line_delete = (TextView) view.findViewById(R.id.accredit_line_delete);
				accredit_line_delete.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG); // 下划线
				accredit_line_delete.getPaint().setAntiAlias(true);// 抗锯齿
				
				// For example, start "A", end "B" and gb 1 show "A <--> B"; any other gb value
				// shows "A --> B".
				accredit_line_name.setText(list.get(position).getStartName()+(list.get(position).getGb() == 1?" <--> ":" --> ")+list.get(position).getEndName());// 授权路线名称
				
				accredit_line_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The first listener only closes the dialog; the second sends the delete
						// for this row and then closes it.
						showConfirmDialog(0, "删除线路", "请确认是否删除该线路？", new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								hideDialog();
								
							}
						}, new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// The position is captured when the row is built, so it indexes
								// whatever list holds at the moment of confirming.
								deleteLine(String.valueOf(list.get(position).getId())); // 删除线路
								hideDialog();
								
							}
						});
						
					}
				});
			} 
			return view;
		}

	}

}
