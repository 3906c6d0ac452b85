/*
 * Reports the vehicle's position to the server once for each start and then stops itself.
 * onStartCommand reads the stored comma-separated position. If that string exists, it sends its
 * first three fields directly. If it is empty, it starts a location client and waits for
 * MyLocationListener to fill lat, lng and time and pass control through the handler to sendLogin.
 * Both paths send only with a positive vehicle id and a non-empty push registration id.
 */
package cn.wl01.car.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.AddVhcLocRequest;
import cn.wl01.car.db.sharedpreferences.KVUsers;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.MyUser;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 后台service，上报车辆位置
 */
public class BackgroundService extends Service {

	private LocationClient mLocationClient;
	private MyUser myuser;
	private int vhcId;
	private String push_id;
	private String lat;
	private String lng;
	private String time;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		myuser = MyUserManager.getInstance(this).getUser();
		KVUsers kvUser = new KVUsers(this);
		String gpsxy = kvUser.getGPSXY();
		vhcId = kvUser.getVhcId();
		push_id = JPushInterface.getRegistrationID(this);

		if(!TextUtils.isEmpty(gpsxy)){
			//gpsxy为null，则从未取过位置信息
			String[] arrs = gpsxy.split(",");
			// Only the first three fields are used, so "30.1,120.2,T,X" gives lat 30.1, lng 120.2
			// and time T. A string with fewer than three fields sends nothing and requests no fix.
			if(arrs.length >= 3){
				if(vhcId > 0 && !TextUtils.isEmpty(push_id)){
					lat = arrs[0];	
					lng = arrs[1];	
					time = arrs[2];	
					sendLogin();
				}
				
			}
		}else{
			// Only an empty stored position leads to a fresh location request.
			if(vhcId > 0 && !TextUtils.isEmpty(push_id)){
				mLocationClient = new LocationClient(this);
				getLocationInfo(0, new MyLocationListener());
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	// 停止定位
	private void stopLocation() {
		if (mLocationClient != null) {
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
	}
	/**
	 * start applies the options and starts the client before the listener is registered and
	 * requestLocation asks for a fix.
	 */
	private void getLocationInfo(int scanSpan, MyLocationListener callBack) {
		if (mLocationClient != null) {
			start(scanSpan);
			mLocationClient.registerLocationListener(callBack);
			mLocationClient.requestLocation();
		}
	}
	private void start(int span) {
		initLocation();
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// An 8000 ms timeout and a 10000 ms scan span keep fixes arriving every 10 s until
		// stopLocation runs.
		option.setTimeOut(8000);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);

	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// 定位类型162~167为定位失败，重新定位
			if (location.getLocType() >= 162
					&& location.getLocType() <= 167) {
				// On a failed fix the same listener is passed back through getLocationInfo, which
				// requests another fix.
				getLocationInfo(0, this);

			} else {
				lat = location.getLatitude() + "";
				lng = location.getLongitude() + "";
				// Dashes become slashes, so "a-b-c" is sent as "a/b/c".
				time = location.getTime().replace('-', '/');
				// Posting to the handler runs sendLogin on the thread that built the service
				// instead of inside the location callback.
				handler.sendEmptyMessage(1);
			}
		}
	}
	//通过Handler发送位置
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			sendLogin(); 
		};
	};

	/**
	 * Reads vhcId, push_id, lat, lng and time as they stand, so callers must set them first.
	 */
	private void sendLogin() {
		AddVhcLocRequest req = new AddVhcLocRequest(vhcId, push_id);
		req.setXY(lat,lng,time);
		ClientAPI.requestServerByType(this, req.getMap(), new SendLocal(),"base");
	}

	/**
	 * 发送当前位置
	 */
	private class SendLocal implements ClientAPIAbstract.MyHttpRequestCallback{
		@Override
		public void onStart() {
		}
		@Override
		public void onFinish() {
		}
		@Override
		public void onSuccess(String result) {
			// Success ends the periodic fixes and the service together.
			stopLocation();
			stopSelf();
		}
		@Override
		public void onFailure(int errorcode, String errormsg) {
			// A failure resends at once with the same values and no delay.
			sendLogin();
		}
	}
}
