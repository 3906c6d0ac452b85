/*
 * Shows the logged-in user's freight income records of type 2 in a pull-to-refresh list, paging by
 * the order id of the last record already loaded. init registers a broadcast receiver, builds the
 * backing list and adapter, reads the user, and attaches the item, refresh and more listeners, so
 * it must precede any fetch. Reloads reset the cursor to 0 and clear the list. Paging requests
 * start after the last record's ord_id. RequestCallback sends each response into handlerMsg, which
 * appends records to the shared list, and toast text goes to the view through mHandler.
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
import com.brimerio.ghy.vhc.presenter.IFreightWaitRecordPresenter;
import com.brimerio.ghy.vhc.view.IFreightWaitRecordView;

import java.util.ArrayList;
import java.util.List;

public class FreightWaitRecordPresenter implements IFreightWaitRecordPresenter {
    private static final String TAG = FreightWaitRecordPresenter.class.getSimpleName();

    private IFreightWaitRecordView freightRecordView;

    private IFreightRecordModel freightRecordModel;

    /**
     * Cursor for the next request: 0 marks a first page, any other value is the ord_id of the last
     * record in allList.
     */
    private long start_index = 0L;
    /**
     * Record type passed to the model on every request this presenter makes.
     */
    private int type = 2;

    /**
     * Holds every loaded record and is the adapter's data, so changes become visible when the
     * adapter is notified.
     */
    private List<VhcIncomeDetail> allList;
    private VhcIncomeDetailAdapter mAdaper;

    public MyUser myuser;

    public FreightWaitRecordPresenter(IFreightWaitRecordView freightRecordView) {
        this.freightRecordView = freightRecordView;
        this.freightRecordModel = new FreightRecordModel();
    }

    /**
     * Sets up the receiver, data and listeners; getFreightRecordInfo and the listeners depend on
     * the objects created here.
     */
    @Override
    public void init() {
        initFilter();
        initData();
        setListener();
    }

    public void initData() {
        this.initIndicator();
        this.allList = new ArrayList<VhcIncomeDetail>();
        // Casting the view to a support Fragment requires it to be one and to have an activity at
        // this point.
        this.mAdaper = new VhcIncomeDetailAdapter(((Fragment) this.freightRecordView).getActivity(), this.allList);
        // A missing stored user leaves myuser null, which turns every later fetch into a no-op.
        myuser = MyUserManager.getInstance(((Fragment) this.freightRecordView).getActivity()).getUser();
    }

    @Override
    public void getFreightRecordInfo() {
        // The initial load is the only caller that passes true and so shows the pop dialog.
        shuaxin(true);
    }

    private void initIndicator() {
        freightRecordView.setStartLabels(((Fragment) this.freightRecordView).getActivity().getResources().getString(R.string.research_goods_pull_down), ((Fragment) this.freightRecordView).getActivity().getResources().getString(R.string.research_goods_pull_on), ((Fragment) this.freightRecordView).getActivity().getResources()
                .getString(R.string.research_goods_pull_release));

        freightRecordView.setEndLabels(((Fragment) this.freightRecordView).getActivity().getResources().getString(R.string.research_goods_pull_up), ((Fragment) this.freightRecordView).getActivity().getResources().getString(R.string.research_goods_pull_on), ((Fragment) this.freightRecordView).getActivity().getResources()
                .getString(R.string.research_goods_pull_release_more));
    }

    void setListener() {
        freightRecordView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int location, long l) {
                // Ignores a tap that ClickUtils judges too fast after the previous one.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                VhcIncomeDetail orderItem = (VhcIncomeDetail) adapterView.getItemAtPosition(location);
                Bundle bundle = new Bundle();
                // The detail screen receives the order id as a string extra named "orderid".
                bundle.putString("orderid", "" + orderItem.getOrd_id());
                startActivity(OrderTranActivity.class, bundle);
            }
        });
        /**
         * 刷新结果事件
         */
        freightRecordView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads from cursor 0 without a dialog; onFinish in RequestCallback ends the
                // pull indicator.
                shuaxin(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An empty list gives no last ord_id to page from, so the indicator is ended
                // without a request.
                if (allList.size() > 0) {
                    // Example: with the last record at ord_id 730, the request is sent with cursor
                    // 730.
                    start_index = allList.get(allList.size() - 1).getOrd_id();
                    geVhcIncomeDetail(start_index, false);
                } else {
                    freightRecordView.onRefreshComplete();
                }

            }
        });
        /**
         * 翻页事件
         */
        freightRecordView.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {

            @Override
            public void onMoreListener() {

                // Follows the pull-up cursor rule; on an empty list it returns without a request.
                if (allList.size() > 0) {
                    start_index = allList.get(allList.size() - 1).getOrd_id();
                    geVhcIncomeDetail(start_index, false);
                }
            }
        });

    }

    /**
     * @param subscriber 从某条开始
     */
    public void geVhcIncomeDetail(long subscriber, boolean flag) {
        // Without a user no request is sent, and no callback runs.
        if (myuser != null) {
            this.freightRecordModel.getFreightRecordInfo(myuser.getUserInfo().getUserId(), ((Fragment) freightRecordView).getActivity(), type, subscriber, new RequestCallback(flag));
        }
    }

    /**
     * 刷新
     */
    private void shuaxin(boolean flag) {
        // Empties the list and redraws before requesting, so stale records are not shown during
        // the reload.
        allList.clear();
        mAdaper.notifyDataSetChanged();
        // Cursor 0 tells handlerMsg that the coming response is a first page.
        start_index = 0L;
        geVhcIncomeDetail(start_index, flag);
    }

    private void initFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // A broadcast with this action makes mReceiver reload the list without the dialog.
        intentFilter.addAction("com.brimerio.ghy.vhc.refresh_tran_push");
        ((Fragment) this.freightRecordView).getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Removes the receiver that initFilter registered; this needs init to have run earlier.
        if (mReceiver != null) {
            ((Fragment) this.freightRecordView).getActivity().unregisterReceiver(mReceiver);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.brimerio.ghy.vhc.refresh_tran_push".equals(intent.getAction())) {
                shuaxin(false);
            }
        }
    };

    /**
     * Shows toast text from TOAST_SHORT messages on the looper of the thread that built the
     * presenter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TOAST_SHORT:
                    String mString = (String) msg.obj;
                    freightRecordView.showToastShort(mString);
                    break;

            }
        }
    };
    public static final int TOAST_SHORT = 0;

    /**
     * 处理消息
     */
    public void handlerMsg(final String result) {
        // An empty result, including the one onFailure passes, queues a "no more information"
        // toast and adds nothing.
        if (TextUtils.isEmpty(result)) {
            Message msg = Message.obtain();
            msg.what = TOAST_SHORT;
            msg.obj = "没有更多信息";
            mHandler.sendMessage(msg);
        } else {
            // If the parse yields null or no records, the list and adapter stay unchanged and no
            // message is shown.
            List<VhcIncomeDetail> all = GsonUtils.fromJsonList(result, VhcIncomeDetail.class);

            if (all != null && all.size() > 0) {
                allList.addAll(all);
                // With cursor 0 the adapter is set on the view; for a later page such as cursor
                // 730, the records are appended and the adapter is only notified.
                if (start_index == 0) {
                    freightRecordView.setAdapter(mAdaper);
                } else {
                    mAdaper.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Starts the target activity with the bundle's extras and applies the right_in and none_to
     * transition.
     */
    public <T> void startActivity(Class<T> activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(((Fragment) this.freightRecordView).getActivity(), activity);
        ((Fragment) this.freightRecordView).getActivity().startActivity(intent);
        ((Fragment) this.freightRecordView).getActivity().overridePendingTransition(R.anim.right_in,
                R.anim.none_to);
    }

    /**
     * Handles one model request: hasDialog controls the dialog in onStart, and the response feeds
     * handlerMsg or a toast.
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        private boolean hasDialog = false;

        public RequestCallback(boolean hasDialog) {
            this.hasDialog = hasDialog;
        }

        @Override
        public void onStart() {

            if (hasDialog) {
                freightRecordView.showPopDialog();
            }
        }

        @Override
        public void onSuccess(String data) {
            final BaseResponse response = new BaseResponse(data);
            // Only a true flag with code 200 is treated as data; any other response has its
            // description toasted.
            if (response.getFlag() && response.getCode() == 200) {
                handlerMsg(response.getData());
            } else {

                Message msg = Message.obtain();
                msg.what = TOAST_SHORT;
                msg.obj = response.getDescription();
                mHandler.sendMessage(msg);

            }
        }

        @Override
        public void onFailure(int what, String error) {

            // Queues the "no more information" toast before the timeout message, so two toasts
            // reach mHandler in that order.
            handlerMsg("");

            Message msg = Message.obtain();
            msg.what = TOAST_SHORT;
            msg.obj = ((Fragment) freightRecordView).getActivity().getResources().getString(
                    R.string.net_timeout_error);
            mHandler.sendMessage(msg);

        }

        @Override
        public void onFinish() {
            // Hides the dialog and ends the refresh indicator whether or not hasDialog showed the
            // dialog.
            freightRecordView.hidePopDialog();
            freightRecordView.onRefreshComplete();
        }

    }
}
