/*
 * Shows one waybill's details and the list of its feedback orders. It reads the LateOrder passed
 * in the intent and sends two requests: one fills the header text views and one fills a list
 * adapter. Both requests use one callback class tagged with WAY_BILL or ORDER_INFO, and success()
 * branches on that tag. setNetView switches between the main layout and an error layout. The
 * title-bar action button opens FeedListAct with the waybill id.
 */
package com.brimerio.ghy.vhc.subida;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.FeedOrderListRequest;
import com.brimerio.ghy.vhc.common.http.request.OrderListRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.LateOrder;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.SOrderListInfo;
import com.brimerio.ghy.vhc.entity.WayBillInfo;
import com.brimerio.ghy.vhc.module.adapter.SOrderListAdapter;
import com.brimerio.ghy.vhc.view.ObservableScrollerView;

import java.util.ArrayList;
import java.util.List;

public class OrderListAct extends BaseActivity {

	/**
	 * Tags that each ConnectCallback carries, so success() knows which response it is parsing.
	 */
	public static final int ORDER_INFO = 1;
	public static final int WAY_BILL = 2;

	private ImageView bt_title_bar_cancel;
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_save;

	private LateOrder lateOrder;
	private TextView no;
	private TextView delive_num;
	private TextView status;
	private TextView order;
	private TextView length;
	private TextView main_charge;
	private TextView cargo_value;
	private TextView shipper_name;

	private MyUser myUser;
	private KVUsers kvUser;
	private SOrderListAdapter adapter;
	/**
	 * Shared with the adapter, so it is refilled in place and then notifyDataSetChanged is called.
	 */
	private List<SOrderListInfo> listData = new ArrayList<SOrderListInfo>();
	private ListView list;
	private ObservableScrollerView scroller;
	private LinearLayout main_title;

	@Override
	public void createActivity(Bundle paramBundle) {
		setContentView(R.layout.act_order_list);
	}

	@Override
	public void initUI() {
		no = (TextView) findViewById(R.id.no);
		main_charge = (TextView) findViewById(R.id.main_charge);
		order = (TextView) findViewById(R.id.order);
		length = (TextView) findViewById(R.id.length);
		cargo_value = (TextView) findViewById(R.id.cargo_value);
		shipper_name = (TextView) findViewById(R.id.shipper_name);
		delive_num = (TextView) findViewById(R.id.delive_num);
		status = (TextView) findViewById(R.id.status);

		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setVisibility(View.VISIBLE);
		tv_title_bar_save.setText("反馈列表");

		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
		list = (ListView) findViewById(R.id.list);

		tv_title_bar_title.setText("运单详情");
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_save.setOnClickListener(this);

		scroller = (ObservableScrollerView) findViewById(R.id.scroller);
		main_title = (LinearLayout) findViewById(R.id.main_title);

	}

	@Override
	public void initData() {
		// The caller must put the LateOrder under the key LateOrder.class.getSimpleName(). getId()
		// on it feeds both requests and the FeedListAct launch.
		lateOrder = (LateOrder) getIntent().getExtras().getSerializable(LateOrder.class.getSimpleName());
		kvUser = new KVUsers(this);
		myUser = MyUserManager.getInstance(this).getUser();
		adapter = new SOrderListAdapter(this, listData);
		list.setAdapter(adapter);
		loadData();

		// Resets the scroll view to the top after the requests are issued.
		scroller.scrollTo(0, 0);
	}

	@Override
	public void onClick(View view) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		// Built for every click but only used by the title-bar action case.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.bt_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		case R.id.tv_title_bar_save:
			intent.setClass(OrderListAct.this, FeedListAct.class);
			// The waybill id is handed on under the key "tdo_id".
			intent.putExtra("tdo_id", lateOrder.getId());
			startActivity(intent);
			break;
		}
	}

	// 运单详情 反馈详情
	public class ConnectCallback implements ClientAPIAbstract.MyHttpRequestCallback {

		/**
		 * -1 matches neither tag. The constructor always overwrites it.
		 */
		int type = -1;// 全局请求标示

		public ConnectCallback(int type) {
			super();
			this.type = type;
		}

		@Override
		public void onSuccess(String paramString) {
			BaseResponse response = new BaseResponse(paramString);
			// There are two failure paths. If the flag is false, only a toast is shown. If the
			// flag is true and the code is not 200, fail() also swaps to the error layout.
			if (response.getFlag()) {
				int code = response.getCode();
				if (code == 200) {
					success(type, response);
				} else {
					fail(type, response.getDescription());
				}
			} else {
				showToastShort(response.getDescription());
			}

		}

		@Override
		public void onStart() {
			popDialog.show(OrderListAct.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onFailure(int paramInt, String paramString) {
			// A network failure keeps the main layout visible and only shows a toast. It does not
			// switch to the error layout.
			setNetView(true);
			showToastShort(getString(R.string.net_timeout_error));
		}

	}

	private void loadData() {
		// Both requests are started back to back, and each request's callback handles only its own
		// type.
		getWayBill();

		getOrderList();

	}

	private void getWayBill() {
		OrderListRequest request = new OrderListRequest(lateOrder.getId(), myUser.getUserInfo().getUserId());
		ClientAPI.requestServerByType(this, request.getMap(), new ConnectCallback(WAY_BILL), "apim");
	}

	private void getOrderList() {
		FeedOrderListRequest request = new FeedOrderListRequest(lateOrder.getId(), myUser.getUserInfo().getUserId());
		ClientAPI
				.requestServerByType(this, request.getMap(), new ConnectCallback(ORDER_INFO), "apim");
	}

	/**
	 * true shows main_view and hides layout_error; false does the reverse.
	 */
	private void setNetView(boolean state) {
		if (state) {
			findViewById(R.id.main_view).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_error).setVisibility(View.GONE);
		} else {
			findViewById(R.id.main_view).setVisibility(View.GONE);
			findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
		}
	}

	private void success(int type, BaseResponse response) {
		// Every successful response shows the main layout again. So if one request's fail()
		// switched to the error view, a later success from the other request switches it back.
		setNetView(true);
		switch (type) {
		case ORDER_INFO:
			listData.clear();
			List<SOrderListInfo> list = GsonUtils.fromJsonList(response.getData(), SOrderListInfo.class);
			// Rows are copied into the existing listData rather than replacing it, because the
			// adapter holds that list.
			for (int i = 0; i < list.size(); i++) {
				listData.add(list.get(i));
			}
			adapter.notifyDataSetChanged();
			break;
		case WAY_BILL:
			WayBillInfo order = GsonUtils.fromJson(response.getData(), WayBillInfo.class);

			no.setText(order.getNo());
			// The count is shown with a unit suffix, for example arri_cnt 3 becomes "3个".
			delive_num.setText(order.getArri_cnt() + "个");
			status.setText(order.getStatus_name());

			// Weight and volume share one view. For example, weight 5 and volume 20 gives "5吨
			// 20方".
			this.order.setText(order.getWeight() + "吨 " + order.getVolume() + "方");
			length.setText(order.getMileage() + "公里");
			cargo_value.setText(order.getCargo_value());
			shipper_name.setText(order.getShipper_name());
			main_charge.setText(order.getMain_charge());
			break;
		}
	}

	/**
	 * Switches to the error layout and shows the server's description as a toast.
	 */
	private void fail(int type, String str) {
		setNetView(false);
		showToastShort(str);
	}
}
