/*
 * Runs a location client that is held by the application object and reports the vehicle's position
 * to the server, with reports spaced at least nine minutes apart. onCreate registers the listener
 * and schedules a repeating broadcast. onStartCommand sets a ten-minute scan span, starts the
 * client and returns START_STICKY. A fix of type 161 that passes the nine-minute check is saved in
 * KVUsers for display and, when ids are present, sent through SendLocal, after which the client is
 * stopped. SendLocal signs the user out when the server answers 1001 for a send made while logged
 * in.
 */
package com.brimerio.ghy.vhc.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.baidu.lbs.LocationInfo;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AddVhcLocRequest;
import com.brimerio.ghy.vhc.common.util.AckAlarm;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.SpeechUtils;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.module.im.Notifications;
import com.brimerio.ghy.vhc.module.person.LoginWithAccountActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 地理位置信息服务
 */
public class LocationService extends Service {

	private LocationClient mLocationClient = null;
	private BDLocationListener mListener = null;
	private AddVhcLocRequest req = null;
	private KVUsers kvUser;
	private boolean login;
	private MyUser myuser;
	private int  vhcId;
	private String push_id;
	/**
	 * Holds the time of the last accepted fix in milliseconds. It starts at 0, so the first
	 * type-161 fix always passes the nine-minute check.
	 */
	private long time =0;
	private long nowtime;
	BaseResponse res = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		mLocationClient = ((Wl01AppContext)getApplication()).mLocationClient;
		mListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mListener);
		kvUser = new KVUsers(this);
		// Uses the same broadcast action that onDestroy sends. 540 * 1000 is 540000 ms.
		AckAlarm.startAckBroadcast(this,540, "com.brimerio.ghy.vhc.receiver.locationreceiver",1000, 540 * 1000); 
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 1000*60*10 is 600000 ms, so one fix every ten minutes.
		initLocationOption(1000*60*10);
		mLocationClient.start();
		// START_STICKY lets the system recreate the service after killing it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The client belongs to the application and lives on after the service, so this service
		// must stop it and remove its own listener.
		if (mLocationClient != null) {
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
			if (mListener != null) {
				mLocationClient.unRegisterLocationListener(mListener);
			}
		}
		//服务销毁时发送广播
		Intent intent = new Intent();
		intent.setAction("com.brimerio.ghy.vhc.receiver.locationreceiver");
		sendBroadcast(intent);
		super.onDestroy();
	}

	/**
	 * 设置定位参数
	 * @param scanSpan
	 */
	private void initLocationOption(int scanSpan) {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 推送地理位置
	 *
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				// A null fix switches the scan span to 5000 ms. It stays there until
				// onStartCommand sets it back to ten minutes.
				initLocationOption(5*1000);
				return;
			}else{
				// The vehicle id, push id and user are read again on every fix, so changes made
				// after start are picked up.
				vhcId = kvUser.getVhcId();
				push_id = JPushInterface.getRegistrationID(LocationService.this);
				myuser = MyUserManager.getInstance(LocationService.this).getUser();
				// Fixes of any other type are ignored and leave the scan span unchanged.
				if (location.getLocType() == 161) {
					nowtime = System.currentTimeMillis();
					// 1000*60*9 is 540000 ms. If the last fix was at T, a fix at T+8 min is
					// skipped and one at T+10 min passes. time is updated even when no request is
					// sent below.
					if(nowtime-time > 1000*60*9){
						time = nowtime;
						LocationInfo info = new LocationInfo();
						Log.d("baiduLocationTime", location.getTime().toString() + "/nreplace" + location.getTime().replace('-', '/'));
						info.setLocationTime(location.getTime().replace('-',
								'/'));
						info.setLatitude(location.getLatitude());
						info.setLongitude(location.getLongitude());
						info.setProvince(location.getProvince());
						info.setCity(location.getCity());
						info.setDistrict(location.getDistrict());
						info.setRadius(location.getRadius());
						info.setAddrStr(location.getAddrStr());
						// 暂时保存定位的位置，不一定提交成功，只作为显示用
						kvUser.saveGPSXY(info.getLatitude() + ","
								+ info.getLongitude() + ","
								+ info.getLocationTime()+","
								+ info.getCity());
						kvUser.setCurrentCityCode(location.getCityCode());
						kvUser.setCurrentCity(location.getDistrict());
						kvUser.setCurrentAddress(location.getProvince()+  location.getCity() +  location.getDistrict() + location.getAddrStr() );

						if (vhcId != 0 && !TextUtils.isEmpty(push_id)) {
							req = new AddVhcLocRequest(vhcId, push_id);
							req.setLocation(info);
							// login records whether a user existed when this request was sent.
							// SendLocal reads it later.
							if(myuser==null){
								login = false;
							}else {
								login = true;
							}
							String pushId2 = new KVUsers(LocationService.this).getPushId();
							// Sends when no user is logged in, or when a push id is stored. A
							// logged-in user with no stored push id gets no upload.
							if (!login || !TextUtils.isEmpty(pushId2)) {
								ClientAPI.requestAPIServer(LocationService.this, req.getMap(), new SendLocal());
								// Stopping right after the send means no more fixes arrive until
								// the client is started again.
								if (mLocationClient != null) {
									if (mLocationClient.isStarted()) {
										mLocationClient.stop();
									}
								}
							}
						}
					}
				
				}
			}
		}

	}

	private class SendLocal implements ClientAPIAbstract.MyHttpRequestCallback {
		@Override
		public void onStart() {
		}
		@Override
		public void onFinish() {
		}
		@Override
		public void onSuccess(String resultJson) {
			// The user is read again here, so nothing happens if they logged out while the request
			// was pending.
			myuser = MyUserManager.getInstance(LocationService.this).getUser();
			if(myuser!=null){
				res = new BaseResponse(resultJson);
				// Code 1001 for a send made while logged in speaks and posts a notice, signs the
				// user out and closes every activity. All other codes are ignored.
				if (res.getCode() == 1001) {
					if(login ){
						SpeechUtils.getInstance(LocationService.this).speak("您的账号在其他手机上登录，应用将会自动退出，如有疑问请联系4000000000");
						Notifications.notify(3, LocationService.this, LoginWithAccountActivity.class, "通知", "您的账号在其他手机上登录，应用将会自动退出，如有疑问请联系4000000000");
						MyUserManager.getInstance(LocationService.this).exits();
						IActivityManager.getInstance().finishAll();
					}
				}
			}
		}
		/**
		 * Failures are dropped, and the next attempt waits for a later fix.
		 */
		@Override
		public void onFailure(int errorcode, String errormsg) {
		}
	}
}
