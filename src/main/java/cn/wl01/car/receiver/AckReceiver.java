/*
 * Runs two periodic jobs on each ACK broadcast: it makes sure the server knows this device's push
 * registration id, and it clears stored traffic records at the start of each month. registPush
 * reads the push registration id; if it is empty it re-initialises the push SDK, and otherwise it
 * asks the server to bind the id only when none is saved locally. The static is_permition flag is
 * cleared when a bind request starts and restored when it finishes, so broadcasts that arrive
 * meanwhile skip the bind. A successful bind saves the id and starts two background services.
 */
package cn.wl01.car.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.wl01.car.Wl01AppContext;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.db.dao.NetTrafficDao;
import cn.wl01.car.db.sharedpreferences.KVUsers;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.services.BackgroundService;
import cn.wl01.car.services.BaseDataService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 轮询监听
 */
public class AckReceiver extends BroadcastReceiver {
    /**
     * Action checked in onReceive; only broadcasts with this action run the registration and
     * cleanup jobs.
     */
    public final static String REGULARACK = "cn.wl01.car.receiver.ACK";// 启动ack轮询

    public final static int REQUESTCODE = 2000;
    public final static int TIME = 30;    //定时器触发间隔

    /**
     * Set in registPush just before sendPushId is called; the ConnectServer success callback saves
     * the bound id through this same field.
     */
    public KVUsers kv;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(REGULARACK)) {
            registPush(context);
            delTraffics(context);
        }
    }

    /**
     * 每月初删除流量数据
     * @param context
     */
    public void delTraffics(Context context){
        Date today = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
        String startTime = sDateFormat.format(today) + "-1 00:00:00";//第1天
        // The default of 3 is above the threshold, so if parsing fails nothing is deleted.
        long day = 3;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = df.parse(startTime);
            Date d2 = new Date();
            // Whole days since midnight on the 1st, by integer division of milliseconds by
            // 86,400,000: for example, 30 hours after that midnight gives 1.
            day = (d2.getTime() - d1.getTime())/(24*60*60*1000);//天数
        } catch (Exception e) {
        }
        // True on the first and second day of the month, so the records are deleted on every
        // trigger during those two days.
        if (day <= 1) {
            NetTrafficDao dao = new NetTrafficDao(context);
            dao.delTraffics(null);
        }
    }

    /**
     * 通过广播注册推送，如果该广播不执行有问题
     */
    public void registPush(Context context) {
        if (is_permition) {
            String push_id = null;
            push_id = JPushInterface.getRegistrationID(context);
            // An empty id means the push SDK has not registered yet; it is re-initialised here and
            // the bind waits for a later trigger.
            if (TextUtils.isEmpty(push_id)) {
                Wl01AppContext.iniJPush(context);
            } else {
                kv = new KVUsers(context);
                String pushId2 = kv.getPushId();
                // A saved id means the device is already bound, so nothing is sent; the id is only
                // saved after a successful bind.
                if (TextUtils.isEmpty(pushId2)) {
                    sendPushId(context, push_id);
                }
            }
        }
    }

    /**
     * 绑定推送请求进行中时不再重复请求
     */
    public static boolean is_permition = true;

    public void sendPushId(Context context, String push_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        MyUserManager mManager = MyUserManager.getInstance(context);
        MyUser myuser = mManager.getUser();
        // The request is only sent for a logged-in user with a positive id; otherwise nothing
        // happens and the flag is left unchanged.
        if (myuser != null && myuser.getUserInfo().getUserId() > 0) {
            map.put("userId", myuser.getUserInfo().getUserId());
            map.put("regId", push_id);
            ClientAPI.sendPushId(context,map, new ConnectServer(context,
                    push_id));
        }
    }

    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        String push_id = "";
        Context context;

        ConnectServer(Context context, String push_id) {
            this.push_id = push_id;
            this.context = context;
        }

        @Override
        public void onStart() {
            // Static, so it blocks the bind in every receiver instance until onFinish restores it.
            is_permition = false;

        }

        @Override
        public void onFinish() {
            is_permition = true;

        }

        @Override
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            // Requires both the flag and code 200, plus a user still logged in; saving the id
            // makes later registPush calls skip the bind.
            if (reobj.getFlag()) {
                if (reobj.getCode() == 200) {
                    MyUserManager mManager = MyUserManager.getInstance(context);
                    MyUser myuser = mManager.getUser();
                    if (myuser != null) {
                        kv.setPushId(push_id);
                        context.startService(new Intent(context,
                                BackgroundService.class));
                        context.startService(new Intent(context,
                                BaseDataService.class));

                    }
                }
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // Only logged; no id is saved, so the next trigger tries the bind again.
            Log.d("推送", "绑定极光id失败");
        }
    }


}
