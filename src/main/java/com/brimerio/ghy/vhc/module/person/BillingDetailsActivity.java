/*
 * Shows the billing breakdown for one order and refetches it each time the screen starts. initData
 * reads the order id from the launch extras and creates four empty lists, each wrapped by its own
 * adapter. onStart sends a request built from the user id and that order id. RequestCallback shows
 * the pop dialog while it runs and, when the response has flag true and code 200, hands its data
 * string to handlerMsg. handlerMsg parses it into a BillingDetailsBean, and setData fills the
 * header fields and refills the four lists. initData relies on initUI having already found the
 * views.
 */
package com.brimerio.ghy.vhc.module.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.BillingDetailsRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.TelephonyUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog1;
import com.brimerio.ghy.vhc.common.widget.dialog.PopDialog;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.BillingDetailsBean;
import com.brimerio.ghy.vhc.module.adapter.BillingDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情 - 根据给定订单ID 查询账单详情信息
 */
public class BillingDetailsActivity extends BaseActivity {
    private final static String TAG = "BillingDetailsActivity";
    // === 标题栏
    private ImageView bt_title_bar_cancel;
    private TextView tv_title_bar_title;
    // === 订单信息
    private TextView tv_from;
    private TextView tv_to;
    private TextView tv_order_no;
    private TextView tv_closing_time;
    private TextView tv_consignment_price;

    /**
     * Section containers for the four fee groups; setData shows each one only when its detail list
     * from the response has items.
     */
    private LinearLayout pre_view;
    private LinearLayout aft_view;
    private LinearLayout agt_view;
    private LinearLayout bak_view;
    // ===== 运费项数据
    private ListView pre_dtl;
    private TextView pre_tv_money;
    private ListView aft_dtl;
    private TextView aft_tv_money;
    private LinearLayout ll_agent;// 代理商
    private ListView agt_dtl;
    private TextView agt_tv_money;
    private ListView bak_dtl;
    private TextView bak_tv_money;
    private TextView tv_agent_name;// 代理商姓名
    /**
     * Set from the "order_id" extra in initData and sent with every request; it stays 0 until
     * initData runs.
     */
    private long order_id = 0;// 订单id

    /**
     * These four lists are created once and shared with the adapters below, so setData changes
     * what the adapters show by clearing and refilling them rather than replacing them.
     */
    private List<BillingDetailsBean.PayDetailInfo> preList;
    private List<BillingDetailsBean.PayDetailInfo> aftList;
    private List<BillingDetailsBean.PayDetailInfo> agtList;
    private List<BillingDetailsBean.PayDetailInfo> bakList;
    private BillingDetailsAdapter preAdaper;
    private BillingDetailsAdapter aftAdaper;
    private BillingDetailsAdapter agtAdapter;
    private BillingDetailsAdapter bakAdapter;
    private TextView tv_title_bar_save;
    private CustomDialog1 dialog;
    protected PopDialog popDialog;

