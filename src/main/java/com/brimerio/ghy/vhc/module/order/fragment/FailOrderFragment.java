/*
 * Lists orders for the logged-in user's id, fetched with a FailOrdersRequest five at a time, in a
 * pull-to-refresh list. A reload (shuaxin) resets paging and replaces the rows. Pulling up asks
 * for the page after the last shown order's id and appends it. Both go through getFailOrder, whose
 * OrderRequestCallback passes the server reply to handlerMsg. The isRefresh flag is set by shuaxin
 * and cleared by the callback, so a second reload cannot start while one is in flight. Reloads
 * come from becoming visible, from pulling down, and from a broadcast whose receiver lives from
 * initData to onDestroy.
 */
package com.brimerio.ghy.vhc.module.order.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.FailOrdersRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.LateOrder;
import com.brimerio.ghy.vhc.module.adapter.LateOrderListAdapter;
import com.brimerio.ghy.vhc.module.order.Order2Activity;

import java.util.ArrayList;
import java.util.List;

public class FailOrderFragment extends BaseFragment {


    private PullToRefreshListView lv_list;
    private FrameLayout fl_empty;
    private LateOrderListAdapter failOrderadapter;
    /**
     * Backing list shared with the adapter; handlerMsg changes it in place so the adapter sees new
     * rows without being rebuilt.
     */
    private List<LateOrder> allFailList;
    /**
     * Order numbers already in allFailList, kept in step with it so an order returned by two
     * overlapping pages is shown once; both lists are cleared together on a reload.
     */
    private List<String> noList;
    private int pageSize = 5;
    /**
     * Zero during a reload, otherwise the numeric id of the last listed order used as the page
     * cursor; handlerMsg reads it to choose between attaching and notifying the adapter.
     */
    private int start_index = 0;


    private static int TYPE_REFRESH = 0;
    private static int TYPE_LOADMORE = 1;
    /**
     * True from shuaxin until the request's callback reports success, failure or finish; while
     * true, further reloads are ignored.
     */
    private boolean isRefresh = false;

    /**
     * Lets OrderRequestCallback show the loading dialog for this fragment's first request only.
     */
    private boolean isFirstLoad = true;
    /**
     * A broadcast with this action reloads from the first page, still subject to the isRefresh
     * guard.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.brimerio.ghy.vhc.refresh_tran_push".equals(intent.getAction())) {
                shuaxin();
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_order_run, container, false);
        lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
        fl_empty = (FrameLayout) view.findViewById(R.id.fl_empty);
        return view;
    }

    @Override
    public void initData() {
        // The receiver is registered on the hosting activity here and unregistered in onDestroy.
        initFilter();
        allFailList = new ArrayList<>();
        noList = new ArrayList<>();
        // The adapter is built now but attached to the list only when handlerMsg receives a first
        // page.
        failOrderadapter = new LateOrderListAdapter(act, allFailList);
        initIndicator();
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickUtils.isFastClick())
                    return;
                StatService.onEvent(Wl01AppContext.getContext(), "EVENT_PREVIEW_MYORDER", "查看我的运单");
                // Positions that yield no order are ignored.
                LateOrder lateOrder = (LateOrder) parent.getItemAtPosition(position);
                if (lateOrder == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("orderid", lateOrder.getId());
                bundle.putInt("status", lateOrder.getStatus());
                // The detail screen gets the order id, its status and a fixed orderfrom value of
                // 3.
                bundle.putInt("orderfrom", 3);
                startActivity(Order2Activity.class, bundle);

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only once the root view exists and the page is marked visible, so hidden pages do
        // not fetch.
        if (mRootView != null && getUserVisibleHint()) {
            shuaxin();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same condition as onStart: a built root view and a visible hint; becoming hidden does
        // nothing.
        if (!(mRootView == null || !isVisibleToUser)) {
            shuaxin();
        }
    }


    /**
     * Dropped while a request is running; otherwise resets the cursor to 0 and requests the first
     * page with an empty last id.
     */
    public void shuaxin() {
        if (isRefresh)
            return;
        isRefresh = true;
        start_index = 0;
        getFailOrder("");
    }


