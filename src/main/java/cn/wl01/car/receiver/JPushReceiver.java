/*
 * Handles push SDK broadcasts; only custom messages are acted on, and the other actions are just
 * logged. processCustomMessage reads the extras JSON twice, as a BasePush for its code and as a
 * PushInfo for user, car and speech data, then branches on login state. With no logged-in user it
 * speaks and shows a notification that opens the login screen. For the logged-in user whose id
 * matches, an "exceptional_login" code forces a logout and return to login, and any other code
 * shows a message notification and, except for "j_custom", broadcasts a waybill refresh. Pushes
 * for other user ids are ignored.
 */
package cn.wl01.car.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.wl01.car.Wl01AppContext;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.Log4AK;
import cn.wl01.car.common.util.SpeechUtils;
import cn.wl01.car.db.sharedpreferences.KVUsers;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BasePush;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.entity.PushInfo;
import cn.wl01.car.module.im.Notifications;
import cn.wl01.car.module.im.OpenMsgActivity;
import cn.wl01.car.module.person.LoginNoAccountActivity;
import cn.wl01.car.module.person.LoginWithAccountActivity;

/**
 * 消息推送接受广播
 */
public class JPushReceiver extends BroadcastReceiver {

    /**
     * Static and created lazily on the first broadcast, then shared by every instance.
     */
    private static Log4AK log;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (log == null) {
            log = Log4AK.getLog(getClass(), true);
        }
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            log.d("Push用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            log.d("接受到推送下来的自定义消息");
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            log.d("[MyReceiver] 用户点击打开了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            log.d("[MyReceiver] 接收到推送下来的通知");
        } else {
            log.d("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                }
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        BasePush base = new BasePush(extras);
        // A push without a code is ignored entirely.
        if (!TextUtils.isEmpty(base.getCode())) {
            MyUserManager mManager = MyUserManager.getInstance(context);
            MyUser myuser = mManager.getUser();
            // A forced-logout push with nobody logged in is dropped, since there is no session to
            // end.
            if (myuser == null && "exceptional_login".equals(base.getCode())) {
                return;
            }
            PushInfo pinfo = GsonUtils.fromJson(extras, PushInfo.class);
            // If the extras cannot be read as PushInfo, the message is dropped.
            if (pinfo != null) {
                KVUsers tuse = new KVUsers(context);
                if (myuser == null) {
                    // The speech text is preferred, and the message body is spoken only when there
                    // is none.
                    if (!TextUtils.isEmpty(pinfo.getSpeech())) {
                        SpeechUtils.getInstance(context).speak(pinfo.getSpeech());
                    } else if (!TextUtils.isEmpty(message)) {
                        SpeechUtils.getInstance(context).speak(message);
                    }
                    Notifications.notify(2, context, LoginWithAccountActivity.class, title, message);
                    // The saved car number later decides which login screen login() opens.
                    tuse.saveCarNo(pinfo.getCar());
                    tuse.saveNoticeS(Notifications.Notification_Id);
                } else {
                    // Pushes meant for a different user id fall through with no effect.
                    if (myuser.getUserInfo().getUserId() == pinfo.getUserId()) {
                        if ("exceptional_login".equals(base.getCode())) {
                            if (!TextUtils.isEmpty(message)) {
                                SpeechUtils.getInstance(context).speak(message);
                            }
                            // The order is notify, save the notice id, end the user session, clear
                            // the token, close all activities, then open login in a new task.
                            Notifications.notify(3, context, LoginWithAccountActivity.class, title, message);
                            tuse.saveNoticeS(Notifications.Notification_Id);
                            MyUserManager.getInstance(context).exits();
                            ClientAPI.setCurrentToken(context,"");
                            IActivityManager.getInstance().finishAll();
                            login();
                        } else {
                            // Speech here also needs the user's voice setting to be on.
                            if (!TextUtils.isEmpty(pinfo.getSpeech()) && myuser.isVoice()) {
                                SpeechUtils.getInstance(context).speak(pinfo.getSpeech());
                            }
                            Bundle mbundle = new Bundle();
                            mbundle.putString(JPushInterface.EXTRA_EXTRA, extras);
                            Notifications.notify(0, context, OpenMsgActivity.class, title, message, mbundle);
                            tuse.saveLNoticeS(Notifications.Notification_Id);
                            if (!"j_custom".equals(base.getCode())) {//通知刷新运单推送
                                freshActivity(base, context);
                            }

                        }
                    }
                }

            }
        }
    }

    /**
     * Opens the no-account login screen when no car number is saved, and the account login screen
     * otherwise, with a back option; NEW_TASK is set because it starts from the application
     * context.
     */
    public void login() {
        KVUsers kvUser = new KVUsers(Wl01AppContext.getContext());
        Bundle data = new Bundle();
        data.putBoolean("is_show_back", true);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(data);
        if (TextUtils.isEmpty(kvUser.getCarNo())) {
            intent.setClass(Wl01AppContext.getContext(), LoginNoAccountActivity.class);
            Wl01AppContext.getContext().startActivity(intent);
        } else {
            intent.setClass(Wl01AppContext.getContext(), LoginWithAccountActivity.class);
            Wl01AppContext.getContext().startActivity(intent);
        }
    }

    private void freshActivity(BasePush base, Context context) {

        // Broadcasts the refresh action with no extras.
        Intent intent = new Intent();
        intent.setAction("cn.wl01.car.refresh_tran_push");
        context.sendBroadcast(intent);
    }
}
