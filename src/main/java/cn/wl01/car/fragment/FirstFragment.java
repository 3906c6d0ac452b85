/*
 * Drives a home screen that shows the driver's name, the newest running or failed order,
 * recommended orders, nearby goods, an unread-message marker, the weather and today's date. A
 * receiver is registered in onStart and removed in onStop; a connectivity change or the
 * refresh_tran_push broadcast makes it run startInit, which resets the panels and sends the server
 * requests. Each request carries one of the integer codes below, and its callback passes the
 * response data to handlerMsg, which switches on that code to fill one panel. Nearby goods and
 * weather need coordinates first: getLocationList reads a cached string or starts a location fix,
 * and the handler polls the shared gpsx and gpsy fields before requesting them.
 */
package cn.wl01.car.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wl01.car.SecretaryActivity;
import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.FailOrdersRequest;
import cn.wl01.car.common.http.request.LateOrderRequest;
import cn.wl01.car.common.http.request.MessageGetNoRequest;
import cn.wl01.car.common.http.request.NearOrdersRequest;
import cn.wl01.car.common.http.request.PushOrderListRequest;
import cn.wl01.car.common.http.request.WeatherRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.widget.dialog.CustomDialog1;
import cn.wl01.car.db.sharedpreferences.KVActivitys;
import cn.wl01.car.engine.MappingManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.LateOrder;
import cn.wl01.car.entity.PushOrder;
import cn.wl01.car.entity.Weather;
import cn.wl01.car.module.adapter.OrderListAdapter;
import cn.wl01.car.module.adapter.OrderListSupplyAdapter;
import cn.wl01.car.module.im.ListMsgActivity;
import cn.wl01.car.module.order.Order2Activity;
import cn.wl01.car.module.order.OrderActivity;
import cn.wl01.car.module.order.OrderTranActivity;
import cn.wl01.car.module.order.ResearchGoodsActivity;
import cn.wl01.car.server.WeatherForecastActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brimerio.ghy.vhc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Relies on act, myuser and kvUser from BaseFragment; a null myuser is shown as not logged in (the
 * goods_unlogin label), and most click paths then call needLogin instead of opening a screen.
 */
public class FirstFragment extends BaseFragment {

    private TextView tv_supplyGoods_more;
    private View rl_pushorder_more, in_order_tran, layout_root_tran, ll_user, layout_error, layout_voice;
    private LinearLayout layout_empty;
    private View layout_loading, ll_pushorder, ll_supplyGoods;
    private TextView tv_error, tv_name, now_time, city_name;
    private TextView weather_txt;//天气类型
    private ImageView iv_attestation, img_error, img_voice;
    private TextView tv_msg_tag, search_goods;//语音消息提示,找货源
    private TextView tv_from, tv_to, tv_type, tv_status, tv_des, tv_carno, tv_tran;
    private ImageView iv_red;
    private View iv_goods;
    private ListView lv_pushorderlist, lv_supplyGoods;
    private OrderListAdapter pushOrderadapter;//标准运输推荐订单
    private OrderListSupplyAdapter supplyGoodsadapter;//附近货源
    /**
     * The codes 0 to 5 (WEATHER is declared further down) label each request; both callback
     * classes store one and handlerMsg switches on it, so every value must stay distinct. runorder
     * also holds NEWORDER or FAILEDORDER to remember which order kind is on screen.
     */
    private final int NEWORDER = 0;//最新运输订单
    private final int PUSHORDERLIST = 1;//推荐订单
    private final int SUPPLYGOODS = 2;//附近货源
    private final int FAILEDORDER = 3;//最新失败运输订单
    private final int MESSAGEGETNO = 4;//获取语音小信息

