/*
 * Shows one freight order's details to a driver, with a countdown, the distance to the order and
 * the controls for quoting or taking it. initData reads the intent extras and calls getOrder,
 * which picks one of three requests from from_status; each reply goes through ConnectServer to
 * doSucess or doFail, keyed by a CallBackType value. A successful fetch stores the order's
 * coordinates, fills the screen through iniOrder (which starts MyTimerUtil and calls setActivity),
 * then posts handler message 1. That message starts a one-shot location request, whose listener
 * posts message 2 to redraw the distance label. Pressing the confirm button opens a login dialog;
 * a successful login restarts the home screen and an order screen instead of sending any
 * acceptance from here.
 */
package cn.wl01.car.module.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wl01.car.HomeActivity;
import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.CommentCfgRequest;
import cn.wl01.car.common.http.request.FailOrderDetailRequest;
import cn.wl01.car.common.http.request.LoginRequest;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.KeyBoardUtils;
import cn.wl01.car.common.util.RegexUtil;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.util.SystemUtils;
import cn.wl01.car.common.util.TimerUtil;
import cn.wl01.car.common.util.date.DateUtil;
import cn.wl01.car.common.widget.OrderAddressView;
import cn.wl01.car.common.widget.dialog.LoginDialog;
import cn.wl01.car.db.dao.SavaFillMsgDao;
import cn.wl01.car.engine.BaseInfoManager;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.OrderAddress;
import cn.wl01.car.entity.OrderCharge;
import cn.wl01.car.entity.OrderInfo;
import cn.wl01.car.entity.UserInfo;
import cn.wl01.car.module.goodowner.GoodOwnerActivity;
import cn.wl01.car.module.person.ModPwdActivity;
import cn.wl01.car.module.person.RegisterNewActivity;
import cn.wl01.car.module.setting.AgreementCredibilityActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.brimerio.ghy.vhc.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Screen state is kept in fields shared by the network callbacks, the countdown timer and the
 * location listener, so each render step reads whatever the last reply stored.
 */
public class Order2Activity extends BaseActivity {

	private LinearLayout agent_layout;
	private TextView agent_name;

	/**
	 * 运单号及基本信息Layout项
	 */
	private TextView tv_runorder_no; // 运单号
	private TextView tv_mileage_txt; // 里程
	private TextView tv_runorder_goods_cargo; // 货款

	private TextView tv_order_from, tv_order_to, tv_weight_volumn,
			tv_runorder_goods, tv_runorder_car, tv_runorder_des;
	private TextView tv_cancel_time;

	/**
	 * 推荐货源...............................................................................
	 */
	private LinearLayout fl_order_operate;
	private TextView tv_order_bar_title; // 距离

	private RelativeLayout rl_order_ok; // 可报价状态布局
	private Button btn_ok; // 确定按钮
	private Button btn_refuse; // 拒绝按钮

	private EditText edt_price; // 报价
	private TextView tv_price_pre;
	private TextView tv_once_price, tv_once_price_beizhu;
	private TextView tv_tihuo_time, tv_songhuo_time;

	/**
	 * 查询货源...............................................................................
	 */
	private RatingBar rtb_tv_goodowner_lv;

	/**
	 * 不可报价状态布局
	 */
	private RelativeLayout rl_order_cancel; // 取消运单布局
	private TextView tv_beizhu; // 备注
	private TextView tv_price; // 报价
	private Button btn_cancel; // 取消运单

	private TextView tv_order_state; // 运单状态
	private TextView tv_detail_no;
	private RelativeLayout rl_order_miss; // 运单结束状态布局
	private TextView tv_miss_price; // 价格文字

	/**
	 * 流转起点终点站布局
	 */
	private OrderAddressView view_tihuo;
	private OrderAddressView view_shouhuo;

	/**
	 * 货主信息及费用布局
	 */
	private TextView tv_goodowner_name;// 货主名称
	private LinearLayout order_protocol; // 电子协议

	private LinearLayout view_order_fee; // 运费详情sh
	private LinearLayout view_pay;

	private LinearLayout view_pay_pre; // 预付详情sh
	private LinearLayout view_pay_aft; // 结付详情sh

	private TextView tv_runorder_daoshou_title; // 费用到手title
	private TextView tv_runorder_daoshou; // 费用到手

	private TextView tv_hidePay; // 详情

	private TextView tv_pre_charge; // 预付
	private TextView tv_pre_charge_mx;
	private TextView tv_aft_charge; // 结付
	private TextView tv_aft_charge_mx;

	private TextView three_protocol; // 电子协议
	/**
	 * Driver position written by MyLocationListener and read by setGpsOrder; stays 0.0 until the
	 * first usable fix arrives.
	 */
	private double latitude; // 本地实时纬度
	private double longitude; // 本地实时经度

	/** 订单的经纬度 */

	private double gpsx, gpsy;

	/** 倒计时提示 */
	private TextView time_out;

	public LocationClient mLocationClient;

	/** Activity&Dialog...........................................................*/
	private LoginDialog login_dialog;
	/**
	 * Failed-attempt count parsed from the login reply's data on code 1006; createDialog shows 5
	 * minus this as the attempts left.
	 */
	private int passwordErrorNum;

	/** Vars.......................................................................*/
	private int activity_type = 1; // 1，系统推荐货源，竞价；2，抢单，固定价格
	private String order_id = "";
	/**
	 * Only 0 lets setActivity show the quoting controls; any other value sends it to
	 * setOrderState(3), which renders the closed or missed layout.
	 */
	private int price_status = 0; // 0未竞价，1已竞价，超时，2，出错
	/**
	 * Chooses the request in getOrder (2 nearby, 3 missed, anything else the vehicle's own order)
	 * and is compared numerically with both ComeFrom and PlaceArea constants, whose values line up
	 * (1 to 4).
	 */
	private int from_status = 0; // 1，推荐货源；2，附近的货源；3，未接货源
	/**
	 * Read from the same "status" extra as price_status but with default 0 instead of 1; used only
	 * to pick the missed-order footer text.
	 */
	private int miss_order_state = 0;
	/**
	 * Starts as an empty OrderInfo so the timer and click handlers have an object to read before
	 * the fetch completes; iniOrder replaces it with each non-null order it renders.
	 */
	private OrderInfo order_info = new OrderInfo();

