/*
 * Shows the signed-in user's oil card change records as a pull-to-refresh list, with an
 * empty-state panel for the no-data and network-trouble cases. Each time the screen starts, and on
 * every pull or retry tap, getList checks connectivity and sends one request.
 * OilCardChangeRequestCallBack is tagged with OIL_LIST or OIL_REFRESH, which decides whether the
 * loading dialog appears, and it passes successful data to handlerMessage. handlerMessage replaces
 * the shared list field and installs a fresh adapter, whose rows read that same list and open
 * MyOilCardChangeDetailActivity with the record id. The views bound in initUI must exist before
 * initData, getList or any callback runs.
 */
package cn.wl01.car.module.fnbill;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.bean.OilCardChangeInfo;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.OilCardChangeRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.entity.BaseResponse;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的油卡变更记录页面
 *
 */
public class MyOilCardChangeActivity extends BaseActivity {
	//UI
	private TextView tv_title_bar_title;//页面标题
	private Button bt_title_bar_cancel;//返回按钮
	private TextView tv_title_bar_cancel_lab;//返回文字
	private TextView tv_net_error;
	/**
	 * Shared empty-state panel whose child tv_net_error is given different text by netError or
	 * noData to tell the two cases apart; a tap on either one starts a retry.
	 */
	private LinearLayout layout_nochange;//没有账户变更提醒
	private PullToRefreshListView my_myoilchange_listview;//列表

	private ILoadingLayout downLabels;// 顶部刷新模式
	private ILoadingLayout upLabels;// 底部刷新模式

