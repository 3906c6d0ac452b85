/*
 * Order search screen: the user fills in route, pickup-date, weight, volume and vehicle
 * conditions, then the matching orders are shown in a pull-to-refresh list that replaces the form.
 * A search first validates the form in check, saves every field in the background under a per-user
 * key, and calls research(0). ConnectServer then writes the results into arrays_from, the list
 * that GoodsListAdapter displays. Pulling down reloads from page 0, and pulling up or tapping more
 * uses the last loaded order id as the cursor. The is_get flag blocks a second load until stopLoad
 * clears it, and initData restores the saved form before the user edits it.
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
import com.brimerio.ghy.vhc.common.http.request.LateOrderRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.common.widget.ButtonDialog;
import com.brimerio.ghy.vhc.common.widget.DateSelectButton;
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
import com.brimerio.ghy.vhc.entity.LateOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description 订单搜索界面
 */
public class ResearchOrderActivity extends BaseActivity {
	private TextView tv_more, tv_title;
	private LinearLayout ll_more;
	private LayoutSelectButton lsbtn_time;
	private DateSelectButton lsbtn_date;
	private SearchPopView scpv_from_city, scpv_to_city;
	private GoodsListAdapter goodsdapter;
	/**
	 * The same list instance is handed to GoodsListAdapter, so getData mutates what the adapter
	 * shows and stopLoad only has to notify it.
	 */
	private ArrayList<LateOrder> arrays_from = new ArrayList<LateOrder>();
	private PullToRefreshListView lv_list;
	private EditText edt_weight_min, edt_weight_max, edt_volumn_min, edt_volumn_max;
	private ButtonDialog bdlg_car_type, bdlg_car_length;
	private Button btn_title_bar_save;
	private TextView tv_title_bar_title;
	private SavaFillMsgDao sdbObject;
	/**
	 * Captured once in check and reused by every later research call, so paging keeps the cities
	 * of the last search even if the form has changed since.
	 */
	private String from_id, to_id;
	/**
	 * Set in GetDataTask when a refresh starts and cleared in stopLoad; while true, refresh
	 * gestures only show a "finding" toast.
	 */
	private boolean is_get;
	private KVActivitys kvAct;
	/**
	 * Stays 0 when no user is logged in, and 0 is then sent as userId and appended to the storage
	 * key.
	 */
	private int use_id = 0;
	private int vhcId = 0;
	/**
	 * Base of the storage key; initData appends the user id, e.g. user 42 gives "research_good42",
	 * so each user gets a separate saved form.
	 */
	private String CARNOREGIST = "research_good";

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_research_goods);
	}

	@Override
	public void initUI() {
		lsbtn_time = (LayoutSelectButton) findViewById(R.id.lsbtn_time);
		lsbtn_date = (DateSelectButton) findViewById(R.id.lsbtn_date);
		scpv_from_city = (SearchPopView) findViewById(R.id.scpv_from_city);
		scpv_to_city = (SearchPopView) findViewById(R.id.scpv_to_city);
		bdlg_car_type = (ButtonDialog) findViewById(R.id.bdlg_car_type);
		bdlg_car_length = (ButtonDialog) findViewById(R.id.bdlg_car_length);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText(getString(R.string.research_order_title));
		btn_title_bar_save = (Button) findViewById(R.id.btn_title_bar_save);
		tv_more = (TextView) findViewById(R.id.tv_more);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.research_order_title));
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		edt_weight_min = (EditText) findViewById(R.id.edt_weight_min);
		edt_weight_max = (EditText) findViewById(R.id.edt_weight_max);
		edt_volumn_min = (EditText) findViewById(R.id.edt_volumn_min);
		edt_volumn_max = (EditText) findViewById(R.id.edt_volumn_max);
		bdlg_car_type.setTitle(getString(R.string.register_carmsg_empty_boardtype));
		bdlg_car_length.setTitle(getString(R.string.register_carmsg_empty_carlength));
		findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
		btn_title_bar_save.setText("重新搜索");
		btn_title_bar_save.setOnClickListener(this);
		findViewById(R.id.btn_research).setOnClickListener(this);
		tv_more.setOnClickListener(this);
		btn_title_bar_save.setVisibility(View.GONE);
	}

	/**
	 * Taken from the intent extra "status" (default 1); it is sent with each search and decides
	 * which detail screen a tapped row opens.
	 */
	private int status = 1;

	@Override
	public void initData() {
		if (null != myuser) {
			use_id = myuser.getUserInfo().getUserId();
			vhcId = myuser.getUserInfo().getVhcId();
		}
		status = getIntent().getIntExtra("status", 1);
		// Must run before getSaveData below, which reads the saved form with this full key.
		CARNOREGIST = CARNOREGIST + use_id;
		initIndicator();
		// The time option list is still filled and saved, but only the date-range button is
		// visible and used by the search.
		lsbtn_time.setData(getDateTime());
		lsbtn_time.setVisibility(View.GONE);
		lsbtn_date.setVisibility(View.VISIBLE);
		bdlg_car_type.setData(getCarData(DATA_BOARD_TYPE));
		bdlg_car_length.setData(getCarData(DATA_CAR_LENGHT), "米");
		kvAct = new KVActivitys(this);
		// getSaveData on the next line needs this DAO.
		sdbObject = new SavaFillMsgDao(mApplication);
		getSaveData();
	}

	/**
	 * 保存填写数据
	 */
	private void saveData() {
		// Widget values are read inside the worker thread, so they reflect the form at the moment
		// the thread runs; each key matches one read back in getSaveData.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sdbObject.save(CARNOREGIST, "scpv_from_city", scpv_from_city.getSelectId());
				sdbObject.save(CARNOREGIST, "scpv_to_city", scpv_to_city.getSelectId());
				sdbObject.save(CARNOREGIST, "lsbtn_time", lsbtn_time.getValue());
				sdbObject.save(CARNOREGIST, "lsbtn_time_id", lsbtn_time.getValueId());
				sdbObject.save(CARNOREGIST, "lsbtn_date_start", lsbtn_date.getStr_date_start());
				sdbObject.save(CARNOREGIST, "lsbtn_date_end", lsbtn_date.getStr_date_end());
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
	 * 获取保存的填写数据
	 */
	private void getSaveData() {
		HashMap<String, String> maps = sdbObject.getWidgetValue(CARNOREGIST);
		// An empty map means nothing was saved for this user, and the widgets keep their defaults.
		if (maps.size() == 0) {

		} else {
			scpv_from_city.setSelectCityId(maps.get("scpv_from_city"));
			scpv_to_city.setSelectCityId(maps.get("scpv_to_city"));
			lsbtn_time.setValue(maps.get("lsbtn_time"));
			lsbtn_time.setValueId(maps.get("lsbtn_time_id"));
			lsbtn_date.setStr_date_start(maps.get("lsbtn_date_start"));
			lsbtn_date.setStr_date_end(maps.get("lsbtn_date_end"));
			edt_weight_min.setText(maps.get("edt_weight_min"));
			edt_weight_max.setText(maps.get("edt_weight_max"));
			edt_volumn_min.setText(maps.get("edt_volumn_min"));
			edt_volumn_max.setText(maps.get("edt_volumn_max"));
			bdlg_car_type.setValue(maps.get("bdlg_car_type"));
			bdlg_car_type.setValueId(maps.get("bdlg_car_type_id"));
			bdlg_car_length.setValue(maps.get("bdlg_car_length"));
			bdlg_car_length.setValueId(maps.get("bdlg_car_length_id"));
			// Opens the extra-conditions panel when any weight, volume, car type id or car length
			// id was saved non-empty, e.g. only a minimum weight of "5" is enough to show it.
			if (!(TextUtils.isEmpty(maps.get("edt_weight_min")) && TextUtils.isEmpty(maps.get("edt_weight_max")) && TextUtils
					.isEmpty(maps.get("edt_volumn_min")) && TextUtils.isEmpty(maps.get("edt_volumn_max"))
					&& TextUtils.isEmpty(maps.get("bdlg_car_type_id")) && TextUtils.isEmpty(maps
					.get("bdlg_car_length_id")))) {
				setMore(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置列表刷新提示及监听
	 */
	private void initIndicator() {
		// (true, false) selects the header labels for pull-down, and (false, true) below selects
		// the footer labels for pull-up.
		ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.research_goods_pull_down));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.research_goods_pull_up));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));// 上拉达到一定距离时，显示的提示
		// Hidden until getData receives the first results, and the condition form stays in front
		// until then.
		lv_list.setVisibility(View.GONE);
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
				if (is_get) {
					ResearchOrderActivity.this.showToastShort(getString(R.string.research_goods_finding));
				} else {
					// false reloads from page 0 and clears the list; true below loads the page
					// after the last loaded order.
					new GetDataTask().execute(false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (is_get) {
					ResearchOrderActivity.this.showToastShort(getString(R.string.research_goods_finding));
				} else {
					new GetDataTask().execute(true);
				}
			}
		});
		// The "more" trigger follows the same path as a pull-up.
		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
			@Override
			public void onMoreListener() {
				if (is_get) {
					ResearchOrderActivity.this.showToastShort(getString(R.string.research_goods_finding));
				} else {
					new GetDataTask().execute(true);
				}
			}
		});
		goodsdapter = new GoodsListAdapter(this, arrays_from);
		lv_list.setAdapter(goodsdapter);
	}

	/**
	 * 获取出发时间
	 */
	private List<HashMap<String, String>> getDateTime() {
		List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("1", "今天");
		datas.add(map);
		map = new HashMap<String, String>();
		map.put("2", "明天");
		datas.add(map);
		map = new HashMap<String, String>();
		map.put("3", "后天");
		datas.add(map);
		map = new HashMap<String, String>();
		map.put("5", "三天内");
		datas.add(map);
		map = new HashMap<String, String>();
		map.put("4", "三天后");
		datas.add(map);
		return datas;
	}

	/**
	 * Selects which dictionary key getCarData reads.
	 */
	private final int DATA_BOARD_TYPE = 0, DATA_CAR_LENGHT = 1;

	/**
	 * 获取车辆数据
	 * 
	 * @param type
	 *            DATA_BOARD_TYPE or DATA_CAR_LENGHT
	 */
	private List<HashMap<String, String>> getCarData(int type) {
		List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
		Map<String, List<Dict>> maps = BaseInfoManager.getCarType(this);
		List<Dict> data_to_array = new ArrayList<Dict>();
		String type_key = type == DATA_BOARD_TYPE ? "VHC_BOARD" : "VHC_LENGTH";
		if (null != maps) {
			data_to_array = maps.get(type_key);
		}
		if (null != data_to_array) {
			for (Dict dict : data_to_array) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(dict.getId() + "", dict.getName());
				datas.add(map);
			}
		}
		return datas;
	}

	/**
	 * id 0 means a first page and replaces the list, and any other id appends to it; either way
	 * the condition form is hidden and the list shown.
	 */
	private void getData(int id, List<LateOrder> get_datas) {
		if (id == 0) {
			arrays_from.clear();
		}
		arrays_from.addAll(get_datas);
		findViewById(R.id.ll_research_condition).setVisibility(View.GONE);
		lv_list.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Repeated taps within ClickUtils' interval are dropped for every button.
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_title_bar_cancel:

			// The re-search button is visible only while results are shown, so back closes the
			// screen from the form but returns to the form from the results.
			if (btn_title_bar_save.getVisibility() == View.GONE) {
				iActManage.finishActivity(ResearchOrderActivity.this);
			} else {
				setAgainReserch();
			}
			break;
		case R.id.tv_more:
			if (ll_more.getVisibility() == View.VISIBLE) {
				setMore(View.GONE);
			} else {
				setMore(View.VISIBLE);
			}
			break;
		case R.id.btn_research:
			check();
			break;
		case R.id.btn_title_bar_save:
			setAgainReserch();
			break;
		default:
			break;
		}
	}

	private void setMore(int visible) {
		if (visible == View.VISIBLE) {
			tv_more.setText(getString(R.string.research_goods_select_beizhu_down));
			ll_more.setVisibility(View.VISIBLE);
		} else {
			tv_more.setText(getString(R.string.research_goods_select_beizhu_up));
			ll_more.setVisibility(View.GONE);
		}
	}

	/**
	 * Only switches the views back; arrays_from keeps the old results until the next first-page
	 * response replaces them.
	 */
	private void setAgainReserch() {
		tv_title.setText(getString(R.string.research_order_title));
		findViewById(R.id.ll_research_condition).setVisibility(View.VISIBLE);
		lv_list.setVisibility(View.GONE);
		btn_title_bar_save.setVisibility(View.GONE);
	}

	/**
	 * 填写信息提交检测
	 */
	private void check() {
		// Null selections become "" so the checks below and research treat null and empty alike.
		from_id = TextUtils.isEmpty(scpv_from_city.getSelectId()) ? "" : scpv_from_city
				.getSelectId();
		to_id = TextUtils.isEmpty(scpv_to_city.getSelectId()) ? "" : scpv_to_city.getSelectId();

		// At least one of the two cities is required, and either one alone is allowed.
		if (TextUtils.isEmpty(from_id) && TextUtils.isEmpty(to_id)) {
			showToastLong(getString(R.string.research_goods_wrong_empty_city));
			return;
		}
		// Checked only when both dates are set; a start after the end is rejected, a same-day
		// range passes, and an unparsable date aborts with a toast.
		if (!TextUtils.isEmpty(lsbtn_date.getStr_date_start())
				&& !TextUtils.isEmpty(lsbtn_date.getStr_date_end())) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d1 = sdf.parse(lsbtn_date.getStr_date_start());
				Date d2 = sdf.parse(lsbtn_date.getStr_date_end());
				if (d1.getTime() > d2.getTime()) {
					showToastLong(getString(R.string.research_goods_wrong_empty_time2));
					return;
				}
			} catch (Exception e) {
				showToastLong("请正确选择提货时间");
				return;
			}

		}
		// The loading dialog is shown here, and ConnectServer.onFinish or the no-network branch in
		// research hides it.
		popDialog.show(this, 1);
		saveData();
		research(0);
	}

	/**
	 * page is 0 for a new search or the id of the last loaded order when paging; from and to are
	 * sent only when non-empty, so a blank city leaves that side open.
	 */
	private void research(int page) {
		// Without a network stopLoad(false) still runs, so the refresh animation ends and is_get
		// is cleared before returning.
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			popDialog.hide();
			stopLoad(false);
			showToastLong(getString(R.string.net_timeout_error));
			return;
		}
		LateOrderRequest request = new LateOrderRequest(use_id + "", 10);
		Map<String, Object> map = request.getMap();
		Map<String, String> timemap = getSearchTime(lsbtn_date);
		map.put("pubTime", timemap.get("sTime"));
		map.put("pubTimeEnd", timemap.get("eTime"));
		map.put("userId", use_id);
		map.put("status", status);
		request.putId(String.valueOf(page));
		if (!TextUtils.isEmpty(from_id)) {
			map.put("from", from_id);
		}
		if (!TextUtils.isEmpty(to_id)) {
			map.put("to", to_id);
		}
		// The callback keeps page so the response knows whether to replace or append.
		ClientAPI.requestAPIServer(this, map, new ConnectServer(page));
	}

	/**
	 * 搜索时间点
	 * 
	 * @param lsbtn_date
	 *            日期选择按钮
	 */
	private Map<String, String> getSearchTime(DateSelectButton lsbtn_date) {
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(lsbtn_date.getStr_date_start())) {
			map.put("sTime", lsbtn_date.getStr_date_start() + " 00:00:00");
		} else {
			map.put("sTime", "");
		}
		if (!TextUtils.isEmpty(lsbtn_date.getStr_date_end())) {
			map.put("eTime", lsbtn_date.getStr_date_end() + " 23:59:59");
		} else {
			map.put("eTime", "");
		}

		return map;
	}

	/**
	 * Handles one search response; id is the page cursor passed to research.
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		int id = 0;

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
		public void onSuccess(String content) {
			BaseResponse br = new BaseResponse(content);
			// Results count only when both the flag is set and the code is 200; any other response
			// shows its description and leaves the list unchanged.
			if (br.getFlag() && br.getCode() == 200) {
				@SuppressWarnings("unchecked")
				List<LateOrder> objArray = (List<LateOrder>) br.getObjList(LateOrder.class);
				if (objArray != null && objArray.size() > 0) {
					// Showing the re-search button also switches the back button to return to the
					// form.
					tv_title.setText(getString(R.string.research_goods_result));
					btn_title_bar_save.setVisibility(View.VISIBLE);
					// A non-zero cursor becomes id + 1 before getData, which only checks for zero,
					// so it appends.
					if (id == 0) {
						getData(0, objArray);
					} else {
						getData(id + 1, objArray);
					}
					stopLoad(true);
				} else {
					// An empty first page shows "no data" and a later empty page shows "no more",
					// without clearing what is already listed.
					if (id == 0) {
						showToastShort("暂无数据");
					} else {
						showToastShort("没有更多了");
					}
					stopLoad(false);
				}
			} else {
				showToastShort(br.getDescription());
				stopLoad(false);
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			// The error text is shown as received, and stopLoad lets the user retry the pull.
			showToastLong(strMsg);
			stopLoad(false);
		}
	}

	/**
	 * mData is arrays_from, so rows always follow the activity's result list.
	 */
	private class GoodsListAdapter extends GenericityMuAdapter<LateOrder> {
		private int[] imgIds = { R.drawable.point_0aa5f8,
				R.drawable.point_5ad173,
				R.drawable.point_6996ea,
				R.drawable.point_fb7e06,
				R.drawable.point_ffba15
				};

		public GoodsListAdapter(Context context, List<LateOrder> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(int position, View convertView, ViewGroup parent) {
			// A position beyond the data returns the given view unchanged instead of indexing past
			// the list.
			if (position >= mData.size()) {
				return convertView;
			}
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_order, null);
			}
			final TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
			TextView tv_from = ViewHolder.get(convertView, R.id.tv_from);
			TextView tv_to = ViewHolder.get(convertView, R.id.tv_to);
			TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
			TextView tv_des = ViewHolder.get(convertView, R.id.tv_des);
			TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
			TextView order_no = ViewHolder.get(convertView, R.id.tv_order_no);
			TextView order_location = ViewHolder.get(convertView, R.id.order_location);
			final LateOrder order = mData.get(position);
			tv_from.setText(order.getFromcity());
			tv_to.setText(order.getTocity());
			tv_type.setText(order.getGoostype());
			order_location.setText(order.getMileage());
			order_no.setText(order.getNo());
			tv_time.setText("提货时间：" + order.getDeli_time());
			tv_des.setText(order.getWeightDes());
			// Set again on each bind so the listener captures this row's order rather than the one
			// a recycled view last showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickUtils.isFastClick()) {
						return;
					}
					// Search status 1 or 2 opens OrderTranActivity with the whole order; any other
					// status opens Order2Activity with the order id, the order's own status and
					// orderfrom 3.
					if (status == 1 || status == 2) {
						Bundle bundle = new Bundle();
						bundle.putSerializable(LateOrder.class.getSimpleName(), order);
						startActivity(OrderTranActivity.class, bundle);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("orderid", order.getId());
						bundle.putInt("status", order.getStatus());
						bundle.putInt("orderfrom", 3);
						startActivity(Order2Activity.class, bundle);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Waits 500 ms off the UI thread, then calls getData(boolean) on the UI thread with the flag
	 * it was given (true for more, false for reload).
	 */
	private class GetDataTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// Set at the start of the wait, so gestures during the delay and the request only show
			// a toast.
			is_get = true;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean bool) {
			getData(bool);
		}
	}

	/**
	 * For more, the last loaded order's id is parsed as the cursor, e.g. a last id "57" gives
	 * research(57) and appends; with no data loaded, more falls back to 0 and acts as a reload.
	 */
	private void getData(boolean isMore) {
		int goodsId = 0;
		if (isMore) {
			if (goodsdapter.getData() == null || goodsdapter.getData().size() == 0) {

			} else {
				goodsId = Integer
						.parseInt(goodsdapter.getData().get(goodsdapter.getData().size() - 1)
								.getId());
			}
			research(goodsId);
		} else {
			research(goodsId);
		}
	}

	/**
	 * Called on every outcome of a load; only a successful non-empty page passes true to redraw
	 * the list, and is_get is always cleared so the next gesture can load.
	 */
	private void stopLoad(boolean notifyDataSetChanged) {
		if (notifyDataSetChanged) {
			goodsdapter.notifyDataSetChanged();
		}
		lv_list.onRefreshComplete();
		is_get = false;
	}

	/**
	 * 报价权限类
	 */
	private class Permition {
		private int isDeny; // 非0为已到上限
		private int maxCount; // 最大报价人数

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

	/**
	 * Shows the loading dialog while the permission request runs; on a successful response it
	 * warns when the quote limit is reached and then opens OrderActivity with this order id,
	 * status 0 and orderfrom 2, and on any other response it shows the timeout message.
	 */
	private class GetEneableJump implements ClientAPIAbstract.MyHttpRequestCallback {
		String id = "";

		private GetEneableJump(String id) {
			this.id = id;
		}

		@Override
		public void onStart() {
			popDialog.show(ResearchOrderActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String content) {
			BaseResponse br = new BaseResponse(content);
			if (br.getFlag() && br.getCode() == 200) {
				Permition permition = br.getObj(Permition.class);
				if (permition.getIsDeny() != 0) {// 已达到上限
					showToastLong("已达到最大报价人数" + permition.getMaxCount() + "个了,请稍候再操作或选择其它订单");
				}
				Bundle bundle = new Bundle();
				bundle.putString("orderid", id);
				bundle.putInt("status", 0);
				bundle.putInt("orderfrom", 2);
				startActivity(OrderActivity.class, bundle);
			} else {
				showToastLong(getString(R.string.net_timeout_error));
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			showToastLong(strMsg);
		}
	}
}
