/*
 * Runs a two-stage order search screen: a conditions form (origin and destination city, date
 * range, and extra weight, volume, board-type and car-length fields), then a pull-to-refresh
 * result list in the same activity. initData restores the form from SavaFillMsgDao under a
 * per-user key. check validates the form, saves it on a worker thread and calls research, which
 * posts the filters to the server. ConnectServer turns the reply into rows in arrays_from, the
 * list that GoodsListAdapter draws. Pull gestures go through GetDataTask and the is_get flag, so a
 * new page is requested only after stopLoad has closed the previous one.
 */
package cn.wl01.car.module.order;

import android.content.Context;
import android.content.Intent;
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
import cn.wl01.car.common.http.request.LateOrderRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.common.widget.ButtonDialog;
import cn.wl01.car.common.widget.DateSelectButton;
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
import cn.wl01.car.entity.LateOrder;

import com.brimerio.ghy.vhc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResearchOrderActivity extends BaseActivity {

    /**
     * Hidden in initData, but its value and id are still saved and restored with the rest of the
     * form.
     */
    private LayoutSelectButton lsbtn_time; //提货时间
    private DateSelectButton lsbtn_date; // 提货日期 之间
    private ButtonDialog bdlg_car_type; // 板型
    private ButtonDialog bdlg_car_length; // 车长
    private SearchPopView scpv_from_city; // from_id为空代表不按出发地搜索
    private SearchPopView scpv_to_city; // to_id为空代表不按目的地搜索
    private EditText edt_weight_min; // 载重范围 小
    private EditText edt_weight_max; // 载重范围 大
    private EditText edt_volumn_min; // 载容范围 小
    private EditText edt_volumn_max; // 载容范围 大
    private LinearLayout ll_more;
    private Button btn_research_again; // 再次查找
    private TextView tv_title; // 标题栏
    private TextView tv_more; // 更多
    private PullToRefreshListView lv_list;
    /**
     * Built in initIndicator over arrays_from itself, so the rows change when getData edits that
     * list, and appear after stopLoad calls notifyDataSetChanged.
     */
    private GoodsListAdapter goodsdapter;
    private ArrayList<LateOrder> arrays_from = new ArrayList<LateOrder>();
    private KVActivitys kvAct;
    private SavaFillMsgDao sdbObject;
    private String from_id;
    private String to_id;
    private int use_id = 0;
    private int vhcId = 0;
    /**
     * Storage key for the saved form; initData appends the user id once, so each user keeps a
     * separate set of saved values.
     */
    private String CARNOREGIST = "research_good";
    /**
     * True from when GetDataTask starts until stopLoad runs; while true, the pull and "more"
     * listeners show a toast and start no new request.
     */
    private boolean is_get;

    /**
     * Search mode read from the "status" intent extra (default 1); it is sent to the server as a
     * filter and decides which detail screen a row opens.
     */
    private int status = 1;


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_research_goods);
    }

    // 板型,长度
    private final int DATA_BOARD_TYPE = 0;
    /**
     * getCarData only tests for 0, so DATA_BOARD_TYPE selects the board dictionary and any other
     * value, this one included, selects the length dictionary.
     */
    private final int DATA_CAR_LENGHT = 1;

    @Override
    public void initUI() {
        lsbtn_time = (LayoutSelectButton) findViewById(R.id.lsbtn_time);
        lsbtn_date = (DateSelectButton) findViewById(R.id.lsbtn_date);
        scpv_from_city = (SearchPopView) findViewById(R.id.scpv_from_city);
        scpv_to_city = (SearchPopView) findViewById(R.id.scpv_to_city);
        bdlg_car_type = (ButtonDialog) findViewById(R.id.bdlg_car_type);
        bdlg_car_length = (ButtonDialog) findViewById(R.id.bdlg_car_length);
        btn_research_again = (Button) findViewById(R.id.btn_research_again);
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

        findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);
        btn_research_again.setOnClickListener(this);
        findViewById(R.id.btn_research).setOnClickListener(this);
        tv_more.setOnClickListener(this);

        btn_research_again.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // 读取本地数据
        if (myuser != null) {
            // When myuser is null, use_id stays 0 and the storage key becomes "research_good0".
            use_id = myuser.getUserInfo().getUserId();
            vhcId = myuser.getUserInfo().getVhcId();
        }
        Intent intent = getIntent();
        status = intent.getIntExtra("status", 1);
        // Must come after use_id is read, or every user would share the key ending in 0.
        CARNOREGIST = CARNOREGIST + use_id;

        initIndicator();
        // The time choices are loaded even though the time button is hidden just below, so
        // restoring a saved lsbtn_time value still has options behind it.
        lsbtn_time.setData(getDateTime());

        lsbtn_time.setVisibility(View.GONE);
        lsbtn_date.setVisibility(View.VISIBLE);

        bdlg_car_type.setData(getCarData(DATA_BOARD_TYPE));
        // The car-length options get the unit "米" (metres) as a second argument; board types get
        // none.
        bdlg_car_length.setData(getCarData(DATA_CAR_LENGHT), "米");

        kvAct = new KVActivitys(this);
        sdbObject = new SavaFillMsgDao(mApplication);
        // 编辑获取保存的数据
        getSaveData();
    }

    // 缓存数据
    private void saveData() {
        // Saving runs on a new thread so the database writes stay off the UI thread. The key
        // strings must match those read in getSaveData, or restored fields come back empty.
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

    // 获取数据
    private void getSaveData() {
        HashMap<String, String> map = sdbObject.getWidgetValue(CARNOREGIST);
        // An empty map means nothing was saved for this user, and every widget keeps its default.
        if (map.size() != 0) {
            scpv_from_city.setSelectCityId(map.get("scpv_from_city"));
            scpv_to_city.setSelectCityId(map.get("scpv_to_city"));
            lsbtn_time.setValue(map.get("lsbtn_time"));
            lsbtn_time.setValueId(map.get("lsbtn_time_id"));
            lsbtn_date.setStr_date_start(map.get("lsbtn_date_start"));
            lsbtn_date.setStr_date_end(map.get("lsbtn_date_end"));
            edt_weight_min.setText(map.get("edt_weight_min"));
            edt_weight_max.setText(map.get("edt_weight_max"));
            edt_volumn_min.setText(map.get("edt_volumn_min"));
            edt_volumn_max.setText(map.get("edt_volumn_max"));

            bdlg_car_type.setValue(map.get("bdlg_car_type"));
            bdlg_car_type.setValueId(map.get("bdlg_car_type_id"));
            bdlg_car_length.setValue(map.get("bdlg_car_length"));
            bdlg_car_length.setValueId(map.get("bdlg_car_length_id"));

            // Only the weight, volume, board-type and car-length values count here; restored
            // cities or dates alone leave the extra section collapsed.
            if (!TextUtils.isEmpty(map.get("edt_weight_min")) || !TextUtils.isEmpty(map.get("edt_weight_max"))
                    || !TextUtils.isEmpty(map.get("edt_volumn_min")) || !TextUtils.isEmpty(map.get("edt_volumn_max"))
                    || !TextUtils.isEmpty(map.get("bdlg_car_type_id")) || !TextUtils.isEmpty(map.get("bdlg_car_length_id"))) {
                setMore(View.VISIBLE);
            }
        }
    }

    // 上拉加载控件
    private void initIndicator() {
        // The arguments (true, false) pick the labels for the pull-down header, and (false, true)
        // below pick the pull-up footer.
        ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.research_goods_pull_down));
        startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
        startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));

        ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.research_goods_pull_up));
        endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
        endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));
        // The list stays hidden until getData shows it after the first non-empty result.
        lv_list.setVisibility(View.GONE);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each trigger checks is_get first, so a refresh already in flight blocks a second
                // one.
                if (is_get) {
                    showToastShort(getString(R.string.research_goods_finding));
                    return;
                }
                // false means "from the start": getData(false) calls research(0), which replaces
                // the list.
                new GetDataTask().execute(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (is_get) {
                    showToastShort(getString(R.string.research_goods_finding));
                    return;
                }
                // true means "next page": getData(true) continues from the id of the last loaded
                // order.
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
                // The "more" listener behaves exactly like a pull-up.
                new GetDataTask().execute(true);
            }
        });

        goodsdapter = new GoodsListAdapter(this, arrays_from);
        lv_list.setAdapter(goodsdapter);
    }

    // 获取时间
    private List<HashMap<String, String>> getDateTime() {
        // Each entry is a one-pair map from option id to label (today, tomorrow, day after
        // tomorrow, within three days, after three days). The ids run 1, 2, 3, 5, 4 in list order,
        // so the displayed order does not follow the ids.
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

    // 获取板型或车长
    private List<HashMap<String, String>> getCarData(int type) {
        // Produces the same one-pair-map shape as getDateTime, keyed by dictionary id as a string
        // and valued by its name. A missing dictionary or category gives an empty list.
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        Map<String, List<Dict>> dictMap = BaseInfoManager.getCarType(this);
        List<Dict> listd = new ArrayList<Dict>();
        String car_type = "";
        if (type == 0) {
            car_type = "VHC_BOARD";
        } else {
            car_type = "VHC_LENGTH";
        }
        if (dictMap != null) {
            listd = dictMap.get(car_type);
        }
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
     * start is 0 for a first page, which replaces the rows; any other value appends. It also swaps
     * the form for the list but does not refresh the adapter, which stopLoad does.
     */
    private void getData(int start, List<LateOrder> list) {
        if (start == 0) {
            arrays_from.clear();
        }
        arrays_from.addAll(list);

        // 隐藏查询界面
        findViewById(R.id.ll_research_condition).setVisibility(View.GONE);
        lv_list.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches the search, back, search-again and more/less clicks from the views registered in
     * initUI.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_research:
                check();
                break;
            case R.id.tv_title_bar_cancel:
                // The search-again button is visible only while results are shown, so back leaves
                // the screen from the form but returns to the form from the results.
                if (btn_research_again.getVisibility() == View.GONE) {
                    iActManage.finishActivity(this);
                } else {
                    setAgainReserch();
                }
                break;
            case R.id.btn_research_again:
                setAgainReserch();
                break;
            // Toggles the extra conditions section; setMore also flips the label text to match.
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
     * Returns to the form without clearing arrays_from, so the old rows stay loaded until the next
     * first-page result replaces them.
     */
    private void setAgainReserch() {
        tv_title.setText(getString(R.string.research_order_title));
        findViewById(R.id.ll_research_condition).setVisibility(View.VISIBLE);
        lv_list.setVisibility(View.GONE);
        btn_research_again.setVisibility(View.GONE);
    }

    /**
     * Empty or missing city ids become "", and research then leaves out that filter.
     */
    private void check() {
        if (TextUtils.isEmpty(scpv_from_city.getSelectId())) {
            from_id = "";
        } else {
            from_id = scpv_from_city.getSelectId();
        }

        if (TextUtils.isEmpty(scpv_to_city.getSelectId())) {
            to_id = "";
        } else {
            to_id = scpv_to_city.getSelectId();
        }

        // At least one of origin or destination is required.
        if (TextUtils.isEmpty(from_id) && TextUtils.isEmpty(to_id)) {
            showToastLong(getString(R.string.research_goods_wrong_empty_city));
            return;
        }
        // The range is checked only when both ends are set. A start after the end is rejected;
        // equal dates pass, since only a strictly greater start time fails.
        if (!TextUtils.isEmpty(lsbtn_date.getStr_date_start()) && !TextUtils.isEmpty(lsbtn_date.getStr_date_end())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date s = sdf.parse(lsbtn_date.getStr_date_start());
                Date e = sdf.parse(lsbtn_date.getStr_date_end());
                if (s.getTime() > e.getTime()) {
                    showToastLong(getString(R.string.research_goods_wrong_empty_time2));
                    return;
                }
            } catch (Exception e) {
                showToastLong("请正确选择提货时间");
                return;
            }
        }

        // The progress dialog opens first, and ConnectServer.onFinish or the offline branch of
        // research hides it. The form is saved before the request, so the saved values match what
        // was searched.
        popDialog.show(this, 1);
        saveData();
        research(0);
    }

    private boolean checkOrEmpty(EditText edt1, EditText edt2) {
        boolean yes = true;
        if (!TextUtils.isEmpty(edt1.getText()) && TextUtils.isEmpty(edt2.getText())) {
            if (edt1.getId() == edt_weight_min.getId()) {
                showToastLong(getString(R.string.research_goods_wrong_empty_weight));
            } else {
                showToastLong(getString(R.string.research_goods_wrong_empty_volume));
            }
        } else if (TextUtils.isEmpty(edt1.getText()) && !TextUtils.isEmpty(edt2.getText())) {
            if (edt1.getId() == edt_weight_min.getId()) {
                showToastLong(getString(R.string.research_goods_wrong_empty_weight));
            } else {
                showToastLong(getString(R.string.research_goods_wrong_empty_volume));
            }
        } else if (!edt1.getText().toString().startsWith(".") && !edt2.getText().toString().startsWith(".")) {
            double min = 0;
            double max = 0;
            if (!TextUtils.isEmpty(edt1.getText())) {
                min = Double.parseDouble(edt1.getText().toString());
            }
            if (!TextUtils.isEmpty(edt2.getText())) {
                max = Double.parseDouble(edt2.getText().toString());
            }
            if (min > 9.99999999E06 || max > 9.99999999E06) { // 数值过大
                if (edt1.getId() == edt_weight_min.getId()) {
                    showToastLong(getString(R.string.research_goods_wrong_empty_weight));
                } else {
                    showToastLong(getString(R.string.research_goods_wrong_empty_volume));
                }
            } else if (min != 0 && max <= min) {
                showToastLong(getString(R.string.research_goods_wrong_max_min));
            } else {
                yes = false;
            }
        } else {
            if (edt1.getId() == edt_weight_min.getId()) {
                showToastLong(getString(R.string.research_goods_wrong_empty_weight));
            } else {
                showToastLong(getString(R.string.research_goods_wrong_empty_volume));
            }
        }
        return yes;
    }

    /**
     * Sends one page request; the reply goes to a ConnectServer that keeps the same id.
     */
    private void research(int id) {
        // Offline, no request is sent. The dialog is hidden and stopLoad(false) closes any pull
        // animation and clears is_get, so later pulls are not blocked.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            popDialog.hide();
            stopLoad(false);
            showToastLong(getString(R.string.net_timeout_error));
        } else {
            // id is the paging cursor: 0 for a first page, otherwise the id of the last order
            // already loaded. ConnectServer also uses it to choose between replacing and appending.
            LateOrderRequest nReq = new LateOrderRequest(use_id + "", 10);
            nReq.putId(String.valueOf(id));
            Map<String, Object> parMap = nReq.getMap();

            // 组装提货时间
            Map<String, String> seTime = getSearchTime(lsbtn_date);
            // Both time keys are always sent, as "" when a date end is unset.
            parMap.put("pubTime", seTime.get("sTime"));
            parMap.put("pubTimeEnd", seTime.get("eTime"));
            parMap.put("userId", use_id);
            parMap.put("status", status);
            // Origin and destination are added only when chosen, so an empty one puts no limit on
            // that side.
            if (!TextUtils.isEmpty(from_id)) {
                parMap.put("from", from_id);
            }
            if (!TextUtils.isEmpty(to_id)) {
                parMap.put("to", to_id);
            }
            ClientAPI.requestAPIServer(this, parMap, new ConnectServer(id));
        }
    }

    /**
     * @Title: getSearchTime
     * @Description: 组装提货时间
     * @return Map<String, String>
     */
    private Map<String, String> getSearchTime(DateSelectButton date) {
        // Widens the dates to full days: the start gets " 00:00:00" and the end " 23:59:59", so
        // orders on the last chosen day are included.
        Map<String, String> tmp = new HashMap<String, String>();
        if (!TextUtils.isEmpty(date.getStr_date_start())) {
            tmp.put("sTime", date.getStr_date_start() + " 00:00:00");
        } else {
            tmp.put("sTime", "");
        }
        if (!TextUtils.isEmpty(date.getStr_date_end())) {
            tmp.put("eTime", date.getStr_date_end() + " 23:59:59");
        } else {
            tmp.put("eTime", "");
        }
        return tmp;

    }

    /**
     * Called on the UI thread by GetDataTask with the direction of the pull.
     */
    private void getData(boolean is_up) {
        int id = 0;
        if (is_up) {
            // For a pull-up the cursor is the id of the last row, parsed as an int. For example, a
            // last order with id "1234" gives research(1234). With no rows the id stays 0, so a
            // pull-up on an empty list acts as a first-page load.
            if (goodsdapter.getData() != null && goodsdapter.getData().size() != 0) {
                id = Integer.parseInt(goodsdapter.getData().get(goodsdapter.getData().size() - 1).getId());
            }
            research(id);
        } else {
            research(0);
        }
    }

    /**
     * Draws one search result per row and opens the matching detail screen on click.
     */
    private class GoodsListAdapter extends GenericityMuAdapter<LateOrder> {
        private int[] imgIds = new int[]{
                R.drawable.point_0aa5f8, R.drawable.point_5ad173,
                R.drawable.point_6996ea, R.drawable.point_fb7e06,
                R.drawable.point_ffba15
        };

        public GoodsListAdapter(Context context, List<LateOrder> data) {
            super(context, data);
        }

        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            // Positions beyond the data return convertView unchanged.
            if (position < mData.size()) {
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_order, null);
                }
                View iv_goods = ViewHolder.get(convertView, R.id.iv_goods);
                TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
                TextView tv_from = ViewHolder.get(convertView, R.id.tv_from);
                TextView tv_to = ViewHolder.get(convertView, R.id.tv_to);
                TextView view = ViewHolder.get(convertView, R.id.tv_status);
                TextView tv_des = ViewHolder.get(convertView, R.id.tv_des);
                TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
                View line_bottom = ViewHolder.get(convertView, R.id.line_bottom);
                View line_bottom2 = ViewHolder.get(convertView, R.id.line_bottom2);
                TextView tv_order_no = ViewHolder.get(convertView, R.id.tv_order_no);
                // The last row shows line_bottom2 in place of the usual divider line_bottom; both
                // are set on every call because recycled views keep their old visibility.
                if (position == mData.size() - 1) {
                    line_bottom.setVisibility(View.GONE);
                    line_bottom2.setVisibility(View.VISIBLE);
                } else {
                    line_bottom.setVisibility(View.VISIBLE);
                    line_bottom2.setVisibility(View.GONE);
                }
                final LateOrder order = mData.get(position);
                // The icon colour cycles through the five drawables by position; for example,
                // position 7 uses index 7 % 5 = 2.
                iv_goods.setBackgroundResource(imgIds[position % imgIds.length]);
                tv_from.setText(order.getFromcity());
                tv_to.setText(order.getTocity());
                tv_type.setText(order.getGoostype());
                tv_des.setText(order.getWeightDes());
                tv_order_no.setText("运单号：" + order.getNo());
                tv_time.setText("提货时间：" + order.getDeli_time());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The branch follows the screen's search status, not the order's. Modes 1
                        // and 2 pass the whole serialized order; other modes pass only the id, the
                        // order's own status and orderfrom 3.
                        if (status == 1 || status == 2) {
                            Bundle data = new Bundle();
                            data.putSerializable(LateOrder.class.getSimpleName(), order);
                            ResearchOrderActivity.this.startActivity(OrderTranActivity.class, data);
                        } else {
                            Bundle data = new Bundle();
                            data.putString("orderid", order.getId());
                            data.putInt("status", order.getStatus());
                            data.putInt("orderfrom", 3);
                            ResearchOrderActivity.this.startActivity(Order2Activity.class, data);
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Adds a 500 ms pause before a pull-triggered load and marks the load busy as soon as it
     * starts.
     */
    private class GetDataTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Set here rather than in the listener, so it turns true once the task starts running;
            // stopLoad clears it when the reply or error arrives.
            is_get = true;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            // Passes the pull direction through unchanged to onPostExecute.
            return params[0];
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread, so the request and its callbacks start from there.
            getData(result);
        }
    }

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
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            if (reobj.getFlag() && reobj.getCode() == 200) {
                Permition pobject = reobj.getObj(Permition.class);
                if (pobject.getIsDeny() != 0) {
                    showToastLong("已达到最大报价人数" + pobject.getMaxCount() + "个了,请稍候再操作或选择其它订单");
                }
                Bundle data = new Bundle();
                data.putString("orderid", id);
                data.putInt("status", 0);
                data.putInt("orderfrom", 2);
                startActivity(OrderActivity.class, data);
            } else {
                showToastLong(getString(R.string.net_timeout_error));
            }

        }

        @Override
        public void onFailure(int code, String msg) {
            showToastLong(msg);
        }
    }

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

    /**
     * Handles the reply for one page; id is the cursor that research was called with.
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
            // Hides the dialog opened in check; it has no effect for pull loads, which never show
            // it.
            popDialog.hide();
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            if (reobj.getFlag() && reobj.getCode() == 200) {
                // A reply counts only when the flag is set and the code is 200; anything else
                // shows the server's description and loads no rows.
                List<LateOrder> temp = reobj.getObjList(LateOrder.class);
                if (temp != null && temp.size() > 0) {
                    tv_title.setText(getString(R.string.research_goods_result));
                    btn_research_again.setVisibility(View.VISIBLE);
                    // A cursor of 0 replaces the list. Any other cursor is passed as id + 1, which
                    // is never 0 for a positive id, so getData appends. For example, cursor 1234
                    // gives getData(1235, rows).
                    if (id == 0) {
                        getData(0, temp);
                    } else {
                        getData((id + 1), temp);
                    }
                    stopLoad(true);
                } else {
                    // An empty reply leaves the current rows in place; the toast says "no data"
                    // for a first page and "no more" for a later page.
                    if (id == 0) {
                        showToastShort("暂无数据");
                    } else {
                        showToastShort("没有更多了");
                    }
                    stopLoad(false);
                }
            } else {
                showToastShort(reobj.getDescription());
                stopLoad(false);
            }

        }

        @Override
        public void onFailure(int code, String msg) {
            showToastLong(msg);
            stopLoad(false);
        }

    }

    /**
     * yes is true only when new rows were added, which is when the list needs redrawing. It always
     * ends the pull animation and clears is_get, so every success, empty, error and offline path
     * unblocks the next pull.
     */
    private void stopLoad(boolean yes) {
        if (yes) {
            goodsdapter.notifyDataSetChanged();
        }
        lv_list.onRefreshComplete();
        is_get = false;
    }

}
