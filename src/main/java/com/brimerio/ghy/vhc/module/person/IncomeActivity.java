/*
 * Shows a user's income summary and a paged list of income details. On every start it requests the
 * summary, and handlerMsg parses the result into setData, which fills the circular progress bar
 * and the received and pending labels. Details load through shuaxin (at start and on pull-down,
 * with start_index reset to 0) or through pull-up and the more-listener (with start_index set to
 * the last row's order id). handlerMsgDetail then replaces or appends to allList, which mAdaper
 * displays. initData uses the views that initUI looks up, so initUI must already have run.
 */
package com.brimerio.ghy.vhc.module.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.VhcIncomeDetailRequest;
import com.brimerio.ghy.vhc.common.http.request.VhcIncomeRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.common.widget.CircleProgressBar;
import com.brimerio.ghy.vhc.common.widget.dialog.AccountChangeDialog;
import com.brimerio.ghy.vhc.common.widget.dialog.PopDialog;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.VhcIncome;
import com.brimerio.ghy.vhc.entity.VhcIncomeDetail;
import com.brimerio.ghy.vhc.module.adapter.VhcIncomeDetailAdapter;
import com.brimerio.ghy.vhc.module.fnbill.ModifyAccountActivity;
import com.brimerio.ghy.vhc.module.fnbill.TransportListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 总收入
 */
public class IncomeActivity extends BaseActivity {
    /**
     * Shown while a detail request made with hasDialog true is in flight;
     * DetailRequestCallback.onFinish hides it.
     */
    protected PopDialog popDialog;
    private CircleProgressBar cpb_progress;
    private TextView tv_receipt_money;
    private TextView tv_wait_money;
    private PullToRefreshListView lv_list;
    /**
     * Proxy for the pull-down header texts; endLabels is the pull-up footer. Both are filled in
     * initIndicator.
     */
    private ILoadingLayout startLabels;
    private ILoadingLayout endLabels;
    /**
     * Backing list shared with mAdaper; handlerMsgDetail changes it in place, so the adapter sees
     * every change without getting a new list.
     */
    private List<VhcIncomeDetail> allList;
    private VhcIncomeDetailAdapter mAdaper;
    private AccountChangeDialog acDialog;
    private static final int TYPE_REFRESH = 0;//刷新标记
    private static final int TYPE_LOAD_MORE = 1;//加载更多标记
    private static final String TAG = "IncomeActivity";
    private LinearLayout ll_account_chart;//图表页面
    /**
     * Paging cursor: 0 means first page (replace the list), otherwise the order id of the last
     * loaded row (append). handlerMsgDetail reads this field when the response arrives, so it must
     * still hold the value used for the request.
     */
    private long start_index = 0;
    private ImageView iv_back;
    private LinearLayout ll_change_income;//修改账号  提现


