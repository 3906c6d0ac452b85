/*
 * Lets a driver search goods orders by route, publish time and optional weight, volume, board type
 * and length limits, then browse and open the matching orders. initData restores the last form
 * values saved for the current user. check validates and saves the form, and research sends the
 * query. ConnectServer fills the shared arrays_from list that GoodsListAdapter renders. Pulls go
 * through GetDataTask and the is_get flag, using the last shown order's id as the paging cursor,
 * and tapping an order either opens it or first asks the server for a quote limit through
 * GetEneableJump.
 */
package com.brimerio.ghy.vhc.module.order;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.common.widget.ButtonDialog;
import com.brimerio.ghy.vhc.common.widget.LayoutSelectButton;
import com.brimerio.ghy.vhc.common.widget.SearchPopView;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.db.dao.SavaFillMsgDao;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.Dict;
import com.brimerio.ghy.vhc.entity.PushOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResearchGoodsActivity extends BaseActivity {

	private LayoutSelectButton lsbtn_time;
	private SearchPopView scpv_from_city;
	private SearchPopView scpv_to_city;
	private ButtonDialog bdlg_car_type;
	private ButtonDialog bdlg_car_length;
	private TextView tv_title_bar_title;
	private TextView tv_more;
	private TextView tv_title;
	private LinearLayout ll_more;
	private PullToRefreshListView lv_list;
	private EditText edt_weight_min;
	private EditText edt_weight_max;
	private EditText edt_volumn_min;
	private EditText edt_volumn_max;
	private Button btn_title_bar_save;
	/**
	 * Set while a pull-triggered load is pending and cleared by stopLoad; while it is set, any
	 * further pull or more request only shows a toast.
	 */
	private boolean is_get;
	private GoodsListAdapter goodsdapter;
	/**
	 * Backing list handed to the result adapter; getData clears it for a first page and appends to
	 * it for later pages.
	 */
	private ArrayList<PushOrder> arrays_from = new ArrayList<PushOrder>();
	/**
	 * Route ids captured by check; research reads these fields rather than the pickers, so paging
	 * keeps the cities of the last submitted search while the other filters are read live from
	 * their widgets at each request.
	 */
	private String from_id;
	private String to_id;
	private KVActivitys kvAct;
	/**
	 * Both stay 0 when no user is logged in; use_id also suffixes the storage key and is sent with
	 * quote-limit requests, and vhcId is sent with every search.
	 */
	private int use_id = 0;
	private int vhcId = 0;
	private SavaFillMsgDao sdbObject;
	/**
	 * Storage key for saved form values; initData appends the user id, e.g. user 42 gives
	 * research_good42.
	 */
	private String CARNOREGIST = "research_good";

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_research_goods);
	}

	@Override
	public void initUI() {
		lsbtn_time = (LayoutSelectButton) findViewById(R.id.lsbtn_time);
		scpv_from_city = (SearchPopView) findViewById(R.id.scpv_from_city);
		scpv_to_city = (SearchPopView) findViewById(R.id.scpv_to_city);
		bdlg_car_type = (ButtonDialog) findViewById(R.id.bdlg_car_type);
		bdlg_car_length = (ButtonDialog) findViewById(R.id.bdlg_car_length);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText(R.string.research_goods_title);
		btn_title_bar_save = (Button) findViewById(R.id.btn_title_bar_save);
		tv_more = (TextView) findViewById(R.id.tv_more);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		edt_weight_min = (EditText) findViewById(R.id.edt_weight_min);
		edt_weight_max = (EditText) findViewById(R.id.edt_weight_max);
		edt_volumn_min = (EditText) findViewById(R.id.edt_volumn_min);
		edt_volumn_max = (EditText) findViewById(R.id.edt_volumn_max);

		bdlg_car_type.setTitle(getString(R.string.register_carmsg_empty_boardtype));
		bdlg_car_length.setTitle(getString(R.string.register_carmsg_empty_carlength));

		findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
		// The save button doubles as search again; it stays hidden until results arrive, and its
		// visibility also decides what the cancel icon does.
		btn_title_bar_save.setText("重新搜索");
		btn_title_bar_save.setOnClickListener(this);
		findViewById(R.id.btn_research).setOnClickListener(this);
		tv_more.setOnClickListener(this);
		btn_title_bar_save.setVisibility(View.GONE);

	}

	@Override
	public void initData() {
		if (myuser != null) {
			use_id = myuser.getUserInfo().getUserId();
			vhcId = myuser.getUserInfo().getVhcId();
		}
		// Must run before getSaveData so values are read from this user's key; with no user the
		// key ends in 0.
		CARNOREGIST += use_id;
		initIndicator();
		// Option lists are loaded here, before getSaveData applies the restored values and ids on
		// top of them.
		lsbtn_time.setData(getDateTime());
		bdlg_car_type.setData(getCarData(DATA_BOARD_TYPE));
		bdlg_car_length.setData(getCarData(DATA_CAR_LENGHT), "米");
		kvAct = new KVActivitys(this);
		sdbObject = new SavaFillMsgDao(mApplication);
		getSaveData();
	}

	/**
	 * Persists the current filters under CARNOREGIST on a separate thread, one entry per widget.
	 * The keys must match those read in getSaveData. Label and id are both stored for the time,
	 * board type and length selectors so that both can be restored.
	 */
	private void saveData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				sdbObject.save(CARNOREGIST, "scpv_from_city", scpv_from_city.getSelectId());
				sdbObject.save(CARNOREGIST, "scpv_to_city", scpv_to_city.getSelectId());
				sdbObject.save(CARNOREGIST, "lsbtn_time", lsbtn_time.getValue());
				sdbObject.save(CARNOREGIST, "lsbtn_time_id", lsbtn_time.getValueId());
				sdbObject.save(CARNOREGIST, "edt_weight_min", edt_weight_min.getText().toString());
				sdbObject.save(CARNOREGIST, "edt_weight_max", edt_weight_max.getText().toString());
				sdbObject.save(CARNOREGIST, "edt_volumn_min", edt_volumn_min.getText().toString());
				sdbObject.save(CARNOREGIST, "edt_volumn_max", edt_volumn_max.getText().toString());
				sdbObject.save(CARNOREGIST, "bdlg_car_type", bdlg_car_type.getValue());
				sdbObject.save(CARNOREGIST, "bdlg_car_type_id", bdlg_car_type.getValueId());
				sdbObject.save(CARNOREGIST, "bdlg_car_length", bdlg_car_length.getValue());
				sdbObject.save(CARNOREGIST, "bdlg_car_length_id", bdlg_car_length.getValueId());
			}
		}).start();
	}

	/**
	 * Restores the form from the stored map; an empty map, as on first use for a user, leaves
	 * every widget at its default.
	 */
	private void getSaveData() {
		HashMap<String, String> hashMap = sdbObject.getWidgetValue(CARNOREGIST);
		if (hashMap.size() == 0)
			return;
		scpv_from_city.setSelectCityId(hashMap.get("scpv_from_city"));
		scpv_to_city.setSelectCityId(hashMap.get("scpv_to_city"));
		lsbtn_time.setValue(hashMap.get("lsbtn_time"));
		lsbtn_time.setValueId(hashMap.get("lsbtn_time_id"));
		edt_weight_min.setText(hashMap.get("edt_weight_min"));
		edt_weight_max.setText(hashMap.get("edt_weight_max"));
		edt_volumn_min.setText(hashMap.get("edt_volumn_min"));
		edt_volumn_max.setText(hashMap.get("edt_volumn_max"));
		bdlg_car_type.setValue(hashMap.get("bdlg_car_type"));
		bdlg_car_type.setValueId(hashMap.get("bdlg_car_type_id"));
		bdlg_car_length.setValue(hashMap.get("bdlg_car_length"));
		bdlg_car_length.setValueId(hashMap.get("bdlg_car_length_id"));
		// Expands the extra-filters panel when any of its fields had a stored value; 0 equals
		// View.VISIBLE, so setMore(0) shows it.
		if (!TextUtils.isEmpty(hashMap.get("edt_weight_min")) || !TextUtils.isEmpty(hashMap.get("edt_weight_max")) || !TextUtils.isEmpty(hashMap.get("edt_volumn_min")) || !TextUtils.isEmpty(hashMap.get("edt_volumn_max"))
				|| !TextUtils.isEmpty(hashMap.get("bdlg_car_type_id")) || !TextUtils.isEmpty(hashMap.get("bdlg_car_length_id")))
			setMore(0);
	}

	/**
	 * Sets pull labels for the header (start) and footer (end) loading layouts, hides the list
	 * until the first results, and wires the refresh callbacks.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.research_goods_pull_down));
		startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
		startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));
		ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.research_goods_pull_up));
		endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
		endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));
		lv_list.setVisibility(View.GONE);
		// Pull down passes false and reloads from the first page; pull up and the more listener
		// pass true and load the next page. All three refuse while is_get is set.
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (is_get)
					showToastShort(getString(R.string.research_goods_finding));
				else
					new GetDataTask().execute(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (is_get)
					showToastShort(getString(R.string.research_goods_finding));
				else
					new GetDataTask().execute(true);
			}

		});
		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {

			@Override
			public void onMoreListener() {
				if (is_get)
					showToastShort(getString(R.string.research_goods_finding));
				else
					new GetDataTask().execute(true);
			}

		});
		// The adapter is given arrays_from, the same list getData fills.
		goodsdapter = new GoodsListAdapter(this, arrays_from);
		lv_list.setAdapter(goodsdapter);
	}

	/**
	 * Builds the publish-time choices as single-entry maps of id to label: 1 today, 2 tomorrow, 3
	 * the day after, 5 within three days, 4 after three days. Display order differs from id order,
	 * as 5 comes before 4.
	 */
	private List<HashMap<String, String>> getDateTime() {
		List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> data1 = new HashMap<String, String>();
		data1.put("1", "今天");
		results.add(data1);
		HashMap<String, String> data2 = new HashMap<String, String>();
		data2.put("2", "明天");
		results.add(data2);
		HashMap<String, String> data3 = new HashMap<String, String>();
		data3.put("3", "后天");
		results.add(data3);
		HashMap<String, String> data4 = new HashMap<String, String>();
		data4.put("5", "三天内");
		results.add(data4);
		HashMap<String, String> data5 = new HashMap<String, String>();
		data5.put("4", "三天后");
		results.add(data5);
		return results;
	}

	private static final int DATA_BOARD_TYPE = 0;
	private static final int DATA_CAR_LENGHT = 1;

	/**
	 * Converts the cached car dictionary into single-entry maps of dict id, as text, to name.
	 * DATA_BOARD_TYPE reads VHC_BOARD and any other flag reads VHC_LENGTH; a missing dictionary or
	 * key yields an empty list.
	 */
	private List<HashMap<String, String>> getCarData(int flag) {
		List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
		Map<String, List<Dict>> data_carType = BaseInfoManager.getCarType(this);
		List<Dict> carType = new ArrayList<Dict>();
		String key = "";
		if (flag == DATA_BOARD_TYPE) {
			key = "VHC_BOARD";
		} else {
			key = "VHC_LENGTH";
		}
		if (data_carType != null)
			carType = data_carType.get(key);
		if (carType != null) {
			Iterator<Dict> iterator = carType.iterator();
			while (iterator.hasNext()) {
				Dict dict = iterator.next();
				HashMap<String, String> data = new HashMap<String, String>();
				data.put(dict.getId() + "", dict.getName());
				results.add(data);
			}
		}
		return results;
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped, as ClickUtils decides.
		if (ClickUtils.isFastClick())
			return;
		switch (v.getId()) {
		case R.id.iv_title_bar_cancel:
			// A hidden search-again button means the form is showing, so cancel closes the screen;
			// with results shown, it returns to the form instead.
			if (btn_title_bar_save.getVisibility() == View.GONE)
				iActManage.finishActivity(this);
			else
				setAgainReserch();
			break;
		case R.id.btn_research:
			check();
			break;
		case R.id.btn_title_bar_save:
			setAgainReserch();
			break;
		case R.id.tv_more:
			// Toggles the extra-filters panel between shown and hidden.
			if (ll_more.getVisibility() == View.VISIBLE)
				setMore(View.GONE);
			else
				setMore(View.VISIBLE);
			break;
		}
	}

	/**
	 * Any flag other than View.VISIBLE collapses the panel; the toggle label changes with it.
	 */
	private void setMore(int flag) {
		if (flag == View.VISIBLE) {
			tv_more.setText(getString(R.string.research_goods_select_beizhu_down));
			ll_more.setVisibility(View.VISIBLE);
		} else {
			tv_more.setText(getString(R.string.research_goods_select_beizhu_up));
			ll_more.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns to the form without clearing results or filters; the next search replaces the list
	 * because it requests page 0.
	 */
	private void setAgainReserch() {
		tv_title.setText(getString(R.string.research_goods_title));
		findViewById(R.id.ll_research_condition).setVisibility(View.VISIBLE);
		lv_list.setVisibility(View.GONE);
		btn_title_bar_save.setVisibility(View.GONE);
	}

	/**
	 * Validates before searching: a null or empty picker id becomes an empty string so research
	 * can leave it out. At least one city is needed, e.g. only a from city passes, and a time must
	 * be chosen. On success the form is saved and the first page requested.
	 */
	private void check() {
		if (TextUtils.isEmpty(scpv_from_city.getSelectId()))
			from_id = "";
		else
			from_id = scpv_from_city.getSelectId();
		if (TextUtils.isEmpty(scpv_to_city.getSelectId()))
			to_id = "";
		else
			to_id = scpv_to_city.getSelectId();
		if (TextUtils.isEmpty(from_id) && TextUtils.isEmpty(to_id)) {
			showToastLong(getString(R.string.research_goods_wrong_empty_city));
			return;
		}
		if (TextUtils.isEmpty(lsbtn_time.getValueId())) {
			showToastLong(getString(R.string.research_goods_wrong_empty_time));
			return;
		}

		// The dialog is hidden again by ConnectServer.onFinish, or by research when offline.
		popDialog.show(this, 1);
		saveData();
		research(0);
	}

	private boolean checkOrEmpty(EditText start, EditText end) {
		if (!TextUtils.isEmpty(start.getText()) && TextUtils.isEmpty(end.getText())) {
			if (start.getId() == edt_weight_min.getId())
				showToastLong(getString(R.string.research_goods_wrong_empty_weight));
			else
				showToastLong(getString(R.string.research_goods_wrong_empty_volume));
			return true;
		}
		if (TextUtils.isEmpty(start.getText()) && !TextUtils.isEmpty(end.getText())) {
			if (start.getId() == edt_weight_min.getId())
				showToastLong(getString(R.string.research_goods_wrong_empty_weight));
			else
				showToastLong(getString(R.string.research_goods_wrong_empty_volume));
			return true;
		}

		if (start.getText().toString().startsWith(".") || end.getText().toString().startsWith(".")) {
			if (start.getId() == edt_weight_min.getId())
				showToastLong(getString(R.string.research_goods_wrong_empty_weight));
			else
				showToastLong(getString(R.string.research_goods_wrong_empty_volume));
			return true;
		}

		double start_price = 0.0;
		double end_price = 0.0;
		if (!TextUtils.isEmpty(start.getText()))
			start_price = Double.parseDouble(start.getText().toString());
		if (!TextUtils.isEmpty(end.getText()))
			end_price = Double.parseDouble(end.getText().toString());
		if (start_price > 9999999.99 || end_price > 9999999.99) {
			if (start.getId() == edt_weight_min.getId())
				showToastLong(getString(R.string.research_goods_wrong_empty_weight));
			else
				showToastLong(getString(R.string.research_goods_wrong_empty_volume));
			return true;
		}
		if (start_price != 0.0 && end_price <= start_price) {
			showToastLong(getString(R.string.research_goods_wrong_max_min));
			return true;
		}
		return false;
	}

	/**
	 * Builds the query and sends it. maxId 0 means first page and omits id; otherwise id carries
	 * the last shown order's id as the cursor. Empty text fields and unset selectors are left out,
	 * while pubTime and vhcId are always sent.
	 */
	private void research(int maxId) {
		// Offline: hides the dialog and resets the refresh state and is_get through stopLoad, so
		// later pulls are accepted again.
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			popDialog.hide();
			stopLoad(false);
			showToastLong(getString(R.string.net_timeout_error));
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pubTime", lsbtn_time.getValueId());
		params.put("vhcId", vhcId);
		if (!TextUtils.isEmpty(from_id))
			params.put("from", from_id);
		if (!TextUtils.isEmpty(to_id))
			params.put("to", to_id);
		if (maxId != 0)
			params.put("id", maxId);
		if (!TextUtils.isEmpty(edt_weight_min.getText().toString()))
			params.put("min_weight", edt_weight_min.getText().toString());
		if (!TextUtils.isEmpty(edt_weight_max.getText().toString()))
			params.put("max_weight", edt_weight_max.getText().toString());
		if (!TextUtils.isEmpty(edt_volumn_min.getText().toString()))
			params.put("min_volumn", edt_volumn_min.getText().toString());
		if (!TextUtils.isEmpty(edt_volumn_max.getText().toString()))
			params.put("max_volumn", edt_volumn_max.getText().toString());
		if (!TextUtils.isEmpty(bdlg_car_type.getValueId()))
			params.put("board", bdlg_car_type.getValueId());
		if (!TextUtils.isEmpty(bdlg_car_length.getValueId()))
			params.put("length", bdlg_car_length.getValueId());

		ClientAPI.researchGoods(this, params, new ConnectServer(maxId));
	}

	/**
	 * Handles a search reply; id is the maxId of its request and tells a first page (0) from a
	 * later one.
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {

		int id;

		private ConnectServer(int id) {
			this.id = id;
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse baseResponse = new BaseResponse(response);
			if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
				List<PushOrder> data = baseResponse.getObjList(PushOrder.class);
				// Empty page: a first search shows no goods found (暂无货源) and leaves the form
				// visible; a later page shows no more (没有更多了).
				if (data == null || data.size() <= 0) {
					if (id == 0)
						showToastShort("暂无货源");
					else
						showToastShort("没有更多了");
					stopLoad(false);
					return;
				}
				// Switches to result mode with the results title and the search-again button,
				// which also changes the cancel action.
				tv_title.setText(getString(R.string.research_goods_result));
				btn_title_bar_save.setVisibility(View.VISIBLE);
				// Any nonzero value makes getData append, and id + 1 stays nonzero for a later
				// page.
				if (id == 0)
					getData(0, data);
				else
					getData(id + 1, data);
				stopLoad(true);
			} else {
				// A refused reply shows the server's description and still ends the refresh.
				showToastShort(baseResponse.getDescription());
				stopLoad(false);
			}
		}

		@Override
		public void onFailure(int error, String desc) {
			showToastLong(desc);
			stopLoad(false);
		}

	}

	/**
	 * Waits 500 ms off the UI thread, then starts the load on the UI thread; the Boolean parameter
	 * is true for loading more and is passed through unchanged.
	 */
	private class GetDataTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// Set here on the worker thread, not when the pull begins; stopLoad clears it.
			is_get = true;
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
			}
			return params[0];// 是否是上拉
		}

		@Override
		protected void onPostExecute(Boolean result) {
			getData(result);
		}
	}

	/**
	 * Replaces the list for maxId 0, else appends, and swaps the form for the list. The rows are
	 * redrawn only when stopLoad(true) notifies the adapter.
	 */
	private void getData(int maxId, List<PushOrder> orders) {
		if (maxId == 0)
			arrays_from.clear();
		arrays_from.addAll(orders);

		findViewById(R.id.ll_research_condition).setVisibility(View.GONE);
		lv_list.setVisibility(View.VISIBLE);
	}

	/**
	 * Picks the cursor: for loading more, the id of the last order in the adapter parsed as an
	 * int, e.g. a last id of "1057" sends id 1057. An empty list falls back to 0, a first-page
	 * request, and pull down always asks for page 0.
	 */
	private void getData(boolean isUp) {
		if (isUp)
			research(goodsdapter.getData() == null || goodsdapter.getData().size() == 0 ? 0 : Integer.parseInt(goodsdapter.getData().get(goodsdapter.getData().size() - 1).getId()));
		else
			research(0);
	}

	/**
	 * Ends any pull animation and clears is_get; the adapter is notified only when the list
	 * content changed.
	 */
	private void stopLoad(boolean data_change) {
		if (data_change)
			goodsdapter.notifyDataSetChanged();
		lv_list.onRefreshComplete();
		is_get = false;
	}

	/**
	 * Renders each PushOrder with a coloured dot, route, goods type, status, weight text and
	 * pickup time, and routes taps on the row.
	 */
	private class GoodsListAdapter extends GenericityMuAdapter<PushOrder> {

		/**
		 * Dot colours cycle by position, e.g. row 7 uses 7 % 5 = 2, the third drawable.
		 */
		private int[] imgIds = new int[] { R.drawable.point_0aa5f8, R.drawable.point_5ad173, R.drawable.point_6996ea, R.drawable.point_fb7e06, R.drawable.point_ffba15 };

		public GoodsListAdapter(Context c, List<PushOrder> data) {
			super(c, data);
		}

		@Override
		public View getListItemView(int position, View convertView, ViewGroup parent) {
			// A position past the data returns the given view unchanged.
			if (position >= mData.size())
				return convertView;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_order, null);
			}
			View iv_goods = ViewHolder.get(convertView, R.id.iv_goods);
			TextView tv_type = (TextView) ViewHolder.get(convertView, R.id.tv_type);
			TextView tv_from = (TextView) ViewHolder.get(convertView, R.id.tv_from);
			TextView tv_to = (TextView) ViewHolder.get(convertView, R.id.tv_to);
			TextView tv_status = (TextView) ViewHolder.get(convertView, R.id.tv_status);
			TextView tv_des = (TextView) ViewHolder.get(convertView, R.id.tv_des);
			TextView tv_time = (TextView) ViewHolder.get(convertView, R.id.tv_time);
			View line_bottom = ViewHolder.get(convertView, R.id.line_bottom);
			View line_bottom2 = ViewHolder.get(convertView, R.id.line_bottom2);
			// The last row uses the second bottom divider instead of the normal one.
			if (position == mData.size() - 1) {
				line_bottom.setVisibility(View.GONE);
				line_bottom2.setVisibility(View.VISIBLE);
			} else {
				line_bottom.setVisibility(View.VISIBLE);
				line_bottom2.setVisibility(View.GONE);
			}
			final PushOrder order = mData.get(position);
			iv_goods.setBackgroundResource(imgIds[position % imgIds.length]);
			tv_from.setText(order.getFromcity());
			tv_to.setText(order.getTocity());
			tv_type.setText(order.getGoostype());
			// Status above 1 shows deal done (已成交); otherwise an order whose transname is
			// SYSTE_RECO_VHC shows bidding (竞价), and the rest show the amount in yuan.
			if (order.getStatus() > 1)
				tv_status.setText("已成交");
			else if (order.getTransname().equals("SYSTE_RECO_VHC"))
				tv_status.setText("竞价");
			else
				tv_status.setText(order.getAmount() + "元");
			tv_des.setText(order.getWeightDes());
			tv_time.setText("提货时间：" + order.getDeli_time());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ClickUtils.isFastClick())
						return;
					// Orders with status above 1 open Order2Activity directly with orderfrom 4;
					// others first request the quote limit for this user and order.
					if (order.getStatus() > 1) {
						Bundle bundle = new Bundle();
						bundle.putString("orderid", order.getId());
						bundle.putInt("status", order.getStatus());
						bundle.putInt("orderfrom", 4);
						startActivity(Order2Activity.class, bundle);
						return;
					}
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("userId", use_id);
					params.put("orderId", order.getId());
					ClientAPI.getMaxMan(ResearchGoodsActivity.this, params, new GetEneableJump(order.getId()));
				}
			});
			return convertView;
		}

	}

	/**
	 * Handles the quote-limit reply for one order id, showing the progress dialog from start to
	 * finish of the request.
	 */
	private class GetEneableJump implements ClientAPIAbstract.MyHttpRequestCallback {
		String id = "";

		private GetEneableJump(String s) {
			this.id = s;
		}

		@Override
		public void onStart() {
			popDialog.show(ResearchGoodsActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse baseResponse = new BaseResponse(response);
			if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
				Permition permition = baseResponse.getObj(Permition.class);
				// A nonzero isDeny shows a toast with maxCount from the reply; OrderActivity is
				// then opened with status 0 and orderfrom 2.
				if (permition.getIsDeny() != 0)
					showToastLong("已达到最大报价人数" + permition.getMaxCount() + "个了,请稍候再操作或选择其它订单");
				Bundle bundle = new Bundle();
				bundle.putString("orderid", id);
				bundle.putInt("status", 0);
				bundle.putInt("orderfrom", 2);
				startActivity(OrderActivity.class, bundle);
			} else {
				// A failed flag or a code other than 200 shows the network timeout message, and
				// nothing opens.
				showToastLong(getString(R.string.net_timeout_error));
			}
		}

		@Override
		public void onFailure(int error, String desc) {
			showToastLong(desc);
		}

	}

	/**
	 * Reply shape for the quote-limit check, read by GetEneableJump: a nonzero isDeny triggers the
	 * limit toast that quotes maxCount.
	 */
	private class Permition {
		private int isDeny;
		private int maxCount;

		public int getIsDeny() {
			return isDeny;
		}

		public void setIsDeny(int isDeny) {
			this.isDeny = isDeny;
		}

		public int getMaxCount() {
			return maxCount;
		}

		public void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
		}
	}
}
