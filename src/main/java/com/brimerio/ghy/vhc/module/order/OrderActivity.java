/*
 * Shows one freight order to a driver and lets the driver quote a price, accept a fixed price,
 * refuse the order or withdraw a quote. initData reads the intent extras and calls getOrder, and
 * every server reply comes back through a ConnectServer tagged with a CallBackType. ConnectServer
 * routes the reply to doSucess or doFail. On a loaded order, iniOrder fills the views, and
 * setActivity or setOrderState picks the operation area from the quote status, the entry source
 * and activity_type. Accepting runs btn_ok → getAccountInfo → DoneOrder → accept dialog →
 * OKClicktion, then either acceptOnceOrder or getMaxMan followed by acceptOrder. The handler and
 * MyLocationListener get one location fix, which either updates the distance title or is uploaded
 * after a fixed-price accept.
 */
package com.brimerio.ghy.vhc.module.order;

import android.Manifest;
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
import com.baidu.mobstat.StatService;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.baidu.lbs.LocationInfo;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AddVhcLocRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.KeyBoardUtils;
import com.brimerio.ghy.vhc.common.util.NameUtils;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.widget.OrderAddressView2;
import com.brimerio.ghy.vhc.common.widget.dialog.OrderAcceptDialog;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.OrderAddress;
import com.brimerio.ghy.vhc.entity.OrderCharge;
import com.brimerio.ghy.vhc.entity.OrderInfo;
import com.brimerio.ghy.vhc.entity.VhcAccountInfo;
import com.brimerio.ghy.vhc.module.goodowner.GoodOwnerActivity;
import com.brimerio.ghy.vhc.module.oil.MyOilCardListActivity;
import com.brimerio.ghy.vhc.module.setting.AgreementCredibilityActivity;
import com.brimerio.ghy.vhc.pay.EditBankInfoActivity;
import com.brimerio.ghy.vhc.utils.Permission;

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
 * myuser, iActManage, tish_dialog, popDialog, kvUser, hideDialog and the toast helpers are not
 * declared here, so they come from BaseActivity. Every response handler mutates the same view
 * fields and order_info, so the screen reflects whichever request answered last.
 */
public class OrderActivity extends BaseActivity {
    /**
     * tv_price, tv_beizhu and tv_order_state make up the post-quote area. setOrderCancel rewrites
     * them for each OrderPlaceState, and the cancel reply in doSucess overwrites them afterwards.
     */
    private TextView tv_order_state, tv_beizhu, tv_price, tv_once_price, tv_once_price_beizhu,
            tv_order_bar_title, tv_cancel_time, tv_car_net_ishide, agent_name;
    private EditText edt_price;
    private RelativeLayout rl_order_ok, rl_order_cancel, rl_price;
    private LinearLayout rl_order_miss, agent_layout, order_cost, fl_order_operate, btn_detail_hide;
    private LinearLayout ll_one_address, view_pay, view_order_fee, view_pay_aft, view_pay_pre;
    private Button btn_refuse, btn_cancel, btn_ok;
    private ImageView iv_arrow_1, iv_arrow_2;

    private TextView tv_end_address, tv_end_time, tv_from_address, tv_start_time;
    private TextView tv_mileage;
    private TextView tv_runorder_car, tv_runorder_goods,//①运单货品
            tv_runorder_des, tv_runorder_goods_cargo,//货品价值
            tv_goodowner_name, tv_runorder_daoshou,
            tv_price_pre, tv_runorder_no;
    private TextView tv_pre_charge, tv_pre_charge_mx, tv_aft_charge, three_protocol, tv_aft_charge_mx, tv_carnet_permission;
    protected OrderAcceptDialog orderAcceptDialog;
    private CheckBox agreementchx;
    private TextView agreementtxt;

    private ArrayList<View> contact_views = new ArrayList<View>();

    private RatingBar rtb_tv_goodowner_lv; // 好评星级

    private OrderAddressView2 orderAddressView;

    //货品明细
    /**
     * 默认显示第一行货品信息，其余隐藏
     */
    private TextView tv_goods_detail, tv_detail_1, tv_detail_2;
    //箭头
    private LinearLayout ll_arrow;

    /**
     * Set to 1 in iniOrder when the order's transname, upper-cased, equals SYSTE_RECO_VHC; there
     * the driver types a price into edt_price. Otherwise it is 2, and the order's action amount is
     * the price. setActivity, setOrderCancel, DoneOrder, OKClicktion and doSucess all branch on
     * it.
     */
    private int activity_type = 1;

    /**
     * Taken from the "orderid" extra and sent under the keys id, orderId or ord_id, depending on
     * the request.
     */
    private String order_id = "";
    /**
     * ComeFrom value from the "orderfrom" extra, defaulting to ORDER_RECOMMEND. It selects the
     * fetch API in getOrder and the refuse behaviour in onClick, and a message entry (ORDER_MISS)
     * forces the post-quote area in setActivity.
     */
    private int from_status = 0;
    private int miss_order_state = 0;

    /**
     * Starts as an empty instance rather than null. iniOrder replaces it with the fetched order,
     * and the cancel path passes the same object back into iniOrder.
     */
    private OrderInfo order_info = new OrderInfo();
    /**
     * Replaced by the parsed CALL_BACK_GET_ACCOUNT reply. TYPE_OIL_CONTINUE reuses its bank and
     * card text without fetching again.
     */
    private VhcAccountInfo accountInfo = new VhcAccountInfo();

    private String use_id = "";
    /**
     * From the "is_opt_price" extra, default true. When false, iniOrder hides the shipper entry
     * and the whole operation bar after everything else is filled.
     */
    private boolean isOptPrice = true;

    /**
     * Created in createActivity. Its listener is created in initData, and handler message 1 only
     * starts locating once that listener exists.
     */
    public LocationClient mLocationClient;
    private MyLocationListener myLocationListener;

    /**
     * The device fix written by MyLocationListener. It stays 0 until the first usable fix, which
     * is why setGpsOrder is only triggered from the listener.
     */
    private double latitude;
    private double longitude;
    /**
     * The order's own coordinates, copied from the fetched order. setGpsOrder uses gpsy as
     * latitude and gpsx as longitude.
     */
    private double gpsx, gpsy;

    /**
     * Switched to LOC_TYPE_ROBBING just before a fixed-price accept request. The next fix is then
     * uploaded once by sendLocation and the value is reset to LOC_TYPE_COMM; any other fix only
     * refreshes the distance title.
     */
    private int locType = LOC_TYPE_COMM;

    /**
     * Created with the no-argument Handler constructor on the activity's main thread, so both
     * messages run on the UI thread. Message 1 (posted after an order loads, or 5000 ms after a
     * rejected fix) starts locating. Message 2 (posted by the listener after a fix) redraws the
     * distance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (myLocationListener != null) {
                    getLocationInfo();
                }
            } else if (msg.what == 2) {
                setGpsOrder();
            }
        }
    };

    /**
     * Last usable fix. sendLocation returns without uploading while this is null.
     */
    private LocationInfo mLocationInfo = null;

    private static final int LOC_TYPE_COMM = 0;

    private static final int LOC_TYPE_ROBBING = 1;//抢单

    /**
     * setOrderState sends 1 and 2 to the pre-quote area and hands every other value to
     * setOrderCancel, which has a case for each of 3 to 8.
     */
    private interface OrderPlaceState {
        int ORDER_ENABLE = 1;//可报价/抢单
        int ORDER_ENABLE_TIMEOUT = 2;//超时报价/抢单
        int ORDER_UNENABLE_OK_OTHER = 3;//他人成交
        int ORDER_UNENABLE_OK_ME = 4;//本人成交/转拉出来 的单
        int ORDER_UNENABLE_NO = 5;//可取消
        int ORDER_UNENABLE_NO_TIMEOUT = 6;//超时无法取消
        int ORDER_UNENABLE_NO_HALF = 7;//报价后不可取消
        int ORDER_UNENABLE_UNDINED = 8;//其他状态
    }

    /**
     * Public because callers put one of these values into the "orderfrom" extra.
     */
    public interface ComeFrom {
        int ORDER_RECOMMEND = 1;//推荐
        int ORDER_RESEARCH = 2;//搜索
        int ORDER_MISS = 3;//消息
        int ORDER_FINISH = 4;//订单完成
    }

