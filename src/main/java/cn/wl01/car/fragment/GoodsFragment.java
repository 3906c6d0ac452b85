/*
 * Drives a goods home screen: a user card, a single current-or-failed order card, a list of
 * recommended push orders, a nearby supply-goods list and a message badge. initView binds every
 * view and initData wires click handlers and the location client, which later code relies on.
 * onStart registers a broadcast receiver whose callback runs startInit; for a logged-in user with
 * network, startInit fires the latest-order and push-order requests. Each request gets an
 * OrderRequestCallback tagged with one of the int constants, and that tag routes the response into
 * handlerMsg. The shared fields order, runorder, pushSize and gpsx/gpsy carry results from those
 * handlers to the click handlers, the push-order dialog and the nearby-orders request.
 */
package cn.wl01.car.fragment;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.FailOrdersRequest;
import cn.wl01.car.common.http.request.LateOrderRequest;
import cn.wl01.car.common.http.request.MessageGetNoRequest;
import cn.wl01.car.common.http.request.NearOrdersRequest;
import cn.wl01.car.common.http.request.PushOrderListRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.widget.MyListView;
import cn.wl01.car.common.widget.dialog.CustomDialog1;
import cn.wl01.car.engine.MappingManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.LateOrder;
import cn.wl01.car.entity.PushOrder;
import cn.wl01.car.module.adapter.OrderListAdapter;
import cn.wl01.car.module.carordriver.DriverCityActivity;
import cn.wl01.car.module.im.ListMsgActivity;
import cn.wl01.car.module.order.Order2Activity;
import cn.wl01.car.module.order.OrderActivity;
import cn.wl01.car.module.order.OrderTranActivity;
import cn.wl01.car.module.order.OrderTranListActivity;
import cn.wl01.car.module.order.ResearchGoodsActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brimerio.ghy.vhc.R;

import java.util.List;

/**
 * Throughout the class a null myuser is treated as logged out: user-only actions call needLogin
 * instead of opening a screen.
 */
public class GoodsFragment extends BaseFragment {

    private View layout_serach;
    private View layout_msg;
    //最近订单
    private View rl_pushorder_more;
    private View ll_pushorder;
    private ListView lv_pushorderlist;
    private RelativeLayout rel_layout_kong;
    private Button btn_go_add;
    // 猜你感兴趣
    private View ll_supplyGoods;
    private MyListView lv_supplyGoods;
    private TextView tv_supplyGoods_more;

    private View ll_user;
    private TextView tv_name;
    private TextView tv_carno;
    private ImageView iv_attestation;

    private View layout_ordertran;
    private View layout_root_tran;
    private View in_order_tran;
    private TextView tv_tran;
    private View iv_goods;
    private TextView tv_from;
    private TextView tv_to;
    private TextView tv_type;
    private TextView tv_status;
    private TextView tv_des;
    private ImageView iv_red;
    /**
     * Set only when a latest-order or failed-order response has at least one item; while it is
     * null, clicking the order card does nothing.
     */
    private LateOrder order;

    private View layout_voice;
    private TextView tv_msg_tag;

    private View layout_error;
    private View layout_loading;

    private ImageView img_voice;
    private LocationClient mLocationClient;
    private CustomDialog1 dialog1;

    /**
     * Request tags: each is passed to an OrderRequestCallback and comes back as the switch value
     * in handlerMsg, so the values must stay distinct.
     */
    private final int NEWORDER = 0;
    private final int PUSHORDERLIST = 1;
    private final int SUPPLYGOODS = 2;
    private final int FAILEDORDER = 3;
    private final int MESSAGEGETNO = 4;
    private OrderListAdapter pushOrderadapter;
    private OrderListAdapter supplyGoodsadapter;
    /**
     * Reacts only to connectivity changes and the custom refresh action by rebuilding the screen
     * through startInit; the providers-changed action in the filter reaches onReceive but matches
     * neither test.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || "cn.wl01.car.refresh_tran_push".equals(intent.getAction())) {
                startInit();
            }

        }

    };
    /**
     * Records which request last filled the order card: 0 after getLateOrder, 3 after
     * getFailOrder; onClick uses it to choose the detail screen and the list flag.
     */
    private int runorder = 0;
    /**
     * Longitude and latitude as strings; they stay empty until a location is read from kvUser or
     * MyLocationListener.
     */
    private String gpsx = "", gpsy = "";
    /**
     * Number of recommended push orders from the last response; startInit resets it to 0, and
     * loginNoPushOrder only prompts while it is 0.
     */
    private int pushSize;
    private ImageView img_error;
    private TextView tv_error;

