/*
 * Lists the current user's income detail records in a pull-to-refresh list, loaded from the server
 * page by page. onCreateView builds the list and dialog and runs initData, which creates the
 * adapter, registers a refresh receiver, sets labels and listeners and reads the user. onStart,
 * pull-down and the refresh broadcast clear the list and request from start_index 0. Pull-up and
 * the more listener request from the last record's ord_id. RequestCallback hands good responses to
 * handlerMsg, which appends records, and ends the dialog and refresh state in onFinish.
 */
package com.brimerio.ghy.vhc.pay.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.VhcIncomeDetailRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.PopDialog;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.VhcIncomeDetail;
import com.brimerio.ghy.vhc.module.adapter.VhcIncomeDetailAdapter;
import com.brimerio.ghy.vhc.module.order.OrderTranActivity;

import java.util.ArrayList;
import java.util.List;

public class PayAllRecordFragment extends Fragment {
    private static final String TAG = PayReceiptFragment.class.getSimpleName();

    private PullToRefreshListView lv_list;
    /**
     * Every record loaded so far, in response order. The adapter reads it, and its last item's
     * ord_id is the paging cursor.
     */
    private List<VhcIncomeDetail> allList;
    private VhcIncomeDetailAdapter mAdaper;
    public MyUser myuser;

    private int type = 0;
    /**
     * Cursor for the next request: 0 asks for the first page, otherwise it holds the ord_id of the
     * last loaded record.
     */
    private long start_index = 0;
    protected PopDialog popDialog;

    public static PayAllRecordFragment newInstance() {
        PayAllRecordFragment fragment = new PayAllRecordFragment();
        return fragment;
    }

    public PayAllRecordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pay_list, container, false);
        lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
        popDialog = new PopDialog(getActivity());

        // initData runs inside onCreateView, so the adapter and receiver are set up again each
        // time the view is rebuilt; onDestroyView unregisters the receiver.
        initData();

        return view;
    }

    public void initData() {
        allList = new ArrayList<>();
        mAdaper = new VhcIncomeDetailAdapter(getActivity(), allList);

        initFilter();
        initListView();
        // If no user is stored, myuser stays null and every later request is skipped.
        myuser = MyUserManager.getInstance(getActivity()).getUser();
    }

    private void initListView() {
        initIndicator();
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that ClickUtils judges too fast are ignored, so a double tap does not open
                // the order screen twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                VhcIncomeDetail detail = (VhcIncomeDetail) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                // The order id is turned into a String by concatenation and passed under the key
                // orderid.
                bundle.putString("orderid", "" + detail.getOrd_id());
                startActivity(OrderTranActivity.class, bundle);
            }
        });
    }

    /**
     * Starts cls with the bundle as extras, then applies the right_in and none_to animations.
     * overridePendingTransition has to follow startActivity to take effect.
     */
    public <T> void startActivity(Class<T> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(getActivity(), cls);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.none_to);
    }

    /**
     * 请求数据
     */
    public void geVhcIncomeDetail(long start_index, boolean showDialog) {
        // With no user no request is sent, so no RequestCallback method runs and the dialog and
        // refresh state are left as they are.
        if (myuser != null) {
            VhcIncomeDetailRequest amoDataRequest = new VhcIncomeDetailRequest(
                    myuser.getUserInfo().getUserId(), start_index);
            // The parameter, not the field, goes into the request. Callers set the field first so
            // handlerMsg can tell a first page from a later one.
            ClientAPI.requestAPIServer(getActivity(), amoDataRequest.getMap(), new RequestCallback(showDialog));
        }
    }

    private void initFilter() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.brimerio.ghy.vhc.refresh_tran_push");
        // The receiver is registered on the host activity, so onDestroyView has to unregister it on
        // that same activity.
        getActivity().registerReceiver(this.mReceiver, localIntentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        shuaxin(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新整个界面
     */
    private void shuaxin(boolean show) {
        // Clearing and notifying empties the visible list at once. With start_index reset to 0,
        // the response is then handled as a first page.
        allList.clear();
        mAdaper.notifyDataSetChanged();
        this.start_index = 0;
        geVhcIncomeDetail(start_index, show);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.mReceiver != null) {
            getActivity().unregisterReceiver(this.mReceiver);
        }
    }

    public void handlerMsg(String response) {
        // An empty body, including the one onFailure passes, shows the no-more toast and leaves
        // the list unchanged.
        if (TextUtils.isEmpty(response)) {
            showToastShort("没有更多信息");
        } else {
            List<VhcIncomeDetail> vhcIncomeDetailList = GsonUtils.fromJsonList(response, VhcIncomeDetail.class);
            // A parsed list that is null or empty changes nothing, so the list keeps what it had.
            if (vhcIncomeDetailList != null && vhcIncomeDetailList.size() > 0) {
                allList.addAll(vhcIncomeDetailList);
                // start_index 0 marks the first page, so the adapter is attached there; later
                // pages only notify the adapter. The refresh has already emptied the shown list.
                if (start_index == 0) {
                    lv_list.setAdapter(mAdaper);
                } else {
                    mAdaper.notifyDataSetChanged();
                }
            }
        }
    }

    public void showToastShort(String text) {
        // Empty text, such as a missing description, shows no toast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    // 初始化下拉刷新
    private void initIndicator() {
        ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.research_goods_pull_down));
        startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
        startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));
        // 上拉加载提示
        ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.research_goods_pull_up));
        endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
        endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));

        // 设置刷新事件监听器
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                shuaxin(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with 20 records whose last ord_id is 1234, start_index becomes 1234
                // and the next page is appended. With none loaded there is no cursor and no
                // request, so the refreshing state is ended here rather than in onFinish.
                if (allList.size() > 0) {
                    start_index = allList.get(allList.size() - 1).getOrd_id();
                    geVhcIncomeDetail(start_index, false);
                } else {
                    lv_list.onRefreshComplete();
                }
            }
        });
        // 滚动到底自动加载
        lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
            @Override
            public void onMoreListener() {
                // Uses the same cursor as pull-up. With an empty list nothing is requested.
                if (allList.size() > 0) {
                    start_index = allList.get(allList.size() - 1).getOrd_id();
                    geVhcIncomeDetail(start_index, false);
                }
            }
        });
    }


    /**
     * Refreshes without the dialog when the refresh_tran_push action arrives, while registered
     * between initFilter and onDestroyView.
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

    /**
     * One callback per request. hasDialog only decides whether onStart shows the dialog, while
     * onFinish hides it and ends the refresh either way.
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        private boolean hasDialog = false;

        public RequestCallback(boolean hasDialog) {
            this.hasDialog = hasDialog;
        }

        @Override
        public void onStart() {
            if (hasDialog) {
                popDialog.show(getActivity());
            }
        }

        @Override
        public void onSuccess(String content) {
            BaseResponse response = new BaseResponse(content);
            // The data is used only when the flag is true and the code is 200. Otherwise the
            // response's description is shown as a toast.
            if (response.getFlag() && response.getCode() == 200) {
                handlerMsg(response.getData());
            } else {
                showToastShort(response.getDescription());
            }
        }

        @Override
        public void onFailure(int errorNo, String errorResponse) {
            // Passing an empty body shows the no-more toast before the timeout toast. errorNo and
            // errorResponse are not used.
            handlerMsg("");
            showToastShort(getString(R.string.net_timeout_error));
        }

        @Override
        public void onFinish() {
            popDialog.hide();
            lv_list.onRefreshComplete();
        }
    }
}
