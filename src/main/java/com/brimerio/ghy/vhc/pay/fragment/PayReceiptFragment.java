/*
 * Shows a paged, pull-to-refresh list of income-detail records fetched from the server with type
 * 1. onCreateView inflates the list, builds the adapter over allList, registers a refresh
 * broadcast receiver and reads the current user. onStart then clears the list and requests the
 * first page with a loading dialog; pull-down and the refresh broadcast repeat that reset without
 * the dialog. Pull-up and the more-listener request the page after the last loaded record's order
 * id. RequestCallback checks each response and hands its data to handlerMsg, which appends parsed
 * records and then attaches or notifies the adapter; tapping a row opens the order screen.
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

public class PayReceiptFragment extends Fragment  {
	private static final String TAG = PayReceiptFragment.class.getSimpleName();
	private PullToRefreshListView lv_list;
	private List<VhcIncomeDetail> allList;// 收入明细列表
	private VhcIncomeDetailAdapter mAdaper;
	protected PopDialog popDialog;
	/** Sent with the request: the records paid in full. */
	private int type = 1;
	/**
	 * Paging key sent with each request: 0 for the first page, otherwise the order id of the last
	 * record already in allList. handlerMsg also reads it to decide whether to attach the adapter
	 * or only notify it.
	 */
	private long start_index = 0;
	/**
	 * Loaded in initData; while it is null, geVhcIncomeDetail sends no request.
	 */
	public MyUser myuser;
	public PayReceiptFragment(){
		
	}
		public static PayReceiptFragment newInstance() {
	        return new PayReceiptFragment();
	    }
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_pay_list, container, false);
		// lv_list must be set before initData runs, because initIndicator and the click listener
		// setup both use it.
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
		popDialog   = new PopDialog(getActivity());
		initData();
		
		return view;
	}
	
	
	public void initData() {
		
		allList = new ArrayList<VhcIncomeDetail>();
		mAdaper = new VhcIncomeDetailAdapter(getActivity(), allList);
		initFilter();
		initListView();
		// The user is read here, during onCreateView, so it is already set when onStart sends the
		// first request.
		myuser=MyUserManager.getInstance(this.getActivity()).getUser();
	}

	/** 初始化 listView */
	private void initListView() {
		initIndicator();
		/** ListView 的点击事件 */
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Drops a tap that ClickUtils reports as too soon after the previous one, so the
				// order screen is not opened twice.
				if(ClickUtils.isFastClick()){
				       return;
				   }
				VhcIncomeDetail tran = (VhcIncomeDetail)parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// The order id is sent as a String under "orderid"; for example, ord_id 1057
				// becomes "1057".
				bundle.putString("orderid", ""+tran.getOrd_id() );		
				startActivity(OrderTranActivity.class, bundle);
			}
		});

	}

	public <T> void startActivity(Class<T> cls, Bundle bundle){
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(getActivity(), cls);
		startActivity(intent);
		// Called after startActivity so that the slide-in animation applies to this transition.
		this.getActivity().overridePendingTransition(R.anim.right_in, R.anim.none_to);
	}
	/** 请求服务器，获取收入明细数据 */
	public void geVhcIncomeDetail(long index, boolean hasDailog) {
		if(myuser != null){
			// index is the paging key: 0 for the first page, or the last loaded order id.
			VhcIncomeDetailRequest request = new VhcIncomeDetailRequest(myuser.getUserInfo().getUserId(),index);
			request.put("type", type);
			// Each request gets its own RequestCallback, which carries whether this call shows the
			// loading dialog.
			ClientAPI.requestAPIServer(getActivity(), request.getMap(),
					new RequestCallback(hasDailog));
		}
	}
	
	
	
	
	
	private void initFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brimerio.ghy.vhc.refresh_tran_push");//刷新状态
		// Registered on the hosting activity once per onCreateView and undone in onDestroyView.
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each time the fragment starts, the list is reset and reloaded from the first page with
		// the loading dialog.
		shuaxin(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void shuaxin(boolean hasLoad){
		// Clearing and notifying first removes the old rows at once. Resetting start_index to 0
		// makes handlerMsg set the adapter again when the first page arrives.
		allList.clear();
		mAdaper.notifyDataSetChanged();
		start_index=0;
			geVhcIncomeDetail(start_index,hasLoad);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any broadcast with this action reloads from the first page without the dialog.
			if ("com.brimerio.ghy.vhc.refresh_tran_push".equals(action)) {
				shuaxin(false);
			}
		}
	};
	
	
	/**
	 * Empty data shows the "no more" toast. A null or empty parsed list leaves allList unchanged.
	 * Otherwise the records are appended: on the first page (start_index 0) the adapter is set on
	 * the list, and on later pages the adapter is only notified.
	 */
	public void handlerMsg(String obj) {
		if (TextUtils.isEmpty(obj)) {
			showToastShort("没有更多信息");
			return;
		}
		List<VhcIncomeDetail> list = GsonUtils.fromJsonList(obj, VhcIncomeDetail.class);
		if (list == null || list.size() <= 0) {
				return;
		}
		allList.addAll(list);
		if (start_index == 0) {
			lv_list.setAdapter(mAdaper);
		} else {
			mAdaper.notifyDataSetChanged();
		}
		
	}
	
	public void showToastShort(String msg) {
		// Blank messages, such as an empty server description, are dropped instead of shown.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	/** 刷新指示器 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.research_goods_pull_down));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.research_goods_pull_up));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));// 上拉达到一定距离时，显示的提示
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						shuaxin(false);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// With nothing loaded there is no order id to page from, so only the
						// refresh indicator is closed. For example, if the last row has ord_id
						// 1057, the next request is sent with index 1057.
						if(allList.size()>0){
							start_index = allList.get(allList.size() - 1).getOrd_id();
							geVhcIncomeDetail(start_index,false);
						}else{
							lv_list.onRefreshComplete();
						}
					}
				});
		
		// A second trigger for the next page. Unlike pull-up, it does nothing at all when the list
		// is empty.
		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
			@Override
			public void onMoreListener() {
				if(allList.size()>0){
					start_index = allList.get(allList.size() - 1).getOrd_id();
					geVhcIncomeDetail(start_index,false);
				}
			}
		});
	}
	
	
	/**
	 * Connects ClientAPI callbacks to the fragment. onStart may show the dialog, onSuccess checks
	 * the response and forwards its data, onFailure reports the error, and onFinish closes the
	 * dialog and the refresh indicator.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		private boolean hasDialog = false;
		
		public RequestCallback(boolean hasDialog){
			this.hasDialog = hasDialog;
		}

		@Override
		public void onStart() {
			if(hasDialog){
				popDialog.show(getActivity());
			}
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse baseResponse = new BaseResponse(response);
			// A response is used only when its flag is true and its code is 200. If either check
			// fails, the server description is shown as a toast and the list is left unchanged.
			if (!baseResponse.getFlag()) {
				showToastShort(baseResponse.getDescription());
				return;
			}
			if (baseResponse.getCode() != 200) {
				showToastShort(baseResponse.getDescription());
				return;
			}
			handlerMsg(baseResponse.getData());
			
		}

		@Override
		public void onFailure(int errorCode, String error) {
			// Passing "" goes through handlerMsg's empty branch, so the "no more" toast is shown
			// just before the timeout toast.
			handlerMsg("");
			showToastShort(getString(R.string.net_timeout_error));
		}

		@Override
		public void onFinish() {
			// hide is called even when this request never showed the dialog.
			popDialog.hide();
			lv_list.onRefreshComplete();
		}

	}

}