    public GoodsFragment() {
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by this inflate call.
        View view = inflater.inflate(R.layout.fragment_goods1, container, false);

        // 搜索框
        layout_serach = view.findViewById(R.id.layout_serach);
        // 用户相关
        layout_msg = view.findViewById(R.id.layout_msg);
        //最近订单
        rl_pushorder_more = view.findViewById(R.id.rl_pushorder_more);
        ll_pushorder = view.findViewById(R.id.ll_pushorder);
        lv_pushorderlist = (ListView) view.findViewById(R.id.lv_pushorderlist);
        //猜你感兴趣 
        ll_supplyGoods = view.findViewById(R.id.ll_supplyGoods);
        lv_supplyGoods = (MyListView) view.findViewById(R.id.lv_supplyGoods);
        tv_supplyGoods_more = (TextView) view.findViewById(R.id.tv_supplyGoods_more);
        ll_user = view.findViewById(R.id.ll_user);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_carno = (TextView) view.findViewById(R.id.tv_carno);
        iv_attestation = (ImageView) view.findViewById(R.id.iv_attestation);

        // 错误提示
        layout_error = view.findViewById(R.id.layout_error);
        //提示
        tv_error = (TextView) layout_error.findViewById(R.id.tv_error);
        // 提示图片
        img_error = (ImageView) layout_error.findViewById(R.id.img_error);
        layout_loading = view.findViewById(R.id.layout_loading);
        // 订单
        layout_ordertran = view.findViewById(R.id.layout_ordertran);

        layout_root_tran = view.findViewById(R.id.layout_root_tran);
        in_order_tran = view.findViewById(R.id.in_order_tran);
        tv_tran = (TextView) view.findViewById(R.id.tv_tran);
        // 单子状态
        iv_goods = in_order_tran.findViewById(R.id.iv_goods);
        tv_from = (TextView) in_order_tran.findViewById(R.id.tv_from);
        tv_to = (TextView) in_order_tran.findViewById(R.id.tv_to);
        tv_type = (TextView) in_order_tran.findViewById(R.id.tv_type);
        tv_status = (TextView) in_order_tran
                .findViewById(R.id.tv_status);
        tv_des = (TextView) in_order_tran.findViewById(R.id.tv_des);
        iv_red = (ImageView) in_order_tran.findViewById(R.id.iv_red);
        // The included order card hides both of its divider lines because it stands alone here
        // rather than inside a list.
        in_order_tran.findViewById(R.id.line_bottom).setVisibility(View.GONE);
        in_order_tran.findViewById(R.id.line_bottom2).setVisibility(
                View.GONE);

        // 语音
        layout_voice = view.findViewById(R.id.layout_voice);
        img_voice = (ImageView) view.findViewById(R.id.img_voice);

        // 消息标签
        tv_msg_tag = (TextView) view.findViewById(R.id.tv_msg_tag);

        rel_layout_kong = (RelativeLayout) view.findViewById(R.id.rel_layout_kong);
        btn_go_add = (Button) view.findViewById(R.id.btn_go_add);
        return view;
    }

