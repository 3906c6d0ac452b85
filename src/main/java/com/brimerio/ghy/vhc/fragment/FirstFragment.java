/*
 * Home tab fragment that shows a recommended-goods list near the driver and lets the driver filter
 * it by destination and by a time range. Loading starts from a broadcast received while the
 * fragment is started. That broadcast calls startInit, which takes the coordinates saved on the
 * account or asks the Baidu location client for a fix. It then uses message 1 on the handler to
 * poll until a coordinate or filter exists, and calls getNearOrders. The server reply comes back
 * through OrderRequestCallback into handlerMsg. That method switches between four panes: loading,
 * error, empty and list. The address and time pop-up windows are built after layout, and choosing
 * a filter re-runs getNearOrders with the shared gpsx, gpsy, selectCity and selectDate state.
 */
package com.brimerio.ghy.vhc.fragment;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.NearOrdersRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.ScreenUtils;
import com.brimerio.ghy.vhc.common.widget.AddressPopWindow;
import com.brimerio.ghy.vhc.common.widget.DatePopWindow;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog1;
import com.brimerio.ghy.vhc.common.widget.dialog.ShareDialog;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.DriverRegion;
import com.brimerio.ghy.vhc.entity.LateOrder;
import com.brimerio.ghy.vhc.entity.PushOrder;
import com.brimerio.ghy.vhc.entity.SearchDate;
import com.brimerio.ghy.vhc.module.adapter.OrderListSupplyAdapter;
import com.brimerio.ghy.vhc.module.carordriver.FindListActivity;
import com.brimerio.ghy.vhc.module.im.ListMsgActivity;
import com.brimerio.ghy.vhc.module.order.OrderActivity;
import com.brimerio.ghy.vhc.utils.Permission;

import java.util.ArrayList;
import java.util.List;

public class FirstFragment extends BaseFragment {

	private final int NEWORDER = 0;
	/**
	 * Request type passed to OrderRequestCallback and checked again in handlerMsg, so only replies
	 * tagged with it fill the goods list.
	 */
	private final int SUPPLYGOODS = 2;

	private LinearLayout ll_search;
	private LinearLayout fl_container;

	private RelativeLayout rl_top;

	private View title_bar;
	private View layout_loading;
	private View v_msg_tip;
	private View ll_supplyGoods;
	private View layout_message;

	private ListView lv_supplyGoods;
	private TextView tvSelectTime;
	private TextView tvSelectAddr;
	private TextView tv_error;
	private TextView tv_clear_search;
	private TextView tv_selectTime_arrow;
	private TextView tv_selectAddr_arrow;

	private LocationClient mLocationClient;
	private LinearLayout layout_empty;
	private View layout_error;
	private LinearLayout ll_top_select;
	private RelativeLayout rl_selAddress;
	private RelativeLayout rl_selTime;
	private ShareDialog shareDialog;
	private LateOrder order;

	private AddressPopWindow addressPopWindow;// 选择地址
	private DatePopWindow datePopWindow;// 选择时间

	private DriverRegion.DriverCity selectCity;
	private SearchDate selectDate;
	private KVActivitys kvAct;

