/*
 * Schedules wake-up alarms that deliver an intent carrying a caller-chosen action, either to a
 * service on a repeating timer or as a broadcast. Timing uses the elapsed-realtime clock, so time
 * spent asleep counts toward the delay. startAck and stopAck build the same intent with request
 * code 0, which lets stopAck's PendingIntent match and cancel the alarm that startAck set.
 */
package com.brimerio.ghy.vhc.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public class AckAlarm {
    public static final String PACKAGE_ACK = "com.brimerio.ghy.vhc.ack";

    public static void startAck(Context ctx, int ackTime, Class<?> cls, String str) {
        AlarmManager systemService = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, cls);
        intent.setAction(str);
        // The first delivery is immediate, then it repeats every ackTime seconds; for example,
        // ackTime 30 gives an interval of 30000 ms.
        systemService.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), ackTime * 1000, PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void stopAck(Context ctx, Class<?> cls, String str) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, cls);
        intent.setAction(str);
        alarmManager.cancel(PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void startAckBroadcast(Context ctx, int ackTime, String str, int requestCode, long delay) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(str);
        // FLAG_CANCEL_CURRENT drops any earlier pending broadcast with the same action and
        // requestCode before this one is created.
        PendingIntent broadcast = PendingIntent.getBroadcast(ctx, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        long currentTime = SystemClock.elapsedRealtime();

        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP, currentTime + delay, broadcast);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP, currentTime + delay, broadcast);
            } else {
                // On these older releases the alarm repeats from now every ackTime seconds and
                // delay is not used. On newer releases it fires once, delay milliseconds from now.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, currentTime, ackTime * 1000, broadcast);
            }
        }
    }
}
