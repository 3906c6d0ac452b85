/*
 * Base for activities that need repeated location updates. It borrows the location client held by
 * the application object and lets a subclass keep one registered callback at a time.
 * getLocationInfo checks permissions, configures and starts the client, swaps in the new listener
 * and requests a location. onDestroy removes whichever listener is still registered.
 */
package com.brimerio.ghy.vhc.baidu.lbs;

import android.Manifest;
import android.os.Bundle;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.utils.Permission;

/**
 * 使用百度定位功能的Activity基类
 */
public abstract class LocationBaseActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    public LocationClient mLocationClient;
    /**
     * Mode passed into each option built by initLocation. Nothing in this class reassigns it.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;//高精度定位
    private MyLocationCallBack mListener;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        //集成了定位相关的功能，是一个继承了BaiduMapApplication的application，
        // 在创建activity的时候先获取定位的对象
        mLocationClient = mApplication.mLocationClient;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null && mListener != null) {
            mLocationClient.unRegisterLocationListener(mListener);
            mListener = null;
        }
    }

    /**
     * 定位
     */
    public void getLocationInfo(int time, MyLocationCallBack listener) {
        // Nothing happens unless Permission.checkPermisssion returns true for coarse location,
        // fine location and phone state, using request code 1110. Any exception from the client is
        // caught and printed.
        if (Permission.checkPermisssion(this, this, 1110,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE)) {
            try {
                if (mLocationClient != null) {
                    start(time);
                    // Each call replaces the listener registered by the previous call.
                    if (mListener != null) {
                        mLocationClient.unRegisterLocationListener(mListener);
                    }
                    mListener = listener;
                    mLocationClient.registerLocationListener(listener); //注册位置监听器
                    mLocationClient.requestLocation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void start(int time) {
        // The options are rebuilt and reapplied on every call, even when the client is already
        // running, so a new interval takes effect without a restart.
        initLocation(time);
        //启动定位
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    /**
     * 设置一些基础的
     */
    private void initLocation(int time) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
        // A positive time is used as the scan interval in milliseconds, and anything else falls
        // back to 5000. So getLocationInfo(3000, cb) scans every 3000 ms, and getLocationInfo(0,
        // cb) scans every 5000 ms.
        if (time > 0) {
            option.setScanSpan(time);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        } else {
            option.setScanSpan(5000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        }
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        //设置locationClientOption
        mLocationClient.setLocOption(option);
    }

    public interface MyLocationCallBack extends BDLocationListener {
    }

}
