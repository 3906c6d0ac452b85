/*
 * Shows one waybill's details together with a list of related order rows for the LateOrder passed
 * in by the starting Intent. initData reads that order and the current user, binds the list
 * adapter and calls loadData. loadData sends two server requests, each with its own
 * ConnectCallback tagged WAY_BILL or ORDER_INFO. A successful response is routed by that tag
 * either into the detail TextViews or into the shared listData. A failure toggles an error layout
 * instead. The title bar's right-hand button opens FeedListAct for the same order.
 */
package cn.wl01.car.subida;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.FeedOrderListRequest;
import cn.wl01.car.common.http.request.OrderListRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.db.sharedpreferences.KVUsers;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.LateOrder;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.entity.SOrderListInfo;
import cn.wl01.car.entity.WayBillInfo;
import cn.wl01.car.module.adapter.SOrderListAdapter;
import cn.wl01.car.view.ObservableScrollerView;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @note 运单信息
 */
public class OrderListAct extends BaseActivity {
    /**
     * Tags handed to ConnectCallback so success can tell which of the two requests a response
     * answers; the two values must stay distinct.
     */
    public static final int ORDER_INFO = 1;
    public static final int WAY_BILL = 2;
    private TextView no, main_charge, order, length, cargo_value, shipper_name,
    delive_num, status, tv_title_bar_title, tv_title_bar_save;
    private Button bt_title_bar_cancel;
    private LinearLayout main_title;
    private ListView list;
    private ObservableScrollerView scroller;

    /**
     * The same list object is given to SOrderListAdapter in initData and is changed in place by
     * success, so notifyDataSetChanged is enough for the adapter to show new rows.
     */
    private List<SOrderListInfo> listData = new ArrayList<SOrderListInfo>();
    private SOrderListAdapter adapter;
    private KVUsers kvUser;
    private MyUser myUser;
    private LateOrder lateOrder;

    @Override
    public void createActivity(Bundle savedInstanceState) {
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
        // The title bar's save slot is shown and relabelled, and onClick uses it to open the
        // feedback list.
        tv_title_bar_save.setVisibility(View.VISIBLE);
        tv_title_bar_save.setText("反馈列表");
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
        list = (ListView) findViewById(R.id.list);

        tv_title_bar_title.setText("运单详情");

        bt_title_bar_cancel.setOnClickListener(this);
        tv_title_bar_save.setOnClickListener(this);
        scroller = (ObservableScrollerView) findViewById(R.id.scroller);
        main_title = (LinearLayout) findViewById(R.id.main_title);

    }

    @Override
    public void initData() {
        // The starting Intent must carry a LateOrder stored under its class's simple name; both
        // requests and the feedback link read its id.
        Bundle mBundle = getIntent().getExtras();
        lateOrder = (LateOrder) mBundle.getSerializable(LateOrder.class
                .getSimpleName());
        kvUser = new KVUsers(this);
        myUser = MyUserManager.getInstance(this).getUser();
        adapter = new SOrderListAdapter(this, listData);
        list.setAdapter(adapter);
        // Runs after the adapter and myUser are set, because responses fill listData and the
        // requests read the user id.
        loadData();
        scroller.scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.bt_title_bar_cancel:
            iActManage.finishActivity(this);
            break;
        case R.id.tv_title_bar_save:
            intent.setClass(this, FeedListAct.class);
            // The feedback screen gets only the order id, under the key tdo_id.
            intent.putExtra("tdo_id", lateOrder.getId());
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    private void loadData() {
        // Both requests are sent one after the other without waiting, so their responses can
        // arrive in either order; each callback's type keeps them apart.
        getWayBill();
        getOrderList();
    }

    private void getWayBill() {
        // Built from the order id and the logged-in user's id; getOrderList sends the same pair in
        // a FeedOrderListRequest.
        OrderListRequest request = new OrderListRequest(lateOrder.getId(), myUser
                .getUserInfo().getUserId());
        ClientAPI.requestServerByType(this, request.getMap(),
                new ConnectCallback(WAY_BILL), "apim");
    }

    private void getOrderList() {
        FeedOrderListRequest request = new FeedOrderListRequest(lateOrder.getId(), myUser
                .getUserInfo().getUserId());
        ClientAPI.requestServerByType(this, request.getMap(),
                new ConnectCallback(ORDER_INFO), "apim");
    }

    /** 设置网络提示显示 **/
    private void setNetView(boolean isSuccess) {
        // The main view and the error layout are switched as a pair, so only one of them is shown
        // at a time.
        if (isSuccess) {
            findViewById(R.id.main_view).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_error).setVisibility(View.GONE);
        } else {
            findViewById(R.id.main_view).setVisibility(View.GONE);
            findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求数据成功
     *
     * @param type
     * @param res
     */
    private void success(int type, BaseResponse res) {
        setNetView(true);
        if (type == ORDER_INFO) {
            // Clearing first means a repeated load replaces the rows instead of appending
            // duplicates.
            listData.clear();
            List<SOrderListInfo> listTempInfo = GsonUtils
                    .fromJsonList(res.getData(), SOrderListInfo.class);
            for (int k = 0; k < listTempInfo.size(); k++) {
                listData.add(listTempInfo.get(k));
            }
            adapter.notifyDataSetChanged();
        } else if (type == WAY_BILL) {
            WayBillInfo info = GsonUtils.fromJson(res.getData(),
                    WayBillInfo.class);
            no.setText(info.getNo());
            // With an arrival count of 3 this shows 3个. With weight 12 and volume 30 the next line
            // shows 12吨 30方, and mileage 250 becomes 250公里.
            delive_num.setText(info.getArri_cnt() + "个");
            status.setText(info.getStatus_name());
            order.setText(info.getWeight() + "吨 " + info.getVolume() + "方");
            length.setText(info.getMileage() + "公里");
            cargo_value.setText(info.getCargo_value());
            shipper_name.setText(info.getShipper_name());
            main_charge.setText(info.getMain_charge());
        }
    }

    /**
     * 请求数据失败
     *
     * @param type
     * @param msg
     */
    private void fail(int type, String msg) {
        // A server-reported failure hides the whole content behind the error layout and toasts the
        // server's message.
        setNetView(false);
        showToastShort(msg);
    }

    /**
     * One instance is made per request; the type fixed at construction selects the branch in
     * success or fail.
     */
    public class ConnectCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        int type = -1;

        public ConnectCallback(int type) {
            this.type = type;
        }

        @Override
        public void onStart() {
            popDialog.show(OrderListAct.this, 1);
        }

        @Override
        public void onSuccess(String response) {
            // There are three outcomes: flag set and code 200 goes to success; flag set with any
            // other code goes to fail; flag unset only shows a toast and leaves both views as they
            // were.
            BaseResponse res = new BaseResponse(response);
            if (res.getFlag()) {
                if (res.getCode() == 200) {
                    success(type, res);
                } else {
                    fail(type, res.getDescription());
                }
            } else {
                showToastShort(res.getDescription());
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            // A transport failure keeps the content visible and only shows the timeout toast.
            setNetView(true);//不显示网络错误页面
            showToastShort(getString(R.string.net_timeout_error));
        }

        @Override
        public void onFinish() {
            // Hides the loading dialog that onStart opened.
            popDialog.hide();
        }
    }

}
