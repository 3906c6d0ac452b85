/*
 * Shows an owner's income: three totals at the top and a pull-to-refresh list of income detail
 * rows below, each row opening BillingDetailsActivity with its order id. initData zeroes the
 * totals, builds the empty list and adapter, sets labels and listeners and requests the first
 * page; onStart separately requests the totals each time the screen starts. Both requests go
 * through ClientAPI.requestAPIServer with inner callbacks that unwrap a BaseResponse and hand its
 * data string to handlerMsg or handlerMsgDetail. Paging state lives in start_index and allList:
 * start_index 0 means a fresh first page, any other value is the order id the next page starts
 * from.
 */
package cn.wl01.car.module.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.VhcIncomeDetailRequest;
import cn.wl01.car.common.http.request.VhcIncomeRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.widget.dialog.AccountChangeDialog;
import cn.wl01.car.common.widget.dialog.PopDialog;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.module.adapter.VhcIncomeDetailAdapter;
import cn.wl01.car.module.fnbill.ModifyAccountActivity;
import cn.wl01.car.module.fnbill.MyAccountChangeActivity;
import cn.wl01.car.module.fnbill.TransportListActivity;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车主收益情况
 */
public class IncomeActivity extends BaseActivity {
    private static final String TAG = IncomeActivity.class.getSimpleName();
    private TextView tv_all_money;
    private TextView tv_receipt_money;
    private TextView tv_wait_money;

    private Button bt_title_bar_cancel;
    private TextView tv_title_bar_cancel_lab;

    private Button btn_modifyAccount;


    private Button btn_modifyAccRecords;
    private Button btn_change_income;
    private TextView tv_account_chart;

    private LinearLayout ll_modifyAccount;
    private LinearLayout ll_modifyAccRecords;


    private PullToRefreshListView lv_list;
    protected PopDialog popDialog;
    /**
     * Backing list shared with mAdaper; it is cleared and refilled in place so the adapter keeps
     * seeing the same instance.
     */
    private List<VhcIncomeDetailRequest.VhcIncomeDetail> allList;
    private VhcIncomeDetailAdapter mAdaper;

    /**
     * Label proxies for the header (pull-down) and footer (pull-up) indicators; obtained in
     * initData and filled by initIndicator.
     */
    private ILoadingLayout startLabels;
    private ILoadingLayout endLabels;
    /**
     * Built in initData and shown from the btn_change_income click with two choices.
     */
    private AccountChangeDialog acDialog;
    /**
     * Paging cursor: 0 for a first-page load, otherwise the ord_id of the last row shown;
     * handlerMsgDetail reads it to decide between replacing and appending.
     */
    private long start_index = 0;



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown: keyCode -- " + keyCode);
        // Back finishes the activity and still passes the event on to the superclass; other keys
        // are only logged and passed on.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回
                Log.i(TAG, "KeyEvent.KEYCODE_BACK");
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the title-bar button and its text label close the screen.
            case R.id.bt_title_bar_cancel:
            case R.id.tv_title_bar_cancel_lab:
                finish();
                break;

            case R.id.tv_account_chart:
                startActivity(IncomeChartsActivity.class);
                break;

            case R.id.btn_modifyAccRecords:
                startActivity(MyAccountChangeActivity.class);
                break;

            case R.id.btn_change_income:

                // Offers two routes: the first listener opens ModifyAccountActivity, the second
                // TransportListActivity; each dismisses the dialog before starting the next
                // screen.
                acDialog.show(new View.OnClickListener() {//修改银行卡
                    @Override
                    public void onClick(View v) {
                        acDialog.dimiss();
                        startActivity(ModifyAccountActivity.class);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acDialog.dimiss();
                        startActivity(TransportListActivity.class);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_incom);
    }

    @Override
    public void initUI() {
        bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
        tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_receipt_money = (TextView) findViewById(R.id.tv_receipt_money);
        tv_wait_money = (TextView) findViewById(R.id.tv_wait_money);
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_tran);

        popDialog = new PopDialog(this);

        btn_modifyAccount = (Button) findViewById(R.id.btn_modifyAccount);
        btn_modifyAccRecords = (Button) findViewById(R.id.btn_modifyAccRecords);

        btn_modifyAccount.setOnClickListener(this);
        btn_modifyAccRecords.setOnClickListener(this);

        ll_modifyAccount = (LinearLayout) findViewById(R.id.ll_modifyAccount);
        ll_modifyAccRecords = (LinearLayout) findViewById(R.id.ll_modifyAccRecords);

        btn_change_income = (Button) findViewById(R.id.btn_change_income);
        btn_change_income.setOnClickListener(this);

        tv_account_chart = (TextView) findViewById(R.id.tv_account_chart);
        tv_account_chart.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // 初始状态--标题栏
        bt_title_bar_cancel.setOnClickListener(this);
        tv_title_bar_cancel_lab.setOnClickListener(this);

        // Shows zeros until the totals response arrives, for example "0.0" in the all-money field.
        setData(0.0,0.0,0.0);


        allList = new ArrayList<VhcIncomeDetailRequest.VhcIncomeDetail>();

        mAdaper = new VhcIncomeDetailAdapter(this, allList);
        // By the start/end flags passed, (true,false) addresses the pull-down header labels and
        // (false,true) the pull-up footer labels.
        startLabels = lv_list.getLoadingLayoutProxy(true, false);
        endLabels = lv_list.getLoadingLayoutProxy(false, true);
        initIndicator();
        setListener();

        acDialog = new AccountChangeDialog(this);

        // Loads the first page with the progress dialog shown, via shuaxin, which resets
        // start_index to 0.
        getFreightRecordInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // With no logged-in user nothing is requested, and the totals stay as last shown.
        if (this.myuser != null) {
            Log.d(TAG, "getFreightMoneyInfo");
            this.getFreightMoneyInfo(myuser.getUserInfo().getUserId(), new RequestCallback());
        } else {
            Log.d(TAG, "getFreightMoneyInfo myuser is null.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows from allList on return, for example after a detail screen; this adapter may
        // not yet be attached to the list if no first page has arrived.
        mAdaper.notifyDataSetChanged();
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Stops any running pull indicator so it is not left spinning while the screen is hidden.
        onRefreshComplete();
    }

    /**
     * Entry point for a full reload: shows the dialog and requests the list from the start.
     */
    public void getFreightRecordInfo() {
        // 初始化列表数据
        Log.d(TAG, "getFreightRecordInfo");
        {
            shuaxin(true);
        }
    }



    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        lv_list.setOnItemClickListener(onItemClickListener);
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 onRefreshListener) {
        lv_list.setOnRefreshListener(onRefreshListener);
    }

    public void setOnPMoreListener(PullToRefreshListView.PMoreListener pMoreListener) {
        lv_list.setOnPMoreListener(pMoreListener);
    }

    public void onRefreshComplete() {
        lv_list.onRefreshComplete();
    }

    /**
     * order_id is the paging cursor passed to the server, 0 for the first page; hasDialog decides
     * whether the progress dialog appears while the request runs.
     */
    public void geVhcIncomeDetail(long order_id, boolean hasDialog) {
        if (this.myuser != null) {
            this.getFreightRecordInfo(this.myuser.getUserInfo().getUserId(), order_id,
                    new DetailRequestCallback(hasDialog));
        } else {
            Log.d(TAG, "geVhcIncomeDetail myuser is null.");
        }
    }

    public void handlerMsgDetail(String data) {
        // An empty data string is read as the end of the list: only a toast is shown and the rows
        // already loaded remain.
        if (TextUtils.isEmpty(data)) {
            Log.d(TAG,"DetailRequestCallback 没有更多信息");
            showToastShort("没有更多信息");
        } else {
            Log.d(TAG, "all data=" + data);
            List<VhcIncomeDetailRequest.VhcIncomeDetail> list = GsonUtils.fromJsonList(data,
                    VhcIncomeDetailRequest.VhcIncomeDetail.class);
            // A null or empty parsed list changes nothing, so neither a clear nor an adapter
            // update happens.
            if (list != null && list.size() > 0) {
                // A first-page response replaces the whole list; later pages are appended to the
                // rows already shown.
                if (start_index == 0) {
                    allList.clear();
                }

                allList.addAll(list);
                // 数据集变化后,通知适配器
                if (start_index == 0) {
                    // Setting the adapter again on each first page resets the list view onto the
                    // refreshed rows; later pages only need notifyDataSetChanged on the same
                    // adapter.
                    setAdapter(mAdaper);
                } else {
                    mAdaper.notifyDataSetChanged();
                }
            }
        }
    }


    public void setAdapter(BaseAdapter baseadapter) {
        lv_list.setAdapter(baseadapter);
    }

    public void showPopDialog() {
        popDialog.show(this);
    }

    public void hidePopDialog() {
        popDialog.hide();
    }

    /**
     * Sends one detail-page request for userId starting at order_id; the callback passed in
     * decides what is shown.
     */
    public void getFreightRecordInfo(int userId, long order_id,
                                     ClientAPIAbstract.MyHttpRequestCallback httpRequestCallback) {
        Log.d(TAG, "Start requestAPIServer VhcIncomeDetailRequest.");
        VhcIncomeDetailRequest req = new VhcIncomeDetailRequest(userId, order_id);
        ClientAPI.requestAPIServer(this, req.getMap(), httpRequestCallback);
    }

    /**
     * Resetting start_index before the request is what makes handlerMsgDetail clear the old rows
     * when the reply arrives.
     */
    private void shuaxin(boolean hasDialog) {
        start_index = 0;
        geVhcIncomeDetail(start_index, hasDialog);
    }

    void setListener() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The tapped row's ord_id is handed to BillingDetailsActivity under the key
                // "order_id".
                VhcIncomeDetailRequest.VhcIncomeDetail obj =
                        (VhcIncomeDetailRequest.VhcIncomeDetail) parent.getItemAtPosition(position);

                Bundle data = new Bundle();
                Log.d(TAG, "position=" + position + " ,order_id=" + obj.getOrd_id());
                data.putLong("order_id", obj.getOrd_id());
                startActivity(BillingDetailsActivity.class, data);
            }
        });

        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from the first page without the dialog, with the pull
                // indicator itself showing progress.
                shuaxin(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no rows there is no cursor to continue from, so the pull-up indicator is
                // stopped straight away; otherwise the next page starts at the last row's order
                // id.
                if (allList.size() > 0) {
                    start_index = allList.get(allList.size() - 1).getOrd_id();// 如果最后一条数据订单号是3456。那么请求更多订单的起始订单号应该是3456
                    geVhcIncomeDetail(start_index, false);
                } else {
                    onRefreshComplete();
                }
            }
        });

        // Same continuation as pull-up, triggered by the list's own load-more hook; with an empty
        // list it does nothing.
        setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
            @Override
            public void onMoreListener() {
                if (allList.size() > 0) {
                    start_index = allList.get(allList.size() - 1).getOrd_id();// 如果最后一条数据订单号是3456。那么请求更多订单的起始订单号应该是3456
                    geVhcIncomeDetail(start_index, false);
                }
            }
        });

    }


    public void setStartLabels(String pullLabel, String refreshingLabel, String releaseLabel) {
        startLabels.setPullLabel(pullLabel);
        startLabels.setRefreshingLabel(refreshingLabel);
        startLabels.setReleaseLabel(releaseLabel);
    }

    public void setEndLabels(String pullLabel, String refreshingLabel, String releaseLabel) {
        endLabels.setPullLabel(pullLabel);
        endLabels.setRefreshingLabel(refreshingLabel);
        endLabels.setReleaseLabel(releaseLabel);
    }

    /**
     * 初始化刷新提示标签
     */
    private void initIndicator() {
        // Pull-down and pull-up share the refreshing text but have different pull and release
        // prompts.
        setStartLabels(getString(R.string.research_goods_pull_down),
                getString(R.string.research_goods_pull_on),
                getString(R.string.research_goods_pull_release));
        setEndLabels(getString(R.string.research_goods_pull_up),
                getString(R.string.research_goods_pull_on),
                getString(R.string.research_goods_pull_release_more));
    }


    /**
     * 读取数据
     *
     * @param data
     */
    public void handlerMsg(String data) {
        // Empty data, which a failed request also passes in, shows a read-failure toast and leaves
        // the totals unchanged.
        if (TextUtils.isEmpty(data)) {
            showToastShort("读取数据失败");
        } else {
            VhcIncomeRequest.VhcIncome mVhcIncome = GsonUtils.fromJson(data,
                    VhcIncomeRequest.VhcIncome.class);
            // A null parse result leaves the totals as they were.
            if(mVhcIncome != null){
                setData(mVhcIncome.getAllpaid(),mVhcIncome.getPaid(),mVhcIncome.getUnpaid());
            }
        }
    }

    public void getFreightMoneyInfo(int userId,
                                    ClientAPIAbstract.MyHttpRequestCallback httpRequestCallback) {
        VhcIncomeRequest reuqest = new VhcIncomeRequest(userId);
        Log.d(TAG, "Start requestAPIServer VhcIncomeRequest.");
        ClientAPI.requestAPIServer(this, reuqest.getMap(), httpRequestCallback);
    }

    public void setData(double allMoney,double receiptMoney,double waitMoney){
        // Plain concatenation prints the double's default form, for example 1200.5 shows "1200.5"
        // and 0 shows "0.0", with no rounding to two places.
        tv_all_money.setText("" + allMoney);
        // The other two values are inserted into the receipt_money and wait_money string resources
        // with String.format.
        String receipt_money_count = String.format(getString(R.string.receipt_money), "" + receiptMoney);
        tv_receipt_money.setText(receipt_money_count);
        String wait_money_count = String.format(getString(R.string.wait_money), "" + waitMoney);
        tv_wait_money.setText(wait_money_count);
    }

    /**
     * 运费信息
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        public RequestCallback() {
        }

        @Override
        public void onStart() {
            Log.d(TAG, "RequestCallback onStart");
        }

        @Override
        public void onSuccess(String response) {
            Log.d(TAG, "RequestCallback onSuccess");
            BaseResponse res = new BaseResponse(response);
            // Data is used only when the flag is true and the code is 200; otherwise the server's
            // description is shown as a toast.
            if (res.getFlag() && res.getCode() == 200) {
                handlerMsg(res.getData());
            } else {
                showToastShort(res.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            Log.d(TAG, "RequestCallback onFailure");
            // Failure reuses the empty-data path of handlerMsg to show the read-failure toast.
            handlerMsg("");
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "RequestCallback onFinish");
        }
    }

    class DetailRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        /**
         * Whether onStart shows the progress dialog; onFinish hides it either way.
         */
        private boolean hasDialog = false;

        public DetailRequestCallback(boolean hasDialog) {
            this.hasDialog = hasDialog;
        }

        @Override
        public void onStart() {
            if (hasDialog)
                showPopDialog();
        }

        @Override
        public void onSuccess(String response) {
            Log.d(TAG, "DetailRequestCallback onSuccess");
            BaseResponse res = new BaseResponse(response);
            // Same flag-and-200 check as RequestCallback, with the data routed to the list handler
            // instead.
            if (res.getFlag() && res.getCode() == 200) {
                handlerMsgDetail(res.getData());
            } else {
                showToastShort(res.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            Log.d(TAG, "DetailRequestCallback onFailure");
            handlerMsg("");
            IncomeActivity.this.showToastShort(IncomeActivity.this.getString(R.string.net_timeout_error));
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "DetailRequestCallback onFinish");
            // Clears the dialog and the pull indicator once the request ends; hiding is called
            // even when no dialog was shown.
            hidePopDialog();
            onRefreshComplete();
        }
    }
}