    private void getFailOrder(String lastId) {
        FailOrdersRequest request = new FailOrdersRequest(myuser.getUserInfo().getUserId(), pageSize);
        int type = TYPE_REFRESH;
        // An empty lastId means a first page (TYPE_REFRESH); any other value is sent as the cursor
        // and marks the reply TYPE_LOADMORE.
        if (!TextUtils.isEmpty(lastId)) {
            request.putId(lastId);
            type = TYPE_LOADMORE;
        }
        ClientAPI.requestAPIServer(act, request.getMap(), new OrderRequestCallback(type));
    }

    private void handlerMsg(String responseText, int type) {
        // No data text: after a reload the empty view replaces the list, after a load-more the
        // shown rows stay; a toast appears in both cases.
        if (TextUtils.isEmpty(responseText)) {
            showToastShort("没有更多信息");
            if (type == TYPE_REFRESH) {
                //获取最新全部订单，数据为空的时候显示空
                showEmpty();
            } else {
                showContent();
            }
        } else {
            // Old rows are cleared only when the reply has text, so an empty reply leaves them in
            // the hidden list.
            if (type == TYPE_REFRESH) {
                allFailList.clear();
                noList.clear();
            }
            List<LateOrder> mDatas = GsonUtils.fromJsonList(responseText, LateOrder.class);
            int dataSize = mDatas != null ? mDatas.size() : 0;
            if (dataSize > 0) {
                showContent();
                for (LateOrder tranOrder : mDatas) {
                    // Skips orders whose number is already shown; if a page holds numbers A and B
                    // and B is listed, only A is appended.
                    if (!noList.contains(tranOrder.getNo())) {
                        allFailList.add(tranOrder);
                        noList.add(tranOrder.getNo());
                    }
                }
                // After a reload start_index is 0 and the adapter is attached again; after a
                // load-more it holds the cursor id and the adapter is only notified.
                if (start_index == 0) {
                    lv_list.setAdapter(failOrderadapter);
                } else {
                    failOrderadapter.notifyDataSetChanged();
                }
            } else {
                // Text that parses to no orders is treated like an empty reply, but without the
                // toast.
                if (type == TYPE_REFRESH) {
                    //获取最新全部订单，数据为空的时候显示空
                    showEmpty();
                } else {
                    showContent();
                }
            }
        }
    }

    private void initIndicator() {
        ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.research_goods_pull_down));
        startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 正在刷新...
        startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));// 放开以刷新
        ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.research_goods_pull_up));
        endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
        endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                shuaxin();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onMore();
            }
        });
    }

    private void initFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brimerio.ghy.vhc.refresh_tran_push");
        act.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            act.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Pull-up handler: if the last row's id is "120", start_index becomes 120 and the page after
     * it is requested as TYPE_LOADMORE.
     */
    private void onMore() {
        if (allFailList.size() > 0) {
            start_index = Integer.valueOf(allFailList.get(allFailList.size() - 1).getId());
            getFailOrder(String.valueOf(start_index));
        } else {
            // With no rows there is no cursor, so the pull-up indicator is simply stopped.
            lv_list.onRefreshComplete();
        }
    }

    private void showContent() {
        fl_empty.setVisibility(View.GONE);
        lv_list.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        fl_empty.setVisibility(View.VISIBLE);
        lv_list.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 回调接口
     */
    class OrderRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        private int type;

        public OrderRequestCallback(int type) {
            this.type = type;
        }

        @Override
        public void onStart() {
            // Only the first request of the fragment shows the dialog; later ones rely on the pull
            // indicator.
            if (isFirstLoad) {
                isFirstLoad = false;
                popDialog.show(getActivity(), 1);
            }
        }

        @Override
        public void onSuccess(String str) {
            BaseResponse response = new BaseResponse(str);
            // A false flag shows the server's description and leaves the rows unchanged.
            if (response.getFlag()) {
                handlerMsg(response.getData(), type);
            } else {
                showToastShort(response.getDescription());
            }
            isRefresh = false;
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            // The error text passed to onFailure is shown as a long toast.
            showToastLong(errorMsg);
            isRefresh = false;
        }

        @Override
        public void onFinish() {
            // Stops the pull indicator and hides the dialog; isRefresh is cleared here as well, so
            // a later reload can run whichever other callback fired.
            lv_list.onRefreshComplete();
            popDialog.hide();
            isRefresh = false;
        }
    }

}
