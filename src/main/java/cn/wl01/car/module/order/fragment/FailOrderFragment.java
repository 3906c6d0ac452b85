/*
 * Shows a paged, pull-to-refresh list of LateOrder records fetched with FailOrdersRequest for the
 * current user, five at a time. A full reload clears the list, resets start_index to 0 and
 * requests without an id; it runs on onStart, on pull-down and on a
 * "cn.wl01.car.refresh_tran_push" broadcast. Loading more sends the last loaded order's id so the
 * next page follows it. OrderRequestCallback passes every response, good or bad, to handlerMsg,
 * which appends the parsed orders and then either attaches or notifies the adapter.
 */
package cn.wl01.car.module.order.fragment;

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
import android.widget.ListView;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.FailOrdersRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.LateOrder;
import cn.wl01.car.module.adapter.LateOrderListAdapter;
import cn.wl01.car.module.order.Order2Activity;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class FailOrderFragment extends BaseFragment {

	private PullToRefreshListView lv_list;
	private List<LateOrder> allFailList;
	private LateOrderListAdapter failOrderadapter;


	/**
	 * Sent with every request as the number of orders to return per call.
	 */
	private int pageSize = 5;
	/**
	 * Zero marks a first-page load, which makes handlerMsg attach the adapter rather than just
	 * notify it; onMore sets it to the last order's id.
	 */
	private int start_index = 0;
	
	/**
	 * Cleared by the first request's onStart, so only that request shows the loading dialog; later
	 * loads show only the pull indicator.
	 */
	private boolean isFirstLoad = true;

	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {

		View view = inflater.inflate(R.layout.fragment_order_run, container, false);
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
		return view;
	}

	@Override
	public void initData() {
		// The receiver registered here is unregistered in onDestroy.
		initFilter();
		allFailList = new ArrayList<LateOrder>();		
		// The adapter wraps allFailList itself, so rows change only when the list is changed and
		// the adapter is notified.
		failOrderadapter = new LateOrderListAdapter(act,allFailList);
		initIndicator();
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				LateOrder order = (LateOrder) parent.getItemAtPosition(position);
				// Positions that map to no order are skipped.
				if(order != null){
					Bundle data = new Bundle();
					data.putString("orderid", order.getId());
					data.putInt("status", order.getStatus());
					// Fixed origin code 3 travels with the order id and status to Order2Activity.
					data.putInt("orderfrom", 3);
					startActivity(Order2Activity.class, data);
				}
			}
			
		});
	

		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reloads from the first page each time the fragment starts.
		shuaxin();
	}
	
	/**
	 * Notifies the adapter before the request so old rows disappear at once, and resets
	 * start_index so handlerMsg reattaches the adapter for the first page.
	 */
	public void shuaxin() {
		allFailList.clear();
		failOrderadapter.notifyDataSetChanged();
		start_index = 0;
		getFailOrder("");
	}
	

	/**
	 * An empty id asks for the first page; a non-empty id is added with putId so the server pages
	 * after that order.
	 */
	private void getFailOrder(String id) {
	
		FailOrdersRequest nReq = new FailOrdersRequest(myuser.getUserInfo().getUserId(),pageSize);
		if(!TextUtils.isEmpty(id)){
			nReq.putId(id);
		}

		ClientAPI.requestAPIServer(act, nReq.getMap(), new OrderRequestCallback());
	}

	class OrderRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
			if(isFirstLoad){
				isFirstLoad = false;
				popDialog.show(FailOrderFragment.this.getActivity(), 1);	
			}
	
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// Only a true flag together with code 200 counts as success; any other reply toasts
			// the server's description and then goes through handlerMsg(""), which adds the fixed
			// empty-result toast.
			if (res.getFlag() && res.getCode() == 200) {
				handlerMsg(res.getData());
			} else {
				showToastShort(res.getDescription());
				handlerMsg("");
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// The error code follows the message in parentheses, e.g. msg "error" with code 404
			// shows "error(404)".
			showToastLong(msg+"("+code+")");
			handlerMsg("");		
		}

		@Override
		public void onFinish() {
			// Runs after success or failure, so the pull animation always ends and the dialog is
			// hidden even when onStart did not show it.
			lv_list.onRefreshComplete();
			popDialog.hide();
		}

	}
	
	@Override
	public void onClick(View v) {


	}

	

	/**
	 * Null or empty json gives a fixed toast and no list change. Parsed orders are appended with
	 * no duplicate check. An empty or null parse result changes nothing.
	 */
	private void handlerMsg(String json) {
		if (TextUtils.isEmpty(json)) {
			showToastShort("\u6ca1\u6709\u66f4\u591a\u4fe1\u606f");
		} else {
			List<LateOrder> list = GsonUtils.fromJsonList(json, LateOrder.class);
			
			int size = (list != null)?list.size():0;
			if (size > 0) {
				allFailList.addAll(list);
				
				if (start_index == 0) {
					lv_list.setAdapter(failOrderadapter);
				} else {
					failOrderadapter.notifyDataSetChanged();
				}
			}
		}
	}



	private void initIndicator() {
		// (true, false) sets the pull-down labels and (false, true) the pull-up labels.
		ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.research_goods_pull_down));
		startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
		startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));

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
		// The "more" listener and the pull-up gesture both lead to onMore.
		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
			@Override
			public void onMoreListener() {
				onMore();
			}
		});
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.wl01.car.refresh_tran_push".equals(intent.getAction())) {
				shuaxin();
			}
		}
	};

	private void initFilter() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("cn.wl01.car.refresh_tran_push");
		act.registerReceiver(mReceiver, mFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null)
			act.unregisterReceiver(mReceiver);
	}

	private void onMore() {
		if(allFailList.size() > 0){
			// The next page starts after the last loaded order: an id of "1042" makes start_index
			// 1042 and sends "1042". Integer.valueOf throws NumberFormatException for a
			// non-numeric id.
			start_index = Integer.valueOf(allFailList.get(allFailList.size() - 1).getId());
			getFailOrder(String.valueOf(start_index));
		}else{
			// With nothing loaded there is no id to page from, so the indicator is just stopped.
			lv_list.onRefreshComplete();
		}	
	}
	
}
