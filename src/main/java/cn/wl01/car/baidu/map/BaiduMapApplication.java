package cn.wl01.car.baidu.map;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

/**
 * 描述：初始化百度地图
 * <p/>
 */
public class BaiduMapApplication extends Application {
	
	/**
	 * The SDK must be initialized here, before any activity uses map components, so it runs once
	 * per process with the application context.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(this);
	}
}