    @Override
    public void initData() {
        // The client is created here, so getLocationInfo and onDestroyView depend on initData
        // having run; both guard against it still being null.
        mLocationClient = new LocationClient(act);
        // 搜索
        layout_serach.setOnClickListener(this);
        // 猜你感兴趣
        tv_supplyGoods_more.setOnClickListener(this);
        // 用户相关
        layout_msg.setOnClickListener(this);
        // 订单
        layout_ordertran.setOnClickListener(this);
        //最近订单
        rl_pushorder_more.setOnClickListener(this);
        in_order_tran.setOnClickListener(this);
        ll_user.setOnClickListener(this);
        // 语音
        layout_voice.setOnClickListener(this);
        // 错误
        layout_error.setOnClickListener(this);
        //添加
        btn_go_add.setOnClickListener(this);
        rel_layout_kong.setOnClickListener(this);
        // Supply-goods rows open order details with orderfrom 2. A logged-out user gets
        // Order2Activity through a plain Intent; a logged-in user gets OrderActivity through the
        // base class's Bundle-based startActivity helper.
        lv_supplyGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (myuser == null) {
                    PushOrder order = (PushOrder) parent.getItemAtPosition(position);
                    Intent data = new Intent(act, Order2Activity.class);
                    data.putExtra("orderid", order.getId());
                    data.putExtra("status", order.getStatus());
                    data.putExtra("orderfrom", 2);
                    startActivity(data);
                } else {
                    PushOrder order = (PushOrder) parent.getItemAtPosition(position);
                    Bundle data = new Bundle();
                    data.putString("orderid", order.getId());
                    data.putInt("status", order.getStatus());
                    data.putInt("orderfrom", 2);
                    startActivity(OrderActivity.class, data);
                }
            }
        });
        dialog1 = new CustomDialog1(act);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration made in onStart through initFilter, so the receiver is
        // active only between onStart and onStop.
        if (mReceiver != null) {
            act.unregisterReceiver(mReceiver);
        }
    }

    private void initFilter() {
        // 添加广播接收者
        final IntentFilter mFilter = new IntentFilter();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering for it normally delivers the
        // current state at once; that delivery is what runs startInit each time the fragment
        // starts.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        mFilter.addAction("cn.wl01.car.refresh_tran_push");
        act.registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens on every start and is undone in onStop, keeping the two calls
        // balanced.
        initFilter();
    }

    private void startInit() {
        // 运单
        layout_root_tran.setVisibility(View.GONE);
        ll_pushorder.setVisibility(View.GONE);
        ll_supplyGoods.setVisibility(View.GONE);
        layout_loading.setVisibility(View.GONE);
        layout_error.setVisibility(View.GONE);
        pushSize = 0;
        // The attestation icon shows only for user status values 2 or 5; the branches below may
        // still override this.
        if (myuser != null && (myuser.getUserInfo().getStatus() == 2 || myuser.getUserInfo().getStatus() == 5)) {
            iv_attestation.setVisibility(View.VISIBLE);
        } else {
            iv_attestation.setVisibility(View.GONE);
        }

        // A result of 0 from checkNetworkConnection takes the no-network path: it shows the error
        // panel and sends no requests.
        if (DeviceUtils.checkNetworkConnection(act) == 0) {
            //未开启网络提醒
            layout_error.setVisibility(View.VISIBLE);
            tv_error.setText(R.string.goods_netclose_prompt);
            img_error.setImageResource(R.drawable.neterror);
            if (myuser != null) {
                // 名字
                if (myuser.getcDriver() != null) {
                    tv_carno.setVisibility(View.VISIBLE);
                    tv_name.setText(myuser.getcDriver().getDriverName());
                    tv_carno.setText(myuser.getUserInfo().getName());
                }
                iv_attestation.setVisibility(View.VISIBLE);
            } else {
                tv_carno.setVisibility(View.GONE);
                tv_name.setText(getString(R.string.goods_unlogin));
                iv_attestation.setVisibility(View.INVISIBLE);
                // 运单未登录时不显示
                layout_root_tran.setVisibility(View.GONE);
            }
        } else {
            if (myuser != null) {
                // 名字
                if (myuser.getcDriver() != null) {
                    tv_carno.setVisibility(View.VISIBLE);
                    tv_name.setText(myuser.getcDriver().getDriverName());
                    tv_carno.setText(myuser.getUserInfo().getName());
                }
                // 获取最新登录运单
                getLateOrder();
                // 运单推荐（推单）
                getPushOrderList();
            } else {
                tv_carno.setVisibility(View.GONE);
                tv_name.setText(getString(R.string.goods_unlogin));
                iv_attestation.setVisibility(View.INVISIBLE);
                // 运单未登录时不显示
                layout_root_tran.setVisibility(View.GONE);
            }
        }

        // The voice icon's enabled state follows the user's voice flag and is left untouched when
        // logged out.
        if (myuser != null) {
            if (myuser.isVoice()) {
                img_voice.setEnabled(true);
            } else {
                img_voice.setEnabled(false);
            }
        }
    }

    /**
     * Uses a cached location when kvUser has one; otherwise it requests a fix and lets the handler
     * poll for its arrival.
     */
    private void getLocationList() {
        String gpsxy = kvUser.getGPSXY();
        if (!TextUtils.isEmpty(gpsxy)) {
            // The second comma-separated part becomes gpsx and the first becomes gpsy; a value
            // without a comma would make arrs[1] throw.
            String[] arrs = gpsxy.split(",");
            gpsx = arrs[1];
            gpsy = arrs[0];
            // Coordinates are already set, so the nearby-orders request goes out at once through
            // the handler.
            handler.sendEmptyMessage(1);
        } else {
            getLocationInfo(0, new MyLocationListener());
            // The first check is two seconds after the location request, giving MyLocationListener
            // time to fill gpsx and gpsy.
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    private void getMsgNo() {
        // The user id is turned into a string by concatenating it with an empty string; the
        // MESSAGEGETNO tag routes the reply to the badge logic in handlerMsg.
        MessageGetNoRequest nReq = new MessageGetNoRequest("" + myuser.getUserInfo().getUserId());
        ClientAPI.requestAPIServer(act, nReq.getMap(), new OrderRequestCallback(MESSAGEGETNO));
    }

    private void getLateOrder() {
        // Reset before sending so the order card click opens OrderTranActivity if this request
        // fills the card.
        runorder = 0;
        LateOrderRequest nReq = new LateOrderRequest("" + myuser.getUserInfo().getUserId(), 1);
        ClientAPI.requestAPIServer(act, nReq.getMap(), new OrderRequestCallback(NEWORDER));
    }

    private void getFailOrder() {
        // Set before sending, so the order card and the order list are already in failed-order
        // mode even if this request returns nothing.
        runorder = 3;
        FailOrdersRequest nReq = new FailOrdersRequest(myuser.getUserInfo().getUserId(), 1);
        ClientAPI.requestAPIServer(act, nReq.getMap(), new OrderRequestCallback(FAILEDORDER));
    }

    private void getPushOrderList() {
        PushOrderListRequest nReq = new PushOrderListRequest("" + myuser.getUserInfo().getUserId());
        ClientAPI.requestAPIServer(act, nReq.getMap(), new OrderRequestCallback(PUSHORDERLIST));
    }

    private void getNearOrders() {
        NearOrdersRequest nReq = new NearOrdersRequest();
        // Sends whatever gpsx and gpsy hold at this moment; the handler calls this only once a
        // coordinate has arrived.
        nReq.setGps(gpsx, gpsy);
        ClientAPI.requestAPIServer(act, nReq.getMap(), new OrderRequestCallback(SUPPLYGOODS));
    }

    // 等待定位结果，最多重试3次
    private Handler handler = new Handler() {
        // Remaining checks in the current wait. Trace: first miss 3 to 2 and repost, second miss 2
        // to 1 and repost, third miss 1 to 0 and show the error, so the wait is about six seconds
        // before giving up.
        private int currentSize = 3;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Once a longitude has been stored, the nearby-orders request is sent and
                    // polling stops.
                    if (gpsx != "")
                        getNearOrders();
                    else {
                        currentSize--;
                        if (currentSize > 0) {
                            sendEmptyMessageDelayed(1, 2000);
                        } else {
                            // Reset so a later getLocationList call gets the full three checks
                            // again.
                            currentSize = 3;
                            layout_loading.setVisibility(View.GONE);
                            layout_error.setVisibility(View.VISIBLE);
                            ll_pushorder.setVisibility(View.GONE);
                            tv_error.setText(R.string.goods_empty_search);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Applies one response according to its request tag. Callers pass an empty string on network
     * failure, so every case has an empty-input branch.
     */
    public void handlerMsg(String json, int stauts) {
        switch (stauts) {
            case MESSAGEGETNO:
                if (TextUtils.isEmpty(json)) {
                    // 消息标签
                    tv_msg_tag.setVisibility(View.GONE);
                } else {
                    // The badge shows only when the parsed count is above 0; a null parse or a
                    // count of 0 hides it.
                    MsgNo noClass = GsonUtils.fromJson(json, MsgNo.class);
                    if (noClass != null && noClass.getCnt() > 0) {
                        tv_msg_tag.setVisibility(View.VISIBLE);
                    } else {
                        tv_msg_tag.setVisibility(View.GONE);
                    }
                }

                break;
            case PUSHORDERLIST:
                if (TextUtils.isEmpty(json)) {
                    // 运单空提示
                    ll_pushorder.setVisibility(View.GONE);
                    rel_layout_kong.setVisibility(View.VISIBLE);

                } else {
                    // A null parse counts as zero orders; with at least one order the list gets a
                    // new adapter and the section becomes visible.
                    List<PushOrder> pList = GsonUtils.fromJsonList(json,
                            PushOrder.class);
                    pushSize = pList != null ? pList.size() : 0;
                    if (pushSize > 0) {
                        ll_pushorder.setVisibility(View.VISIBLE);
                        pushOrderadapter = new OrderListAdapter(act, pList, 0);
                        lv_pushorderlist.setAdapter(pushOrderadapter);
                    } else {
                        ll_pushorder.setVisibility(View.GONE);
                    }
                }
                break;
            case SUPPLYGOODS:
                // Empty data or an empty list shows the search-empty message, and a non-empty list
                // fills the supply-goods section.
                if (TextUtils.isEmpty(json)) {
                    // 错误提示
                    layout_error.setVisibility(View.VISIBLE);
                    tv_error.setText(R.string.goods_empty_search);
                } else {
                    List<PushOrder> pList = GsonUtils.fromJsonList(json,
                            PushOrder.class);
                    int size = pList != null ? pList.size() : 0;
                    if (size > 0) {
                        supplyGoodsadapter = new OrderListAdapter(act, pList, 1);
                        layout_error.setVisibility(View.GONE);
                        lv_supplyGoods.setAdapter(supplyGoodsadapter);
                        ll_supplyGoods.setVisibility(View.VISIBLE);
                    } else {
                        // 错误提示
                        layout_error.setVisibility(View.VISIBLE);
                        tv_error.setText(R.string.goods_empty_search);
                    }
                }
                layout_error.setVisibility(View.GONE);
                break;
            case NEWORDER:
            case FAILEDORDER:
                // An empty latest-order response falls back to a failed-order request. The
                // failed-order case does not chain again, so there is at most one fallback per
                // startInit.
                if (TextUtils.isEmpty(json)) {
                    // 运单空提示
                    layout_root_tran.setVisibility(View.GONE);
                    if (stauts == NEWORDER) {
                        getFailOrder();
                    }
                    return;
                }
                List<LateOrder> orderList = GsonUtils.fromJsonList(json,
                        LateOrder.class);
                // Only the first order of the list is shown on the card and kept for the click
                // handler.
                if (orderList != null && orderList.size() > 0) {
                    order = orderList.get(0);

                    // The two array entries are passed to setText(int), so getOrderState must
                    // return string resource ids: index 0 for the status, index 1 for the
                    // description.
                    int[] prompts = MappingManager.getOrderState(order
                            .getStatus());
                    if (stauts == NEWORDER) {
                        // A running order shows its mapped status text, while a failed order
                        // always shows a fixed failed-bid status with the mapped description.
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
                    // Orders with ord_mode 5 or 15 hide the goods type and show the red marker
                    // with the point_e72a2a dot; any other mode shows the type and the
                    // point_5ad173 dot.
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

                    layout_root_tran.setVisibility(View.GONE);
                } else {
                    // 运单空提示
                    layout_root_tran.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Shows the prompt only when the last push-order response left pushSize at 0; the confirm
     * button sends a logged-out user to login, otherwise to ResearchGoodsActivity.
     */
    public void loginNoPushOrder() {
        // 无推荐订单时提示查找货源
        if (pushSize == 0) {
            dialog1.showDialog("提示", "目前无推荐订单，是否去查找货源", "否", "是", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                    // 查找货源
                    if (myuser == null) {
                        needLogin();
                    } else {
                        startActivity(new Intent(act, ResearchGoodsActivity.class));
                    }
                }
            });
        }
    }

    /**
     * Dispatches by view id. Most branches check login first and call needLogin for a logged-out
     * user instead of opening a screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 搜索
            case R.id.layout_serach:
                if (myuser == null) {
                    needLogin();
                } else {
                    startActivity(new Intent(act, ResearchGoodsActivity.class));
                }
                break;
            // 猜你感兴趣
            case R.id.tv_supplyGoods_more:
                if (myuser == null) {
                    needLogin();
                } else {
                    startActivity(new Intent(act, ResearchGoodsActivity.class));
                }
                break;
            // 消息
            case R.id.layout_msg:
                if (myuser == null) {
                    needLogin();
                } else {
                    startActivity(ListMsgActivity.class);
                }
                break;
            // 用户
            case R.id.ll_user:
                if (myuser == null) {
                    needLogin();
                }
                break;
            // 运单
            case R.id.in_order_tran:
                if (myuser == null) {
                    needLogin();
                } else {
                    // runorder 0 passes the whole LateOrder to OrderTranActivity under its simple
                    // class name; runorder 3 passes only the id, the status and orderfrom 3 to
                    // Order2Activity.
                    if (order != null) {
                        if (runorder == 0) {
                            Intent data = new Intent(act,
                                    OrderTranActivity.class);
                            data.putExtra(LateOrder.class.getSimpleName(),
                                    order);
                            startActivity(data);
                        } else {
                            Bundle data = new Bundle();
                            data.putString("orderid", order.getId());
                            // The status goes in as a string here, whereas the supply-goods item
                            // click puts it in as an int.
                            data.putString("status", "" + order.getStatus());
                            data.putInt("orderfrom", 3);
                            startActivity(Order2Activity.class, data);
                        }
                    }
                }
                break;
            //重新加载
            case R.id.layout_error:
                // With no network the panel offers the network dialog; with network it only
                // prompts a logged-out user to log in.
                if (DeviceUtils.checkNetworkConnection(act) == 0) {
                    // 显示 对话框提示
                    showNetDialog();
                } else {
                    if (myuser == null) {
                        needLogin();
                    }
                }
                break;
            case R.id.btn_go_add:
                startActivity(DriverCityActivity.class);
            case R.id.rel_layout_kong:
                onStart();
                break;
            // 语音
            case R.id.layout_voice:
                if (myuser == null) {
                    needLogin();
                } else {
                    startActivity(ListMsgActivity.class);
                }

                break;
            // 订单
            case R.id.layout_ordertran:
                if (myuser == null) {
                    needLogin();
                } else {
                    Bundle data = new Bundle();
                    // The order list gets the runorder flag only after getFailOrder has run, so it
                    // can tell the failed-order mode apart.
                    if (runorder == 3) {
                        data.putString("runorder", "runorder");
                    }
                    startActivity(OrderTranListActivity.class, data);
                }
                break;
            default:
                break;
        }
    }

    // 提醒网络dialog
    private void showNetDialog() {
        // A single action button opens Wi-Fi settings through DeviceUtils and then dismisses the
        // dialog.
        dialog1.showDialog(
                "设置网络",
                "请在 设置 > 移动网络 中开启网络",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DeviceUtils.openWifi(act);
                        dialog1.dismiss();
                    }
                });
    }

    /**
     * Ties one request to its tag. The nearby-orders request uses the inline loading view, while
     * every other request uses the shared popDialog; onStart and onFinish toggle the same
     * indicator.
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

            } else {
                popDialog.show(getActivity(), 1);
            }
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse res = new BaseResponse(response);
            // Only a response with the flag set and code 200 reaches handlerMsg. Any other
            // response only shows its description, so it does not trigger the failed-order
            // fallback.
            if (res.getFlag() && res.getCode() == 200) {
                handlerMsg(res.getData(), status);
            } else {
                showToastShort(res.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // Shows the message with the numeric code, then sends an empty string so handlerMsg
            // takes the same path as an empty response, including the failed-order fallback.
            showToastLong(msg + " " + code);
            handlerMsg("", status);
        }

        @Override
        public void onFinish() {
            if (status == SUPPLYGOODS) {
                layout_loading.setVisibility(View.GONE);
            } else {
                popDialog.hide();
            }

        }
    }

    // 实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                // Location types from 162 to 167 request another fix with this same listener; any
                // other type stores longitude in gpsx and latitude in gpsy.
                if (location.getLocType() >= 162 && location.getLocType() <= 167) {
                    getLocationInfo(0, this);
                } else {
                    gpsx = "" + location.getLongitude();
                    gpsy = "" + location.getLatitude();
                }
            }

        }
    }

    /**
     * Does nothing until initData has created the client; each call applies the options, starts
     * the client if needed, registers the callback and asks for one fix.
     */
    private void getLocationInfo(int span, MyLocationListener callBack) {
        if (mLocationClient != null) {
            start(span);
            mLocationClient.registerLocationListener(callBack);
            mLocationClient.requestLocation();
        }
    }

    /**
     * 设置定位参数并启动定位服务，onDestroyView中关闭
     */
    private void start(int span) {
        // Options are applied on every call, even when the client is already running.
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
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setScanSpan(0);// 一次性定位
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the client only if it was started, which mirrors the isStarted check in start.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    /**
     * Gson target for the unread-count response; only cnt is read, and a value above 0 shows the
     * message badge.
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
}
