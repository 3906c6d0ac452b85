/*
 * Reads device and app details: a phone or tablet code from screen size, OS and app versions, a
 * timestamp in seconds, brand and product names, and an identifier hashed from telephony and
 * Android ID values. Every method is static and independent of the others; those taking a Context
 * query system services or the package manager.
 */
package com.brimerio.ghy.vhc.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.sql.Timestamp;
import java.util.UUID;

/**
 * 描述：获取手机信息
 */
public class PhoneUtil {

    public static String getPlatform(Context context) {

        DisplayMetrics dm = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.getDefaultDisplay().getMetrics(dm);

        // The diagonal in pixels divided by dots per inch (density × 160) gives inches; for
        // example, 1080×1920 at density 3 gives about 2203 / 480 ≈ 4.6, so the result is "AM".
        double x = Math.pow(dm.widthPixels, 2);
        //屏幕宽度像素点的平方

        double y = Math.pow(dm.heightPixels, 2);
        //屏幕高度像素点的平方

        double screenInches = Math.sqrt(x + y);
        //屏幕对角线像素点

        double densityDPI = dm.density * 160;

        double mScreenInches = screenInches / densityDPI;

        // A diagonal of 6 inches or more is reported as "AP", and anything smaller as "AM".
        if (mScreenInches >= 6) {
            //6英寸 是平板
            return "AP";
        } else {
            return "AM";
        }
    }

    /**
     * 操作系统版本信息
     */
    public static String getPlatformVersion() {
        /**获取系统版本号*/
        String mVersion = "";
        if ("" == android.os.Build.VERSION.RELEASE) {
            mVersion = "0.0.0";
        } else {
            mVersion = android.os.Build.VERSION.RELEASE;
        }
        return mVersion;
    }

    public static String getAppVersion(Context mContext) {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            String version = info.versionName;
            // A missing versionName and any lookup failure both yield "", so callers never receive
            // null.
            if (TextUtils.isEmpty(version)) {
                return "";
            }
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取时间戳
     */
    public static String getTimestamp() {
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        // Integer division turns milliseconds into whole seconds since the epoch.
        String tsStr = ts.getTime() / 1000 + "";
        return tsStr;
    }

    /**
     * 获取手机品牌
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机 品牌+产品名
     *
     * @return
     */
    public static String getPhoneBarndAndProduct() {
        Build bd = new Build();
        String device = bd.PRODUCT;     // 手机 产品名
        String barndName = android.os.Build.BRAND;
       // The result is the brand, a hyphen, then the product name.
       String ss =  barndName + "-" + device;
       return ss;
    }

    /**
     * 获取 手机UUID
     *
     * @param context
     * @return
     */
    public static String getPhoneUUID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Appending "" turns a null value into the text "null", so the hashCode calls below do not
        // throw.
        String DEVICE_ID = tm.getDeviceId() + "";
        String SIM_SERIAL = tm.getSimSerialNumber() + "";
        String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
        // The high 64 bits come from the Android ID hash, and the low bits from the device ID hash
        // shifted up 32 combined with the SIM serial hash, so the same inputs always give the same
        // id.
        UUID deviceUuid = new UUID(ANDROID_ID.hashCode(), ((long) DEVICE_ID.hashCode() << 32) | SIM_SERIAL.hashCode());
        // Removing the dashes leaves 32 hex characters.
        String uniqueId = deviceUuid.toString().replace("-", "");
        L.d("uuid=" + uniqueId);

        return uniqueId;
    }

    /**
     * 获取APP 平台  现在统一安卓：ANDROID
     *
     * @return
     */
    public static String getPlatformSystem() {
        return "ANDROID";
    }
}