    @Override
    public void createActivity(Bundle savedInstanceState) {
        // Only sets the layout; the views are looked up later in initUI.
        setContentView(R.layout.activity_incom);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //退后键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes the screen, then still passes the key on to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        // ClickUtils debounces rapid taps before any navigation.
        if(ClickUtils.isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_account_chart:
                //图表
                startActivity(IncomeChartsActivity.class);
                break;
                case R.id.ll_change_income:
                    // acDialog is created in initData. The first listener opens the account-modify
                    // screen and the second the transport list; each dismisses the dialog before
                    // starting the next screen.
                    acDialog.show(new View.OnClickListener() {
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
    public void initUI() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        cpb_progress = (CircleProgressBar) findViewById(R.id.cpb_progress);
        tv_receipt_money = (TextView) findViewById(R.id.tv_receipt_money);
        tv_wait_money = (TextView) findViewById(R.id.tv_wait_money);
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_tran);
        popDialog = new PopDialog(this);
        ll_change_income= (LinearLayout) findViewById(R.id.ll_change_income);
        ll_change_income.setOnClickListener(this);
        ll_account_chart = (LinearLayout) findViewById(R.id.ll_account_chart);
        ll_account_chart.setOnClickListener(this);
    }

    @Override
    public void initData() {
        iv_back.setOnClickListener(this);
        // Shows zero amounts until the summary response arrives.
        setData(0.0d, 0.0d, 0.0d);
        allList = new ArrayList<VhcIncomeDetail>();
        mAdaper = new VhcIncomeDetailAdapter(this, allList);
        // (true, false) gives the proxy for the start (pull-down) layout; (false, true) gives the
        // end (pull-up) one.
        startLabels = lv_list.getLoadingLayoutProxy(true, false);
        endLabels = lv_list.getLoadingLayoutProxy(false, true);
        // The label setup and listeners need lv_list and both proxies, so they come after them.
        initIndicator();
        setListener();
        acDialog=new AccountChangeDialog(this);
        // Loads the first detail page with the loading dialog shown.
        getFreightRecordInfo();
    }
    @Override
    public void onStart() {
        super.onStart();
        //收入金额，始终走网络请求
        if (myuser != null) {
            // The summary is requested again on every onStart, so coming back from another screen
            // refreshes the totals; the result goes through RequestCallback to handlerMsg.
            getFreightMoneyInfo(myuser.getUserInfo().getUserId(), new RequestCallback());
        }else{
            L.d("getFreightMoneyInfo myuser is null.");
        }

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Redraws the list from allList's current contents.
        mAdaper.notifyDataSetChanged();
        L.d("onResume");
    }
    @Override
    protected void onPause() {
        super.onPause();
        L.d("onPause");
        // Clears any pending pull-to-refresh indicator when the screen is left.
        onRefreshComplete();
    }

    public void getFreightRecordInfo(){
        L.d("getFreightRecordInfo");
        shuaxin(true);
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener){
        lv_list.setOnItemClickListener(clickListener);
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<ListView> refreshListener){
        lv_list.setOnRefreshListener(refreshListener);
    }

    public void setOnPMoreListener(PullToRefreshListView.PMoreListener PMoreListener){
        lv_list.setOnPMoreListener(PMoreListener);
    }

    public void  onRefreshComplete(){
        lv_list. onRefreshComplete();
    }

    /**
     * The start_index parameter shadows the field. Every caller sets the field first and then
     * passes it, so both hold the same value.
     */
    public void geVhcIncomeDetail(long start_index,boolean hasDialog){
        //明细，无缓存，持续网络请求
        if (myuser != null) {
            getFreightRecordInfo(myuser.getUserInfo().getUserId(), start_index, new DetailRequestCallback(hasDialog));
        }else{
            L.d("geVhcIncomeDetail myuser is null.");
        }
    }

    /**
     * An empty data string shows the "no more" toast. A non-empty string that parses to null or to
     * an empty list changes nothing. Example: the first page of 20 rows replaces allList; a
     * pull-up then sets start_index to the 20th row's ord_id, and a next page of 20 is appended,
     * giving 40 rows.
     */
    public void handlerMsgDetail(String response){
        if (TextUtils.isEmpty(response)) {
            showToastShort("没有更多信息");
        } else {
            List<VhcIncomeDetail> mlist = GsonUtils.fromJsonList(response, VhcIncomeDetail.class);
            if (mlist != null && mlist.size() > 0) {
                if (start_index == 0) {
                    allList.clear();
                    allList.addAll(mlist);
                    // Attaching the adapter again makes the list redraw from its first row after a
                    // full replace.
                    setAdapter(mAdaper);
                } else {
                    allList.addAll(mlist);
                    mAdaper.notifyDataSetChanged();
                }
            }
        }
    }

    public void setAdapter(BaseAdapter adapter){
        lv_list.setAdapter(adapter);
    }

    public void showPopDialog(){
        popDialog.show(this);
    }

    public void hidePopDialog(){
        popDialog.hide();
    }
    /**
     * 获取收入明细
     *
     * @param userId
     * @param startIndex
     * @param callback
     */
    public void getFreightRecordInfo(final int userId,final long startIndex,final ClientAPIAbstract.MyHttpRequestCallback callback) {
        L.d("Start requestAPIServer VhcIncomeDetailRequest.");
        // The request object builds the parameter map that ClientAPI sends; the callback receives
        // onStart, onSuccess or onFailure, and onFinish.
        VhcIncomeDetailRequest vhcIncomeDetailRequest = new VhcIncomeDetailRequest(userId, startIndex);
        ClientAPI.requestAPIServer(this, vhcIncomeDetailRequest.getMap(), callback);
    }



    /**
     * Callback for the summary request. No dialog is shown for it, so onStart and onFinish are
     * empty.
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {


        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String response) {
            BaseResponse baseResponse = new BaseResponse(response);
            // A response counts as success only when the flag is true and the code is 200; the
            // data string is then parsed as VhcIncome. Otherwise the server's description is
            // shown.
            if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
                handlerMsg(baseResponse.getData());
                return;
            }
            showToastShort(baseResponse.getDescription());
        }

        @Override
        public void onFailure(int statusCode, String errorInfo) {
            // Passing an empty string makes handlerMsg show its read-failed toast.
            handlerMsg("");
        }
    }

    /**
     * hasDialog decides whether onStart shows popDialog; onFinish hides it and ends the refresh in
     * every case.
     */
    class DetailRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback{
        private boolean hasDialog=false;
        public DetailRequestCallback(boolean hasDialog) {
            this.hasDialog=hasDialog;
        }

        @Override
        public void onStart() {
            if(hasDialog){
                showPopDialog();
            }
        }

        @Override
        public void onFinish() {
            L.d("DetailRequestCallback onFinish");
            hidePopDialog();
            onRefreshComplete();
        }

        @Override
        public void onSuccess(String response) {
            L.d("DetailRequestCallback onSuccess");
            BaseResponse baseResponse = new BaseResponse(response);
            if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
                handlerMsgDetail(baseResponse.getData());
                return;
            }
            showToastShort(baseResponse.getDescription());
        }

        @Override
        public void onFailure(int statusCode, String errorInfo) {
            L.d("DetailRequestCallback onFailure");
            // Shows handlerMsg's read-failed toast first, then the network timeout text.
            handlerMsg("");
            String ts = getString(R.string.net_timeout_error);
            showToastShort(ts);
        }
    }


    /**
     * Resetting the cursor to 0 makes handlerMsgDetail replace allList rather than append to it.
     */
    private void shuaxin(boolean hasDialog){
        start_index=0;
        geVhcIncomeDetail(start_index,hasDialog);
    }

    void setListener(){
        //用户点击listview
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickUtils.isFastClick()) return;
                // The row's order id is passed under "order_id" to BillingDetailsActivity.
                VhcIncomeDetail temp = (VhcIncomeDetail) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                L.d("position=" + position + " ,order_id=" + temp.getOrd_id());
                bundle.putLong("order_id", temp.getOrd_id());
                startActivity(BillingDetailsActivity.class, bundle);//运单页面
            }
        });

        //设置下拉刷新和加载更多
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                shuaxin(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no rows there is nothing to page after, so only the refresh indicator is
                // ended.
                if (allList.size() > 0) {
                      // The next page is requested after the order id of the last loaded row.
                      start_index = allList.get(allList.size() - 1).getOrd_id();
                      geVhcIncomeDetail(start_index,false);
                } else {
                    onRefreshComplete();
                }

            }
        });

        setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
            @Override
            public void onMoreListener() {
                // Same paging as pull-up; with an empty list it does nothing.
                if (allList.size() > 0) {
                    start_index = allList.get(allList.size() - 1).getOrd_id();
                    geVhcIncomeDetail(start_index,false);
                }
            }
        });
    }

    /**
     * Set the pull label to be displayed to the user.
     *
     * @param pullLabel - String to display from start
     */
    public void setStartLabels(String pullLabel,String refreshLabel,String releaseLabel) {
        startLabels.setPullLabel(pullLabel);
        startLabels.setRefreshingLabel(refreshLabel);
        startLabels.setReleaseLabel(releaseLabel);
    }

    public void setEndLabels(String pullLabel,String refreshLabel,String releaseLabel) {
        endLabels.setPullLabel(pullLabel);
        endLabels.setRefreshingLabel(refreshLabel);
        endLabels.setReleaseLabel(releaseLabel);
    }

    private void initIndicator() {
        // Both the header and the footer use the same refreshing text; only the pull and release
        // texts differ.
        setStartLabels(getString(R.string.research_goods_pull_down),
                getString(R.string.research_goods_pull_on), getString(R.string.research_goods_pull_release));
        setEndLabels(getString(R.string.research_goods_pull_up),
                getString(R.string.research_goods_pull_on), getString(R.string.research_goods_pull_release_more));
    }

    public void handlerMsg(String response) {
        // An empty string, which includes the failure path, gives a toast. A parse that returns
        // null leaves the display as it is; otherwise allpaid, paid and unpaid go to setData as
        // total, received and pending.
        if (TextUtils.isEmpty(response)) {
            showToastShort("读取数据失败");
        } else {
            VhcIncome mVhcIncome = GsonUtils.fromJson(response, VhcIncome.class);
            if (mVhcIncome != null) {
                setData(mVhcIncome.getAllpaid(), mVhcIncome.getPaid(), mVhcIncome.getUnpaid());
            }
        }
    }

    /**
     * 获取收入金额
     *
     * @param userId
     * @param callback
     */
    public void getFreightMoneyInfo(final int userId, final ClientAPIAbstract.MyHttpRequestCallback callback) {
        // The userId comes from myuser in onStart; the request's map is sent by ClientAPI with the
        // given callback.
        VhcIncomeRequest vhcIncomeRequest = new VhcIncomeRequest(userId);
        ClientAPI.requestAPIServer(this, vhcIncomeRequest.getMap(), callback);
    }


    /**
     * 动态设置数据
     *
     * @param tradeGold  总收入
     * @param recamoney  已收运费
     * @param waitAmount 待收运费
     */
    public void setData(double tradeGold, double recamoney, double waitAmount) {
        //更新--收入
        cpb_progress.setText("总收入(元)\r\n" + tradeGold);

        //更新--总收入下面的数据
        cpb_progress.setProgress((float) ((recamoney*100) / tradeGold));
        // The progress set just above is the received amount as a percentage of the total: a total
        // of 500.0 and received of 125.0 give (125.0*100)/500.0 = 25.0. The amounts are doubles
        // joined to strings, so 125.0 shows as "125.0".
        tv_receipt_money.setText(recamoney +"");
        tv_wait_money.setText(waitAmount + "");
    }
}
