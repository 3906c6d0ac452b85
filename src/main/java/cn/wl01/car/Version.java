/*
 * Holds constant names for the Android car app and its APK file.
 */
package cn.wl01.car;

public interface Version {
	String ANDROID_NAME = "wl01-app-android-car";
	String ANDROID_APK = "vhc_dev.apk";
}