	private CustomDialog1 dialog1;
	/**
	 * Offers to open network settings when the error pane is tapped with no connection; the button
	 * opens wifi settings through DeviceUtils and closes the dialog.
	 */
	private void showNetDialog() {
		dialog1.showDialog("设置网络", "请在 设置 > 移动网络 中开启网络",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DeviceUtils.openWifi(act);
						dialog1.dismiss();
					}
				});
	}

	// 搜索订单时间
	private List<SearchDate> searchDateList;
	private OrderListSupplyAdapter supplyGoodsadapter;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		// Only looks up views and wires click targets here; the two pop-up windows used by
		// initListener's handlers are created later, in initPopupWindow.
		View rootView = inflater.inflate(R.layout.fragment_first, container,false);
		rl_top = (RelativeLayout) rootView.findViewById(R.id.rl_top);
		v_msg_tip = rootView.findViewById(R.id.v_msg_tip);
		fl_container = (LinearLayout) rootView.findViewById(R.id.fl_container);
		title_bar = rootView.findViewById(R.id.title_bar);
		ll_top_select = (LinearLayout) rootView.findViewById(R.id.ll_top_select);// 筛选
		tv_clear_search = (TextView) rootView.findViewById(R.id.tv_clear_search);
		tv_clear_search.setOnClickListener(this);
		rl_selAddress = (RelativeLayout) rootView.findViewById(R.id.rl_selAddress);
		tvSelectAddr = (TextView) rootView.findViewById(R.id.tvSelectAddr);
		tv_selectAddr_arrow = (TextView) rootView.findViewById(R.id.tv_selectAddr_arrow);
		tv_selectTime_arrow = (TextView) rootView.findViewById(R.id.tv_selectTime_arrow);
		tvSelectTime = (TextView) rootView.findViewById(R.id.tvSelectTime);
		rl_selTime = (RelativeLayout) rootView.findViewById(R.id.rl_selTime);
		initListener();
		ll_supplyGoods = rootView.findViewById(R.id.ll_supplyGoods);// 推荐货源
		lv_supplyGoods = (ListView) rootView.findViewById(R.id.lv_supplyGoods);
		// Created with no data; handlerMsg supplies each loaded list through setData.
		supplyGoodsadapter = new OrderListSupplyAdapter(act, null,1);
		supplyGoodsadapter.setOnShareClickListener(new OrderListSupplyAdapter.OnShareClickListener() {
			@Override
			public void onItemShare(PushOrder order) {
				shareGoods(order);
			}
		});

		layout_error = rootView.findViewById(R.id.layout_error);
		tv_error = (TextView) layout_error.findViewById(R.id.tv_error);
		layout_loading = rootView.findViewById(R.id.layout_loading);
		ll_search = (LinearLayout) rootView.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
		layout_message = rootView.findViewById(R.id.layout_message);
		layout_message.setOnClickListener(this);
		layout_empty = (LinearLayout) rootView.findViewById(R.id.layout_empty);
		shareDialog = new ShareDialog(act);
		return rootView;
	}

	/**
	*  初始化选择地址和时间点击事件
	*/
	private void initListener() {
		// The address and time windows are mutually exclusive: tapping one closes the other, and
		// tapping it again while it is open closes it. The arrow text turns to ▲ on show and goes
		// back to ▼ in the dismiss listeners set in initPopupWindow.
		rl_selAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (datePopWindow.isShowing()) {
					datePopWindow.dismiss();
				}
				if (addressPopWindow.isShowing()) {
					addressPopWindow.dismiss();
				} else {
					// Reloads the region data when the first load in initPopupWindow returned
					// nothing, so the window is not opened empty.
					if(provinceCityData == null||provinceCityData.size()==0){
						provinceCityData = BaseInfoManager.getDriverRegion(act);
						addressPopWindow.setCityData(provinceCityData);
					}
					tv_selectAddr_arrow.setText("▲");
					addressPopWindow.showAsDropDown(ll_top_select);
				}
			}
	   });
	   rl_selTime.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View arg0) {
			if (addressPopWindow.isShowing()) {
				addressPopWindow.dismiss();
			}
			if (datePopWindow.isShowing()) {
				datePopWindow.dismiss();
			} else {
				tv_selectTime_arrow.setText("▲");
				datePopWindow.showAsDropDown(ll_top_select);
			}
		 }
		});
	}

	@Override
	public void initData() {
		kvAct = new KVActivitys(act);
		mLocationClient = new LocationClient(act);
		layout_error.setOnClickListener(this);
		//推荐货源item点击
		lv_supplyGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Guards against double taps opening the detail screen twice.
				if (ClickUtils.isFastClick()) {
					return;
				}
				if (FirstFragment.this.myuser == null) {//点击进入货源详情(需要登录)
					needLogin();
					return;
				}
				PushOrder order = (PushOrder) parent.getItemAtPosition(position);
				// The detail screen receives the order id, its status, an origin value of 2 and
				// price editing turned off.
				Bundle bundle = new Bundle();
				bundle.putString("orderid", order.getId());
				bundle.putInt("status", order.getStatus());
				bundle.putInt("orderfrom", 2);
				bundle.putBoolean("is_opt_price", false);
				startActivity(OrderActivity.class, bundle);
			}
		});
		dialog1 = new CustomDialog1(act);
		// Deferred with post until the layout pass is done, because initPopupWindow sizes the
		// windows from measured heights, which read 0 before layout.
		fl_container.post(new Runnable() {
			@Override
			public void run() {
				initPopupWindow();
			}
		});
	}

	private List<DriverRegion> provinceCityData;
	/**
	 * 初始化“时间地址选择”的布局方式及相关事件
	 */
	private void initPopupWindow() {
		// The fragment may have lost its activity by the time the posted runnable runs; without
		// one, no window is built.
		if (act == null) {
			act = this.getActivity();
		}
		if (act == null) {
			return;
		}
		//获取筛选框所占用的布局容器
		int popWinHeight = fl_container.getMeasuredHeight()- title_bar.getMeasuredHeight()- ll_top_select.getMeasuredHeight();
		
		/**
		 * 选择地址相关设置
		 */
		addressPopWindow = new AddressPopWindow(act,ScreenUtils.getScreenWidth(act), popWinHeight);
		provinceCityData = BaseInfoManager.getDriverRegion(Wl01AppContext.getContext());
		addressPopWindow.setCityData(provinceCityData);
		addressPopWindow.setOnSelectedListener(new AddressPopWindow.OnSelectedListener() {
			@Override
			public void onCitySelected(DriverRegion.DriverCity level1) {
				selectCity = level1;
				tvSelectAddr.setText(selectCity.getShort_name());
				getNearOrders();
			}
		});
		addressPopWindow.setDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_selectAddr_arrow.setText("▼");
			}
		});
		
		/**
		 * 选择时间相关设置
		 */
		datePopWindow = new DatePopWindow(act,ScreenUtils.getScreenWidth(act), popWinHeight);// 筛选时间
		// The id of each option, not its position, is what getNearOrders sends as the time filter;
		// for example, choosing "三天内" sends "5", even though it appears fourth, before the option
		// with id 4.
		searchDateList = new ArrayList<SearchDate>();
		searchDateList.add(new SearchDate(1,"今天", false));
		searchDateList.add(new SearchDate(2,"明天", false));
		searchDateList.add(new SearchDate(3,"后天", false));
		searchDateList.add(new SearchDate(5,"三天内", false));
		searchDateList.add(new SearchDate(4,"三天后", false));
		datePopWindow.setData(searchDateList);
		datePopWindow.setDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_selectTime_arrow.setText("▼");
			}
		});
		datePopWindow.setOnSelectedListener(new DatePopWindow.OnSelectedListener() {
			@Override
			public void onCitySelected(SearchDate selDate) {
				selectDate = selDate;
				tvSelectTime.setText(selectDate.getTime());
				getNearOrders();
			}
		});
	}
	
	@Override
	public void onPause() {
		// Closes any open pop-up so it does not stay on screen over the next activity; the null
		// checks cover a pause before the posted initPopupWindow has run.
		if (addressPopWindow != null) {
			addressPopWindow.dismiss();
		}
		if (datePopWindow != null) {
			datePopWindow.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		//注销
		if (mReceiver != null) {
			// Paired with the registration in onStart, so the receiver is registered only while
			// the fragment is started.
			act.unregisterReceiver(mReceiver);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either a connectivity change or the app's own refresh action restarts the whole load
			// sequence from the loading pane. Connectivity broadcasts are sticky, so registering
			// in onStart usually delivers one right away, and that starts the first load.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())
					|| "com.brimerio.ghy.vhc.refresh_tran_push".equals(intent.getAction())) {
				startInit();
			}
		}
	};

	private void initFilter() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
			filter.addAction("com.brimerio.ghy.vhc.refresh_tran_push");
			act.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onStart() {
		super.onStart();
		initFilter();
	}

	private void startInit() {
		// Shows the loading pane first, so later error, empty or list results replace it.
		showLoading();//首先应该显示请稍等正在加载页面,后续请求完成时可以覆盖显示
		if (DeviceUtils.checkNetworkConnection(act) == 0) {//无网络
			// A null tip makes showError fall back to "网络异常".
			showError(null);
			return;
		}
		getLocationList();// 得到定位坐标
	}

	// 当前城市
	private String currentCity = "";

	private void getLocationList() {
		String locationInfo = kvUser.getGPSXY();// 获取账号里的坐标
		if (!TextUtils.isEmpty(locationInfo)) {
			// The saved value is comma separated, with the second part going to gpsx and the first
			// to gpsy; a fourth part, if present, is the current city. For example, "b,a,c,d"
			// gives gpsx "a", gpsy "b" and currentCity "d".
			String[] parts = locationInfo.split(",");
			gpsx = parts[1];
			gpsy = parts[0];
			if (parts.length == 4) {
				currentCity = parts[3];
			}
			handler.sendEmptyMessage(1);//使用本地保存的坐标加载货源
		} else {//否则根据百度地图定位获取当前位置,并加载普通货源
			// A fresh listener is used for each attempt, so its single retry is not shared across
			// loads. The delayed message gives the fix 2 s to fill gpsx and gpsy before the
			// handler checks them.
			getLocationInfo(0, new MyLocationListener());
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	// 分享
	private void shareGoods(PushOrder order) {
		// Sharing needs a logged-in user because the share carries that user's id; otherwise the
		// login flow is shown.
		if (myuser != null && myuser.getUserInfo() != null) {
			if (shareDialog == null) {
				shareDialog = new ShareDialog(act);
			}
			shareDialog.setMessage(order, myuser.getUserInfo().getUserId());
			shareDialog.show();
		}else{
			needLogin();
		}
	}

	/**
	 * 得到推荐货源请求
	 */
	private void getNearOrders() {
		NearOrdersRequest request = new NearOrdersRequest();
		// Coordinates are sent only as a pair; the city and time filters are added only when
		// chosen. The user id falls back to "0" when nobody is logged in.
		if (!TextUtils.isEmpty(gpsx) && !TextUtils.isEmpty(gpsy)) {
			request.setGps(gpsx, gpsy);
		}
		if (selectCity != null) {
			request.setAddress(selectCity.getId());
		}
		if (selectDate != null) {
			request.setTime(String.valueOf(selectDate.getId()));
		}
		if (myuser != null && myuser.getUserInfo() != null) {
			request.setUserId(myuser.getUserInfo().getUserId() + "");
		}else{
			request.setUserId("0");
		}

        request.setIdentiry();
		// The reply is tagged SUPPLYGOODS so handlerMsg routes it to the goods list.
		ClientAPI.requestAPIServer(act, request.getMap(),new OrderRequestCallback(SUPPLYGOODS));
	}

	public void setMsgTipVisibility(int visibility) {
		// Null check allows calls before initView has created the view.
		if (v_msg_tip != null) {
			v_msg_tip.setVisibility(visibility);
		}
	}

	// 定位
	private String gpsx = "", gpsy = "";
	/**
	 * Number of checks left before giving up on location; the handler resets it to 3 when the
	 * checks run out.
	 */
	int currentSize = 3;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Any filter or a full coordinate pair is enough to load. Otherwise it polls
					// again every 2 s. Starting from 3, the counter goes 3→2 (retry), 2→1 (retry)
					// and 1→0, where the error is shown. That makes three checks in all, at about
					// 2, 4 and 6 s after getLocationList.
					if (selectCity != null || selectDate != null ||(!TextUtils.isEmpty(gpsx)&&!TextUtils.isEmpty(gpsy))) {
						getNearOrders();
					} else {//gpsx 或 gpsy为空，重试
						currentSize--;
						if (currentSize > 0) {
							sendEmptyMessageDelayed(1, 2000);
						} else {
							currentSize = 3;
							showError("定位失败，暂无推荐货源");
						}
					}
					break;
			}
		};
	};

	/**
	 * 处理返回数据
	 */
	public void handlerMsg(String result, int requestType) {
			if (requestType == SUPPLYGOODS) {//推荐货源
				// An empty data string and a list that parses to null or to no items both end in
				// the empty pane.
				if (TextUtils.isEmpty(result)) {
					showEmpty();
				} else {
					// 解析订单
					List<PushOrder> orderList = GsonUtils.fromJsonList(result, PushOrder.class);
					int listSize = orderList != null ? orderList.size() : 0;
					if (listSize > 0) {
						showContent();
						// The adapter is set again after each update so the list shows the new
						// data.
						supplyGoodsadapter.setData(orderList);
						lv_supplyGoods.setAdapter(supplyGoodsadapter);
					} else {
						showEmpty();
					}
				}
			}
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.layout_message:
				if (myuser == null) {
					needLogin();
					return;
				}
				startActivity(ListMsgActivity.class);
				break;
			case R.id.layout_error:
				// Tapping the error pane with no connection offers network settings; otherwise it
				// only prompts a logged-out user to log in.
				if (DeviceUtils.checkNetworkConnection(act) == 0) {//网络设置
					showNetDialog();
					return;
				}
				if (myuser == null) {
					needLogin();
					return;
				}
				break;
			case R.id.ll_search:
				if (myuser == null) {
					needLogin();
					return;
				}
				// Records a statistics event before opening the find-goods list.
				StatService.onEvent(Wl01AppContext.getContext(),"EVENT_FIND_CARGO", "查看找货列表");
				startActivity(FindListActivity.class);
				return;
			case R.id.tv_clear_search:
				if (addressPopWindow.isShowing()) {
					addressPopWindow.dismiss();
				}
				if (datePopWindow.isShowing()) {
					datePopWindow.dismiss();
				}
				// Clears both filters and their labels, then reloads. The saved gpsx and gpsy are
				// kept, so the request still carries the location.
				selectDate = null;
				selectCity = null;
				tvSelectAddr.setText("选择地址");
				tvSelectTime.setText("选择时间");
				showLoading();
				getNearOrders();
		}
	}

	/**
	 * 百度定位
	 * @param flag
	 * @param listener
	 */
	private void getLocationInfo(int flag, MyLocationListener listener) {
        String[] permArrays = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
        };

        // Location is started only when the location and phone-state permissions are granted; 1110
        // is the request code passed for the permission prompt. Any exception is printed and
        // swallowed, which leaves gpsx empty, so the handler's checks end in the location error.
        if (Permission.checkPermisssion(getContext(), act, 1110, permArrays)) {
            try {
                if (mLocationClient != null) {
                    // Options are applied before starting, and start is skipped when the client is
                    // already running.
                    start(flag);
                    mLocationClient.registerLocationListener(listener);
                    mLocationClient.requestLocation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	private void start(int flag) {
		initLocation();
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		// A span of 0 asks for a single fix per request, so repeated fixes come only from explicit
		// requestLocation calls.
		option.setScanSpan(0);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the location client with the view so it does not keep running after the fragment's
		// UI is gone.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	private class MyLocationListener implements BDLocationListener {//定位结果回调
		private boolean retried;

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Location types 162 to 167 from the Baidu SDK are treated as failures and retried
			// once with the listener already registered. A second failure removes the listener.
			if (location.getLocType() >= 162 && location.getLocType() <= 167) {
				if (!retried && mLocationClient != null) {
					retried = true;
					mLocationClient.requestLocation();
				} else if (mLocationClient != null) {
					mLocationClient.unRegisterLocationListener(this);
				}
				return;
			}
			// A good fix only updates the shared coordinates; loading is left to the handler's
			// polling, which sees them on its next check.
			gpsx = location.getLongitude() + "";
			gpsy = location.getLatitude() + "";
		}
	}

	/**
	 * Each show method makes exactly one of the four panes visible (list, loading, error or empty)
	 * and hides the other three.
	 */
	public void showContent(){
		layout_empty.setVisibility(View.GONE);
		layout_loading.setVisibility(View.GONE);
		layout_error.setVisibility(View.GONE);
		ll_supplyGoods.setVisibility(View.VISIBLE);
	}

	public void showLoading(){
		layout_empty.setVisibility(View.GONE);
		layout_error.setVisibility(View.GONE);
		ll_supplyGoods.setVisibility(View.GONE);
		layout_loading.setVisibility(View.VISIBLE);
	}

	public void showError(String tip) {
		layout_empty.setVisibility(View.GONE);
		layout_loading.setVisibility(View.GONE);
		ll_supplyGoods.setVisibility(View.GONE);
		layout_error.setVisibility(View.VISIBLE);
		// A null or empty tip falls back to "网络异常".
		tv_error.setText(TextUtils.isEmpty(tip) ? "网络异常" : tip);
	}

	public void showEmpty(){
		layout_empty.setVisibility(View.VISIBLE);
		layout_loading.setVisibility(View.GONE);
		ll_supplyGoods.setVisibility(View.GONE);
		layout_error.setVisibility(View.GONE);
	}


	class OrderRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * Request type given at creation, handed back to handlerMsg with the reply data.
		 */
		private int status;
		public OrderRequestCallback(int status) {
			this.status = status;
		}
		@Override
		public void onStart() {

		}
		@Override
		public void onSuccess(String t) {
			BaseResponse baseResponse = new BaseResponse(t);
			// A false flag means the server rejected the request; its description is shown both in
			// the error pane and as a toast.
			if (baseResponse.getFlag()) {
				handlerMsg(baseResponse.getData(), status);
			} else {
				FirstFragment.this.showError(baseResponse.getDescription());
				FirstFragment.this.showToastShort(baseResponse.getDescription());
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			// Transport failures show the library's message as a toast and a fixed text in the
			// error pane.
			FirstFragment.this.showToastShort(strMsg);
			FirstFragment.this.showError("网络异常");
		}
		@Override
		public void onFinish() {

		}
	}
}
