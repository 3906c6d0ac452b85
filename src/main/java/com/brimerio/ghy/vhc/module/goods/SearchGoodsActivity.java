/*
 * Drives a goods-search home screen: it shows the user header, the latest running or failed order
 * card, recommended orders, nearby goods and an unread-message badge. Registering mReceiver in
 * onStart makes a connectivity change or the refresh_tran_push broadcast run startInit, which
 * resets the panels and, when online, obtains coordinates from storage or from the Baidu
 * LocationClient. The handler then waits for gpsx to be set and calls getNearOrders. Each request
 * carries an OrderRequestCallback tagged with a kind constant, and handlerMsg uses that tag to
 * pick the panel to fill. gpsx, gpsy, order, runorder and pushSize are shared between these steps,
 * and the receiver is unregistered in onStop.
 */
package com.brimerio.ghy.vhc.module.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.FailOrdersRequest;
import com.brimerio.ghy.vhc.common.http.request.LateOrderRequest;
import com.brimerio.ghy.vhc.common.http.request.MessageGetNoRequest;
import com.brimerio.ghy.vhc.common.http.request.NearOrdersRequest;
import com.brimerio.ghy.vhc.common.http.request.PushOrderListRequest;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog1;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.engine.MappingManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.LateOrder;
import com.brimerio.ghy.vhc.entity.PushOrder;
import com.brimerio.ghy.vhc.module.adapter.OrderListAdapter;
import com.brimerio.ghy.vhc.module.adapter.OrderListSupplyAdapter;
import com.brimerio.ghy.vhc.module.im.ListMsgActivity;
import com.brimerio.ghy.vhc.module.order.Order2Activity;
import com.brimerio.ghy.vhc.module.order.OrderActivity;
import com.brimerio.ghy.vhc.module.order.OrderTranActivity;
import com.brimerio.ghy.vhc.module.order.OrderTranListActivity;
import com.brimerio.ghy.vhc.module.order.ResearchGoodsActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brimerio.ghy.vhc.R;

import java.util.List;

/**
 * myuser, kvUser, needLogin and the toast and startActivity helpers used below come from
 * BaseActivity; a null myuser is treated everywhere here as not logged in.
 */
public class SearchGoodsActivity extends BaseActivity {