    @Override
    public void onClick(View v) {
        // A tap that ClickUtils reports as too soon after the previous one is ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_title_bar_cancel:// 返回
                finish();
                break;
            // The title bar's right text acts as a contact button: it opens a confirm dialog, and
            // only the second listener actually places the call.
            case R.id.tv_title_bar_save:// 联系客服
                dialog.dismiss();
                // The first listener only closes the dialog; the second closes it and then passes
                // the same number shown in the message to TelephonyUtils.CallSysDial.
                dialog.showDialog("拨打客服电话", "客服电话:4000000000", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        TelephonyUtils.CallSysDial(BillingDetailsActivity.this, "4000000000");
                    }
                });
                break;
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_billing_details);
    }

    @Override
    public void initUI() {
        bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("账单详情");
        // Both dialogs are created here, so onClick and the request callback rely on initUI having
        // run first.
        popDialog = new PopDialog(this);
        dialog = new CustomDialog1(this);
        // ----------- 订单信息控件
        tv_from = (TextView) findViewById(R.id.tv_from);
        tv_to = (TextView) findViewById(R.id.tv_to);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_closing_time = (TextView) findViewById(R.id.tv_closing_time);// 成交时间
        tv_consignment_price = (TextView) findViewById(R.id.tv_consignment_price);// 运费价格
        pre_view = (LinearLayout) findViewById(R.id.pre_view);
        aft_view = (LinearLayout) findViewById(R.id.aft_view);
        agt_view = (LinearLayout) findViewById(R.id.agt_view);
        bak_view = (LinearLayout) findViewById(R.id.bak_view);
        pre_dtl = (ListView) findViewById(R.id.pre_dtl);
        aft_dtl = (ListView) findViewById(R.id.aft_dtl);
        agt_dtl = (ListView) findViewById(R.id.agt_dtl);
        bak_dtl = (ListView) findViewById(R.id.bak_dtl);
        pre_tv_money = (TextView) findViewById(R.id.pre_tv_money);
        aft_tv_money = (TextView) findViewById(R.id.aft_tv_money);
        agt_tv_money = (TextView) findViewById(R.id.agt_tv_money);
        bak_tv_money = (TextView) findViewById(R.id.bak_tv_money);
        // =====
        ll_agent = (LinearLayout) findViewById(R.id.ll_agent);
        tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
        // =====
        pre_dtl = (ListView) findViewById(R.id.pre_dtl);
        aft_dtl = (ListView) findViewById(R.id.aft_dtl);
        agt_dtl = (ListView) findViewById(R.id.agt_dtl);
        // =====
        pre_tv_money = (TextView) findViewById(R.id.pre_tv_money);
        aft_tv_money = (TextView) findViewById(R.id.aft_tv_money);
        agt_tv_money = (TextView) findViewById(R.id.agt_tv_money);
        // =====
        ll_agent = (LinearLayout) findViewById(R.id.ll_agent);
        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        tv_title_bar_save.setText("联系客服");
        // Only the right title button gets its listener here; the cancel button's listener is set
        // in initData.
        tv_title_bar_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getLong returns 0 when the key is absent, so a launch without "order_id" requests
        // order 0.
        order_id = bundle.getLong("order_id");
        // ===================================
        preList = new ArrayList<>();
        aftList = new ArrayList<>();
        agtList = new ArrayList<>();
        bakList = new ArrayList<>();
        // ===================================
        preAdaper = new BillingDetailsAdapter(this, preList);
        aftAdaper = new BillingDetailsAdapter(this, aftList);
        agtAdapter = new BillingDetailsAdapter(this, agtList);
        bakAdapter = new BillingDetailsAdapter(this, bakList);

        // === 设置监听
        bt_title_bar_cancel.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching in onStart rather than once means the bill reloads every time the activity
        // comes back to the foreground.
        getBillingDetails();
    }

    /***
     * 根据订单ID 查询该笔运费的账单详情信息
     */
    private void getBillingDetails() {
        // With no logged-in user nothing is requested and the screen keeps whatever it showed
        // before.
        if (null != myuser) {
            BillingDetailsRequest request = new BillingDetailsRequest(myuser.getUserInfo().getUserId(), order_id);
            // Passing true makes RequestCallback.onStart show the pop dialog for this request.
            ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallback(true));
        }
    }

    /***
     * 处理返回的JSON数据
     * @param resultJson
     */
    public void handlerMsg(String resultJson) {
        // onFailure passes an empty string, so on a network failure this toast appears together
        // with the timeout toast.
        if (TextUtils.isEmpty(resultJson)) {
            showToastShort("没有更多信息");
        } else {
            // If parsing yields null, setData is skipped and the views are left as they were.
            BillingDetailsBean bean = GsonUtils.fromJson(resultJson, BillingDetailsBean.class);

            if (null != bean) {
                setData(bean);
            }
        }
    }

    /***
     * 更新数据UI
     * @param bean
     */
    private void setData(BillingDetailsBean bean) {
        tv_from.setText(bean.getFrom_city());
        tv_to.setText(bean.getTo_city());
        // Appending an empty string turns the order number into text before it reaches setText.
        tv_order_no.setText(bean.getOrd_no() + "");
        tv_closing_time.setText(bean.getDeal_time());
        // The amount is shown with the 元 suffix, so an amount of 1500 displays as 1500元.
        tv_consignment_price.setText(bean.getAmount() + "元");
        BillingDetailsBean.PayDetail payDetail = bean.getDetail();
        // Clearing first keeps rows from an earlier load from staying on screen after a refetch on
        // onStart.
        preList.clear();
        aftList.clear();
        agtList.clear();
        bakList.clear();

        // 判断是否是代理商的订单信息
        if (!TextUtils.isEmpty(bean.getAgent_name())) {
            ll_agent.setVisibility(View.VISIBLE);
            tv_agent_name.setText(bean.getAgent_name());
        }
        // All four sections are made visible and given their sums first, then each is hidden again
        // if its list is empty; for example, two pre items and no agt items leave pre_view showing
        // two rows and agt_view gone.
        if (null != payDetail) {
            pre_view.setVisibility(View.VISIBLE);
            aft_view.setVisibility(View.VISIBLE);
            agt_view.setVisibility(View.VISIBLE);
            bak_view.setVisibility(View.VISIBLE);
            pre_tv_money.setText(StringUtils.formatPriceAnd(payDetail.getPre_sum()));
            aft_tv_money.setText(StringUtils.formatPriceAnd(payDetail.getAft_sum()));
            agt_tv_money.setText(StringUtils.formatPriceAnd(payDetail.getAgt_sum()));
            bak_tv_money.setText(StringUtils.formatPriceAnd(payDetail.getBak_sum()));

            // Each of getPre, getAft, getBak and getAgt is dereferenced with size(), so a present
            // detail object must carry all four lists.
            if (payDetail.getPre().size() > 0) {
                preList.addAll(payDetail.getPre());
                pre_dtl.setVisibility(View.VISIBLE);
            } else {
                pre_dtl.setVisibility(View.GONE);
                pre_view.setVisibility(View.GONE);
            }

            if (payDetail.getAft().size() > 0) {
                aftList.addAll(payDetail.getAft());
                aft_dtl.setVisibility(View.VISIBLE);
            } else {
                aft_dtl.setVisibility(View.GONE);
                aft_view.setVisibility(View.GONE);
            }

            if (payDetail.getBak().size() > 0) {
                bakList.addAll(payDetail.getBak());
                bak_dtl.setVisibility(View.VISIBLE);
            } else {
                bak_dtl.setVisibility(View.GONE);
                bak_view.setVisibility(View.GONE);
            }

            if (payDetail.getAgt().size() > 0) {
                // 第三项，代理商的运费信息
                agtList.addAll(payDetail.getAgt());
                agt_dtl.setVisibility(View.VISIBLE);
            } else {
                agt_view.setVisibility(View.GONE);
                agt_dtl.setVisibility(View.GONE);
            }
        } else {
            // Without a detail object all four fee sections are hidden, while the header fields
            // above still show the order data.
            pre_view.setVisibility(View.GONE);
            aft_view.setVisibility(View.GONE);
            agt_view.setVisibility(View.GONE);
            bak_view.setVisibility(View.GONE);
        }
        // 刷新数据
        pre_dtl.setAdapter(preAdaper);
        aft_dtl.setAdapter(aftAdaper);
        agt_dtl.setAdapter(agtAdapter);
        bak_dtl.setAdapter(bakAdapter);
    }

    /***
     * 显示弹窗
     */
    public void showPopDialog() {
        popDialog.show(this);
    }

    /***
     * 隐藏弹窗
     */
    public void hidePopDialog() {
        popDialog.hide();
    }

    /***
     * 请求服务器响应回调事件
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        /**
         * Controls only whether onStart shows the pop dialog; onFinish hides it either way.
         */
        private boolean hasDialog = false;

        public RequestCallback(boolean hasDialog) {
            this.hasDialog = hasDialog;
        }

        @Override
        public void onStart() {
            if (hasDialog) {
                showPopDialog();
            }
        }

        @Override
        public void onSuccess(String resultJson) {
            BaseResponse response = new BaseResponse(resultJson);
            // Data is parsed only when both the flag is true and the code is 200; otherwise the
            // server's description is toasted and the views are not changed.
            if (response.getFlag() && response.getCode() == 200) {
                handlerMsg(response.getData());
            } else {
                showToastShort(response.getDescription());
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            // The empty string drives handlerMsg's "no more information" toast before the timeout
            // message is shown.
            handlerMsg("");
            // 网络数据请求失败
            showToastShort(getString(R.string.net_timeout_error));
        }

        @Override
        public void onFinish() {
            hidePopDialog();
        }
    }
}
