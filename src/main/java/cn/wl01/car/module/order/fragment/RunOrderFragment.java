/*
 * Shows a paged, pull-to-refresh list of orders fetched with LateOrderRequest using status "1" for
 * the current user, five at a time. A full reload clears both lists, resets start_index to 0 and
 * requests without an id; it runs on onStart, on pull-down and on a
 * "cn.wl01.car.refresh_tran_push" broadcast. Loading more sends the last loaded order's id.
 * handlerMsg skips orders whose number is already listed. A tap opens one of two screens, chosen
 * by the order's is_oms value.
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
import cn.wl01.car.common.http.request.LateOrderRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.LateOrder;
import cn.wl01.car.module.adapter.LateOrderListAdapter;
import cn.wl01.car.module.order.OrderTranActivity;
import cn.wl01.car.subida.OrderListAct;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class RunOrderFragment extends BaseFragment {

	
	private PullToRefreshListView lv_list;


	private List<LateOrder> allList;
	/**
	 * Numbers of the orders in allList, kept in step with it so repeated orders across pages are
	 * dropped.
	 */
	private List<String> noList;
	private LateOrderListAdapter tranOrderadapter;


	private int pageSize = 5;
	/**
	 * Zero means the first page is loading; handlerMsg then sets the adapter instead of notifying
	 * it.
	 */
	private int start_index = 0;

	/**
	 * Any broadcast with this action reloads from the first page; it is registered in initFilter
	 * and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.wl01.car.refresh_tran_push".equals(intent.getAction())) {
				shuaxin();
			}
		}
	};
	
	@Override
	public void onClick(View v) {

		


	}

	
	
	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {

		View view = inflater.inflate(R.layout.fragment_order_run, container, false);
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
		return view;
	}

	@Override
	public void initData() {

		allList = new ArrayList<LateOrder>();
		noList = new ArrayList<String>();
		// The adapter reads allList directly, so it must be notified after the list changes.
		tranOrderadapter = new LateOrderListAdapter(act,allList);
		initIndicator();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				LateOrder order = (LateOrder) parent.getItemAtPosition(position);
				if(order != null){
					Bundle data = new Bundle();
					// The order is serialized under the key "LateOrder" for either target screen.
					data.putSerializable(LateOrder.class.getSimpleName(), order);
					// is_oms 0 opens OrderTranActivity; any other value, e.g. 1, opens
					// OrderListAct with the same bundle.
					if(order.getIs_oms() == 0){
						
						startActivity(OrderTranActivity.class, data);

					}else{
			
						startActivity(OrderListAct.class, data);
	

					}
					
				}
			}
			
		});
		
		initFilter();
		
	}
	
	/**
	 * The first request's onStart clears it, so only that request shows the loading dialog.
	 */
	private boolean isFirstLoad = true;

	private void initFilter() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("cn.wl01.car.refresh_tran_push");
		act.registerReceiver(mReceiver, mFilter);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Every start reloads from the first page.
		shuaxin();
	}
	
	public void shuaxin() {
		allList.clear();
		// Cleared together so the repeat check matches the rows shown.
		noList.clear();
		tranOrderadapter.notifyDataSetChanged();
		start_index = 0;
		getLateOrder("");
	}

	private void getLateOrder(String id) {
	
		// The user id becomes a String by concatenation with "".
		LateOrderRequest nReq = new LateOrderRequest(myuser.getUserInfo().getUserId()+"",pageSize);
		if(!TextUtils.isEmpty(id)){
			nReq.putId(id);
		}
		// Status "1" selects this list's orders; FinishOrderFragment uses "2".
		nReq.setStatus("1");

		ClientAPI.requestAPIServer(act, nReq.getMap(), new OrderRequestCallback());
	}

	class OrderRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {

			if(isFirstLoad){
				isFirstLoad = false;
				popDialog.show(RunOrderFragment.this.getActivity(), 1);	
			}

	
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// Success needs both a true flag and code 200; otherwise the server's description is
			// toasted and handlerMsg("") shows the fixed empty-result toast as well.
			if (res.getFlag() && res.getCode() == 200) {
				handlerMsg(res.getData());
			} else {
				showToastShort(res.getDescription());
				handlerMsg("");
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// A fixed timeout string is shown whatever the code and message.
			showToastShort(getString(R.string.net_timeout_error));
			handlerMsg("");		
		}

		@Override
		public void onFinish() {
			// Called after success or failure, so the indicator stops and the dialog hides in both
			// cases.
			lv_list.onRefreshComplete();
			popDialog.hide();
		}

	}
	


	

	/**
	 * Null or empty json only gives a fixed toast. Parsed orders are added only if their number is
	 * new: with B1 and B2 listed, a page of B2 and B3 adds only B3. The adapter is attached on the
	 * first page or notified later, even if no order was new.
	 */
	private void handlerMsg(String json) {
		if (TextUtils.isEmpty(json)) {
			showToastShort("\u6ca1\u6709\u66f4\u591a\u4fe1\u606f");
		} else {

			List<LateOrder> list = GsonUtils.fromJsonList(json, LateOrder.class);
			int size = (list != null)?list.size():0;
			if (size > 0) {
				for(LateOrder order : list){
					if(!noList.contains(order.getNo())){
						allList.add(order);
						noList.add(order.getNo());
					}
				}
				
				if (start_index == 0) {
					lv_list.setAdapter(tranOrderadapter);
				} else {
					tranOrderadapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is set once when declared.
		if (mReceiver != null)
			act.unregisterReceiver(mReceiver);
	}

	private void initIndicator() {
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
		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
			@Override
			public void onMoreListener() {
				onMore();
			}
		});
	}

	private void onMore() {
		if(allList.size() > 0){
			// Pages after the last loaded order's id, e.g. "88" makes start_index 88 and sends
			// "88"; a non-numeric id throws NumberFormatException.
			start_index = Integer.valueOf(allList.get(allList.size() - 1).getId());
			getLateOrder(String.valueOf(start_index));
		}else{
			// An empty list has no id to page from, so the pull indicator is just stopped.
			lv_list.onRefreshComplete();
		}	
	}

}
