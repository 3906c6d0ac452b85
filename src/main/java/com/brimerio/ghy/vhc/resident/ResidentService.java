package com.brimerio.ghy.vhc.resident;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.brimerio.ghy.vhc.resident.MHLocationManager.MHLocationListener;
import com.brimerio.ghy.vhc.resident.logger.Logger;

/**
 * 常驻服务：保持GPS定位并把定位记入日志文件；灭屏时打开小窗口界面HideActivity，亮屏时关闭它
 */
public class ResidentService extends Service {

    private Logger log;
    private AMapLocate mAMapLocate;
    private ScreenReceiver mScreenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log = Logger.getLog(ResidentService.class);
        mAMapLocate = new AMapLocate(this);
        mAMapLocate.startLocation(new LocationListener());

        mScreenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mScreenReceiver, filter);
        log.infoToFile("常驻服务启动");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mAMapLocate.stopLocation();
        unregisterReceiver(mScreenReceiver);
        closeHideActivity();
        log.infoToFile("常驻服务停止");
        super.onDestroy();
    }

    private void closeHideActivity() {
        Intent intent = new Intent(HideActivity.BROADCAT_CONTROL_HIDE_ACT_ACTION);
        intent.putExtra(HideActivity.ACTION_KEY_CLOSE_HIDE_ACT, true);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Intent hide = new Intent(context, HideActivity.class);
                hide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(hide);
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                closeHideActivity();
            }
        }
    }

    private class LocationListener implements MHLocationListener {

        @Override
        public void onLocationChanged(Location location) {
            log.infoToFile("GPS定位:" + location.getLatitude() + "," + location.getLongitude() + ",精度" + location.getAccuracy());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            log.infoToFile("定位已开启:" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            log.infoToFile("定位已关闭:" + provider);
        }
    }
}
