/*
 * Tracks mobile-data use in sessions. Each connectivity broadcast starts ResidentService. If
 * mobile data is up and no session is open, the app and device byte counters and a start time are
 * saved in KVTraffic. If mobile data is down, any open session is closed and its byte deltas and
 * times go to NetTrafficDao. getCTriffics gives the running deltas of an open session. getAppId
 * caches the app uid that the per-app counters need.
 */
package com.brimerio.ghy.vhc.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.brimerio.ghy.vhc.db.dao.NetTrafficDao;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVTraffic;
import com.brimerio.ghy.vhc.resident.ResidentService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 实时监测网络流量
 */
public class NetWorkReceiver extends BroadcastReceiver{

    /**
     * These fields hold values only during openMobileTriffic; the baseline that lasts is the copy
     * in KVTraffic.
     */
    private long traffic_app; //程序当前流量
    private long traffic_all; //移动全部当前流量
    private String startTime;

    @Override
    public void onReceive(Context context, Intent intent) {

        startLocationService(context);

        // Every connectivity change closes or opens a mobile-data session; the open flag in
        // KVTraffic decides whether close records anything and whether open starts a new one.
        if(isConnectedMTriffic(context)){
            // If a session is already open, its first baseline is kept, so repeated connected
            // broadcasts don't reset it.
            if(!new KVTraffic(context).getOpenFlag()) {
                openMobileTriffic(context);
            }
        }else {
            closeMobileTriffic(context);
        }

    }

    private void startLocationService(Context context){
        Intent intent = new Intent();
        intent.setClass(context, ResidentService.class);
        context.startService(intent);
    }


    /**
     * 判断是否打开了数据连接
     */
    public static boolean isConnectedMTriffic(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //获得移动网络联接
        NetworkInfo mMobileNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A device without a mobile network type counts as disconnected.
        if (mMobileNetworkInfo == null) {
            return false;
        }

        return mMobileNetworkInfo.isConnected();
    }


    /**
     * 用户打开网络连接
     */
    private void openMobileTriffic(Context context){

        startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        traffic_app = getAppMTriffic(context);
        traffic_all = getAllMTriffic();

        //保存流量数据
        KVTraffic kvTraffic = new KVTraffic(context);
        kvTraffic.saveTraffic(traffic_app,traffic_all,startTime);
        kvTraffic.setOpenFlag(true);
    }

    /**
     * 用户关闭网络连接
     */
    public static void closeMobileTriffic(Context context){

        KVTraffic kvTraffic = new KVTraffic(context);

        // Without an open session nothing is written, and the flag is cleared first, so each
        // session is recorded once.
        if(kvTraffic.getOpenFlag()) {

            //流量置空
            kvTraffic.setOpenFlag(false);

            long traffic_app_new = getAppMTriffic(context);
            long traffic_all_new = getAllMTriffic();

            // Example: a baseline of 1,000,000 app bytes and a current reading of 1,250,000 store
            // 250,000.
            traffic_app_new = traffic_app_new - kvTraffic.getTrafficApp();
            traffic_all_new = traffic_all_new - kvTraffic.getTrafficAll();

            String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            NetTrafficDao dao = new NetTrafficDao(context);
            dao.insertTraffic(traffic_app_new, traffic_all_new, kvTraffic.getStartTime(), endTime);

        }
    }


    public static ArrayList<Long> getCTriffics(Context context){

        ArrayList<Long> triffics = new ArrayList<>();

        KVTraffic kvTraffic = new KVTraffic(context);

        boolean openFlag = kvTraffic.getOpenFlag();
        //原流量数据
        long traffic_app = 0,traffic_all=0;
        if(openFlag) {

            //取当前流量数据
            Long traffic_app_new = getAppMTriffic(context);
            Long traffic_all_new = getAllMTriffic();

            // TrafficStats can return a negative value when counting is unsupported, so readings
            // below zero become 0.
            traffic_app_new = traffic_app_new <= 0 ? 0 : traffic_app_new;
            traffic_all_new = traffic_all_new <= 0 ? 0 : traffic_all_new;

            traffic_app = traffic_app_new - kvTraffic.getTrafficApp();
            traffic_all = traffic_all_new - kvTraffic.getTrafficAll();

            // The counters count from boot, so after a reboot with the flag still set the delta
            // goes negative and is shown as 0.
            traffic_app = traffic_app <= 0 ? 0 : traffic_app;
            traffic_all = traffic_all <= 0 ? 0 : traffic_all;

        }
        // Index 0 is app bytes and index 1 is all mobile bytes; both are 0 when no session is
        // open.
        triffics.add(traffic_app);
        triffics.add(traffic_all);

        return triffics;

    }

    /**
     * 应用的累计流量（接收+发送）
     */
    public static long getAppMTriffic(Context context){

        long bytes = TrafficStats.getUidRxBytes(getAppId(context))+TrafficStats.getUidTxBytes(getAppId(context));

        return bytes;
    }

    /**
     * 当前移动全部流量，不包含WiFi
     */
    public static long getAllMTriffic(){

        long bytes = TrafficStats.getMobileRxBytes()+TrafficStats.getMobileTxBytes();

        return bytes;

    }


    //获取当前app的应用id
    public static int getAppId(Context context){

        KVTraffic kvTraffic = new KVTraffic(context);

        int id = kvTraffic.getAppId();

        // A cached 0 means not found yet. The running process named after the package supplies the
        // uid, which is cached. If no process matches, 0 is returned and the search repeats on the
        // next call.
        if(id==0){
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (context.getPackageName().equals(process.processName)) {
                    id = process.uid;
                    kvTraffic.setAppId(id);
                    break;
                }
            }
        }

        return id;
    }

}
