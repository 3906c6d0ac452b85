/*
 * Reports the vehicle's position to the server once each time the service is started. If a cached
 * "lat,lng,time" string exists, it is sent directly. Otherwise a location client starts, and the
 * first valid fix is copied into the shared lat, lng and time fields and sent through the handler.
 * A successful upload stops the location client and the service, and a failed one schedules a
 * resend. Nothing is sent unless the vehicle id is above zero and the push registration id is
 * non-empty.
 */
package com.brimerio.ghy.vhc.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AddVhcLocRequest;
import com.brimerio.ghy.vhc.common.util.LocationUtils;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.MyUser;

public class BackgroundService extends Service {
    private LocationClient mLocationClient;
    private MyUser myuser;
    private String lat;
    private String lng;
    private String time;
    private int vhcId;
    private String push_id;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        myuser = MyUserManager.getInstance(this).getUser();
        KVUsers kvUsers = new KVUsers(this);
        String gpsxy = kvUsers.getGPSXY();
        vhcId = kvUsers.getVhcId();
        push_id = JPushInterface.getRegistrationID(this);
        // The cached string must split into at least three comma-separated parts, and any further
        // parts are ignored. For example "30.1,120.2,t" gives lat "30.1", lng "120.2" and time
        // "t". With fewer parts, or with a missing vehicle or push id, nothing is sent and the
        // service stays idle.
        if (!TextUtils.isEmpty(gpsxy)) {
            String[] s = gpsxy.split(",");
            if (s.length >= 3 && vhcId > 0 && !TextUtils.isEmpty(push_id)) {
                lat = s[0];
                lng = s[1];
                time = s[2];
                sendLogin();
            }
        } else {
            if (vhcId > 0 && !TextUtils.isEmpty(push_id)) {
                // The client is created only on this branch, so stopLocation and getLocationInfo
                // treat a null client as "no location requested".
                mLocationClient = new LocationClient(this);
                getLocationInfo(0, new MyLocationListener());
            }
        }
        return super.onStartCommand(intent, flags, startId);

    }

    private void stopLocation() {
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }

    /**
     * The client is configured and started before the listener is registered, and requestLocation
     * then asks for a fix. The scan interval set in initLocation keeps further fixes arriving
     * after this one.
     */
    private void getLocationInfo(int lowPower, MyLocationListener myLocationListener) {
        if (mLocationClient != null) {
            start(lowPower);
            mLocationClient.registerLocationListener(myLocationListener);
            mLocationClient.requestLocation();
        }
    }

    private void start(int lowPower) {
        initLocation();
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }

    }

    /**
     * Runs on every start call, so each re-request resets the options: high accuracy mode, an 8000
     * ms timeout, bd09ll coordinates, a 10000 ms scan interval and GPS on.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setTimeOut(8000);
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(10000);
        // 设置发起定位请求的间隔时间为10000ms
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        mLocationClient.setLocOption(option);
    }

    /**
     * Reads vhcId, push_id and the current lat, lng and time fields at call time. It must
     * therefore run only after those fields are filled, either from the cache or from a valid fix.
     * SendLocal then decides whether to stop or retry.
     */
    private void sendLogin() {
        AddVhcLocRequest request = new AddVhcLocRequest(vhcId, push_id);
        request.setXY(lat, lng, time);
        ClientAPI.requestServerByType(this, request.getMap(), new SendLocal(), "base");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Drops any pending upload or delayed resend so that sendLogin cannot run after the
        // service is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, and the periodic scan keeps delivering new ones.
            if (location == null) {
                return;
            }
            boolean status = LocationUtils.locationIsValid(location);
            // An invalid fix triggers a fresh request instead of an upload.
            if (!status) {
                getLocationInfo(0, this);
            } else {
                lat = "" + location.getLatitude();
                lng = "" + location.getLongitude();
                // Every '-' in the fix time becomes '/', so "a-b-c" is sent as "a/b/c".
                time = location.getTime().replace('-', '/');
                // The upload goes through the handler under message id 1, the same id the failure
                // path removes and re-posts.
                handler.sendEmptyMessage(1);
            }
        }

    }

    /**
     * Every message, whatever its what value, runs sendLogin.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendLogin();
        }
    };

    private class SendLocal implements ClientAPIAbstract.MyHttpRequestCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String responseString) {
            // The location client is stopped before stopSelf, so no further fixes arrive while the
            // service shuts down.
            stopLocation();
            stopSelf();
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            // A failure resends after the 10000 ms scan interval, with no retry limit.
            handler.removeMessages(1);
            // Because any queued message 1 was removed just before, at most one resend is pending
            // at a time.
            handler.sendEmptyMessageDelayed(1, 10000);
        }

        @Override
        public void onFinish() {

        }
    }
}
