/*
 * Constants: the file name for the update APK and an app name.
 */
package com.brimerio.ghy.vhc;

public interface Version {
    String ANDROID_APK = "vhc_dev.apk";
    String ANDROID_NAME = "wl01-app-android-car";
}
