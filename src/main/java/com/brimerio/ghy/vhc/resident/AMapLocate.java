package com.brimerio.ghy.vhc.resident;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.brimerio.ghy.vhc.resident.MHLocationManager.MHLocationListener;

/**
 * Registers with the platform GPS provider only and keeps a single best fix, forwarding a fix to
 * the listener only when it replaces that best fix.
 */
public class AMapLocate {

	private final static String TAG = AMapLocate.class.getSimpleName();

	/**
	 * 120000 ms. It is applied on both sides, so fixes within two minutes either way of the best
	 * fix fall through to the provider rule.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	private Context mContext;
	private MHLocationListener mListener;
	private LocationManager googleLocationManagerGPS;

	/**
	 * Not cleared by stopLocation, so after a restart new fixes are still compared against the
	 * last best fix.
	 */
	private Location currentBestLocation = null;
	/**
	 * Zero means no GPS fix has been recorded, which is what lets non-GPS fixes win inside the
	 * two-minute window.
	 */
	private long mPreGpsLocationTimestamp = 0;// 有效的GPS时间戳
	private boolean isHasGoogleGps = false;

	public AMapLocate(Context context) {
		this.mContext = context;
	}

	/**
	 * <br>
	 * 开始GPS定位
	 */
	public void startLocation(MHLocationListener listener) {
		mListener = listener;
		try {
			if (googleLocationManagerGPS == null) {
				googleLocationManagerGPS = (LocationManager) mContext
						.getSystemService(Context.LOCATION_SERVICE);
			}

			// If the device has no "gps" provider, no updates are requested and no error is shown;
			// updates arrive at most every 3000 ms or 2 m.
			if (googleLocationManagerGPS.getProvider("gps") != null)
				googleLocationManagerGPS.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 3000, 2.0f,
						googleLocationListener);

		} catch (Exception e) {
			// Any failure while getting the service or requesting updates, such as missing
			// location permission, shows this prompt instead of throwing.
			try {
				Toast toast = Toast.makeText(mContext, "为了您正常使用共好运，请开启手机定位功能!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fixes judged no better than the current best are dropped without reaching the listener.
	 */
	private void handlerLocation(Location location, boolean isNativeLoc) {
		// 如果当前定位不存在或者最新定位更优，则更新定位
		if (isBetterLocation(location, currentBestLocation)) {
			currentBestLocation = location;
			if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
				// Remembering the GPS time makes later non-GPS fixes lose until a fix more than
				// two minutes newer arrives.
				mPreGpsLocationTimestamp = location.getTime();
				if (isNativeLoc)
					isHasGoogleGps = true;
			}
			
			if (mListener != null)
				mListener.onLocationChanged(location);
		}
	}

	/**
	 * Determines whether one Location reading is better than the current
	 * Location fix
	 * 
	 * @param location
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the new
	 *            one
	 */
	private boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}
		// The provider string is used without a null check, so a fix with a null provider throws
		// here.
		String provider = location.getProvider();
		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// Example: a best fix at 10:00:00 and a new fix at 10:02:01 give timeDelta 121000 ms,
		// above 120000, so the new fix wins regardless of provider.
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		if (isSignificantlyNewer) {
			// If it's been more than two minutes since the current location, use
			// the
			// new location
			// because the user has likely moved
			if (provider.equals("lbs"))
				mPreGpsLocationTimestamp = 0;
			return true;
			// If the new location is more than two minutes older, it must be
			// worse
		} else if (isSignificantlyOlder) {
			// A fix more than two minutes older than the best fix is dropped, whatever its
			// provider.
			return false;
		}

		// Within the two-minute window a GPS fix always wins; any other provider wins only while
		// no GPS time is recorded.
		if (provider.equals(LocationManager.GPS_PROVIDER))
			return true;
		else
			// 用于无GPS信号时，且第一次获得位置
			return mPreGpsLocationTimestamp <= 0;
	}

	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	private LocationListener googleLocationListener = new LocationListener() {

		/**
		 * 位置信息变化时触发 ：这个会在位置改变的时候执行
		 */
		public void onLocationChanged(Location location) {
			// Every fix from this listener is handled as native.
			handlerLocation(location, true);
		}

		/**
		 * GPS状态变化时触发
		 */
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			// GPS状态为可见时
			case LocationProvider.AVAILABLE:
				Log.i(TAG, "当前GPS状态为可见状态 " + provider);
				break;
			// GPS状态为服务区外时
			case LocationProvider.OUT_OF_SERVICE:
				Log.i(TAG, "当前GPS状态为服务区外状态" + provider);
				break;
			// GPS状态为暂停服务时
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.i(TAG, "当前GPS状态为暂停服务状态" + provider);
				break;
			}

			// Forwarded for every status, including values the switch does not match.
			if (mListener != null)
				mListener.onStatusChanged(provider, status, extras);
		}

		/**
		 * 定位获取可用：
		 */
		@Override
		public void onProviderEnabled(String provider) {
			if (mListener != null)
				mListener.onProviderEnabled(provider);
		}

		/**
		 * 定位获取不可用：
		 */
		public void onProviderDisabled(String provider) {
			if (mListener != null)
				mListener.onProviderDisabled(provider);
		}

	};

	/** 结束定位服务 */
	public void stopLocation() {
		
		if(googleLocationManagerGPS != null){
			googleLocationManagerGPS.removeUpdates(googleLocationListener);
			// Clearing the manager lets a later startLocation fetch it again and register afresh.
			googleLocationManagerGPS = null;
		}
	}

	/**
	 * Seeds the best fix from an outside GPS fix only when nothing is held yet and the fix carries
	 * a positive time; the listener is not notified.
	 */
	public void repairBetterLocation(Location location) {
		if (currentBestLocation == null && location != null
				&& location.getProvider().equals(LocationManager.GPS_PROVIDER)
				&& location.getTime() > 0) {
			currentBestLocation = location;
			mPreGpsLocationTimestamp = location.getTime();
		}

	}

}
