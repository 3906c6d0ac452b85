/*
 * On shutdown or reboot, closes any open mobile-data session so its usage is saved before the
 * since-boot counters restart.
 */
package com.brimerio.ghy.vhc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统关闭，重启；存储实时流量数据到本地
 */
public class ShutDownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NetWorkReceiver.closeMobileTriffic(context);
    }
}
