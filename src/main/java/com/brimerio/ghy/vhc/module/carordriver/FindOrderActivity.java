/*
 * Lets a vehicle user post a request to find cargo, with loading date, loading city, unloading
 * cities, goods type, weight and volume. initData first sets a default date, then fetches the
 * region list. Only after that list arrives does it start a single location fix, and the fix's
 * city name is looked up in the list to pre-fill the loading city. The city and goods-type choices
 * are made on other screens and come back through onActivityResult. They are stored as codes in
 * the fields that commit sends to the server.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.common.util.date.DateStyle;
import com.brimerio.ghy.vhc.common.util.date.DateUtil;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.ProvinceAndCity;
import com.brimerio.ghy.vhc.utils.Permission;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我要找货页
 */
public class FindOrderActivity extends BaseActivity {


    private TextView z_time, city, unload_city, order_type;
    private LinearLayout z_time_ll, city_ll, weight_ll, volume_ll;
    private EditText weight, volume;
    private Button commit;
    private ImageView tv_title_bar_cancel;
    private TextView tv_title_bar_title;

    /**
     * Its range starts at today, so earlier dates can't be picked. A pick overwrites the z_time
     * text that commit sends.
     */
    private DatePicker datePicker;

    /**
     * These are set only by picker results or by a location match. commit treats city_code and
     * unload_codes as required and goods_code as optional.
     */
    private String city_code, goods_code, unload_codes;//装货地址，货物种类，卸货地址


