/*
 * Shows the driver's pushed freight orders and switches between three states: the order list, an
 * empty prompt for adding addresses, and an error panel. A broadcast receiver, registered in
 * onStart and unregistered in onStop, is the only caller of startInit. startInit picks the error
 * state when offline and the empty state when there is no user info; otherwise it requests the
 * push-order list through ClientAPI. OrderRequestCallback wraps that request in a progress dialog,
 * unpacks the BaseResponse and passes the data to handlerMsg, which parses it and fills the
 * ListView. Clicks route to login or to other screens.
 */
package com.brimerio.ghy.vhc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.PushOrderListRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog1;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.LateOrder;
import com.brimerio.ghy.vhc.entity.PushOrder;
import com.brimerio.ghy.vhc.module.adapter.OrderListAdapter;
import com.brimerio.ghy.vhc.module.carordriver.DriverCityActivity;
import com.brimerio.ghy.vhc.module.order.ResearchGoodsActivity;

import java.util.List;

/**
 * 货源 视图层
 *
 *
 */
public class GoodsFragment extends BaseFragment {
    /**
     * 推送运单列表请求
     */
    private final int PUSHORDERLIST = 1;
    private View layout_serach;
    /** 推送运单 */
    private View ll_pushorder, rl_pushorder_more;
    /** 推送运单列表 */
    private ListView lv_pushorderlist;
    private View layout_error;
    private TextView tv_error;
    private ImageView img_error;
    /**
     * Address management link; it is visible only in the content state.
     */
    private View tv_addr_manage;
    /** 推送运单适配器 */
    private OrderListAdapter pushOrderadapter;
    /**
     * Shown by showEmpty both when the user is not logged in and when the server returns no
     * orders.
     */
    private RelativeLayout rel_layout_kong;
    /**
     * Created once in initData with the activity and reused for each network prompt.
     */
    private CustomDialog1 dialog1;
    private Button btn_go_add;
    private LateOrder order;
    /** 推送单个数 */
    private int pushSize;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_goods1, container, false);
        /** 顶部框 */
        layout_serach = view.findViewById(R.id.layout_serach);
        /** 推送运单 */
        rl_pushorder_more = view.findViewById(R.id.rl_pushorder_more);
        ll_pushorder = view.findViewById(R.id.ll_pushorder);
        lv_pushorderlist = (ListView) view.findViewById(R.id.lv_pushorderlist);
        layout_error = view.findViewById(R.id.layout_error);
        tv_error = (TextView) layout_error.findViewById(R.id.tv_error);
        img_error = (ImageView) layout_error.findViewById(R.id.img_error);
        tv_addr_manage = view.findViewById(R.id.tv_addr_manage);
        rel_layout_kong = (RelativeLayout) view.findViewById(R.id.rel_layout_kong);
        btn_go_add = (Button) view.findViewById(R.id.btn_go_add);
        return view;
    }

    @Override
    public void initData() {
        layout_serach.setOnClickListener(this);
        rl_pushorder_more.setOnClickListener(this);
        tv_addr_manage.setOnClickListener(this);
        layout_error.setOnClickListener(this);
        btn_go_add.setOnClickListener(this);
        dialog1 = new CustomDialog1(act);
    }

    @Override
    public void onStop() {
        super.onStop();
        // mReceiver is assigned at field initialisation and never cleared, so each onStop
        // unregisters what the matching onStart registered, keeping registration balanced across
        // repeated start and stop cycles.
        if (mReceiver != null) {
            act.unregisterReceiver(mReceiver);
        }
    }

    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // A broadcast with this action makes the push list reload.
        filter.addAction("com.brimerio.ghy.vhc.refresh_tran_push");
        act.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        initFilter();
    }

    /**
     * 网络状态变化或推送运单需刷新时 重新获取列表
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Provider-change broadcasts are also registered, but only the connectivity and
            // refresh actions lead to a reload.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || "com.brimerio.ghy.vhc.refresh_tran_push".equals(action)) {
                startInit();
            }
        }
    };

    /**
     * 开始初始化
     */
    private void startInit() {
        // The list and error panel are hidden and pushSize is reset before the new state is
        // chosen, so a previous result is not left on screen while the request runs.
        ll_pushorder.setVisibility(View.GONE);
        layout_error.setVisibility(View.GONE);
        pushSize = 0;
        // A result of 0 is treated as having no connection.
        if (DeviceUtils.checkNetworkConnection(act) == 0) {
            showError(getString(R.string.goods_netclose_prompt));
        } else {
            // Both the user and its UserInfo must be present, because getPushOrderList
            // dereferences getUserInfo().getUserId().
            if (myuser == null || myuser.getUserInfo() == null) {
                // 未登录 显示添加地址提示框
                showEmpty();
            } else {
                getPushOrderList();
            }
        }
    }

    /**
     * 获取推送运单列表
     */
    private void getPushOrderList() {
        // The numeric user id becomes a String by concatenation with an empty string.
        PushOrderListRequest request = new PushOrderListRequest(myuser
                .getUserInfo().getUserId() + "");
        // The callback carries PUSHORDERLIST so that the response reaches the matching case in
        // handlerMsg.
        ClientAPI.requestAPIServer(act, request.getMap(),
                new OrderRequestCallback(PUSHORDERLIST));
    }

    @SuppressWarnings("unchecked")
    public void handlerMsg(String response, int status) {
        switch (status) {
            case PUSHORDERLIST:
                // An empty data string counts as no orders, not as an error.
                if (TextUtils.isEmpty(response)) {
                    showEmpty();
                    return;
                } else {
                    // A null parse result is treated like an empty list. For example, a JSON array
                    // of 3 orders gives pushSize 3 and shows the list, while an empty array or
                    // null gives 0 and the empty panel.
                    List list = GsonUtils.fromJsonList(response, PushOrder.class);
                    if (list != null) {
                        pushSize = list.size();
                    }else{
                        pushSize = 0;
                    }
                    if (pushSize > 0) {
                        // 推送运单
                        showContent();
                        // A new adapter is built for every response and replaces the previous one
                        // rather than updating it.
                        pushOrderadapter = new OrderListAdapter(act, list, 0);
                        lv_pushorderlist.setAdapter(pushOrderadapter);
                    } else {
                        showEmpty();
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps, as judged by ClickUtils.isFastClick, before any navigation.
        if (ClickUtils.isFastClick())
            return;
        switch (v.getId()) {
            // 搜货源界面
            case R.id.layout_serach:
                // Unlike startInit, these handlers check only that myuser is non-null, not its
                // UserInfo.
                if (myuser == null) {
                    needLogin();
                } else {
                    Intent intent = new Intent(act, ResearchGoodsActivity.class);
                    startActivity(intent);
                }
                break;
            // 地址管理
            case R.id.tv_addr_manage:
                if (myuser == null) {
                    needLogin();
                } else {
                    startActivity(DriverCityActivity.class);
                }
                break;
            case R.id.layout_error:
                // Offline taps open the network dialog; online taps prompt login only when there
                // is no user, and otherwise do nothing.
                if (DeviceUtils.checkNetworkConnection(act) == 0) {
                    showNetDialog();
                } else {
                    if (myuser == null) {
                        needLogin();
                    }
                }
                break;
            case R.id.btn_go_add:
                if (myuser == null) {
                    needLogin();
                } else {
                    startActivity(DriverCityActivity.class);
                }
                break;

        }
    }

    private void showNetDialog() {
        // The confirm action calls DeviceUtils.openWifi and then closes the dialog.
        dialog1.showDialog("设置网络", "请在 设置 > 移动网络 中开启网络",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceUtils.openWifi(act);
                        dialog1.dismiss();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 显示错误布局
     *
     * @param msg
     */
    public void showError(String msg) {
        // The three show methods keep the empty panel, error panel and order list mutually
        // exclusive, and tv_addr_manage is visible only together with the list.
        rel_layout_kong.setVisibility(View.GONE);
        layout_error.setVisibility(View.VISIBLE);
        ll_pushorder.setVisibility(View.GONE);
        tv_addr_manage.setVisibility(View.GONE);
        // An empty message falls back to the default prompt asking the user to turn on networking.
        if (TextUtils.isEmpty(msg)) {
            tv_error.setText("请开启网络，以显示全国货源");
        } else {
            tv_error.setText(msg);
        }
    }

    /**
     * 显示空布局
     *
     */
    public void showEmpty() {
        rel_layout_kong.setVisibility(View.VISIBLE);
        layout_error.setVisibility(View.GONE);
        ll_pushorder.setVisibility(View.GONE);
        tv_addr_manage.setVisibility(View.GONE);
    }

    public void showContent() {
        tv_addr_manage.setVisibility(View.VISIBLE);
        rel_layout_kong.setVisibility(View.GONE);
        layout_error.setVisibility(View.GONE);
        ll_pushorder.setVisibility(View.VISIBLE);
    }

    private class MsgNo {
        int cnt;

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }
    }

    class OrderRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        /**
         * Request code chosen by the caller and handed to handlerMsg on success.
         */
        private int status;

        public OrderRequestCallback(int status) {
            this.status = status;
        }

        @Override
        public void onStart() {
            // Shows the base fragment's progress dialog; onFinish hides it, so the pair brackets
            // the request.
            popDialog.show(act, 1);
        }

        @Override
        public void onSuccess(String result) {
            BaseResponse response = new BaseResponse(result);
            // A false flag puts the server's description both in the error panel and in a toast.
            if (response.getFlag()) {
                handlerMsg(response.getData(), status);
            } else {
                showError(response.getDescription());
                showToastShort(response.getDescription());
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            // Toasts the message followed by the error number; for example, "timeout" with 408
            // gives "timeout 408". If strMsg is empty, showError falls back to its default prompt.
            showToastLong(strMsg + " " + errorNo);
            showError(strMsg);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }
    }
}
