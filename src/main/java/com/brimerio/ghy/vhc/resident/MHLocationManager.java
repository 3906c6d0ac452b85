package com.brimerio.ghy.vhc.resident;

import android.location.Location;
import android.os.Bundle;

public class MHLocationManager {

	public String TAG = getClass().getName();

	public MHLocationManager() {

	}

	/**
	 * Callbacks forwarded from the platform location listener; onLocationChanged gets only fixes
	 * accepted as the new best one.
	 */
	public interface MHLocationListener {

		/**
		 * 当位置发生变化时，该方法触发，调用参数为当前位置
		 */
		public void onLocationChanged(Location location);

		/**
		 * GPS卫星状态变化时触发 参数：provider可用providers，status状态，extras调试信息
		 */
		public void onStatusChanged(String provider, int status, Bundle extras);

		/**
		 * provider打开时调用，比如开启GPS or NETWORK ,调用参数为打开的provider名称
		 */
		public void onProviderEnabled(String provider);

		/**
		 * provider禁用时调用，比如关闭GPS or NETWORK ,调用参数为禁用的provider名称
		 */
		public void onProviderDisabled(String provider);

	}

}
