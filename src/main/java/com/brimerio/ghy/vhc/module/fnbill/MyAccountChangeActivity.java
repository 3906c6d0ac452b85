/*
 * Lists the user's account change records with pull-to-refresh paging and opens a record's detail
 * on tap. getList is the single loader: a first-page call (0, 10, true) clears and refills the
 * shared list, while a pull-up passes the last loaded record's id and 0 and appends what comes
 * back. The adapter holds the same list object, so each change is followed by
 * notifyDataSetChanged. When there is no network or the first page parses to nothing, the list is
 * hidden and layout_nochange shows a message; tapping it reloads the first page.
 */
package com.brimerio.ghy.vhc.module.fnbill;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.bean.AccountChangeInfo;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.NameUtils;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账户变更列表界面
 */
public class MyAccountChangeActivity extends BaseActivity {

    /**
     * Title-bar back icon and label; both finish the screen through onClick.
     */
    private ImageView bt_title_bar_cancel;
    private TextView tv_title_bar_cancel_lab, tv_title_bar_title;

    private PullToRefreshListView my_myaccountchange_listview;
    private AccountChangeListAdapter adapter;
    /**
     * Proxies for the list's two loading headers, given their texts by initIndicator.
     */
    private ILoadingLayout downLabels;// 下拉标签
    private ILoadingLayout upLabels;// 上拉标签
    /**
     * Package-visible and shared with the adapter, which reads rows from it by position. It is
     * created in initData before the first load.
     */
    List<AccountChangeInfo> list;

