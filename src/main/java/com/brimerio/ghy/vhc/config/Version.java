/*
 * Holds constant strings naming the Android app and its version label.
 */
package com.brimerio.ghy.vhc.config;

/**
 * 存放版本内容
 */
public interface Version {
	
	public static final String ANDROID_NAME = "wl01-app-android-car";
	public static final String ANDROID_APP_VERSION = "V2.0.0";   //制作apk请修改这里

}
