/*
 * Drives a goods search screen for a vehicle user. The user fills in filters (from/to city,
 * publish time, optional weight and volume ranges, board type, length), and check validates them.
 * It then saves the filters per user on a background thread and calls research, which posts them
 * to the server through ClientAPI. ConnectServer turns the reply into rows for GoodsListAdapter
 * and swaps the condition panel for a pull-to-refresh list, whose pulls page through results via
 * GetDataTask. The shared is_get flag blocks overlapping refreshes and is cleared only in
 * stopLoad. Tapping a row either opens a detail screen directly or first asks the server about
 * quoting capacity through GetEneableJump.
 */
package cn.wl01.car.module.order;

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

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.common.widget.ButtonDialog;
import cn.wl01.car.common.widget.LayoutSelectButton;
import cn.wl01.car.common.widget.SearchPopView;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.db.dao.SavaFillMsgDao;
import cn.wl01.car.db.sharedpreferences.KVActivitys;
import cn.wl01.car.engine.BaseInfoManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.Dict;
import cn.wl01.car.entity.PushOrder;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResearchGoodsActivity extends BaseActivity {

	private LayoutSelectButton lsbtn_time;
	private SearchPopView scpv_from_city;
	private SearchPopView scpv_to_city;

	private ButtonDialog bdlg_car_type;
	private ButtonDialog bdlg_car_length;

	private Button btn_research_again;
	private TextView tv_more;
	private LinearLayout ll_more;
	private TextView tv_title;

	private PullToRefreshListView lv_list;
	private GoodsListAdapter goodsdapter;
	/**
	 * Backing list shared with goodsdapter; getData(int, List) mutates it in place and
	 * stopLoad(true) tells the adapter to redraw.
	 */
	private ArrayList<PushOrder> arrays_from = new ArrayList<>();
	private EditText edt_weight_min;
	private EditText edt_weight_max;
	private EditText edt_volumn_min;
	private EditText edt_volumn_max;
	// 被保存的数据
	private SavaFillMsgDao sdbObject;

	/**
	 * Stays 0 when no user is logged in, so saved filters then go under the key "research_good0".
	 */
	private int use_id = 0;
	private int vhcId = 0;
	/**
	 * Set to true by GetDataTask and back to false only in stopLoad, so every request path must
	 * end in stopLoad or further pulls are refused with a toast.
	 */
	private boolean is_get;// 数据还未全部获取

	private String from_id;
	private String to_id;
	private KVActivitys kvAct;

	/**
	 * initData appends use_id once; calling initData again would append the id a second time and
	 * break the key used by saveData and getSaveData.
	 */
	private String CARNOREGIST = "research_good";// 保存数据的键前缀，后接用户id

	/**
	 * Shape of the object returned by the getMaxMan request, filled by BaseResponse.getObj in
	 * GetEneableJump.onSuccess.
	 */
	private class Permition {
		private int isDeny;// 是否允许,0表示允许，非0表示不允许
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

	/**
	 * Passed to getCarData to pick the dictionary list: DATA_BOARD_TYPE reads "VHC_BOARD",
	 * anything else reads "VHC_LENGTH".
	 */
	private final int DATA_BOARD_TYPE = 0;
	private final int DATA_CAR_LENGHT = 1;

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
		btn_research_again = (Button) findViewById(R.id.btn_research_again);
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

		findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);
		btn_research_again.setOnClickListener(this);
		findViewById(R.id.btn_research).setOnClickListener(this);
		tv_more.setOnClickListener(this);

		// Hidden until a search returns rows; onClick uses its visibility to tell whether the
		// condition panel or the result list is showing.
		btn_research_again.setVisibility(View.GONE);
	}

	@Override
	public void initData() {

		if(myuser != null) {
			// 用户id，用于区分保存的数据
			use_id = myuser.getUserInfo().getUserId();
			// 额外用于查询
			vhcId = myuser.getUserInfo().getVhcId();
		}
		// Must run before getSaveData below and before any saveData, since both use this per-user
		// key.
		CARNOREGIST = CARNOREGIST + use_id;

		// Binds the adapter to arrays_from and hides the list, so the condition panel is what
		// shows first.
		initIndicator();

		lsbtn_time.setData(getDateTime());

		bdlg_car_type.setData(getCarData(DATA_BOARD_TYPE));
		bdlg_car_length.setData(getCarData(DATA_CAR_LENGHT), "米");
		kvAct = new KVActivitys(this);
		// getSaveData needs sdbObject, so the DAO is created before the restore call.
		sdbObject = new SavaFillMsgDao(mApplication);

		getSaveData();
	}

	/**
	 * Writes each filter under the per-user key with a field name; getSaveData reads back the same
	 * names, so renaming one here requires the same change there.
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
	 * Restores the last saved filters into the widgets; an empty map, as on the first visit,
	 * leaves the defaults untouched.
	 */
	private void getSaveData() {

		HashMap<String, String> map = sdbObject.getWidgetValue(CARNOREGIST);
		if (map.size() != 0) {
			scpv_from_city.setSelectCityId(map.get("scpv_from_city"));
			scpv_to_city.setSelectCityId(map.get("scpv_to_city"));

			lsbtn_time.setValue(map.get("lsbtn_time"));
			lsbtn_time.setValueId(map.get("lsbtn_time_id"));

			edt_weight_min.setText(map.get("edt_weight_min"));
			edt_weight_max.setText(map.get("edt_weight_max"));
			edt_volumn_min.setText(map.get("edt_volumn_min"));
			edt_volumn_max.setText(map.get("edt_volumn_max"));

			bdlg_car_type.setValue(map.get("bdlg_car_type"));
			bdlg_car_type.setValueId(map.get("bdlg_car_type_id"));

			bdlg_car_length.setValue(map.get("bdlg_car_length"));
			bdlg_car_length.setValueId(map.get("bdlg_car_length_id"));

			// If any of the optional filters in the collapsible panel has a saved value, the panel
			// is opened so the user can see filters that still apply to the search.
			if ((!TextUtils.isEmpty(map.get("edt_weight_min"))) || (!TextUtils.isEmpty(map.get("edt_weight_max")))
					|| (!TextUtils.isEmpty(map.get("edt_volumn_min")))
					|| (!TextUtils.isEmpty(map.get("edt_volumn_max")))
					|| (!TextUtils.isEmpty(map.get("bdlg_car_type_id")))
					|| (!TextUtils.isEmpty(map.get("bdlg_car_length_id")))) {
				setMore(View.VISIBLE);
			}
		}
	}

	/**
	 * Configures the header and footer labels of the pull-to-refresh list and routes pull-down,
	 * pull-up and the extra "more" callback into GetDataTask. Pull-down passes false (reload the
	 * first page) and the other two pass true (load the next page).
	 */
	private void initIndicator() {

		/**
		 * 设置刷新表头
		 */
		ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.research_goods_pull_down));// 下拉刷新
		startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 正在刷新
		startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));// 释放开始刷新

		/**
		 * 设置刷新表尾
		 */
		ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.research_goods_pull_up));// 上拉刷新
		endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));// 正在刷新
		endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));// 释放加载更多

		lv_list.setVisibility(View.GONE);

		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refuses a new pull while a request is running, so two GetDataTasks never page
				// from the same last id.
				if (is_get) {
					showToastShort(getString(R.string.research_goods_finding));
					return;
				}
				new GetDataTask().execute(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (is_get) {
					showToastShort(getString(R.string.research_goods_finding));
					return;
				}
				new GetDataTask().execute(true);
			}
		});

		lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {

			@Override
			public void onMoreListener() {
				if (is_get) {
					showToastShort(getString(R.string.research_goods_finding));
					return;
				}
				new GetDataTask().execute(true);
			}
		});

		goodsdapter = new GoodsListAdapter(this, arrays_from);
		lv_list.setAdapter(goodsdapter);
	}

	/**
	 * Builds the publish-time choices as single-entry maps of id to label. The id becomes pubTime
	 * through lsbtn_time.getValueId(). The list order is the display order, so ids "5" and "4"
	 * appear out of numeric order on purpose of layout only as listed here.
	 */
	private List<HashMap<String, String>> getDateTime() {

		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("1", "今天");
		list.add(temp);
		HashMap<String, String> temp1 = new HashMap<String, String>();
		temp1.put("2", "明天");
		list.add(temp1);
		HashMap<String, String> temp2 = new HashMap<String, String>();
		temp2.put("3", "后天");
		list.add(temp2);
		HashMap<String, String> temp3 = new HashMap<String, String>();
		temp3.put("5", "三天内");
		list.add(temp3);
		HashMap<String, String> temp4 = new HashMap<String, String>();
		temp4.put("4", "三天后");
		list.add(temp4);
		return list;
	}

	/**
	 * Converts the cached dictionary into single-entry maps of id to name for a ButtonDialog, for
	 * example a Dict with id 3 and name "x" becomes {"3"="x"}. It returns an empty list when the
	 * dictionary cache or the requested key is missing.
	 */
	private List<HashMap<String, String>> getCarData(int type) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Map<String, List<Dict>> dictMap = BaseInfoManager.getCarType(this);
		List<Dict> listd = new ArrayList<Dict>();

		String car_type;
		if (type == DATA_BOARD_TYPE) {
			car_type = "VHC_BOARD";
		} else {
			car_type = "VHC_LENGTH";
		}

		if (dictMap != null)
			listd = dictMap.get(car_type);
		if (listd != null) {
			for (Dict dict : listd) {
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put(dict.getId() + "", dict.getName());
				list.add(temp);
			}
		}
		return list;
	}

	/**
	 * An index of 0 means a fresh search and replaces the rows; any other index appends, which is
	 * how paging grows the list.
	 */
	private void getData(int index, List<PushOrder> list) {

		if (index == 0)
			arrays_from.clear();
		arrays_from.addAll(list);
		// Showing results hides the condition panel; setAgainReserch reverses both visibility
		// changes.
		findViewById(R.id.ll_research_condition).setVisibility(View.GONE);
		lv_list.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_research:
			check();
			break;
		// The back button closes the screen only from the condition panel; from the result list it
		// returns to the filters instead.
		case R.id.tv_title_bar_cancel:
			if (btn_research_again.getVisibility() == View.GONE)
				iActManage.finishActivity(this);
			else
				setAgainReserch();
			break;
		case R.id.btn_research_again:
			setAgainReserch();
			break;
		case R.id.tv_more:
			if (ll_more.getVisibility() == View.VISIBLE) {
				setMore(View.GONE);
			} else {
				setMore(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	private void setMore(int visibility) {

		if (visibility == View.VISIBLE) {
			tv_more.setText(getString(R.string.research_goods_select_beizhu_down));
			ll_more.setVisibility(View.VISIBLE);
		} else {
			tv_more.setText(getString(R.string.research_goods_select_beizhu_up));
			ll_more.setVisibility(View.GONE);
		}
	}

	private void setAgainReserch() {
		tv_title.setText(getString(R.string.research_goods_title));
		findViewById(R.id.ll_research_condition).setVisibility(View.VISIBLE);
		lv_list.setVisibility(View.GONE);
		btn_research_again.setVisibility(View.GONE);
	}

	/**
	 * At least one of the two cities is required, and the publish time is required. Empty
	 * selections are normalised to "" so research can leave those keys out.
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
		} else if (TextUtils.isEmpty(lsbtn_time.getValueId())) {
			showToastLong(getString(R.string.research_goods_wrong_empty_time));
			return;
		}

		// The progress dialog shown here is hidden by ConnectServer.onFinish, or by research
		// itself when there is no network.
		popDialog.show(this, 1);
		saveData();

		research(0);
	}

	/**
	 * Returns true and shows a toast when a min/max pair is invalid, otherwise false. The weight
	 * or volume message is chosen by whether edt1 is edt_weight_min. A pair fails if only one side
	 * is filled, if either side starts with ".", or if either side exceeds 9999999.99. For example
	 * min "5" and max "3" gives temp1 5 and temp2 3, and 3 <= 5 fails with the max/min message.
	 */
	private boolean checkOrEmpty(EditText edt1, EditText edt2) {

		double temp1 = 0;
		double temp2 = 0;

		if (!TextUtils.isEmpty(edt1.getText()) && TextUtils.isEmpty(edt2.getText())) {
			if (edt1.getId() == edt_weight_min.getId()) {
				showToastLong(getString(R.string.research_goods_wrong_empty_weight));
				return true;
			} else {
				showToastLong(getString(R.string.research_goods_wrong_empty_volume));
				return true;
			}
		} else if (TextUtils.isEmpty(edt1.getText()) && !TextUtils.isEmpty(edt2.getText())) {
			if (edt1.getId() == edt_weight_min.getId()) {
				showToastLong(getString(R.string.research_goods_wrong_empty_weight));
				return true;
			} else {
				showToastLong(getString(R.string.research_goods_wrong_empty_volume));
				return true;
			}
		} else if (edt1.getText().toString().startsWith(".") || edt2.getText().toString().startsWith(".")) {

			if (edt1.getId() == edt_weight_min.getId()) {
				showToastLong(getString(R.string.research_goods_wrong_empty_weight));
				return true;
			} else {
				showToastLong(getString(R.string.research_goods_wrong_empty_volume));
				return true;
			}
		} else {

			if (!TextUtils.isEmpty(edt1.getText()))
				temp1 = Double.parseDouble(edt1.getText().toString());
			if (!TextUtils.isEmpty(edt2.getText()))
				temp2 = Double.parseDouble(edt2.getText().toString());

			if ((temp1 > (9999999.99)) || (temp2 > (9999999.99))) {

				if (edt1.getId() == edt_weight_min.getId()) {
					showToastLong(getString(R.string.research_goods_wrong_empty_weight));
					return true;
				} else {
					showToastLong(getString(R.string.research_goods_wrong_empty_volume));
					return true;
				}
			}
			// A min of 0, or two empty fields, skips the ordering test; otherwise max must be
			// strictly greater than min, so "2" and "2" fails.
			if (!(temp1 == 0) && (temp2 <= temp1)) {
				showToastLong(getString(R.string.research_goods_wrong_max_min));
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends one search request. An id of 0 asks for the first page; a non-zero id is the last
	 * shown order id and is sent as "id" to fetch the next page. The ConnectServer callback is
	 * created with that id, so the reply knows whether to replace or append.
	 */
	private void research(int id) {

		// With no connection the request is skipped, but the dialog and the refresh state are
		// still reset so is_get does not stay set.
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			popDialog.hide();
			stopLoad(false);
			showToastLong(getString(R.string.net_timeout_error));
			return;
		}

		HashMap<String, Object> parMap = new HashMap<String, Object>();
		// pubTime and vhcId are always sent; every other filter is added only when non-empty, so
		// the server never receives blank values.
		parMap.put("pubTime", lsbtn_time.getValueId());
		parMap.put("vhcId", vhcId);

		if (!TextUtils.isEmpty(from_id))
			parMap.put("from", from_id);
		if (!TextUtils.isEmpty(to_id))
			parMap.put("to", to_id);
		if (id != 0)
			parMap.put("id", id);

		if (!TextUtils.isEmpty(edt_weight_min.getText().toString()))
			parMap.put("min_weight", edt_weight_min.getText().toString());
		if (!TextUtils.isEmpty(edt_weight_max.getText().toString()))
			parMap.put("max_weight", edt_weight_max.getText().toString());
		if (!TextUtils.isEmpty(edt_volumn_min.getText().toString()))
			parMap.put("min_volumn", edt_volumn_min.getText().toString());
		if (!TextUtils.isEmpty(edt_volumn_max.getText().toString()))
			parMap.put("max_volumn", edt_volumn_max.getText().toString());
		if (!TextUtils.isEmpty(bdlg_car_type.getValueId()))
			parMap.put("board", bdlg_car_type.getValueId());
		if (!TextUtils.isEmpty(bdlg_car_length.getValueId()))
			parMap.put("length", bdlg_car_length.getValueId());

		ClientAPI.researchGoods(this, parMap, new ConnectServer(id));
	}

	/**
	 * Called from GetDataTask. For paging it takes the id of the last row as an int; with no rows
	 * it falls back to id 0, which reloads the first page and clears the list.
	 */
	private void getData(boolean is_up) {
		int id = 0;
		if (is_up) {
			if ((null != goodsdapter.getData()) && (goodsdapter.getData().size() != 0))
				id = Integer.parseInt(goodsdapter.getData().get(goodsdapter.getData().size() - 1).getId());
			research(id);
		} else {
			research(0);
		}
	}

	/**
	 * Handles the reply to research. The page id it was created with decides between replacing
	 * rows (0) and appending (non-zero, passed as id + 1 so it is never 0).
	 */
	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {

		int id = 0;

		private ConnectServer(int id) {
			super();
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

			BaseResponse reobj = new BaseResponse(response);
			// A reply counts as success only when the flag is set and the code is 200; anything
			// else shows the server description and ends the refresh without redrawing.
			if (reobj.getFlag() && (reobj.getCode() == 200)) {

				List<PushOrder> temp = reobj.getObjList(PushOrder.class);
				if (temp != null && temp.size() > 0) {
					tv_title.setText(getString(R.string.research_goods_result));
					btn_research_again.setVisibility(View.VISIBLE);
					if (id == 0)
						getData(0, temp);
					else
						getData(id + 1, temp);
					// Only a page with rows triggers notifyDataSetChanged; empty or failed pages
					// just end the refresh animation.
					stopLoad(true);
				} else {
					// The empty-result toast differs for a first search (no goods) and a paging
					// request (no more).
					if (id == 0)
						showToastShort("暂无货源");
					else
						showToastShort("没有更多了");
					stopLoad(false);
				}
			} else {
				showToastShort(reobj.getDescription());
				stopLoad(false);
			}

		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			showToastLong(strMsg);
			stopLoad(false);
		}
	}

	/**
	 * Handles the capacity check made before opening a biddable order; id is the order id
	 * forwarded to OrderActivity.
	 */
	private class GetEneableJump implements ClientAPIAbstract.MyHttpRequestCallback {

		String id = "";

		private GetEneableJump(String id) {
			super();
			this.id = id;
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

			BaseResponse reobj = new BaseResponse(response);
			if (reobj.getFlag() && (reobj.getCode() == 200)) {

				Permition pobject = reobj.getObj(Permition.class);

				// A non-zero isDeny shows a toast containing maxCount from the reply.
				if (pobject.getIsDeny() != 0) {
					showToastLong("已达到最大报价人数" + pobject.getMaxCount() + "个了,请稍候再操作或选择其它订单");
				}

				// On a 200 reply OrderActivity is started with the order id, status 0 and
				// orderfrom 2; a non-200 reply shows the network error text instead.
				Bundle data = new Bundle();
				data.putString("orderid", id);
				data.putInt("status", 0);
				data.putInt("orderfrom", 2);
				startActivity(OrderActivity.class, data);

			} else
				showToastLong(getString(R.string.net_timeout_error));
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			showToastLong(strMsg);
		}
	}

	/**
	 * Renders each PushOrder as an item_order row and wires the row tap that leads either to the
	 * detail screen or to the capacity check.
	 */
	private class GoodsListAdapter extends GenericityMuAdapter<PushOrder> {

		/**
		 * Row markers cycle through these five drawables by position, so position 7 uses 7 % 5 =
		 * 2, the third one.
		 */
		private int[] imgIds = { R.drawable.point_0aa5f8, R.drawable.point_5ad173, R.drawable.point_6996ea,
				R.drawable.point_fb7e06, R.drawable.point_ffba15 };

		public GoodsListAdapter(Context context, List<PushOrder> data) {
			super(context, data);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getListItemView(int position, View convertView, ViewGroup parent) {
			// A position past the data returns convertView unchanged, with nothing bound.
			if (position < mData.size()) {
				if (convertView == null)
					convertView = View.inflate(mContext, R.layout.item_order, null);

				View iv_goods = (View) ViewHolder.get(convertView, R.id.iv_goods);

				TextView tv_type = (TextView) ViewHolder.get(convertView, R.id.tv_type);
				TextView tv_from = (TextView) ViewHolder.get(convertView, R.id.tv_from);
				TextView tv_to = (TextView) ViewHolder.get(convertView, R.id.tv_to);
				TextView tv_status = (TextView) ViewHolder.get(convertView, R.id.tv_status);
				TextView tv_des = (TextView) ViewHolder.get(convertView, R.id.tv_des);
				TextView tv_time = (TextView) ViewHolder.get(convertView, R.id.tv_time);

				View line_bottom = (View) ViewHolder.get(convertView, R.id.line_bottom);
				View line_bottom2 = (View) ViewHolder.get(convertView, R.id.line_bottom2);

				// The last row swaps line_bottom for line_bottom2, so the final divider looks
				// different from the ones between rows.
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

				// Status above 1 is shown as closed; otherwise transname "SYSTE_RECO_VHC" shows
				// the bidding label and any other value shows the amount in yuan.
				if (order.getStatus() > 1)
					tv_status.setText("已成交");
				else {
					if (order.getTransname().equals("SYSTE_RECO_VHC"))
						tv_status.setText("竞价");
					else
						tv_status.setText(order.getAmount() + "元");
				}
				tv_des.setText(order.getWeightDes());
				tv_time.setText("提货时间：" + order.getDeli_time());

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Closed orders open Order2Activity directly with orderfrom 4; open orders
						// first call getMaxMan, and GetEneableJump decides what to open from its
						// reply.
						if (order.getStatus() > 1) {
							// 已成交
							Bundle data = new Bundle();
							data.putString("orderid", order.getId());
							data.putInt("status", order.getStatus());
							data.putInt("orderfrom", 4);
							ResearchGoodsActivity.this.startActivity(Order2Activity.class, data);
						} else {
							// 进入竞价页面
							// 未竞价，需要询问能不能进去
							HashMap<String, Object> parMap = new HashMap<>();
							parMap.put("userId", use_id);
							parMap.put("orderId", order.getId());

							ClientAPI.getMaxMan(ResearchGoodsActivity.this, parMap, new GetEneableJump(order.getId()));
						}
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Runs the 500 ms delay off the UI thread and passes its Boolean through to getData on the UI
	 * thread: true loads the next page, false reloads the first.
	 */
	private class GetDataTask extends AsyncTask<Boolean, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Boolean... params) {
			// is_get is set here, on the worker thread, and stays set until stopLoad clears it
			// after the request ends.
			is_get = true;

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			getData(result);
		}
	}

	/**
	 * Ends every request path. It redraws the adapter only when new rows arrived, stops the pull
	 * animation, and clears is_get so the next pull is accepted.
	 */
	private void stopLoad(boolean is_notify) {

		if (is_notify)
			goodsdapter.notifyDataSetChanged();
		lv_list.onRefreshComplete();

		is_get = false;
	}
}
