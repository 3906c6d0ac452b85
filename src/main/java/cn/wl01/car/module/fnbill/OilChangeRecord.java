/*
 * Shows the user's oil card change records in a pull-to-refresh list, ten rows per request, and
 * opens a detail screen for a tapped record. initUI sets up the views, the pull labels and the
 * refresh listener; initData builds dataList and the adapter that shares it, then loads the first
 * page. getData is the single loader: with isFirst it replaces the contents of dataList, otherwise
 * it appends the page keyed by the last record's id, and every path ends the pull's refresh state.
 * When offline or on failure the list is swapped for a tappable panel that reloads the first page.
 */
package cn.wl01.car.module.fnbill;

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

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.OilRecordRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.entity.OilCardRecordInfo;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class OilChangeRecord extends BaseActivity {
    // 变量
    private TextView tv_title_bar_title, tv_error;

    private RelativeLayout back;

    private LinearLayout ll_nodata;

    private PullToRefreshListView pull_list;

    private OilRecordAdapter oilRecordAdapter;

    // 封装用户对象
    private MyUser myUser;

    // 数据集
    private List<OilCardRecordInfo> dataList;

    // 用户信息
    private long userId;

    /**
     * Header and footer label proxies, set once in initUI and then changed through setDownLabels
     * and setUpLabels.
     */
    private ILoadingLayout upLabels, downLabels;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oil_change_recod);
    }

    @Override
    public void initUI() {
        // 中间顶部标题
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("油卡变更记录");

        // 初始化控件加载时没有数据时隐藏
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        ll_nodata.setOnClickListener(this);
        tv_error = (TextView) findViewById(R.id.tv_error);
        pull_list = (PullToRefreshListView) findViewById(R.id.pull_list);
        // 设置PullRefreshListView下拉和上拉时的文字
        downLabels = pull_list.getLoadingLayoutProxy(true, false);
        upLabels = pull_list.getLoadingLayoutProxy(false, true);
        initIndicator();
        // 设置下拉刷新事件的监听器
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down always reloads the first page with nobid 0 and replaces the whole
                // list.
                getData(0, 10, true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is keyed by the id of the last loaded record; the id must be
                // numeric. If the list is empty, the first page is asked for again.
                if (dataList.isEmpty()) {
                    getData(0, 10, true);
                } else {
                    // For example, if the last loaded record has id "57", the next request asks
                    // for 10 rows keyed by 57 and appends them.
                    getData(Long.parseLong(dataList.get(dataList.size() - 1).getId()), 10, false);
                }
            }

        });

    }

    @Override
    public void initData() {
        // 初始化数据集
        dataList = new ArrayList<OilCardRecordInfo>();

        // 初始化适配器
        oilRecordAdapter = new OilRecordAdapter(this, dataList);

        pull_list.setAdapter(oilRecordAdapter);
        // 得到用户的ID
        myUser = MyUserManager.getInstance(this).getUser();
        userId = myUser.getUserInfo().getUserId();
        // The dialog is shown here because getData's onStart is empty; the retry tap in onClick
        // does the same.
        popDialog.show(this);
        // 网络访问抓取数据
        getData(0, 10, true);
    }

    /**
     * Sets the three texts of the pull down header: while pulling, while loading, and once far
     * enough to release.
     */
    public void setDownLabels(String pull, String refreshing, String release) {
        downLabels.setPullLabel(pull);
        // 刷新时
        downLabels.setRefreshingLabel(refreshing);
        // 下拉达到一定距离时，显示松开刷新
        downLabels.setReleaseLabel(release);
    }

    public void setUpLabels(String pull, String refreshing, String release) {
        upLabels.setPullLabel(pull);
        // 刷新时
        upLabels.setRefreshingLabel(refreshing);
        // 上拉达到一定距离时，显示松开载入
        upLabels.setReleaseLabel(release);
    }

    /**
     * 设置上拉下拉的文字
     */
    private void initIndicator() {
        setDownLabels("下拉即可刷新", "加载中...", "释放即可刷新");
        setUpLabels("上拉加载更多", "加载中...", "松开载入更多");
    }

    /**
     * 得到网络数据
     */
    private void getData(long nobid, long rows, final boolean isFirst) {

        // Offline: no callback will come, so the dialog and the refresh state are ended here
        // before the retry panel shows.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            popDialog.hide();
            onRefreshFinsh();
            nonet();
        } else {
            // 启动网络加载请求
            OilRecordRequest oilRecordRequest = new OilRecordRequest(userId, nobid, rows);
            ClientAPI.requestAPIServer(this, oilRecordRequest.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String result) {
                    // The list is shown before parsing; the null branch below can hide it again.
                    pull_list.setVisibility(View.VISIBLE);
                    ll_nodata.setVisibility(View.GONE);
                    popDialog.hide();
                    BaseResponse baseResponse = new BaseResponse(result);
                    if (baseResponse.getFlag()) {
                        switch (baseResponse.getCode()) {
                            case 200:
                                // Empty data only adds a toast; processing goes on and the parse
                                // result decides what is shown.
                                if (TextUtils.isEmpty(baseResponse.getData())) {
                                    showToastLong("没有更多信息");
                                }
                                if (isFirst) {
                                    // Cleared before the parse so a refresh never keeps old rows;
                                    // if the parse gives null the list stays empty and the empty
                                    // panel is shown.
                                    dataList.clear();
                                    if (GsonUtils.fromJsonList(baseResponse.getData(), OilCardRecordInfo.class) != null) {
                                        dataList
                                                .addAll(GsonUtils.fromJsonList(baseResponse.getData(), OilCardRecordInfo.class));
                                    } else {
                                        pull_list.setVisibility(View.GONE);
                                        nodata();
                                    }
                                } else {
                                    // On a later page a null parse adds nothing and the rows
                                    // already loaded stay on screen.
                                    if (GsonUtils.fromJsonList(baseResponse.getData(), OilCardRecordInfo.class) != null) {
                                        dataList
                                                .addAll(GsonUtils.fromJsonList(baseResponse.getData(), OilCardRecordInfo.class));
                                    }
                                }
                                oilRecordAdapter.notifyDataSetChanged();
                                onRefreshFinsh();
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // Failure ends the refresh and the dialog, then swaps in the retry panel;
                    // errorNo 0 gets a disconnected message instead of the server text.
                    onRefreshFinsh();
                    popDialog.hide();
                    nonet();
                    if (errorNo == 0) {
                        showToastShort("网络已断开，请连接网络");
                    } else {
                        showToastLong(strMsg);
                    }
                }

                @Override
                public void onFinish() {
                    // Called last; repeats the hide and refresh end so both are closed whichever
                    // callback ran before.
                    popDialog.hide();
                    onRefreshFinsh();
                }
            });
        }

    }

    /**
     * 上拉加载和下拉刷新完成后，结束刷新状态
     */
    private void onRefreshFinsh() {
        // Guarded so a call when no pull is in progress, such as the first load or a repeated
        // callback, does nothing.
        if (pull_list.isRefreshing()) {
            pull_list.onRefreshComplete();
        }
    }

    /**
     * Swaps the list for the tappable panel with a retry message and also shows a timeout toast.
     */
    private void nonet() {
        ll_nodata.setVisibility(View.VISIBLE);
        pull_list.setVisibility(View.GONE);
        tv_error.setText("网络不稳定，点击刷新");
        this.showToastLong(this.getString(R.string.net_timeout_error));
    }

    /**
     * Same panel as nonet but with a no-record message and no toast.
     */
    private void nodata() {
        ll_nodata.setVisibility(View.VISIBLE);
        pull_list.setVisibility(View.GONE);
        tv_error.setText("暂无油卡变更信息，点击刷新");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 控件加载失败时点击重新加载
            case R.id.ll_nodata:
                // A tap on the panel shows the dialog itself and reloads the first page, replacing
                // the list.
                popDialog.show(this);
                getData(0, 10, true);
                break;
            // 返回
            case R.id.back:
                iActManage.finishActivity(this);
                break;
        }
    }

    /**
     * Inner class so each row can start the detail screen through the activity's startActivity.
     */
    public class OilRecordAdapter extends BaseAdapter {

        private Context context;
        private List<OilCardRecordInfo> list;
        private LayoutInflater inflater;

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
            // The row position serves as the item id; the record id is only used when opening the
            // detail screen.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Rows are reused, so ViewHolder.get below finds children on a recycled view as
                // well as a new one.
                convertView = this.inflater.inflate(R.layout.list_item_oil_detail, null);
            }

            TextView shipper_name = (TextView) ViewHolder.get(convertView, R.id.shipper_name);
            TextView ord_no = (TextView) ViewHolder.get(convertView, R.id.ord_no);
            TextView from_city = (TextView) ViewHolder.get(convertView, R.id.from_city);
            TextView to_city = (TextView) ViewHolder.get(convertView, R.id.to_city);
            TextView deal_time = (TextView) ViewHolder.get(convertView, R.id.deal_time);
            TextView old_card_info = (TextView) ViewHolder.get(convertView, R.id.old_card_info);
            TextView old_aft_card_info = (TextView) ViewHolder.get(convertView, R.id.old_aft_card_info);
            TextView new_carduser = (TextView) ViewHolder.get(convertView, R.id.new_carduser);
            TextView new_cardno = (TextView) ViewHolder.get(convertView, R.id.new_cardno);
            TextView status_name = (TextView) ViewHolder.get(convertView, R.id.status_name);

            // Read once so every field below comes from the same record.
            OilCardRecordInfo info = list.get(position);
            shipper_name.setText(info.getShipper_name());
            ord_no.setText(info.getOrd_no());
            from_city.setText(info.getFrom_city());
            to_city.setText(info.getTo_city());
            deal_time.setText(info.getDeal_time());
            String old_pre_card = info.getOld_card_info();
            String old_aft_card = info.getOld_aft_card_info();

            // The optional old card lines are only made visible when they have text, and are
            // hidden otherwise.
            if (!TextUtils.isEmpty(old_pre_card)) {
                old_card_info.setVisibility(View.VISIBLE);
                old_card_info.setText(old_pre_card);
            } else {
                old_card_info.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(old_aft_card)) {
                old_aft_card_info.setVisibility(View.VISIBLE);
                old_aft_card_info.setText(old_aft_card);
            } else {
                old_aft_card_info.setVisibility(View.GONE);
            }

            new_carduser.setText(info.getNew_carduser());
            // The new card number is wrapped in parentheses, so a record with number 123 shows
            // "(123)".
            new_cardno.setText("(" + info.getNew_cardno() + ")");
            status_name.setText(info.getStatus_name());

            // A new listener is set on each bind, replacing the one from the row's earlier
            // position, so a tap opens the record now shown.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The detail screen reads the record id under this key.
                    bundle.putString("OIL_RECORD_DETIAL_ID", list.get(position).getId());
                    startActivity(OilCardRecordDetial.class, bundle);

                }

            });

            return convertView;
        }

    }

}