    private LocationClient mLocationClient;
    /**
     * The first element of the last non-empty NEWORDER or FAILEDORDER list; the in_order_tran
     * click reads it together with runorder.
     */
    private LateOrder order;
    private KVActivitys kvAct;
    /**
     * Reset to 0 by startInit and set by the PUSHORDERLIST response; loginNoPushOrder prompts only
     * while it is 0.
     */
    private int pushSize;//推荐单size
    private CustomDialog1 dialog1;
    private ImageView secretary_icon;
    private final int WEATHER=5;//获取当前天气
    private ImageView weather_icon;
    private TextView weather_temp;
    private RelativeLayout rl_layout_weather;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        rl_layout_weather=(RelativeLayout) view.findViewById(R.id.rl_layout_weather);
        rl_pushorder_more = view.findViewById(R.id.rl_pushorder_more);//推荐订单更多
        ll_pushorder=view.findViewById(R.id.ll_pushorder);
        lv_pushorderlist = (ListView) view.findViewById(R.id.lv_pushorderlist);
        ll_supplyGoods=view.findViewById(R.id.ll_supplyGoods);
        lv_supplyGoods = (ListView) view.findViewById(R.id.lv_supplyGoods);
        tv_supplyGoods_more = (TextView) view.findViewById(R.id.tv_supplyGoods_more);
        ll_user = view.findViewById(R.id.ll_user);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_carno = (TextView) view.findViewById(R.id.tv_carno);
        iv_attestation = (ImageView) view.findViewById(R.id.iv_attestation);
        layout_error = view.findViewById(R.id.layout_error);
        tv_error = (TextView) layout_error.findViewById(R.id.tv_error);
        img_error = (ImageView) layout_error.findViewById(R.id.img_error);
        layout_loading = view.findViewById(R.id.layout_loading);
        layout_root_tran = view.findViewById(R.id.layout_root_tran);
        in_order_tran = view.findViewById(R.id.in_order_tran);
        tv_tran = (TextView) view.findViewById(R.id.tv_tran);
        iv_goods = in_order_tran.findViewById(R.id.iv_goods);
        tv_from = (TextView) in_order_tran.findViewById(R.id.tv_from);
        tv_to = (TextView) in_order_tran.findViewById(R.id.tv_to);
        tv_type = (TextView) in_order_tran.findViewById(R.id.tv_type);
        tv_status = (TextView) in_order_tran.findViewById(R.id.tv_status);
        tv_des = (TextView) in_order_tran.findViewById(R.id.tv_des);
        iv_red = (ImageView) in_order_tran.findViewById(R.id.iv_red);
        in_order_tran.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
        in_order_tran.findViewById(R.id.line_bottom2).setVisibility(View.VISIBLE);
        layout_voice = view.findViewById(R.id.layout_voice);
        img_voice = (ImageView) view.findViewById(R.id.img_voice);
        tv_msg_tag = (TextView) view.findViewById(R.id.tv_msg_tag);
        search_goods= (TextView) view.findViewById(R.id.search_goods);
        secretary_icon= (ImageView) view.findViewById(R.id.secretary_icon);
        weather_txt= (TextView) view.findViewById(R.id.weather_txt);
        weather_icon= (ImageView) view.findViewById(R.id.weather_icon);
        weather_temp= (TextView) view.findViewById(R.id.weather_temp);
        city_name= (TextView) view.findViewById(R.id.city_name);
        now_time= (TextView) view.findViewById(R.id.now_time);
        // The date label is built once when the view is inflated and is not refreshed anywhere in
        // this class; the pattern ends in a space so the weekday name from getWeekOfDate follows
        // after a gap.
        Date now=new Date();
        String ymdWeek=new SimpleDateFormat("yyyy-MM-dd ").format(now)+getWeekOfDate(now);
        now_time.setText(ymdWeek);
        layout_empty= (LinearLayout) view.findViewById(R.id.layout_empty);

