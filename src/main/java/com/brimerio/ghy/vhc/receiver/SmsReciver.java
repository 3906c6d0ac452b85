/*
 * Takes a verification code from incoming SMS: for each PDU in an SMS_RECEIVED broadcast, the
 * first run of four digits in the body goes to the registered listener.
 */
package com.brimerio.ghy.vhc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReciver extends BroadcastReceiver {
	public static final String SMS_RECEIVED_ACTION =
			"android.provider.Telephony.SMS_RECEIVED";

	/**
	 * 用于读取接收的短信字段
	 */
	private static MessageListener mMessageListener;
	/**
	 * The listener is static, so setting it through any instance also reaches the instance the
	 * system creates for the broadcast.
	 */
	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if(bundle == null || bundle.get("pdus")==null){
				return;
			}
			Object[] pdus = (Object[]) bundle.get("pdus");
			// Each PDU is scanned on its own, so one broadcast can call the listener more than
			// once.
			for (int i=0; i<pdus.length; i++) {
				SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
				String body = message.getMessageBody();
				String sender =  message.getOriginatingAddress();

				if (!TextUtils.isEmpty(body)){
					// 取短信中的4位数字验证码
					Pattern p = Pattern.compile("[0-9]{4}");
					// The first four digits in a row match, so "123456" gives "1234".
					Matcher m = p.matcher(body);
					if (m.find()) {
						String code = m.group(0);
						if (mMessageListener != null && code != "") {
							mMessageListener.onReceived(code);
						}
					}
				}
			}
		}
	}

	/**
	 * 短信接收的回调方法
	 */
	public interface MessageListener {
		public void onReceived(String message);
	}

}
