/*
 * Application subclass whose onCreate hands itself to the map SDK initializer right after the
 * platform's own Application setup.
 */
package com.brimerio.ghy.vhc.baidu.map;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

/**
 * 初始化百度地图
 */
public class BaiduMapApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //在使用 SDK 各组件之前初始化 context 信息
        SDKInitializer.initialize(this);
    }
}
