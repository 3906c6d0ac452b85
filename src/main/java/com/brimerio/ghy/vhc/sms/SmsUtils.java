/*
 * Sends one text SMS through the platform's default SmsManager. Because both PendingIntent
 * arguments are null, no sent or delivery result is reported back to the caller.
 */
package com.brimerio.ghy.vhc.sms;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;

public class SmsUtils {

    public String recePhone;

    public SmsUtils(String recePhone) {
        this.recePhone = recePhone;
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public static void sendSms(Context context, String recePhone, String msg) {
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(recePhone, null, msg, null, null);
    }
}
