/*
 * Reads the battery status and plug-type extras from a power broadcast, using -1 when either extra
 * is missing.
 */
package com.brimerio.ghy.vhc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PowerConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 电池状态，2 为正在充电
        int status = intent.getIntExtra("status", -1);

        if (status != 2) {

        }
        // 外部电源的插入方式
        intent.getIntExtra("plugged", -1);

    }

}
