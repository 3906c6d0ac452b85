/*
 * Loads a user's income detail records page by page into a pull-to-refresh list and opens an
 * order's transport screen when a row is tapped. init() builds the list and adapter, registers the
 * broadcast receiver and attaches the refresh, load-more and item-click listeners, so it must run
 * before getFreightRecordInfo() or any refresh. A full reload clears the shared list and requests
 * from cursor 0. Paging requests pass the last loaded ord_id as the cursor. RequestCallback parses
 * each response in handlerMsg, appends to allList and routes error toasts through mHandler.
 * onDestroy() unregisters the receiver that init() registered.
 */
package cn.wl01.car.presenter.impl;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.wl01.car.common.http.ClientAPIAbstract.MyHttpRequestCallback;
import cn.wl01.car.common.http.request.VhcIncomeDetailRequest.VhcIncomeDetail;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView.PMoreListener;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.model.IFreightRecordModel;
import cn.wl01.car.model.impl.FreightRecordModel;
import cn.wl01.car.module.adapter.VhcIncomeDetailAdapter;
import cn.wl01.car.module.order.OrderTranActivity;
import cn.wl01.car.presenter.IFreightAllRecordPresenter;
import cn.wl01.car.view.IFreightAllRecordView;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class FreightAllRecordPresenter implements IFreightAllRecordPresenter{
	private static final String TAG = FreightAllRecordPresenter.class.getSimpleName();
	private IFreightAllRecordView freightRecordView;
	private IFreightRecordModel freightRecordModel;
	public MyUser myuser;
	/**
	 * Paging cursor: 0 asks for the first page, otherwise it holds the ord_id of the last loaded
	 * row. handlerMsg also reads it to choose between attaching the adapter and refreshing it.
	 */
	private long start_index=0l;
	/**
	 * Passed unchanged to the model on every request, and nothing in this class assigns it.
	 */
	private int type=0;
	/**
	 * The same list instance is handed to mAdaper, so clear() and addAll() here show up in the
	 * list once the adapter is notified.
	 */
	private List<VhcIncomeDetail> allList;
	private VhcIncomeDetailAdapter mAdaper;
	public FreightAllRecordPresenter(IFreightAllRecordView freightRecordView) {
		super();
		this.freightRecordView = freightRecordView;
		freightRecordModel=new FreightRecordModel();
	}
	
	public static final int TOAST_SHORT       = 0x0;
		
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TOAST_SHORT:
				freightRecordView.showToastShort((String) msg.obj);
				break;
	
			}

		}
	};
	
	//实现接口方法
	@Override
	public void init() {
		// Creates allList and mAdaper, so it must run before any refresh, paging call or
		// getFreightRecordInfo(), since those read both fields.
		initFilter();
		initData();
		setListener();
	}
	  public void initData(){
		 initIndicator();
		 allList=new ArrayList<VhcIncomeDetail>();
		 mAdaper=new VhcIncomeDetailAdapter(((Fragment)freightRecordView).getActivity(), allList);
		 // May be null, and geVhcIncomeDetail then sends no request.
		 myuser = MyUserManager.getInstance(((Fragment)freightRecordView).getActivity()).getUser();
	}

	@Override
	public void getFreightRecordInfo() {
		 shuaxin(true);
	}
	
	private void initIndicator() {
		freightRecordView.setStartLabels(((Fragment)freightRecordView).getActivity().getResources().getString(
				R.string.research_goods_pull_down), ((Fragment)freightRecordView).getActivity()
				.getResources().getString(R.string.research_goods_pull_on),((Fragment)freightRecordView).getActivity()
				.getResources().getString(R.string.research_goods_pull_release));

		freightRecordView.setEndLabels(((Fragment)freightRecordView).getActivity().getResources().getString(
				R.string.research_goods_pull_up), ((Fragment)freightRecordView).getActivity()
				.getResources().getString(R.string.research_goods_pull_on), ((Fragment)freightRecordView).getActivity()
				.getResources().getString(R.string.research_goods_pull_release_more));
	}
	
	void setListener(){
		freightRecordView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				// The tapped row's ord_id is passed to OrderTranActivity as a string under the key
				// "orderid".
				VhcIncomeDetail order=(VhcIncomeDetail) parent.getItemAtPosition(position);
				Bundle data=new Bundle();
				data.putString("orderid", ""+order.getOrd_id());
				startActivity(OrderTranActivity.class,data);
			}
		});
		freightRecordView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				shuaxin(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up pages from the last row. For example, if the last row has ord_id 1234,
				// the next request uses 1234 as its cursor. With an empty list there is nothing to
				// page from, so the spinner is simply stopped.
				if(allList.size()>0){
					start_index=allList.get(allList.size()-1).getOrd_id();
					geVhcIncomeDetail(start_index,false);
				}else{
					freightRecordView.onRefreshComplete();
				}
			}
		});
		freightRecordView.setOnPMoreListener(new PMoreListener() {
			
			@Override
			public void onMoreListener() {
				// Automatic load-more uses the same cursor rule but does nothing on an empty list.
				if(allList.size()>0){
					start_index=allList.get(allList.size()-1).getOrd_id();
					geVhcIncomeDetail(start_index,false);
				}
			}
		});
	}

	public void geVhcIncomeDetail(long id,boolean hasDialog) {
			if(myuser!=null){
			// The Fragment cast requires the view to be a Fragment that is attached to an activity
			// at call time.
			freightRecordModel.getFreightRecordInfo(myuser.getUserInfo().getUserId(), ((Fragment)freightRecordView).getActivity(),type,id,new RequestCallback(hasDialog));
			}
	}

	class RequestCallback implements MyHttpRequestCallback {
		/**
		 * Only decides whether onStart shows the dialog. onFinish hides it either way.
		 */
		private boolean hasDialog = false;

		public RequestCallback(boolean hasDialog) {
			this.hasDialog = hasDialog;
		}

		@Override
		public void onStart() {
			if(this.hasDialog){
				freightRecordView.showPopDialog();
			}
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// Both the flag and code 200 are needed. Otherwise the server's description is shown
			// as a toast and the list is left unchanged.
			if (res.getFlag() && res.getCode()==200) {
				handlerMsg(res.getData());
			} else {
				Message message = Message.obtain();
				message.what = TOAST_SHORT;
				message.obj = res.getDescription();
				mHandler.sendMessage(message);
			}
		}
		@Override
		public void onFailure(int code, String msg) {
			// Passing an empty string makes handlerMsg post its "no more" toast, which is followed
			// by the network timeout toast.
			handlerMsg("");
			Message message = Message.obtain();
			message.what = TOAST_SHORT;
			message.obj = ((Fragment)freightRecordView).getActivity().getResources().getString(R.string.net_timeout_error);
			mHandler.sendMessage(message);
		}
		@Override
		public void onFinish() {
			freightRecordView.hidePopDialog();
			// Ends the pull-to-refresh spinner after every request, whether it succeeded or
			// failed.
			freightRecordView.onRefreshComplete();
		}
	}
	
	private void shuaxin(boolean hasDialog){
		// The list is cleared and the adapter notified before the request, so the old rows vanish
		// at once. Resetting the cursor to 0 makes handlerMsg attach the adapter again when data
		// arrives.
		allList.clear();
		mAdaper.notifyDataSetChanged();
		start_index=0l;
		geVhcIncomeDetail(start_index,hasDialog);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A broadcast with this action triggers a reload from the first page without the
			// progress dialog.
			if ("cn.wl01.car.refresh_tran_push".equals(intent.getAction())) {
				shuaxin(false);
			}
		}
	};
	private void initFilter() {

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("cn.wl01.car.refresh_tran_push");
		((Fragment)freightRecordView).getActivity().registerReceiver(mReceiver, mFilter);
	}
	

	@Override
	public void onDestroy() {
		// Pairs with the registration in initFilter, so it assumes init() has run and the fragment
		// still has its activity.
		if (mReceiver != null) {
			((Fragment)freightRecordView).getActivity().unregisterReceiver(mReceiver);
		}
	}
	
	public void handlerMsg(String data){
		// Empty data, whether from the server or from onFailure, only produces a "no more" toast.
		if(TextUtils.isEmpty(data)){
			Message message = Message.obtain();
			message.what = TOAST_SHORT;
			message.obj = "没有更多信息";
			mHandler.sendMessage(message);
		}else{
			Log.d(TAG, "all data="+data);
		   List<VhcIncomeDetail> list=GsonUtils.fromJsonList(data, VhcIncomeDetail.class);
		    // A null or empty parsed list leaves allList and the adapter untouched.
		    if(list!=null&&list.size()>0){
		    	allList.addAll(list);
		    	// For the first page (cursor 0) the adapter is set on the list view, and for later
		    	// pages the existing adapter is just notified.
		    	if(start_index==0l){
		    	 freightRecordView.setAdapter(mAdaper);
		    	}else
		    	mAdaper.notifyDataSetChanged();
		    }
		}
	}
	
	/**
	 * Opens the target activity from the fragment's activity with a slide-in transition.
	 */
	public <T> void startActivity(Class<T> clazz,Bundle data){
		Intent intent=new Intent();
		intent.putExtras(data);
		intent.setClass(((Fragment)freightRecordView).getActivity(), clazz);
		((Fragment)freightRecordView).getActivity().startActivity(intent);
		((Fragment)freightRecordView).getActivity().overridePendingTransition(R.anim.right_in, R.anim.none_to);
	}

}