        return view;
    }

    @Override
    public void initData() {
        // Only helpers and listeners are set up here; no request is sent, because loading starts
        // from the broadcast receiver. mLocationClient is created here and later started by
        // getLocationInfo and stopped in onDestroyView.
        kvAct = new KVActivitys(act);
        mLocationClient = new LocationClient(act);
        tv_supplyGoods_more.setOnClickListener(this);
        rl_pushorder_more.setOnClickListener(this);
        in_order_tran.setOnClickListener(this);
        ll_user.setOnClickListener(this);
        layout_voice.setOnClickListener(this);
        layout_error.setOnClickListener(this);
        search_goods.setOnClickListener(this);
        secretary_icon.setOnClickListener(this);//小秘书
        rl_layout_weather.setOnClickListener(this);//天气
        lv_supplyGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both branches open an order detail with orderfrom 2 and is_opt_price false; a
                // guest gets Order2Activity through a plain Intent, a logged-in user gets
                // OrderActivity through the BaseFragment Bundle helper.
                if(myuser==null){
                    PushOrder order = (PushOrder) parent.getItemAtPosition(position);
                    Intent data = new Intent(act, Order2Activity.class);
                    data.putExtra("orderid", order.getId());
                    data.putExtra("status", order.getStatus());
                    data.putExtra("orderfrom",2);
                    data.putExtra("is_opt_price",false);
                    startActivity(data);
                }else{
                    PushOrder order = (PushOrder) parent.getItemAtPosition(position);
                    Bundle data = new Bundle();
                    data.putString("orderid", order.getId());
                    data.putInt("status", order.getStatus());
                    data.putInt("orderfrom",2);
                    data.putBoolean("is_opt_price",false);
                    startActivity(OrderActivity.class, data);
                }
            }
        });
        dialog1 = new CustomDialog1(act);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // PROVIDERS_CHANGED is also in the filter but matches neither action here, so a GPS
            // toggle alone does not trigger a reload.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || "cn.wl01.car.refresh_tran_push".equals(intent.getAction())) {
                startInit();
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with initFilter in onStart, so the receiver is registered once for each
        // start-to-stop cycle of the fragment.
        if (null != mReceiver) {
            act.unregisterReceiver(mReceiver);
        }
    }

    private void initFilter() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络监听
        mFilter.addAction("android.location.PROVIDERS_CHANGED");//监听GPS是否可用
        mFilter.addAction("cn.wl01.car.refresh_tran_push");
        act.registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // CONNECTIVITY_ACTION is a sticky broadcast on Android, so registering here delivers the
        // current one straight away and startInit runs each time the fragment starts, not just
        // when the network changes.
        initFilter();
    }

    /**
     * Hides every data panel first so stale content does not remain while new responses arrive;
     * each response then shows only its own panel.
     */
    private void startInit() {
        layout_root_tran.setVisibility(View.GONE);
        ll_pushorder.setVisibility(View.GONE);
        ll_supplyGoods.setVisibility(View.GONE);
        layout_loading.setVisibility(View.GONE);
        layout_error.setVisibility(View.GONE);
        pushSize = 0;


        // The certification icon shows only for user status 2 or 5; the offline branch below may
        // override this.
        if (myuser != null && (myuser.getUserInfo().getStatus() == 2 || myuser.getUserInfo().getStatus() == 5) && iv_attestation != null) {
            iv_attestation.setVisibility(View.VISIBLE);
        } else if (iv_attestation != null) {
            iv_attestation.setVisibility(View.GONE);
        }

        // A result of 0 is taken as no connection: the error panel shows the network prompt and no
        // request is sent.
        if (DeviceUtils.checkNetworkConnection(act) ==0) {
            layout_error.setVisibility(View.VISIBLE);
            tv_error.setText(R.string.goods_netclose_prompt);
            img_error.setImageResource(R.drawable.neterror);
            if (myuser != null && iv_attestation != null) {
                if (myuser.getcDriver() != null) {
                    tv_carno.setVisibility(View.VISIBLE);
                    tv_name.setText(myuser.getcDriver().getDriverName());
                    tv_carno.setText(myuser.getUserInfo().getName());
                }
                // Offline, any logged-in user gets the icon visible, whatever the status check
                // above decided.
                iv_attestation.setVisibility(View.VISIBLE);
            } else if (iv_attestation != null) {
                tv_carno.setVisibility(View.GONE);
                tv_name.setText(getString(R.string.goods_unlogin));
                iv_attestation.setVisibility(View.INVISIBLE);
                layout_root_tran.setVisibility(View.GONE);
            }
        } else {
            // Runs for guests too, so nearby goods and weather load without login; order, push
            // list and message count need a user id and so run only when logged in.
            getLocationList();
            if (myuser != null) {
                getLateOrder();
                getPushOrderList();
                getMsgNo();
                // A user without driver data keeps whatever name and plate text the views already
                // hold.
                if (myuser.getcDriver() != null) {
                    tv_carno.setVisibility(View.VISIBLE);
                    tv_name.setText(myuser.getcDriver().getDriverName());
                    tv_carno.setText(myuser.getUserInfo().getName());
                }
            } else if (iv_attestation != null) {
                tv_carno.setVisibility(View.GONE);
                tv_name.setText(getString(R.string.goods_unlogin));
                iv_attestation.setVisibility(View.INVISIBLE);
                layout_root_tran.setVisibility(View.GONE);
            }
        }

        // A guest leaves img_voice in its previous enabled state.
        if (myuser != null) {
            if (myuser.isVoice()) {
                img_voice.setEnabled(true);
            } else {
                img_voice.setEnabled(false);
            }
        }
    }

    /**
     * Sets gpsx, gpsy and possibly currentCity, then sends message 1 so the handler can request
     * nearby goods and weather once coordinates exist.
     */
    private void getLocationList() {
        String gpsxy = kvUser.getGPSXY();
        if (!TextUtils.isEmpty(gpsxy)) {
            // The cached string is comma-separated: the second field goes to gpsx, the first to
            // gpsy, and a fourth field, when present, becomes currentCity. For example "A,B,C,D"
            // gives gpsx B, gpsy A and city D, while "A,B" leaves currentCity unchanged.
            String[] arrs = gpsxy.split(",");
            gpsx = arrs[1];
            gpsy = arrs[0];
            if(arrs.length==4){
                currentCity=arrs[3];
            }
            // Coordinates are already known, so the handler is triggered at once instead of after
            // a delay.
            handler.sendEmptyMessage(1);
        } else {
            // With no cached string a fix is requested and the first check waits 2000 ms;
            // MyLocationListener fills gpsx and gpsy asynchronously, and the handler retries if
            // they are still empty.
            getLocationInfo(0, new MyLocationListener());
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    private void getMsgNo() {
        MessageGetNoRequest nReq = new MessageGetNoRequest(myuser.getUserInfo().getUserId() + "");
        ClientAPI.requestAPIServer(act, nReq.getMap(),
                new OrderRequestCallback(MESSAGEGETNO));
    }

    private void getLateOrder() {
        // Marks the tran panel as showing the latest running order, so a click opens
        // OrderTranActivity; getFailOrder switches this to FAILEDORDER.
        runorder = NEWORDER;
        LateOrderRequest nReq = new LateOrderRequest(myuser.getUserInfo().getUserId() + "", 1);
        ClientAPI.requestAPIServer(act, nReq.getMap(),
                new OrderRequestCallback(NEWORDER));
    }

    private void getFailOrder() {
        runorder = FAILEDORDER;
        FailOrdersRequest nReq = new FailOrdersRequest(myuser.getUserInfo().getUserId(), 1);
        ClientAPI.requestAPIServer(act, nReq.getMap(),
                new OrderRequestCallback(FAILEDORDER));
    }

    private void getPushOrderList() {
        PushOrderListRequest nReq = new PushOrderListRequest(myuser.getUserInfo().getUserId() + "");
        ClientAPI.requestAPIServer(act, nReq.getMap(),
                new OrderRequestCallback(PUSHORDERLIST));
    }

    /**
     * Sends whatever gpsx and gpsy currently hold; the handler calls this only after checking both
     * are non-empty.
     */
    private void getNearOrders() {
        NearOrdersRequest nReq = new NearOrdersRequest();
        nReq.setGps(gpsx, gpsy);
        ClientAPI.requestAPIServer(act, nReq.getMap(),
                new OrderRequestCallback(SUPPLYGOODS));
    }

    //获取当前天气
    private void getWeather() {
        WeatherRequest request=new WeatherRequest();
        // When no city was read from the cached string, the literal "定位失败" is sent as the city
        // instead of an empty value.
        request.setCity(TextUtils.isEmpty(currentCity)?"定位失败":currentCity);
        ClientAPI.requestAPIServer(act, request.getMap(),
                new WeatherRequestCallback(WEATHER));
    }

    /**
     * Shared between the location listener, getLocationList and the handler; they start empty, and
     * an empty value tells the handler that no fix has arrived yet.
     */
    private String gpsx="", gpsy="",currentCity="";
    private int runorder = NEWORDER;
    /**
     * Message 1 is the only message handled: it fetches nearby goods and weather once both
     * coordinates are set, or else polls again after 2000 ms.
     */
    private Handler handler = new Handler() {
        // Lives as long as the handler and is reset only when retries run out, so a round that
        // succeeded after one miss leaves 2 for the next round.
        private int currentSize=3;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!TextUtils.isEmpty(gpsx) && !TextUtils.isEmpty(gpsy)) {
                    getNearOrders();
                    getWeather();
                } else {
                    // 定位尚未返回时最多重试3次
                    currentSize--;
                    // Trace from 3: the first miss makes it 2 and retries, the second makes it 1
                    // and retries, the third makes it 0, shows the empty-search error and resets
                    // to 3, so with the first 2000 ms delay coordinates are checked at about 2, 4
                    // and 6 seconds.
                    if(currentSize>0){
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }else {
                        currentSize=3;
                        layout_loading.setVisibility(View.GONE);
                        layout_error.setVisibility(View.VISIBLE);
                        ll_pushorder.setVisibility(View.GONE);
                        tv_error.setText(R.string.goods_empty_search);
                    }
                }
            }
        }
    };

    /*
     * 处理各接口返回的数据
     */
    public void handlerMsg(String json, int stauts) {
        // json is the response data string; an empty string means a failed request or no data,
        // because both callbacks pass "" from onFailure.
        switch (stauts) {
            case NEWORDER:
            case FAILEDORDER:
                // For NEWORDER an empty result falls back to the failed-order request, whose
                // answer comes back here as FAILEDORDER; a non-empty json holding an empty list
                // hides the panel without that fallback.
                if (TextUtils.isEmpty(json)) {
                    layout_root_tran.setVisibility(View.GONE);
                    if (stauts == NEWORDER) {
                        getFailOrder();
                    }
                } else {
                    List<LateOrder> orderList = GsonUtils.fromJsonList(json,LateOrder.class);
                    if (orderList != null && orderList.size() > 0) {
                        order = orderList.get(0);
                        // getOrderState maps the order status to two resource ids, used as status
                        // text and description; the failed case uses only the description and
                        // writes a fixed status label.
                        int[] prompts = MappingManager.getOrderState(order.getStatus());
                        if (stauts == NEWORDER) {
                            tv_tran.setText("运作单");
                            tv_status.setText(prompts[0]);
                            tv_des.setText(prompts[1]);
                        } else {
                            tv_tran.setText("失败订单");
                            tv_status.setText("竞价失败");
                            tv_des.setText(prompts[1]);
                        }
                        tv_from.setText(order.getFromcity());
                        tv_to.setText(order.getTocity());
                        tv_type.setText(order.getGoostype());
                        // Order modes 5 and 15 hide the goods type and show the red marker with
                        // the red point drawable; every other mode shows the type and the green
                        // point.
                        if (order.getOrd_mode() == 5 || order.getOrd_mode() == 15) {
                            tv_type.setVisibility(View.GONE);
                            iv_red.setVisibility(View.VISIBLE);
                            iv_goods.setBackgroundResource(R.drawable.point_e72a2a);
                        } else {
                            tv_type.setText(order.getGoostype());
                            tv_type.setVisibility(View.VISIBLE);
                            iv_red.setVisibility(View.GONE);
                            iv_goods.setBackgroundResource(R.drawable.point_5ad173);
                        }
                        layout_root_tran.setVisibility(View.VISIBLE);
                    } else {
                        layout_root_tran.setVisibility(View.GONE);
                    }
                }
                break;
            case PUSHORDERLIST:
                if (TextUtils.isEmpty(json)) {
                    ll_pushorder.setVisibility(View.GONE);
                } else {
                    List<PushOrder> pList = GsonUtils.fromJsonList(json, PushOrder.class);
                    // Stored for loginNoPushOrder; a parse result of null counts as 0 and hides
                    // the panel.
                    pushSize = pList != null ? pList.size() : 0;
                    if (pushSize > 0) {
                        ll_pushorder.setVisibility(View.VISIBLE);
                        pushOrderadapter = new OrderListAdapter(act, pList,0);
                        lv_pushorderlist.setAdapter(pushOrderadapter);
                    } else {
                        ll_pushorder.setVisibility(View.GONE);
                    }
                }
                break;
            case SUPPLYGOODS:
                // An empty or zero-size answer shows the empty layout; the list itself stays
                // hidden because startInit hid it.
                if (TextUtils.isEmpty(json)) {
                    layout_empty.setVisibility(View.VISIBLE);
                } else {
                    List<PushOrder> pList = GsonUtils.fromJsonList(json, PushOrder.class);
                    int size=pList != null ? pList.size() : 0;
                    if (size>0) {
                        supplyGoodsadapter = new OrderListSupplyAdapter(act, pList,1);
                        layout_empty.setVisibility(View.GONE);
                        layout_error.setVisibility(View.GONE);
                        lv_supplyGoods.setAdapter(supplyGoodsadapter);
                        ll_supplyGoods.setVisibility(View.VISIBLE);
                    } else {
                        layout_empty.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for every outcome, so a nearby-goods answer always clears the error panel,
                // including the empty-search error the handler shows.
                layout_error.setVisibility(View.GONE);
                break;
            case MESSAGEGETNO:
                if (TextUtils.isEmpty(json)) {
                    tv_msg_tag.setVisibility(View.GONE);
                } else {
                    // Only the count matters: the unread marker is visible when cnt is above 0 and
                    // hidden for 0, a parse result of null, or an empty response.
                    MsgNo pNoClass = GsonUtils.fromJson(json, MsgNo.class);
                    if (pNoClass != null && pNoClass.getCnt() > 0) {
                        tv_msg_tag.setVisibility(View.VISIBLE);
                    } else {
                        tv_msg_tag.setVisibility(View.GONE);
                    }
                }
                break;
            case WEATHER:
                // An empty response leaves the weather views as they were.
                if (!TextUtils.isEmpty(json)) {
                    Weather weather=GsonUtils.fromJson(json,Weather.class);
                    weather_txt.setText(weather.getInfo());
                    weather_temp.setText(weather.getTemperature()+"℃");
                    city_name.setText(weather.getCityName());
                    // The first matching keyword wins, so order matters: "多云转雷阵雨" shows the cloudy
                    // icon because "多云" is tested before "雷阵雨", and "雷阵雨" is tested before "雨" so
                    // a thunderstorm gets its own icon instead of the plain rain one. Text with
                    // none of the keywords gets the default home icon.
                    if(weather.getInfo().indexOf("沙尘暴")!=-1){
                        weather_icon.setBackgroundResource(R.drawable.icon_weather_shachenbao);
                    }else if(weather.getInfo().indexOf("多云")!=-1){
                        weather_icon.setBackgroundResource(R.drawable.icon_weather_duoyun);
                    }else if(weather.getInfo().indexOf("雷阵雨")!=-1){
                        weather_icon.setBackgroundResource(R.drawable.icon_weather_leizhenyu);
                    }else if(weather.getInfo().indexOf("晴")!=-1){
                        weather_icon.setBackgroundResource(R.drawable.icon_weather_qing);
                    }else if(weather.getInfo().indexOf("雾")!=-1){
                        weather_icon.setBackgroundResource(R.drawable.icon_weather_wu);
                    }else if(weather.getInfo().indexOf("雪")!=-1){
                        weather_icon.setBackgroundResource(R.drawable.icon_weather_xue);
                    }else if(weather.getInfo().indexOf("阴")!=-1){
                        weather_icon.setBackgroundResource(R.drawable.icon_weather_ying);
                    }else if(weather.getInfo().indexOf("雨")!=-1){
                        weather_icon.setBackgroundResource(R.drawable.icon_weather_yu);
                    }else {
                        weather_icon.setBackgroundResource(R.drawable.home_icon_weather);
                    }
                }
                break;

        }
    }

    /**
     * Gson target for the message-count response; only the cnt field is read.
     */
    private class MsgNo {
        int cnt;

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }
    }

    /**
     * Does nothing when recommended orders exist; otherwise asks whether to search for goods, and
     * "是" opens ResearchGoodsActivity for a logged-in user or calls needLogin for a guest.
     * pushSize is only as current as the last PUSHORDERLIST answer.
     */
    public void loginNoPushOrder() {
        if (pushSize == 0) {
            dialog1.showDialog("提示", "目前无推荐订单，是否去查找货源", "否", "是",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            if(myuser==null){
                               needLogin();
                            }else {
                                startActivity(new Intent(act, ResearchGoodsActivity.class));
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user:
                // A logged-in user's tap on the user area does nothing here.
                if (myuser == null) {
                    needLogin();
                }
                break;
            case R.id.in_order_tran:
                if (myuser == null) {
                    needLogin();
                } else if (order != null) {
                    // Chosen by which request filled the panel: a running order is passed whole
                    // under the LateOrder simple class name to OrderTranActivity, while a failed
                    // order opens Order2Activity with orderfrom 3 and its status as a string,
                    // unlike the int status sent from the nearby-goods list.
                    if (runorder == NEWORDER) {
                        Intent data = new Intent(act, OrderTranActivity.class);
                        data.putExtra(LateOrder.class.getSimpleName(), order);
                        startActivity(data);
                    } else {
                        Bundle data = new Bundle();
                        data.putString("orderid", order.getId());
                        data.putString("status", order.getStatus() + "");
                        data.putInt("orderfrom",3);
                        startActivity(Order2Activity.class, data);
                    }
                }
                break;
            case R.id.layout_error:
                // The network is checked again at tap time; with a connection and a logged-in user
                // the tap does nothing.
                if (DeviceUtils.checkNetworkConnection(act) == 0) {
                    showNetDialog();
                } else if (myuser == null) {
                    needLogin();
                }
                break;
            case R.id.search_goods:
                // Opens the search with no login check, unlike tv_supplyGoods_more below.
                startActivity(ResearchGoodsActivity.class);
                break;
            case R.id.tv_supplyGoods_more:
                if (myuser == null) {
                    needLogin();
                } else {
                    startActivity(new Intent(act, ResearchGoodsActivity.class));
                }
                break;
            case R.id.layout_voice:
                if (myuser == null) {
                    needLogin();
                } else {
                    startActivity(ListMsgActivity.class);
                }
                break;
            case R.id.secretary_icon://小秘书
                // A guest's tap is ignored without asking for login.
                if(myuser!=null){
                    startActivity(SecretaryActivity.class);
                }
                break;
            case R.id.rl_layout_weather://天气
                startActivity(WeatherForecastActivity.class);
                break;
        }
    }

    private void showNetDialog() {
        // The single button calls DeviceUtils.openWifi and closes the dialog.
        dialog1.showDialog("设置网络", "请在 设置 > 移动网络 中开启网络", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.openWifi(act);
                dialog1.dismiss();
            }
        });
    }

    /**
     * One instance per request; status is the code handed back to handlerMsg. Only SUPPLYGOODS
     * drives the loading view, so the other requests load without a spinner.
     */
    class OrderRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        private int status;

        public OrderRequestCallback(int status) {
            this.status = status;
        }

        @Override
        public void onStart() {
            if (status == SUPPLYGOODS) {
                layout_loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(final String response) {
            BaseResponse res = new BaseResponse(response);
            // Data goes to handlerMsg only when the flag is set and the code is 200; any other
            // answer shows its description and leaves the panels as startInit set them, so the
            // failed-order fallback is not tried.
            if (res.getFlag() && res.getCode() == 200) {
                handlerMsg(res.getData(), status);
            } else {
                showToastShort(res.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            showToastLong(msg);
            // The empty string sends the code down each case's empty branch, so a failed NEWORDER
            // request still asks for failed orders.
            handlerMsg("", status);
        }

        @Override
        public void onFinish() {
            if (status == SUPPLYGOODS) {
                layout_loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the client if needed, adds callBack as a listener and asks for a fix; the result
     * arrives later in MyLocationListener. A null client, before initData, makes this do nothing.
     */
    private void getLocationInfo(int span, MyLocationListener callBack) {
        if (mLocationClient != null) {
            start(span);
            mLocationClient.registerLocationListener(callBack);
            mLocationClient.requestLocation();
        }
    }

    private void start(int span) {
        // Options are applied on each call, even when the client is already running.
        initLocation();
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, onto the array by subtracting 1;
     * a null date uses the current time.
     */
    public static String getWeekOfDate(Date date) {
        String[] weekOfDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // For a Wednesday DAY_OF_WEEK is 4, so w is 3 and the result is "星期三"; the clamp keeps the
        // index at 0 or above.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekOfDays[w];
    }


    /******************************** 定位 ***********************************/
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // A null location is ignored, leaving the handler to retry or give up.
            if (location != null) {
                int locationType = location.getLocType();
                // Location types 162 to 167 start another request with this same listener; any
                // other type stores the coordinates as strings, longitude into gpsx and latitude
                // into gpsy. Nothing here writes kvUser or currentCity.
                if (locationType >= 162 && locationType <= 167) {
                    getLocationInfo(0, this);
                } else {
                    gpsx = location.getLongitude() + "";
                    gpsy = location.getLatitude() + "";
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the client once the views are gone, so fixes stop arriving for a fragment without
        // a view.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    //天气请求
    class WeatherRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        private int status;

        /**
         * Same response handling as OrderRequestCallback but with empty onStart and onFinish, so
         * weather never touches the loading view.
         */
        public WeatherRequestCallback(int status) {
            super();
            this.status = status;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(final String response) {
            BaseResponse res = new BaseResponse(response);
            // Only a flagged 200 answer reaches the WEATHER case; otherwise a toast appears and
            // the weather views keep their old text.
            if (res.getFlag() && res.getCode() == 200) {
                handlerMsg(res.getData(), status);
            } else {
                showToastShort(res.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            showToastLong(msg);
            // The empty string makes the WEATHER case skip every update.
            handlerMsg("", status);
        }

        @Override
        public void onFinish() {

        }

    }
}
