/*
 * Declares an action string, a request code and an interval value, but its receive handler is
 * empty, so the broadcast itself does nothing here.
 */
package cn.wl01.car.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时触发的广播
 */
public class BootReceiver extends BroadcastReceiver {

    public static final String MYRECRIVER = "cn.wl01.car.receiver.locationreceiver";
    public final static int REQUESTCODE = 1000;
    public final static int TIME = 540;    //定时器触发间隔

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
