/*
 * Shows the user's oil card change records as a paged list with pull to refresh, and opens a
 * record's detail screen when a row is tapped. dataList is shared with the adapter, so getData
 * only changes that list and then calls notifyDataSetChanged. Pulling down or tapping the empty
 * panel asks for the first page from start id 0 and replaces the list. Pulling up asks for 10 rows
 * from the last row's id and appends them. Each request path ends the pull indicator and hides the
 * progress dialog, and errors swap the list for a tappable empty panel.
 */
package com.brimerio.ghy.vhc.module.oil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.OilRecordRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.OilCardRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 油卡-变更记录Activity
 *
 */
public class OilChangeRecord extends BaseActivity {

    private RelativeLayout back;
    private TextView tv_error, tv_title_bar_title;

    private LinearLayout ll_nodata;

    private MyUser myUser;

    private long userId;

    private OilRecordAdapter oilRecordAdapter;
    private List<OilCardRecordInfo> dataList;

    private PullToRefreshListView pull_list;
    /**
     * Label proxies for the two pull indicators. upLabels is the pull-up (end) side and downLabels
     * the pull-down (start) side, and both are filled by initIndicator.
     */
    private ILoadingLayout upLabels;
    private ILoadingLayout downLabels;


    @Override
    public void createActivity(Bundle arg0) {
        setContentView(R.layout.activity_oil_change_recod);
    }

