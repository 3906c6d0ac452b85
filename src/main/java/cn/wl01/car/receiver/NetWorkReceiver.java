/*
 * Measures mobile data used during each mobile connection session. Every connectivity broadcast
 * first starts ResidentService. When mobile data is connected and no session is open, it saves the
 * app's and the device's current mobile byte counters and a start time in KVTraffic and sets the
 * open flag. When mobile is not connected, it closes any open session and inserts the byte
 * differences with start and end times through NetTrafficDao. The open flag in KVTraffic is the
 * shared state that stops a session from being opened or recorded twice, and getCTriffics gives
 * live totals for the open session.
 */
package cn.wl01.car.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import cn.wl01.car.db.dao.NetTrafficDao;
import cn.wl01.car.db.sharedpreferences.KVTraffic;
import cn.wl01.car.resident.ResidentService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 网络状态改变的广播
 */
public class NetWorkReceiver extends BroadcastReceiver {

    /**
     * Temporaries for openMobileTriffic; closing reads the copies saved in KVTraffic, not these
     * fields.
     */
    private long traffic_app;//当前app流量，开始值记录成本次流量统计开始值
    private long traffic_all;//当前全网流量，开始值记录成本次流量统计开始值
    private String startTime;//流量统计开始时刻

    @Override
    public void onReceive(Context context, Intent intent) {
        startLocationService(context);
        if (isConnectedMTriffic(context)) {
            // Skipped when a session is already open, so repeated broadcasts while on mobile keep
            // the original baseline.
            if (!new KVTraffic(context).getOpenFlag()) {
                openMobileTriffic(context);
            }
        } else {
            closeMobileTriffic(context);
        }
    }

    /**
     * 启动service
     */
    private void startLocationService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResidentService.class);
        context.startService(intent);
    }

    /**
     * 判断移动网络是否连接
     */
    public static boolean isConnectedMTriffic(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = manager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // No mobile network info counts as disconnected, which leads to a close.
        return mobileInfo != null ? mobileInfo.isConnected() : false;
    }

    /**
     * 开启流量统计，记录当前app流量及全网流量为监控点
     */
    private void openMobileTriffic(Context context) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        startTime = sDateFormat.format(new Date());
        traffic_app = getAppMTriffic(context);
        traffic_all = getAllMTriffic();
        KVTraffic kvObj = new KVTraffic(context);
        kvObj.saveTraffic(traffic_app, traffic_all, startTime);
        kvObj.setOpenFlag(true);
    }

    /**
     * 关闭流量统计，计算本次app流量及全网流量，并保存到数据库
     */
    public static void closeMobileTriffic(Context context) {
        KVTraffic kvObj = new KVTraffic(context);
        if (kvObj.getOpenFlag()) {
            // Cleared before recording, so a second close, for example on shutdown after a
            // disconnect, finds the flag off and inserts nothing.
            kvObj.setOpenFlag(false);
            // Usage is the current counter minus the saved baseline: a saved 1,000 bytes and a
            // current 4,500 record 3,500.
            long traffic_app = getAppMTriffic(context)
                    - kvObj.getTrafficApp();
            long traffic_all = getAllMTriffic()
                    - kvObj.getTrafficAll();
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String endTime = sDateFormat.format(new Date());
            NetTrafficDao dbObject = new NetTrafficDao(context);
            dbObject.insertTraffic(traffic_app, traffic_all,
                    kvObj.getStartTime(), endTime);
        }
    }

    /**
     * 获取本次流量统计
     */
    public static ArrayList<Long> getCTriffics(Context context) {
        ArrayList<Long> temp = new ArrayList<Long>();
        long traffic_app = 0;
        long traffic_all = 0;
        KVTraffic kvObj = new KVTraffic(context);
        if (kvObj.getOpenFlag()) {
            Long ltemp1 = getAppMTriffic(context);
            Long ltemp2 = getAllMTriffic();
            // Negative counter readings are treated as zero before subtracting.
            if (ltemp1 <= 0) {
                ltemp1 = Long.valueOf(0);
            }
            if (ltemp2 <= 0) {
                ltemp2 = Long.valueOf(0);
            }
            traffic_app = ltemp1 - kvObj.getTrafficApp();
            traffic_all = ltemp2 - kvObj.getTrafficAll();
            // A difference below the baseline is clamped: a current 500 against a saved 800 gives
            // 0. Index 0 of the result is app traffic and index 1 is all traffic, and both are 0
            // when no session is open.
            if (traffic_app <= 0) {
                traffic_app = 0;
            }
            if (traffic_all <= 0) {
                traffic_all = 0;
            }
        }
        temp.add(traffic_app);
        temp.add(traffic_all);
        return temp;
    }

    /**
     * 获取当前app流量
     */
    public static long getAppMTriffic(Context context) {
        // Bytes received plus bytes sent for the app's uid.
        long down_total = TrafficStats.getUidRxBytes(getAppId(context));
        long up_total = TrafficStats.getUidTxBytes(getAppId(context));
        return down_total + up_total;
    }

    /**
     * 获取当前全网流量
     */
    public static long getAllMTriffic() {
        // Received plus sent bytes for the whole device's mobile network.
        long down_total = TrafficStats.getMobileRxBytes();
        long up_total = TrafficStats.getMobileTxBytes();
        return down_total + up_total;
    }

    /**
     * 获取当前app的uid
     */
    public static int getAppId(Context context) {
        KVTraffic kvObj = new KVTraffic(context);
        int id = kvObj.getAppId();
        // Zero means no cached uid; the running process named after the package supplies it and it
        // is cached. If none matches, 0 is returned and nothing is cached.
        if (id == 0) {
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : processList) {
                if (context.getPackageName().equals(appProcess.processName)) {
                    id = appProcess.uid;
                    kvObj.setAppId(id);
                    break;
                }
            }
        }
        return id;
    }

}
