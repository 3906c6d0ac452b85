/*
 * Shows the user's oil card change records in a pull-to-refresh list and opens a detail screen
 * when a row is tapped. Every load goes through getList, which checks connectivity and sends a
 * request built from the user id. The reply goes to an OilCardChangeRequestCallBack that carries a
 * status code and decides whether the progress dialog and error toasts appear. It passes the data
 * to handlerMessage and always ends the refresh animation in onFinish. handlerMessage rebuilds the
 * shared list field and a fresh adapter, and either the list or the empty/error panel is shown at
 * a time.
 */
package com.brimerio.ghy.vhc.module.oil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.OilCardChangeRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.oil.entity.OilCardChangeInfo;

import java.util.ArrayList;
import java.util.List;

public class MyOilCardChangeActivity extends BaseActivity {
	private TextView tv_title_bar_title;
	private ImageView bt_title_bar_cancel;
	private PullToRefreshListView my_myoilchange_listview;
	private TextView tv_title_bar_cancel_lab;
	private LinearLayout layout_nochange;
	private TextView tv_net_error;
	/**
	 * Status values routed through getList into the callback: 0 comes from onStart or a retry tap
	 * and shows the progress dialog, while 1 comes from pull gestures and skips the dialog and the
	 * server-error toast.
	 */
	private final static int OIL_LIST = 0;
	private final static int OIL_REFRESH = 1;
	private OilCardChangeListAdapter adapter;
	/**
	 * Replaced wholesale by handlerMessage on each successful load; the adapter reads this field
	 * directly rather than its own copy, so redrawn rows reflect the latest reply.
	 */
	List<OilCardChangeInfo> list;
	private ILoadingLayout downLabels; // 下拉
	private ILoadingLayout upLabels; // 上拉

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myoilcard_change);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("油卡变更记录");
		bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_cancel_lab.setOnClickListener(this);
		layout_nochange = (LinearLayout) findViewById(R.id.layout_nochange);
		layout_nochange.setOnClickListener(this);
		tv_net_error = (TextView) findViewById(R.id.tv_net_error);
		tv_net_error.setOnClickListener(this);
		my_myoilchange_listview = (PullToRefreshListView) findViewById(R.id.my_myoilchange_listview);
		downLabels = my_myoilchange_listview.getLoadingLayoutProxy(true, false);
		upLabels = my_myoilchange_listview.getLoadingLayoutProxy(false, true);
		initIndicator();
		my_myoilchange_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Row clicks are handled by each item view's own listener.
			}
		});
		// Both directions issue the same status-1 request, so pulling up reloads the whole list
		// instead of appending a page; the gesture's spinner is stopped through onFinish and
		// onRefresh.
		my_myoilchange_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getList(OIL_REFRESH);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getList(OIL_REFRESH);

			}
		});
	}

	/**
	 * Ends the pull-to-refresh animation; called from the request callback's onFinish so a pull
	 * gesture does not stay in the refreshing state.
	 */
	private void onRefresh() {
		my_myoilchange_listview.onRefreshComplete();
	}

	public void setDownLabels(String pullLabel, String refreshingLabel,
			String releaseLabel) {
		downLabels.setPullLabel(pullLabel);
		downLabels.setRefreshingLabel(refreshingLabel);
		downLabels.setReleaseLabel(releaseLabel);
	}

	public void setUpLabels(String pullLabel, String refreshingLabel,
			String releaseLabel) {
		upLabels.setPullLabel(pullLabel);
		upLabels.setRefreshingLabel(refreshingLabel);
		upLabels.setReleaseLabel(releaseLabel);
	}

	private void initIndicator() {
		setDownLabels("下拉即可刷新", "加载中...", "释放即可刷新");
		setUpLabels("上拉加载更多", "加载中...", "松开载入更多");
	}

	@Override
	public void initData() {
		layout_nochange.setVisibility(View.GONE);
		my_myoilchange_listview.setVisibility(View.VISIBLE);
	}

	/**
	 * With no connection, this shows the error panel and returns before any request is sent, so no
	 * callback runs for that call. Otherwise each request gets its own callback carrying status.
	 */
	private void getList(int status) {
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			netError();
			return;
		}
		OilCardChangeRequest oilChangeRequest = new OilCardChangeRequest(
				myuser.getUserInfo().getUserId(), 100);
		ClientAPI.requestAPIServer(this, oilChangeRequest.getMap(),
				new OilCardChangeRequestCallBack(status));
	}

	class OilCardChangeRequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {
		private int status;

		public OilCardChangeRequestCallBack(int status) {
			this.status = status;
		}

		@Override
		public void onStart() {
			if (status == 0)
				popDialog.show(IActivityManager.getCurrentAct());
		}

		@Override
		public void onSuccess(String result) {
			BaseResponse response = new BaseResponse(result);
			// Data is used only when the flag is true and the code is 200; any other reply falls
			// to the else branch, which for status 1 shows nothing beyond onFinish stopping the
			// spinner.
			if (response.getFlag() && response.getCode() == 200) {
				handlerMessage(response.getData(), status);
				if (status == 0)
					if (popDialog != null)
						popDialog.hide();
			} else {
				if (status == 0)
					if (popDialog != null) {
						popDialog.hide();
						showToastLong(response.getDescription());
					}
			}

		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			// netError runs first for every failure regardless of status, hiding the list and
			// showing its own toast, so a second toast follows from the statusCode check below.
			netError();
			if (status == 0)
				if (popDialog != null) {
					popDialog.hide();
				}
			if (statusCode == 0) {
				showToastLong("网络已断开，请连接网络");
			} else {
				showToastLong(errorMessage);
			}
		}

		@Override
		public void onFinish() {
			onRefresh();

		}

	}

	/**
	 * Swaps to the panel with a retry prompt; tapping layout_nochange or tv_net_error then calls
	 * getList(0).
	 */
	private void netError() {
		my_myoilchange_listview.setVisibility(View.GONE);
		layout_nochange.setVisibility(View.VISIBLE);
		tv_net_error.setText("网络不稳定，点击刷新");
		showToastLong("当前网络较差，请稍后重试");
	}

	/**
	 * Same panel as netError with a different prompt and no toast; reached when a successful reply
	 * yields no items.
	 */
	private void noData() {
		my_myoilchange_listview.setVisibility(View.GONE);
		layout_nochange.setVisibility(View.VISIBLE);
		tv_net_error.setText("暂无账户变更记录，点击刷新");
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel:
		case R.id.tv_title_bar_cancel_lab:
			iActManage.finishActivity(this);
			break;
		case R.id.layout_nochange:
		case R.id.tv_net_error:
			getList(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning from the detail screen reloads the list with the
		// dialog shown.
		getList(0);
	}

	private void handlerMessage(String result, int st) { // 返回列表信息
		switch (st) {
		case 0:
		case 1:
			// Status 0 and 1 share this path: the list is reset first so an empty data string
			// yields an empty list, and a new adapter is set each time rather than updating the
			// old one.
			list = new ArrayList<OilCardChangeInfo>();
			if (!TextUtils.isEmpty(result)) {
				list = GsonUtils.fromJsonList(result,OilCardChangeInfo.class);
			}
			adapter = new OilCardChangeListAdapter(this, list);
			my_myoilchange_listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
		}
		// Also covers the case where the parser returns null, which leads to noData just like zero
		// items.
		if (list != null && list.size() > 0) {
			my_myoilchange_listview.setVisibility(View.VISIBLE);
			layout_nochange.setVisibility(View.GONE);
		} else {
			noData();
		}
	}

	class OilCardChangeListAdapter extends GenericityMuAdapter<OilCardChangeInfo> {

		public OilCardChangeListAdapter(Context context,
				List<OilCardChangeInfo> list) {
			super(context, list);
		}

		@Override
		public View getListItemView(final int position, View view, ViewGroup parent) {
			// Inflates a new row on every call and ignores the recycled view passed in; the size
			// check below returns this bare row when position is past the end of the activity's
			// list.
			view = View.inflate(mContext, R.layout.oilcard_change_item, null);
			final List<OilCardChangeInfo> list = MyOilCardChangeActivity.this.list;
			if (list == null || list.size() <= position)
				return view;
			TextView tv_carnet_name = (TextView) view
					.findViewById(R.id.tv_carnet_name);
			TextView tv_yundan_number = (TextView) view
					.findViewById(R.id.tv_yundan_number);
			TextView tv_go_city = (TextView) view.findViewById(R.id.tv_go_city);
			TextView tv_end_city = (TextView) view.findViewById(R.id.tv_end_city);
			TextView tv_account_date = (TextView) view
					.findViewById(R.id.tv_account_date);
			TextView tv_old_oilcard_name = (TextView) view
					.findViewById(R.id.tv_old_oilcard_name);
			TextView tv_new_oilcard_name = (TextView) view
					.findViewById(R.id.tv_new_oilcard_name);
			TextView tv_oilcardchange_status = (TextView) view
					.findViewById(R.id.tv_oilcardchange_status);

			tv_carnet_name.setText(list.get(position).getShipper_name());
			tv_yundan_number.setText(list.get(position).getOrd_no());
			tv_go_city.setText(list.get(position).getFrom_city());
			tv_end_city.setText(list.get(position).getTo_city());
			tv_account_date.setText(list.get(position).getDeal_time());
			tv_old_oilcard_name.setText(list.get(position).getOld_card_info());
			tv_new_oilcard_name.setText(list.get(position).getNew_card_info());
			tv_oilcardchange_status.setText(list.get(position).getStatus_name());

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ClickUtils.isFastClick()) {
						return;
					}
					Bundle bundle = new Bundle();
					// Looks up the record by position in the activity's list at tap time and
					// passes its id under key "id", which the detail screen reads in initData.
					bundle.putLong("id", MyOilCardChangeActivity.this.list.get(position).getId());
					MyOilCardChangeActivity.this.startActivity(MyOilCardChangeDetailActivity.class, bundle);
					
				}
			});

			return view;
		}

	}
}
