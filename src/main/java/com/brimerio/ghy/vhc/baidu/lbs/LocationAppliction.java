/*
 * Application subclass that, after the map SDK setup in its parent, creates a LocationClient on
 * the application context and exposes it publicly.
 */
package com.brimerio.ghy.vhc.baidu.lbs;

import com.baidu.location.LocationClient;
import com.brimerio.ghy.vhc.baidu.map.BaiduMapApplication;

public class LocationAppliction extends BaiduMapApplication {
    public LocationClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new LocationClient(getApplicationContext());
    }

}
