/*
 * Loads the current user's income detail records from the server page by page and shows them in a
 * pull-to-refresh list. shuaxin starts over from index 0, and is called on every onStart, on
 * pull-down and when the "cn.wl01.car.refresh_tran_push" broadcast arrives. Pull-up and the more
 * listener ask for the next page, using the last shown item's ord_id as the lastid. Each request
 * goes through ClientAPI with a RequestCallback, which parses the BaseResponse and passes the data
 * to handlerMsg. handlerMsg appends the records to allList, which the adapter shares. Tapping a
 * row opens OrderTranActivity with that record's ord_id.
 */
package cn.wl01.car.pay.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.VhcIncomeDetailRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.widget.dialog.PopDialog;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.module.adapter.VhcIncomeDetailAdapter;
import cn.wl01.car.module.order.OrderTranActivity;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class PayAllRecordFragment extends Fragment{
	private static final String TAG = PayReceiptFragment.class
	        .getSimpleName();
	private PullToRefreshListView lv_list;
	private VhcIncomeDetailAdapter mAdaper;
	/**
	 * Backing list shared with mAdaper; it is cleared on refresh and appended to on each page.
	 */
	private List<VhcIncomeDetailRequest.VhcIncomeDetail> allList;
	protected  PopDialog popDialog;
	private int type = 0;
	public MyUser myuser;
	/**
	 * 0 means the first page; otherwise it holds the ord_id of the last item already loaded.
	 */
	private long start_index = 0;

	public static PayAllRecordFragment newInstance() {
		PayAllRecordFragment newFragment = new PayAllRecordFragment();
		return newFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_pay_list, container,
				false);
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
		popDialog = new PopDialog(getActivity());
		// initData runs from onCreateView, so it runs again, and registers the receiver again,
		// whenever the view is recreated; onDestroyView unregisters it.
		initData();
		return view;
	}

	public void initData() {
		allList = new ArrayList<VhcIncomeDetailRequest.VhcIncomeDetail>();
		mAdaper = new VhcIncomeDetailAdapter(getActivity(), allList);
		initFilter();
		initListView();
		// myuser is read last, after the listeners exist; geVhcIncomeDetail does nothing while it
		// is null.
		myuser = MyUserManager.getInstance(getActivity()).getUser();
	}

	private void initListView() {
		initIndicator();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				VhcIncomeDetailRequest.VhcIncomeDetail order = (VhcIncomeDetailRequest.VhcIncomeDetail) parent.getItemAtPosition(position);
				Bundle data = new Bundle();
				data.putString("orderid", "" + order.getOrd_id());
				startActivity(OrderTranActivity.class, data);
			}
		});
	}

	/**
	 * Copies the bundle into the intent and plays the right-in slide after launching.
	 */
	public <T> void startActivity(Class<T> class1, Bundle data) {
	    Intent intent = new Intent();
	    intent.putExtras(data);
	    intent.setClass(getActivity(), class1);
	    startActivity(intent);
	    getActivity().overridePendingTransition(R.anim.right_in,R.anim.none_to);
	}
	
    public void geVhcIncomeDetail(long lastid,boolean hasDialog) {
		if(myuser!=null){
			VhcIncomeDetailRequest req = new VhcIncomeDetailRequest(myuser.getUserInfo().getUserId(),lastid);
			// hasDialog only decides whether the callback shows the wait dialog when the request
			// starts.
			ClientAPI.requestAPIServer(getActivity(),  req.getMap(), new RequestCallback(hasDialog));
	    }
	}

	private void initFilter() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("cn.wl01.car.refresh_tran_push");
		// Registered on the activity, so the matching unregister in onDestroyView must use the same
		// activity.
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.wl01.car.refresh_tran_push"
			        .equals(intent.getAction())) {
				shuaxin(false);
			}
		}

	};

	@Override
	public void onStart() {
		super.onStart();
		shuaxin(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void shuaxin(boolean hasDialog) {
		// Clearing and notifying empties the list on screen at once, and resetting start_index to
		// 0 makes handlerMsg attach the adapter again for the first page.
		allList.clear();
		mAdaper.notifyDataSetChanged();
		start_index = 0;
		geVhcIncomeDetail(start_index,hasDialog);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	public void handlerMsg(String data) {
		// Empty data, which onFailure also sends, only shows a "no more information" toast.
		if(TextUtils.isEmpty(data)){
			showToastShort("没有更多信息");
		}else{
			Log.d(TAG, "all data=" + data);
			List<VhcIncomeDetailRequest.VhcIncomeDetail> list = GsonUtils.fromJsonList(data, VhcIncomeDetailRequest.VhcIncomeDetail.class);
			if (list != null && list.size() > 0) {
				allList.addAll(list);
				// On the first page the adapter is attached; on later pages, for example after
				// lastid 1024, the attached adapter is just notified.
				if (start_index == 0) {
					lv_list.setAdapter(mAdaper);
				} else {
					mAdaper.notifyDataSetChanged();
				}
			}
		}
	}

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
			BaseResponse res = new BaseResponse(response);
			// Data is used only when the flag is true and the code is 200; otherwise the server's
			// description is shown.
			if (res.getFlag() && res.getCode() == 200) {
				handlerMsg(res.getData());
			} else {
				showToastShort(res.getDescription());
			}

		}

		@Override
		public void onFailure(int code, String msg) {
			handlerMsg("");
			showToastShort(getString(R.string.net_timeout_error));
		}

		@Override
		public void onFinish() {
			// Runs for every request, so the dialog is hidden and the pull indicator ends even
			// when no dialog was shown.
			popDialog.hide();
			lv_list.onRefreshComplete();
		}
	}

	public void showToastShort(String msg) {
		Toast mToast = null;
		// Null or empty messages show nothing.
		if (!TextUtils.isEmpty(msg)) {
			if (mToast != null) {
				mToast.cancel();
			}
			mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
			mToast.show();
		}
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
				shuaxin(false);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: if the last loaded item has ord_id 1024, the next request asks for
				// records after lastid 1024. An empty list has no last item, so the indicator is
				// just stopped.
				if(allList.size() > 0){
					start_index = allList.get(allList.size()-1).getOrd_id();
					geVhcIncomeDetail(start_index,false);
				}else{
					lv_list.onRefreshComplete();
				}
			}
		});
		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
			@Override
			public void onMoreListener() {
				if(allList.size() > 0){
					start_index = allList.get(allList.size()-1).getOrd_id();
					geVhcIncomeDetail(start_index,false);
				}
			}
		});
	}

}