    // 无数据提示
    private LinearLayout layout_nochange;
    private TextView tv_net_error;// 网络异常

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.bt_title_bar_cancel:
            case R.id.tv_title_bar_cancel_lab:
                iActManage.finishActivity(this);
                break;
            // 点击刷新账户列表
            case R.id.layout_nochange:
                // Retries from the first page with the same arguments as the initial load.
                getList(0, 10, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myaccount_change);
    }

    @Override
    public void initUI() {
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText(  "账户变更记录");

        bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
        bt_title_bar_cancel.setOnClickListener(this);
        tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
        tv_title_bar_cancel_lab.setOnClickListener(this);

        layout_nochange = (LinearLayout) findViewById(R.id.layout_nochange);
        layout_nochange.setOnClickListener(this);
        tv_net_error = (TextView) findViewById(R.id.tv_net_error);
        layout_nochange.setOnClickListener(this);

        my_myaccountchange_listview = (PullToRefreshListView) findViewById(R.id.my_myaccountchange_listview);

        // 获取上下拉标签
        downLabels = my_myaccountchange_listview.getLoadingLayoutProxy(true, false);
        // The two proxies are requested with opposite flag pairs, so each header can be given its
        // own texts.
        upLabels = my_myaccountchange_listview.getLoadingLayoutProxy(false, true);

        initIndicator();

        // 为listview设置点击事件
        my_myaccountchange_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

            }
        });

        // Pull-down always reloads the first page; pull-up pages on from the last record.
        my_myaccountchange_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getList(0, 10, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载数据
                if (list.isEmpty()) {
                    getList(0, 10, true);
                    return;
                }
                // For a list whose last record has id 57, this calls getList(57, 0, false), and
                // the reply is appended rather than replacing the list.
                getList(list.get(list.size() - 1).getId(), 0, false);
            }
        });
    }

    /**
     * 刷新完成者，或取消刷新
     */
    private void onRefresh() {
        // 停止刷新
        if (my_myaccountchange_listview.isRefreshing()) {
            // Only completes when a refresh is running, so calls after a load not started by a
            // pull do nothing here.
            my_myaccountchange_listview.onRefreshComplete();
        }
    }

    /**
     * 设置下拉标签
     */
    public void setDownLabels(String pullDownLabel, String refreshingLabel, String releaseLabel) {
        downLabels.setPullLabel(pullDownLabel);
        downLabels.setRefreshingLabel(refreshingLabel);
        downLabels.setReleaseLabel(releaseLabel);
    }

    /**
     * 设置上拉标签
     * 
     * @param pullUpLabel
     * @param refreshingLabel
     * @param releaseLabel
     */
    public void setUpLabels(String pullUpLabel, String refreshingLabel, String releaseLabel) {
        upLabels.setPullLabel(pullUpLabel);
        upLabels.setRefreshingLabel(refreshingLabel);
        upLabels.setReleaseLabel(releaseLabel);
    }

    /**
     * 初始指标
     */
    private void initIndicator() {
        setDownLabels("下拉即可刷新", "加载中...", "释放即可刷新");
        setUpLabels("上拉加载更多", "加载中...", "松开载入更多");
    }

    @Override
    public void initData() {
        // The list must exist before the adapter is built on it and before the pull-up listener
        // reads it.
        list = new ArrayList<AccountChangeInfo>();

        adapter = new AccountChangeListAdapter(this, list);
        my_myaccountchange_listview.setAdapter(adapter);
        // Starts with the list visible and the panel hidden; getList switches them on errors or
        // empty data.
        layout_nochange.setVisibility(View.GONE);
        my_myaccountchange_listview.setVisibility(View.VISIBLE);
        // 获取记录
        getList(0, 10, true);
    }

    /**
     * 获取账户变更记录
     */
    private void getList(long minId, long maxId, final boolean isFirst) {
        // A connection check result of 0 shows the error panel and sends no request.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            netError();
            return;
        }
        AccountListRequest request = new AccountListRequest(myuser.getUserInfo().getUserId(), minId, maxId);
        ClientAPI.requestAPIServer(this, request.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(MyAccountChangeActivity.this);
            }

            @Override
            public void onSuccess(String result) {
                // Any reply first switches back to the list view; the empty case below may hide it
                // again.
                my_myaccountchange_listview.setVisibility(View.VISIBLE);
                layout_nochange.setVisibility(View.GONE);
                popDialog.hide();
                BaseResponse baseResponse = new BaseResponse(result);
                if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
                    // 获取列表
                    if (TextUtils.isEmpty(baseResponse.getData()))
                        showToastLong("没有更多信息");
                    // A first-page load replaces the list. If the data does not parse to a list,
                    // the list view is hidden and the no-records message is shown.
                    if (isFirst) {
                        list.clear();
                        if (GsonUtils.fromJsonList(baseResponse.getData(), AccountChangeInfo.class) != null) {
                            list.addAll(GsonUtils.fromJsonList(baseResponse.getData(), AccountChangeInfo.class));
                        } else {
                            my_myaccountchange_listview.setVisibility(View.GONE);
                            noData();
                        }
                    } else {
                        // A later page is appended only when parsing succeeds; otherwise the list
                        // is left as it is.
                        if (GsonUtils.fromJsonList(baseResponse.getData(), AccountChangeInfo.class) != null) {
                            list.addAll(GsonUtils.fromJsonList(baseResponse.getData(), AccountChangeInfo.class));
                        }
                    }
                    // The adapter reads the same list object, so it must be notified after every
                    // change; the pull indicator is then stopped.
                    adapter.notifyDataSetChanged();
                    onRefresh();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                onRefresh();// 停止刷新
                popDialog.hide();
                netError();
                // Code 0 is treated as a lost connection and gets a fixed message; other codes
                // show the server text. netError has already switched to the error panel.
                if (code == 0) {
                    showToastShort("网络已断开，请连接网络");
                } else {
                    showToastLong(msg);
                }
            }

            @Override
            public void onFinish() {
                // Stops the dialog and the pull indicator once more after the success or failure
                // handling.
                popDialog.hide();
                onRefresh();// 停止刷新
            }
        });
    }

    /**
     * Reloads the first page each time the screen becomes visible, for example on return from a
     * record's detail.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 获取记录
        getList(0, 10, true);
    }

    /**
     * Switches to the panel with a tap-to-retry network text and also shows a toast.
     */
    private void netError() {
        my_myaccountchange_listview.setVisibility(View.GONE);
        layout_nochange.setVisibility(View.VISIBLE);
        tv_net_error.setText("网络不稳定，点击刷新");
        showToastLong("当前网络较差，请稍后重试");
    }

    /**
     * Same panel switch as netError, but with the no-records text and no toast.
     */
    private void noData() {
        my_myaccountchange_listview.setVisibility(View.GONE);
        layout_nochange.setVisibility(View.VISIBLE);
        tv_net_error.setText("暂无账户变更记录，点击刷新");
    }

    /**
     * Builds rows over the activity's list. Row views are reused through convertView, and a
     * position past the end of the list skips binding and returns the view unchanged.
     */
    class AccountChangeListAdapter extends GenericityMuAdapter<AccountChangeInfo> {
        public AccountChangeListAdapter(Context context, List<AccountChangeInfo> list) {
            super(context, list);
        }

        @Override
        public View getListItemView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(mContext, R.layout.account_change_item, null);
            }
            if (MyAccountChangeActivity.this.list != null && position < MyAccountChangeActivity.this.list.size()) {

                TextView tv_carnet_name = (TextView) view.findViewById(R.id.tv_carnet_name);
                TextView tv_yundanNumber = (TextView) view.findViewById(R.id.tv_yundan_number);
                TextView tv_go = (TextView) view.findViewById(R.id.tv_go_city);
                TextView tv_end = (TextView) view.findViewById(R.id.tv_end_city);
                TextView tv_account_time = (TextView) view.findViewById(R.id.tv_account_date);
                TextView tv_account_status = (TextView) view.findViewById(R.id.tv_account_status);
                TextView tv_old_bank = (TextView) view.findViewById(R.id.tv_old_bank);
                TextView tv_new_bank = (TextView) view.findViewById(R.id.tv_new_bank);

                AccountChangeInfo fnself = MyAccountChangeActivity.this.list.get(position);
                // The shipper name goes through NameUtils.replaceNameX before display.
                tv_carnet_name.setText(NameUtils.replaceNameX(fnself.getShipper_name()));
                tv_yundanNumber.setText(fnself.getOrd_no());// 运单编号
                tv_go.setText(fnself.getFrom_city());// 出发城市
                tv_end.setText(fnself.getTo_city());// 到达城市
                tv_account_time.setText(fnself.getDeal_time());// 时间
                // Bank, card number and card holder are joined with no separator into one line
                // each for the old and new accounts.
                tv_old_bank.setText(fnself.getOld_bank() + fnself.getOld_cardno() + fnself.getOld_carduser());
                tv_new_bank.setText(fnself.getNew_bank() + fnself.getNew_cardno() + fnself.getNew_carduser());
                tv_account_status.setText(fnself.getStatus_name());// 状态

                // A new listener is set on each bind. When tapped, it reads the record at position
                // and passes its id under "id" to the detail screen, and fast repeated taps are
                // ignored.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastClick())
                            return;
                        Bundle data = new Bundle();
                        data.putLong("id", MyAccountChangeActivity.this.list.get(position).getId());
                        MyAccountChangeActivity.this.startActivity(MyAccountChangeDetailActivity.class, data);
                    }
                });
            }
            return view;
        }
    }

}
