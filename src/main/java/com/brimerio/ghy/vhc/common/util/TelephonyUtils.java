package com.brimerio.ghy.vhc.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 描述：打电话，交给系统处理
 */
public class TelephonyUtils {

    /**
     * 打开系统拨号盘并填好号码，由用户按下拨打
     */
    public static void CallSysDial(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * 直接拨打该号码（需要 CALL_PHONE 权限）
     */
    public static void callPhone(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
