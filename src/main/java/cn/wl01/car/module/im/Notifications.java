/*
 * Posts a notification that opens a given activity, with optional extras, when tapped. The two
 * type-based overloads ignore the type, bump the static Notification_Id and post with the app
 * logo, so each call gets its own id and does not replace an earlier notification. The core
 * overload builds the notification one of three ways by API level, and cancelNotifyId removes one
 * by id.
 */
package cn.wl01.car.module.im;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.MyUser;

import com.brimerio.ghy.vhc.R;

@SuppressLint("NewApi")
public class Notifications {
	private static String TAG_LOG = Notifications.class.getSimpleName();
	/**
	 * Shared id counter, incremented before each type-based post, so the first such post uses 2.
	 */
	public static int Notification_Id = 1;

	/**
	 * Type constants for the type-based overloads, whose switch has only a default branch.
	 */
	public interface NoType {
		int ORDER_PUSH = 0;
		int ORDER_TRAN = 1;
		int LOGIN_STATUS_OUT = 2;
		int LOGIN_KICK = 3;
	}

	public static void notify(Context mContext, Class c, int NOTIFICATION_ID,
			int logo, String title, String content, Bundle data) {
		// Nothing is posted without a context or a target class.
		if (mContext == null || c == null) {
			return;
		}
		Intent mIntent = new Intent(mContext, c);
		if (data != null) {
			mIntent.putExtras(data);
		}

		// The user's voice setting is read here; the pre-11 branch applies it as the default
		// sound.
		MyUser myuser = MyUserManager.getInstance(mContext).getUser();
		boolean isVoice = false;
		if (myuser != null && myuser.isVoice()) {
			isVoice = true;

		}
		final NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Needed because the activity is started from a notification rather than from inside an
		// existing task.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The notification id doubles as the request code, so each notification keeps its own
		// PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras if a code is reused.
		final PendingIntent mContentIntent = PendingIntent.getActivity(
				mContext, NOTIFICATION_ID, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification mNotification = null;
		int apiVersion = android.os.Build.VERSION.SDK_INT;
		// Below API 11 the legacy constructor is used, 11 to 15 use Builder.getNotification(), and
		// 16 and up use build(). Auto-cancel removes the notification from the shade when it is
		// tapped.
		if (apiVersion < 11) {
			mNotification = new Notification(logo, "共生物流", System.currentTimeMillis());
			mNotification.number = 0;
			if (isVoice) {
				mNotification.defaults = Notification.DEFAULT_SOUND;
			}
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification
					.setLatestEventInfo(mContext, title, content, mContentIntent);
		} else if (apiVersion >= 11 && apiVersion < 16) {
			mNotification = new Notification.Builder(mContext)
					.setAutoCancel(true).setSmallIcon(logo).setTicker(content)
					.setContentTitle(title).setContentText(content)
					.setContentIntent(mContentIntent).setNumber(0)
					.getNotification();
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		} else {
			mNotification = new Notification.Builder(mContext)
					.setAutoCancel(true).setSmallIcon(logo).setTicker(content)
					.setContentTitle(title).setContentText(content)
					.setContentIntent(mContentIntent).setNumber(0).build();
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	public static void notify(int type, Context mContext, Class c,
			String title, String content, Bundle data) {
		switch (type) {
		default:
			Notification_Id++;
			notify(mContext, c, Notification_Id, R.drawable.logo, title,
					content, data);
			break;
		}
	}

	public static void notify(int type, Context mContext, Class c,
			String title, String content) {
		switch (type) {
		default:
			Notification_Id++;
			notify(mContext, c, Notification_Id, R.drawable.logo, title,
					content, null);
			break;
		}
	}


	/**
	 * Removes a posted notification by id; a null context is ignored.
	 */
	public static void cancelNotifyId(Context context, int id) {
		if (context != null) {
			final NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(id);
		}
	}

}
