/*
 * Shows the detail of one transport order to a driver and lets the driver log in to take it.
 * initData reads the order id and the status, source and quote flags from the intent, builds the
 * login dialog, then getOrder picks one of three request endpoints by source. ConnectServer routes
 * each reply to doSucess or doFail. A loaded order is rendered by iniOrder (price area, addresses,
 * fees, shipper, agent) and then posted to mHandler, which asks the Baidu location client for one
 * fix and writes the distance into the title bar. Pressing confirm opens the login dialog; a
 * successful login clears the activity stack and reopens the order from the home screen.
 */
package com.brimerio.ghy.vhc.module.order;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.FailOrderDetailRequest;
import com.brimerio.ghy.vhc.common.http.request.LoginRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.KeyBoardUtils;
import com.brimerio.ghy.vhc.common.util.NameUtils;
import com.brimerio.ghy.vhc.common.util.RegexUtil;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.SystemUtils;
import com.brimerio.ghy.vhc.common.util.date.DateUtil;
import com.brimerio.ghy.vhc.common.widget.OrderAddressView2;
import com.brimerio.ghy.vhc.common.widget.dialog.LoginDialog;
import com.brimerio.ghy.vhc.db.dao.SavaFillMsgDao;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.OrderAddress;
import com.brimerio.ghy.vhc.entity.OrderCharge;
import com.brimerio.ghy.vhc.entity.OrderInfo;
import com.brimerio.ghy.vhc.entity.UserInfo;
import com.brimerio.ghy.vhc.module.goodowner.GoodOwnerActivity;
import com.brimerio.ghy.vhc.module.person.ModPwdActivity;
import com.brimerio.ghy.vhc.module.person.RegisterNewActivity;
import com.brimerio.ghy.vhc.module.setting.AgreementCredibilityActivity;
import com.brimerio.ghy.vhc.utils.Permission;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Order2Activity extends BaseActivity {

    /**
     * 1 when the driver types a quote (system-recommended order), 2 when a fixed price is only
     * displayed. iniOrder sets it from the order's trans name; setActivity and the cancel handler
     * read it.
     */
    private int activity_type = 1;
    private String order_id = "";
    /**
     * 0 means the driver may still quote; any other value sends setActivity to the quoted/missed
     * view. It is read from the "status" extra with default 1 and reset to 0 after a successful
     * cancel.
     */
    private int price_status = 0;
    /**
     * Source of the screen, with values matching ComeFrom. In getOrder, 2 and 3 choose different
     * detail endpoints, and setActivity and setOrderState change buttons and panels by it.
     */
    private int from_status = 0;
    /**
     * Read from the same "status" extra as price_status but with default 0. A negative value makes
     * the missed-order panel show the cancelled text instead of the winner's car and price.
     */
    private int miss_order_state = 0;
    /**
     * Starts as an empty OrderInfo so onClick and addAddressList have an object before the first
     * load; iniOrder replaces it.
     */
    private OrderInfo order_info = new OrderInfo();
    private LinearLayout view_order_fee;
    private ArrayList<View> contact_views = new ArrayList<>();
    private String use_id = "";

    private TextView tv_beizhu;
    private TextView tv_runorder_no;
    private TextView tv_runorder_goods;
    private TextView tv_runorder_goods_cargo;
    private TextView tv_runorder_des;
    private TextView tv_runorder_car;
    private TextView tv_order_state;
    private TextView tv_goodowner_name;
    private RatingBar rtb_tv_goodowner_lv;
    private LinearLayout ll_one_address;
    private OrderAddressView2 orderAddressView;

    private TextView tv_mileage; //距离
    private TextView tv_start_time;//起始时间
    private TextView tv_from_address;//起始地址

    private TextView three_protocol;
    private LinearLayout view_pay;

    private TextView tv_runorder_daoshou; // 到手价

    private LinearLayout view_pay_pre;// 预付费用
    private TextView tv_pre_charge;// 预付费用
    private TextView tv_pre_charge_mx;// 预付费用

    private LinearLayout view_pay_aft;// 后付费用
    private TextView tv_aft_charge;// 后付费用
    private TextView tv_aft_charge_mx;// 后付费用

    private LinearLayout ll_order_miss;
    private LinearLayout ll_miss_car;
    private LinearLayout ll_miss_price;
    private TextView tv_miss_price;
    private TextView tv_miss_car;
    private TextView tv_miss_cancel;

    private TextView tv_miss_my_price;

    private LinearLayout agent_layout;
    private TextView agent_name;

    private EditText edt_price;

    private Button btn_refuse;
    private Button btn_ok;
    private Button btn_cancel;


    private TextView tv_goods_detail; //添加仅查看订单详情
    private LinearLayout fl_order_operate;

    /**
     * Dialog kinds for createDialog, chosen from the login reply codes 1005 and 1006.
     */
    private final int ACCOUNT_ERROR = 1;
    private final int PASSWORD_ERROR = 2;

    /**
     * From the "is_opt_price" extra, default true. When false, iniOrder hides the shipper entry
     * and the operate buttons, so the screen only shows the order.
     */
    private boolean isOptPrice = true;

    /**
     * @param amount     //金额
     * @param cancelTime //时间
     */
    private void setOrderState(int type, double amount, String cancelTime) {

        // Types 1 and 2 show the quote panel with live inputs. Any other type (setActivity passes
        // 3) shows the missed panel when the screen came from the missed list (from_status 3), and
        // otherwise hides every action panel.
        switch (type) {
            case 1:
                setShowArea(1);
                setButton(true);
                break;
            case 2:

                setShowArea(1);
                setButton(true);

                break;
            default:
                if (from_status == 3) {
                    setShowArea(3);
                    // No winning plate, or a negative miss state, means the order was cancelled
                    // rather than won by another driver, so the winner rows are hidden and the
                    // cancel text is shown.
                    if (TextUtils.isEmpty(order_info.getAction_plate()) || miss_order_state < 0) {
                        ll_miss_car.setVisibility(View.GONE);
                        ll_miss_price.setVisibility(View.GONE);
                        tv_miss_cancel.setVisibility(View.VISIBLE);
                    } else {
                        ll_miss_car.setVisibility(View.VISIBLE);
                        ll_miss_price.setVisibility(View.VISIBLE);
                        tv_miss_cancel.setVisibility(View.GONE);

                        tv_miss_car.setText(order_info.getMissCarInfo());
                        tv_miss_price.setText(order_info.getFormatActionAmount());//中标价
                    }
                    // The driver's own quote is written in both branches.
                    tv_miss_my_price.setText(order_info.getMyAmount());
                } else {
                    setShowArea(4);
                }
                break;
        }
    }

    private void setShowArea(int state) {
        // The cancel-time line is hidden on every call, whatever the state.
        tv_cancel_time.setVisibility(View.GONE);
        // State 1 shows the quote panel, 2 the cancel panel, 3 the missed panel, and any other
        // value none of them. At most one of the three is visible afterwards; the values match
        // PlaceArea.
        if (state == 1) {

            rl_order_ok.setVisibility(View.VISIBLE);
            rl_order_cancel.setVisibility(View.GONE);
            ll_order_miss.setVisibility(View.GONE);

        } else if (state == 2) {

            rl_order_ok.setVisibility(View.GONE);
            rl_order_cancel.setVisibility(View.VISIBLE);
            ll_order_miss.setVisibility(View.GONE);

        } else if (state == 3) {

            rl_order_ok.setVisibility(View.GONE);
            rl_order_cancel.setVisibility(View.GONE);
            ll_order_miss.setVisibility(View.VISIBLE);

        } else {

            rl_order_ok.setVisibility(View.GONE);
            rl_order_cancel.setVisibility(View.GONE);
            ll_order_miss.setVisibility(View.GONE);

        }
    }

    /**
     * Enables or disables refuse, confirm and the price field together. When disabled, the hint is
     * cleared and the price label and refuse text turn grey.
     */
    private void setButton(boolean state) {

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
    }

    private TextView tv_once_price;
    private TextView tv_once_price_beizhu;
    private TextView tv_price_pre;
    private TextView tv_cancel_time;

    /**
     * Lays out the price area from price_status, activity_type and from_status. iniOrder chooses
     * amount: the order amount for typed quotes, the action amount for fixed prices.
     */
    private void setActivity(double amount, long closetime) {
        if (price_status == 0) {// 可报价

            // Type 1 shows the editable price field with its label; type 2 hides both and shows
            // the remark line instead.
            if (activity_type == 1) {// 可输入报价
                tv_once_price.setVisibility(View.GONE);
                tv_once_price_beizhu.setVisibility(View.GONE);

                tv_price_pre.setVisibility(View.VISIBLE);
                edt_price.setVisibility(View.VISIBLE);
            } else {// 仅显示备注

                tv_once_price.setVisibility(View.GONE);
                tv_once_price_beizhu.setVisibility(View.VISIBLE);

                tv_price_pre.setVisibility(View.GONE);
                edt_price.setVisibility(View.GONE);

                tv_once_price.setText(getString(R.string.order_once_price_pre) + amount);

            }
            if (from_status == 1) {// 订单推荐
                btn_refuse.setText("不感兴趣");
                // Recommended orders with dispatch type STOCK_VHC get no refuse button.
                if ("STOCK_VHC".equals(order_info.getDisp_type_code())) {
                    btn_refuse.setVisibility(View.GONE);
                }
            } else if (from_status == 2) {
                btn_refuse.setText("返回");
                btn_refuse.setVisibility(View.GONE);
                // With refuse hidden, the confirm button's left margin is set to 0 so it starts at
                // the panel edge.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_ok.getLayoutParams();
                params.leftMargin = 0;
            }
            // In the quotable branch the quote panel ends visible and the inputs enabled.
            setShowArea(1);
            setButton(true);

        } else {// 已报价
            // Any non-zero price_status goes through the default branch of setOrderState.
            setOrderState(3, amount, "");
        }
    }

    @Override
    public void createActivity(Bundle bundle) {
        // Creating the location client here makes it available to getLocationInfo, which skips the
        // request when the client is null.
        setContentView(R.layout.activity_order);
        mLocationClient = new LocationClient(this);
    }

    @Override
    public void initUI() {
        agent_layout = (LinearLayout) findViewById(R.id.agent_layout);
        agent_name = (TextView) findViewById(R.id.agent_name);
        tv_runorder_no = (TextView) findViewById(R.id.tv_runorder_no);
        tv_runorder_goods_cargo = (TextView) findViewById(R.id.tv_runorder_goods_cargo); // 货物价值
        fl_order_operate = (LinearLayout) findViewById(R.id.fl_order_operate);
        tv_order_bar_title = (TextView) findViewById(R.id.tv_order_bar_title);
        tv_runorder_goods = (TextView) findViewById(R.id.tv_runorder_goods);

        ll_one_address = (LinearLayout) findViewById(R.id.ll_one_address);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time); // 装货时间
        tv_from_address = (TextView) findViewById(R.id.tv_from_address); // 装货地点
        tv_mileage = (TextView) findViewById(R.id.tv_mileage); // 运输里程
        tv_end_time = (TextView) findViewById(R.id.tv_end_time); // 送货时间
        tv_end_address = (TextView) findViewById(R.id.tv_end_address); // 送货地点

        rl_order_ok = (RelativeLayout) findViewById(R.id.rl_order_ok);
        btn_refuse = (Button) findViewById(R.id.btn_refuse);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        edt_price = (EditText) findViewById(R.id.edt_price);
        tv_price_pre = (TextView) findViewById(R.id.tv_price_pre);
        tv_once_price = (TextView) findViewById(R.id.tv_once_price);
        tv_once_price_beizhu = (TextView) findViewById(R.id.tv_once_price_beizhu);
        tv_cancel_time = (TextView) findViewById(R.id.tv_cancel_time);
        rtb_tv_goodowner_lv = (RatingBar) findViewById(R.id.rtb_tv_goodowner_lv);//等级
        rl_order_cancel = (RelativeLayout) findViewById(R.id.rl_order_cancel);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        ll_order_miss = (LinearLayout) findViewById(R.id.rl_order_miss);

        ll_miss_car = (LinearLayout) findViewById(R.id.ll_miss_car);
        ll_miss_price = (LinearLayout) findViewById(R.id.ll_miss_price);
        tv_miss_price = (TextView) findViewById(R.id.tv_miss_price);
        tv_miss_car = (TextView) findViewById(R.id.tv_miss_car);
        tv_miss_my_price = (TextView) findViewById(R.id.tv_miss_my_price);
        tv_miss_cancel = (TextView) findViewById(R.id.tv_miss_cancel);

        tv_runorder_car = (TextView) findViewById(R.id.tv_runorder_car);
        tv_runorder_des = (TextView) findViewById(R.id.tv_runorder_des);
        tv_goodowner_name = (TextView) findViewById(R.id.tv_goodowner_name);
        orderAddressView = (OrderAddressView2) findViewById(R.id.orderAddressView);
        view_order_fee = (LinearLayout) findViewById(R.id.view_order_fee);// 费用说明

        view_pay = (LinearLayout) findViewById(R.id.view_pay);// 支付明细

        view_pay_pre = (LinearLayout) findViewById(R.id.view_pay_pre);// 预付费用
        view_pay_aft = (LinearLayout) findViewById(R.id.view_pay_aft);// 后付费用


        tv_runorder_daoshou = (TextView) findViewById(R.id.tv_runorder_daoshou); // 到手价

        tv_pre_charge = (TextView) findViewById(R.id.tv_pre_charge);// 预付费用标题
        tv_pre_charge_mx = (TextView) findViewById(R.id.tv_pre_charge_mx);// 预付费用明细

        tv_aft_charge = (TextView) findViewById(R.id.tv_aft_charge);// 结付费用标题
        tv_aft_charge_mx = (TextView) findViewById(R.id.tv_aft_charge_mx);// 结付费用明细

        three_protocol = (TextView) findViewById(R.id.three_protocol);// 签订三方协议
        three_protocol.setOnClickListener(this);
        tv_goods_detail = (TextView) findViewById(R.id.tv_goods_detail);// 货物详情
        // The goods detail entry is hidden on this screen.
        tv_goods_detail.setVisibility(View.GONE);

        findViewById(R.id.layout_error).setOnClickListener(this);
        findViewById(R.id.btn_title_bar_cancel).setOnClickListener(this);
        findViewById(R.id.view_goodowner).setOnClickListener(this);


        btn_refuse.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        findViewById(R.id.btn_title_bar_save).setOnClickListener(this);

        // Any touch on the content area closes the price field's keyboard. Returning false lets
        // the touch continue to the views below.
        findViewById(R.id.layout_msg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.closeKeybord(edt_price, IActivityManager.getCurrentAct());
                return false;
            }
        });

        ll_arrow = (LinearLayout) findViewById(R.id.ll_arrow);
        iv_arrow_1 = (ImageView) findViewById(R.id.iv_arrow_1);
        iv_arrow_2 = (ImageView) findViewById(R.id.iv_arrow_2);
        ll_arrow.setOnClickListener(this);
    }


    private ImageView iv_arrow_1;
    private ImageView iv_arrow_2;
    private LinearLayout ll_arrow;
    private TextView tv_order_bar_title;
    private TextView tv_end_time;
    private TextView tv_end_address;
    private TextView tv_price;
    private RelativeLayout rl_order_ok;
    private RelativeLayout rl_order_cancel;
    public LocationClient mLocationClient;
    private LoginDialog login_dialog;
    private int passwordErrorNum;

    @Override
    public void initData() {

        // Resizes the layout for the keyboard and keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle _bundle = getIntent().getExtras();
        if (_bundle != null) {
            order_id = _bundle.getString("orderid");
            // Defaults when an extra is absent: price_status 1 (already quoted), from_status 1,
            // miss_order_state 0, isOptPrice true.
            price_status = _bundle.getInt("status", 1);
            from_status = _bundle.getInt("orderfrom", 1);
            miss_order_state = _bundle.getInt("status");
            isOptPrice = _bundle.getBoolean("is_opt_price", true);
        }

        use_id = "";
        login_dialog = new LoginDialog(this);
        // The first listener opens registration and the second runs logining; both dismiss the
        // dialog first.
        login_dialog.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_dialog.dismiss();
                startActivity(RegisterNewActivity.class);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_dialog.dismiss();
                logining();
            }
        });
        // Loads the order right away; the result comes back through ConnectServer.
        getOrder();
    }


    /**
     * Checks the plate number and password typed in the login dialog, then sends the login
     * request. On invalid input it only shows a toast and sends nothing.
     */
    private void logining() {
        String userNo = login_dialog.getCarNo();
        String userPwd = login_dialog.getPassword().trim();
        // 车牌号格式：汉字 + 字母 + 5~6位字母数字
        if (!RegexUtil.Validate("^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z0-9]{5,6}$", userNo)) {
            showToastLong(getString(R.string.login_error_carno));
            return;
        }
        // The password is trimmed before this check, so spaces alone count as empty.
        if (TextUtils.isEmpty(userPwd)) {
            showToastLong(getString(R.string.please_input_password));
            return;
        }


        // The request carries the device's local address, "OS version;model" and the app version
        // name along with the credentials.
        Map<String, Object> dto = new LoginRequest(userNo, userPwd,
                SystemUtils.getLocalAddress(), SystemUtils.getOSVersion() + ";" + SystemUtils.getDeviceModel(),
                SystemUtils.getVersionName(this)).getMap();

        ClientAPI.requestAPIServer(this, dto, new LoginHttpRequestCallback());

    }

    /**
     * Handles the login reply. It shows the progress dialog while the request runs, stores the
     * user and reopens the order on success, and turns failure codes into dialogs or toasts.
     */
    class LoginHttpRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onFailure(int code, String description) {
            showToastLong(description);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onStart() {
            popDialog.show(IActivityManager.getCurrentAct());
        }

        @Override
        public void onSuccess(String content) {

            try {

                BaseResponse bp = new BaseResponse(content);
                // Success needs both the flag and code 200. A true flag with any other code only
                // shows the description.
                if (bp.getFlag()) {
                    if (bp.getCode() == 200) {
                        UserInfo userInfo = bp.getObj(UserInfo.class);
                        MyUserManager.getInstance(Order2Activity.this).setLoginUserInfo(userInfo);
                        // The user info, vehicle id and plate are saved before the activity stack
                        // is cleared.
                        kvUser.setVhcId(userInfo.getVhcId());
                        kvUser.saveCarNo(login_dialog.getCarNo());

                        // The bundle uses the keys initData reads: status 0 (quotable) and
                        // orderfrom 2.
                        Bundle _bundle = new Bundle();
                        _bundle.putString("orderid", order_id);
                        _bundle.putInt("status", 0);
                        _bundle.putInt("orderfrom", 2);
                        // Every activity is finished first, then home and the order screen are
                        // started in that order, so the order screen is started last.
                        iActManage.finishAll();
                        startActivity(HomeActivity.class);
                        startActivity(OrderActivity.class, _bundle);

                        showToastShort("登录成功");
                        login_dialog.dismiss();
                    } else {
                        showToastShort(bp.getDescription());
                    }
                } else {

                    // Code 1005 offers registration using the typed plate and password.
                    if (bp.getCode() == 1005) {// 账号未注册
                        createDialog(ACCOUNT_ERROR);
                        return;
                    } else if (bp.getCode() == 1006) {
                        // For 1006 the data field holds the number of failed attempts; a
                        // non-number throws and ends in the catch toast. Below 3 shows a toast, 3
                        // to 5 opens the change-password dialog, and above 5 falls through to the
                        // server description.
                        passwordErrorNum = Integer.parseInt(bp.getData());

                        if (passwordErrorNum < 3) {
                            showToastLong(getString(R.string.password_error));
                            return;
                        } else if (passwordErrorNum >= 3 && passwordErrorNum <= 5) {
                            createDialog(PASSWORD_ERROR);
                            return;
                        }

                    } else if (bp.getCode() == 1007) {
                        showToastLong(bp.getDescription());
                        return;
                    }

                    // Reached for 1006 with more than 5 failures and for any code not handled
                    // above.
                    showToastLong(bp.getDescription());
                }
            } catch (Exception e) {
                // Any exception while parsing or storing is shown as a toast rather than rethrown.
                showToastLong("Exception" + e.getMessage());
            }
        }
    }


    /**
     * Chooses the detail endpoint by source. Source 2 uses the nearby-order call with only the id,
     * 3 the missed-order request with user id and order id, and any other value the order call
     * with id plus vehicle id. Every reply goes to ConnectServer with tag 2, CALL_BACK_GET.
     */
    private void getOrder() {

        HashMap<String, Object> dto = new HashMap<String, Object>();
        dto.put("id", order_id);
        if (from_status == 2) {
            ClientAPI.getNearOrder(this, dto, new ConnectServer(2));
        } else if (from_status == 3) {
            ClientAPI.requestAPIServer(this, new FailOrderDetailRequest(myuser.getUserInfo().getUserId() + "", order_id).getMap(), new ConnectServer(2));
        } else {
            dto.put("vhc_id", myuser.getUserInfo().getVhcId());
            ClientAPI.getOrderMsg(this, dto, new ConnectServer(2));
        }
    }

    /**
     * Renders a loaded order into every section and keeps it in order_info. It is called again
     * after a quote is cancelled.
     */
    private void iniOrder(OrderInfo _orderInfo) {

        if (_orderInfo != null) {

            order_info = _orderInfo;
            // Milliseconds from the server's now time to the close time, passed on to setActivity.
            long closetime = DateUtil.getMTime(order_info.getClose_time()) - DateUtil.getMTime(order_info.getNow_time());


            // The shipper entry is shown only when a user manager is present and the order mode is
            // not 5 or 15; isOptPrice can hide it again below.
            if (myuser != null && order_info.getOrdMode() != 5 && order_info.getOrdMode() != 15) {
                findViewById(R.id.view_goodowner).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.view_goodowner).setVisibility(View.GONE);
            }

            String remark = order_info.getRemark();
            if (TextUtils.isEmpty(remark)) {
                tv_runorder_des.setVisibility(View.GONE);
            } else {
                tv_runorder_des.setVisibility(View.VISIBLE);
            }

            // Trans name SYSTE_RECO_VHC, compared after upper-casing, selects a typed quote on the
            // order amount. Any other name selects a fixed price on the action amount, with a
            // different confirm label.
            if ("SYSTE_RECO_VHC".equals(_orderInfo.getTransname().toUpperCase())) {
                activity_type = 1;
                setActivity(order_info.getAmount(), closetime);
                btn_ok.setText(getString(R.string.order_btn_ok_price));
            } else {
                activity_type = 2;
                setActivity(order_info.getAction_Amount(), closetime);
                btn_ok.setText(getString(R.string.order_btn_ok));
            }


            // Placeholder distance until setGpsOrder replaces it after a location fix.
            tv_order_bar_title.setText("距您0公里");
            tv_runorder_no.setText(order_info.getNo());
            // For example, goods "A", cargo "B", volume 3 and weight 2 give "A  B  3方/2吨".
            tv_runorder_goods.setText(_orderInfo.getGoodsDes() + "  " + String.format("%1$s  %2$s方/%3$s吨", _orderInfo.getCargoDes(), _orderInfo.getVolume(), _orderInfo.getWeight()));
            // 货物保价
            tv_runorder_goods_cargo.setText((StringUtils.isEmpty(_orderInfo.getCargo_value()) ? "0" : _orderInfo.getCargo_value()) + "元");

            // An empty mileage shows as 0.
            tv_mileage.setText((TextUtils.isEmpty(order_info.getMileage()) ? 0 : order_info.getMileage()) + "公里");
            tv_runorder_des.setText(order_info.getRemark());

            tv_runorder_car.setText(String.format(getString(R.string.order_text_sugest_car), order_info.getLength(), order_info.getBroad()));
            // The car row's divider is shown or hidden by whether the formatted suggestion text is
            // empty.
            if (!StringUtils.isEmpty(tv_runorder_car.getText())) {
                findViewById(R.id.tv_runorder_car_dv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_runorder_car_dv).setVisibility(View.GONE);
            }
            if (order_info.getGoodOwner() != null) {

                String name = order_info.getGoodOwner().getShipperName();

                if (!TextUtils.isEmpty(name)) {
                    // The shipper name is masked by NameUtils before display; an empty name leaves
                    // the previous text.
                    tv_goodowner_name.setText(NameUtils.replaceNameX(name));
                }
            }
            if (order_info.getGoodOwner() != null) {
                rtb_tv_goodowner_lv.setRating(order_info.getGoodOwner().getRate());
            }

            addAddressList();

            if (!isOptPrice) {
                findViewById(R.id.view_goodowner).setVisibility(View.GONE);
                fl_order_operate.setVisibility(View.GONE); // 操作按钮显示
            }

            // A non-empty unfit message from the server is shown in a hint dialog.
            if (!TextUtils.isEmpty(_orderInfo.getUnfit())) {
                this.showTiShiDialog(getString(R.string.hint), _orderInfo.getUnfit());
            }


            // The fee area starts visible; the no-charge branch below may hide it again.
            view_order_fee.setVisibility(View.VISIBLE);

            // 到手价
            if (_orderInfo.getAction_Amount() > 0) {
                // Shown only for a positive action amount, formatted by
                // StringUtils.formatPriceAnd.
                tv_runorder_daoshou.setText(StringUtils.formatPriceAnd(_orderInfo.getAction_Amount()));
                tv_runorder_daoshou.setVisibility(View.VISIBLE);
            } else {
                tv_runorder_daoshou.setVisibility(View.GONE);
            }

            if (_orderInfo.getCharge() != null) {

                OrderCharge charge = _orderInfo.getCharge();

                if (charge.getPre() != null) { // 预付

                    // The "all" entry is the total shown in the title. It is removed from the map
                    // held by order_info, so the remaining entries form the breakdown.
                    Map<String, String> pre = charge.getPre();
                    tv_pre_charge.setText("预付" + pre.get("all"));
                    pre.remove("all");

                    if (pre.entrySet().size() > 0) {
                        tv_pre_charge.setText(tv_pre_charge.getText() + "：");

                        Set<Map.Entry<String, String>> pre_set = pre.entrySet();

                        Iterator<Map.Entry<String, String>> pre_item = pre_set.iterator();
                        String pre_mx = new String();
                        Map.Entry item;
                        // Entries become "name:amount" lines joined by \r\n, with no break after
                        // the last one because i counts every entry and stops one short of the map
                        // size. For example, {fuel=100, toll=50} gives "fuel:100\r\ntoll:50".
                        for (int i = 0; pre_item.hasNext(); i++) {
                            item = pre_item.next();
                            if (!"all".equalsIgnoreCase((String) item.getKey())) {
                                pre_mx = pre_mx + ((item.getKey()) + ":" + (item.getValue())); // 名称+金额
                                if (i < pre.entrySet().size() - 1) {
                                    pre_mx = pre_mx + "\r\n";
                                }
                            }
                        }
                        tv_pre_charge_mx.setText(pre_mx);
                    } else {
                        // When only the total is present, the breakdown line is hidden.
                        tv_pre_charge_mx.setVisibility(View.GONE);
                    }
                    view_pay_pre.setVisibility(View.VISIBLE);
                } else {
                    view_pay_pre.setVisibility(View.GONE); // 预付费用
                }

                if (charge.getAft() != null) { // 结付

                    Map<String, String> aft = charge.getAft();
                    // Same rule as the prepaid part: the total goes in the title, then one line
                    // per remaining entry.
                    tv_aft_charge.setText("结付" + aft.get("all"));
                    aft.remove("all");
                    if (aft.entrySet().size() > 0) {
                        tv_aft_charge.setText(tv_aft_charge.getText() + "：");

                        Set<Map.Entry<String, String>> aft_set = aft.entrySet();
                        Iterator<Map.Entry<String, String>> aft_item = aft_set.iterator();

                        String aft_mx = new String();
                        Map.Entry item;
                        for (int i = 0; aft_item.hasNext(); i++) {
                            item = aft_item.next();
                            if (!"all".equalsIgnoreCase((String) item.getKey())) {
                                aft_mx = aft_mx + ((item.getKey()) + ":" + (item.getValue())); // 名称+金额
                                if (i < aft.entrySet().size() - 1) {
                                    aft_mx = aft_mx + "\r\n";
                                }
                            }
                        }
                        tv_aft_charge_mx.setText(aft_mx);
                    } else {
                        tv_aft_charge_mx.setVisibility(View.GONE);
                    }
                    view_pay_aft.setVisibility(View.VISIBLE);
                } else {
                    view_pay_aft.setVisibility(View.GONE); // 后付费用
                }


                charge.getAll();

                // The arrow that toggles view_pay appears only when there are charges.
                ll_arrow.setVisibility(View.VISIBLE);
            } else {
                // Without charge data, the protocol link and arrow are hidden. The fee area stays
                // only for non-recommended orders with a positive action amount.
                three_protocol.setVisibility(View.GONE);
                ll_arrow.setVisibility(View.GONE);
                if ("SYSTE_RECO_VHC".equals(_orderInfo.getTransname().toUpperCase())) {
                    view_order_fee.setVisibility(View.GONE);
                } else { // 其他单
                    if (_orderInfo.getAction_Amount() <= 0) {
                        view_order_fee.setVisibility(View.GONE);
                    } else {
                        view_order_fee.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        // The agent row is shown by whether the order has a positive agent id.
        if (_orderInfo.getAgent_id() > 0) {
            agent_layout.setVisibility(View.VISIBLE);
            agent_name.setText(_orderInfo.getAgent_name());
        } else {
            agent_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the address area from order_info. More than two stops go to the multi-address view;
     * two or fewer go to the single from/to rows.
     */
    private void addAddressList() {
        List<OrderAddress> orderLocaLists = order_info.getOrderAddress();
        if (orderLocaLists != null && orderLocaLists.size() > 2) {
            ll_one_address.setVisibility(View.GONE);
            orderAddressView.setVisibility(View.VISIBLE);

            List<String> startAddressList = new ArrayList<>();
            List<String> endAddressList = new ArrayList<>();
            for (OrderAddress orderLoca : orderLocaLists) {
                // Type 1 is a loading stop and any other type an unloading stop. Only the first
                // stop of each type sets the shown time, and every stop's region is listed.
                // deli_time needs at least 16 characters for the substring.
                if (orderLoca.getType() == 1) {
                    if (TextUtils.isEmpty(orderAddressView.getStartTime())) {
                        orderAddressView.setStartTime(orderLoca.getDeli_time().substring(0,16));
                    }
                    startAddressList.add(orderLoca.getRegion());
                } else {
                    if (TextUtils.isEmpty(orderAddressView.getEndTime())) {
                        orderAddressView.setEndTime(orderLoca.getDeli_time().substring(0, 16));
                    }
                    endAddressList.add(orderLoca.getRegion());
                }
            }

            orderAddressView.setStartAddress(startAddressList);
            orderAddressView.setEndAddress(endAddressList);
            orderAddressView.setMileage(order_info.getMileage());
        }else {
            // Single-address layout: the first type 1 stop fills the start row and the first other
            // stop the end row. Later stops are skipped because the rows already hold text, and a
            // null list leaves the rows unchanged.
            ll_one_address.setVisibility(View.VISIBLE);
            orderAddressView.setVisibility(View.GONE);
            List<OrderAddress> orderLocaList = order_info.getOrderAddress();
            if (orderLocaList != null) {
                for (OrderAddress orderLoca : orderLocaList) {
                    if (orderLoca.getType() == 1) {
                        if (TextUtils.isEmpty(tv_start_time.getText())) {
                            tv_start_time.setText(orderLoca.getDeli_time().substring(0, 16));
                            tv_from_address.setText(orderLoca.getAddress());
                        }
                    } else {
                        if (TextUtils.isEmpty(tv_end_time.getText())) {
                            tv_end_time.setText(orderLoca.getDeli_time().substring(0, 16));
                            tv_end_address.setText(orderLoca.getAddress());
                        }
                    }
                }
            }
        }
    }

    /* 订单操作状态 */
    private interface OrderPlaceState {

        int ORDER_ENABLE = 1; // 可接单
        int ORDER_ENABLE_TIMEOUT = 2; // 可接单超时
        int ORDER_UNENABLE_OK_OTHER = 3; // 无法接单,已有订单
        int ORDER_UNENABLE_OK_ME = 4; // 无法接单,已有订单
        int ORDER_UNENABLE_NO = 5; // 无法接单,已被取消
        int ORDER_UNENABLE_NO_TIMEOUT = 6; // 无法接单,订单已超时
        int ORDER_UNENABLE_NO_HALF = 7;
    }

    /**
     * Tags for ConnectServer. doSucess and doFail switch on them, and getOrder uses CALL_BACK_GET
     * (2).
     */
    private interface CallBackType {
        int CALL_BACK_RUFUSE = 0;
        int CALL_BACK_ACCESPT = 1;
        int CALL_BACK_GET = 2;
        int CALL_BACK_GET_RANKING = 3;// 当前排名
        int CALL_BACK_GET_MAXMAN = 5;// 查看中标人
        int CALL_BACK_CONCEL = 4;// 撤销
    }

    /**
     * Click dispatch for the views registered in initUI; a click inside ClickUtils' fast-click
     * window is dropped.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.view_goodowner:
                Bundle b = new Bundle();
                b.putInt("shipper_id", order_info.getShipperId());
                startActivity(GoodOwnerActivity.class, b);
                break;
            case R.id.btn_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.layout_error:
                getOrder();
                break;
            case R.id.btn_refuse: // 拒绝
                // Refuse only closes the screen; no request is sent.
                iActManage.finishActivity(this);
                break;
            case R.id.btn_title_bar_save:
                startActivity(AgreementCredibilityActivity.class);
                break;
            case R.id.three_protocol: // 三方协议

                Bundle _bundle = new Bundle();
                _bundle.putString("orderid", order_info == null ? order_id : order_info.getId());
                _bundle.putString("userId", String.valueOf(myuser.getUserInfo().getUserId()));
                startActivity(AgreementCredibilityActivity.class, _bundle);

                break;
            case R.id.btn_ok:
                // Confirming the order first requires logging in through the dialog built in
                // initData.
                login_dialog.show();

                break;
            case R.id.ll_arrow:
                // Toggles the payment detail. The arrows point down while it is open and up while
                // it is closed.
                if (view_pay.getVisibility() == View.GONE) {
                    view_pay.setVisibility(View.VISIBLE);
                    iv_arrow_1.setImageResource(R.drawable.arrow_down);
                    iv_arrow_2.setImageResource(R.drawable.arrow_down);
                } else {
                    view_pay.setVisibility(View.GONE);
                    iv_arrow_1.setImageResource(R.drawable.arrow_up);
                    iv_arrow_2.setImageResource(R.drawable.arrow_up);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Reuses the shared tish_dialog: it is dismissed before new texts are set, the left button
     * gets no listener and the right button gets l.
     */
    public void showConfirmDialog(String title, String message, String btnTxtLeft, String btnTxtRigth, View.OnClickListener l) {
        tish_dialog.dismiss();
        tish_dialog.setTMessage(title, message);
        tish_dialog.setButtonLeft(btnTxtLeft);
        tish_dialog.setButtonRight(btnTxtRigth);
        tish_dialog.setBtnClickListener(null, l);
        tish_dialog.setTouchType(0);
        tish_dialog.show();
    }

    private void doSucess(int tag, BaseResponse bp) {
        switch (tag) {
            case CallBackType.CALL_BACK_GET: {// 订单详情
                OrderInfo order = bp.getObj(OrderInfo.class);
                // The order coordinates are kept for setGpsOrder, which uses gpsx as longitude and
                // gpsy as latitude.
                gpsx = order.getGpsx();
                gpsy = order.getGpsy();
                setNetView(true);
                iniOrder(order);
                // Message 1 starts the location request only after the order has been rendered.
                mHandler.sendEmptyMessage(1);
            }
            break;
            case CallBackType.CALL_BACK_RUFUSE:
                iActManage.finishActivity(this);
                break;
            case CallBackType.CALL_BACK_CONCEL: {
                showToastShort("撤销报价成功");
                // After a quote is cancelled the order is quotable again; for typed quotes the
                // amount is cleared first.
                price_status = 0;

                if (activity_type == 1) {
                    order_info.setAmount(0);
                }

                iniOrder(order_info);
                // Must come after iniOrder, which re-enables the inputs through setActivity;
                // calling it here leaves them disabled.
                setButton(false);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Switches between the content and the retry view; tapping the retry view calls getOrder
     * again.
     */
    private void setNetView(boolean isNet) {
        if (isNet) {
            findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_msg).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }

    private double gpsx;
    private double gpsy;
    private double longitude;
    private double latitude;

    /**
     * Runs on the Looper of the thread that created the activity. Message 1 starts a location
     * request, and message 2 writes the distance from the stored fix. The location listener posts
     * 2 instead of updating views itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getLocationInfo(0, new MyLocationListener());
            } else if (msg.what == 2) {
                setGpsOrder();
            }
        }
    };


    /**
     * Distance between the device and the order, using latitude and longitude from the last fix
     * and gpsy/gpsx from the order.
     */
    private void setGpsOrder() {
        // 距您多少公里
        LatLng currentPot = new LatLng(latitude, longitude);
        LatLng objectPot = new LatLng(gpsy, gpsx);
        double short_distance = DistanceUtil.getDistance(currentPot, objectPot);
        // DistanceUtil returns metres; dividing by 1000 and rounding half up to one decimal gives
        // kilometres, so 12345 m becomes 12.3.
        tv_order_bar_title.setText("距您" + (new BigDecimal(short_distance / 1000
                ).setScale(1, BigDecimal.ROUND_HALF_UP)).doubleValue() + "公里");
    }

    /**
     * Values of from_status.
     */
    public interface ComeFrom {
        int ORDER_RECOMMEND = 1;// 订单推荐
        int ORDER_RESEARCH = 2;// 订单最近
        int ORDER_MISS = 3;// 未中标
        int ORDER_FINISH = 4;// 订单完成
    }

    /**
     * Values match the states setShowArea takes.
     */
    public interface PlaceArea {
        int AREA_ORDER_PRE = 1;
        int AREA_ORDER_AFTER = 2;
        int AREA_ORDER_MISS = 3;
        int AREA_ORDER_FINISH = 4;
    }

    /**
     * Handles a reply whose flag is false or whose code is not 200. For a detail load the retry
     * view is shown; code 1002 shows the server's text and any other code a generic failure
     * message.
     */
    private void doFail(int call_type, BaseResponse bp) {

        switch (call_type) {
            case CallBackType.CALL_BACK_GET: {// 订单详情
                setNetView(false);

                if (bp != null && bp.getCode() == 1002) {
                    showToastShort(bp.getDescription());
                } else {
                    showToastShort(getString(R.string.order_get_failed));
                }
            }

            break;
            case CallBackType.CALL_BACK_RUFUSE: {
                if (bp != null) {
                    showToastShort(bp.getDescription());
                }
            }
            break;
            case CallBackType.CALL_BACK_CONCEL:
                if (bp != null) {
                    showToastShort(bp.getDescription());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request callback that shows the progress dialog during the call and splits replies between
     * doSucess and doFail by tag. A transport failure switches to the retry view whatever the tag.
     */
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {

        int call_type = 0;

        ConnectServer(int tag) {
            call_type = tag;
        }

        @Override
        public void onFailure(int code, String description) {
            setNetView(false);
            showToastLong(description);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onStart() {
            popDialog.show(Order2Activity.this, 1);
        }

        @Override
        public void onSuccess(String content) {

            BaseResponse bp = new BaseResponse(content);
            if (bp.getFlag() && bp.getCode() == 200) {
                doSucess(call_type, bp);
            } else {
                doFail(call_type, bp);
            }

        }

    }


    /**
     * 定位监听，拿到位置后计算与订单的距离
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored. A location type from 162 to 167 requests a new fix instead of
            // using these coordinates.
            if (location == null) {
                return;
            }

            if (location.getLocType() >= 162 && location.getLocType() <= 167) {
                getLocationInfo(0, this);
                return;
            }

            // The coordinates are stored in fields, and the distance is drawn through the handler.
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Runs only when the permission check with request code 1110 passes for coarse location, fine
     * location and phone state; otherwise nothing is requested here. Errors from the client are
     * printed and swallowed.
     */
    public void getLocationInfo(int call_type, MyLocationListener myListener) {
        if (Permission.checkPermisssion(this, this, 1110, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)) {// 位置权限
            try {
                if (mLocationClient != null) {
                    start(call_type);
                    // The listener is registered after the client is configured and started, and
                    // then one fix is requested.
                    mLocationClient.registerLocationListener(myListener);
                    mLocationClient.requestLocation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Options are applied on every call; the client is started only if it is not running yet.
     */
    private void start(int call_type) {
        initLocation();
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    /**
     * 设置相关参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
        option.setCoorType("bd09ll");// 返回的定位结果坐标系
        option.setScanSpan(0);// 仅定位一次
        option.setOpenGps(true);// 使用gps
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onDestroy() {
        // Stops the location client if it is still running when the screen is destroyed.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    private void createDialog(int type) {

        if (type == ACCOUNT_ERROR) {
            showConfirmDialog(getString(R.string.dlg_msg_notused), getString(R.string.dlg_msg_regaccount),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideDialog();
                            // Clears the register screen's stored "regist" entries, saves the
                            // typed plate and password through RegisterNewActivity.saveSData, then
                            // opens registration.
                            String account = login_dialog.getCarNo();
                            SavaFillMsgDao dao = new SavaFillMsgDao(mApplication);
                            dao.delWidgets("regist");
                            RegisterNewActivity.saveSData(dao, login_dialog.getPassword(), account);

                            startActivity(RegisterNewActivity.class);

                        }
                    });
        } else if (type == PASSWORD_ERROR) {

            // Remaining attempts are 5 minus the failure count, so with 3 failures {count} becomes
            // 2.
            showConfirmDialog(getString(R.string.password_error), getString(R.string.dlg_password_msg_error).replace("{count}", (5 - passwordErrorNum) + ""), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialog();
                    startActivity(ModPwdActivity.class);

                }
            });
        }

    }

}
