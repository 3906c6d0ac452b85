/*
 * Runs a periodic check: each broadcast with the ACK action sends the push registration ID for the
 * logged-in user if it has not yet been accepted, then clears traffic records during the first two
 * days of a month. The receiver then re-arms the alarm through AckAlarm. The static is_permition
 * flag is cleared and set by the request callback, so a second upload is skipped while one is in
 * flight. The push ID saved in KVUsers on success stops any later upload.
 */
package com.brimerio.ghy.vhc.receiver;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.AckAlarm;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.db.dao.NetTrafficDao;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.services.BackgroundService;
import com.brimerio.ghy.vhc.services.BaseDataService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 月初删除流量统计数据
 * 定时发送极光ID
 */
public class AckReceiver extends BroadcastReceiver{

    public static final String REGULARACK = "com.brimerio.ghy.vhc.receiver.ACK";
    public static final int    REQUESTCODE = 2000;
    public static final int    TIME = 60;
    /**
     * Set by registPush just before sendPushId, and read later by ConnectServer.onSuccess on the
     * same instance.
     */
    public KVUsers kv;

    @Override
    public void onReceive(final Context context, Intent intent) {

        if(intent.getAction().equals(REGULARACK)){
            //发送极光ID
            registPush(context);
            //判断并删除流量数据
            delTraffics(context);
        }

        //重新设置下一次定时广播
        if(Build.VERSION.SDK_INT>=19) {
            // This runs for any action, not only REGULARACK, and only on API 19 and up. The last
            // argument is one minute in milliseconds (3,600,000 / 60 = 60,000).
            AckAlarm.startAckBroadcast(context, TIME, REGULARACK, REQUESTCODE, AlarmManager.INTERVAL_HOUR / 60);
        }
    }


    public void delTraffics(Context context){

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String date_s = sdf.format(date);
        // Builds midnight of day 1 of the current month; the "-1" parses as day 1 under the dd
        // pattern below.
        date_s = date_s + "-1 00:00:00";

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date start = null,end = date;

        // Starts above the limit, so a failed parse deletes nothing.
        long days = 3;

        try{
            start = sdf.parse(date_s);
            // Counts whole elapsed days, rounded down. On day 2 at 15:00 it gives 1 (delete); on
            // day 3 at 00:00 it gives 2 (keep).
            days = (end.getTime()-start.getTime())/(24*60*60*1000);
        }catch (Exception e){
        }

        //月初前两天内删除流量数据
        if(days<=1) {
            NetTrafficDao dao = new NetTrafficDao(context);
            // Passing null to delTraffics clears the records that ended over a month ago.
            dao.delTraffics(null);
        }
    }

    /**
     * 发送极光id
     * @param context
     */
    public static boolean is_permition = true;
    public void registPush(Context context){

        if(!is_permition){
            return;
        }

        String push_id = JPushInterface.getRegistrationID(context);

        // With no registration ID yet, push is initialised instead, and the upload waits for a
        // later alarm.
        if(TextUtils.isEmpty(push_id)){
            Wl01AppContext.iniJPush(context);
        }else {
            kv = new KVUsers(context);
            // Uploads only while no push ID is stored. The stored ID is written only after the
            // server accepts it, so a success is never repeated.
            if(TextUtils.isEmpty(kv.getPushId())) {
                sendPushId(context, push_id);
            }
        }
    }


    public void sendPushId(Context context,String push_id){

        Map<String,Object> map;

        map = new HashMap<String, Object>();

        MyUser user = MyUserManager.getInstance(context).getUser();
        // No logged-in user or a non-positive user ID ends the call without a request, so the
        // callback flag is never touched.
        if(user==null||user.getUserInfo().getUserId()<=0){
            return;
        }

        map.put("userId",user.getUserInfo().getUserId());
        map.put("regId",push_id);
        ClientAPI.sendPushId(context, map, new ConnectServer(context,push_id));
    }


    /**
     * 发送极光ID 回调
     */
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback{

        String push_id = "";
        Context context;

        ConnectServer(Context context,String push_id){
            this.push_id = push_id;
            this.context = context;
        }

        @Override
        public void onStart() {
            is_permition = false;
        }

        @Override
        public void onFinish() {
            is_permition = true;
        }

        @Override
        public void onSuccess(String result) {
            BaseResponse baseResponse = new BaseResponse(result);

            // Needs both a true flag and code 200. Otherwise nothing is stored, and the next alarm
            // tries again.
            if(baseResponse.getFlag()){
                if(baseResponse.getCode() == 200) {
                    MyUser user = MyUserManager.getInstance(context).getUser();

                    if(user!=null) {

                        // The ID is stored and both services are started only if a user is still
                        // logged in when the reply arrives.
                        kv.setPushId(push_id);
                        context.startService(new Intent(context, BackgroundService.class));
                        context.startService(new Intent(context, BaseDataService.class));
                    }

                }
            }
        }

        @Override
        public void onFailure(int errorCode, String strMsg) {
            L.d("绑定极光id失败");
        }
    }

}