	private ArrayList<View> contact_views = new ArrayList<View>();
	/** 用于判断是否重新登陆用 */
	private String use_id = "";
	/** 账号未注册 */
	private final int ACCOUNT_ERROR = 1;
	/** 密码错误 */
	private final int PASSWORD_ERROR = 2;

	private MyTimerUtil timer;
	/**
	 * When false, iniOrder hides the shipper row and the whole operation bar, so no quoting UI
	 * appears.
	 */
	private boolean isOptPrice = true;// 控制司机端不显示报价组件

	/**
	 * Created on the main thread, so both messages run there: 1 starts a location lookup after an
	 * order is shown, 2 recomputes the distance text once coordinates are stored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getLocationInfo(0, new MyLocationListener());
			} else if (msg.what == 2) {
				setGpsOrder();
			}

		};
	};

	/**
	 * The LocationClient is built here so getLocationInfo has a client to configure later;
	 * onDestroy stops it if it was started.
	 */
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order);

		mLocationClient = new LocationClient(this);
	}

	/**
	 * Binds every view once and routes most taps to onClick; the views must exist before initData
	 * triggers getOrder and its rendering.
	 */
	@Override
	public void initUI() {
		agent_layout = (LinearLayout) findViewById(R.id.agent_layout);
		agent_name = (TextView) findViewById(R.id.agent_name);
		tv_runorder_no = (TextView) findViewById(R.id.tv_runorder_no);
		tv_mileage_txt = (TextView) findViewById(R.id.tv_mileage_txt);
		this.tv_runorder_goods_cargo = (TextView) findViewById(R.id.tv_runorder_goods_cargo);

		fl_order_operate = (LinearLayout) findViewById(R.id.fl_order_operate);

		tv_order_bar_title = (TextView) findViewById(R.id.tv_order_bar_title);
		time_out = (TextView) findViewById(R.id.tv_title_time);

		tv_order_from = (TextView) findViewById(R.id.tv_order_from);
		tv_order_to = (TextView) findViewById(R.id.tv_order_to);

		tv_weight_volumn = (TextView) findViewById(R.id.tv_weight_volumn);
		tv_runorder_goods = (TextView) findViewById(R.id.tv_runorder_goods);

		rl_order_ok = (RelativeLayout) findViewById(R.id.rl_order_ok);
		btn_refuse = (Button) findViewById(R.id.btn_refuse);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		edt_price = (EditText) findViewById(R.id.edt_price);
		tv_price_pre = (TextView) findViewById(R.id.tv_price_pre);
		tv_once_price = (TextView) findViewById(R.id.tv_once_price);
		tv_once_price_beizhu = (TextView) findViewById(R.id.tv_once_price_beizhu);
		tv_cancel_time = (TextView) findViewById(R.id.tv_cancel_time);

		rtb_tv_goodowner_lv = (RatingBar) findViewById(R.id.rtb_tv_goodowner_lv);

		rl_order_cancel = (RelativeLayout) findViewById(R.id.rl_order_cancel);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		rl_order_miss = (RelativeLayout) findViewById(R.id.rl_order_miss);
		tv_miss_price = (TextView) findViewById(R.id.tv_miss_price);
		tv_detail_no = (TextView) findViewById(R.id.tv_detail_no);

		tv_runorder_car = (TextView) findViewById(R.id.tv_runorder_car);
		tv_runorder_des = (TextView) findViewById(R.id.tv_runorder_des);

		view_tihuo = (OrderAddressView) this.findViewById(R.id.view_tihuo);
		view_shouhuo = (OrderAddressView) this.findViewById(R.id.view_shouhuo);

		tv_goodowner_name = (TextView) findViewById(R.id.tv_goodowner_name);
		tv_tihuo_time = (TextView) findViewById(R.id.tv_tihuo_time);
		tv_songhuo_time = (TextView) findViewById(R.id.tv_songhuo_time);
		order_protocol = (LinearLayout) findViewById(R.id.order_protocol);

		view_order_fee = (LinearLayout) findViewById(R.id.view_order_fee);
		view_pay = (LinearLayout) findViewById(R.id.view_pay);
		view_pay_pre = (LinearLayout) findViewById(R.id.view_pay_pre);
		view_pay_aft = (LinearLayout) findViewById(R.id.view_pay_aft);

		tv_runorder_daoshou_title = (TextView) findViewById(R.id.tv_runorder_daoshou_title);
		tv_runorder_daoshou = (TextView) findViewById(R.id.tv_runorder_daoshou);

		this.tv_hidePay = (TextView) findViewById(R.id.tv_hidePay);

		this.tv_pre_charge = (TextView) findViewById(R.id.tv_pre_charge);
		this.tv_pre_charge_mx = (TextView) findViewById(R.id.tv_pre_charge_mx);
		this.tv_aft_charge = (TextView) findViewById(R.id.tv_aft_charge);
		this.tv_aft_charge_mx = (TextView) findViewById(R.id.tv_aft_charge_mx);

		three_protocol = (TextView) findViewById(R.id.three_protocol);
		tv_hidePay.setOnClickListener(this);
		three_protocol.setOnClickListener(this);

		TextView tv_safe_msg = (TextView) findViewById(R.id.tv_safe_msg);
		tv_safe_msg.setText(getString(R.string.safe_msg));

		findViewById(R.id.layout_error).setOnClickListener(this);

		/** 取消当期活动 */
		findViewById(R.id.btn_title_bar_cancel).setOnClickListener(this);
		/** 查看货主信息 */
		findViewById(R.id.view_goodowner).setOnClickListener(this);
		// 关闭运单
		btn_refuse.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		btn_ok.setOnClickListener(this);
		findViewById(R.id.btn_title_bar_save).setOnClickListener(this);

		// Returning false leaves the touch unconsumed, so children still get it; any touch on the
		// content hides the keyboard opened for the price field.
		findViewById(R.id.layout_msg).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						KeyBoardUtils.closeKeybord(edt_price,
								IActivityManager.getCurrentAct());
						return false;
					}
				});
	}

	@Override
	public void initData() {

		// Keeps the keyboard closed on entry and lets the layout resize when it opens for the
		// price field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


		// The rating bar gets one star per entry in the cached comment configuration; with no
		// configuration it keeps its layout default.
		CommentCfgRequest.CommentCfgs cfgs = BaseInfoManager.getCommentCfg(this);
		if (cfgs != null) {
			List<CommentCfgRequest.CommentCfg> cfg = cfgs.getV2S();
			if (cfg != null) {
				rtb_tv_goodowner_lv.setNumStars(cfg.size());
			}
		}

		Bundle bdata = getIntent().getExtras();

		if (bdata != null) {
			order_id = bdata.getString("orderid");
			// Missing extras default price_status to 1 (closed layout) and from_status to 1
			// (recommended order).
			price_status = bdata.getInt("status", 1);
			from_status = bdata.getInt("orderfrom", 1);

			miss_order_state = bdata.getInt("status");

			isOptPrice = bdata.getBoolean("is_opt_price", true);
		}
		use_id = "";
		// Left button goes to registration; right button runs logining with the entered car number
		// and password.
		login_dialog = new LoginDialog(this);
		login_dialog.setBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login_dialog.dismiss();
				startActivity(RegisterNewActivity.class);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logining();
			}
		});

		getOrder();
	}

	/**
	 * logining 登陆
	 */
	private void logining() {
		String userName = login_dialog.getCarNo();
		String password = login_dialog.getPassword().trim();
		// 车牌号格式：一个汉字 + 一个字母 + 五位字母或数字
		if (!RegexUtil.Validate("^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z0-9]{5}$", userName)) {
			showToastLong(getString(R.string.login_error_carno));
		} else if (TextUtils.isEmpty(password)) {
			showToastLong(getString(R.string.please_input_password));
		} else {
			// Client info sent with the login: local address, "OS version;device model" and the
			// app version name.
			LoginRequest reuqest = new LoginRequest(userName, password,
					SystemUtils.getLocalAddress(), SystemUtils.getOSVersion()
							+ ";" + SystemUtils.getDeviceModel(),
					SystemUtils.getVersionName(this));
			ClientAPI.requestAPIServer(this, reuqest.getMap(),
					new LoginHttpRequestCallback());
		}
	}

	/**
	 * 登陆回调
	 */
	class LoginHttpRequestCallback implements
			ClientAPIAbstract.MyHttpRequestCallback {

		public void onStart() {
			popDialog.show(IActivityManager.getCurrentAct());
		}

		public void onFinish() {
			popDialog.hide();
		}

		/**
		 * Success needs both flag true and code 200; anything thrown while parsing, including a
		 * non-numeric 1006 count, ends in an exception toast.
		 */
		public void onSuccess(String response) {
			try {
				BaseResponse userResponse = new BaseResponse(response);
				if (userResponse.getFlag()) {
					if (userResponse.getCode() == 200) {
						UserInfo info = userResponse.getObj(UserInfo.class);
						MyUserManager.getInstance(Order2Activity.this).setLoginUserInfo(info);
						kvUser.setVhcId(info.getVhcId());// 设置车辆ID
						kvUser.saveCarNo(login_dialog.getCarNo());// 保存登陆车牌号

						Bundle data = new Bundle();
						data.putString("orderid", order_id);
						data.putInt("status", 0);
						data.putInt("orderfrom", 2);
						// Clears the whole activity stack, then reopens home and an order screen
						// for the same order as a nearby order (orderfrom 2) with status 0, so the
						// new screen shows the quoting controls.
						iActManage.finishAll();
						startActivity(HomeActivity.class);
						startActivity(OrderActivity.class, data);
						showToastShort("登录成功");
						login_dialog.dismiss();
					} else {
						showToastShort(userResponse.getDescription());
					}
				} else {
					// Error routing by code: 1005 opens the register prompt; 1006 uses the count,
					// e.g. 2 toasts, 4 opens the dialog with 1 attempt left, 6 toasts the server
					// text; other codes toast the server text.
					if (userResponse.getCode() == 1005) {
						createDialog(ACCOUNT_ERROR);
					} else if (userResponse.getCode() == 1006) {
						passwordErrorNum = Integer.parseInt(userResponse
								.getData());
						if (passwordErrorNum < 3) {
							showToastLong(getString(R.string.password_error));
						} else if (passwordErrorNum >= 3 && passwordErrorNum <= 5) {
							createDialog(PASSWORD_ERROR);
						} else {
							showToastLong(userResponse.getDescription());
						}
					} else if (userResponse.getCode() == 1007) {
						showToastLong(userResponse.getDescription());
					} else {
						showToastLong(userResponse.getDescription());
					}
				}
			} catch (Exception e) {
				showToastLong("Exception" + e.getMessage());

			}
		}

		public void onFailure(int code, String msg) {
			showToastLong(msg);
		}
	}

	/**
	 * 获取订单详情
	 */
	private void getOrder() {
		// All three branches reply through ConnectServer with CALL_BACK_GET, so every fetch ends
		// in doSucess or doFail with that type; the layout_error tap calls this again to retry.
		HashMap<String, Object> parMap = new HashMap<String, Object>();

		// 此处要做id判断

		parMap.put("id", order_id);
		if (from_status == 2) {
			ClientAPI.getNearOrder(this, parMap, new ConnectServer(
					CallBackType.CALL_BACK_GET));
		} else if (from_status == 3) {

			// Missed orders use a separate request built from the user id as a string and the
			// order id.
			FailOrderDetailRequest req = new FailOrderDetailRequest(myuser
					.getUserInfo().getUserId() + "", order_id);
			ClientAPI.requestAPIServer(this, req.getMap(), new ConnectServer(
					CallBackType.CALL_BACK_GET));

		} else {
			// Own orders also send the vehicle id of the logged-in user.
			parMap.put("vhc_id", myuser.getUserInfo().getVhcId());
			ClientAPI.getOrderMsg(this, parMap, new ConnectServer(
					CallBackType.CALL_BACK_GET));
		}

	}

	/**
	 * 显示订单信息
	 */
	private void iniOrder(OrderInfo order) {
		// Renders a fetched order into every section; the closing time minus the server's current
		// time gives the countdown span in milliseconds, so the device clock does not affect it.
		if (order != null) {
			order_info = order;
			long tem = DateUtil.getMTime(order_info.getClose_time())
					- DateUtil.getMTime(order_info.getNow_time());
			// Shipper details are offered only for a logged-in user and orders whose mode is
			// neither 5 nor 15.
			if (myuser != null && order_info.getOrdMode() != 5
					&& order_info.getOrdMode() != 15) {
				findViewById(R.id.view_goodowner).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.view_goodowner).setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(order_info.getRemark())) {
				tv_runorder_des.setVisibility(View.GONE);
			} else {
				tv_runorder_des.setVisibility(View.VISIBLE);
			}
			// 未接货源与已结束的订单不倒计时
			if (from_status != ComeFrom.ORDER_MISS
					&& from_status != ComeFrom.ORDER_FINISH) {
				timer = new MyTimerUtil(tem, 1000);
				timer.start();
			}
			// activity_type must be set before setActivity, which reads it: "SYSTE_RECO_VHC"
			// orders are bidding (type 1, amount), all others fixed price (type 2, action amount).
			if ("SYSTE_RECO_VHC".equals(order.getTransname().toUpperCase())) {
				activity_type = 1;
				setActivity(order_info.getAmount(), tem);
				btn_ok.setText(getString(R.string.order_btn_ok_price));
			} else {
				activity_type = 2;
				setActivity(order_info.getAction_Amount(), tem);
				btn_ok.setText(getString(R.string.order_btn_ok));
			}
			// Placeholder distance until the location lookup posts message 2 and setGpsOrder
			// overwrites it.
			tv_order_bar_title.setText("距您0公里");
			tv_order_from.setText(order_info.getFromcity());
			tv_order_to.setText(order_info.getTocity());
			tv_runorder_no.setText("运单号：" + order_info.getNo());
			tv_weight_volumn.setText(order_info.getGoodDecsInOrder());
			tv_detail_no.setText("运单号：" + order_info.getNo());
			tv_runorder_goods.setText(order.getGoodsDes()
					+ "  "
					+ String.format("%1$s  %2$s方/%3$s吨", order.getCargoDes(),
							order.getVolume(), order.getWeight()));
			tv_runorder_goods_cargo.setText((StringUtils.isEmpty(order
					.getCargo_value()) ? "0" : order.getCargo_value()) + "元");
			tv_mileage_txt.setText("总里程："
					+ (TextUtils.isEmpty(order_info.getMileage()) ? "0"
							: order_info.getMileage()) + "公里");
			tv_runorder_des.setText(order_info.getRemark());
			tv_runorder_car.setText(String.format(
					getString(R.string.order_text_sugest_car),
					order_info.getLength(), order_info.getBroad()));
			// The divider next to the suggested car text follows whether the formatted text is
			// empty.
			if (!StringUtils.isEmpty(tv_runorder_car.getText())) {
				findViewById(R.id.tv_runorder_car_dv).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.tv_runorder_car_dv).setVisibility(View.GONE);
			}
			if (order_info.getGoodOwner() != null) {
				tv_goodowner_name.setText(order_info.getGoodOwner().getShipperName());
				rtb_tv_goodowner_lv.setRating(order_info.getGoodOwner().getRate());
			}
			addAddressList();
			if (!isOptPrice) {
				findViewById(R.id.view_goodowner).setVisibility(View.GONE);
				fl_order_operate.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(order.getUnfit())) {
				showTiShiDialog(getString(R.string.hint), order.getUnfit());
			}
			view_order_fee.setVisibility(View.VISIBLE);
			// The take-home amount is shown only when the action amount is positive.
			if (order.getAction_Amount() > 0) {
				tv_runorder_daoshou.setText(StringUtils.formatPriceAnd(order
						.getAction_Amount()));
				tv_runorder_daoshou.setVisibility(View.VISIBLE);
			} else {
				tv_runorder_daoshou.setVisibility(View.GONE);
			}
			if (order.getCharge() != null) {
				OrderCharge tmp = order.getCharge();
				// 预付明细
				if (tmp.getPre() != null) {
					// "all" gives the header total and is then removed from the order's own map,
					// so the loop lists only the breakdown; e.g. {all=500, a=200, b=300} gives
					// "预付500：" and "a:200\r\nb:300".
					Map<String, String> m = tmp.getPre();
					tv_pre_charge.setText("预付" + m.get("all"));
					m.remove("all");
					if (m.entrySet().size() > 0) {
						tv_pre_charge.setText(tv_pre_charge.getText() + "：");
						Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
						String chargeInfo = "";
						int i = 0;
						while (it.hasNext()) {
							Map.Entry<String, String> entry = it.next();
							if (!"all".equalsIgnoreCase(entry.getKey())) {
								chargeInfo = chargeInfo + entry.getKey() + ":" + entry.getValue();
								// The counter counts every entry, so no separator follows the last
								// entry in iteration order; line order follows the map's iteration
								// order.
								if (i < m.entrySet().size() - 1) {
									chargeInfo = chargeInfo + "\r\n";
								}
							}
							i++;
						}
						tv_pre_charge_mx.setText(chargeInfo);
					} else {
						tv_pre_charge_mx.setVisibility(View.GONE);
					}
					view_pay_pre.setVisibility(View.VISIBLE);
				} else {
					view_pay_pre.setVisibility(View.GONE);
				}
				// 结付明细
				if (tmp.getAft() != null) {
					// Same scheme as the prepaid block, applied to the settlement map.
					Map<String, String> m = tmp.getAft();
					tv_aft_charge.setText("结付" + m.get("all"));
					m.remove("all");
					if (m.entrySet().size() > 0) {
						tv_aft_charge.setText(tv_aft_charge.getText() + "：");
						Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
						String chargeInfo = "";
						int i = 0;
						while (it.hasNext()) {
							Map.Entry<String, String> entry = it.next();
							if (!"all".equalsIgnoreCase(entry.getKey())) {
								chargeInfo = chargeInfo + entry.getKey() + ":" + entry.getValue();
								if (i < m.entrySet().size() - 1) {
									chargeInfo = chargeInfo + "\r\n";
								}
							}
							i++;
						}
						tv_aft_charge_mx.setText(chargeInfo);
					} else {
						tv_aft_charge_mx.setVisibility(View.GONE);
					}
					view_pay_aft.setVisibility(View.VISIBLE);
				} else {
					view_pay_aft.setVisibility(View.GONE);
				}
				if (tmp.getAll() != null) {
				}
				tv_hidePay.setVisibility(View.VISIBLE);
			} else {
				tv_hidePay.setVisibility(View.GONE);
				order_protocol.setVisibility(View.GONE);
				if ("SYSTE_RECO_VHC".equals(order.getTransname().toUpperCase())) {
					view_order_fee.setVisibility(View.GONE);
				} else if (order.getAction_Amount() <= 0) {
					view_order_fee.setVisibility(View.GONE);
				} else {
					view_order_fee.setVisibility(View.VISIBLE);
				}
			}
		}
		// The agent row is visible only when the order has a positive agent id.
		if (order.getAgent_id() > 0) {
			agent_layout.setVisibility(View.VISIBLE);
			agent_name.setText(order.getAgent_name());
		} else {
			agent_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 填充提货地址与收货地址
	 */
	private void addAddressList() {
		List<String> tihuos = new ArrayList<String>();
		List<String> shouhuos = new ArrayList<String>();
		for (OrderAddress address : order_info.getOrderAddress()) {
			if (address.getType() == 1) {
				if (TextUtils.isEmpty(tv_tihuo_time.getText())) {
					// Only the first 16 characters of the time are shown; substring throws if the
					// string is shorter.
					tv_tihuo_time.setText(address.getDeli_time().substring(0, 16));
				}
				tihuos.add(address.getRegion());
			} else {
				if (TextUtils.isEmpty(tv_songhuo_time.getText())) {
					tv_songhuo_time.setText(address.getDeli_time().substring(0, 16));
				}
				shouhuos.add(address.getRegion());
			}
		}
		view_tihuo.setContents(tihuos);
		view_shouhuo.setContents(shouhuos);
	}

	/**
	 * Splits milliseconds into day, hour, minute and second; the first division is already integer
	 * division on a long. Example: 90061000 gives "1天1小时1分1秒", while 61000 gives "1分1秒" because
	 * zero days and hours are left out and minutes and seconds always appear.
	 */
	private String formatTime(long remain) {
		String temp = "";

		double day = Math.floor(remain / (24 * 3600 * 1000));

		double hour = Math
				.floor((remain - day * 24 * 3600 * 1000) / (60 * 60 * 1000));

		double minute = Math.floor((remain - day * 24 * 3600 * 1000 - hour
				* 60 * 60 * 1000) / (1000 * 60));

		double second = Math.floor(((remain - day * 24 * 3600 * 1000 - hour
				* 60 * 60 * 1000) - (minute * 60 * 1000)) / 1000);

		if (day != 0) {
			temp = (int) day + "天";
		}

		if (hour != 0) {
			temp = temp + (int) hour + "小时";
		}

		temp = temp + (int) minute + "分" + (int) second + "秒";

		return temp;

	}

	/**
	 * Only states 1 and 2 have their own branches; every other value, such as 3, 4 or 7 from the
	 * callers, takes the default, which shows the missed panel when from_status is 3 and otherwise
	 * the finished layout.
	 */
	private void setOrderState(int type, double price, String beizhu) {
		switch (type) {
		case OrderPlaceState.ORDER_ENABLE:
			setShowArea(PlaceArea.AREA_ORDER_PRE);
			setButton(true);
			break;
		case OrderPlaceState.ORDER_ENABLE_TIMEOUT:
			setShowArea(PlaceArea.AREA_ORDER_PRE);
			setButton(false);
			time_out.setText(getString(R.string.order_thishi_timeout));
			break;
		default:
			if (from_status == PlaceArea.AREA_ORDER_MISS) {
				setShowArea(PlaceArea.AREA_ORDER_MISS);
				time_out.setText(getString(R.string.order_thishi_timeout));
				tv_miss_price.setText(order_info
						.getMissBottomText(miss_order_state));
				tv_detail_no.setVisibility(View.VISIBLE);
			} else {
				// AREA_ORDER_FINISH has no case in setShowArea, so its default hides all three
				// panels.
				setShowArea(PlaceArea.AREA_ORDER_FINISH);
				time_out.setText(getString(R.string.order_thishi_timeout));
			}
			break;
		}

	}

	/**
	 * Leaves at most one of the quote, cancel and missed panels visible, and always hides the
	 * cancel time label.
	 */
	private void setShowArea(int type) {
		tv_cancel_time.setVisibility(View.GONE);
		switch (type) {
		case PlaceArea.AREA_ORDER_PRE:
			rl_order_ok.setVisibility(View.VISIBLE);
			rl_order_cancel.setVisibility(View.GONE);
			rl_order_miss.setVisibility(View.GONE);
			break;
		case PlaceArea.AREA_ORDER_AFTER:
			rl_order_ok.setVisibility(View.GONE);
			rl_order_cancel.setVisibility(View.VISIBLE);
			rl_order_miss.setVisibility(View.GONE);
			break;
		case PlaceArea.AREA_ORDER_MISS:
			rl_order_ok.setVisibility(View.GONE);
			rl_order_cancel.setVisibility(View.GONE);
			rl_order_miss.setVisibility(View.VISIBLE);
			break;
		default:
			rl_order_ok.setVisibility(View.GONE);
			rl_order_cancel.setVisibility(View.GONE);
			rl_order_miss.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 设置报价与拒绝按钮的可用性
	 * */
	private void setButton(boolean yes) {
		// 设置拒绝按钮
		this.btn_refuse.setEnabled(yes);
		// 设置确定按钮
		this.btn_ok.setEnabled(yes);
		// The price field, both buttons and their text colours change together, so a disabled
		// state also greys the prefix and refuse label.
		edt_price.setEnabled(yes);
		if (yes) {
			edt_price.setHint(getString(R.string.order_edt_price_hint));
			tv_price_pre.setTextColor(this.getResources().getColor(
					R.color.black_333333));
			btn_refuse.setTextColor(this.getResources().getColor(
					R.color.black_585858));
		} else {
			edt_price.setHint("");
			tv_price_pre.setTextColor(this.getResources().getColor(
					R.color.grey_cfcfcf));
			btn_refuse.setTextColor(this.getResources().getColor(
					R.color.grey_cfcfcf));
		}
	}

	/**
	 * Runs from iniOrder after activity_type is set; price is shown only in the fixed-price text,
	 * and time is the countdown span used to decide whether quoting is still open.
	 */
	private void setActivity(double price, long time) {
		// 判断是否出价，以及订单状态
		if (price_status == 0) {
			// 判断是竞价还是抢单

			if (activity_type == 1) {
				// Bidding shows the price input; fixed-price orders hide it and show the remark
				// line, and the once-price text is set but its view stays hidden in both cases.
				tv_once_price.setVisibility(View.GONE);
				tv_once_price_beizhu.setVisibility(View.GONE);
				tv_price_pre.setVisibility(View.VISIBLE);
				edt_price.setVisibility(View.VISIBLE);
			} else {
				tv_once_price.setVisibility(View.GONE);
				tv_once_price_beizhu.setVisibility(View.VISIBLE);
				tv_price_pre.setVisibility(View.GONE);
				edt_price.setVisibility(View.GONE);
				tv_once_price.setText(getString(R.string.order_once_price_pre)
						+ price);

			}

			// 推荐货源,可拒绝
			if (from_status == PlaceArea.AREA_ORDER_PRE) {
				btn_refuse.setText("不感兴趣");
				if ("STOCK_VHC".equals(order_info.getDisp_type_code())) {
					btn_refuse.setVisibility(View.GONE);
				}
			} else if (from_status == 2) { // 附近的货源
				btn_refuse.setText("返回");
				btn_refuse.setVisibility(View.GONE);

				// With the refuse button gone, the confirm button's left margin is cleared in its
				// existing layout params.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn_ok
						.getLayoutParams();
				lp.leftMargin = 0;

			}
			setShowArea(PlaceArea.AREA_ORDER_PRE);
			// A server error string takes precedence over the countdown; otherwise a positive
			// remaining time enables quoting and zero or less shows the timeout text.
			if (order_info != null
					&& !TextUtils.isEmpty(order_info.getError())) {
				setButton(false);
				showToastLong(order_info.getError());
			} else if (time > 0) {
				setButton(true);
			} else {
				setButton(false);
				time_out.setText(getString(R.string.order_thishi_timeout));
			}
		} else {
			setOrderState(3, price, "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm only opens the login dialog; the order is acted on by the screen reopened after
		// a successful login.
		case R.id.btn_ok:
			login_dialog.show();
			break;
		case R.id.three_protocol:
			Bundle bundle = new Bundle();
			// The agreement screen gets the loaded order's id, or the id from the intent if no
			// order is stored.
			bundle.putString("orderid", order_info == null ? order_id : order_info.getId());
			bundle.putString("userId", String.valueOf(myuser.getUserInfo().getUserId()));
			startActivity(AgreementCredibilityActivity.class, bundle);
			break;
		case R.id.tv_hidePay: {
			// Toggles the payment details and swaps the link text between show and hide.
			if (this.view_pay.getVisibility() == View.GONE) {
				view_pay.setVisibility(View.VISIBLE);
				tv_hidePay.setText("隐藏详情");
			} else {
				view_pay.setVisibility(View.GONE);
				tv_hidePay.setText("详情");
			}
		}
			break;
		case R.id.btn_refuse:
			// 拒绝
			iActManage.finishActivity(this);
			break;
		case R.id.layout_error:
			getOrder();
			break;
		case R.id.view_goodowner:
			// 货主信息
			Bundle data = new Bundle();
			data.putInt("shipper_id", order_info.getShipperId());
			startActivity(GoodOwnerActivity.class, data);
			break;
		case R.id.tv_safe_msg:
			startActivity(AgreementCredibilityActivity.class);

			break;
		case R.id.btn_title_bar_save:
			startActivity(AgreementCredibilityActivity.class);
			break;
		case R.id.btn_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is dismissed before being reconfigured; only the right button gets a listener.
	 */
	public void showConfirmDialog(String title, String msg, String str_left,
			String str_right, android.view.View.OnClickListener rListener) {
		tish_dialog.dismiss();
		tish_dialog.setTMessage(title, msg);
		tish_dialog.setButtonLeft(str_left);
		tish_dialog.setButtonRight(str_right);
		tish_dialog.setBtnClickListener(null, rListener);
		tish_dialog.setTouchType(0);
		tish_dialog.show();
	}

	/**
	 * Handles replies that passed ConnectServer's flag and code 200 check, branching on the
	 * request's callback type.
	 */
	private void doSucess(int type, BaseResponse reobj) {
		switch (type) {
		case CallBackType.CALL_BACK_ACCESPT:
			// Boolean.valueOf is true only for "true" in any case, so a null or other data string
			// sends the reply to doFail.
			boolean yes = Boolean.valueOf(reobj.getData());
			if (yes) {
				// Fixed-price success opens the in-transit screen and closes this one; bidding
				// success stays here in state 7, which setOrderState renders through its default
				// branch.
				if (activity_type == 2) {
					showToastShort(getString(R.string.order_sucess_once));
					setOrderState(OrderPlaceState.ORDER_UNENABLE_OK_ME,
							order_info.getAction_Amount(),
							getString(R.string.order_state_ok_me));
					Bundle data = new Bundle();
					data.putString("orderid", order_id);
					startActivity(OrderTranActivity.class, data);
					iActManage.finishActivity(this);
				} else {
					showToastLong(getString(R.string.order_sucess));
					setOrderState(
							OrderPlaceState.ORDER_UNENABLE_NO_HALF,
							TextUtils.isEmpty(edt_price.getText().toString()
									.toString()) ? 0 : Float.parseFloat(edt_price.getText().toString()
											.toString()),
							getString(R.string.order_state_ok_me));
				}
			} else {
				doFail(type, reobj);
			}
			break;
		case CallBackType.CALL_BACK_RUFUSE:
			iActManage.finishActivity(this);
			break;
		case CallBackType.CALL_BACK_GET:
			OrderInfo Order = reobj.getObj(OrderInfo.class);

			// The order's coordinates are kept before rendering so setGpsOrder has them when the
			// location fix arrives.
			gpsx = Order.getGpsx();
			gpsy = Order.getGpsy();

			setNetView(true);
			iniOrder(Order);
			// Location lookup starts only after the order is rendered, so the distance label's
			// placeholder exists to overwrite.
			handler.sendEmptyMessage(1);
			break;
		case CallBackType.CALL_BACK_CONCEL:
			showToastShort("撤消报价成功");

			// Resetting the status and, for bidding, the amount lets iniOrder redraw the quoting
			// layout; the buttons are then disabled regardless of time left.
			price_status = 0;

			if (activity_type == 1) {
				order_info.setAmount(0);
			}
			iniOrder(order_info);
			setButton(false);

			break;
		}
	}

	/**
	 * Switches between the order content and the tap-to-retry error layout.
	 */
	private void setNetView(boolean yes) {
		if (yes) {
			this.findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
			this.findViewById(R.id.layout_error).setVisibility(View.GONE);
		} else {
			this.findViewById(R.id.layout_msg).setVisibility(View.GONE);
			this.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Driver position against the order's position, with gpsy as latitude and gpsx as longitude;
	 * e.g. 12345.6 m becomes 12.3456 km and prints as 12.3 after half-up rounding to one decimal.
	 */
	private void setGpsOrder() {
		LatLng pt_start = new LatLng(latitude, longitude);
		LatLng pt_end = new LatLng(gpsy, gpsx);
		// 计算两个点之间的距离，返回为double类型的以米为单位的距离值
		double distance = DistanceUtil.getDistance(pt_start, pt_end);

		BigDecimal re = new BigDecimal(distance / 1000.00);

		tv_order_bar_title.setText("距您"
				+ re.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "公里");
	}

	/**
	 * Only the fetch failure swaps in the error layout; code 1002 shows the server's message, any
	 * other fetch failure the generic one.
	 */
	private void doFail(int type, BaseResponse reobj) {
		switch (type) {
		case CallBackType.CALL_BACK_ACCESPT:
			if (reobj != null) {
				showToastShort(reobj.getDescription());
			}
			break;
		case CallBackType.CALL_BACK_RUFUSE:
			if (reobj != null) {
				showToastShort(reobj.getDescription());
			}
			break;

		case CallBackType.CALL_BACK_GET:
			setNetView(false);
			if (reobj != null && reobj.getCode() == 1002) {
				showToastShort(reobj.getDescription());
			} else {
				showToastShort(getString(R.string.order_get_failed));
			}
			break;

		case CallBackType.CALL_BACK_CONCEL:
			if (reobj != null) {
				showToastShort(reobj.getDescription());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the callback type it was built with so one callback class can serve every request
	 * kind.
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		int call_type = 0;

		public ConnectServer(int type) {
			call_type = type;
		}

		public void onStart() {
			popDialog.show(Order2Activity.this, 1);
		}

		public void onFinish() {
			popDialog.hide();
		}

		public void onSuccess(String response) {
			BaseResponse reobj = new BaseResponse(response);

			// Both the flag and code 200 are required; a true flag with another code still goes to
			// doFail.
			if (reobj.getFlag() && reobj.getCode() == 200) {
				doSucess(call_type, reobj);
			} else {
				doFail(call_type, reobj);
			}
		}

		/**
		 * Transport failures show the error layout whatever the call type.
		 */
		public void onFailure(int code, String msg) {
			setNetView(false);
			showToastLong(msg);
		}

	}

	/**
	 * Each call reapplies the options, starts the client if needed, registers the given listener
	 * and asks for one fix.
	 */
	public void getLocationInfo(int span, MyLocationListener callBack) {
		if (mLocationClient != null) {
			start(span);
			mLocationClient.registerLocationListener(callBack);
			mLocationClient.requestLocation();// 获取位置
		}
	}

	private void start(int span) {
		initLocation();
		if (!mLocationClient.isStarted())

		{
			mLocationClient.start();
		}
	}

	/**
	 * High-accuracy mode with GPS on, Baidu bd09ll coordinates and a single request rather than
	 * periodic updates.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		/*
		 * 设置定位模式： LocationMode.Battery_Saving-----低功耗模式，不会发起GPS定位，只使用网络定位；
		 * LocationMode.Device_Sensors----仅用设备(GPS)定位模式；
		 * LocationMode.Hight_Accuracy-----高精度模式，根据当前情况，自动选择最优的定位模式；
		 */
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 可选，默认gcj02，设置返回的定位结果坐标系
		/*
		 * 如果设置0及小于1000，则为1次定位请求； 如果大于1000，则为间隔请求时间，单位为毫秒；
		 */
		option.setScanSpan(0);
		option.setOpenGps(true); // 可选，默认false,设置是否使用gps
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Location types 162 through 167 trigger another request instead of an update; any
			// other type stores the coordinates and posts message 2 to refresh the distance.
			if (location != null) {
				if (location.getLocType() >= 162 && location.getLocType() <= 167) {
					getLocationInfo(0, this);
				} else {
					longitude = location.getLongitude();
					latitude = location.getLatitude();

					handler.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * ACCOUNT_ERROR offers registration; PASSWORD_ERROR offers the password change screen.
	 */
	private void createDialog(int error) {
		switch (error) {
		case ACCOUNT_ERROR:
			showConfirmDialog(getString(R.string.dlg_msg_notused),
					getString(R.string.dlg_msg_regaccount),
					new View.OnClickListener() {

						public void onClick(View v) {
							hideDialog();

							// Saved registration fields are cleared, then prefilled from the car
							// number split as first character, second character and characters 3
							// to 7, matching the 1+1+5 format checked in logining.
							String loginUserName = login_dialog.getCarNo();
							SavaFillMsgDao sdbObject = new SavaFillMsgDao(
									mApplication);
							sdbObject.delWidgets("regist");
							RegisterNewActivity.saveSData(sdbObject, login_dialog
									.getPassword(), loginUserName.substring(2,
									7), loginUserName.substring(0, 1),
									loginUserName.substring(1, 2));
							startActivity(RegisterNewActivity.class);
						}
					});
			break;
		case PASSWORD_ERROR:
			// The message's {count} becomes 5 minus the error count, e.g. 3 errors show 2.
			showConfirmDialog(getString(R.string.password_error),
					getString(R.string.dlg_password_msg_error).replace(
							"{count}", "" + (5 - passwordErrorNum)),
					new View.OnClickListener() {

						public void onClick(View v) {
							hideDialog();
							startActivity(ModPwdActivity.class);
						}
					});
			break;
		default:
			break;
		}
	}

	/** parts............................................................................*/
	private class MyTimerUtil extends TimerUtil {

		/**
		 * Built in iniOrder with the countdown span and a 1000 ms step.
		 */
		public MyTimerUtil(long totalTime, long downValue) {
			super(totalTime, downValue);
		}

		public void onTick(long remain) {
			// A quite_status of 1 picks the close-time message, anything else the accept-time
			// message, both filled with formatTime of the remaining milliseconds.
			if (order_info.getQuite_status() == 1) { // 关厢时间
				time_out.setText(getString(R.string.order_close_time).replace(
						"{count}", formatTime(remain)));
			} else { // 接单时间
				time_out.setText(getString(R.string.order_accept_time).replace(
						"{count}", formatTime(remain)));
			}
		}

		public void onFinish() {
			// When the countdown ends, quoting is disabled and the timeout text shown.
			setOrderState(OrderPlaceState.ORDER_ENABLE_TIMEOUT, 0, "");
		}
	}

	/** inner classes................................................................*/
	public interface PlaceArea {

		/**
		 * Used both as panel identifiers for setShowArea and as from_status values; 4 has no panel
		 * case and so hides all panels.
		 */
		final int AREA_ORDER_PRE = 1;
		final int AREA_ORDER_AFTER = 2;
		final int AREA_ORDER_MISS = 3;
		final int AREA_ORDER_FINISH = 4;
	}

	/**
	 * setOrderState handles only ORDER_ENABLE and ORDER_ENABLE_TIMEOUT explicitly; the other
	 * values share its default branch.
	 */
	private interface OrderPlaceState {

		final int ORDER_ENABLE = 1;
		final int ORDER_ENABLE_TIMEOUT = 2;
		final int ORDER_UNENABLE_OK_OTHER = 3;
		final int ORDER_UNENABLE_OK_ME = 4;
		final int ORDER_UNENABLE_NO = 5;
		final int ORDER_UNENABLE_NO_TIMEOUT = 6;
		final int ORDER_UNENABLE_NO_HALF = 7;
	}

	/**
	 * Values match from_status: 3 selects the missed-order request in getOrder, and both 3 and 4
	 * skip the countdown in iniOrder.
	 */
	public interface ComeFrom {

		int ORDER_RECOMMEND = 1;
		int ORDER_RESEARCH = 2;
		int ORDER_MISS = 3;
		int ORDER_FINISH = 4;
	}

	/**
	 * 接口回调类型
	 * */
	private interface CallBackType {

		// 拒绝
		final int CALL_BACK_RUFUSE = 0;
		// 接单
		final int CALL_BACK_ACCESPT = 1;
		// 获取订单
		final int CALL_BACK_GET = 2;
		// 获取排名
		final int CALL_BACK_GET_RANKING = 3;
		// 撤消。
		final int CALL_BACK_CONCEL = 4;
		// 获取最优秀
		final int CALL_BACK_GET_MAXMAN = 5;
	}

}
