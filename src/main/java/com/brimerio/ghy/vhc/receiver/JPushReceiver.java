/*
 * Handles push broadcasts, and only custom messages lead to any work; the other actions are
 * logged. The message's extra JSON is read twice: as BasePush for its code, and as PushInfo for
 * the target user and car. With nobody logged in, it posts a login notification and saves the car
 * number. For the matching user, exceptional_login logs out and opens a login screen. Any other
 * code posts a notification that opens OpenMsgActivity and, except for j_custom, broadcasts a
 * refresh.
 */
package com.brimerio.ghy.vhc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BasePush;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.PushInfo;
import com.brimerio.ghy.vhc.module.im.Notifications;
import com.brimerio.ghy.vhc.module.im.OpenMsgActivity;
import com.brimerio.ghy.vhc.module.person.LoginNoAccountActivity;
import com.brimerio.ghy.vhc.module.person.LoginWithAccountActivity;

/**
 * 极光推送广播
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            L.d("Push用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            L.d("接受到推送下来的自定义消息");
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            L.d("[MyReceiver] 用户点击打开了通知");

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            L.d("[MyReceiver] 接收到推送下来的通知");
        } else {
            L.d("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // NOTIFICATION_ID and CONNECTION_CHANGE are read by their own types; other keys are read
        // as strings.
        StringBuilder sb = new StringBuilder();
        if (null != bundle) {

            for (String key : bundle.keySet()) {
                if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                }

            }
        }
        return sb.toString();
    }


    private void processCustomMessage(Context context, Bundle bundle) {
        //先获取数据
        String title = bundle.getString("cn.jpush.android.TITLE");
        String content = bundle.getString("cn.jpush.android.MESSAGE");
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        //判断好是不是该干撒，一切都OK之后就打开先前准备好的UI通知。
        BasePush push = new BasePush(extra);
        //空判
        if(TextUtils.isEmpty(push.getCode())){
            return;
        }
        //未登录处理
        MyUser user = MyUserManager.getInstance(context).getUser();
        // A forced-logout push is dropped while nobody is logged in, so only a signed-in user is
        // logged out.
        if(user == null && ("exceptional_login".equals(push.getCode()))){
            return;
        }
        //数据转PushInfo
        PushInfo info = GsonUtils.fromJson(extra,PushInfo.class);
        // If the extra JSON does not map to PushInfo, nothing is shown or stored.
        if(info == null){
            return;
        }
        KVUsers kv = new KVUsers(context);
        //未登录
        if(user == null){
            Notifications.notify(2, context, LoginWithAccountActivity.class, title, content);
            // Saving the car number here makes a later login() open LoginWithAccountActivity
            // instead of LoginNoAccountActivity.
            kv.saveCarNo(info.getCar());
            kv.saveNoticeS(Notifications.Notification_Id);
            return;
        }
        //IDs不相符
        if (user.getUserInfo().getUserId() != info.getUserId()) {
            return;
        }
        //账号异常登录，退出并跳转登录界面
        if("exceptional_login".equals(push.getCode())){

            Notifications.notify(3, context, LoginWithAccountActivity.class, title, content);
            kv.saveNoticeS(Notifications.Notification_Id);
            // Order: clear the user, blank the token, close every activity, then start the login
            // screen in a new task.
            MyUserManager.getInstance(context).exits();
            ClientAPI.setCurrentToken(context,"");
            IActivityManager.getInstance().finishAll();
            login();

        }else {


            Bundle bundle2 = new Bundle();
            // The raw extra JSON is passed on so that OpenMsgActivity can read the push itself.
            bundle2.putString("cn.jpush.android.EXTRA",extra);
            Notifications.notify(0, context, OpenMsgActivity.class,title,content,bundle2);
            //保存通知ID
            kv.saveLNoticeS(Notifications.Notification_Id);

            if(!"j_custom".equals(push.getCode())) {
                freshActivity(push, context);
            }
        }
    }


    public void login(){
        KVUsers kvUsers = new KVUsers(Wl01AppContext.getContext());
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_back", true);
        Intent intent = new Intent();
        // Uses the application context, so the start needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        if (TextUtils.isEmpty(kvUsers.getCarNo())) {

            intent.setClass(Wl01AppContext.getContext(), LoginNoAccountActivity.class);
            Wl01AppContext.getContext().startActivity(intent);
        } else {
            intent.setClass(Wl01AppContext.getContext(), LoginWithAccountActivity.class);
            Wl01AppContext.getContext().startActivity(intent);
        }
    }

    private void freshActivity(BasePush push,Context context){

        Intent intent=new Intent();
        // The broadcast carries no data, so each receiver of this action must reload on its own.
        intent.setAction("com.brimerio.ghy.vhc.refresh_tran_push");
        context.sendBroadcast(intent);
    }

}
