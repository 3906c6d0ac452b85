/*
 * Loads a paged list of orders with status "1" for the logged-in user into a pull-to-refresh list,
 * and swaps in an empty-state frame when a refresh returns nothing. A refresh can be triggered by
 * becoming visible, by onStart, by pull-down or by a local broadcast. Each trigger goes through
 * shuaxin, which resets paging and asks for the first page. Pull-up sends the id of the last
 * loaded order as the cursor for the next page. OrderRequestCallback remembers whether a reply is
 * a refresh or a load-more, and handlerMsg merges the orders into allList while skipping order
 * numbers it has already seen.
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
import com.brimerio.ghy.vhc.subida.OrderListAct;

import java.util.ArrayList;
import java.util.List;

public class RunOrderFragment extends BaseFragment {
    /**
     * Request-type tags handed to OrderRequestCallback, so handlerMsg knows whether to replace or
     * append the list.
     */
    private static int TYPE_REFRESH=0;
    private static int TYPE_LOADMORE=1;
    private PullToRefreshListView lv_list;
    private FrameLayout fl_empty;
    /**
     * Page size sent with every request, for both refresh and load-more.
     */
    private int pageSize=5;
    /**
     * Holds 0 after a refresh and the last order's id after a load-more; handlerMsg uses 0 to
     * decide whether to attach the adapter or only notify it.
     */
    private int start_index=0;
    private LateOrderListAdapter tranOrderadapter;
    /**
     * The adapter holds this same list instance, so it is cleared and appended in place and never
     * reassigned.
     */
    private List<LateOrder> allList;
    /**
     * Order numbers already in allList, kept in step with it so a page that overlaps earlier
     * results adds no duplicates.
     */
    private List<String> noList;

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
        tranOrderadapter=new LateOrderListAdapter(act,allList);
        initIndicator();

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Debounces rapid taps so one tap opens one detail screen.
                if(ClickUtils.isFastClick())return;
                StatService.onEvent(Wl01AppContext.getContext(), "EVENT_PREVIEW_MYORDER", "查看我的运单");
                LateOrder order= (LateOrder) parent.getItemAtPosition(position);
                if (order == null) return;
                Bundle bundle = new Bundle();
                bundle.putSerializable(LateOrder.class.getSimpleName(), order);
                // An is_oms of 0 opens OrderTranActivity; any other value opens OrderListAct; the
                // order travels in the bundle under its class's simple name.
                if(order.getIs_oms()==0) {
                    startActivity(OrderTranActivity.class, bundle);
                }else{
                    startActivity(OrderListAct.class, bundle);
                }
            }
        });
        initFilter();
    }
    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brimerio.ghy.vhc.refresh_tran_push");
        // Registered on the hosting activity; onDestroy unregisters the same receiver, so the two
        // calls must stay paired.
        act.registerReceiver(mReceiver, filter);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();
        // mRootView is null until the view is built, and the hint check keeps pages that are not
        // visible in a pager from issuing requests.
        if (mRootView != null && getUserVisibleHint()) {
            shuaxin();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRootView != null && isVisibleToUser) {
            shuaxin();
        }
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.brimerio.ghy.vhc.refresh_tran_push".equals(intent.getAction())){
                shuaxin();
            }
        }
    };
    /**
     * Shared entry for every refresh trigger: it resets start_index to 0 and requests with an
     * empty cursor, which getLateOrder treats as a refresh.
     */
    public void shuaxin() {
        // Drops a refresh while one is already in flight; the callback clears the flag in
        // onSuccess, onFailure and onFinish.
        if(isRefresh)return;
        isRefresh=true;
        start_index=0;
        getLateOrder("");
    }
    private boolean isRefresh=false;
    /**
     * Only the first request of this fragment's life shows the loading dialog; later refreshes
     * rely on the list's own spinner.
     */
    private boolean isFirstLoad=true;
    private void getLateOrder(String lastId) {
        if(myuser==null)return;
        LateOrderRequest request=new LateOrderRequest(myuser.getUserInfo().getUserId()+"",pageSize);
        int type=TYPE_REFRESH;
        // An empty lastId means refresh; otherwise the id is sent as the paging cursor and the
        // reply is treated as a load-more.
        if(!TextUtils.isEmpty(lastId)){
            request.putId(lastId);
            type=TYPE_LOADMORE;
        }
        request.setStatus("1");
        ClientAPI.requestAPIServer(act,request.getMap(),new OrderRequestCallback(type));
    }

    class OrderRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        private int type;
        public OrderRequestCallback(int type){
            this.type=type;
        }
        @Override
        public void onStart() {
            if (isFirstLoad) {
                isFirstLoad = false;
                popDialog.show(getActivity(), 1);
            }
        }
        @Override
        public void onSuccess(String text) {
            BaseResponse baseResponse=new BaseResponse(text);
            if(baseResponse.getFlag()){
                handlerMsg(baseResponse.getData(),type);
            }else{
                showToastShort(baseResponse.getDescription());
            }
            isRefresh=false;
        }
        @Override
        public void onFailure(int errno, String strMsg) {
            showToastShort(getString(R.string.net_timeout_error));
            isRefresh=false;
        }
        @Override
        public void onFinish() {
            // Stops the header or footer spinner whichever way the request ended.
            lv_list.onRefreshComplete();
            popDialog.hide();
            isRefresh=false;
        }
    }
    /**
     * On empty data, a refresh shows the empty frame while a load-more keeps the existing list.
     * Otherwise a refresh first clears both lists, then the new orders are appended with
     * duplicates by number skipped.
     */
    private void handlerMsg(String data, int type) {
        if(TextUtils.isEmpty(data)){
            showToastShort("没有更多信息");
            if(type==TYPE_REFRESH){
                showEmpty();
            }else{
                showContent();
            }
        }else {
            if (type == TYPE_REFRESH) {
                allList.clear();
                noList.clear();
            }
            List<LateOrder> enqList = GsonUtils.fromJsonList(data, LateOrder.class);
            // A null result from parsing is treated the same as an empty page.
            int size = enqList != null ? enqList.size() : 0;
            if (size > 0) {
                showContent();
                for (LateOrder order : enqList) {
                    // For example, if noList already holds "A1" and the page brings "A1" and "A2",
                    // only "A2" is appended.
                    if (!noList.contains(order.getNo())) {
                        allList.add(order);
                        noList.add(order.getNo());
                    }
                }
               // After a refresh the adapter is attached again; after a load-more start_index is
               // non-zero, so only a data-change notification is needed.
               if(start_index==0){
                    lv_list.setAdapter(tranOrderadapter);
                }else{
                    tranOrderadapter.notifyDataSetChanged();
                }
            }else{
                if(type==TYPE_REFRESH){
                    showEmpty();
                }else{
                    showContent();
                }
            }
        }
    }
    private void showContent(){
        fl_empty.setVisibility(View.GONE);
        lv_list.setVisibility(View.VISIBLE);
    }
    private void showEmpty(){
        fl_empty.setVisibility(View.VISIBLE);
        lv_list.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mReceiver!=null)act.unregisterReceiver(mReceiver);
    }
    private void initIndicator() {
        // 设置下拉刷新和上拉加载更多的文本
        ILoadingLayout headerLayout = lv_list.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.research_goods_pull_down)); // 刚下拉时，显示的提示
        headerLayout.setRefreshingLabel(getString(R.string.research_goods_pull_on)); // 刷新时
        headerLayout.setReleaseLabel(getString(R.string.research_goods_pull_release)); // 下拉达到一定距离时，显示的提示

        ILoadingLayout footerLayout = lv_list.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(getString(R.string.research_goods_pull_up)); // 刚上拉时，显示的提示
        footerLayout.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
        footerLayout.setReleaseLabel(getString(R.string.research_goods_pull_release_more)); // 上拉达到一定距离时，显示的提示

        // 上、下拉列表监听
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                shuaxin();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 底部 获取数据
                onMore();
            }
        });
    }
    /**
     * Uses the last loaded order's id as the cursor. If that id is "57", start_index becomes 57
     * and "57" is sent as a load-more request. With nothing loaded, it just ends the spinner.
     */
    private void onMore() {
        if(allList.size()>0) {
            // The id must be a decimal integer string, because Integer.valueOf throws on anything
            // else.
            start_index=Integer.valueOf(allList.get(allList.size()-1).getId());
            getLateOrder(start_index+"");
        }else{
            lv_list.onRefreshComplete();
        }
    }
}
