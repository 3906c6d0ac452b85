package com.brimerio.ghy.vhc.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {

    /**
     * 判断某个服务是否在运行
     *
     * @param className 服务的完整类名，例如 "com.brimerio.ghy.vhc.resident.ResidentService"
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android releases this list holds only the caller's own services, so only those
        // can be found.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The match is on the full class name; a simple name never matches.
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
