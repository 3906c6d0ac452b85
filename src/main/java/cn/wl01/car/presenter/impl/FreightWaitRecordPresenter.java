/*
 * Presenter for a paged list of freight income records of category 2, shown in a Fragment that
 * implements IFreightWaitRecordView. init() registers a broadcast receiver, creates the list and
 * adapter, loads the user and attaches the view's listeners. A reload empties the list and asks
 * the model from index 0. Each next page starts from the order id of the last loaded record.
 * RequestCallback turns the JSON reply into records appended to allList, and toasts reach the view
 * through mHandler. onDestroy() must be called to unregister the receiver.
 */
package cn.wl01.car.presenter.impl;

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
import cn.wl01.car.presenter.IFreightWaitRecordPresenter;
import cn.wl01.car.view.IFreightWaitRecordView;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 待收运费
 */
public class FreightWaitRecordPresenter implements IFreightWaitRecordPresenter {
	private final static String TAG = FreightWaitRecordPresenter.class
			.getSimpleName();

	private IFreightWaitRecordView freightRecordView;

	private IFreightRecordModel freightRecordModel;

	private List<VhcIncomeDetail> allList;

	private VhcIncomeDetailAdapter mAdaper;

	/**
	 * Paging cursor: 0 for the first page, else the order id of the last record; handlerMsg uses
	 * it to decide between setAdapter and notifyDataSetChanged.
	 */
	private long start_index = 0;

	/**
	 * Category value sent with every request; this presenter always sends 2.
	 */
	private int type = 2;

	public MyUser myuser;

	public static final int TOAST_SHORT = 0;

	/**
	 * The no-argument Handler constructor ties toast delivery to the looper of the thread that
	 * builds this presenter.
	 */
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

	/**
	 * A refresh broadcast triggers a silent reload from index 0.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.wl01.car.refresh_tran_push".equals(intent.getAction())) {
				shuaxin(false);
			}
		}
	};

	/**
	 * The view must also extend Fragment; its Activity is reached by casting it.
	 */
	public FreightWaitRecordPresenter(IFreightWaitRecordView OrderListView) {
		super();
		this.freightRecordView = OrderListView;
		this.freightRecordModel = new FreightRecordModel();
	}

	@Override
	public void init() {
		initFilter();
		initData();
		setListener();
	}

	public void initData() {
		initIndicator();
		allList = new ArrayList<VhcIncomeDetail>();
		mAdaper = new VhcIncomeDetailAdapter(
				((Fragment) freightRecordView).getActivity(), allList);
		// Null here means geVhcIncomeDetail never sends a request.
		myuser = MyUserManager.getInstance(
				((Fragment) freightRecordView).getActivity()).getUser();
	}

	@Override
	public void getFreightRecordInfo() {
		// The initial load shows the progress dialog; other reloads do not.
		shuaxin(true);
	}

	private void initIndicator() {
		this.freightRecordView.setStartLabels(((Fragment) freightRecordView)
				.getActivity().getResources()
				.getString(R.string.research_goods_pull_down), ((Fragment) freightRecordView)
				.getActivity().getResources()
				.getString(R.string.research_goods_pull_on), ((Fragment) freightRecordView)
				.getActivity().getResources()
				.getString(R.string.research_goods_pull_release));

		this.freightRecordView.setEndLabels(((Fragment) freightRecordView)
				.getActivity().getResources()
				.getString(R.string.research_goods_pull_up), ((Fragment) freightRecordView)
				.getActivity().getResources()
				.getString(R.string.research_goods_pull_on), ((Fragment) freightRecordView)
				.getActivity().getResources()
				.getString(R.string.research_goods_pull_release_more));
	}

