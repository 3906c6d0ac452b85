/*
 * Application that creates one LocationClient after the parent onCreate and exposes it in a public
 * field, which LocationBaseActivity reads as mApplication.mLocationClient.
 */
package cn.wl01.car.baidu.lbs;

import cn.wl01.car.baidu.map.BaiduMapApplication;

import com.baidu.location.LocationClient;

public class LocationAppliction extends BaiduMapApplication {
    public LocationClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new LocationClient(getApplicationContext());
    }
}