    //实现GPS定位
    public LocationClient mLocationClient;
    private MyLocationListener myLocationListener;


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_order);
    }


    @Override
    public void initUI() {
        z_time_ll = (LinearLayout) findViewById(R.id.z_time_ll);
        z_time = (TextView) findViewById(R.id.z_time);
        city_ll = (LinearLayout) findViewById(R.id.city_ll);
        city = (TextView) findViewById(R.id.city);
        weight_ll = (LinearLayout) findViewById(R.id.weight_ll);
        weight = (EditText) findViewById(R.id.weight);
        unload_city = (TextView) findViewById(R.id.unload_city);
        order_type = (TextView) findViewById(R.id.order_type);
        volume_ll = (LinearLayout) findViewById(R.id.volume_ll);
        volume = (EditText) findViewById(R.id.volume);
        commit = (Button) findViewById(R.id.commit);


        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);

        tv_title_bar_cancel.setOnClickListener(this);
        tv_title_bar_title.setText("我要找货");

        commit.setOnClickListener(this);
        z_time_ll.setOnClickListener(this);
        city_ll.setOnClickListener(this);
        weight_ll.setOnClickListener(this);
        unload_city.setOnClickListener(this);
        order_type.setOnClickListener(this);

    }


    @Override
    public void initData() {

        //获取GPS信息
        mLocationClient = new LocationClient(this);
        myLocationListener = new MyLocationListener();

        datePicker = new DatePicker(this);
        datePicker.setLabel("年", "月", "日");
        // Calendar.MONTH is zero-based, hence the +1. For example, January gives 0 and is passed
        // as 1.
        datePicker.setRangeStart(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // This text is sent unchanged as demandDate in commit.
                z_time.setText(year + "-" + month + "-" + day);
            }
        });
        // The default date lets the date check in commit pass even if the user never opens the
        // picker.
        initDate();
        initAddress();
    }

    //市级地区列表
    private List<ProvinceAndCity> cityList = new ArrayList<>();

    private void initAddress() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("methodIdentifier", "regionService.getProvinceAndCity");
        ClientAPI.requestAPIServer(this, params, new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                BaseResponse base_result = new BaseResponse(response);
                // A response counts as success only when the flag is set and the code is 200.
                // Otherwise the server's description is toasted.
                if (base_result.getFlag() && base_result.getCode() == 200) {
                    List<ProvinceAndCity> list = base_result.getObjList(ProvinceAndCity.class);
                    if (list != null) {
                        cityList.clear();
                        for (ProvinceAndCity pc : list) {
                            // Only entries whose type is 36 are kept. All others are dropped from
                            // the lookup list.
                            if (pc.getType() == 36) {
                                cityList.add(pc);
                            }
                        }
                        // Location starts only once the list is filled, so the fix's city name has
                        // something to match against. If the list is null, no location is
                        // requested and the loading city must be picked by hand.
                        getLocationInfo();
                    }
                } else {
                    showToastShort(base_result.getDescription());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToastShort(strMsg);
            }

            @Override
            public void onFinish() {

            }
        });

    }


    /**
     * 获取GPS信息
     */
    public void getLocationInfo() {
        // The code continues only when the permission check returns true. Request code 1110 is
        // passed along with the three permissions.
        if (Permission.checkPermisssion(this, FindOrderActivity.this,
                1110, "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE")) {
            // Any exception from the location SDK is printed and swallowed, which leaves the
            // loading city to be chosen manually.
            try {
                if (mLocationClient != null) {
                    // The options are applied before start so that the single fix uses them.
                    this.initLocation();
                    //判断是否开启了定位服务
                    if (!mLocationClient.isStarted()) {
                        mLocationClient.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 配置定位的一些参数
     */
    private void initLocation() {

        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        mOption.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mOption.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        mOption.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        mOption.setOpenGps(true);//可选，默认false，设置是否使用gps
        mLocationClient.setLocOption(mOption);

        // The listener is created in initData alongside the client, before any path that reaches
        // here.
        if (myLocationListener != null) {
            mLocationClient.registerLocationListener(myLocationListener);
        }
    }

    /**
     * 实现定位回调
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        /**
         * Handles one location result. A null result or a fix in the failure range is ignored.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null) {
                return;
            }
            //162~167 为定位失败的返回码
            if ((162 <= location.getLocType() && location.getLocType() <= 167)) {
                L.e("找货定位失败");
                return;
            }
            // The code is null when the SDK gives no city name or the name matches no entry in
            // cityList. In that case the loading city text and code stay as they were.
            String cityCode = getCityCode(location.getCity());
            if (cityCode != null) {
                city.setText(location.getCity());
                city_code = cityCode;
            }

            L.d("cityName=" + location.getCity());
            L.d("cityCode=" + cityCode);
            if (location.getCity() == null) {
                L.w("locType=" + location.getLocType());
                L.w("getLocationDescribe=" + location.getLocationDescribe());
                L.w("getLocTypeDescription=" + location.getLocTypeDescription());
            }

            // Together with a scan span of 0, this stops locating after the first usable result.
            mLocationClient.stop();
        }
    }


    /**
     * At hour 12 or later the next day is shown; at 11:59 it is still today. This is because only
     * HOUR_OF_DAY >= 12 triggers the extra day.
     */
    private void initDate() {//初始化
        Calendar c = Calendar.getInstance();
        int time = c.get(Calendar.HOUR_OF_DAY);
        if (time >= 12) {//中午之后日期加一
            c.add(Calendar.DATE, 1);
        }
        Date demandDate = c.getTime();
        // The string is formatted in the YYYY_MM_DD style and is sent as demandDate if the user
        // doesn't change it.
        String demandDateStr = DateUtil.toString(demandDate, DateStyle.YYYY_MM_DD);
        z_time.setText(demandDateStr);
    }

    /**
     * Checks run in this order: login, date, loading city, unloading city. The first failure shows
     * a message and returns without a request.
     */
    private void commit(String demandDateStr, String startCity, String weightStr, String endCity, String goodsType) {
        // A vhcId of 0 or less is treated as not logged in.
        if (myuser.getUserInfo().getVhcId() <= 0) {
            showTiShiDialog("提示", "您还未登录，请登录后操作");
            return;
        }
        if (StringUtil.isEmpty(demandDateStr)) {
            showToastShort("请输入装货日期");
            return;
        }

        if (StringUtil.isEmpty(startCity)) {
            showToastShort("请输入装货所在地");
            return;
        }

        if (StringUtil.isEmpty(endCity)) {
            showToastShort("请输入卸货所在地");
            return;
        }

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("methodIdentifier", "vhcDemandService.saveVhcDemand");
        params.put("vhcId", myuser.getUserInfo().getVhcId());
        params.put("demandDate", demandDateStr);
        params.put("startCity", startCity);
        params.put("endCity", endCity);
        // day is always sent as "1".
        params.put("day", "1");


        // Volume is sent as the typed text, or as the integer 0 when the field is empty.
        if (!StringUtil.isEmpty(volume.getText().toString())) {
            params.put("volume", volume.getText().toString());
        } else params.put("volume", 0);

        if (!StringUtil.isEmpty(weightStr)) {
            try {
                // For example, "200" is rejected with a toast and nothing is sent, while "150" is
                // accepted. A value such as "1.5" throws NumberFormatException, which is caught,
                // and the request then goes out without a weight key.
                if (Integer.parseInt(weightStr) > 150) {
                    showToastShort("最大值为150");
                    return;
                }
                params.put("weight", weightStr);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else params.put("weight", 0);

        // The goodsType key is left out entirely when no type was chosen.
        if (!StringUtil.isEmpty(goodsType))
            params.put("goodsType", goodsType);

        ClientAPI.requestAPIServer(this, params, new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                // The progress dialog shown here is hidden in onFinish, which covers both success
                // and failure.
                popDialog.show(FindOrderActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                BaseResponse base_result = new BaseResponse(response);
                if (base_result.getFlag() && base_result.getCode() == 200) {
                    showToastShort("提交成功");
                    iActManage.finishActivity(FindOrderActivity.class);
                } else {
                    showToastShort(base_result.getDescription());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToastShort(strMsg);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Rapid repeat taps are dropped before any action runs.
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.city_ll://装货地址
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", ChoseFind.SINGLE);
                // Request code 1 with SINGLE mode picks the loading city. Codes 1, 2 and 3 must
                // match the branches in onActivityResult.
                startActivityForResult(ChoseFind.class, 1, bundle1);

                break;
            case R.id.commit://提交
                // The cities and goods type are passed as codes kept from the pickers, not as
                // their displayed text. The date and weight are passed as displayed text.
                commit(z_time.getText().toString(), city_code, weight.getText().toString(), unload_codes, goods_code);
                break;
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.order_type://货物种类
                startActivityForResult(GoodsTypeList.class, 3);
                break;
            case R.id.unload_city://卸货地址
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", ChoseFind.MULT);
                // Request code 2 with MULT mode allows several unloading cities in one code
                // string.
                startActivityForResult(ChoseFind.class, 2, bundle2);
                break;
            case R.id.z_time_ll://装货时间
                if (datePicker == null)
                    return;
                datePicker.show();
                break;
        }
    }

    /**
     * 回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example after backing out of a picker, is ignored. resultCode is not
        // checked, so any result that carries data is applied.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            // The displayed name and the code are replaced together, so they stay in step.
            city.setText(data.getExtras().getString("city"));
            city_code = data.getExtras().getString("code");
        } else if (requestCode == 2) {
            unload_city.setText(data.getExtras().getString("city"));
            unload_codes = data.getExtras().getString("code");
        } else if (requestCode == 3) {
            // The goods type comes from GoodsTypeList, where both values are comma-joined lists.
            order_type.setText(data.getExtras().get("name").toString());
            goods_code = data.getExtras().get("code").toString();
        }
    }

    @Override
    protected void onDestroy() {

        // The listener is unregistered and the client stopped only while it is still running.
        // After a successful fix it has already been stopped.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.unRegisterLocationListener(myLocationListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 根据城市名获取城市code
     *
     * @param cityName 城市名
     * @return 城市code
     */
    private String getCityCode(String cityName) {
        // Scans cityList in order and returns the id of the first entry whose name equals cityName
        // exactly. It returns null for an empty name or when nothing matches.
        String cityCode = null;
        if (TextUtils.isEmpty(cityName)) {
            return cityCode;
        }

        for (ProvinceAndCity pc : cityList) {
            if (cityName.equals(pc.getName())) {
                cityCode = pc.getId();
                break;
            }
        }
        return cityCode;
    }

}
