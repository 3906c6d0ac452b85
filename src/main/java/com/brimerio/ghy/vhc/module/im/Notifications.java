package com.brimerio.ghy.vhc.module.im;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.MyUser;

@SuppressLint("NewApi")
public class Notifications {

	public interface NoType{
		/**
		 * 推送下单消息
		 * */
		int ORDER_PUSH = 0;
		
		/**
		 * 下单成功后收到状态改变的通知
		 */
		int ORDER_TRAN = 1;
		
		/**
		 * 登录状态过期，登录页面
		 */
		int LOGIN_STATUS_OUT = 2;

		/**
		 * 被踢，登录页面
		 */
		int LOGIN_KICK = 3;

		/**
		 * 发货地址变更
		 */
		int SEND_ADDRESS = 4;

	}
	// tag标签
	private static String TAG_LOG = "Notifications";
	public static int Notification_Id = 1;
	
	/**
	 * 通知
	 * @param type       类型
	 * @param context    上下文
	 * @param cls        跳转
	 * @param title      查看IM消息时传入 null
	 * @param msg        查看IM消息时传入 null
	 * @param b		     数据跳转时传入，没有传null
	 * 使用下面的方法，系统会自动分配一个未使用的notify_id
	 */
	public static void notify(int type, Context context, Class<?> cls, String title, String msg, Bundle b) {
		// Each call takes a new id, so notifications do not replace each other. The id is also the
		// PendingIntent request code, which keeps each one's extras apart.
		Notification_Id++;
		notify(context, cls, Notification_Id, R.drawable.logo, title, msg, b);
	}

	/**
	 * 通用通知
	 * 
	 * @param type
	 *            类型
	 * @param context
	 *            上下文
	 * @param cls
	 *            跳转
	 * @param title
	 *            查看IM消息时传入 null
	 * @param msg
	 *            查看IM消息时传入 null
	 * 
	 *            使用下面的方法，系统会自动分配一个未使用的notify_id
	 */
	public static void notify(int type, Context context, Class<?> cls,
			String title, String msg) {

		// The type is not used. Every value takes the default path.
		switch (type) {
		default:
			Notification_Id++;
			notify(context, cls, Notification_Id, R.drawable.logo, title, msg,
					null);
		}
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param cls
	 *            跳转
	 * @param title
	 *            查看IM消息时传入 null
	 * @param msg
	 *            查看IM消息时传入 null
	 * @param icon_id
	 *            图标
	 * @param n_id
	 *            通知ID
	 * @param b
	 */
	public static void notify(Context context, Class<?> cls, int n_id,
			int icon_id, String title, String msg, Bundle b) {
		if (context == null) {
			return;
		}

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);

		// cls 为 null 时通知不带点击跳转
		PendingIntent contentIntent = null;
		// With a null cls the notification has no click action.
		if (cls != null) {
			Intent notificationIntent = new Intent(context, cls);
			if (b != null){
				notificationIntent.putExtras(b);
			}
			// NEW_TASK is needed because context may not be an Activity.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contentIntent = PendingIntent.getActivity(context, n_id,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		MyUser user = MyUserManager.getInstance(context).getUser();
		if (user != null) {
			// The result is not used. The voice setting does not change the notification.
			user.isVoice();
		}

		Notification notification = null;
		// On API 11–15 getNotification() is used because build() is only available from API 16.
		if(Build.VERSION.SDK_INT>=11 && Build.VERSION.SDK_INT<16){
			Notification.Builder builder = new Notification.Builder(context);
			builder.setAutoCancel(true).setSmallIcon(icon_id).setTicker(msg)
					.setContentTitle(title).setContentText(msg)
					.setContentIntent(contentIntent).setNumber(0);
			notification=builder.getNotification();
			// 点击后自动取消
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}else{
			Notification.Builder builder = new Notification.Builder(context);
			builder.setAutoCancel(true).setSmallIcon(icon_id).setTicker(msg)
					.setContentTitle(title).setContentText(msg)
					.setContentIntent(contentIntent).setNumber(0);
			notification = builder.build();
			// 点击后自动取消
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		// Posting with an id already shown replaces that notification.
		mNotificationManager.notify(n_id, notification);

	}

	// 关闭指定id的通知
	public static void cancelNotifyId(Context context, int id) {
		if (context == null) {
			return;
		}

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);

		mNotificationManager.cancel(id);
	}
}
