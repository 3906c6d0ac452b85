/*
 * Device and window helpers for full-screen setup, network and GPS checks with toast feedback, and
 * jumps to the system location or wireless settings screens. The GPS paths share hasGPSDevice, so
 * a device without a GPS provider is reported as GPS off and is never sent to the location
 * settings screen. Network state comes from the active network only and is reported as 0 or 1.
 */
package com.brimerio.ghy.vhc.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brimerio.ghy.vhc.R;

import java.util.List;

public class DeviceUtils {

    /**
     * Hiding the title uses requestWindowFeature, which Android accepts only before the content
     * view is set, so this must run before setContentView.
     */
    public static void setFullScreen(Activity activity){
        hideWindowActionBar(activity);
        hideWindowStatesBar(activity);
    }

    /**
     * 全屏函数
     */
    public static void hideWindowActionBar(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 全屏函数
     */
    public static void hideWindowStatesBar(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * @Title:  checkNetConAndToast
     * @Description: 检测网络连接状况
     */
    public static boolean checkNetConAndToast(Context mactivity) {

        boolean flag = false;
        int netState = checkNetworkConnection(mactivity);

        if (netState == 0) {
            String message = mactivity.getResources().getString(R.string.wifi_no);
            Toast.makeText(mactivity, message, Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }

        return flag;
    }


    /**
     * 检测网络状态
     * @param context
     * @return 0:无可用网络 1:有可用网络
     */
    public static int  checkNetworkConnection(Context context) {
        int netWorkState = 0;
        // A null context reports no network rather than throwing.
        if (context == null) {
            return netWorkState;
        }
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        // Only the currently active network is checked, and it must be fully connected, not merely
        // connecting.
        if (info != null && info.isConnected()){
            netWorkState = 1;
        }
        return netWorkState;
    }


    /**
     * 判断GPS是否开启
     * @param context
     * @return true 表示开启
     */
    public static boolean isOPenGps(Context context) {
        if(context == null){
            return false;
        }
        // The result is true only when the device lists a GPS provider and that provider is
        // switched on.
        if(!DeviceUtils.hasGPSDevice(context)){
            return false;
        }
        LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测设备是否包含gps硬件
     * @param context
     * @return true 包含
     */
    private static boolean hasGPSDevice(Context context) {
        final LocationManager mgr =
                (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        if (mgr == null) {
            return false;
        }
        // getAllProviders includes disabled providers, so this tests whether the hardware exists,
        // not whether it is on.
        final List<String> providers = mgr.getAllProviders();
        if (providers == null) {
            return false;
        }

        return providers.contains(LocationManager.GPS_PROVIDER);

    }

    /**
     * 启动界面，可以开启GPS
     * @param context
     */
    public static void openGPS(Context context){
        // The context must be an Activity, because the settings screen is started through
        // startActivityForResult with request code 0. A device without GPS gets a toast instead.
        if(!DeviceUtils.hasGPSDevice(context)){
            String message = context.getResources().getString(R.string.gps_no_model);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent gpsIntent = new Intent();
        gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        ((Activity)context).startActivityForResult(gpsIntent,0);
    }

    public static void openWifi(Context context) {
        Intent intent = null;
        // API levels above 10 use the public wireless settings action. Older levels target the
        // settings app's WirelessSettings component directly.
        if(Build.VERSION.SDK_INT>10){
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        }else{
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }
        try {
            // If no activity can handle the intent, startActivity throws
            // ActivityNotFoundException, which is caught here to show the wifi_open_miss toast.
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.wifi_open_miss), Toast.LENGTH_SHORT).show();
        }
    }
}
