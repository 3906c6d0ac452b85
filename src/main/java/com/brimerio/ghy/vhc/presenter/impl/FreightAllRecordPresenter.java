/*
 * Runs a pull-to-refresh list of income detail records for a view that must be a Fragment, since
 * every activity lookup casts it. init registers a refresh broadcast receiver, builds allList with
 * the adapter that shares it, reads the current user and attaches tap, pull and "more" listeners;
 * init must come before any load because those loads use allList and mAdaper. A full reload
 * (shuaxin) clears the list and asks for the first page, while paging passes the last loaded
 * ord_id as a cursor. Each request gets a RequestCallback, which hands the data to handlerMsg to
 * append rows, and toasts go through mHandler; onDestroy unregisters the receiver.
 */
package com.brimerio.ghy.vhc.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.VhcIncomeDetail;
import com.brimerio.ghy.vhc.model.IFreightRecordModel;
import com.brimerio.ghy.vhc.model.impl.FreightRecordModel;
import com.brimerio.ghy.vhc.module.adapter.VhcIncomeDetailAdapter;
import com.brimerio.ghy.vhc.module.order.OrderTranActivity;
import com.brimerio.ghy.vhc.presenter.IFreightAllRecordPresenter;
import com.brimerio.ghy.vhc.view.IFreightAllRecordView;

import java.util.ArrayList;
import java.util.List;

public class FreightAllRecordPresenter implements IFreightAllRecordPresenter {

    private static final String TAG = "FreightAllRecordPresenter";
    private IFreightAllRecordView freightRecordView;
    private IFreightRecordModel freightRecordModel;
    private VhcIncomeDetailAdapter mAdaper;

    private List<VhcIncomeDetail> allList;
    /**
     * handlerMsg reads this field, not the request parameter, to decide between setting the
     * adapter (first page) and only notifying it.
     */
    private long start_index = 0;//0为第一次，last_id为上次的id
    /**
     * Passed to the model with every request; nothing here ever reassigns it.
     */
    private int type = 0;

