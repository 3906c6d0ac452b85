/*
 * Lets a driver pick frequently run cities from a two-level province and city list and submit them
 * to the server. initData loads the full region table, asks the server for the cities already
 * saved, and finds the current city from a stored GPS string or a one-shot Baidu location fix.
 * Server replies come back through RequestCallback to handlerMsg. For the saved list, handlerMsg
 * marks saved cities as disabled and selected on a worker thread, then posts to the handler, which
 * rebuilds the list adapters. Taps add or remove ids in selectIds, and the save button is enabled
 * only while that list is non-empty.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.DriverAddCityRequest;
import com.brimerio.ghy.vhc.common.http.request.DriverCityListRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.DriverRegion;
import com.brimerio.ghy.vhc.entity.ProvinceAndCity;
import com.brimerio.ghy.vhc.utils.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机常跑城市选择
 *
 */
public class DriverCitySelectActivity extends BaseActivity {

    private View view_current_city;
    private TextView tv_title_bar_title;
    private ImageView tv_title_bar_cancel;
    private TextView tv_title_bar_save;
    private View in_current_city;// 当前城市
    private TextView tv_city;// 当前城市名字
    private CheckBox cb_check;// 当前城市选择
    private LinearLayout ll_citylist_2;
    private ListView lv_citylist;
    private CityListAdapter adapter;
    private CityListAdapter2 adapter2;
    /**
     * Full region table from BaseInfoManager; each entry is either a province holding cities or a
     * city-type region whose first city stands for it.
     */
    private List<DriverRegion> allList;
    /**
     * Set from getCitys() of the province last tapped; it stays null until a province is opened,
     * which the select-all handler checks.
     */
    private List<DriverRegion.DriverCity> currentCityList;// 当前所有城市列表
    private TextView tv_select_province;
    private LinearLayout ll_select_all;
    private CheckBox cb_select_all;
    private ListView lv_citylist_2;
    private View view_pro;
    private LocationClient mLocationClient;
    /**
     * Cities already saved for this driver, parsed from the LIST response; it stays null while no
     * non-empty reply has come, and handlerCity and handler message 1 skip their matching then.
     */
    private List<ProvinceAndCity> list;
    /**
     * Starts with no name; getLocationList or the location listener sets the name, and handler
     * message 1 replaces it with a full entry once a match is found.
     */
    private DriverRegion.DriverCity currentCity = new DriverRegion.DriverCity();
    /**
     * Ids chosen but not yet submitted; addIds keeps them free of duplicates, and a successful
     * save clears them.
     */
    private List<String> selectIds = new ArrayList<>();// 选择提交的ids

    private int step = 1;// 步骤1省份列表,步骤2城市列表
    private int currentCityListPosition = -1;// 当前前往城市列表的省份Position位置

