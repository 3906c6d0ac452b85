/*
 * Lists orders for the logged-in user's id, fetched with a LateOrderRequest fixed to status "2",
 * in a pull-to-refresh list of five-order pages. The flow matches the other order fragment:
 * shuaxin resets the cursor and reloads, pulling up requests the page after the last order's id,
 * and OrderRequestCallback passes replies to handlerMsg. Rows are kept unique by order number. A
 * tap hands the whole LateOrder to OrderTranActivity. isRefresh blocks overlapping reloads, and a
 * broadcast receiver registered at the end of initData triggers reloads until onDestroy.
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
import com.brimerio.ghy.vhc.common.http.request.LateOrderRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.LateOrder;
import com.brimerio.ghy.vhc.module.adapter.LateOrderListAdapter;
import com.brimerio.ghy.vhc.module.order.OrderTranActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishOrderFragment extends BaseFragment {


    private PullToRefreshListView lv_list;
    private FrameLayout fl_empty;
    private LateOrderListAdapter tranOrderadapter;
    /**
     * Rows shown by the adapter; handlerMsg appends to it or clears it, and the adapter reads it
     * directly.
     */
    private List<LateOrder> allList;
    /**
     * Order numbers of the rows in allList, used only to skip duplicates; cleared with allList on
     * each reload.
     */
    private List<String> noList;
    private int pageSize = 5;
    /**
     * 0 marks a first-page load; after a pull-up it holds the id of the last listed order.
     */
    private int start_index = 0;

    private static int TYPE_REFRESH = 0;
    private static int TYPE_LOADMORE = 1;
    /**
     * Any broadcast with this action reloads from the first page unless a request is already
     * running.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.brimerio.ghy.vhc.refresh_tran_push".equals(intent.getAction())) {
                shuaxin();
            }
        }
    };
    /**
     * Set by shuaxin and cleared by every callback path, so pull-down, visibility changes and
     * broadcasts cannot start overlapping reloads.
     */
    private boolean isRefresh = false;

    /**
     * Cleared by the first request's onStart, so the dialog appears once per fragment.
     */
    private boolean isFirstLoad = true;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_order_run, container, false);
        lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
        fl_empty = (FrameLayout) view.findViewById(R.id.fl_empty);
        return view;
    }

    @Override
    public void initData() {
        allList = new ArrayList<>();
        noList = new ArrayList<>();
        // Shares allList with the adapter; it is attached to the list only when the first page
        // arrives.
        tranOrderadapter = new LateOrderListAdapter(act, allList);
        initIndicator();
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickUtils.isFastClick())
                    return;
                StatService.onEvent(Wl01AppContext.getContext(), "EVENT_PREVIEW_MYORDER", "查看我的运单");
                LateOrder tranOrder = (LateOrder) parent.getItemAtPosition(position);
                // Positions without an order are ignored.
                if (tranOrder == null) {
                    return;
                }


                Bundle b = new Bundle();
                // The order travels as a Serializable keyed by the simple class name, so the
                // receiving screen must read it under that same key.
                b.putSerializable(LateOrder.class.getSimpleName(), tranOrder);
                startActivity(OrderTranActivity.class, b);

            }
        });
        // Registration happens after the click listener is set; the matching unregister is in
        // onDestroy.
        initFilter();
    }

    private void initFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brimerio.ghy.vhc.refresh_tran_push");
        act.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches only when the view exists and the page is marked visible to the user.
        if (mRootView != null && getUserVisibleHint()) {
            shuaxin();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible after the view is built reloads; becoming hidden does nothing.
        if (!(mRootView == null || !isVisibleToUser)) {
            shuaxin();
        }
    }


    /**
     * Ignored while isRefresh is true; otherwise resets the cursor and requests the first page.
     */
    public void shuaxin() {
        if (isRefresh)
            return;
        isRefresh = true;
        start_index = 0;
        getLateOrder("");
    }


    private void getLateOrder(String lastId) {
        // The user id is turned into a string by concatenation before building the request.
        LateOrderRequest request = new LateOrderRequest(myuser.getUserInfo().getUserId() + "", pageSize);
        int type = TYPE_REFRESH;
        // A non-empty lastId is sent as the cursor and marks the reply as a load-more.
        if (!TextUtils.isEmpty(lastId)) {
            request.putId(lastId);
            type = TYPE_LOADMORE;
        }
        // Every page request, first or later, carries status "2".
        request.setStatus("2");
        ClientAPI.requestAPIServer(act, request.getMap(), new OrderRequestCallback(type));
    }

    private void handlerMsg(String responseText, int type) {

        // Empty data text: a reload shows the empty view, a load-more keeps the current rows; the
        // toast follows in both cases.
        if (TextUtils.isEmpty(responseText)) {
            if (type == TYPE_REFRESH) {
                //获取最新全部订单，数据为空的时候显示空
                showEmpty();
            } else {
                showContent();
            }
            showToastShort("没有更多信息");
        } else {
            // Old rows are dropped only when a reload returns text, and before parsing, so text
            // that parses to nothing leaves an empty list behind the empty view.
            if (type == TYPE_REFRESH) {
                allList.clear();
                noList.clear();
            }
            List<LateOrder> mDatas = GsonUtils.fromJsonList(responseText, LateOrder.class);
            int dataSize = mDatas != null ? mDatas.size() : 0;
            if (dataSize > 0) {
                showContent();
                for (LateOrder tranOrder : mDatas) {
                    // Orders with an already listed number are skipped; a page of numbers X, Y
                    // where X is shown adds only Y.
                    if (!noList.contains(tranOrder.getNo())){
                        allList.add(tranOrder);
                        noList.add(tranOrder.getNo());
                    }
                }
                // A zero cursor means a reload, so the adapter is attached again; otherwise it is
                // only notified of the appended rows.
                if (start_index == 0) {
                    lv_list.setAdapter(tranOrderadapter);
                } else {
                    tranOrderadapter.notifyDataSetChanged();
                }
            } else {
                if (type == TYPE_REFRESH) {
                    //获取最新全部订单，数据为空的时候显示空
                    showEmpty();
                } else {
                    showContent();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            act.unregisterReceiver(mReceiver);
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

    private void onMore() {
        if (allList.size() > 0) {
            // The cursor is the last row's id parsed as an integer; if that id is "87", the
            // request asks for the page after 87.
            start_index = Integer.valueOf(allList.get(allList.size() - 1).getId());
            getLateOrder(String.valueOf(start_index));
        } else {
            // Nothing loaded means no cursor, so the pull-up indicator is just closed.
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
            // Only the fragment's first request shows the dialog.
            if (isFirstLoad) {
                isFirstLoad = false;
                popDialog.show(getActivity(), 1);
            }
        }

        @Override
        public void onSuccess(String str) {
            BaseResponse response = new BaseResponse(str);
            // When the flag is false the server's description is shown as a toast and the rows
            // stay as they were.
            if (response.getFlag()) {
                handlerMsg(response.getData(), type);
            } else {
                showToastShort(response.getDescription());
            }
            isRefresh = false;
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            // Any failure shows a fixed string resource rather than the error text passed in.
            showToastShort(getString(R.string.net_timeout_error));
            isRefresh = false;
        }

        @Override
        public void onFinish() {
            // Closes the pull indicator and dialog and clears isRefresh, so the next reload can
            // start.
            lv_list.onRefreshComplete();
            popDialog.hide();
            isRefresh = false;
        }
    }

}
