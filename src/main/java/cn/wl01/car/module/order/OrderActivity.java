/*
 * Displays one freight order to a logged-in vehicle user and lets them quote a price, take it at a
 * fixed amount, refuse it, or withdraw a quote. initData reads the order id and source from the
 * intent. getOrder then fetches the order, and each server reply comes back through a
 * ConnectServer into doSucess or doFail, keyed by a CallBackType code. iniOrder fills the views,
 * starts a countdown and calls setActivity, which picks the visible action panel through
 * setShowArea or setOrderCancel. A location client runs alongside: each usable fix is stored,
 * redraws the distance to the order's coordinates, and is uploaded before a fixed-amount grab.
 * Confirmation dialogs send the user's choice to OKClicktion, which issues the next request.
 */
package cn.wl01.car.module.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wl01.car.baidu.lbs.LocationInfo;
import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.AddVhcLocRequest;
import cn.wl01.car.common.http.request.CommentCfgRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.KeyBoardUtils;
import cn.wl01.car.common.util.StringUtil;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.util.TimerUtil;
import cn.wl01.car.common.util.date.DateUtil;
import cn.wl01.car.common.widget.OrderAddressView;
import cn.wl01.car.db.sharedpreferences.KVActivitys;
import cn.wl01.car.db.sharedpreferences.KVUsers;
import cn.wl01.car.engine.BaseInfoManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.OrderAddress;
import cn.wl01.car.entity.OrderCharge;
import cn.wl01.car.entity.OrderInfo;
import cn.wl01.car.entity.VhcAccountInfo;
import cn.wl01.car.module.goodowner.GoodOwnerActivity;
import cn.wl01.car.module.setting.AgreementCredibilityActivity;
import cn.wl01.car.pay.EditBankInfoActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.brimerio.ghy.vhc.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Most fields are view handles bound in initUI. order_info, activity_type, from_status and use_id
 * are the shared state that the display and request methods read after the order has loaded.
 */
public class OrderActivity extends BaseActivity {
	private TextView time_out, three_protocol,tv_detail_1,tv_detail_2;
	/**总价格提示信息*/
	private TextView tv_beizhu,tv_mileage_txt;

	private EditText edt_price;
	private Button btn_refuse, btn_cancel, btn_ok;
	private CheckBox agreementchx;
	private TextView agreementtxt,tv_cancel_time;
	// 抢单布局
	private RelativeLayout rl_order_ok, rl_order_cancel, rl_order_miss,rl_price;
	// 派单 抢单
	private TextView tv_order_bar_title, tv_order_from, tv_order_to;
	// 单价
	private TextView tv_price_pre, tv_once_price,tv_once_price_beizhu, tv_price, tv_order_state;
	// 已错过订单
	private TextView tv_miss_price;

	// 货主编号
	private TextView tv_detail_no, tv_runorder_goods, tv_runorder_car, tv_runorder_no,tv_runorder_goods_cargo,
			tv_weight_volumn, tv_runorder_des;
	// 货主信息
	private TextView tv_goodowner_name;
	// 自定义地址栏
	private OrderAddressView view_tihuo, view_shouhuo;
	// 货主评论
	private RatingBar rtb_tv_goodowner_lv;
	// 时间
	private TextView tv_tihuo_time, tv_songhuo_time;
	private LinearLayout btn_detail_hide;
	// 类型：1：推荐2：抢单
	private int activity_type = 1;
	// 订单编号
	private String order_id = "";
	// 来自，1：首页推荐，2：实时抢单，3：错过订单
	private int from_status = 0;
	// 错过订单状态
	private int miss_order_state = 0;
	/**
	 * A fresh client replaces this one in onStart, and onDestroy stops it; getLocationInfo does
	 * nothing while it is null.
	 */
	public LocationClient mLocationClient;
	/**
	 * Starts as an empty OrderInfo so that click handlers can read it before the fetch returns.
	 * iniOrder replaces it with the server copy, and the quote-withdraw reply redraws the screen
	 * from it.
	 */
	private OrderInfo order_info = new OrderInfo();
	/**
	 * Filled from the account-info reply; its e-bank and card lines become the extra text in the
	 * confirmation dialog that DoneOrder builds.
	 */
	private VhcAccountInfo accountInfo = new VhcAccountInfo();
	// 协议
	private LinearLayout order_protocol;

	//费用
	private LinearLayout view_order_fee,view_pay,view_pay_pre,view_pay_aft,order_cost;
	//代理机构
	private LinearLayout agent_layout;
	private TextView agent_name,tv_car_net_ishide;
	//隐藏的一堆TextView
	private TextView tv_runorder_daoshou_title,tv_runorder_daoshou,tv_hidePay,tv_pre_charge,tv_pre_charge_mx,tv_aft_charge,tv_aft_charge_mx,tv_carnet_permission,tv_goods_detail;

	private ArrayList<View> contact_views = new ArrayList<View>();
	/**
	 * Set in initData from the logged-in user's numeric id as a string. Requests send it as userId
	 * or user_id, depending on the endpoint.
	 */
	private String use_id = "";
	//是否可操作报价
	private boolean isOptPrice = true;
	/**
	 * Runs location work on the thread that created the activity. A what of 1 starts a location
	 * request after the order has loaded, and a what of 2 redraws the distance once a fix has set
	 * latitude and longitude; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getLocationInfo(0, new MyLocationListener());
			}else if (msg.what == 2) {
				setGpsOrder();
			}
		}
	};
	/**
	 * Latest fix built by MyLocationListener. It stays null until the first usable fix, and until
	 * then sendLocation uploads nothing.
	 */
	private LocationInfo mLocationInfo = null;

