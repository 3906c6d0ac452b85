/*
 * Stand-in for Baidu Mobile Statistics' StatService (an analytics service): nothing is sent
 * anywhere; each event is only written to the log (tag "StatService").
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatService {

    private static final String TAG = "StatService";

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label, int acc,
                               Map<?, ?> attributes) {
        Log.d(TAG, eventId + " " + label + " x" + acc + " " + attributes);
    }
}
