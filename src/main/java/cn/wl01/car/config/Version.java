/*
 * Constants holding the Android app's version label and app name string.
 */
package cn.wl01.car.config;

public interface Version {

	String ANDROID_APP_VERSION = "V2.0.0";

	String ANDROID_NAME = "wl01-app-android-car";

}
