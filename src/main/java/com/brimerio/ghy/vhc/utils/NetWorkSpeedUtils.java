package com.brimerio.ghy.vhc.utils;

import android.app.Activity;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 每秒计算一次本应用的下行网速，以 what=100、obj="xx kb/s" 的消息发给 handler；所在页面结束后停止
 */
public class NetWorkSpeedUtils {
    private final Context context;
    private final Handler mHandler;
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    public NetWorkSpeedUtils(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    public void startShowNetSpeed() {
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        // A daemon timer does not keep the process alive; each call starts another timer, so two
        // calls give two messages a second.
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only an Activity context stops the timer; with any other context it runs until
                // the process ends.
                if (context instanceof Activity
                        && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                    timer.cancel();
                    return;
                }
                showNetSpeed();
            }
        }, 1000, 1000);
    }

    /**
     * 本应用收到的总字节数（KB）；系统不支持按应用统计时为 0
     */
    private long getTotalRxBytes() {
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes / 1024;
    }

    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        long interval = Math.max(nowTimeStamp - lastTimeStamp, 1);
        // Both counters are in KB and the interval in ms, so 512 KB in 1000 ms gives 512; the
        // interval is at least 1 to avoid division by zero.
        long speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / interval;
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        Message msg = mHandler.obtainMessage();
        msg.what = 100;
        msg.obj = speed + " kb/s";
        mHandler.sendMessage(msg);
    }
}
