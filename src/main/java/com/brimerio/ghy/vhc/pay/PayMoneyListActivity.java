/*
 * Shows a paged list of the current user's income records, either pending or received depending on
 * whether the launching intent carries a non-empty "status" extra. Every load goes through
 * geVhcIncomeDetail, which sends the user id, a cursor order id and type to the server.
 * RequestCallback then passes a successful body to handlerMsg, which appends the parsed records to
 * allList and creates or notifies the adapter. A full reload (onStart, pull-down or the refresh
 * broadcast) clears allList and sends id 0, while pull-up and the more listener send the last
 * loaded record's order id. Tapping a row opens OrderTranActivity with that record's order id.
 */
package com.brimerio.ghy.vhc.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.VhcIncomeDetailRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.VhcIncomeDetail;
import com.brimerio.ghy.vhc.module.adapter.VhcIncomeDetailAdapter;
import com.brimerio.ghy.vhc.module.order.OrderTranActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayMoneyListActivity extends BaseActivity {
	private TextView tv_title_bar_title;
	private ImageView tv_title_bar_cancel;
	private PullToRefreshListView lv_list;
	/**
	 * Sent as the "type" field of every request, so it must be set before a load starts.
	 */
	private int type = 1;// 0 待收款 1 已收款
	/**
	 * Holds every loaded record in arrival order and is handed to the adapter when the adapter is
	 * first created; its last element's order id is the cursor for the next page.
	 */
	private List<VhcIncomeDetail> allList;
	/**
	 * Stays null until the first non-empty response, which is why shuaxin and handlerMsg check it
	 * before notifying.
	 */
	private VhcIncomeDetailAdapter mAdaper;

	@Override
	public void onClick(View v) {
		// Ignores the click when ClickUtils.isFastClick reports a rapid repeat.
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		}
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_list);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_tran);
		tv_title_bar_cancel.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// allList must exist before the receiver is registered and the list listeners are set,
		// because both paths read or clear it.
		allList = new ArrayList<VhcIncomeDetail>();
		initFilter();
		initListView();
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			String status = bundle.getString("status");
			// Any non-empty status value selects pending (type 0) with its title; a missing bundle
			// or an empty status falls back to received (type 1).
			if (!TextUtils.isEmpty(status)) {
				type = 0;
				tv_title_bar_title.setText("待收款");
			} else {
				type = 1;
				tv_title_bar_title.setText("已收款");
			}
		} else {
			type = 1;
			tv_title_bar_title.setText("已收款");
		}
	}

	/**
	 * 初始化ListView控件
	 */
	private void initListView() {
		initIndicator();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long g) {
				if (ClickUtils.isFastClick()) {
					return;
				}
				VhcIncomeDetail order = (VhcIncomeDetail) adapterView
						.getItemAtPosition(index);
				// The record's order id is passed to OrderTranActivity as a string under
				// "orderid".
				Bundle bundle = new Bundle();
				bundle.putString("orderid", order.getOrd_id() + "");
				startActivity(OrderTranActivity.class, bundle);
			}
		});
	}

	/**
	 * An orderId of 0 fetches the first page, and a later page is fetched by passing the id of the
	 * last loaded item. type picks the pending (0) or received (1) records.
	 */
	public void geVhcIncomeDetail(long orderId, boolean hasDialog) {
		Map<String, Object> map = new VhcIncomeDetailRequest(myuser
				.getUserInfo().getUserId(), orderId).getMap();
		// type is not part of VhcIncomeDetailRequest, so it is put into the request map here
		// before sending.
		map.put("type", type);
		ClientAPI.requestAPIServer(this, map, new RequestCallback(hasDialog));
	}

	/**
	 * Connects one request to the screen: it shows the loading dialog only when asked and routes a
	 * successful body to handlerMsg. In onFinish it hides the dialog and ends the pull-to-refresh
	 * spinner.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		private boolean hasDialog = false;

		public RequestCallback(boolean hasDialog) {
			this.hasDialog = hasDialog;
		}

		@Override
		public void onStart() {
			if (hasDialog) {
				PayMoneyListActivity.this.popDialog
						.show(PayMoneyListActivity.this);
			}
		}

		@Override
		public void onSuccess(String info) {
			BaseResponse response = new BaseResponse(info);
			// Only a true flag together with code 200 counts as data; anything else shows the
			// server's description and leaves allList untouched.
			if (response.getFlag() && response.getCode() == 200) {
				handlerMsg(response.getData());
			} else {
				showToastShort(response.getDescription());
			}
		}

		@Override
		public void onFailure(int statusCode, String errorMsg) {
			// An empty string makes handlerMsg show the no-more-information toast before the error
			// toast.
			handlerMsg("");
			showToastLong(errorMsg + "(" + statusCode + ")");
		}

		@Override
		public void onFinish() {
			// Hides the dialog even when hasDialog was false, and stops the refresh indicator for
			// either pull direction.
			PayMoneyListActivity.this.popDialog.hide();
			lv_list.onRefreshComplete();
		}
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the action registered in initFilter; such a broadcast reloads from the first
			// page without a dialog.
			if ("com.brimerio.ghy.vhc.refresh_tran_push".equals(intent.getAction())) {
				shuaxin(false);
			}
		}
	};

	/**
	 * 动态注册广播
	 */
	private void initFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brimerio.ghy.vhc.refresh_tran_push");
		// Registered in initData and removed in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads from the first page with a dialog each time the activity becomes visible, for
		// example when returning from OrderTranActivity.
		shuaxin(true);
	}

	private void shuaxin(boolean hasDialog) {
		// Clearing the list and notifying the adapter empties the rows at once; an order id of 0
		// then requests the first page.
		allList.clear();
		if (mAdaper != null) {
			mAdaper.notifyDataSetChanged();
		}
		geVhcIncomeDetail(0, hasDialog);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	public void handlerMsg(String msg) {
		// An empty body is reported as no more data. A parsed list that is null or empty returns
		// without touching the rows.
		if (TextUtils.isEmpty(msg)) {
			showToastShort("没有更多信息");
		} else {
			List<VhcIncomeDetail> fs = GsonUtils
					.fromJsonList(msg, VhcIncomeDetail.class);
			if (fs == null || fs.size() <= 0) {
				return;
			}
			// New records are appended, so each page follows the one before it. The adapter is
			// built on the first data and is only notified after that.
			allList.addAll(fs);
			if (mAdaper == null) {
				mAdaper = new VhcIncomeDetailAdapter(this, allList);
				lv_list.setAdapter(mAdaper);
			} else {
				mAdaper.notifyDataSetChanged();
			}
		}
	}

	private void initIndicator() {
		// 下拉刷新
		ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);// 顶部
		startLabels.setPullLabel(getString(R.string.research_goods_pull_down)); // 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release)); // 下来达到一定距离时，显示的提示

		// 上拉刷新
		ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);// 底部
		endLabels.setPullLabel(getString(R.string.research_goods_pull_up)); // 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more)); // 上拉达到一定距离时，显示的提示

		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PayMoneyListActivity.this.shuaxin(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pages from the last loaded record: if the records end with order id 57, the
				// request sends 57. With nothing loaded there is no cursor, so the spinner is
				// simply stopped.
				if (allList.size() > 0) {
					geVhcIncomeDetail(allList.get(allList.size() - 1)
							.getOrd_id(), false);
				} else {
					lv_list.onRefreshComplete();
				}
			}

		});
		// A second path to the next page using the same cursor; unlike pull-up, it does nothing
		// when the list is empty.
		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
			@Override
			public void onMoreListener() {
				if (allList.size() > 0) {
					geVhcIncomeDetail(allList.get(allList.size() - 1)
							.getOrd_id(), false);
				}

			}
		});

	}

}
