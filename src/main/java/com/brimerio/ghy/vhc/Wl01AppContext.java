package com.brimerio.ghy.vhc;

import android.content.Context;

import com.brimerio.ghy.vhc.baidu.lbs.LocationAppliction;
import com.brimerio.ghy.vhc.config.ImageLoaderConfig;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：地图 SDK 和共用的定位客户端（父类里）、全局 Context、极光推送注册、图片加载器
 */
public class Wl01AppContext extends LocationAppliction {
    private static Context context;

    @Override
    public void onCreate() {
        // Set before super.onCreate so code running in the parent's onCreate can already call
        // getContext.
        context = this;
        super.onCreate();
        iniJPush(this);
        ImageLoaderConfig.initImageLoader(this);
    }

    /**
     * 全局 Context，即本应用对象
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 初始化极光推送，注册成功后会收到带注册 id 的广播
     */
    public static void iniJPush(Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }
}
