/*
 * Shows a pull-to-refresh list of fuel stations that the server returns page by page for the
 * user's saved position. onStart clears the list and asks for page 1. getDieselOil reads the
 * stored coordinates and district from KVUsers; if either is missing, it sends a request with
 * fixed fallback values and also starts a one-shot Baidu location fix, whose listener saves the
 * new position and reloads. RequestCallback passes each accepted response to handlerMsg, which
 * appends stations to allList (the list the adapter shares) and takes the page number into
 * start_index. Pull-down reloads, while pull-up and the "more" listener fetch the next page.
 */
package com.brimerio.ghy.vhc.server;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.DieselOilRequest;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.PopDialog;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.OilItem;
import com.brimerio.ghy.vhc.module.adapter.DieselOilListAdapter;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brimerio.ghy.vhc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DieselOilActivity extends BaseActivity {
    private final static String TAG = DieselOilActivity.class.getSimpleName();
    // 存储Activity的列表
    public static List<Activity> activityList = new LinkedList<Activity>();
    /**
     * 应用在SD卡上的目录名
     */
    private static final String APP_FOLDER_NAME = "GongHaoYun";
    private TextView tv_title_bar_title, tv_title_bar_cancel, oil_list_txt;
    private PullToRefreshListView lv_list;
    /**
     * Page number of the last loaded page: set to 1 by shuaxin, then replaced by the page the
     * server reports in handlerMsg.
     */
    private int start_index = 1;
    private DieselOilListAdapter mAdaper;
    /**
     * The adapter is built over this same list object, so clearing or appending here changes what
     * it shows after the next setAdapter or notifyDataSetChanged.
     */
    private List<OilItem> allList;
    protected PopDialog popDialog;

    private String mSDCardPath = null;
    String authinfo = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_title_bar_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        activityList.add(this);
        setContentView(R.layout.activity_diesel_oil);
        // The result of initDirs is only logged; loading the list does not depend on it.
        if (initDirs()) {
            Log.d(TAG, "initDirs then initNavi");
        }
    }

    @Override
    public void initUI() {
        // 获取控件
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);
        oil_list_txt = (TextView) findViewById(R.id.oil_list_txt);

        lv_list = (PullToRefreshListView) findViewById(R.id.lv_tran);

        popDialog = new PopDialog(this);
    }

    @Override
    public void initData() {
        // 设置标题
        tv_title_bar_title.setText(getResources().getString(R.string.oil_price_comparison));

        tv_title_bar_cancel.setOnClickListener(this);
        allList = new ArrayList<>();

        mAdaper = new DieselOilListAdapter(this, allList);

        initListView();

    }

    /**
     * 获取sdcard的目录。
     */
    private String getSdcardDir() {
        // Returns null unless storage is mounted, which makes initDirs return false before
        // touching any folder.
        if (Environment.getExternalStorageState()
                .equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();

        }
        return null;
    }

    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        // A folder that already exists is left as is and counts as success.
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void initListView() {
        initIndicator();
    }

    public void showToastMsg(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DieselOilActivity.this, msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void toNavi(String address) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so coming back from another screen
        // reloads everything from page 1.
        shuaxin(true);

    }

    private void shuaxin(boolean hasDialog) {
        allList.clear();
        start_index = 1;
        getDieselOil(start_index, true);
    }

    /**
     * 百度地图：请求一次当前位置
     */
    private void getLocationInfo(MyLocationListener callBack) {
        // Does nothing until getDieselOil has created mLocationClient; start() applies the options
        // and starts the client before the listener is registered and one fix is requested.
        if (mLocationClient != null) {
            start();
            mLocationClient.registerLocationListener(callBack);
            mLocationClient.requestLocation();
        }
    }

    private LocationClient mLocationClient;

    private void start() {
        // Options are set before start so the first fix already uses high accuracy and the bd09ll
        // coordinate type.
        initLocation();
        // 如果没有启动应该开启，否则没法进行
        if (!mLocationClient.isStarted())
            mLocationClient.start();
    }

    /**
     * 设置定位参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 返回的定位结果是百度经纬度
        option.setCoorType("bd09ll");
        // 只定位一次
        option.setScanSpan(0);
        // 打开GPS
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }

    //1 获取加油站
    public void getDieselOil(int start_index, boolean hasDialog) {
        KVUsers kvUser = new KVUsers(this);
        String gpsxy = kvUser.getGPSXY();

        String city_name = kvUser.getCurrentCity();
        Log.d(TAG, "city_name=" + city_name);
        // Either an empty stored position or an empty district sends the request with the fixed
        // fallback district and coordinates.
        if (TextUtils.isEmpty(gpsxy) || city_name == null || "".equals(city_name)) {
            ClientAPI.requestAPIServer(DieselOilActivity.this,
                    new DieselOilRequest(start_index, "鸠江区", "", "31.358798", "118.439561").getMap(), new RequestCallback(hasDialog));
            // A new client is created on every call that takes this path.
            mLocationClient = new LocationClient(this);
            getLocationInfo(new MyLocationListener());
        } else {
            // MyLocationListener stores gpsxy as "latitude,longitude,time,city", so for "a,b,t,c"
            // arrs[0] is the latitude and arrs[1] the longitude; the time and city parts are not
            // used here.
            String[] arrs = gpsxy.split(",");
            Log.d(TAG, "id:" + start_index + " , city_name=" + city_name + " , 经纬度:" + arrs[0] + " , " + arrs[1]);
            DieselOilRequest req = new DieselOilRequest(start_index, city_name, "", arrs[0], arrs[1]);
            ClientAPI.requestAPIServer(this, req.getMap(), new RequestCallback(hasDialog));
        }

    }

    /**
     * Links one request to the screen: onStart may show the dialog, onSuccess or onFailure feeds
     * handlerMsg, and onFinish hides the dialog and ends the pull animation.
     */
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        private boolean hasDialog = false;

        public RequestCallback(boolean hasDialog) {
            this.hasDialog = hasDialog;
        }

        @Override
        public void onStart() {
            if (hasDialog) {
                popDialog.show(DieselOilActivity.this);
            }
        }

        @Override
        public void onSuccess(String response) {
            Log.d(TAG, "onSuccess response=" + response);
            BaseResponse res = new BaseResponse(response);
            // A response counts only when its flag is true and its code is 200; otherwise the
            // server's description is shown and the list stays as it was.
            if (res.getFlag() && res.getCode() == 200) {
                handlerMsg(res.getData());
            } else {
                showToastShort(res.getDescription());
            }

        }

        @Override
        public void onFailure(int code, String msg) {
            Log.d(TAG, "onFailure code=" + code + " ,msg=" + msg);
            // The empty string makes handlerMsg show the no-more-data toast, and the timeout toast
            // follows it.
            handlerMsg("");
            showToastShort(getString(R.string.net_timeout_error));
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "onFinish");
            popDialog.hide();
            lv_list.onRefreshComplete();
        }
    }

    public void handlerMsg(String data) {

        // Empty data adds nothing and leaves start_index unchanged.
        if (TextUtils.isEmpty(data)) {
            showToastShort(getResources().getString(R.string.no_more_data));
        } else {
            Log.d(TAG, "all data=" + data);

            DieselOilRequest.DieselOilDetail dieselOilDetail = GsonUtils.fromJson(data, DieselOilRequest.DieselOilDetail.class);
            // The page the server reports replaces start_index; for example, if the server reports
            // page 3, the next pull-up asks for page 4.
            start_index = dieselOilDetail.getPage();
            List<OilItem> oilItemList = dieselOilDetail.getList();
            if (oilItemList != null && oilItemList.size() > 0) {
                allList.addAll(oilItemList);

                // Page 1 attaches the adapter, and later pages only notify it. A page with an
                // empty or null list changes neither the rows nor the count text.
                if (start_index == 1) {
                    lv_list.setAdapter(mAdaper);
                } else {
                    mAdaper.notifyDataSetChanged();
                }

                // The count covers every page loaded since the last clear, not just this page.
                oil_list_txt.setText("共找到\"加油站\"相关" + (allList == null ? 0 : allList.size()) + "个结果");
            }
        }

    }

    /**
     * 设置下拉刷新和上拉加载的提示文字
     */
    private void initIndicator() {
        // The arguments (true, false) pick the header labels used by pull-down; (false, true)
        // below picks the footer labels used by pull-up.
        ILoadingLayout startLabels = lv_list.getLoadingLayoutProxy(true,
                false);
        startLabels.setPullLabel(getString(R.string.research_goods_pull_down));
        startLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
        startLabels.setReleaseLabel(getString(R.string.research_goods_pull_release));

        ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.research_goods_pull_up));
        endLabels.setRefreshingLabel(getString(R.string.research_goods_pull_on));
        endLabels.setReleaseLabel(getString(R.string.research_goods_pull_release_more));
        //区分上拉更多和下拉刷新
        lv_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        shuaxin(false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {//上拉加载更多
                        // With nothing loaded yet, a pull-up only stops the animation and sends no
                        // request.
                        if (allList.size() > 0) {
                            getDieselOil(start_index + 1, false);
                        } else {
                            lv_list.onRefreshComplete();
                        }

                    }
                });

        lv_list.setOnPMoreListener(new PullToRefreshListView.PMoreListener() {
            @Override
            public void onMoreListener() {
                if (allList.size() > 0) {
                    // This path raises start_index before the request, while pull-up passes
                    // start_index + 1 and leaves the update to handlerMsg.
                    start_index = start_index + 1;
                    getDieselOil(start_index, false);
                }
            }
        });
    }


    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // A location type from 162 through 167 asks for another fix with this same
                // listener instead of saving the result.
                if (location.getLocType() >= 162 && location.getLocType() <= 167) {
                    getLocationInfo(this);
                } else {
                    String city_name = location.getDistrict();//县级信息
                    String latitude = location.getLatitude() + "";//纬度
                    String longitude = location.getLongitude() + "";//经度
                    // Dashes in the time are turned into slashes before it is stored.
                    String curTime = location.getTime().replace('-', '/');//获取日期
                    // Stored in the order latitude, longitude, time, city; getDieselOil reads only
                    // the first two fields.
                    kvUser.saveGPSXY(latitude + "," + longitude + "," + curTime + "," + location.getCity());
                    kvUser.setCurrentCity(city_name);
                    // Reloads from page 1 with the new position. If the district came back empty,
                    // that reload takes the fallback path again and starts another fix.
                    shuaxin(true);
                }
            }
        }

    }
}
