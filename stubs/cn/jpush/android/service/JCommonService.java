/*
 * Stand-in for the JPush SDK's JCommonService (a push service's host service): an empty Service
 * that the app may subclass and declare; there is no push connection to run in it.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