    /**
     * Arguments to setShowArea. PRE shows rl_order_ok, AFTER shows rl_order_cancel, MISS shows
     * rl_order_miss and HIDES shows none of the three.
     */
    public interface PlaceArea {
        int AREA_ORDER_PRE = 1;
        int AREA_ORDER_AFTER = 2;
        int AREA_ORDER_MISS = 3;
        int AREA_ORDER_HIDES = 4;
    }

    /**
     * Each ConnectServer carries one of these so that the shared doSucess and doFail know which
     * request a reply belongs to.
     */
    private interface CallBackType {
        int CALL_BACK_RUFUSE = 0;//拒绝
        int CALL_BACK_ACCESPT = 1;//确认
        int CALL_BACK_GET = 2;
        int CALL_BACK_GET_RANKING = 3;
        int CALL_BACK_CONCEL = 4;
        int CALL_BACK_GET_MAXMAN = 5;
        int CALL_BACK_GET_ACCOUNT = 6;
    }

    /**
     * Each OKClicktion carries one of these to pick its action when its dialog button is pressed.
     */
    private interface OKClikeType {
        int TYPE_REFUSE = 0;
        int TYPE_CONFIRM = 1;
        int TYPE_CONCEL = 2;
        int TYPE_ADD_BANK = 3;
        int TYPE_NBANK_CONTINUE = 4;
        int TYPE_OIL_DEFAULT = 5;
        int TYPE_OIL_CONTINUE = 6;
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds by successive floor divisions.
     * Days and hours appear only when non-zero, while minutes and seconds always appear. Example:
     * 90061000 ms gives day 1, hour 1, minute 1, second 1, so the result is "1天1小时1分1秒". 65000 ms
     * gives "1分5秒".
     */
    private String formatTime(long ms) {
        String str = "";
        double day = Math.floor(ms / (1000 * 60 * 60 * 24));
        double hour = Math.floor((ms - day * 1000 * 60 * 60 * 24) / (1000 * 60 * 60));

        double minute = Math.floor((ms - day * 1000 * 60 * 60 * 24 - hour * 1000 * 60 * 60) / (1000 * 60));
        double second = Math.floor((ms - day * 1000 * 60 * 60 * 24 - hour * 1000 * 60 * 60 - minute * 1000 * 60) / 1000);

        if (day != 0)
            str = (int) day + "天";

        if (hour != 0)
            str += (int) hour + "小时";

        str += (int) minute + "分" + (int) second + "秒";

        return str;
    }

    /**
     * ENABLE and ENABLE_TIMEOUT both show the pre-quote area and differ only in setButton's hint
     * and colours. Every other state goes to setOrderCancel together with the amount and hint.
     */
    private void setOrderState(int type, double amount, String hint) {
        switch (type) {
            case OrderPlaceState.ORDER_ENABLE: {
                setShowArea(PlaceArea.AREA_ORDER_PRE);
                setButton(true);
            }
            break;

            case OrderPlaceState.ORDER_ENABLE_TIMEOUT: {
                setShowArea(PlaceArea.AREA_ORDER_PRE);
                setButton(false);
            }
            break;

            default:
                setOrderCancel(amount, hint, type);
                break;
        }
    }