	private View layout_serach;
	private View layout_msg;
	private View ll_wait_back_order;
	private TextView tv_wait_back_order_info;
	private View rl_pushorder_more;
	private View ll_pushorder;
	private ListView lv_pushorderlist;
	private OrderListAdapter pushOrderadapter;// 推荐订单list；
	private OrderListSupplyAdapter supplyGoodsadapter;
	private View ll_supplyGoods;
	private TextView tv_supplyGoods_more;
	private ListView lv_supplyGoods;
	private TextView tv_from;
	private TextView tv_to;
	private TextView tv_type;
	private TextView tv_status;
	private TextView tv_des;
	private ImageView iv_red;// 是否救援
	private ImageView img_voice;
	private TextView tv_msg_tag;// 消息个数
	private View ll_user;
	private TextView tv_name;
	private TextView tv_carno;
	private ImageView iv_attestation;
	private View layout_error;// 错误、网络信息；
	private TextView tv_error;
	private ImageView img_error;
	private View layout_loading;
	private View layout_ordertran;
	private View layout_root_tran;// 运作单--布局；
	private View in_order_tran;// 运作单；
	private View iv_goods;// 货物类型
	private TextView tv_tran;
	private View layout_voice;
	private TextView search_goods;
	private KVActivitys kvAct;
	/**
	 * Number of recommended orders from the last parsed list; startInit resets it to 0 and
	 * loginNoPushOrder reads it to decide whether to prompt.
	 */
	private int pushSize;
	/**
	 * First entry of the last non-empty NEWORDER or FAILEDORDER result; the in_order_tran click
	 * opens it and does nothing while it is null.
	 */
	private LateOrder order;
	private LinearLayout layout_empty;
	/**
	 * The kind codes from here to MESSAGEGETNO tag each OrderRequestCallback and are the cases of
	 * handlerMsg; PUSHORDERLIST's value 1 is also the message code the handler reacts to.
	 */
	private final int NEWORDER = 0;// 最新订单；
	private final int PUSHORDERLIST = 1;// 推荐订单
	private final int SUPPLYGOODS = 2;// 找货源
	private final int FAILEDORDER = 3;// 失败订单；--3
	private final int MESSAGEGETNO = 4;// 消息数量
	private CustomDialog1 dialog1;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_first);
		
	}

	/**
	 * initData dereferences these view fields, so they must all be assigned before it runs.
	 */
	@Override
	public void initUI() {
		layout_serach = findViewById(R.id.layout_serach);
		layout_msg = findViewById(R.id.layout_msg);
		ll_wait_back_order = findViewById(R.id.ll_wait_back_order);

		rl_pushorder_more = findViewById(R.id.rl_pushorder_more);
		ll_pushorder = findViewById(R.id.ll_pushorder);
		lv_pushorderlist = (ListView) findViewById(R.id.lv_pushorderlist);
		ll_supplyGoods = findViewById(R.id.ll_supplyGoods);
		lv_supplyGoods = (ListView) findViewById(R.id.lv_supplyGoods);
		tv_supplyGoods_more = (TextView) findViewById(R.id.tv_supplyGoods_more);

		ll_user = findViewById(R.id.ll_user);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_carno = (TextView) findViewById(R.id.tv_carno);
		iv_attestation = (ImageView) findViewById(R.id.iv_attestation);

		layout_error = findViewById(R.id.layout_error);
		tv_error = (TextView) layout_error.findViewById(R.id.tv_error);
		img_error = (ImageView) layout_error.findViewById(R.id.img_error);
		layout_loading = findViewById(R.id.layout_loading);
        layout_ordertran = findViewById(R.id.layout_ordertran);
        layout_root_tran = findViewById(R.id.layout_root_tran);
        // The order card's children are looked up inside in_order_tran rather than on the
        // activity, so the ids resolve within that card.
        in_order_tran = findViewById(R.id.in_order_tran);
        tv_tran = (TextView) findViewById(R.id.tv_tran);
        iv_goods = in_order_tran.findViewById(R.id.iv_goods);
        tv_from = (TextView) in_order_tran.findViewById(R.id.tv_from);
        tv_to = (TextView) in_order_tran.findViewById(R.id.tv_to);
        tv_type = (TextView) in_order_tran.findViewById(R.id.tv_type);
        tv_status = (TextView) in_order_tran.findViewById(R.id.tv_status);
        tv_des = (TextView) in_order_tran.findViewById(R.id.tv_des);
        iv_red = (ImageView) in_order_tran.findViewById(R.id.iv_red);
        in_order_tran.findViewById(R.id.line_bottom).setVisibility(View.GONE);
        in_order_tran.findViewById(R.id.line_bottom2).setVisibility(View.GONE);
        layout_voice = findViewById(R.id.layout_voice);
        img_voice = (ImageView) findViewById(R.id.img_voice);
        tv_msg_tag = (TextView) findViewById(R.id.tv_msg_tag);
        search_goods = (TextView) findViewById(R.id.search_goods);
        layout_empty = (LinearLayout)findViewById(R.id.layout_empty);
	}

	@Override
	public void initData() {
		Bundle bdata = this.getIntent().getExtras();
		if(bdata != null) {
		  bdata.getString("search_key");
		}
		kvAct = new KVActivitys(this);
		// getLocationInfo does nothing unless this client exists, so it must be created before any
		// location lookup.
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		
		layout_serach.setOnClickListener(this);
		tv_supplyGoods_more.setOnClickListener(this);
		layout_msg.setOnClickListener(this);
		layout_ordertran.setOnClickListener(this);
		rl_pushorder_more.setOnClickListener(this);
		in_order_tran.setOnClickListener(this);
        ll_user.setOnClickListener(this);
        layout_voice.setOnClickListener(this);
        layout_error.setOnClickListener(this);
        search_goods.setOnClickListener(this);
		// Both branches open the tapped PushOrder with orderfrom 2; a logged-out user gets
		// Order2Activity through Intent extras, and a logged-in user gets OrderActivity through a
		// Bundle.
		lv_supplyGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (myuser == null) {
					PushOrder order = (PushOrder) parent
							.getItemAtPosition(position);

					Intent data = new Intent(SearchGoodsActivity.this,
							Order2Activity.class);
					data.putExtra("orderid", order.getId());
					data.putExtra("status", order.getStatus());
					data.putExtra("orderfrom", 2);
					startActivity(data);
				} else {
					PushOrder order = (PushOrder) parent
							.getItemAtPosition(position);
					Bundle data = new Bundle();
					data.putString("orderid", order.getId());
					data.putInt("status", order.getStatus());
					data.putInt("orderfrom", 2);
					startActivity(OrderActivity.class, data);
				}

			}

		});
		dialog1 = new CustomDialog1(this);

	}

	/**
	 * Undoes the registration done in onStart by initFilter, so every start is paired with one
	 * stop and the receiver is never registered twice.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(mReceiver !=null){
            unregisterReceiver(mReceiver);
        }
	}

	/**
	 * PROVIDERS_CHANGED_ACTION is included in the filter, but onReceive only acts on the
	 * connectivity and refresh actions.
	 */
	private void initFilter() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		mFilter.addAction("com.brimerio.ghy.vhc.refresh_tran_push");
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onStart() {
		super.onStart();
		initFilter();
	}

	/**
	 * CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers it at once, and
	 * that is what runs startInit when the screen first becomes visible.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
					||"com.brimerio.ghy.vhc.refresh_tran_push".equals(intent.getAction())) {

				startInit();

			}
		}
	};

	// 首次注入数据和更新数据；

	private void startInit() {
		// Every panel is hidden and pushSize is cleared first, so each refresh starts from an
		// empty screen and the responses show only the panels they have data for.
		layout_root_tran.setVisibility(View.GONE);
		ll_pushorder.setVisibility(View.GONE);
		ll_supplyGoods.setVisibility(View.GONE);
		layout_loading.setVisibility(View.GONE);
		layout_error.setVisibility(View.GONE);

		pushSize = 0;

		// 判断用户的认证状态；
		if (myuser != null
				&& (myuser.getUserInfo().getStatus() == 2 || myuser.getUserInfo()
				.getStatus() == 5)) {
			iv_attestation.setVisibility(View.VISIBLE);
		} else {
			iv_attestation.setVisibility(View.GONE);
		}
		// A result of 0 is handled as no network: only the error view and the header are filled,
		// and no location or server request is made.
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			layout_error.setVisibility(View.VISIBLE);
			tv_error.setText(R.string.goods_netclose_prompt);
			img_error.setImageResource(R.drawable.neterror);
			if(myuser != null){
				if(myuser.getcDriver() != null){
					tv_carno.setVisibility(View.VISIBLE);
					tv_name.setText(myuser.getcDriver().getDriverName());
					tv_carno.setText(myuser.getUserInfo().getName());
				}
				iv_attestation.setVisibility(View.VISIBLE);
			}else{
				tv_carno.setVisibility(View.GONE);
				tv_name.setText(getString(R.string.goods_unlogin));
				iv_attestation.setVisibility(View.INVISIBLE);
				layout_root_tran.setVisibility(View.GONE);
			}
		} else {
			// Only the online path starts the coordinate lookup; everything after it continues
			// through the handler.
			getLocationList();

			if(myuser != null){
				if(myuser.getcDriver() != null){
					tv_carno.setVisibility(View.VISIBLE);
					tv_name.setText(myuser.getcDriver().getDriverName());
					tv_carno.setText(myuser.getUserInfo().getName());
				}
			}else{
				tv_carno.setVisibility(View.GONE);
				tv_name.setText(getString(R.string.goods_unlogin));
				iv_attestation.setVisibility(View.INVISIBLE);
				layout_root_tran.setVisibility(View.GONE);
			}
		}

		// The voice entry is enabled according to the user's voice flag; for a logged-out user
		// img_voice keeps whatever state it had.
		if (myuser != null) {
			if (myuser.isVoice()) {
				img_voice.setEnabled(true);
			} else {
				img_voice.setEnabled(false);
			}
		}
	}

	// 获取坐标
	private void getLocationList() {
		// The stored value is split on a comma and read as y then x, for example "30.5,114.3"
		// gives gpsy 30.5 and gpsx 114.3; a value without a comma would make arrs[1] throw.
		String gpsxy = kvUser.getGPSXY();
		if (!TextUtils.isEmpty(gpsxy)) {
			String[] arrs = gpsxy.split(",");
			gpsx = arrs[1];
			gpsy = arrs[0];
			handler.sendEmptyMessage(1);
		} else {
			// With no stored coordinate, a one-shot location request is started and the handler is
			// checked after 2000 ms so the listener has time to set gpsx.
			getLocationInfo(0, new MyLocationListener());
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	/**
	 * This and the other request builders below read myuser.getUserInfo(), so they may only run
	 * for a logged-in user.
	 */
	private void getMsgNo() {
		MessageGetNoRequest nReq = new MessageGetNoRequest(
				myuser.getUserInfo().getUserId() + "");
		ClientAPI.requestAPIServer(this, nReq.getMap(),
				new OrderRequestCallback(MESSAGEGETNO));
	}

	private void getLateOrder() {
		// runorder 0 records that the order card holds a running order; onClick uses it to choose
		// the target screen.
		runorder = 0;
		LateOrderRequest nReq = new LateOrderRequest(myuser.getUserInfo()
				.getUserId() + "", 1);
		ClientAPI.requestAPIServer(this, nReq.getMap(),
				new OrderRequestCallback(NEWORDER));
	}
	private void getFailOrder(){
		// runorder 3 records that the card holds a failed order; onClick passes it on to
		// OrderTranListActivity.
		runorder = 3;
		FailOrdersRequest nReq = new FailOrdersRequest(myuser.getUserInfo()
				.getUserId(), 1);
		ClientAPI.requestAPIServer(this, nReq.getMap(),
				new OrderRequestCallback(FAILEDORDER));
	}
	// 获取推荐订单list；
	private void getPushOrderList() {
		PushOrderListRequest nReq = new PushOrderListRequest(myuser
				.getUserInfo().getUserId() + "");
		ClientAPI.requestAPIServer(this, nReq.getMap(),
				new OrderRequestCallback(PUSHORDERLIST));
	}

	// 找货源list；
	private void getNearOrders() {
		NearOrdersRequest nReq = new NearOrdersRequest();
		// Sends the gpsx and gpsy strings exactly as they are at call time.
		nReq.setGps(gpsx, gpsy);
		ClientAPI.requestAPIServer(this, nReq.getMap(),
				new OrderRequestCallback(SUPPLYGOODS));
	}

	class OrderRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * The kind code that decides both the handlerMsg branch and whether the loading view is
		 * shown.
		 */
		private int status;

		public OrderRequestCallback(int status) {
			this.status = status;
		}

		@Override
		public void onStart() {
			// Only the nearby-goods request (kind 2) shows the loading view, and onFinish hides it
			// again.
			if (status == 2) {
				layout_loading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// Data is passed on only when the flag is true and the code is 200; otherwise the
			// description is toasted and handlerMsg is not called, so the panels keep the hidden
			// state startInit gave them.
			if (res.getFlag() && res.getCode() == 200) {
				handlerMsg(res.getData(), status);
			} else {
				showToastShort(res.getDescription());
			}

		}

		@Override
		public void onFailure(int code, String msg) {
			showToastLong(msg);
			// A failure passes an empty string, so each branch takes its empty path; for example,
			// a failed NEWORDER request still goes on to request failed orders.
			SearchGoodsActivity.this.handlerMsg("",status);
		}

		@Override
		public void onFinish() {
			if (status == 2) {
				layout_loading.setVisibility(View.GONE);
			}

		}

	}

	// 处理网络请求获取的数据；
	public void handlerMsg(String json, int stauts) {
		// The json argument is the data part of a successful response, or "" after a failure, and
		// stauts is the callback's kind code.
		switch (stauts) {
			case PUSHORDERLIST:
				if (TextUtils.isEmpty(json)) {
					ll_pushorder.setVisibility(View.GONE);
				} else {
					List<PushOrder> pList = GsonUtils.fromJsonList(json,
							PushOrder.class);

					// A null parse result counts as zero orders, so the panel stays hidden and
					// loginNoPushOrder will still prompt.
					pushSize = pList != null ? pList.size() : 0;

					if (pushSize > 0) {
						ll_pushorder.setVisibility(View.VISIBLE);
						pushOrderadapter = new OrderListAdapter(this, pList, 0);
						lv_pushorderlist.setAdapter(pushOrderadapter);
					} else {
						ll_pushorder.setVisibility(View.GONE);
					}
				}
				break;
			case SUPPLYGOODS:
				if (TextUtils.isEmpty(json)) {
					// The empty view shows both for a missing payload and for an empty list; the
					// error view is hidden after either outcome.
					layout_empty.setVisibility(View.VISIBLE);
				} else {
					List<PushOrder> pList = GsonUtils.fromJsonList(json,
							PushOrder.class);
					int size = pList != null ? pList.size() : 0;
					if (size > 0) {
						supplyGoodsadapter = new OrderListSupplyAdapter(this, pList, 1);
						layout_empty.setVisibility(View.GONE);
						layout_error.setVisibility(View.GONE);
						lv_supplyGoods.setAdapter(supplyGoodsadapter);
						ll_supplyGoods.setVisibility(View.VISIBLE);
					} else {
						layout_empty.setVisibility(View.VISIBLE);
					}
				}
				layout_error.setVisibility(View.GONE);
				break;
			case NEWORDER:
			case FAILEDORDER://失败订单
				if(TextUtils.isEmpty(json)){
					layout_root_tran.setVisibility(View.GONE);
					// Only an empty NEWORDER result chains the failed-order request; an empty
					// FAILEDORDER result stops there, which prevents a request loop.
					if(stauts == 0){
						getFailOrder();
					}
				}else{

					List<LateOrder> orderList = GsonUtils.fromJsonList(json, LateOrder.class);
					if (orderList != null && orderList.size() > 0) {
						// Only the first order in the list is shown.
						order = orderList.get(0);
						// The returned array holds string resource ids: index 0 is used as the
						// status text and index 1 as the description.
						int[] prompts = MappingManager.getOrderState(order.getStatus());

						if(stauts == 0) {
							tv_tran.setText("运作单");
							tv_status.setText(prompts[0]);
							tv_des.setText(prompts[1]);
						}else{
							tv_tran.setText("失败订单");
							tv_status.setText("竞价失败");
							tv_des.setText(prompts[1]);
						}

						tv_from.setText(order.getFromcity());
						tv_to.setText(order.getTocity());
						tv_type.setText(order.getGoostype());

						// Order modes 5 and 15 swap the goods-type text for the red marker and the
						// red dot; any other mode shows the type with the green dot.
						if (order.getOrd_mode() == 5
								|| order.getOrd_mode() == 15) {
							tv_type.setVisibility(View.GONE);
							iv_red.setVisibility(View.VISIBLE);
							iv_goods.setBackgroundResource(R.drawable.point_e72a2a);
						} else {
							tv_type.setText(order.getGoostype());
							tv_type.setVisibility(View.VISIBLE);
							iv_red.setVisibility(View.GONE);
							iv_goods.setBackgroundResource(R.drawable.point_5ad173);
						}
						// Both outcomes leave layout_root_tran hidden, while the parsed order is
						// still kept for the card's click handler.
						layout_root_tran.setVisibility(View.GONE);
					} else {
						layout_root_tran.setVisibility(View.GONE);
					}

				}

				break;
			case MESSAGEGETNO: {
				if(TextUtils.isEmpty(json)){
					tv_msg_tag.setVisibility(View.GONE);
				}else {
					// Parsed into MsgNo; the badge appears only for a count above zero.
					MsgNo noClass = GsonUtils.fromJson(json, MsgNo.class);
					if(noClass != null && noClass.getCnt() > 0){
						tv_msg_tag.setVisibility(View.VISIBLE);
					}else{
						tv_msg_tag.setVisibility(View.GONE);
					}
				}

			}
				break;

		}

	}

	private Handler handler = new Handler() {
		// Remaining checks for a coordinate. Starting from 3, a missing gpsx gives 2 and then 1
		// with a resend after 2000 ms each time, and at 0 the error view is shown and the counter
		// reset to 3, so there are three checks in all.
		private int currentSize = 3;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PUSHORDERLIST) {
				// The comparison is made against the "" literal that gpsx starts with, and the
				// nearby-goods request goes out once a location string has been assigned.
				if (gpsx != "") {
					getNearOrders();
				} else {

					currentSize--;
					if (currentSize > 0) {
						sendEmptyMessageDelayed(PUSHORDERLIST, 2000);
					} else {
						currentSize = 3;
						layout_loading.setVisibility(View.GONE);
						layout_error.setVisibility(View.VISIBLE);
						ll_pushorder.setVisibility(View.GONE);
						tv_error.setText(R.string.goods_empty_search);
					}

				}
			}

		}
	};

	/**
	 * Every action except the error view first sends a logged-out user to needLogin.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_msg:
				if (this.myuser == null) {
					needLogin();
				} else {
					startActivity(ListMsgActivity.class);
				}

				break;
			case R.id.ll_user:
				if (this.myuser == null) {
					needLogin();
				}
				break;
			case R.id.in_order_tran:
				if (this.myuser == null) {
					needLogin();
				} else {
					if (order != null) {
						// A running order opens OrderTranActivity with the whole LateOrder as an
						// extra; a failed order opens Order2Activity with orderfrom 3 and the
						// status as a string rather than an int.
						if(runorder == 0) {
							Intent data = new Intent(this,
									OrderTranActivity.class);
							data.putExtra(LateOrder.class.getSimpleName(), order);
							startActivity(data);
						}else{
							Bundle data = new Bundle();
							data.putString("orderid",order.getId());
							data.putString("status",order.getStatus()+"");
							data.putInt("orderfrom",3);
							startActivity(Order2Activity.class,data);
						}
					}
				}
				break;

			case R.id.layout_error:
				// When offline, the error view offers the network settings dialog; when online, it
				// only asks a logged-out user to log in.
				if (DeviceUtils.checkNetworkConnection(this) == 0) {
					showNetDialog();
				} else {
					if (this.myuser == null) {
						needLogin();
					}
				}
				break;
			case R.id.tv_supplyGoods_more:
			case R.id.layout_serach:
				if (this.myuser == null) {
					needLogin();
				} else {

					startActivity(new Intent(this, ResearchGoodsActivity.class));
				}
				break;
			case R.id.layout_voice:
				if (this.myuser == null) {
					needLogin();
				} else {
					startActivity(ListMsgActivity.class);
				}
				break;
			case R.id.layout_ordertran:
				if (this.myuser == null) {
					needLogin();
				} else {
					Bundle data = new Bundle();
					// The runorder extra is added only when the card last showed a failed order.
					if(runorder == 3){
						data.putString("runorder","runorder");
					}
					startActivity(OrderTranListActivity.class,data);
				}
				break;

		}
	}

	// 开启gps，定位;
	private LocationClient mLocationClient = null;


	/**
	 * 实现实时位置回调监听
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {
				// Location types 162 to 167 inclusive start another request with this same
				// listener; any other type stores longitude in gpsx and latitude in gpsy as
				// strings. A null location changes nothing, and the handler's retries cover it.
				if(location.getLocType() >= 162 && location.getLocType() <= 167){
					getLocationInfo(0, this);
				}else{
					gpsx = "" + location.getLongitude();
					gpsy = "" + location.getLatitude();
				}
			}
		}

	}

	// 重新请求gps,弹框提示 android 框提示接口
	private void showGpsDialog() {
		// The confirm button opens the GPS settings through DeviceUtils and then closes the
		// dialog.
		dialog1.showDialog("设置GPS", "请在 设置 > 定位服务 中打开定位",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DeviceUtils.openGPS(SearchGoodsActivity.this);
						dialog1.dismiss();
					}
				});
	}

	/**
	 * Shown from the error view when no network is found; the confirm button opens the network
	 * settings through DeviceUtils.
	 */
	private void showNetDialog() {
		dialog1.showDialog("设置网络", "请在 设置 > 移动网络 中开启网络",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DeviceUtils.openWifi(SearchGoodsActivity.this);
						dialog1.dismiss();
					}
				});
	}

	/**
	 * Registers the callback and then asks for a fix; each call adds the given listener to the
	 * client again.
	 */
	private void getLocationInfo(int span, MyLocationListener callBack) {
		if (mLocationClient != null) {
			start(span);
			mLocationClient.registerLocationListener(callBack); // 注册监听函数
			mLocationClient.requestLocation();
		}
	}

	/**
	 * 开始定位
	 */
	private void start(int span) {

		// Options are reapplied before every start, and start is called only when the client is
		// not already running, so repeated lookups reuse one session.
		initLocation();
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(0);// 0 表示只定位一次
		option.setOpenGps(true);

		mLocationClient.setLocOption(option);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the location client only if it was started, so a screen that never needed a
		// location skips this.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * gpsx holds the longitude and gpsy the latitude as decimal strings; both stay "" until
	 * storage or the listener provides a value.
	 */
	private String gpsx = "";
	private String gpsy = "";
	/**
	 * Holds 0 after the running-order request and 3 after the failed-order request.
	 */
	private int runorder = 0; //是否运作单

	/**
	 * Gson target for the message-count payload: the JSON key must be cnt, and a missing key
	 * leaves 0, which keeps the badge hidden.
	 */
	private class MsgNo{
		int cnt ;

		public int getCnt() {
			return cnt;
		}

		public void setCnt(int cnt) {
			this.cnt = cnt;
		}
	}
	/**
	 * Offers the goods search only while pushSize is 0, which includes the time before any
	 * recommended list has arrived, since startInit clears it; the "yes" button still checks login
	 * before opening ResearchGoodsActivity.
	 */
	public void loginNoPushOrder(){
		if(pushSize == 0) {
			dialog1.showDialog("提示","目前无推荐订单，是否去查找货源","否", "是", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					if (myuser == null) {
						needLogin();
					} else {
						startActivity(new Intent(SearchGoodsActivity.this, ResearchGoodsActivity.class));
					}
				}
			});
		}
	}

}