    @Override
    public void initUI() {
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("油卡变更记录");
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        ll_nodata.setOnClickListener(this);
        tv_error = (TextView) findViewById(R.id.tv_error);
        pull_list = (PullToRefreshListView) findViewById(R.id.pull_list);

        // getLoadingLayoutProxy(true, false) returns the start indicator and (false, true) the end
        // one.
        downLabels = pull_list.getLoadingLayoutProxy(true, false);
        upLabels = pull_list.getLoadingLayoutProxy(false, true);
        initIndicator();

        // OnRefreshListener2 gives a separate callback for each pull direction.
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull down always reloads the first page of 10 and replaces the list.
                getData(0L, 10L, true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The id of the last row is the start point for the next page. With no rows the
                // first page is loaded again. This throws if the id is not a valid number.
                if (dataList.isEmpty()) {
                    getData(0L, 10L, true);
                    return;
                }
                // Example: if the last row's id is "57", the request asks for 10 rows from start
                // id 57 and appends them.
                getData(Long.parseLong(dataList.get(dataList.size() - 1).getId()), 10L, false);
            }

        });
    }

    @Override
    public void initData() {
        dataList = new ArrayList<>();
        // The adapter keeps this same list, so the later clear and addAll calls on dataList are
        // what it draws.
        oilRecordAdapter = new OilRecordAdapter(this, dataList);
        pull_list.setAdapter(oilRecordAdapter);

        myUser = MyUserManager.getInstance(this).getUser();
        userId = myUser.getUserInfo().getUserId();
        // The dialog is shown here because getData's onStart does nothing. Pulled refreshes rely
        // on the pull indicator instead.
        popDialog.show(this);
        getData(0L, 10L, true);
    }

    /**
     * Sets the pull, refreshing and release labels of the start indicator; setUpLabels does the
     * same for the end indicator.
     */
    public void setDownLabels(String pullLabel, String refreshingLabel, String releaseLabel) {
        downLabels.setPullLabel(pullLabel);
        downLabels.setRefreshingLabel(refreshingLabel);
        downLabels.setReleaseLabel(releaseLabel);
    }

    public void setUpLabels(String pullLabel, String refreshingLabel, String releaseLabel) {
        upLabels.setPullLabel(pullLabel);
        upLabels.setRefreshingLabel(refreshingLabel);
        upLabels.setReleaseLabel(releaseLabel);
    }

    private void initIndicator() {
        setDownLabels("下拉即可刷新", "加载中...", "释放即可刷新");
        setUpLabels("上拉加载更多", "加载中...", "松开载入更多");
    }


    /**
     * startId and pageSize go to the server; isFirst chooses between replacing the rows and
     * appending to them.
     */
    private void getData(long startId, long pageSize, final boolean isFirst) {
        // Without a connection the dialog and the pull indicator are stopped before the error
        // panel shows, so neither stays on screen.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            popDialog.hide();
            onRefreshFinsh();
            nonet();
            return;
        }
        ClientAPI.requestAPIServer(this, new OilRecordRequest(userId, startId, pageSize).getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                // The list is made visible before the response is checked, so a reply with a false
                // flag or a non-200 code still hides the empty panel.
                pull_list.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);
                popDialog.hide();
                BaseResponse response = new BaseResponse(result);
                if (response.getFlag() && response.getCode() == 200) {
                    List<OilCardRecordInfo> orl;
                    // An empty data string only raises this toast; parsing still runs below.
                    if (TextUtils.isEmpty(response.getData())) {
                        showToastLong("没有更多信息");
                    }
                    if (isFirst) {
                        dataList.clear();
                        orl = GsonUtils.fromJsonList(response.getData(), OilCardRecordInfo.class);
                        // On a first page, a null parse result leaves the list cleared and shows
                        // the no-data panel. A non-null but empty result leaves an empty, visible
                        // list.
                        if (orl != null) {
                            dataList.addAll(GsonUtils.fromJsonList(response.getData(), OilCardRecordInfo.class));
                        } else {
                            pull_list.setVisibility(View.GONE);
                            nodata();
                        }

                    } else {
                        orl = GsonUtils.fromJsonList(response.getData(), OilCardRecordInfo.class);
                        // On a later page a null result adds nothing, and the rows already shown
                        // stay.
                        if (orl != null) {
                            dataList.addAll(GsonUtils.fromJsonList(response.getData(), OilCardRecordInfo.class));
                        }
                    }
                    oilRecordAdapter.notifyDataSetChanged();
                    onRefreshFinsh();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Stops the indicator and the dialog, then shows the error panel with its timeout
                // toast plus one more toast.
                onRefreshFinsh();
                popDialog.hide();
                nonet();
                if (code == 0) {
                    showToastShort("网络已断开，请连接网络");
                    return;
                }
                showToastLong(msg);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
                onRefreshFinsh();
            }
        });
    }

    private void onRefreshFinsh() {
        // Completing only while a refresh is running makes the repeated calls from onSuccess,
        // onFailure and onFinish harmless.
        if (pull_list.isRefreshing()) {
            pull_list.onRefreshComplete();
        }
    }

    private void nonet() {
        ll_nodata.setVisibility(View.VISIBLE);
        pull_list.setVisibility(View.GONE);
        tv_error.setText("网络不稳定，点击刷新");
        showToastLong(getString(R.string.net_timeout_error));
    }

    private void nodata() {
        ll_nodata.setVisibility(View.VISIBLE);
        pull_list.setVisibility(View.GONE);
        tv_error.setText("暂无油卡变更信息，点击刷新");
    }

    @Override
    public void onClick(View view) {
        // Fast repeated taps are dropped before the switch, for both the back button and the
        // reload panel.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.back:
                iActManage.finishActivity(OilChangeRecord.this);
                break;
            case R.id.ll_nodata:
                // The dialog is shown here because getData does not show it itself.
                popDialog.show(OilChangeRecord.this);
                getData(0L, 10L, true);
                break;
        }
    }

    public class OilRecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private Context context;

        private List<OilCardRecordInfo> list;

        public OilRecordAdapter(Context context, List<OilCardRecordInfo> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Row views are recycled, so each text view below is set again for every position.
                convertView = inflater.inflate(R.layout.list_item_oil_detail, null);
            }
            TextView shipper_name = ViewHolder.get(convertView, R.id.shipper_name);
            TextView ord_no = ViewHolder.get(convertView, R.id.ord_no);
            TextView from_city = ViewHolder.get(convertView, R.id.from_city);
            TextView to_city = ViewHolder.get(convertView, R.id.to_city);
            TextView deal_time = ViewHolder.get(convertView, R.id.deal_time);
            TextView old_card_info = ViewHolder.get(convertView, R.id.old_card_info);
            TextView new_carduser = ViewHolder.get(convertView, R.id.new_carduser);
            TextView status_name = ViewHolder.get(convertView, R.id.status_name);

            OilCardRecordInfo oilCardRecordInfo = list.get(position);

            shipper_name.setText(oilCardRecordInfo.getShipper_name());
            ord_no.setText(oilCardRecordInfo.getOrd_no());
            from_city.setText(oilCardRecordInfo.getFrom_city());
            to_city.setText(oilCardRecordInfo.getTo_city());
            deal_time.setText(oilCardRecordInfo.getDeal_time());
            String old_card_info1 = oilCardRecordInfo.getOld_card_info();
            // The old card line is shown only for a record that has an old card, and hidden
            // otherwise so a reused row does not keep it.
            if (!TextUtils.isEmpty(old_card_info1)) {
                old_card_info.setVisibility(View.VISIBLE);
                old_card_info.setText(old_card_info1);
            } else {
                old_card_info.setVisibility(View.GONE);
            }
            // Example: a new card user "A" with card number "123" shows as A(123).
            new_carduser.setText(oilCardRecordInfo.getNew_carduser() + "(" + oilCardRecordInfo.getNew_cardno() + ")");
            status_name.setText(oilCardRecordInfo.getStatus_name());
            // A new listener is set on each bind, so a recycled row opens the record at its
            // current position. The id is read from list when the row is tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The record id is passed to OilCardRecordDetial as a string under the key
                    // OIL_RECORD_DETIAL_ID.
                    bundle.putString("OIL_RECORD_DETIAL_ID", list.get(position).getId());
                    startActivity(OilCardRecordDetial.class, bundle);
                }
            });
            return convertView;
        }
    }
}