    @Override
    public void onClick(View v) {
        // Drops taps that ClickUtils judges too close to the previous one, so a double tap cannot
        // send the save request twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.iv_title_bar_cancel: {
            // In step 2 the back button returns to the province list instead of closing the
            // screen; selections made in step 2 stay in selectIds.
            if (step == 2) {
                ll_citylist_2.setVisibility(View.GONE);
                ll_select_all.setVisibility(View.GONE);
                lv_citylist.setVisibility(View.VISIBLE);
                view_pro.setVisibility(View.VISIBLE);
                step = 1;
            } else {
                iActManage.finishActivity(this);
            }
        }
            break;
        case R.id.tv_title_bar_save: {
            if (selectIds.size() > 0) {
                String ids = StringUtil.joinBySeparator(selectIds);
                // The ids are sent joined into one string together with the vehicle id from the
                // user info, while getList queries by user id; the reply is routed to handlerMsg
                // as SAVE.
                ClientAPI.requestAPIServer(this, new DriverAddCityRequest(
                        myuser.getUserInfo().getVhcId() + "", ids).getMap(),
                        new RequestCallback(SAVE));
            } else {
                showToastShort("没有选中任何城市！");
            }
        }
            break;
        case R.id.cb_select_all:
            // Nothing to toggle until a province with cities has been opened.
            if (currentCityList == null || currentCityList.size() == 0) {
                return;
            }
            boolean ck = cb_select_all.isChecked();
            for (int i = 0; i < currentCityList.size(); i++) {
                // Already saved cities are disabled and keep their selected state, so select-all
                // neither unchecks them nor sends their ids again.
                if (!currentCityList.get(i).isDisableCity()) {
                    currentCityList.get(i).setSelectCity(ck);
                    addIds(ck, currentCityList.get(i).getId());
                }
            }
            adapter2.notifyDataSetChanged();
            break;
        }
    }

    /**
     * Request tags for RequestCallback. LIST also equals handler message 0, so handlerCity can
     * post it to rebuild the lists, while handler message 1 refreshes the current-city row and has
     * nothing to do with SAVE.
     */
    final private int LIST = 0;
    final private int SAVE = 1;
    /**
     * Built without a Looper, it binds to the thread that creates the activity, so handleMessage
     * updates views there even when posted from handlerCity's worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // A fresh adapter is set on every message 0 so the province rows pick up the flags
                // handlerCity just wrote.
                adapter = new CityListAdapter(DriverCitySelectActivity.this,
                        allList);
                lv_citylist.setAdapter(adapter);
                // If the user is already inside a province, its city list is refreshed too, so
                // newly saved cities show as checked and locked.
                if (step == 2 && currentCityListPosition != -1) {
                    if (adapter2 == null) {
                        adapter2 = new CityListAdapter2(
                                DriverCitySelectActivity.this, currentCityList);
                        lv_citylist_2.setAdapter(adapter2);
                    } else {
                        adapter2.setData(currentCityList);
                        adapter2.notifyDataSetChanged();
                    }
                }
                break;
            case 1:
                // Starts unchecked so that, when no saved city matches, the row does not keep a
                // checked state from an earlier run of this message.
                cb_check.setChecked(false);
                // Without a city name the whole current-city row is hidden.
                if (TextUtils.isEmpty(currentCity.getName())) {
                    view_current_city.setVisibility(View.GONE);
                    return;
                }
                view_current_city.setVisibility(View.VISIBLE);
                if (list != null) {
                    for (ProvinceAndCity prov : list) {
                        // Matching is by substring, so a current name "A" matches a saved name
                        // "AB". The first saved entry that contains the name replaces currentCity
                        // with its id and codes and locks the checkbox checked, since that city is
                        // already saved.
                        if (!prov.getName().contains(currentCity.getName())) {
                            continue;
                        }
                        currentCity = new DriverRegion.DriverCity(prov.getId(),
                                prov.getName(), prov.getShort_name(),
                                prov.getCode());
                        cb_check.setChecked(true);
                        cb_check.setClickable(false);
                        cb_check.setEnabled(false);
                        break;
                    }
                }
                if (!cb_check.isChecked()) {
                    // When no saved city matches, the name is matched against the full region
                    // table only to pick up the city's id and codes. The break exits only the
                    // inner loop, so a later province can still overwrite the match.
                    for (DriverRegion r : allList) {
                        for (DriverRegion.DriverCity c : r.getCitys()) {
                            if (!c.getName().contains(currentCity.getName())) {
                                continue;
                            }
                            currentCity = new DriverRegion.DriverCity(
                                    c.getId(), c.getName(), c.getShort_name(),
                                    c.getCode());
                            break;
                        }
                    }
                }
                // Shows the resolved name, or the raw located name when no entry contained it.
                tv_city.setText(currentCity.getName());
                break;
            }
        }
    };

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_driver_citylist_select);
    }

    @Override
    public void initUI() {
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
        tv_title_bar_save.setVisibility(View.VISIBLE);
        tv_title_bar_title.setText("选择常跑城市");
        tv_title_bar_cancel.setOnClickListener(this);
        tv_title_bar_save.setOnClickListener(this);
        // Save stays disabled until addIds records at least one id.
        tv_title_bar_save.setEnabled(false);
        view_current_city = findViewById(R.id.view_current_city);
        view_pro = findViewById(R.id.view_pro);
        in_current_city = findViewById(R.id.in_current_city);
        in_current_city.setBackgroundResource(R.color.white_ffffff);
        tv_city = (TextView) in_current_city.findViewById(R.id.tv_city);
        // Placeholder text until handler message 1 writes the located city.
        tv_city.setText("未知");
        cb_check = (CheckBox) in_current_city.findViewById(R.id.cb_check);
        // The listener reads currentCity at click time, so it adds or removes the id of whatever
        // entry message 1 resolved last.
        cb_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addIds(cb_check.isChecked(), currentCity.getId());
            }
        });
        ll_citylist_2 = (LinearLayout) findViewById(R.id.ll_citylist_2);
        tv_select_province = (TextView) findViewById(R.id.tv_select_province);
        ll_select_all = (LinearLayout) findViewById(R.id.ll_select_all);
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        cb_select_all.setOnClickListener(this);
        lv_citylist = (ListView) findViewById(R.id.lv_citylist);
        lv_citylist_2 = (ListView) findViewById(R.id.lv_citylist_2);
        lv_citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                DriverRegion dr = (DriverRegion) parent
                        .getItemAtPosition(position);
                // A city-type region is toggled in place on the first list; when hasCheck() is
                // false it cannot be toggled, and CityListAdapter shows it as already selected.
                if (dr.isCity()) {
                    if (dr.hasCheck()) {
                        View v = view.findViewById(R.id.tv_select);
                        // The visibility of the row's tv_select label serves as the selection
                        // state: visible means the id is pending, so a tap removes it and hides
                        // the label, and a tap on a hidden label adds it.
                        if (v.getVisibility() == View.VISIBLE) {
                            addIds(false, dr.getCitys().get(0).getId());
                            v.setVisibility(View.GONE);
                        } else if (v.getVisibility() == View.GONE) {
                            addIds(true, dr.getCitys().get(0).getId());
                            v.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Any other region is a province: its cities go to the second list, its
                    // position is kept for handler message 0, and the view switches to step 2.
                    currentCityList = dr.getCitys();
                    currentCityListPosition = position;
                    if (adapter2 == null) {
                        adapter2 = new CityListAdapter2(
                                DriverCitySelectActivity.this, currentCityList);
                        lv_citylist_2.setAdapter(adapter2);
                    } else {
                        adapter2.setData(currentCityList);
                        adapter2.notifyDataSetChanged();
                    }
                    tv_select_province.setText(dr.getName());
                    ll_citylist_2.setVisibility(View.VISIBLE);
                    ll_select_all.setVisibility(View.VISIBLE);
                    lv_citylist.setVisibility(View.GONE);
                    step = 2;
                    view_pro.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The region table must be in place before any reply arrives, since handler messages 0 and
        // 1 and handlerCity all walk allList.
        allList = BaseInfoManager.getDriverRegion(this);
        getList();
        getLocationList();
    }

    /**
     * 获取地理位置信息
     */
    private void getLocationList() {
        // The stored string is read as latitude, longitude, time and address. Only a four-part
        // value with a non-empty address gives a name, yet message 1 is sent either way, which
        // hides the row when no name was found.
        String xy = kvUser.getGPSXY();
        if (!TextUtils.isEmpty(xy)) {
            // 纬度，经度，时间，地址
            String[] str = xy.split(",");
            if (str.length == 4 && !TextUtils.isEmpty(str[3])) {
                currentCity.setName(str[3]);
            }
            handler.sendEmptyMessage(1);
        } else {
            mLocationClient = new LocationClient(this); // 声明LocationClient类
            // With no stored position, a one-shot location request is started, and its listener
            // sends message 1 later.
            getLocationInfo(0, new MyLocationListener());
        }
    }

    /**
     * Marks every city in allList whose id equals a saved city's id as disabled and selected, then
     * posts LIST to rebuild the lists. The nested search over every saved entry and every region's
     * cities runs on a worker thread.
     */
    public void handlerCity() {
        new Thread() {
            public void run() {
                if (list != null) {
                    for (ProvinceAndCity prov : list) {
                        for (DriverRegion r : allList) {
                            for (DriverRegion.DriverCity c : r.getCitys()) {
                                if (prov.getId().equals(c.getId())) {
                                    c.setDisableCity(true);
                                    c.setSelectCity(true);
                                }
                            }
                        }
                    }
                }
                handler.sendEmptyMessage(LIST);
            };
        }.start();
    }

    public void handlerMsg(String response, int where) {
        switch (where) {
        case LIST:
            // An empty reply leaves list as it was, so on the first load it stays null and nothing
            // is marked.
            if (!TextUtils.isEmpty(response)) {
                list = GsonUtils.fromJsonList(response, ProvinceAndCity.class);
            }
            // Message 1 is sent before handlerCity so the current city is matched against the
            // saved list right away.
            handler.sendEmptyMessage(1);
            handlerCity();
            break;
        case SAVE:
            // Only a reply text that parses as true counts as success; any other text shows the
            // failure toast.
            if (Boolean.parseBoolean(response)) {
                selectIds.clear();
                tv_title_bar_save.setEnabled(false);
                // Reloads the saved cities so the ones just saved come back disabled through
                // handlerCity.
                getList();
                // One listener closes the screen and the other only hides the dialog, leaving the
                // user on the list to add more.
                showConfirmDialog(0, "设置成功", "常跑城市设置成功，是否继续添加？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideDialog();
                                iActManage.finishActivity(
                                        DriverCitySelectActivity.this);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideDialog();
                            }
                        }, "否", "是");
            } else {
                showToastShort("设置失败！");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Routes a server reply to handlerMsg under the tag passed in, showing the shared progress
     * dialog between onStart and onFinish.
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        private int status;

        private RequestCallback(int status) {
            this.status = status;
        }

        @Override
        public void onStart() {
            popDialog.show(IActivityManager.getCurrentAct());
        }

        @Override
        public void onSuccess(String sther) {
            BaseResponse response = new BaseResponse(sther);
            // Only a flagged reply with code 200 reaches handlerMsg; anything else shows the
            // server's description as a toast.
            if (response.getFlag() && response.getCode() == 200) {
                handlerMsg(response.getData(), status);
            } else {
                showToastShort(response.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String strMsg) {
            showToastLong(strMsg);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }
    }

    /**
     * Binds the cities of the opened province with a checkbox each; saved cities show as checked
     * and locked.
     */
    class CityListAdapter2 extends GenericityMuAdapter<DriverRegion.DriverCity> {

        public CityListAdapter2(Context context,
                List<DriverRegion.DriverCity> list) {
            super(context, list);
        }

        @Override
        public View getListItemView(int position, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.item_drivercity_select, null);
            }
            final CheckBox cb_check = ViewHolder.get(convertView,
                    R.id.cb_check);
            TextView tv_city = ViewHolder.get(convertView, R.id.tv_city);
            cb_check.setVisibility(View.VISIBLE);
            final DriverRegion.DriverCity obj = mData.get(position);
            tv_city.setText(obj.getName());
            // Rows are recycled, so every bind sets the enabled and clickable state again. The
            // click listener writes the choice into the city object as well as selectIds, so it
            // survives scrolling and select-all.
            if (obj.isDisableCity()) {
                cb_check.setClickable(false);
                cb_check.setFocusable(false);
                cb_check.setEnabled(false);
            } else {
                cb_check.setEnabled(true);
                cb_check.setClickable(true);
                cb_check.setFocusable(true);
                cb_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        obj.setSelectCity(cb_check.isChecked());
                        addIds(cb_check.isChecked(), obj.getId());
                    }
                });
            }
            // Checked state comes from the city object, not from the recycled view.
            if (obj.isSelectCity()) {
                cb_check.setChecked(true);
            } else {
                cb_check.setChecked(false);
            }
            return convertView;
        }
    }

    /**
     * Binds the first-level list of provinces and city-type regions; the checkbox is hidden and
     * the tv_select label shows selection instead.
     */
    class CityListAdapter extends GenericityMuAdapter<DriverRegion> {

        public CityListAdapter(Context context, List<DriverRegion> list) {
            super(context, list);
        }

        @Override
        public View getListItemView(int position, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.item_drivercity_select, null);
            }
            CheckBox cb_check = ViewHolder.get(convertView, R.id.cb_check);
            TextView tv_city = ViewHolder.get(convertView, R.id.tv_city);
            TextView tv_select = ViewHolder.get(convertView, R.id.tv_select);
            cb_check.setVisibility(View.INVISIBLE);
            DriverRegion obj = mData.get(position);
            tv_city.setText(obj.getName());
            // The label appears when hasCheck() returns false, or for a city-type region whose id
            // is pending. City-type regions show "已选" and provinces show "已全选".
            if (obj.isCity()) {
                if (!obj.hasCheck()
                        || selectIds.contains(obj.getCitys().get(0).getId())) {
                    tv_select.setText("已选");
                    tv_select.setVisibility(View.VISIBLE);
                } else {
                    tv_select.setVisibility(View.GONE);
                }
            } else {
                if (!obj.hasCheck()) {
                    tv_select.setText("已全选");
                    tv_select.setVisibility(View.VISIBLE);
                } else {
                    tv_select.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * Requests the driver's saved cities by user id; the reply is handled as LIST.
     */
    private void getList() {
        ClientAPI.requestAPIServer(this, new DriverCityListRequest(
                myuser.getUserInfo().getUserId()).getMap(),
                new RequestCallback(LIST));
    }

    /**
     * Runs only when the permission helper reports all three permissions granted, with request
     * code 1110. The style argument is passed to start but not read there, and any exception from
     * the location client ends the attempt without a city.
     */
    private void getLocationInfo(int style, MyLocationListener listener) {
        if (Permission.checkPermisssion(this, this, 1110,
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE")) {
            try {
                if (mLocationClient != null) {
                    // Options are set and the client is started before the listener is registered
                    // and a fix is requested.
                    start(style);
                    mLocationClient.registerLocationListener(listener); // 注册监听函数
                    mLocationClient.requestLocation();
                }
            } catch (Exception e) {
            }
        }
    }

    private void start(int style) {
        initLocation();
        if (!mLocationClient.isStarted()) {
            mLocationClient.start(); // 启动定位SDK
        }
    }

    /**
     * 初始化一次型定位
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
        option.setCoorType("bd09ll");// 返回的定位结果坐标系
        option.setScanSpan(0);// 0即仅定位一次
        option.setOpenGps(true);// 使用gps
        mLocationClient.setLocOption(option);
    }

    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            // For location types 162 to 167 no city is taken: the row is refreshed with whatever
            // name is held, and the client is stopped.
            if (location.getLocType() >= 162 && location.getLocType() <= 167) {
                handler.sendEmptyMessage(1);
                stopLocation();
                return;
            }
            // A successful fix sets the city name for message 1 to match; on this path the client
            // is stopped only by onDestroy.
            currentCity.setName(location.getCity());
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location client if the activity closes before a fix arrives.
        stopLocation();
    }

    private void stopLocation() {
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                // 停止服务
                mLocationClient.stop();
            }
        }
    }

    /**
     * 添加或移除提交的城市ID,已存在的ID不重复添加.
     *
     * @param add true添加,false移除
     * @param id 城市ID
     */
    private void addIds(boolean add, String id) {
        // Example: with selectIds holding "5", adding "5" again changes nothing and adding "7"
        // gives ["5","7"] with save enabled, while removing "5" from ["5"] empties the list and
        // disables save.
        if (add) {
            boolean b = true;
            for (int i = 0; i < selectIds.size(); i++) {
                if (TextUtils.equals(selectIds.get(i), id)) {
                    b = false;
                    break;
                }
            }
            if (b) {
                selectIds.add(id);
            }
        } else {
            // Removal drops only the first equal entry, which is enough because additions never
            // duplicate.
            selectIds.remove(id);
        }
        if (selectIds.size() > 0) {
            tv_title_bar_save.setEnabled(true);
        } else {
            tv_title_bar_save.setEnabled(false);
        }
    }
}
