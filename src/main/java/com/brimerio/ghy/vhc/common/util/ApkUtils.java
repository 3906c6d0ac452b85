package com.brimerio.ghy.vhc.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 描述：本应用安装包信息
 */
public class ApkUtils {

    /**
     * 当前安装的版本名，例如 "1.2.0"；取不到时返回 null
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for basic package info only; versionName can still be null when the
            // manifest sets none.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
