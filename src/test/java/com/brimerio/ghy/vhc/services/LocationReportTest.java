package com.brimerio.ghy.vhc.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.module.setting.TrafficActivity;
import com.brimerio.ghy.vhc.resident.HideActivity;
import com.brimerio.ghy.vhc.resident.ResidentService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

/**
 * Reports are read from StubServer's "vhcLocs" list for vhcId 2001, the same truck the pushBinds
 * check uses.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest extends Screens {

    /** Plays the alarm clock: fires the app's alarm for the action. */
    static void fireAlarm(String action) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
                return;
            }
        }
        fail("no alarm for " + action);
    }

    /**
     * Reports are searched newest first. lat is compared as the stored string, so "22.5431" must
     * match its format exactly. Returns null when the truck has no report at that latitude.
     */
    private static JsonObject lastReport(String lat) {
        JsonArray locs = StubServer.store().list("vhcLocs");
        for (int i = locs.size() - 1; i >= 0; i--) {
            JsonObject loc = locs.get(i).getAsJsonObject();
            if ("2001".equals(loc.get("vhcId").getAsString()) && lat.equals(loc.get("lat").getAsString())) {
                return loc;
            }
        }
        return null;
    }

    /**
     * Home binds the push id (AckReceiver on its alarm); no place goes out before that. Then BackgroundService reports
     * where the truck is; after a boot LocationService reports the place it has moved to, with its address.
     */
    @Test
    public void theTrucksPlaceIsReported() {
        // These are set before anything starts, because each fix reads the properties when it is
        // delivered.
        System.setProperty("baidu.location.lat", "22.5431");
        System.setProperty("baidu.location.lng", "114.0579");
        try {
            Application app = RuntimeEnvironment.getApplication();
            TestServer.signIn(app);
            Robolectric.buildActivity(HomeActivity.class).setup();
            // The bind runs on this alarm; the wait below holds until the push id has been stored.
            fireAlarm("com.brimerio.ghy.vhc.receiver.ACK");
            KVUsers kv = new KVUsers(app);
            TestServer.await(() -> !kv.getPushId().isEmpty());
            assertEquals(JPushInterface.getRegistrationID(app), kv.getPushId());
            assertEquals(kv.getPushId(), StubServer.store().find("pushBinds", "vhcId", 2001).get("regId").getAsString());
            assertNull("Home's own fix came before the bind: nothing sent", lastReport("22.5431"));

            runStartedService(BackgroundService.class);
            TestServer.await(() -> lastReport("22.5431") != null);
            assertEquals("114.0579", lastReport("22.5431").get("lng").getAsString());

            // This moves the truck: the next fix reads the new properties, and the changed city
            // shows the report came from that fix.
            System.setProperty("baidu.location.lat", "23.0207");
            System.setProperty("baidu.location.lng", "113.7518");
            System.setProperty("baidu.location.city", "东莞市");
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            runStartedService(LocationService.class);
            TestServer.await(() -> lastReport("23.0207") != null);
            JsonObject loc = lastReport("23.0207");
            assertEquals("东莞市", loc.get("city").getAsString());
            assertEquals(kv.getPushId(), loc.get("regId").getAsString());
            assertFalse(loc.get("time").getAsString().isEmpty());
        } finally {
            System.clearProperty("baidu.location.lat");
            System.clearProperty("baidu.location.lng");
            System.clearProperty("baidu.location.city");
        }
    }

    /** Any screen starts the resident service, which keeps the small window up while the screen is off. */
    @Test
    public void residentServiceKeepsTheSmallWindowWhileTheScreenIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(TrafficActivity.class).setup();
        runStartedService(ResidentService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered on the main looper, so it is idled before looking for the
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent hide = shadowOf(app).getNextStartedActivity();
        assertEquals(HideActivity.class.getName(), hide.getComponent().getClassName());
        // The window is built from the started intent, so it gets whatever the service put in it.
        HideActivity window = Robolectric.buildActivity(HideActivity.class, hide).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isFinishing());
    }
}