	/**
	 * Inflates the layout and creates a first location client, which onStart later replaces with a
	 * new one.
	 */
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order);
		mLocationClient = new LocationClient(this);
	}

	/**
	 * Binds the view fields and wires most click listeners to this activity's onClick. iniOrder,
	 * setActivity and setOrderCancel write to these fields, so they must be bound before the order
	 * reply is handled.
	 */
	@Override
	public void initUI() {
		//代理机构
		agent_layout = (LinearLayout)findViewById(R.id.agent_layout);
		agent_name = (TextView) findViewById(R.id.agent_name);
		// 标题栏
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		btn_detail_hide = (LinearLayout) findViewById(R.id.btn_detail_hide);
		order_cost = (LinearLayout) findViewById(R.id.order_cost);
		tv_car_net_ishide = (TextView) findViewById(R.id.tv_car_net_ishide);
		tv_runorder_no = (TextView) findViewById(R.id.tv_runorder_no);
		tv_mileage_txt = (TextView) findViewById(R.id.tv_mileage_txt);
		tv_runorder_goods_cargo = (TextView) findViewById(R.id.tv_runorder_goods_cargo);
		fl_order_operate = (LinearLayout)findViewById(R.id.fl_order_operate);
		tv_order_bar_title = (TextView) findViewById(R.id.tv_order_bar_title);
		time_out = (TextView) findViewById(R.id.tv_title_time);
		tv_order_from = (TextView) findViewById(R.id.tv_order_from);
		tv_order_to = (TextView) findViewById(R.id.tv_order_to);
		// 订单信息
		tv_weight_volumn = (TextView) findViewById(R.id.tv_weight_volumn);
		rtb_tv_goodowner_lv = (RatingBar) findViewById(R.id.rtb_tv_goodowner_lv);
		// 抢单
		rl_order_ok = (RelativeLayout) findViewById(R.id.rl_order_ok);
		btn_refuse = (Button) findViewById(R.id.btn_refuse);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		edt_price = (EditText) findViewById(R.id.edt_price);
		tv_price_pre = (TextView) findViewById(R.id.tv_price_pre);
		tv_once_price = (TextView) findViewById(R.id.tv_once_price);
		tv_once_price_beizhu = (TextView) findViewById(R.id.tv_once_price_beizhu);
		agreementchx = (CheckBox) findViewById(R.id.agreementchx);
		//距离抢单取消
		tv_cancel_time = (TextView)findViewById(R.id.tv_cancel_time);
		agreementtxt = (TextView) findViewById(R.id.agreementtxt);
		agreementtxt.setText(Html.fromHtml("阅读诚信协议"));
		agreementtxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The underline makes the agreement text look like a link. Tapping it opens the
		// credibility agreement for the current order id; before the order loads, that id comes
		// from the empty OrderInfo the field starts with.
		agreementtxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent data = new Intent(OrderActivity.this, AgreementCredibilityActivity.class);
				data.putExtra("orderid", order_info.getId());
				startActivity(data);
			}
		});
		// 抢单失败
		rl_order_cancel = (RelativeLayout) findViewById(R.id.rl_order_cancel);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		rl_order_miss = (RelativeLayout) findViewById(R.id.rl_order_miss);
		tv_miss_price = (TextView) findViewById(R.id.tv_miss_price);
		// 货主信息
		tv_detail_no = (TextView) findViewById(R.id.tv_detail_no);
		tv_runorder_goods = (TextView) findViewById(R.id.tv_runorder_goods);
		tv_runorder_car = (TextView) findViewById(R.id.tv_runorder_car);
		tv_runorder_des = (TextView) findViewById(R.id.tv_runorder_des);
		view_tihuo = (OrderAddressView) findViewById(R.id.view_tihuo);
		view_shouhuo = (OrderAddressView) findViewById(R.id.view_shouhuo);
		tv_goodowner_name = (TextView) findViewById(R.id.tv_goodowner_name);
		tv_tihuo_time = (TextView) findViewById(R.id.tv_tihuo_time);
		tv_songhuo_time = (TextView) findViewById(R.id.tv_songhuo_time);
		TextView tv_safe_msg = (TextView) findViewById(R.id.tv_safe_msg);
		tv_safe_msg.setText(getString(R.string.safe_msg));

		// Tapping the error layout runs getOrder again, and that is how a failed load is retried.
		findViewById(R.id.layout_error).setOnClickListener(this);
		//理赔条款
		order_protocol = (LinearLayout) findViewById(R.id.order_protocol);
		view_order_fee = (LinearLayout) findViewById(R.id.view_order_fee);
		view_pay = (LinearLayout) findViewById(R.id.view_pay);
		view_pay_pre = (LinearLayout) findViewById(R.id.view_pay_pre);
		view_pay_aft = (LinearLayout) findViewById(R.id.view_pay_aft);

		tv_runorder_daoshou_title = (TextView) findViewById(R.id.tv_runorder_daoshou_title);
		tv_runorder_daoshou = (TextView) findViewById(R.id.tv_runorder_daoshou);
		tv_hidePay = (TextView) findViewById(R.id.tv_hidePay);
		tv_pre_charge = (TextView) findViewById(R.id.tv_pre_charge);
		tv_pre_charge_mx = (TextView) findViewById(R.id.tv_pre_charge_mx);
		tv_aft_charge = (TextView) findViewById(R.id.tv_aft_charge);
		tv_aft_charge_mx = (TextView) findViewById(R.id.tv_aft_charge_mx);

		three_protocol = (TextView) findViewById(R.id.three_protocol);

		tv_hidePay.setOnClickListener(this);

		three_protocol.setOnClickListener(this);
		// 标题
		findViewById(R.id.btn_title_bar_cancel).setOnClickListener(this);
		// 货主
		findViewById(R.id.view_goodowner).setOnClickListener(this);
		btn_refuse.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		// Checks the typed price on every edit; see textWatcher for the rules.
		edt_price.addTextChangedListener(new textWatcher());
		// 注意事项
		findViewById(R.id.btn_title_bar_save).setOnClickListener(this);

		// Touching the main content closes the soft keyboard over the price field. Returning false
		// lets the normal touch handling of the views underneath continue.
		findViewById(R.id.layout_msg).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				KeyBoardUtils.closeKeybord(edt_price, IActivityManager.getCurrentAct());
				return false;
			}
		});
		//多条货物信息
		agent_layout = (LinearLayout)findViewById(R.id.agent_layout);
		tv_carnet_permission = (TextView)findViewById(R.id.tv_carnet_permission);
		tv_goods_detail = (TextView)findViewById(R.id.tv_goods_detail);
		tv_detail_1 = (TextView)findViewById(R.id.tv_detail_1);
		tv_detail_2 = (TextView)findViewById(R.id.tv_detail_2);
		tv_goods_detail.setOnClickListener(this);
	}

	/**
	 * Keeps the keyboard hidden on open and sizes the owner rating bar from the comment configs.
	 * It then reads the intent extras and either sends the user to log in or starts the order
	 * fetch.
	 */
	@Override
	public void initData() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		CommentCfgRequest.CommentCfgs cfgs = BaseInfoManager.getCommentCfg(this);
		if (cfgs != null) {
			List<CommentCfgRequest.CommentCfg> cfg = cfgs.getV2S();
			if (cfg != null) {
				// The star count follows the number of configured rating levels; five configs give
				// a five-star bar.
				rtb_tv_goodowner_lv.setNumStars(cfg.size());
			}
		}
		Bundle bdata = getIntent().getExtras();
		if (bdata != null) {
			order_id = bdata.getString("orderid");
			// orderfrom defaults to ORDER_RECOMMEND when missing. It chooses the endpoint in
			// getOrder and the button layout in setActivity, and a value of ORDER_MISS suppresses
			// the countdown.
			from_status = bdata.getInt("orderfrom", ComeFrom.ORDER_RECOMMEND);
			miss_order_state = bdata.getInt("status");
			// When false, iniOrder hides the owner row and the whole action bar, so the order can
			// only be viewed.
			isOptPrice = bdata.getBoolean("is_opt_price", true);
		}
		// Without a logged-in user there is no id to send, so the activity asks for login and
		// closes instead of fetching.
		if (myuser == null || myuser.getUserInfo() == null) {
			needLogin();
			this.finish();
		} else {
			use_id = myuser.getUserInfo().getUserId()+"";
			getOrder();
		}
	}

	// 获取订单
	private void getOrder() {
		// Recommended orders use the push-order endpoint with the key userId, and all other
		// sources use getOrderMsg with user_id. Both replies are tagged CALL_BACK_GET, so a
		// successful one reaches iniOrder through doSucess.
		HashMap<String, Object> parMap = new HashMap<String, Object>();
		parMap.put("id", order_id);
		if (from_status == ComeFrom.ORDER_RECOMMEND) {
			parMap.put("userId", use_id);
			ClientAPI.getPushOrderMsg(OrderActivity.this, parMap, new ConnectServer(CallBackType.CALL_BACK_GET));
		} else {
			parMap.put("user_id", use_id);
			ClientAPI.getOrderMsg(OrderActivity.this, parMap, new ConnectServer(CallBackType.CALL_BACK_GET));
		}
	}

	// 设置订单数据
	@SuppressLint("DefaultLocale") private void iniOrder(OrderInfo order) {
		// The order is stored as order_info before any view is filled, because setActivity,
		// addAddressList and the countdown read the shared field rather than the parameter.
		if (order != null) {
			order_info = order;
			// Milliseconds left until close, measured from the server's now_time rather than the
			// device clock. A close one minute after now gives 60000; zero or less makes
			// setActivity treat the order as timed out.
			long tem = DateUtil.getMTime(order_info.getClose_time()) - DateUtil.getMTime(order_info.getNow_time());
			// The owner row is hidden for ord modes 5 and 15 and shown for any other mode.
			if(myuser != null && order_info.getOrdMode() != 5 && order_info.getOrdMode() != 15){
				findViewById(R.id.view_goodowner).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.view_goodowner).setVisibility(View.GONE);
			}
			if( TextUtils.isEmpty(order_info.getRemark())){
				tv_runorder_des.setVisibility(View.GONE);
			}else{
				tv_runorder_des.setVisibility(View.VISIBLE);
			}
			// 开启订单倒计时
			if (from_status != ComeFrom.ORDER_MISS) {
				// Missed orders get no countdown. Each call makes a new MyTimerUtil, and the timer
				// != this test in its callbacks silences any older timer that is still running.
				timer = new MyTimerUtil(tem, 1000);
				timer.start();
			}
			// The transname is upper-cased and compared with SYSTE_RECO_VHC. A match selects the
			// quote flow (type 1) priced by getAmount. Any other value, or null, selects the
			// fixed-amount flow (type 2) priced by getAction_Amount.
			if (order.getTransname() != null && "SYSTE_RECO_VHC".equals(order.getTransname().toUpperCase())) {
				activity_type = 1;
				setActivity(order_info.getAmount(), tem);
				btn_ok.setText(getString(R.string.order_btn_ok_price));
			} else {
				activity_type = 2;
				setActivity(order_info.getAction_Amount(), tem);
				btn_ok.setText(getString(R.string.order_btn_ok));
			}
			// Starts at zero kilometres; setGpsOrder overwrites it after the first usable location
			// fix.
			tv_order_bar_title.setText("距您0公里");
			tv_order_from.setText(order_info.getFromcity());
			tv_order_to.setText(order_info.getTocity());

			tv_runorder_no.setText("运单号：" + order_info.getNo());
			tv_weight_volumn.setText(order_info.getGoodDecsInOrder());
			// 货物信息
			tv_detail_no.setText("运单号：" + order_info.getNo());

			// Example: goods "Steel", cargo "Coil", volume 12 and weight 30 display as "Steel
			// Coil  12方/30吨".
			tv_runorder_goods.setText(order.getGoodsDes() + "  " + String.format("%1$s  %2$s方/%3$s吨",order.getCargoDes(),order.getVolume(),order.getWeight()));
			// An empty cargo value is shown as 0 元, and an empty mileage below is shown as 0 公里.
			tv_runorder_goods_cargo.setText((StringUtils.isEmpty(order.getCargo_value())?"0":order.getCargo_value()) + "元");
			tv_mileage_txt.setText("总里程："+(TextUtils.isEmpty(order_info.getMileage())?0:order_info.getMileage())+"公里");
			tv_runorder_des.setText(order_info.getRemark());
			tv_runorder_car.setText(String.format(getString(R.string.order_text_sugest_car), order_info.getLength(), order_info.getBroad()));
			StringBuffer sb = new StringBuffer();
			// A single goods line needs no expand link. The first line goes into tv_detail_1 and
			// the rest into tv_detail_2, which the goods-detail click toggles, with commas turned
			// into three spaces. For example, ["a,b","c,d","e"] gives "a   b" and "c   d\ne\n". At
			// least one goods entry is required.
			if(order.getGoods().size() == 1){
				tv_goods_detail.setVisibility(View.GONE);
			}
			tv_detail_1.setText(order.getGoods().get(0).replace(",", "   "));
			for (int i=1;i < order.getGoods().size();i++){
				sb.append(order.getGoods().get(i) + "\n");
			}
			tv_detail_2.setText(sb.toString().replace(",", "   "));

			// The divider after the suggested-car text is shown only when that text is non-empty.
			if(!StringUtils.isEmpty(tv_runorder_car.getText())){
				findViewById(R.id.tv_runorder_car_dv).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.tv_runorder_car_dv).setVisibility(View.GONE);
			}
			if (order_info.getGoodOwner() != null) {
				tv_goodowner_name.setText(order_info.getGoodOwner().getShipperName());
				rtb_tv_goodowner_lv.setRating(order_info.getGoodOwner().getRate());
			}
			// 提货送货点
			addAddressList();
			// In view-only mode this overrides the owner-row visibility chosen above and hides the
			// action bar.
			if(!isOptPrice){
				findViewById(R.id.view_goodowner).setVisibility(View.GONE);
				fl_order_operate.setVisibility(View.GONE);
			}
			//条件不符
			if(!TextUtils.isEmpty(order.getUnfit())){
				// The unfit text appears in a hint dialog, and the rest of the setup still runs.
				showTiShiDialog(getString(R.string.hint),order.getUnfit());
			}
			view_order_fee.setVisibility(View.VISIBLE);
			// The received-amount row is shown only when the action amount is positive.
			if(order.getAction_Amount() > 0){
				tv_runorder_daoshou.setText(StringUtils.formatPriceAnd(order.getAction_Amount()));
				tv_runorder_daoshou.setVisibility(View.VISIBLE);
			}else{
				tv_runorder_daoshou.setVisibility(View.GONE);
			}
			if (order.getCharge() != null) {
					OrderCharge tmp = order.getCharge();
					if (tmp.getPre() != null) {
							Map<String,String> m = new LinkedHashMap<String,String>(tmp.getPre());
							// The "all" entry is the prepaid total shown in the heading. It is
							// removed from a copy of the server map so that only the itemised
							// breakdown is listed below.
							tv_pre_charge.setText("预付" + m.get("all"));
							m.remove("all");
							
							// Example: a pre map of {all: 500, fuel: 300, toll: 200} gives the
							// heading "预付500：" and the detail "fuel:300\r\ntoll:200". The index i
							// counts entries so that no break follows the last one. If only "all"
							// is present, no colon is added and the detail view is hidden.
							if(m.entrySet().size() > 0){
								tv_pre_charge.setText(tv_pre_charge.getText() + "：");
								Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
								String chargeInfo = new String();
								int i = 0;
								while(it.hasNext()){
									Map.Entry<String, String> entry = it.next();
									if(!"all".equalsIgnoreCase(entry.getKey())){
										chargeInfo += entry.getKey() + ":" + entry.getValue();
										if(i < m.entrySet().size() - 1) chargeInfo += "\r\n";
									}
										
									i++;
									
								}
								tv_pre_charge_mx.setText(chargeInfo);
							}else{
								tv_pre_charge_mx.setVisibility(View.GONE);
							}
							view_pay_pre.setVisibility(View.VISIBLE);
					} else {
						view_pay_pre.setVisibility(View.GONE);
					}
					if (tmp.getAft() != null) {
							// Same layout as the prepaid block, for the settle-after charges under
							// the 结付 heading; a null map hides the whole settle-after row.
							Map<String,String> m = new LinkedHashMap<String,String>(tmp.getAft());
							tv_aft_charge.setText("结付" + m.get("all"));
							m.remove("all");
							
							if(m.entrySet().size() > 0){
								tv_aft_charge.setText(tv_aft_charge.getText() + "：");
								Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
								String chargeInfo = new String();
								int i = 0;
								while(it.hasNext()){
									Map.Entry<String, String> entry = it.next();
									if(!"all".equalsIgnoreCase(entry.getKey())){
										chargeInfo += entry.getKey() + ":" + entry.getValue();
										if(i < m.entrySet().size() - 1) chargeInfo += "\r\n";
									}	
									i++;
								}
								tv_aft_charge_mx.setText(chargeInfo);
							}else{
								tv_aft_charge_mx.setVisibility(View.GONE);
							}
							view_pay_aft.setVisibility(View.VISIBLE);
					} else {
						view_pay_aft.setVisibility(View.GONE);
					}
					if (tmp.getAll() != null) {
						
					}
					// The details toggle appears only when a charge block exists, and it expands
					// or collapses view_pay.
					tv_hidePay.setVisibility(View.VISIBLE);
			}else{
				tv_hidePay.setVisibility(View.GONE);
				order_protocol.setVisibility(View.GONE);
				// Like the check above, this one guards against a missing transname when the
				// order has no charge block.
				if(order.getTransname() != null && "SYSTE_RECO_VHC".equals(order.getTransname().toUpperCase())){
					view_order_fee.setVisibility(View.GONE);
				}else if(order.getAction_Amount() <=0){
					view_order_fee.setVisibility(View.GONE);
				}else{
					view_order_fee.setVisibility(View.VISIBLE);
				}
			}
		}
		// Agent orders with orderRight 1 show the agent name, and the comma-separated rights
		// decide what else is hidden. Orders with no agent, or with other right values, hide the
		// agent row.
		if(order.getAgent_id() > 0){//代理订单
			if(order.getOrderRight()==1){//1：有权限
				agent_layout.setVisibility(View.VISIBLE);
				agent_name.setText(order.getAgent_name());
				if(!TextUtils.isEmpty(order.getAgent_right())){
					List<String> rights = new ArrayList<String>();
					Collections.addAll(rights, order.getAgent_right().split(","));
					// Right 1 together with 5 or 6 hides the pricing controls, the cancel panel,
					// protocol and cost, and shows the car-net note. Right 1 alone hides only the
					// pricing controls and the cancel panel. Rights 5 or 6 without 0 show the
					// note. For example, "1,6" takes the first branch, "5" shows the note, and
					// "0,5" changes nothing.
					if((rights.contains("1") && rights.contains("5")) || ((rights.contains("1") && rights.contains("6")))){
						btn_detail_hide.setVisibility(View.GONE);
						tv_once_price_beizhu.setVisibility(View.GONE);
						edt_price.setVisibility(View.GONE);
						tv_price_pre.setVisibility(View.GONE);
						rl_order_cancel.setVisibility(View.GONE);
						order_protocol.setVisibility(View.GONE);
						order_cost.setVisibility(View.GONE);
						tv_car_net_ishide.setVisibility(View.VISIBLE);
					}else if(rights.contains("1")){
						btn_detail_hide.setVisibility(View.GONE);
						tv_once_price_beizhu.setVisibility(View.GONE);
						edt_price.setVisibility(View.GONE);
						tv_price_pre.setVisibility(View.GONE);
						rl_order_cancel.setVisibility(View.GONE);
					}else if(rights.contains("0") || rights.contains("5") || rights.contains("6")){
						if(!rights.contains("0")){
							tv_car_net_ishide.setVisibility(View.VISIBLE);
						}
					}
				}
			}else{
				agent_layout.setVisibility(View.GONE);
			}
		}else{
			agent_layout.setVisibility(View.GONE);
		}
		// The permission line is shown for every loaded order, whether or not it is an agent
		// order.
		tv_carnet_permission.setVisibility(View.VISIBLE);
		tv_carnet_permission.setText("该单权限："+order.getAgent_right_name());
		// orderRight 0 hides the same pricing controls and cancel panel as the rights-1 case,
		// whatever the agent settings were.
		if(order.getOrderRight()==0){
			btn_detail_hide.setVisibility(View.GONE);
			tv_once_price_beizhu.setVisibility(View.GONE);
			edt_price.setVisibility(View.GONE);
			tv_price_pre.setVisibility(View.GONE);
			rl_order_cancel.setVisibility(View.GONE);
		}

	}

	// 添加提货送货地址
	private void addAddressList() {
		// Type 1 addresses go to the pickup view and every other type to the delivery view. Each
		// time label takes the first address of its kind, cut to its first 16 characters; a
		// yyyy-MM-dd HH:mm:ss value keeps the date, hour and minute. Because a label is only set
		// while empty, a later iniOrder call keeps the earlier time. Each deli_time needs at least
		// 16 characters.
		List<String> tihuos = new ArrayList<String>();
		List<String> shouhuos = new ArrayList<String>();
		for (OrderAddress address : order_info.getOrderAddress()) {
			if (address.getType() == 1) {
				if (TextUtils.isEmpty(tv_tihuo_time.getText())) {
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
	 * 显示订单状态 rl_order_ok:可操作订单; rl_order_miss：错过订单 ;rl_order_cancel：抢单失败
	 */
	private void setShowArea(int state) {
		// Makes at most one of the three panels visible: ok for pricing, cancel for after a quote,
		// or miss. AREA_ORDER_HIDES hides all three, and unknown values change nothing.
		if (state == PlaceArea.AREA_ORDER_PRE) {
			rl_order_ok.setVisibility(View.VISIBLE);
			rl_order_cancel.setVisibility(View.GONE);
			rl_order_miss.setVisibility(View.GONE);
			if(activity_type == 1){
				if(!TextUtils.isEmpty(order_info.getCancelTimeRange())){
					tv_cancel_time.setVisibility(View.GONE);
				}
				tv_cancel_time.setText(order_info.getCancelTimeText(true, order_info.getCancelTimeRange()));
			}else{
				tv_cancel_time.setVisibility(View.GONE);
			}
		} else if (state == PlaceArea.AREA_ORDER_AFTER) {
			rl_order_ok.setVisibility(View.GONE);
			rl_order_cancel.setVisibility(View.VISIBLE);
			rl_order_miss.setVisibility(View.GONE);
		} else if (state == PlaceArea.AREA_ORDER_MISS) {
			rl_order_ok.setVisibility(View.GONE);
			rl_order_cancel.setVisibility(View.GONE);
			rl_order_miss.setVisibility(View.VISIBLE);
		} else if (state == PlaceArea.AREA_ORDER_HIDES) {
			rl_order_ok.setVisibility(View.GONE);
			rl_order_cancel.setVisibility(View.GONE);
			rl_order_miss.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示已错过的单子信息
	 */
	@SuppressLint("ResourceAsColor")
	private void setOrderCancel(double price, String beizhu, int state) {
		// Always switches to the cancel panel first, then fills the price, note and state line for
		// the given state. A state with no case leaves the panel's earlier text in place.
		setShowArea(PlaceArea.AREA_ORDER_AFTER);
		switch (state) {
		case OrderPlaceState.ORDER_UNENABLE_OK_OTHER:
			if (activity_type == 1) {
				// The quote flow uses the plain price template and the fixed-amount flow uses the
				// once-price template; in both, the price's string form goes through
				// StringUtil.setFormatText.
				tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, price + "")));
			} else {
				tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, price + "")));
			}
			tv_beizhu.setText(beizhu);
			tv_order_state.setText(getString(R.string.order_state_ok_other));
			tv_price.setVisibility(View.VISIBLE);
			tv_beizhu.setVisibility(View.VISIBLE);
			tv_order_state.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.GONE);
			tv_order_state.setTextColor(getResources().getColor(R.color.red_fc6165));
			tv_order_state.setTextSize(getResources().getDimension(R.dimen.pgl_dimen_14px_sp));
			break;
		case OrderPlaceState.ORDER_UNENABLE_OK_ME:
			// Reached after a successful fixed-amount grab through setOrderState(4, ...); the
			// state line turns green and the price line is hidden.
			showAllView();
			tv_beizhu.setText(String.format(getString(R.string.order_text_had_done), StringUtil.setFormatText(0, price + "")));
			tv_order_state.setText(getString(R.string.order_state_ok_me));
			tv_price.setVisibility(View.GONE);
			tv_beizhu.setVisibility(View.VISIBLE);
			tv_order_state.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.GONE);
			tv_order_state.setTextColor(getResources().getColor(R.color.green_52c641));
			tv_order_state.setTextSize(getResources().getDimension(R.dimen.pgl_dimen_14px_sp));
			break;
		case OrderPlaceState.ORDER_UNENABLE_NO:
			String wTime;
			if (activity_type == 1) {
				tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, price + "")));
				tv_beizhu.setText(order_info.getOrderBottomText(price));
			} else {
				tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, price + "")));
				tv_beizhu.setText(order_info.getOrderBottomText(price));
			}
			tv_price.setVisibility(View.VISIBLE);
			tv_beizhu.setVisibility(View.VISIBLE);
			tv_order_state.setVisibility(View.VISIBLE);
			//订单成交前取消时间
			if(order_info.getQ_lockflag()==1 || order_info.getO_lockflag()==1){
				// When either lock flag is 1, the quote cannot be withdrawn here. The cancel
				// button stays hidden, and the state line adds the cancel-time text, using the
				// exact cancel time if present and the range otherwise. Without a lock, the cancel
				// button is offered.
				if(TextUtils.isEmpty(order_info.getCancelTime())){
					wTime = order_info.getCancelTimeRange();
				}else{
					wTime = order_info.getCancelTime();
				}
				tv_order_state.setText(getString(R.string.order_state_no)+order_info.getCancelTimeText(false, wTime));
				btn_cancel.setVisibility(View.GONE);
				tv_order_state.setTextSize(getResources().getDimension(R.dimen.pgl_dimen_14px_sp));
			}else{
				tv_order_state.setText(getString(R.string.order_state_no));
				btn_cancel.setVisibility(View.VISIBLE);
			}
			tv_order_state.setTextColor(getResources().getColor(R.color.grey_999999));
			break;
			//订单成交前取消
		case OrderPlaceState.ORDER_UNENABLE_NO_HALF:
			// Reached from setActivity when the order carries an error text, and from a successful
			// quote through setOrderState(7, ...). The cancel-time wording uses the same cancel
			// time or range fallback as above.
			wTime = TextUtils.isEmpty(order_info.getCancelTime())?order_info.getCancelTimeRange():order_info.getCancelTime();
			if (activity_type == 1) {
				tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, price + "")));
				tv_beizhu.setText(order_info.getOrderBottomText(price));
			} else {
				tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, price + "")));
				tv_beizhu.setText(order_info.getOrderBottomText(price));
			}
			tv_order_state.setText(getString(R.string.order_state_no)+order_info.getCancelTimeText(false, wTime));
			tv_price.setVisibility(View.VISIBLE);
			tv_beizhu.setVisibility(View.VISIBLE);
			tv_order_state.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.GONE);
			tv_order_state.setTextColor(getResources().getColor(R.color.grey_999999));
			tv_order_state.setTextSize(getResources().getDimension(R.dimen.pgl_dimen_14px_sp));
			break;
		case OrderPlaceState.ORDER_UNENABLE_NO_TIMEOUT:
			// Timeout also overwrites the title countdown text, which MyTimerUtil would otherwise
			// refresh.
			time_out.setText(getString(R.string.order_thishi_timeout));
			tv_beizhu.setText(getString(R.string.order_thishi_timeout));
			tv_order_state.setText(getString(R.string.order_state_ok_other));
			tv_price.setVisibility(View.VISIBLE);
			tv_beizhu.setVisibility(View.VISIBLE);
			tv_order_state.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.GONE);
			tv_order_state.setTextColor(getResources().getColor(R.color.red_fc6165));
			tv_order_state.setTextSize(getResources().getDimension(R.dimen.pgl_dimen_14px_sp));
			break;
		case OrderPlaceState.ORDER_UNENABLE_UNDINED:
			if (activity_type == 1) {
				tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, price + "")));
				tv_beizhu.setText(order_info.getOrderBottomText(price));
			} else {
				tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, price + "")));
				tv_beizhu.setText(order_info.getOrderBottomText(price));
			}
			// Any other status takes its state wording from getThishi.
			tv_order_state.setText(getThishi(order_info.getQuite_status()));
			tv_price.setVisibility(View.VISIBLE);
			tv_beizhu.setVisibility(View.VISIBLE);
			tv_order_state.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.GONE);
			tv_order_state.setTextColor(getResources().getColor(R.color.grey_999999));
			tv_order_state.setTextSize(getResources().getDimension(R.dimen.pgl_dimen_14px_sp));
			break;
		}
	}

	// 报价状态提示文字
	private String getThishi(int type) {
		// Maps a quite_status code to its label. Codes without a case, including 0 and 1, give an
		// empty string.
		String temp = "";
		switch (type) {
		case -5:
			temp = "超时未报价/抢单";
			break;
		case -4:
			temp = "您已有其他运单成交";
			break;
		case -3:
			temp = "已被其他车辆成交";
			break;
		case -2:
			temp = "已取消报价";
			break;
		case -1:
			temp = "已拒绝本单";
			break;
		case 5:
			temp = "本单已由您成交";
			break;
		}
		return temp;
	}

	// 设置抢单菜单
	@SuppressLint("ResourceAsColor")
	private void setButton(boolean state) {
		// Enables or disables the refuse button, ok button and price input together, and greys the
		// related text when they are disabled. For ORDER_RESEARCH the refuse button is turned back
		// on afterwards, because there it only closes the screen.
		btn_refuse.setEnabled(state);
		btn_ok.setEnabled(state);
		edt_price.setEnabled(state);
		if (state) {
			edt_price.setHint(getString(R.string.order_edt_price_hint));
			tv_price_pre.setTextColor(getResources().getColor(R.color.black_333333));
			btn_refuse.setTextColor(getResources().getColor(R.color.black_585858));
		} else {
			edt_price.setHint("");
			tv_price_pre.setTextColor(getResources().getColor(R.color.grey_cfcfcf));
			btn_refuse.setTextColor(getResources().getColor(R.color.grey_cfcfcf));
		}
		if (from_status == ComeFrom.ORDER_RESEARCH) {
			btn_refuse.setEnabled(true);
			btn_refuse.setTextColor(getResources().getColor(R.color.black_585858));
		}
	}

	/**
	 * 处理订单状态
	 */
	private void setActivity(double price, long time) {
		// The user can still act when quite_status is 0 and the source is not the missed list (3).
		// Every other case goes to a setOrderCancel state.
		if (order_info.getQuite_status() == 0 && from_status != 3) {
			// 抢单
			if (activity_type == 1) {
				// The quote flow shows the editable price input. The fixed-amount flow hides it
				// and shows a note instead, and formats the price with two decimals; 1234.5
				// becomes "1234.50".
				tv_once_price.setVisibility(View.GONE);
				tv_once_price_beizhu.setVisibility(View.GONE);
				tv_price_pre.setVisibility(View.VISIBLE);
				edt_price.setVisibility(View.VISIBLE);
			} else {
				tv_once_price.setVisibility(View.GONE);
				tv_once_price_beizhu.setVisibility(View.VISIBLE);
				tv_price_pre.setVisibility(View.GONE);
				edt_price.setVisibility(View.GONE);

				DecimalFormat dformat=new java.text.DecimalFormat("#0.00");
				tv_once_price.setText(getString(R.string.order_once_price_pre)+dformat.format(price));
			}
			if (from_status == ComeFrom.ORDER_RECOMMEND) {
				btn_refuse.setText("不感兴趣");
				// STOCK_VHC orders opened from the recommend list have no refuse button.
				if("STOCK_VHC".equals(order_info.getDisp_type_code())){
				    btn_refuse.setVisibility(View.GONE);
				}
			} else if (from_status == ComeFrom.ORDER_RESEARCH) {
				// From research, the detail and price rows are hidden and the ok button's left
				// margin is set to zero.
				btn_detail_hide.setVisibility(View.GONE);
				rl_price.setVisibility(View.GONE);
				LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)btn_ok.getLayoutParams();
				lp.leftMargin=0;
			}
			// Users whose quote_able is 0 see no action panel at all.
			if(myuser.getUserInfo().getQuote_able() == 0){
				setShowArea(PlaceArea.AREA_ORDER_HIDES);
			}else{
				setShowArea(PlaceArea.AREA_ORDER_PRE);
			}

			// An error text disables the buttons and is shown as a toast. Otherwise, time left
			// enables them. At zero or below, only STOCK_VHC orders stay enabled; others show the
			// timeout text.
			if (order_info != null && !TextUtils.isEmpty(order_info.getError())) {
				setButton(false);
				showToastLong(order_info.getError());
			} else if (time > 0) {
				setButton(true);
			} else {
				if ("STOCK_VHC".equals(order_info.getDisp_type_code())) {
					setButton(true);
				} else {
					setButton(false);
					time_out.setText(getString(R.string.order_thishi_timeout));
				}
			}
		} else {
			// 已被抢
			if (order_info.getQuite_status() == 1 || from_status == ComeFrom.ORDER_MISS) {
				// For a quoted order (status 1) or one opened from the missed list, an error text,
				// remaining time and timeout select NO_HALF, NO and NO_TIMEOUT in that order;
				// other statuses use UNDINED.
				if (order_info != null && !TextUtils.isEmpty(order_info.getError())) {
					setOrderCancel(price, order_info.getError(), OrderPlaceState.ORDER_UNENABLE_NO_HALF);
				} else if (time > 0) {
					setOrderCancel(price, "", OrderPlaceState.ORDER_UNENABLE_NO);
				} else {
					setOrderCancel(price, "", OrderPlaceState.ORDER_UNENABLE_NO_TIMEOUT);
				}
			} else {
				setOrderCancel(price, "", OrderPlaceState.ORDER_UNENABLE_UNDINED);
			}
		}

	}

	private void showAllView() {
		for (View view : contact_views) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches clicks from the views wired in initUI. Actions that talk to the server either
	 * send a request or open a confirmation dialog whose button sends it.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_ok:
			// Without a bank card, the dialog offers to add one (right button) or to continue
			// without it (left button, which runs DoneOrder with no account text). With a card,
			// the account info is fetched first, and DoneOrder runs from that reply.
			if (order_info.getAccount() == null || TextUtils.isEmpty(order_info.getAccount().getCard_no())) {
				showConfirmDialog(getString(R.string.register_carcard_empty_dlg_title), getString(R.string.order_dlg_msg_empty_bank), getString(R.string.order_btn_later),
						getString(R.string.order_btn_immediately), new OKClicktion(OKClikeType.TYPE_NBANK_CONTINUE), new OKClicktion(OKClikeType.TYPE_ADD_BANK));
			} else {
				getAccountInfo();
			}
			break;
			//货主信誉度
		case R.id.three_protocol:
			Bundle bundle = new Bundle();
			// Falls back to order_id when order_info is null.
			bundle.putString("orderid", order_info == null ? order_id : order_info.getId());
			bundle.putString("userId", String.valueOf(myuser.getUserInfo().getUserId()));
			startActivity(AgreementCredibilityActivity.class,bundle);
			break;
		case R.id.tv_hidePay:
			// Toggles the payment detail block and switches the link text between hide and show.
			if(view_pay.getVisibility() == View.GONE){
				view_pay.setVisibility(View.VISIBLE);
				tv_hidePay.setText("隐藏详情");
			}else{
				view_pay.setVisibility(View.GONE);
				tv_hidePay.setText("详情");
			}
			break;
		case R.id.btn_refuse:
			// From research, refuse just closes the screen. From any other source, a confirmation
			// dialog comes first, and its right button sends the refuse request.
			if (from_status == ComeFrom.ORDER_RESEARCH) {
				iActManage.finishActivity(this);
			} else {
				showConfirmDialog(getString(R.string.hint), getString(R.string.order_dlg_msg_refuse), getString(R.string.order_dlg_btn_wait), getString(R.string.order_dlg_btn_continue),
						new OKClicktion(OKClikeType.TYPE_REFUSE));
			}
			break;
		case R.id.btn_cancel:
			// Withdrawing a quote starts by fetching the user's price rank. The rank chooses the
			// warning wording, and the cancel request follows only if the dialog is confirmed.
			Map<String, Object> parMap = new HashMap<String, Object>();
			parMap.put("id", order_id);
			parMap.put("userId", use_id);
			ClientAPI.getPriceRank(this, parMap, new ConnectServer(CallBackType.CALL_BACK_GET_RANKING));
			break;
		case R.id.layout_error:
			getOrder();
			break;
		case R.id.view_goodowner:
			Bundle data = new Bundle();
			data.putInt("shipper_id", order_info.getShipperId());
			startActivity(GoodOwnerActivity.class, data);
			break;
			//点击查看货物详细
		case R.id.tv_goods_detail:
			if(tv_detail_2.getVisibility() == View.GONE){
				tv_detail_2.setVisibility(View.VISIBLE);
				tv_goods_detail.setText("隐藏详情");
			}else{
				tv_detail_2.setVisibility(View.GONE);
				tv_goods_detail.setText("详情");
			}
			break;
		case R.id.tv_safe_msg:
		case R.id.btn_title_bar_save:
			startActivity(AgreementCredibilityActivity.class);
			break;
		case R.id.btn_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		}
	}

	// 完成订单
	private void DoneOrder(String msg) {
		// Builds the final confirmation before taking the order. Fixed-amount orders confirm
		// getAction_Amount directly. Quote orders first need the agreement box ticked and a price
		// that is non-empty, does not start with "." or "00", and passes checkRange2. msg is the
		// account text, or empty, and appears below the price line.
		if (activity_type == 2) {
			showConfirmDialog(getString(R.string.order_dlg_title), order_info.getGoodUpPrice(Double.valueOf(order_info.getAction_Amount())) + "\n" + msg,
					getString(R.string.order_dlg_btn_wait), getString(R.string.order_dlg_btn_continue), new OKClicktion(OKClikeType.TYPE_CONFIRM));
		} else {
			if(!agreementchx.isChecked()){
				showToastLong(getString(R.string.select_agreementcredibility));
				return;
			}
			String tprice = edt_price.getText().toString();
			if (TextUtils.isEmpty(tprice)) {
				showToastLong(getString(R.string.order_submit_empty_price));
				return;
			}
			// "0.5" passes this prefix test, but ".5" and "005" are rejected.
			if (tprice.startsWith(".") || tprice.startsWith("00")) {
				showToastLong(getString(R.string.order_submit_wrong_price));
				return;
			}
			if (!StringUtils.checkRange2(tprice)) {
				showToastLong(getString(R.string.order_submit_wrong_price));
				return;
			}
			// If parsing fails after these checks, the catch leaves price at 0.0.
			Double price = 0.0;
			try {
				price = Double.parseDouble(tprice);
			} catch (Exception e) {
			}
			showConfirmDialog(getString(R.string.order_dlg_title), order_info.getGoodUpPrice(price) + "\n" + msg, getString(R.string.order_dlg_btn_wait),
					getString(R.string.order_dlg_btn_continue), new OKClicktion(OKClikeType.TYPE_CONFIRM));
		}
	}

	/**
	 * Single-listener form: null is passed as the left listener, and the right listener carries
	 * the action. The dialog is dismissed before its text and buttons are reset, then shown again.
	 */
	private void showConfirmDialog(String title, String msg, String str_left, String str_right, View.OnClickListener rListener) {
		tish_dialog.dismiss();
		tish_dialog.setTMessage(title, msg);
		tish_dialog.setButtonLeft(str_left);
		tish_dialog.setButtonRight(str_right);
		tish_dialog.setBtnClickListener(null, rListener);
		tish_dialog.setTouchType(0);
		tish_dialog.setGravity(Gravity.CENTER);
		tish_dialog.setMainTop(0);
		tish_dialog.show();
	}

	/**
	 * Two-listener form, used where the left button also acts, as in the bank-card prompt.
	 */
	private void showConfirmDialog(String title, String msg, String str_left, String str_right, View.OnClickListener lListener, View.OnClickListener rListener) {
		tish_dialog.dismiss();
		tish_dialog.setTMessage(title, msg);
		tish_dialog.setButtonLeft(str_left);
		tish_dialog.setButtonRight(str_right);
		tish_dialog.setBtnClickListener(lListener, rListener);
		tish_dialog.setTouchType(0);
		tish_dialog.setGravity(Gravity.CENTER);
		tish_dialog.setMainTop(0);
		tish_dialog.show();
	}

	/**
	 * Handles replies whose flag was true with code 200, switching on the call type that the
	 * ConnectServer was created with.
	 */
	private void doSucess(int type, BaseResponse reobj) {
		switch (type) {
		case CallBackType.CALL_BACK_RUFUSE:// 忽略
			iActManage.finishActivity(this);
			break;
		case CallBackType.CALL_BACK_ACCESPT:// 抢单
			// The data text is parsed as a boolean, so anything other than "true" (ignoring case),
			// including null, counts as a refusal and is passed to doFail.
			boolean yes = Boolean.valueOf(reobj.getData());
			if (yes) {
				//快速抢单：
				if(activity_type == 2){
					// A fixed-amount success marks the order as taken by this user and flags the
					// push and transport lists for refresh. It then opens the transport screen for
					// this order, closes this one and broadcasts a tips refresh.
					showToastShort(getString(R.string.order_sucess_once));
					setOrderState(4,order_info.getAction_Amount(), getString(R.string.order_state_ok_me));
					new KVActivitys(this).saveRefreshPushOrder();
					new KVActivitys(this).saveRefreshTranPush();//刷新运输列表

					Bundle data = new Bundle();
					data.putString("orderid", order_id);
					startActivity(OrderTranActivity.class, data);
					iActManage.finishActivity(this);
					this.sendBroadcast(new Intent("com.brimerio.ghy.vhc.refreshtips"));
				}else{
					// A quote success sets status 1 locally and shows the quoted price in the
					// NO_HALF state (7). The price is parsed from edt_price as a float, or 0 when
					// the field is empty.
					order_info.setQuite_status(1);
					new KVActivitys(this).saveRefreshPushOrder();
					new KVActivitys(this).saveRefreshTranPush();
					showToastLong(getString(R.string.order_sucess));
					setOrderState(7,  TextUtils.isEmpty(edt_price.getText().toString().toString())?0:Float.parseFloat(edt_price.getText().toString().toString()), getString(R.string.order_state_ok_me));
				}
			} else {
				doFail(type, reobj);
			}
			break;
		case CallBackType.CALL_BACK_GET:// 获取订单信息
			// A reply with no order object shows the description and the retry layout. Otherwise
			// the order's gps coordinates are kept for setGpsOrder, and users who cannot quote get
			// a notice while the order is still open. After iniOrder, message 1 starts a location
			// request.
			OrderInfo Order = reobj.getObj(OrderInfo.class);
			if (Order == null) {
				showToastLong(reobj.getDescription());
				setNetView(false);
			} else {
				setNetView(true);
				gpsx = Order.getGpsx();
				gpsy = Order.getGpsy();
				if (myuser.getUserInfo().getQuote_able() == 0) {
					if(Order.getQuite_status() == 0){
						showToastLong(getString(R.string.order_not_trade));
					}
				}
				iniOrder(Order);
				handler.sendEmptyMessage(1);
			}
			break;
		// 显示排名
		case CallBackType.CALL_BACK_GET_RANKING:
			// The rank defaults to 10 when data is empty. Ranks 1 to 3 put the rank sentence
			// before the cancel warning: data "2" adds the prefix with 2, while "0" or "7" gives
			// only the warning.
			int no = 10;
			String tmsg;
			if (!TextUtils.isEmpty(reobj.getData())) {
				no = Integer.parseInt(reobj.getData());
			}
			if (no < 4 && no > 0) {
				tmsg = String.format(getResources().getString(R.string.order_dlg_msg_canel_pre), no + "") + getResources().getString(R.string.order_dlg_msg_canel);
			} else {
				tmsg = getResources().getString(R.string.order_dlg_msg_canel);
			}
			showConfirmDialog(getString(R.string.hint), tmsg, getString(R.string.order_dlg_btn_wait), getString(R.string.order_dlg_btn_continue),
					new OKClicktion(OKClikeType.TYPE_CONCEL));
			break;
		case CallBackType.CALL_BACK_GET_MAXMAN:
			// isDeny 0 allows the grab, so the accept request is sent with the amount typed in
			// edt_price. Any other value goes to doFail, which shows the limit.
			Permition pobject = reobj.getObj(Permition.class);
			if (pobject.getIsDeny() == 0) {
				// 回调数据
				HashMap<String, Object> parMap = new HashMap<String, Object>();
				parMap.put("orderId", order_id);
				parMap.put("amount", edt_price.getText().toString());
				parMap.put("userId", use_id);
				ClientAPI.acceptOrder(this, parMap, new ConnectServer(CallBackType.CALL_BACK_ACCESPT));
			} else {
				doFail(type, reobj);
			}
			break;
		case CallBackType.CALL_BACK_CONCEL:
			// After a withdrawal the quote flow sets the amount to zero, and the whole order is
			// redrawn, which also starts a new countdown. The cancel button and state line are
			// then overridden.
			showToastShort("撤消报价成功");
			if (activity_type == 1) {
				order_info.setAmount(0);
			}
			iniOrder(order_info);
			btn_cancel.setVisibility(View.GONE);
		    tv_order_state.setText("已撤消报价");
			break;
		case CallBackType.CALL_BACK_GET_ACCOUNT:
			// The account JSON is in data. A null parse result shows no dialog, so the grab stops
			// there.
			accountInfo = GsonUtils.fromJson(reobj.getData(), VhcAccountInfo.class);
			if (accountInfo != null) {
				DoneOrder(accountInfo.getEbank_info() + "\n" + accountInfo.getCard_info());
			}
			break;
		}
	}

	/**
	 * true shows the content and hides the error layout. false does the reverse, leaving the error
	 * layout for the user to tap and retry.
	 */
	private void setNetView(boolean state) {
		if (state) {
			findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_error).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_msg).setVisibility(View.GONE);
			findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike setNetView, false hides both layouts, so no retry target is shown. onFailure uses it
	 * for non-zero failure codes.
	 */
	private void setOrderClose(boolean state) {
		if (state) {
			findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_error).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_msg).setVisibility(View.GONE);
			findViewById(R.id.layout_error).setVisibility(View.GONE);
		}
	}

	private void setGpsOrder() {
		// LatLng takes latitude first, so the order's gpsy is used as latitude and gpsx as
		// longitude. The distance in metres is divided by 1000 and rounded half up to one decimal;
		// 12345 m shows as 12.3 公里.
		LatLng pt_start = new LatLng(latitude, longitude);
		LatLng pt_end = new LatLng(gpsy, gpsx);
		tv_order_bar_title.setText("距您"+new BigDecimal(DistanceUtil.getDistance(pt_start, pt_end)/1000).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()+"公里");
	}

	/**
	 * Shows an error toast for each call type. For CALL_BACK_GET it also shows the retry layout,
	 * and code 1002 uses the server description instead of the generic failure text.
	 */
	private void doFail(int type, BaseResponse reobj) {
		switch (type) {
		case CallBackType.CALL_BACK_RUFUSE:
			if (reobj != null) {
				showToastShort(reobj.getDescription());
			}
			break;
		case CallBackType.CALL_BACK_ACCESPT:
			if (reobj != null && reobj.getDescription() != null) {
				showToastLong(reobj.getDescription());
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
		case CallBackType.CALL_BACK_GET_RANKING:
			if (reobj != null) {
				showToastShort(reobj.getDescription());
			}
			break;
		case CallBackType.CALL_BACK_GET_MAXMAN:
			// A response without a Permition object shows the server description instead.
			Permition pobject = reobj.getObj(Permition.class);
			if (pobject != null) {
				// The limit template is filled with the reply's maxCount.
				showToastLong(String.format(this.getString(R.string.order_wrong_max), pobject.getMaxCount() + ""));
			} else if (reobj.getDescription() != null) {
				showToastLong(reobj.getDescription());
			}
			break;
		case CallBackType.CALL_BACK_CONCEL:
			if (reobj != null) {
				showToastShort(reobj.getDescription());
			}
			break;
		}
	}

	/**
	 * One instance is made per request, and call_type decides where its reply goes. onStart and
	 * onFinish show and hide the progress dialog around the request.
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		int call_type = 0;

		ConnectServer(int type) {
			call_type = type;
		}

		@Override
		public void onStart() {
			popDialog.show(OrderActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();

		}

		@Override
		public void onSuccess(String response) {
			// Success needs both the flag and code 200; a true flag with any other code still goes
			// to doFail.
			BaseResponse reobj = new BaseResponse(response);
			if (reobj.getFlag() && reobj.getCode() == 200) {
				doSucess(call_type, reobj);
			} else {
				doFail(call_type, reobj);
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// Code 0 shows the retry layout, and other codes hide both layouts. The message is
			// always shown with its code in brackets, for example "timeout(0)".
			if (code == 0) {// 网络异常
				setNetView(false);
			} else {
				setOrderClose(false);
			}
			showToastLong(msg + "(" + code + ")");
		}
	}

	/**
	 * Action behind a confirm-dialog button. It hides the dialog, then sends the request that
	 * matches the type given at construction.
	 */
	private class OKClicktion implements View.OnClickListener {
		int type = 0;

		OKClicktion(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View arg0) {
			hideDialog();
			switch (type) {
			case OKClikeType.TYPE_REFUSE:
				HashMap<String, Object> parMap = new HashMap<String, Object>();
				// Refusing sends the order's Q_Id, not order_id.
				parMap.put("id", order_info.getQ_Id());
				ClientAPI.refuseOrder(OrderActivity.this, parMap, new ConnectServer(CallBackType.CALL_BACK_RUFUSE));
				break;
			case OKClikeType.TYPE_CONFIRM: // 立即抢单
				// Fixed amount: the last fix is uploaded first, if there is one, then the accept
				// request quotes getAction_Amount. Quote flow: the grab limit is checked first,
				// and the accept request follows in the CALL_BACK_GET_MAXMAN branch of doSucess.
				if (activity_type == 2) {
					sendLocation();
					parMap = new HashMap<String, Object>();
					parMap.put("id", order_id);
					parMap.put("userId", use_id);
					parMap.put("quote", order_info.getAction_Amount());
					ClientAPI.acceptOnceOrder(OrderActivity.this, parMap, new ConnectServer(CallBackType.CALL_BACK_ACCESPT));
				} else {
					parMap = new HashMap<String, Object>();
					parMap.put("userId", use_id);
					parMap.put("orderId", order_id);
					ClientAPI.getMaxMan(OrderActivity.this, parMap, new ConnectServer(CallBackType.CALL_BACK_GET_MAXMAN));
				}
				break;
			case OKClikeType.TYPE_CONCEL:
				parMap = new HashMap<String, Object>();
				parMap.put("id", order_id);
				parMap.put("userId", use_id);
				ClientAPI.cancelOrderPrice(OrderActivity.this, parMap, new ConnectServer(CallBackType.CALL_BACK_CONCEL));
				break;
			case OKClikeType.TYPE_ADD_BANK:
				// 来自抢单
				if (TextUtils.isDigitsOnly(order_id)) {
					// saveComeFromOrder records the order id before the bank screen opens, but
					// only for ids made of digits.
					new KVActivitys(OrderActivity.this).saveComeFromOrder(Integer.parseInt(order_id));
				}
				startActivity(EditBankInfoActivity.class);
				break;
			case OKClikeType.TYPE_NBANK_CONTINUE:
				// Continuing without a card runs DoneOrder with no account text.
				DoneOrder("");
				break;
			}
		}
	}

	/**
	 * Watches the price input while it is edited. Only afterTextChanged does anything, and
	 * DoneOrder repeats the same checks before submitting.
	 */
	class textWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
			// A leading "." or "00" clears the field with a toast; clearing fires this watcher
			// again on empty text, which passes quietly. A non-empty value that fails checkRange2
			// only produces a warning and is kept.
			if (arg0.toString().startsWith(".") || arg0.toString().startsWith("00")) {
				showToastShort(getString(R.string.order_mod_wrong_input));
				edt_price.setText("");
			} else if (!StringUtils.checkRange2(arg0.toString()) && !TextUtils.isEmpty(arg0.toString())) {
				showToastShort(getString(R.string.order_mod_wrong_input_out));

			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
	}

	/**
	 * Values of the orderfrom intent extra.
	 */
	public interface ComeFrom {
		public final static int ORDER_RECOMMEND = 1;
		public final static int ORDER_RESEARCH = 2;
		public final static int ORDER_MISS = 3;
		public final static int ORDER_FINISH = 4;
	}

	/**
	 * Arguments for setShowArea.
	 */
	public interface PlaceArea {
		public final static int AREA_ORDER_PRE = 1;
		public final static int AREA_ORDER_AFTER = 2;
		public final static int AREA_ORDER_MISS = 3;
		public final static int AREA_ORDER_HIDES = 4;
	}

	/**
	 * Tags each ConnectServer so that doSucess and doFail know which request replied.
	 */
	private interface CallBackType {
		public final static int CALL_BACK_RUFUSE = 0;
		public final static int CALL_BACK_ACCESPT = 1;
		public final static int CALL_BACK_GET = 2;
		public final static int CALL_BACK_GET_RANKING = 3;
		public final static int CALL_BACK_CONCEL = 4;
		public final static int CALL_BACK_GET_MAXMAN = 5;
		public final static int CALL_BACK_GET_ACCOUNT = 6;
	}

	/**
	 * Actions that OKClicktion performs when a dialog button is clicked.
	 */
	private interface OKClikeType {
		public final static int TYPE_REFUSE = 0;
		public final static int TYPE_CONFIRM = 1;
		public final static int TYPE_CONCEL = 2;
		public final static int TYPE_ADD_BANK = 3;
		public final static int TYPE_NBANK_CONTINUE = 4;
	}

	/**
	 * Codes for setOrderState: 1 and 2 keep the pricing panel, and every other code goes to
	 * setOrderCancel under the same number.
	 */
	private interface OrderPlaceState {
		public final static int ORDER_ENABLE = 1;// 可操作
		public final static int ORDER_ENABLE_TIMEOUT = 2;// 时间到
		public final static int ORDER_UNENABLE_OK_OTHER = 3;// 已抢给别人
		public final static int ORDER_UNENABLE_OK_ME = 4;// 已抢给我
		public final static int ORDER_UNENABLE_NO = 5;// 可取消订单
		public final static int ORDER_UNENABLE_NO_TIMEOUT = 6;// 取消订单已超时
		public final static int ORDER_UNENABLE_NO_HALF = 7;//完成一半才能取消订单
		public final static int ORDER_UNENABLE_UNDINED = 8;//其他状态
	}

	/**
	 * Holds only the newest countdown; older timers compare themselves with it and stop updating
	 * the screen.
	 */
	private MyTimerUtil timer;

	private class MyTimerUtil extends TimerUtil {

		public MyTimerUtil(long totalTime, long downValue) {
			super(totalTime, downValue);
		}

		/**
		 * Refreshes the countdown text once per interval.
		 */
		@Override
		public void onTick(long remain) {
			// A countdown replaced by a newer one keeps ticking but writes nothing.
			if (timer != this) return;
			// A quoted order shows the close-time text, and others show the accept-time text; in
			// both, {count} is replaced by formatTime.
			if(order_info.getQuite_status() == 1){
				time_out.setText(getString(R.string.order_close_time).replace("{count}", formatTime(remain)));
			}else{
				time_out.setText(getString(R.string.order_accept_time).replace("{count}", formatTime(remain)));
			}
		}

		@Override
		public void onFinish() {
			if (timer != this) return;
			// At zero, the pricing panel stays but its buttons are disabled and the timeout text
			// is shown.
			setOrderState(2, 0.0, "");
		}
	}

	// 格式化时间字符串
	@SuppressLint("DefaultLocale")
	private String formatTime(long remain) {
		String temp = "";
		// Splits milliseconds into days, hours, minutes and seconds. Days and hours appear only
		// when non-zero, while minutes and seconds always appear. For example, 90061000 gives
		// "1天1小时1分1秒", and 65000 gives "0分"-free "1分5秒".
		double day = Math.floor(remain / (60 * 60 * 24 * 1000));
		double hour = Math.floor((remain - 1000 * day * 60 * 60 * 24) / (60 * 60 * 1000));
		double minute = Math.floor((remain - 1000 * day * 60 * 60 * 24 - 1000 * hour * 60 * 60) / (60 * 1000));
		double second = Math.floor((remain - 1000 * day * 60 * 60 * 24 - 1000 * hour * 60 * 60 - 1000 * minute * 60) / ((1000)));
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
	 * States 1 and 2 keep the pricing panel, enabled or timed out. Every other state goes to
	 * setOrderCancel with the price and note given.
	 */
	private void setOrderState(int order_state, double price, String beizhu) {
		switch (order_state) {
		case OrderPlaceState.ORDER_ENABLE:
			// 可操作
			setShowArea(PlaceArea.AREA_ORDER_PRE);
			setButton(true);
			break;
		case OrderPlaceState.ORDER_ENABLE_TIMEOUT:
			// 时间到
			setShowArea(PlaceArea.AREA_ORDER_PRE);
			setButton(false);
			time_out.setText(getString(R.string.order_thishi_timeout));
			break;
		default:
			// 抢单失败
			setOrderCancel(price, beizhu, order_state);
			break;
		}
	}


	// 获取账户信息
	private void getAccountInfo() {
		// The reply goes to CALL_BACK_GET_ACCOUNT, which opens DoneOrder with the account text.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ord_id", order_id);
		map.put("user_id", use_id);
		ClientAPI.GetAccountInfo(OrderActivity.this, map, new ConnectServer(CallBackType.CALL_BACK_GET_ACCOUNT));
	}

	/**
	 * Parsed by reobj.getObj from the grab-limit reply, in both doSucess and doFail.
	 */
	private class Permition {
		// 多人抢权限
		// 0:权限可用：1：不可用
		private int isDeny;
		// 最大抢单人数
		private int maxCount;

		public int getIsDeny() {
			return isDeny;
		}

		public void setIsDeny(int isDeny) {
			this.isDeny = isDeny;
		}

		public int getMaxCount() {
			return maxCount;
		}

		public void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
		}

	}

	private void sendLocation() {
		// Uploads the latest fix and ignores the reply. It returns without sending if there is no
		// fix yet, if the vehicle id is 0, or if the push id is empty.
		LocationInfo info = mLocationInfo;
		if (info == null) {
			return;
		}
		kvUser = new KVUsers(this);
		int VhcId = kvUser.getVhcId();
		String pushId = kvUser.getPushId();
		if (VhcId == 0 || TextUtils.isEmpty(pushId)) {
			return;
		}
		AddVhcLocRequest req = new AddVhcLocRequest(VhcId, pushId);
		req.setLocation(info);
		// The request is tagged with loc type "51".
		req.setLocType("51");
		ClientAPI.requestAPIServer(OrderActivity.this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String response) {

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {

			}

			@Override
			public void onFinish() {
			}
		});

	}

	/**
	 * Starts the client if needed, registers the given listener on the current client and asks for
	 * a fix.
	 */
	public void getLocationInfo(int freq, MyLocationListener callBack) {
		if (mLocationClient != null) {
			start(freq);
			mLocationClient.registerLocationListener(callBack);
			mLocationClient.requestLocation();
		}
	}

	/**
	 * Runs each time the activity becomes visible, so every start asks for a fresh fix.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// A new client is created on every start, replacing the one from createActivity. The
		// previous client is stopped first, so onDestroy only has the most recent one to stop.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(this);
		getLocationInfo(0, new MyLocationListener());
	}

	/**
	 * Options are applied on every call, and the client is started only if it is not already
	 * running.
	 */
	private void start(int freq) {
		initLocation();
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		// High-accuracy mode with GPS, bd09ll coordinates and a 10000 ms scan span, so a started
		// client keeps reporting about every ten seconds.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回百度经纬度
		option.setScanSpan(10000);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client so that location callbacks end with the activity.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * Receives fixes from the location client, stores usable ones and asks for a distance redraw.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 定位失败
				if (location.getLocType() >= 162 && location.getLocType() <= 167) {
					// Loc types 162 to 167 are treated as a failed fix, and a new request is made
					// with this same listener.
					getLocationInfo(0, this);
				} else {
					// Without a vehicle id or push id, the fix is not stored at all, so neither
					// the distance nor the upload is updated.
					kvUser = new KVUsers(OrderActivity.this);
					int VhcId = kvUser.getVhcId();
					String pushId = kvUser.getPushId();
					if (VhcId == 0 || TextUtils.isEmpty(pushId)) {
						return;
					}
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					LocationInfo info = new LocationInfo();
					info.setLocationTime(dateFormat.format(new Date()));
					info.setLatitude(location.getLatitude());
					info.setLongitude(location.getLongitude());
					info.setProvince(location.getProvince());
					info.setCity(location.getCity());
					info.setDistrict(location.getDistrict());
					info.setRadius(location.getRadius());
					info.setAddrStr(location.getAddrStr());
					// This fix is what sendLocation uploads, and the coordinates below reach
					// setGpsOrder through message 2.
					mLocationInfo = info;// 报价的时候使用
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					handler.sendEmptyMessage(2);

				}
			}
		}
	}
	//定位
	private double gpsx, gpsy, longitude, latitude;
	/**
	 * Action bar that initData's is_opt_price extra can hide in iniOrder.
	 */
	private LinearLayout fl_order_operate;
}