	//数据
	List<OilCardChangeInfo> list;
	/**
	 * Rebuilt on every successful response together with the list field above; rows read that list
	 * field directly, so the two must always be replaced together.
	 */
	private OilCardChangeListAdapter adapter;
	/**
	 * Request tags. OIL_LIST (first load and retry taps) shows the blocking loading dialog and
	 * reports server errors by toast. OIL_REFRESH (any pull gesture) relies on the pull indicator
	 * and stays silent on server errors. handlerMessage treats both the same.
	 */
	private final int OIL_LIST = 0, OIL_REFRESH = 1;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myoilcard_change);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("油卡变更记录");
		bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_cancel_lab.setOnClickListener(this);
		layout_nochange = (LinearLayout) findViewById(R.id.layout_nochange);
		layout_nochange.setOnClickListener(this);
		tv_net_error = (TextView) findViewById(R.id.tv_net_error);
		tv_net_error.setOnClickListener(this);
		my_myoilchange_listview = (PullToRefreshListView) findViewById(R.id.my_myoilchange_listview);

		// The flags true,false select the top pull-down indicator and false,true the bottom
		// pull-up one, matching the two label sets applied in initIndicator.
		downLabels = my_myoilchange_listview.getLoadingLayoutProxy(true,
				false);
		upLabels = my_myoilchange_listview.getLoadingLayoutProxy(false,
				true);
		initIndicator();

		my_myoilchange_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// Both pull directions reload the whole list with the same request, so pulling up replaces
		// the rows rather than appending a further page.
		my_myoilchange_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getList(OIL_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getList(OIL_REFRESH);
			}
		});
	}

	// 完成刷新
	private void onRefresh() {
		// Called from the callback's onFinish, so the pull indicator is ended after success and
		// failure alike.
		my_myoilchange_listview.onRefreshComplete();
	}

	/**
	 * 下拉Label
	 * @param pullLabel
	 * @param refreshingLabel
	 * @param releaseLabel
	 */
	public void setDownLabels(String pullLabel, String refreshingLabel,
							   String releaseLabel) {
		downLabels.setPullLabel(pullLabel);
		downLabels.setRefreshingLabel(refreshingLabel);
		downLabels.setReleaseLabel(releaseLabel);
	}

	/**
	 * 上拉Label
	 * @param pullLabel
	 * @param refreshingLabel
	 * @param releaseLabel
	 */
	public void setUpLabels(String pullLabel, String refreshingLabel,
							 String releaseLabel) {
		upLabels.setPullLabel(pullLabel);
		upLabels.setRefreshingLabel(refreshingLabel);
		upLabels.setReleaseLabel(releaseLabel);
	}
	/**
	 * 初始化下拉刷新和上拉加载的提示
	 */
	private void initIndicator() {
		setDownLabels("下拉即可刷新", "加载中...", "释放即可刷新");
		setUpLabels("上拉加载更多", "加载中...", "松开载入更多");
	}


	@Override
	public void initData() {
		// Starts with the list shown and the empty panel hidden; the first response then decides
		// which one stays visible.
		layout_nochange.setVisibility(View.GONE);
		my_myoilchange_listview.setVisibility(View.VISIBLE);

	}

	private void getList(int flag) {
		// A result of 0 is treated as no connection: the empty panel appears with the network
		// message and no request is sent, so no callback method runs for this attempt.
		if (DeviceUtils.checkNetworkConnection(MyOilCardChangeActivity.this) == 0) {
			netError();
		} else {
			OilCardChangeRequest req = new OilCardChangeRequest(
					myuser.getUserInfo().getUserId(), 100);
			ClientAPI.requestAPIServer(MyOilCardChangeActivity.this,
					req.getMap(), new OilCardChangeRequestCallBack(flag));
		}
	}

	class OilCardChangeRequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {

		private int status;

		public OilCardChangeRequestCallBack(int status) {
			this.status = status;
		}

		@Override
		public void onStart() {
			// Only first loads and retry taps block the screen with the dialog; pull refreshes
			// already show their own indicator.
			if (status == OIL_LIST) {
				popDialog.show(IActivityManager.getCurrentAct());
			}
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// Both the flag and a code of 200 must hold; otherwise the data is ignored and the
			// current rows stay as they were.
			if (res.getFlag() && res.getCode() == 200) {
				handlerMessage(res.getData(), status);
				if (status == OIL_LIST && popDialog != null) {
					popDialog.hide();
				}
			} else {
				// A server-side error is toasted only for OIL_LIST; for OIL_REFRESH it passes
				// without a message, and onFinish just ends the pull indicator.
				if (status == OIL_LIST && popDialog != null) {
					popDialog.hide();
					showToastLong(res.getDescription());
				}
			}

		}

		@Override
		public void onFailure(int code, String msg) {

			// Swaps to the empty panel, which shows its own toast, and then adds a code-specific
			// toast: code 0 gives the disconnected message and any other code shows msg as
			// received.
			netError();
			if (status == OIL_LIST && popDialog != null) {
				popDialog.hide();
			}
			if (code == 0) {
				showToastLong("网络已断开，请连接网络");
			} else {
				showToastLong(msg);
			}
		}

		@Override
		public void onFinish() {
			onRefresh();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs every time the screen comes to the foreground, so the list reloads with the dialog
		// each time, for example after returning from the detail screen.
		getList(OIL_LIST);
	}

	private void netError() {
		my_myoilchange_listview.setVisibility(View.GONE);
		layout_nochange.setVisibility(View.VISIBLE);
		tv_net_error.setText("网络不稳定，点击刷新");
		showToastLong("当前网络较差，请稍后重试");
	}

	private void noData() {
		my_myoilchange_listview.setVisibility(View.GONE);
		layout_nochange.setVisibility(View.VISIBLE);
		tv_net_error.setText("暂无账户变更记录，点击刷新");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel: {
			iActManage.finishActivity(this);
			break;
		}
		case R.id.tv_title_bar_cancel_lab: {
			iActManage.finishActivity(this);
			break;
		}
		case R.id.tv_net_error:
		// A tap on the empty panel or on its text retries as a first load, so the loading dialog
		// is shown.
		case R.id.layout_nochange: {
			getList(OIL_LIST);
			break;
		}
		default:
			break;
		}

	}

	//数据处理
	private void handlerMessage(String data, int status) {
		switch (status) {
		case OIL_LIST:
		case OIL_REFRESH: {
			// A new list replaces the old one on every response; empty data leaves it empty, and
			// if parsing yields null the size check below still leads to noData.
			list = new ArrayList<OilCardChangeInfo>();
			if (!TextUtils.isEmpty(data)) {
				list = GsonUtils.fromJsonList(data,
						OilCardChangeInfo.class);

			}
			adapter = new OilCardChangeListAdapter(this, list);
			my_myoilchange_listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;
		}
		default:
			break;
		}
		// Visibility follows the parsed size: one or more records shows the list, while zero or
		// null shows the no-records panel.
		if (list != null && list.size() > 0) {
			my_myoilchange_listview.setVisibility(View.VISIBLE);
			layout_nochange.setVisibility(View.GONE);
		} else {
			noData();
		}

	}

	//列表数据填充
	class OilCardChangeListAdapter extends GenericityMuAdapter<OilCardChangeInfo> {

		public OilCardChangeListAdapter(Context context,
                                         List<OilCardChangeInfo> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call without using convertView, and the size check
			// against list skips filling any position beyond the current data.
			View view = View.inflate(mContext, R.layout.oilcard_change_item, null);
			if (list != null && list.size() > position) {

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
				tv_account_date.setText(list.get(position)
						.getDeal_time());
				tv_old_oilcard_name.setText(list.get(position).getOld_card_info());
				tv_new_oilcard_name.setText(list.get(position).getNew_card_info());
				tv_oilcardchange_status.setText(list.get(position).getStatus_name());

				// position is final so each click opens the record on that row; the id goes under
				// the key "id", which MyOilCardChangeDetailActivity reads with getLong.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putLong("id", list.get(position).getId());
						startActivity(MyOilCardChangeDetailActivity.class,bundle);
					}
				});
			}
			return view;
		}
	}
}
