/*
 * Stand-in for the Baidu location SDK's LocationClient (a device): there is no positioning here,
 * the place of the truck is a setting. Each fix is read from these JVM system properties at the
 * moment it is delivered, so runs and tests choose where the truck is (and may move it):
 *
 *   baidu.location.lat       latitude               default 34.7466
 *   baidu.location.lng       longitude              default 113.6254
 *   baidu.location.radius    accuracy in metres     default 30
 *   baidu.location.type      fix type (61 GPS, 161 network; 162..167 = failure)   default 161
 *   baidu.location.province  province               default 河南省
 *   baidu.location.city      city                   default 郑州市
 *   baidu.location.cityCode  city code              default 268
 *   baidu.location.district  district               default 金水区
 *   baidu.location.addr      address string         default 河南省郑州市金水区花园路1号
 *
 * A failure type delivers a fix with no place (coordinates 4.9E-324, address fields null), as a
 * device without a position does. The same coordinates are given whatever coordinate type the
 * option asks for.
 *
 * Delivery is asynchronous, on the main looper: start() and requestLocation() (while started) post
 * one fix to every registered listener; with a scan span of 1000 ms or more a further fix follows
 * every span while the client stays started. stop() cancels what is pending.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            // Every listener gets this fix, even if an earlier one stops the client.
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        fixNow();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a fix now; ignored while the client is not started. */
    public void requestLocation() {
        if (started) {
            fixNow();
        }
    }

    private void fixNow() {
        // One pending fix at a time: a request replaces the one already waiting.
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    private static BDLocation locate() {
        int type = Integer.parseInt(System.getProperty("baidu.location.type", "161"));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        if (type != 61 && type != 161) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f, type,
                    null, null, null, null, null, time);
        }
        return new BDLocation(
                Double.parseDouble(System.getProperty("baidu.location.lat", "34.7466")),
                Double.parseDouble(System.getProperty("baidu.location.lng", "113.6254")),
                Float.parseFloat(System.getProperty("baidu.location.radius", "30")),
                type,
                System.getProperty("baidu.location.province", "河南省"),
                System.getProperty("baidu.location.city", "郑州市"),
                System.getProperty("baidu.location.cityCode", "268"),
                System.getProperty("baidu.location.district", "金水区"),
                System.getProperty("baidu.location.addr", "河南省郑州市金水区花园路1号"),
                time);
    }
}