    /**
     * Always switches to the post-quote area first and then fills the price, remark and state
     * lines for one of states 3 to 8. activity_type chooses between the quote label and the
     * fixed-price label for the amount.
     */
    private void setOrderCancel(double amount, String hint, int type) {
        setShowArea(PlaceArea.AREA_ORDER_AFTER);

        // Plain double concatenation, so 1500 becomes "1500.0" before StringUtil.setFormatText
        // receives it.
        String temp_amount = "" + amount;

        switch (type) {
            case OrderPlaceState.ORDER_UNENABLE_OK_ME: {
                // For the driver's own deal, the amount goes into the remark text instead of the
                // price line, and the price line is hidden.
                showAllView();

                tv_beizhu.setText(String.format(getString(R.string.order_text_had_done), StringUtil.setFormatText(0, temp_amount)));
                tv_order_state.setText(getString(R.string.order_state_ok_me));

                tv_price.setVisibility(View.GONE);
                tv_beizhu.setVisibility(View.VISIBLE);
                tv_order_state.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);

                tv_order_state.setTextColor(getResources().getColor(R.color.order_green));
                tv_order_state.setTextSize(14);
            }
            break;

            case OrderPlaceState.ORDER_UNENABLE_OK_OTHER: {
                if (activity_type == 1) {
                    tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, temp_amount)));
                } else {
                    tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, temp_amount)));
                }

                // Only this state shows the caller's hint as the remark.
                tv_beizhu.setText(hint);
                tv_order_state.setText(getString(R.string.order_state_ok_other));

                tv_price.setVisibility(View.VISIBLE);
                tv_beizhu.setVisibility(View.VISIBLE);
                tv_order_state.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);

                tv_order_state.setTextColor(getResources().getColor(R.color.red_fc6165));
                tv_order_state.setTextSize(14);
            }
            break;

            // For a quote that can still be cancelled, the remark text is set but hidden. A lock
            // flag of 1 on either side hides the cancel button and appends the cancel time to the
            // state text; otherwise the cancel button is shown.
            case OrderPlaceState.ORDER_UNENABLE_NO: {
                if (activity_type == 1) {
                    tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, temp_amount)));
                    tv_beizhu.setText(order_info.getOrderBottomText(amount));
                } else {
                    tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, temp_amount)));
                    tv_beizhu.setText(order_info.getOrderBottomText(amount));

                }

                tv_price.setVisibility(View.VISIBLE);
                tv_beizhu.setVisibility(View.GONE);
                tv_order_state.setVisibility(View.VISIBLE);
                if (order_info.getQ_lockflag() == 1 || order_info.getO_lockflag() == 1) {
                    // Prefers the exact cancel time and falls back to the cancel time range when
                    // the exact value is empty.
                    String cancel_time = TextUtils.isEmpty(order_info.getCancelTime()) ? order_info.getCancelTimeRange() : order_info.getCancelTime();
                    tv_order_state.setText(getString(R.string.order_state_no) + order_info.getCancelTimeText(false, cancel_time));

                    btn_cancel.setVisibility(View.GONE);

                    tv_order_state.setTextSize(14);
                } else {
                    tv_order_state.setText(getString(R.string.order_state_no));
                    btn_cancel.setVisibility(View.VISIBLE);
                }
                tv_order_state.setTextColor(getResources().getColor(R.color.grey_999999));
            }
            break;

            case OrderPlaceState.ORDER_UNENABLE_UNDINED: {
                if (activity_type == 1) {
                    tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, temp_amount)));
                    tv_beizhu.setText(order_info.getOrderBottomText(amount));
                } else {
                    tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, temp_amount)));
                    tv_beizhu.setText(order_info.getOrderBottomText(amount));
                }

                // getThishi returns an empty string for statuses it does not list, which leaves
                // the state line blank.
                tv_order_state.setText(getThishi(order_info.getQuite_status()));

                tv_price.setVisibility(View.VISIBLE);
                tv_beizhu.setVisibility(View.GONE);
                tv_order_state.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);

                tv_order_state.setTextColor(getResources().getColor(R.color.grey_999999));
                tv_order_state.setTextSize(14);
            }
            break;

            case OrderPlaceState.ORDER_UNENABLE_NO_TIMEOUT: {
                // A timeout reuses the "dealt by others" state string and puts the timeout hint in
                // the remark.
                tv_beizhu.setText(getString(R.string.order_thishi_timeout));
                tv_order_state.setText(getString(R.string.order_state_ok_other));

                if (activity_type == 1)
                    tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, temp_amount)));
                else
                    tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, temp_amount)));

                tv_price.setVisibility(View.VISIBLE);
                tv_beizhu.setVisibility(View.VISIBLE);
                tv_order_state.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);

                tv_order_state.setTextColor(getResources().getColor(R.color.red_fc6165));
                tv_order_state.setTextSize(14);
            }
            break;

            // Same layout as the locked case of ORDER_UNENABLE_NO, except the cancel button is
            // hidden unconditionally.
            case OrderPlaceState.ORDER_UNENABLE_NO_HALF: {
                if (activity_type == 1) {
                    tv_price.setText(String.format(getString(R.string.order_text_price), StringUtil.setFormatText(0, temp_amount)));
                    tv_beizhu.setText(order_info.getOrderBottomText(amount));
                } else {
                    tv_price.setText(String.format(getString(R.string.order_text_once_price), StringUtil.setFormatText(0, temp_amount)));
                    tv_beizhu.setText(order_info.getOrderBottomText(amount));
                }

                String cancel_time = TextUtils.isEmpty(order_info.getCancelTime()) ? order_info.getCancelTimeRange() : order_info.getCancelTime();
                tv_order_state.setText(getString(R.string.order_state_no) + order_info.getCancelTimeText(false, cancel_time));

                tv_price.setVisibility(View.VISIBLE);
                tv_beizhu.setVisibility(View.GONE);
                tv_order_state.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);

                tv_order_state.setTextColor(getResources().getColor(R.color.grey_999999));
                tv_order_state.setTextSize(14);
            }
            break;
        }
    }


    /**
     * Shows at most one of the three operation areas. For the pre-quote area with activity_type 1,
     * the cancel time text is always set, but the label is hidden when a range exists. Nothing
     * here sets it back to visible, so once hidden it stays hidden for the life of the activity.
     */
    private void setShowArea(int area) {
        if (PlaceArea.AREA_ORDER_PRE == area) {
            rl_order_ok.setVisibility(View.VISIBLE);
            rl_order_cancel.setVisibility(View.GONE);
            rl_order_miss.setVisibility(View.GONE);

            if (activity_type == 1) {
                if (!TextUtils.isEmpty(order_info.getCancelTimeRange())) {
                    tv_cancel_time.setVisibility(View.GONE);
                }
                tv_cancel_time.setText(order_info.getCancelTimeText(true, order_info.getCancelTimeRange()));
            } else {
                tv_cancel_time.setVisibility(View.GONE);
            }
        } else if (PlaceArea.AREA_ORDER_AFTER == area) {
            rl_order_ok.setVisibility(View.GONE);
            rl_order_cancel.setVisibility(View.VISIBLE);
            rl_order_miss.setVisibility(View.GONE);
        } else if (PlaceArea.AREA_ORDER_MISS == area) {
            rl_order_ok.setVisibility(View.GONE);
            rl_order_cancel.setVisibility(View.GONE);
            rl_order_miss.setVisibility(View.VISIBLE);
        } else if (PlaceArea.AREA_ORDER_HIDES == area) {
            rl_order_ok.setVisibility(View.GONE);
            rl_order_cancel.setVisibility(View.GONE);
            rl_order_miss.setVisibility(View.GONE);
        }
    }

    /**
     * Always enables the refuse button, the OK button and the price field. is_want only changes
     * the hint and the greyed colours. Search entries re-colour the refuse button even when
     * is_want is false.
     */
    private void setButton(boolean is_want) {
        btn_refuse.setEnabled(true);
        btn_ok.setEnabled(true);
        edt_price.setEnabled(true);

        if (is_want) {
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
     * Chooses the operation area from the order. Quote status 0, when not entered from a message,
     * shows the quoting controls. Status 1, or a message entry, shows a placed quote: NO when the
     * order has no error text, NO_HALF when it has. Any other status falls to UNDINED. action is
     * the amount for activity_type 1 and the action amount for type 2.
     */
    private void setActivity(double action) {
        if (0 == order_info.getQuite_status() && from_status != ComeFrom.ORDER_MISS) {//抢单
            if (activity_type == 1) {
                tv_once_price.setVisibility(View.GONE);
                tv_once_price_beizhu.setVisibility(View.GONE);
                tv_price_pre.setVisibility(View.VISIBLE);
                edt_price.setVisibility(View.VISIBLE);
            } else {
                tv_once_price.setVisibility(View.GONE);
                tv_once_price_beizhu.setVisibility(View.VISIBLE);
                tv_price_pre.setVisibility(View.GONE);
                edt_price.setVisibility(View.GONE);

                // "#0.00" always keeps two decimals and at least one integer digit: 1500 becomes
                // "1500.00" and 0.5 becomes "0.50".
                DecimalFormat df = new DecimalFormat("#0.00");

                tv_once_price.setText(getString(R.string.order_once_price_pre) + df.format(action));
            }

            if (from_status == ComeFrom.ORDER_RECOMMEND) {//推荐
                btn_refuse.setText("不感兴趣");

                // A STOCK_VHC dispatch type removes the refuse button only for recommended orders.
                if ("STOCK_VHC".equals(order_info.getDisp_type_code())) {
                    btn_refuse.setVisibility(View.GONE);
                }
            } else if (from_status == ComeFrom.ORDER_RESEARCH) {//搜索
                // Search entries hide the detail and price rows and zero the OK button's left
                // margin by editing its existing layout params in place.
                btn_detail_hide.setVisibility(View.GONE);
                rl_price.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_ok.getLayoutParams();
                params.leftMargin = 0;
            }

            // A quote_able of 0 hides every operation area, although setButton below still enables
            // the controls inside them.
            int usr_status = myuser.getUserInfo().getQuote_able();

            if (usr_status == 0)//用户未审核通过 无法操作
            {
                setShowArea(PlaceArea.AREA_ORDER_HIDES);
            } else {
                setShowArea(PlaceArea.AREA_ORDER_PRE);
            }
            setButton(true);
        } else if (1 == order_info.getQuite_status() || from_status == ComeFrom.ORDER_MISS) {
            if (order_info == null || TextUtils.isEmpty(order_info.getError())) {
                setOrderCancel(action, "", OrderPlaceState.ORDER_UNENABLE_NO);
            } else {
                setOrderCancel(action, order_info.getError(), OrderPlaceState.ORDER_UNENABLE_NO_HALF);
            }
        } else {
            setOrderCancel(action, "", OrderPlaceState.ORDER_UNENABLE_UNDINED);
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order);
        mLocationClient = new LocationClient(this);
    }

    @Override
    public void initUI() {
        agent_layout = (LinearLayout) findViewById(R.id.agent_layout);
        agent_name = (TextView) findViewById(R.id.agent_name);

        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        btn_detail_hide = (LinearLayout) findViewById(R.id.btn_detail_hide);

        order_cost = (LinearLayout) findViewById(R.id.order_cost);
        tv_car_net_ishide = (TextView) findViewById(R.id.tv_car_net_ishide);

        tv_runorder_no = (TextView) findViewById(R.id.tv_runorder_no);
        tv_runorder_goods_cargo = (TextView) findViewById(R.id.tv_runorder_goods_cargo);

        ll_one_address = (LinearLayout) findViewById(R.id.ll_one_address);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_from_address = (TextView) findViewById(R.id.tv_from_address);
        tv_mileage = (TextView) findViewById(R.id.tv_mileage);

        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);

        fl_order_operate = (LinearLayout) findViewById(R.id.fl_order_operate);
        tv_order_bar_title = (TextView) findViewById(R.id.tv_order_bar_title);

        rtb_tv_goodowner_lv = (RatingBar) findViewById(R.id.rtb_tv_goodowner_lv);/** 好评星级 */

        rl_order_ok = (RelativeLayout) findViewById(R.id.rl_order_ok);
        btn_refuse = (Button) findViewById(R.id.btn_refuse);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        edt_price = (EditText) findViewById(R.id.edt_price);
        tv_price_pre = (TextView) findViewById(R.id.tv_price_pre);
        tv_once_price = (TextView) findViewById(R.id.tv_once_price);
        tv_once_price_beizhu = (TextView) findViewById(R.id.tv_once_price_beizhu);
        agreementchx = (CheckBox) findViewById(R.id.agreementchx);
        tv_cancel_time = (TextView) findViewById(R.id.tv_cancel_time);

        agreementtxt = (TextView) findViewById(R.id.agreementtxt);
        // The text has no markup, so Html.fromHtml leaves it as is. setFlags replaces the paint's
        // existing flags with the underline flag alone.
        agreementtxt.setText(Html.fromHtml("阅读诚信协议"));
        agreementtxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early on a fast repeat click or a null order. The order id comes from
                // the loaded order, not from the intent.
                if (ClickUtils.isFastClick() || order_info == null) return;
                Intent intent = new Intent(OrderActivity.this, AgreementCredibilityActivity.class);
                intent.putExtra("orderid", order_info.getId());
                startActivity(intent);
            }
        });

        rl_order_cancel = (RelativeLayout) findViewById(R.id.rl_order_cancel);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        /** 操作区域 */
        tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        rl_order_miss = (LinearLayout) findViewById(R.id.rl_order_miss);

        tv_runorder_goods = (TextView) findViewById(R.id.tv_runorder_goods);
        tv_runorder_car = (TextView) findViewById(R.id.tv_runorder_car);
        tv_runorder_des = (TextView) findViewById(R.id.tv_runorder_des);
        tv_goodowner_name = (TextView) findViewById(R.id.tv_goodowner_name);

        // The error layout is shown by setNetView(false), and tapping it retries the fetch.
        findViewById(R.id.layout_error).setOnClickListener(this);

        orderAddressView = (OrderAddressView2) findViewById(R.id.orderAddressView);

        view_order_fee = (LinearLayout) findViewById(R.id.view_order_fee);
        view_pay = (LinearLayout) findViewById(R.id.view_pay);
        view_pay_pre = (LinearLayout) findViewById(R.id.view_pay_pre);
        view_pay_aft = (LinearLayout) findViewById(R.id.view_pay_aft);
        tv_runorder_daoshou = (TextView) findViewById(R.id.tv_runorder_daoshou);
        tv_pre_charge = (TextView) findViewById(R.id.tv_pre_charge);
        tv_pre_charge_mx = (TextView) findViewById(R.id.tv_pre_charge_mx);
        tv_aft_charge = (TextView) findViewById(R.id.tv_aft_charge);
        tv_aft_charge_mx = (TextView) findViewById(R.id.tv_aft_charge_mx);

        three_protocol = (TextView) findViewById(R.id.three_protocol);
        three_protocol.setOnClickListener(this);

        findViewById(R.id.btn_title_bar_cancel).setOnClickListener(this);

        findViewById(R.id.view_goodowner).setOnClickListener(this);

        btn_refuse.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        edt_price.addTextChangedListener(new textWatcher());

        findViewById(R.id.btn_title_bar_save).setOnClickListener(this);

        // Returning false lets the touch continue to the views underneath, so closing the keyboard
        // does not swallow scrolls or clicks.
        findViewById(R.id.layout_msg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyBoardUtils.closeKeybord(edt_price, IActivityManager.getCurrentAct());
                return false;
            }
        });


        agent_layout = (LinearLayout) findViewById(R.id.agent_layout);
        tv_carnet_permission = (TextView) findViewById(R.id.tv_carnet_permission);

        tv_goods_detail = (TextView) findViewById(R.id.tv_goods_detail);
        tv_detail_1 = (TextView) findViewById(R.id.tv_detail_1);
        tv_detail_2 = (TextView) findViewById(R.id.tv_detail_2);
        tv_goods_detail.setOnClickListener(this);

        ll_arrow = (LinearLayout) findViewById(R.id.ll_arrow);
        iv_arrow_1 = (ImageView) findViewById(R.id.iv_arrow_1);
        iv_arrow_2 = (ImageView) findViewById(R.id.iv_arrow_2);
        ll_arrow.setOnClickListener(this);
    }

    @Override
    public void initData() {
        myLocationListener = new MyLocationListener();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //初始化确认弹出框
        orderAcceptDialog = new OrderAcceptDialog(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.order_id = bundle.getString("orderid");
            // A missing "orderfrom" extra is treated as a recommendation. A missing "is_opt_price"
            // extra keeps the operation bar.
            this.from_status = bundle.getInt("orderfrom", ComeFrom.ORDER_RECOMMEND);
            this.miss_order_state = bundle.getInt("status");
            this.isOptPrice = bundle.getBoolean("is_opt_price", true);
        }

        if (myuser != null && myuser.getUserInfo() != null) {
            this.use_id = myuser.getUserInfo().getUserId() + "";

            getOrder();
        } else {
            needLogin();
            finish();
        }
    }

    /**
     * Recommended orders use getPushOrderMsg with the key "userId"; every other source uses
     * getOrderMsg with "user_id". Both replies arrive as CALL_BACK_GET. The error layout's retry
     * calls this again.
     */
    private void getOrder() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", order_id);

        if (from_status == ComeFrom.ORDER_RECOMMEND) {
            params.put("userId", use_id);
            ClientAPI.getPushOrderMsg(this, params, new ConnectServer(CallBackType.CALL_BACK_GET));
        } else {
            params.put("user_id", use_id);
            ClientAPI.getOrderMsg(this, params, new ConnectServer(CallBackType.CALL_BACK_GET));
        }
    }

    /**
     * Copies a fetched order into order_info and every detail view. It is called on load and again
     * after a quote is withdrawn, with the same order object. The operation area is chosen early
     * through setActivity, and the agent rights at the end can then hide parts of it.
     */
    private void iniOrder(OrderInfo oInfo) {
        if (oInfo != null) {
            order_info = oInfo;
            // Order modes 5 and 15 hide the shipper entry, as does a missing user.
            if (null != myuser && order_info.getOrdMode() != 5 && order_info.getOrdMode() != 15) {
                findViewById(R.id.view_goodowner).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.view_goodowner).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(order_info.getRemark())) {
                tv_runorder_des.setVisibility(View.GONE);
            } else {
                tv_runorder_des.setVisibility(View.VISIBLE);
            }
            // transname is upper-cased before the comparison, so its case does not matter.
            if (oInfo.getTransname() != null && ("SYSTE_RECO_VHC".equals(oInfo.getTransname().toUpperCase()))) {
                this.activity_type = 1;
                setActivity(order_info.getAmount());

                btn_ok.setText(getString(R.string.order_btn_ok_price));
            } else {
                this.activity_type = 2;
                setActivity(order_info.getAction_Amount());

                btn_ok.setText(getString(R.string.order_btn_ok));
            }

            // A zero placeholder until setGpsOrder writes the real distance after a location fix.
            tv_order_bar_title.setText("距您" + 0 + "公里");
            tv_runorder_no.setText(order_info.getNo());

            // Joins the description, cargo, volume and weight. For example, goods "钢材", cargo "卷",
            // volume 3 and weight 2 give "钢材  卷  3方/2吨".
            tv_runorder_goods.setText(oInfo.getGoodsDes() + "  " + String.format("%1$s  %2$s方/%3$s吨", oInfo.getCargoDes(), oInfo.getVolume(), oInfo.getWeight()));
            // An empty cargo value is shown as "0元".
            tv_runorder_goods_cargo.setText((StringUtils.isEmpty(oInfo.getCargo_value()) ? "0" : oInfo.getCargo_value()) + "元");//货品价值

            // An empty mileage is shown as "0公里".
            tv_mileage.setText((TextUtils.isEmpty(order_info.getMileage()) ? 0 : order_info.getMileage()) + "公里");

            tv_runorder_des.setText(order_info.getRemark());
            tv_runorder_car.setText(String.format(getString(R.string.order_text_sugest_car), order_info.getLength(), order_info.getBroad()));

            //货品明细
            if (oInfo.getGoods() != null && !oInfo.getGoods().isEmpty()) {
                StringBuffer sb = new StringBuffer();
                // The first goods line always goes to detail_1, and any remaining lines are joined
                // one per line into detail_2 behind the "详情" toggle. An empty goods list skips
                // this block.
                if (oInfo.getGoods().size() == 1) {
                    tv_goods_detail.setVisibility(View.GONE);
                } else {
                    tv_goods_detail.setVisibility(View.VISIBLE);
                }
                // Commas become three spaces, so "钢材,2吨" displays as "钢材   2吨". A single goods
                // line also hides the toggle that would reveal tv_detail_2.
                tv_detail_1.setText(oInfo.getGoods().get(0).replace(",", "   "));
                // Every later line gets a trailing newline, including the last one.
                for (int i = 1; i < oInfo.getGoods().size(); i++) {
                    sb.append(oInfo.getGoods().get(i) + "\n");
                }
                tv_detail_2.setText(sb.toString().replace(",", "   "));
            }

            //货量建议
            if (!StringUtils.isEmpty(tv_runorder_car.getText())) {
                findViewById(R.id.tv_runorder_car_dv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_runorder_car_dv).setVisibility(View.GONE);
            }

            String des_name = oInfo.getGoodOwner() != null ? oInfo.getGoodOwner().getShipperName() : null;
            // With no shipper or an empty name, the name view keeps whatever text it already had.
            if (!TextUtils.isEmpty(des_name)) {
                tv_goodowner_name.setText(NameUtils.replaceNameX(des_name));
            }

            if (oInfo.getGoodOwner() != null) {
                rtb_tv_goodowner_lv.setRating(oInfo.getGoodOwner().getRate());
            }
            addAddressList();

            if (!isOptPrice) {
                findViewById(R.id.view_goodowner).setVisibility(View.GONE);
                fl_order_operate.setVisibility(View.GONE);
            }

            // Any non-empty unfit text from the server is shown at once in a hint dialog.
            if (!TextUtils.isEmpty(oInfo.getUnfit())) {
                showTiShiDialog(getString(R.string.hint), oInfo.getUnfit());
            }

            view_order_fee.setVisibility(View.VISIBLE);
            // The net amount line appears only for a positive action amount.
            if (oInfo.getAction_Amount() > 0) {
                tv_runorder_daoshou.setText(StringUtils.formatPriceAnd(oInfo.getAction_Amount()));
                tv_runorder_daoshou.setVisibility(View.VISIBLE);
            } else {
                tv_runorder_daoshou.setVisibility(View.GONE);
            }

            if (oInfo.getCharge() != null) {
                OrderCharge charge = oInfo.getCharge();

                if (charge.getPre() != null) {
                    // Copies into a LinkedHashMap, keeping the source's iteration order. The "all"
                    // entry becomes the header and the rest become "key:value" lines. Example:
                    // {all=500, 现金=300, 油卡=200} shows "预付500：" with the detail "现金:300\r\n油卡:200".
                    Map<String, String> pre = new LinkedHashMap<>(charge.getPre());
                    tv_pre_charge.setText("预付" + pre.get("all"));
                    // remove works on a copy, so a second pass over the same OrderInfo (for
                    // example after a cancel) still finds the "all" entry.
                    pre.remove("all");
                    if (pre.entrySet().size() > 0) {
                        tv_pre_charge.setText(tv_pre_charge.getText() + "：");
                        Iterator iter = pre.entrySet().iterator();
                        String mx = new String();
                        int i = 0;
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            // The index counts every remaining entry, so only the last entry gets
                            // no "\r\n" separator. Keys that equal "all" in another case are
                            // skipped but still counted.
                            if (!"all".equalsIgnoreCase((String) entry.getKey())) {
                                mx += (String) entry.getKey() + ":";
                                mx += entry.getValue();
                                if (i < pre.entrySet().size() - 1) {
                                    mx += "\r\n";
                                }
                            }
                            i++;
                        }
                        tv_pre_charge_mx.setText(mx);
                    } else {
                        // With only the "all" entry, the detail line is hidden and the header has
                        // no colon.
                        tv_pre_charge_mx.setVisibility(View.GONE);
                    }
                    view_pay_pre.setVisibility(View.VISIBLE);
                } else {
                    view_pay_pre.setVisibility(View.GONE);
                }

                if (charge.getAft() != null) {
                    Map<String, String> aft = new LinkedHashMap<>(charge.getAft());
                    // Same layout as the prepaid block: the "all" entry is the header, and the
                    // remaining entries become newline-joined "key:value" detail lines.
                    tv_aft_charge.setText("结付" + aft.get("all"));
                    aft.remove("all");
                    if (aft.entrySet().size() > 0) {
                        tv_aft_charge.setText(tv_aft_charge.getText() + "：");
                        Iterator iter = aft.entrySet().iterator();
                        String mx = new String();
                        int j = 0;
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            if (!"all".equalsIgnoreCase((String) entry.getKey())) {
                                mx += (String) entry.getKey() + ":";
                                mx += entry.getValue();
                                if (j < aft.entrySet().size() - 1) {
                                    mx += "\r\n";
                                }
                            }
                            j++;
                        }
                        tv_aft_charge_mx.setText(mx);
                    } else {
                        tv_aft_charge_mx.setVisibility(View.GONE);
                    }
                    view_pay_aft.setVisibility(View.VISIBLE);
                } else {
                    view_pay_aft.setVisibility(View.GONE);
                }

                charge.getAll();

                // With charges present, the arrow row appears, and tapping it toggles view_pay.
                ll_arrow.setVisibility(View.VISIBLE);
            } else {
                ll_arrow.setVisibility(View.GONE);
                three_protocol.setVisibility(View.GONE);
                // Without charge data, the fee section is hidden for SYSTE_RECO_VHC orders and for
                // orders whose action amount is 0 or less.
                if (oInfo.getTransname() != null && "SYSTE_RECO_VHC".equals(oInfo.getTransname().toUpperCase())) {
                    view_order_fee.setVisibility(View.GONE);
                } else if (oInfo.getAction_Amount() <= 0) {//一口价为0时不显示
                    view_order_fee.setVisibility(View.GONE);
                } else {
                    view_order_fee.setVisibility(View.VISIBLE);
                }
            }
        }
        // The agent block shows only when agent_id is positive and orderRight is 1. agent_right is
        // a comma list of codes that decides which price controls to hide. Example: "1,5" hides
        // the price controls and fee area and shows tv_car_net_ishide. "1" alone hides only the
        // price controls. "5" shows tv_car_net_ishide. "0,5" changes nothing.
        if (oInfo.getAgent_id() > 0) {
            if (oInfo.getOrderRight() == 1) {//1为有权限,0为没有权限
                agent_layout.setVisibility(View.VISIBLE);
                agent_name.setText(oInfo.getAgent_name());
                if (!TextUtils.isEmpty(oInfo.getAgent_right())) {
                    List<String> listRight = new ArrayList<>();
                    // split does not trim, so "1, 5" yields " 5", which does not match "5".
                    Collections.addAll(listRight, oInfo.getAgent_right().split(","));
                    if (listRight.contains("1") && listRight.contains("5") || listRight.contains("1") && listRight.contains("6")) {
                        btn_detail_hide.setVisibility(View.GONE);
                        tv_once_price_beizhu.setVisibility(View.GONE);
                        edt_price.setVisibility(View.GONE);
                        tv_price_pre.setVisibility(View.GONE);
                        rl_order_cancel.setVisibility(View.GONE);
                        three_protocol.setVisibility(View.GONE);
                        order_cost.setVisibility(View.GONE);
                        tv_car_net_ishide.setVisibility(View.VISIBLE);
                    } else if (listRight.contains("1")) {
                        btn_detail_hide.setVisibility(View.GONE);
                        tv_once_price_beizhu.setVisibility(View.GONE);
                        edt_price.setVisibility(View.GONE);
                        tv_price_pre.setVisibility(View.GONE);
                        rl_order_cancel.setVisibility(View.GONE);
                    } else if (listRight.contains("0") || listRight.contains("5") || listRight.contains("6")) {
                        if (!listRight.contains("0")) {
                            tv_car_net_ishide.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                agent_layout.setVisibility(View.GONE);
            }
        } else {
            agent_layout.setVisibility(View.GONE);
        }
        // The permission name is always shown with a leading "/". An orderRight of 0 then hides
        // the price controls, whatever the agent rights say.
        tv_carnet_permission.setVisibility(View.VISIBLE);
        tv_carnet_permission.setText("/" + oInfo.getAgent_right_name());
        if (oInfo.getOrderRight() == 0) {
            btn_detail_hide.setVisibility(View.GONE);
            tv_once_price_beizhu.setVisibility(View.GONE);
            edt_price.setVisibility(View.GONE);
            tv_price_pre.setVisibility(View.GONE);
            rl_order_cancel.setVisibility(View.GONE);
        }

    }

    //根据地址显示
    private void addAddressList() {
        if (order_info.getOrderAddress() != null && order_info.getOrderAddress().size() > 2) {
            ll_one_address.setVisibility(View.GONE);
            orderAddressView.setVisibility(View.VISIBLE);
            List<String> listStartAddress = new ArrayList<>();
            List<String> listEndAddress = new ArrayList<>();
            for (OrderAddress oa : order_info.getOrderAddress()) {
                if (oa.getType() == 1) {
                    if (TextUtils.isEmpty(orderAddressView.getStartTime())) {
                        orderAddressView.setStartTime(oa.getDeli_time().substring(0, 16));
                    }
                    listStartAddress.add(oa.getAddress());
                } else {
                    if (TextUtils.isEmpty(orderAddressView.getEndTime())) {
                        orderAddressView.setEndTime(oa.getDeli_time().substring(0, 16));
                    }
                    listEndAddress.add(oa.getAddress());
                }
            }
            orderAddressView.setStartAddress(listStartAddress);
            orderAddressView.setEndAddress(listEndAddress);
            orderAddressView.setMileage(order_info.getMileage());
        } else {
            // Two or fewer addresses fill the single-row views. The empty-text checks mean only
            // the first load and first unload entries are written, and a second iniOrder call
            // leaves the rows unchanged.
            ll_one_address.setVisibility(View.VISIBLE);
            orderAddressView.setVisibility(View.GONE);
            for (OrderAddress oa : order_info.getOrderAddress()) {
                if (oa.getType() == 1) {
                    if (TextUtils.isEmpty(tv_start_time.getText())) {
                        tv_start_time.setText(oa.getDeli_time().substring(0, 16));
                        tv_from_address.setText(oa.getAddress());
                    }
                } else {
                    if (TextUtils.isEmpty(tv_end_time.getText())) {
                        tv_end_time.setText(oa.getDeli_time().substring(0, 16));
                        tv_end_address.setText(oa.getAddress());
                    }
                }
            }
        }
    }

    /**
     * Makes every view in contact_views visible; it is called for the driver's own deal.
     */
    private void showAllView() {
        for (View iv : contact_views) {
            iv.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // A fast repeat click is dropped before any branch runs, so one tap cannot send a request
        // twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_refuse: {
                // From a search the refuse button just closes the screen. From anywhere else it
                // asks first, and the dialog's right button runs TYPE_REFUSE.
                if (from_status == ComeFrom.ORDER_RESEARCH)
                {
                    iActManage.finishActivity(OrderActivity.this);
                } else {
                    showConfirmDialog(getString(R.string.hint)
                            , getString(R.string.order_dlg_msg_refuse)
                            , getString(R.string.order_dlg_btn_wait)
                            , getString(R.string.order_dlg_btn_continue)
                            , new OKClicktion(OKClikeType.TYPE_REFUSE));
                }
            }
            break;

            case R.id.btn_ok: {
                // Logs a statistics event, then fetches account info. The accept dialog only
                // appears once CALL_BACK_GET_ACCOUNT succeeds.
                StatService.onEvent(Wl01AppContext.getContext(), "EVENT_PREVIEW_ORDERDETAIL", "运单详情预览");//统计
                getAccountInfo();
            }
            break;

            case R.id.btn_cancel: {
                // Withdrawing a quote first asks for the driver's price rank, so the confirmation
                // text can include it.
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", order_id);
                params.put("userId", use_id);
                ClientAPI.getPriceRank(this, params, new ConnectServer(CallBackType.CALL_BACK_GET_RANKING));
            }
            break;
            case R.id.btn_title_bar_cancel:
                iActManage.finishActivity(OrderActivity.this);
                break;
            case R.id.btn_title_bar_save:
                startActivity(AgreementCredibilityActivity.class);
                break;
            case R.id.layout_error:
                getOrder();
                break;
            case R.id.ll_arrow:
                // view_pay's current visibility decides the toggle: expanding shows down arrows
                // and collapsing shows up arrows.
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
            case R.id.three_protocol: {
                Bundle bundle = new Bundle();
                // Falls back to the intent's order id when order_info is null.
                bundle.putString("orderid", order_info == null ? order_id : order_info.getId());
                bundle.putString("userId", String.valueOf(myuser.getUserInfo().getUserId()));
                startActivity(AgreementCredibilityActivity.class, bundle);
            }
            break;
            case R.id.tv_goods_detail:
                // tv_detail_2's visibility drives the toggle, and the button label switches
                // between "详情" and "隐藏详情".
                if (tv_detail_2.getVisibility() == View.GONE) {
                    tv_detail_2.setVisibility(View.VISIBLE);
                    tv_goods_detail.setText("隐藏详情");
                } else {
                    tv_detail_2.setVisibility(View.GONE);
                    tv_goods_detail.setText("详情");
                }
                break;
            case R.id.view_goodowner: {
                Bundle bundle = new Bundle();
                bundle.putInt("shipper_id", order_info.getShipperId());
                startActivity(GoodOwnerActivity.class, bundle);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds the accept dialog from the fetched bank and card text. activity_type 2 uses the
     * order's action amount directly. Type 1 first requires the agreement box to be checked and
     * the typed price to be non-empty, to not start with "." or "00", and to pass
     * StringUtils.checkRange2; each failure shows a toast and stops. For example, ".5" and "00.5"
     * are rejected, while "0.5" passes the prefix checks.
     */
    private void DoneOrder(String ebank_info, String card_info) {
        if (this.activity_type == 2) {
            showOrderAcceptDialog(getString(R.string.order_dlg_title)
                    , order_info.getGoodUpPrice(order_info.getAction_Amount())
                    , ebank_info
                    , card_info
                    , getString(R.string.order_dlg_btn_wait)
                    , getString(R.string.order_dlg_btn_continue)
                    , new OKClicktion(OKClikeType.TYPE_CONFIRM)
                    , new OKClicktion(OKClikeType.TYPE_ADD_BANK)
                    , new OKClicktion(OKClikeType.TYPE_OIL_DEFAULT));
        } else {
            if (!agreementchx.isChecked()) {
                showToastLong(getString(R.string.select_agreementcredibility));
                return;
            }
            String amount = edt_price.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                showToastLong(getString(R.string.order_submit_empty_price));
                return;
            }
            if (amount.startsWith(".") || amount.startsWith("00")) {
                showToastLong(getString(R.string.order_submit_wrong_price));
                return;
            }
            if (!StringUtils.checkRange2(amount)) {
                showToastLong(getString(R.string.order_submit_wrong_price));
                return;
            }
            // A parse failure leaves the price at 0.0, so the dialog still opens.
            Double a = 0.0;
            try {
                a = Double.parseDouble(amount);
            } catch (Exception e) {
            }
            showOrderAcceptDialog(getString(R.string.order_dlg_title), order_info.getGoodUpPrice(a)
                    , ebank_info
                    , card_info
                    , getString(R.string.order_dlg_btn_wait)
                    , getString(R.string.order_dlg_btn_continue)
                    , new OKClicktion(OKClikeType.TYPE_CONFIRM)
                    , new OKClicktion(OKClikeType.TYPE_ADD_BANK)
                    , new OKClicktion(OKClikeType.TYPE_OIL_DEFAULT));
        }
    }

    /**
     * One instance per dialog button. The dialog is hidden before the action runs, so a failed
     * request leaves no dialog open.
     */
    private class OKClicktion implements View.OnClickListener {
        int type = 0;

        OKClicktion(int _type) {
            this.type = _type;
        }

        @Override
        public void onClick(View arg0) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            hideDialog();
            switch (type) {
                case OKClikeType.TYPE_REFUSE: {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("id", order_info.getQ_Id());

                    ClientAPI.refuseOrder(OrderActivity.this, params, new ConnectServer(CallBackType.CALL_BACK_RUFUSE));
                }
                break;

                case OKClikeType.TYPE_CONFIRM: {
                    // The location type is switched before the request, so the fix that
                    // getLocationInfo starts is uploaded by sendLocation. The fix and the accept
                    // reply can arrive in either order, because the upload does not depend on the
                    // reply.
                    if (activity_type == 2) {
                        locType = LOC_TYPE_ROBBING;
                        getLocationInfo();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("id", order_id);
                        params.put("userId", use_id);
                        params.put("quote", order_info.getAction_Amount());
                        ClientAPI.acceptOnceOrder(OrderActivity.this, params, new ConnectServer(CallBackType.CALL_BACK_ACCESPT));
                    } else {
                        // A typed quote first asks getMaxMan whether the driver may quote more.
                        // The real acceptOrder is sent from doSucess with the price text as it
                        // reads at that moment.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("userId", use_id);
                        params.put("orderId", order_id);
                        ClientAPI.getMaxMan(OrderActivity.this, params, new ConnectServer(CallBackType.CALL_BACK_GET_MAXMAN));
                    }
                }
                break;

                case OKClikeType.TYPE_CONCEL: {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("id", order_id);
                    params.put("userId", use_id);

                    ClientAPI.cancelOrderPrice(OrderActivity.this, params, new ConnectServer(CallBackType.CALL_BACK_CONCEL));
                }
                break;

                case OKClikeType.TYPE_ADD_BANK:
                    // Non-numeric ids skip the save, so only numeric ids reach Integer.parseInt
                    // before the bank editor opens.
                    if (TextUtils.isDigitsOnly(order_id)) {
                        new KVActivitys(OrderActivity.this).saveComeFromOrder(Integer.parseInt(order_id));
                    }
                    startActivity(EditBankInfoActivity.class);
                    break;

                case OKClikeType.TYPE_NBANK_CONTINUE:
                    getAccountInfo();
                    break;

                case OKClikeType.TYPE_OIL_DEFAULT: {
                    Bundle bundle = new Bundle();
                    // An oil card type of 5 opens the card list with type 1; any other value opens
                    // it with type 0.
                    bundle.putInt("type", order_info.getOilCardType() == 5 ? 1 : 0);
                    startActivity(MyOilCardListActivity.class, bundle);
                }
                break;
                case OKClikeType.TYPE_OIL_CONTINUE:
                    DoneOrder(accountInfo.getEbank_info(), accountInfo.getCard_info());
                    break;
            }
        }
    }

    /**
     * Reuses the single base-class hint dialog: it is dismissed, reconfigured and shown again. The
     * left button gets no listener, and the right button runs ck2.
     */
    private void showConfirmDialog(String title, String hint
            , String btn_left, String btn_right
            , View.OnClickListener ck2) {
        tish_dialog.dismiss();
        tish_dialog.setTMessage(title, hint);
        tish_dialog.setButtonLeft(btn_left);
        tish_dialog.setButtonRight(btn_right);
        tish_dialog.setBtnClickListener(null, ck2);
        tish_dialog.setTouchType(0);
        tish_dialog.setGravity(Gravity.CENTER);
        tish_dialog.setMainTop(0);
        tish_dialog.show();
    }

    /**
     * Same reuse pattern for the accept dialog, which is dismissed and reconfigured before show.
     * ck1, ck2 and ck go to the confirm, add-bank and oil-card buttons in the order DoneOrder
     * passes them.
     */
    private void showOrderAcceptDialog(String title, String hint1, String hint2, String hint3
            , String btn_left, String btn_right
            , View.OnClickListener ck1
            , View.OnClickListener ck2
            , View.OnClickListener ck) {
        orderAcceptDialog.dismiss();
        orderAcceptDialog.setTMessage(title, hint1, hint2, hint3);
        orderAcceptDialog.setButtonLeft(btn_left);
        orderAcceptDialog.setButtonRight(btn_right);
        orderAcceptDialog.setBtnClickListener(null, ck1, ck2, ck);
        orderAcceptDialog.setTouchType(0);
        orderAcceptDialog.show();
    }

    /**
     * Runs only for replies whose flag is true and whose code is 200, and switches on the
     * request's CallBackType.
     */
    private void doSucess(int type, BaseResponse baseRsp) {
        switch (type) {
            case CallBackType.CALL_BACK_RUFUSE:
                iActManage.finishActivity(OrderActivity.this);
                break;

            case CallBackType.CALL_BACK_ACCESPT: {
                // Boolean.valueOf is true only for "true" in any letter case. null or any other
                // text counts as a failure and goes to doFail.
                Boolean value = Boolean.valueOf(baseRsp.getData());
                if (value) {
                    // A fixed-price success shows the driver's own deal, marks the push and
                    // transport lists for refresh, opens OrderTranActivity for this order, closes
                    // this screen and broadcasts the refresh action.
                    if (activity_type == 2) {
                        showToastShort(getString(R.string.order_sucess_once));

                        setOrderState(OrderPlaceState.ORDER_UNENABLE_OK_ME, order_info.getAction_Amount(), getString(R.string.order_state_ok_me));
                        KVActivitys _kv = new KVActivitys(this);
                        _kv.saveRefreshPushOrder();
                        _kv.saveRefreshTranPush();

                        Bundle bundle = new Bundle();
                        bundle.putString("orderid", order_id);
                        startActivity(OrderTranActivity.class, bundle);
                        iActManage.finishActivity(OrderActivity.this);

                        sendBroadcast(new Intent("com.brimerio.ghy.vhc.refreshtips"));
                    } else {
                        // A quote success marks the order as quoted locally and shows the
                        // placed-quote state with the typed price parsed as a float. An empty
                        // field shows 0.
                        order_info.setQuite_status(1);
                        KVActivitys _kv = new KVActivitys(this);
                        _kv.saveRefreshPushOrder();
                        _kv.saveRefreshTranPush();

                        showToastLong(getString(R.string.order_sucess));
                        setOrderState(OrderPlaceState.ORDER_UNENABLE_NO_HALF
                                , TextUtils.isEmpty(edt_price.getText().toString().toString()) ? 0 : Float.parseFloat(edt_price.getText().toString().toString())
                                , getString(R.string.order_state_ok_me));
                    }
                } else {
                    doFail(type, baseRsp);
                }
            }
            break;

            case CallBackType.CALL_BACK_GET: {
                // A missing order shows the server text and the error layout. Otherwise the
                // order's coordinates are stored before iniOrder and before message 1 starts
                // locating, so the distance has a target.
                OrderInfo value = baseRsp.getObj(OrderInfo.class);

                if (value == null) {
                    showToastLong(baseRsp.getDescription());
                    setNetView(false);
                } else {
                    setNetView(true);
                    this.gpsx = value.getGpsx();
                    this.gpsy = value.getGpsy();

                    if (myuser.getUserInfo().getQuote_able() == 0 && value.getQuite_status() == 0) {
                        showToastLong(getString(R.string.order_not_trade));
                    }

                    iniOrder(value);
                    handler.sendEmptyMessage(1);
                }
            }
            break;

            case CallBackType.CALL_BACK_GET_MAXMAN: {
                Permition pms = baseRsp.getObj(Permition.class);

                // A deny flag of 0 sends the real quote. Any other value goes to doFail, which
                // reports the allowed count.
                if (pms.isDeny == 0) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("orderId", order_id);
                    params.put("amount", edt_price.getText().toString());
                    params.put("userId", use_id);

                    ClientAPI.acceptOrder(OrderActivity.this, params, new ConnectServer(CallBackType.CALL_BACK_ACCESPT));
                } else {
                    doFail(type, baseRsp);
                }
            }
            break;

            case CallBackType.CALL_BACK_GET_RANKING: {
                // Defaults to 10 when the data is empty, and only ranks 1 to 3 add the rank
                // sentence. Example: "2" gives the rank prefix with 2 followed by the common text,
                // while "5" or empty gives the common text alone.
                int value = 10;

                if (!TextUtils.isEmpty(baseRsp.getData())) {
                    value = Integer.parseInt(baseRsp.getData());
                }

                String tishi = (value < 4 && value > 0) ?
                        String.format(getResources().getString(R.string.order_dlg_msg_canel_pre), "" + value)
                                + getResources().getString(R.string.order_dlg_msg_canel)
                        : getResources().getString(R.string.order_dlg_msg_canel);
                showConfirmDialog(getString(R.string.hint)
                        , tishi
                        , getString(R.string.order_dlg_btn_wait)
                        , getString(R.string.order_dlg_btn_continue)
                        , new OKClicktion(OKClikeType.TYPE_CONCEL));
            }
            break;

            case CallBackType.CALL_BACK_CONCEL:
                showToastShort("撤消报价成功");

                if (activity_type == 1) {
                    // For a typed quote the amount is zeroed before redrawing. The state text and
                    // button are set after iniOrder because iniOrder would overwrite them.
                    order_info.setAmount(0);
                }

                iniOrder(order_info);

                btn_cancel.setVisibility(View.GONE);
                tv_order_state.setText("已撤消报价");
                break;
            case CallBackType.CALL_BACK_GET_ACCOUNT:
                // The account is parsed from the data text. A null result skips the dialog without
                // any message.
                accountInfo = GsonUtils.fromJson(baseRsp.getData(), VhcAccountInfo.class);
                if (accountInfo != null) {
                    DoneOrder(accountInfo.getEbank_info(), accountInfo.getCard_info());
                }
                break;
        }
    }

    /**
     * Switches between the order content and the error layout; the error layout's click retries
     * getOrder.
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

    /**
     * Like setNetView, except that false hides both the content and the error layout.
     */
    private void setOrderClose(boolean isNet) {
        if (isNet) {
            findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_msg).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        }
    }

    /**
     * 显示当前位置与运单位置的距离
     */
    private void setGpsOrder() {
        // DistanceUtil returns metres. Dividing by 1000 and rounding half up to one decimal turns
        // 12345 m into "距您12.3公里".
        LatLng p1 = new LatLng(latitude, longitude);
        LatLng p2 = new LatLng(gpsy, gpsx);

        String temp = "距您" + new BigDecimal(DistanceUtil.getDistance(p1, p2) / 1000).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "公里";
        tv_order_bar_title.setText(temp);
    }

    /**
     * Shows the best available message for each failed request. A failed fetch shows the error
     * layout, and code 1002 shows the server's own text instead of the generic message.
     */
    private void doFail(int type, BaseResponse baseRsp) {
        switch (type) {
            case CallBackType.CALL_BACK_RUFUSE:
                if (baseRsp != null) showToastShort(baseRsp.getDescription());
                break;

            case CallBackType.CALL_BACK_ACCESPT:
                if (baseRsp != null && baseRsp.getDescription() != null)
                    showToastLong(baseRsp.getDescription());
                break;

            case CallBackType.CALL_BACK_GET:
                setNetView(false);
                if (baseRsp != null && baseRsp.getCode() == 1002) {
                    showToastShort(baseRsp.getDescription());
                } else {
                    showToastShort(getString(R.string.order_get_failed));
                }
                break;

            case CallBackType.CALL_BACK_GET_RANKING:
                if (baseRsp != null) showToastShort(baseRsp.getDescription());
                break;

            case CallBackType.CALL_BACK_CONCEL:
                if (baseRsp != null) showToastShort(baseRsp.getDescription());
                break;

            case CallBackType.CALL_BACK_GET_MAXMAN: {
                // A response without a Permition body shows the server description instead.
                Permition value = baseRsp.getObj(Permition.class);
                if (value != null) {
                    showToastLong(String.format(getString(R.string.order_wrong_max), "" + value.maxCount));
                } else if (baseRsp.getDescription() != null) {
                    showToastLong(baseRsp.getDescription());
                }
            }
        }

    }

    /**
     * Wraps one request. It shows the shared progress dialog on start and hides it on finish,
     * accepts a reply only when the flag is true and the code is 200, and on transport failure
     * toasts the message and shows the error layout for a fetch.
     */
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        int call_type = 0;

        ConnectServer(int _type) {
            this.call_type = _type;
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
        public void onSuccess(String body) {
            BaseResponse baseRsp = new BaseResponse(body);

            if (baseRsp.getFlag() && baseRsp.getCode() == 200) {
                doSucess(call_type, baseRsp);
            } else {
                doFail(call_type, baseRsp);
            }
        }

        @Override
        public void onFailure(int code, String message) {
            if (CallBackType.CALL_BACK_GET == call_type) {
                setNetView(false);
            }
            showToastLong(message);
        }
    }

    /**
     * Reply body of getMaxMan, read through baseRsp.getObj. The outer class reads isDeny and
     * maxCount directly.
     */
    private class Permition {
        private int isDeny;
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


    /**
     * 发送定位信息
     */
    private void sendLocation() {
        // Uploads only when a fix exists, the stored vehicle id is non-zero and a push id is
        // present. The request carries loc type "51", and all four callbacks are empty, so the
        // result is ignored.
        if (this.mLocationInfo == null) {
            return;
        }

        this.kvUser = new KVUsers(this);
        int _VHC_ID = this.kvUser.getVhcId();//VHC_ID
        String _PUSH_ID = this.kvUser.getPushId();

        if (_VHC_ID == 0) {
            return;
        }

        if (TextUtils.isEmpty(_PUSH_ID)) {
            return;
        }

        AddVhcLocRequest request = new AddVhcLocRequest(_VHC_ID, _PUSH_ID);
        request.setLocation(this.mLocationInfo);
        request.setLocType("51");

        ClientAPI.requestAPIServer(this, request.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String body) {

            }

            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    public void getLocationInfo() {
        // Returns without locating when Permission.checkPermisssion returns false for the three
        // permissions under request code 1110.
        if (!Permission.checkPermisssion(this, this, 1110,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE)) {
            return;
        }
        try {
            if (mLocationClient != null) {
                start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the options and registers the listener on each call, then starts the client only
     * if it is not already running.
     */
    private void start() {
        initLocation();
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度LocationMode.Hight_Accuracy：高精度；LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        // A scan span of 0 asks for a single fix, and the listener also stops the client after
        // each accepted fix.
        option.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms如果设置为0，则代表单次定位，即仅定位一次，默认为0如果设置非0，需设置1000ms以上才有效
        option.setOpenGps(true);//可选，设置是否使用gps，默认false使用高精度和仅用设备两种定位模式的，参数must为true
        mLocationClient.setLocOption(option);

        if (myLocationListener != null) {
            mLocationClient.registerLocationListener(myLocationListener);
        }
    }

    /**
     * Ignores null fixes. Location types 162 to 167 schedule another attempt through message 1
     * after 5000 ms. Any other fix is stored with a local timestamp, stops the client, and is then
     * either uploaded once (after a fixed-price accept) or used to redraw the distance.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null) {
                return;
            } else {
                if (location.getLocType() >= 162 && location.getLocType() <= 167) {
                    handler.sendEmptyMessageDelayed(1, 5000);
                    return;
                }
            }

            kvUser = new KVUsers(OrderActivity.this);

            // The pattern yields timestamps shaped like "yyyy/MM/dd HH:mm:ss" in the device's
            // default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//设置日期格式
            LocationInfo info = new LocationInfo();
            info.setLocationTime(df.format(new Date()));
            info.setLatitude(location.getLatitude());
            info.setLongitude(location.getLongitude());
            info.setProvince(location.getProvince());
            info.setCity(location.getCity());
            info.setDistrict(location.getDistrict());
            info.setRadius(location.getRadius());
            info.setAddrStr(location.getAddrStr());

            mLocationInfo = info;
            longitude = location.getLongitude();
            latitude = location.getLatitude();

            mLocationClient.stop();

            if (locType == LOC_TYPE_ROBBING) {//抢单成功上传本地位置
                sendLocation();

                locType = LOC_TYPE_COMM;
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    protected void onStop() {
        // A showing accept dialog is dismissed when the activity stops, so the user must press the
        // OK button again after returning.
        super.onStop();
        if (orderAcceptDialog != null && orderAcceptDialog.isShowing()) {
            orderAcceptDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped only while the client is still
        // running.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.unRegisterLocationListener(myLocationListener);
            mLocationClient.stop();
        }

        super.onDestroy();
    }


    /**
     * Keys are ord_id and user_id. The reply, as CALL_BACK_GET_ACCOUNT, is what finally calls
     * DoneOrder.
     */
    private void getAccountInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ord_id", order_id);
        params.put("user_id", use_id);

        ClientAPI.GetAccountInfo(this, params, new ConnectServer(CallBackType.CALL_BACK_GET_ACCOUNT));
    }


    /**
     * Checks the price as it is typed. A leading "." or "00" clears the field, and setText("")
     * runs this method again with empty text. That empty text passes the prefix check and the
     * empty test, so no second toast appears. Out-of-range text only shows a toast and stays in
     * the field, and DoneOrder checks it again.
     */
    class textWatcher implements TextWatcher {

        public void afterTextChanged(Editable s) {
            if (s.toString().startsWith(".") || s.toString().startsWith("00")) {
                showToastShort(getString(R.string.order_mod_wrong_input));
                edt_price.setText("");
            } else if (!StringUtils.checkRange2(s.toString())) {
                if (!TextUtils.isEmpty(s.toString())) {
                    showToastShort(getString(R.string.order_mod_wrong_input_out));
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    /**
     * Maps quote status to the state text used for UNDINED orders; unlisted statuses return an
     * empty string.
     */
    private String getThishi(int quite_status) {
        String result = "";
        switch (quite_status) {
            case 5:
                result = "本单已由您成交";
                break;
            case -5:
                result = "超时未报价/抢单";
                break;
            case -4:
                result = "您已有其他运单成交";
                break;
            case -3:
                result = "已被其他车辆成交";
                break;
            case -2:
                result = "已取消报价";
                break;
            case -1:
                result = "已拒绝本单";
                break;
            default:
                break;

        }
        return result;
    }


}
