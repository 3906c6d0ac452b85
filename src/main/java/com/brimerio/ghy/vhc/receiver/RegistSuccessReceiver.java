/*
 * After push registration succeeds, locates the device once with the application's Baidu location
 * client, then binds the user, vehicle and registration IDs on the server. onReceive registers a
 * listener, sets high-accuracy options with address lookup and starts the client. The listener
 * builds the bind request and, for a fix with nonzero coordinates, adds and caches the location.
 * It sends the request, then unregisters and stops the client. If any ID is missing, it stops
 * without sending.
 */
package com.brimerio.ghy.vhc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.baidu.lbs.LocationInfo;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.BindVhcRegistRequest;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.resident.AMapLocate;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 极光注册成功后定位，并绑定车辆id与极光注册id
 */
public class RegistSuccessReceiver extends BroadcastReceiver{

    public static final String ACTION = "com.brimerio.ghy.vhc.receiver.registSuccess";
    /**
     * The client belongs to the application context; it is kept here so the inner listener can
     * stop it.
     */
    private LocationClient mLocationClient;
    private AMapLocate mAMapLocate;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(ACTION.equals(intent.getAction())){
            mLocationClient = ((Wl01AppContext) Wl01AppContext.getContext()).mLocationClient;
            // Each broadcast adds a new listener, and each removes itself after its first non-null
            // fix.
            mLocationClient.registerLocationListener(new MyLocationListener());
            initLocationOption();
            mLocationClient.start();

        }
    }

    private boolean locationIsValid(BDLocation location){

        if(location == null){
            return false;
        }

        // A latitude or longitude of 0.0 counts as no fix.
        if(Math.abs(location.getLatitude())<1e-20){
            return false;
        }

        if(Math.abs(location.getLongitude())<1e-20){
            return false;
        }

        return true;
    }

    private void initLocationOption(){

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps

        mLocationClient.setLocOption(option);
    }

    /**
     * Only logs the reply; a failed bind is not stored or retried here.
     */
    private class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            L.d("新注册极光账号绑定"+result);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(int errorCode, String strMsg) {

            L.d("新注册极光账号绑定"+strMsg);

        }
    }


    /**
     * 定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        private MyUser myuser;
        private KVUsers kvUser;
        @Override
        public void onReceiveLocation(BDLocation location) {
            if(location == null){
                // A null fix leaves the listener registered, re-applies the options and waits for
                // the next callback.
                initLocationOption();
                return;
            }
            kvUser =  new KVUsers(Wl01AppContext.getContext());
            int vhcId = kvUser.getVhcId();
            String regId = JPushInterface.getRegistrationID(Wl01AppContext.getContext());
            myuser = MyUserManager.getInstance(Wl01AppContext.getContext()).getUser();
            // Missing user data gives 0, which ends the run below.
            int userId = myuser == null ? 0 : myuser.getUserInfo().getUserId();
            if (vhcId == 0 || userId == 0 || TextUtils.isEmpty(regId)) {
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.stop();
                return;
            }
            final BindVhcRegistRequest request = new BindVhcRegistRequest(userId,vhcId,regId);
            if (locationIsValid(location)) {
                // The time saved is when the callback runs, not the time of the fix.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setLocationTime(sdf.format(new Date()));
                locationInfo.setLatitude(location.getLatitude());
                locationInfo.setLongitude(location.getLongitude());
                locationInfo.setProvince(location.getProvince());
                locationInfo.setCity(location.getCity());
                locationInfo.setDistrict(location.getDistrict());
                locationInfo.setRadius(location.getRadius());
                locationInfo.setAddrStr(location.getAddrStr());
                request.putLocation(locationInfo);
                // Saved as comma-joined latitude, longitude, time and city, in that order.
                kvUser.saveGPSXY(locationInfo.getLatitude() + "," + locationInfo.getLongitude() + "," + locationInfo.getLocationTime()+","+locationInfo.getCity());
                kvUser.setCurrentCityCode(location.getCityCode());
                kvUser.setCurrentCity(location.getDistrict());
                // The address parts are joined with no separator.
                kvUser.setCurrentAddress(location.getProvince()+location.getCity()+location.getDistrict()+location.getAddrStr());
                ClientAPI.requestAPIServer(Wl01AppContext.getContext(), request.getMap(), new RequestCallback());
            } else {
                // An invalid fix still sends the binding, just with no location.
                request.putLocation(null);
                ClientAPI.requestAPIServer(Wl01AppContext.getContext(), request.getMap(), new RequestCallback());
            }
            // Stops only a client that is still running.
            if(mLocationClient!=null && mLocationClient.isStarted()){
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.stop();
                return;
            }
        }
    }
}