	/**
	 * 点击事件
	 */
	void setListener() {
		freightRecordView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VhcIncomeDetail order = (VhcIncomeDetail) parent
						.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putString("orderid", order.getOrd_id() + "");
				startActivity(OrderTranActivity.class, bundle);
			}
		});

		freightRecordView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						shuaxin(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: if the last record's order id is 8800, the next request starts
						// from 8800. An empty list has no cursor, so only the pull indicator is
						// stopped.
						if (allList.size() > 0) {
							start_index = allList.get(allList.size() - 1)
									.getOrd_id();
							geVhcIncomeDetail(start_index, false);
						} else {
							freightRecordView.onRefreshComplete();
						}
					}
				});
		freightRecordView.setOnPMoreListener(new PMoreListener() {
			@Override
			public void onMoreListener() {
				// Load-more follows the pull-up cursor rule but does nothing on an empty list.
				if (allList.size() > 0) {
					start_index = allList.get(allList.size() - 1).getOrd_id();
					geVhcIncomeDetail(start_index, false);
				}
			}
		});
	}

	/**
	 * 从网络中取数据
	 */
	public void geVhcIncomeDetail(long start_index, boolean flag) {
		// Skipped entirely without a user, so no callback follows.
		if (myuser != null) {

			freightRecordModel.getFreightRecordInfo(myuser.getUserInfo()
					.getUserId(), ((Fragment) freightRecordView).getActivity(),
					type, start_index, new RequestCallback(flag));
		}

	}

	/**
	 * 刷新
	 */
	private void shuaxin(boolean flag) {
		// The list is emptied on screen before the reply arrives, and the reset index makes the
		// next reply reattach the adapter.
		allList.clear();
		mAdaper.notifyDataSetChanged();
		start_index = 0;
		geVhcIncomeDetail(start_index, flag);
	}

	private void initFilter() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("cn.wl01.car.refresh_tran_push");
		((Fragment) freightRecordView).getActivity()
				.registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			((Fragment) freightRecordView).getActivity().unregisterReceiver(
					mReceiver);
		}
	}

	/**
	 * 对数据进行处理
	 * 
	 * @param all
	 */
	public void handlerMsg(String all) {
		// An empty body is shown as a "no more data" toast; onFailure passes an empty body too.
		if (TextUtils.isEmpty(all)) {
			Message message1 = Message.obtain();
			message1.what = TOAST_SHORT;
			message1.obj = "没有更多信息";
			mHandler.sendMessage(message1);
		} else {
			Log.d(TAG, "all data=" + all);
			List<VhcIncomeDetail> list = GsonUtils.fromJsonList(all,
					VhcIncomeDetail.class);
			// A null or empty parsed list leaves the current records untouched.
			if (list != null && list.size() > 0) {
				allList.addAll(list);
				// On a fresh load the adapter is attached; for later pages it is only notified.
				if (start_index == 0) {
					freightRecordView.setAdapter(mAdaper);
				} else {
					mAdaper.notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * 启动新的页面
	 * 
	 * @param class1
	 */
	public <T> void startActivity(Class<T> class1, Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// Launches the target Activity with the given extras and a right-slide animation.
		intent.setClass(((Fragment) freightRecordView).getActivity(), class1);
		((Fragment) freightRecordView).getActivity().startActivity(intent);
		((Fragment) freightRecordView).getActivity().overridePendingTransition(
				R.anim.right_in, R.anim.none_to);
	}

	/**
	 * Created per request; hasDialog only controls the dialog shown in onStart.
	 */
	class RequestCallback implements MyHttpRequestCallback {
		private boolean hasDialog = false;

		public RequestCallback(boolean flag) {
			super();
			this.hasDialog = flag;
		}

		@Override
		public void onStart() {
			if (hasDialog) {
				freightRecordView.showPopDialog();
			}
		}

		@Override
		public void onSuccess(String result) {
			BaseResponse res = new BaseResponse(result);
			// Both a true flag and code 200 are required; otherwise the server's description is
			// toasted.
			if (res.getFlag() && (res.getCode() == 200)) {
				handlerMsg(res.getData());
			} else {
				Message message1 = Message.obtain();
				message1.what = TOAST_SHORT;
				message1.obj = res.getDescription();
				mHandler.sendMessage(message1);
			}
		}

		@Override
		public void onFailure(int id, String msg) {
			// Produces two queued toasts: "no more data" first, then the timeout message.
			handlerMsg("");
			Message message1 = Message.obtain();
			message1.what = TOAST_SHORT;
			message1.obj = ((Fragment) freightRecordView).getActivity()
					.getResources().getString(R.string.net_timeout_error);

			mHandler.sendMessage(message1);
		}

		@Override
		public void onFinish() {
			// Always hides the dialog and stops the pull indicator, even when no dialog was shown.
			freightRecordView.hidePopDialog();
			freightRecordView.onRefreshComplete();
		}

	}
}
