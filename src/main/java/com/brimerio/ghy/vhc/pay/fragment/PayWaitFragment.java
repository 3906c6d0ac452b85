/*
 * Lists the income-detail records that the server returns for type 2, with paging and
 * pull-to-refresh. View setup creates the adapter, registers the refresh receiver and loads the
 * user, so the first reload in onStart can send a request. Each reload empties allList and asks
 * for the page at index 0. Later pages use the last record's order id as the index, and each
 * response passes through RequestCallback to handlerMsg, which appends the rows. Tapping a row
 * opens the order screen with that record's order id.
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

/**
 * Same flow as the receipt list: the same layout, request, adapter and broadcast action. It
 * differs only in the type value it sends.
 */
public class PayWaitFragment extends Fragment  {
	private static final String TAG = PayReceiptFragment.class.getSimpleName();
	private PullToRefreshListView lv_list;
	private List<VhcIncomeDetail> allList;// 收入明细列表
	private VhcIncomeDetailAdapter mAdaper;
	protected PopDialog popDialog;
	/** Sent with the request: the records still awaiting payment. */
	private int type = 2;
	/**
	 * Holds 0 during a reload; after a page request it holds the order id of the last record
	 * shown. handlerMsg compares it with 0 to choose between setAdapter and notifyDataSetChanged.
	 */
	private long start_index = 0;
	/**
	 * Set from MyUserManager in initData. If it is null, no request is sent and no callback runs.
	 */
	public MyUser myuser;
	public PayWaitFragment(){
		
	}
		public static PayWaitFragment newInstance() {
	        return new PayWaitFragment();
	    }
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_pay_list, container, false);
		// Must be assigned before initData, since the indicator labels and listeners are set on
		// this view.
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
		// Read during onCreateView, which runs before onStart triggers the first reload.
		myuser=MyUserManager.getInstance(this.getActivity()).getUser();
	}

	/** 初始化 listView */
	private void initListView() {
		initIndicator();
		/** ListView 的点击事件 */
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps that ClickUtils reports as too quick are ignored, so the order screen is
				// not opened twice.
				if(ClickUtils.isFastClick()){
				       return;
				   }
				VhcIncomeDetail tran = (VhcIncomeDetail)parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// The extra is the numeric order id turned into text; for example, 2031 is sent as
				// "2031".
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
		// Must follow startActivity for the slide-in animation to apply to the screen just
		// launched.
		this.getActivity().overridePendingTransition(R.anim.right_in, R.anim.none_to);
	}
	/** 请求服务器，获取收入明细数据 */
	public void geVhcIncomeDetail(long index, boolean hasDailog) {
		if(myuser != null){
			// The request carries the user id and the paging index: 0 for the first page,
			// otherwise the last shown order id.
			VhcIncomeDetailRequest request = new VhcIncomeDetailRequest(myuser.getUserInfo().getUserId(),index);
			request.put("type", type);
			// A new callback per call remembers whether this request shows the loading dialog.
			ClientAPI.requestAPIServer(getActivity(), request.getMap(),
					new RequestCallback(hasDailog));
		}
	}
	
	
	
	
	
	private void initFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brimerio.ghy.vhc.refresh_tran_push");//刷新状态
		// Registered on the hosting activity on each onCreateView and undone in onDestroyView.
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start clears the list and reloads page one with the loading dialog.
		shuaxin(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void shuaxin(boolean hasLoad){
		// The old rows are removed and the adapter is notified before the request goes out. The
		// zero index then makes handlerMsg attach the adapter when the first page arrives.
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
			// A matching broadcast triggers the same reset as pull-down, with no dialog.
			if ("com.brimerio.ghy.vhc.refresh_tran_push".equals(action)) {
				shuaxin(false);
			}
		}
	};
	
	
	/**
	 * Blank data only shows the "no more" toast. A null or empty parsed list changes nothing.
	 * Otherwise the rows are added to allList, and the adapter is attached when start_index is 0
	 * or refreshed when it is not.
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
		// An empty message, such as a blank server description, shows no toast.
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
						// Paging needs a last record, so an empty list only ends the refresh
						// animation. For example, if the last row's ord_id is 2031, start_index
						// becomes 2031 and that index is requested.
						if(allList.size()>0){
							start_index = allList.get(allList.size() - 1).getOrd_id();
							geVhcIncomeDetail(start_index,false);
						}else{
							lv_list.onRefreshComplete();
						}
					}
				});
		
		// The more-listener requests the same next page as pull-up, but does nothing when allList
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
	 * Receives the events of one request. It may show the dialog on start, passes data that passes
	 * its checks to handlerMsg, shows a toast on failure, and on finish closes the dialog and the
	 * refresh indicator.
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
			// Data is used only when the flag is true and the code is 200. Otherwise the server
			// description is shown as a toast and allList stays as it was.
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
			// The empty string sends control into handlerMsg's blank branch, so the "no more"
			// toast comes before the timeout toast.
			handlerMsg("");
			showToastShort(getString(R.string.net_timeout_error));
		}

		@Override
		public void onFinish() {
			// Runs whether or not this request showed the dialog.
			popDialog.hide();
			lv_list.onRefreshComplete();
		}

	}

}