    public MyUser myuser;
    public static final int TOAST_SHORT = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so
     * toasts are shown there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TOAST_SHORT) {
                freightRecordView.showToastShort((String) msg.obj);
            }
        }

        ;
    };
    /**
     * A refresh broadcast reloads from the first page without the progress dialog.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.brimerio.ghy.vhc.refresh_tran_push".equals(action)) {
                shuaxin(false);
            }
        }
    };

    public FreightAllRecordPresenter(IFreightAllRecordView freightRecordView) {
        this.freightRecordView = freightRecordView;
        this.freightRecordModel = new FreightRecordModel();
    }

    @Override
    public void init() {
        initFilter();
        initData();
        setListener();
    }

    public void initData() {
        initIndicator();
        allList = new ArrayList<>();
        // The adapter holds the same list object, so appending to allList and notifying is enough
        // to update the rows.
        mAdaper = new VhcIncomeDetailAdapter(((Fragment) freightRecordView).getActivity(), allList);
        myuser = MyUserManager.getInstance(((Fragment) freightRecordView).getActivity()).getUser();
    }

    @Override
    public void getFreightRecordInfo() {
        shuaxin(true);
    }

    private void initIndicator() {
        // Header and footer hint texts for pulling, loading and releasing, all read from
        // resources.
        freightRecordView.setStartLabels(((Fragment)freightRecordView).getActivity().getResources().getString(R.string.research_goods_pull_down),
                ((Fragment)freightRecordView).getActivity().getResources().getString(R.string.research_goods_pull_on),
                ((Fragment)freightRecordView).getActivity().getResources().getString(R.string.research_goods_pull_release));
        freightRecordView.setEndLabels(((Fragment)freightRecordView).getActivity().getResources().getString(R.string.research_goods_pull_up),
                ((Fragment)freightRecordView).getActivity().getResources().getString(R.string.research_goods_pull_on),
                ((Fragment)freightRecordView).getActivity().getResources().getString(R.string.research_goods_pull_release_more));
    }

    void setListener() {
        //运单的记录的item点击事件
        freightRecordView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Ignores rapid repeated taps so one record does not open twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                VhcIncomeDetail mVhcIncomeDetail = (VhcIncomeDetail) parent
                        .getItemAtPosition(position);

                Bundle bundle = new Bundle();
                // The order id is passed as a string extra under "orderid".
                bundle.putString("orderid", "" + mVhcIncomeDetail.getOrd_id());
                startActivity(OrderTranActivity.class, bundle);
            }
        });

        //收费记录刷新
        freightRecordView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                shuaxin(false);
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging cursor: if the last row has ord_id 1057, the next request sends
                // start_index 1057. With no rows there is no cursor, so the pull indicator is just
                // ended.
                if (allList.size() > 0) {
                    start_index = allList.get(allList.size() - 1).getOrd_id();
                    geVhcIncomeDetail(start_index, false);
                } else {
                    freightRecordView.onRefreshComplete();
                }
            }

        });

        //查看更多记录
        freightRecordView.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {

            @Override
            public void onMoreListener() {
                // Same cursor rule as pull-up, but an empty list leaves the view untouched.
                if (allList.size() > 0) {
                    start_index = allList.get(allList.size() - 1).getOrd_id();
                    geVhcIncomeDetail(start_index, false);
                }
            }
        });
    }

    /**
     * Without a user no request is made. Callers set the start_index field before calling, because
     * handlerMsg checks the field.
     */
    public void geVhcIncomeDetail(long start_index, boolean showDialog) {
        if (myuser != null) {
            freightRecordModel.getFreightRecordInfo(myuser.getUserInfo().getUserId(), ((Fragment) freightRecordView).getActivity(), type,
                    start_index, new RequestCallback(showDialog));
        }
    }

    /**
     * Empties and notifies first so old rows vanish at once; resetting to 0 makes handlerMsg
     * attach the adapter again when data arrives.
     */
    private void shuaxin(boolean showDialog) {
        allList.clear();
        mAdaper.notifyDataSetChanged();
        start_index = 0;
        geVhcIncomeDetail(start_index, showDialog);
    }

    private void initFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brimerio.ghy.vhc.refresh_tran_push");
        ((Fragment) freightRecordView).getActivity().registerReceiver(mReceiver, intentFilter);
    }

    public void onDestroy() {
        if (mReceiver != null) {
            ((Fragment) freightRecordView).getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Empty data, including the failure path, only posts the fixed "no more" toast. Otherwise the
     * JSON array is parsed and appended; a null or empty parse changes nothing.
     */
    public void handlerMsg(String str) {
        if (TextUtils.isEmpty(str)) {
            Message msg = Message.obtain();
            msg.what = TOAST_SHORT;
            msg.obj = "没有更多信息";
            mHandler.sendMessage(msg);
        } else {
            List<VhcIncomeDetail> list = GsonUtils.fromJsonList(str, VhcIncomeDetail.class);
            if (list != null && list.size() > 0) {
                allList.addAll(list);
                if (start_index == 0) {
                    freightRecordView.setAdapter(mAdaper);
                } else {
                    mAdaper.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Opens the target screen with the given extras and the right-in transition.
     */
    public <T> void startActivity(Class<T> clazz, Bundle b) {
        Intent it = new Intent();
        it.putExtras(b);
        it.setClass(((Fragment) freightRecordView).getActivity(), clazz);
        ((Fragment) freightRecordView).getActivity().startActivity(it);
        ((Fragment) freightRecordView).getActivity().overridePendingTransition(
                R.anim.right_in, R.anim.none_to);
    }

    /**
     * One instance per request; it remembers whether this request shows the progress dialog.
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        private boolean hasDialog = false;

        public RequestCallback(boolean showDialog) {
            hasDialog = showDialog;
        }

        @Override
        public void onStart() {
            if (hasDialog) freightRecordView.showPopDialog();
        }

        @Override
        public void onSuccess(String result) {
            BaseResponse res = new BaseResponse(result);
            // A response counts only when the flag is set and the code is 200; anything else shows
            // the server's description.
            if (res.getFlag() && res.getCode() == 200) {
                handlerMsg(res.getData());
            } else {
                Message msg = Message.obtain();
                msg.what = TOAST_SHORT;
                msg.obj = res.getDescription();
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure(int code, String message) {
            // A failure shows two toasts: the "no more" one from handlerMsg and the network
            // timeout one.
            handlerMsg("");
            Message msg = Message.obtain();
            msg.what = TOAST_SHORT;
            msg.obj = ((Fragment) freightRecordView).getActivity().getResources().getString(R.string.net_timeout_error);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFinish() {
            // Runs whether or not the dialog was shown, and always ends the pull indicator.
            freightRecordView.hidePopDialog();
            freightRecordView.onRefreshComplete();
        }
    }

}
