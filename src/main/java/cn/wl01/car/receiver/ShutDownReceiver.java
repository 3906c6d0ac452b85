/*
 * On shutdown, closes any open mobile traffic session so that its usage is saved to the database
 * before power-off.
 */
package cn.wl01.car.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 关机的广播
 */
public class ShutDownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetWorkReceiver.closeMobileTriffic(context);
    }
}
