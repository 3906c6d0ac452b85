package com.brimerio.ghy.vhc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brimerio.ghy.vhc.services.LocationService;

/**
 * Declares the request code and a 9-minute period for the location alarm; on a broadcast it starts
 * LocationService, which reports the truck's place.
 */
public class BootReceiver extends BroadcastReceiver {

    public final static String MYRECRIVER = "com.brimerio.ghy.vhc.receiver.locationreceiver";
    public static final int    REQUESTCODE = 1000;
    public static final int    TIME = 60*9; //9分钟

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, LocationService.class));
    }

}
