package com.brimerio.ghy.vhc.module.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.common.widget.holograph.Bar;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrafficTest extends Screens {

    /**
     * The traffic counters are static and shared by every test, so they are reset after each one
     * to keep one test's byte counts out of the next.
     */
    @After
    public void counters() {
        ShadowTrafficStats.restoreDefaults();
    }

    /** The phone's mobile data goes on or off, and the system tells the app. */
    private static void mobileData(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // The shadow ConnectivityManager is set before the broadcast goes out, so the app's
        // receiver sees the new mobile state when it handles the broadcast.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued receiver now, so the session is recorded before the caller changes the
        // counters or reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Bar> bars() {
        // A new screen is built on every call, so the graph shows only what is recorded at that
        // moment.
        TrafficActivity screen = Robolectric.buildActivity(TrafficActivity.class).setup().get();
        // Reads the private field "mBars" by reflection; renaming that field breaks this lookup,
        // not the compiler.
        return ReflectionHelpers.getField(screen.findViewById(R.id.bargraph), "mBars");
    }

    /** A mobile-data session is recorded when the connection drops, and the traffic screen shows it in M. */
    @Test
    public void mobileSessionIsRecordedAndShown() {
        ShadowTrafficStats.setMobileRxBytes(1000000);
        ShadowTrafficStats.setMobileTxBytes(200000);
        mobileData(true);
        // Only the growth between connect and disconnect counts: received 4 000 000 - 1 000 000 =
        // 3 000 000, sent 500 000 - 200 000 = 300 000.
        ShadowTrafficStats.setMobileRxBytes(4000000);
        ShadowTrafficStats.setMobileTxBytes(500000);
        mobileData(false);
        // 3 300 000 bytes: 3222 K, 3.1 M
        assertEquals(3.1f, bars().get(1).getValue(), 0.001f);
    }

    /** Nothing used yet: the screen says so; a session still open at shutdown is recorded then. */
    @Test
    public void openSessionIsKeptAtShutdown() {
        // Called only to open the screen: with nothing recorded it shows the toast instead of a
        // value.
        bars();
        assertEquals("暂时还没有产生移动网络流量", ShadowToast.getTextOfLatestToast());

        ShadowTrafficStats.setMobileRxBytes(100000);
        mobileData(true);
        ShadowTrafficStats.setMobileRxBytes(612000);
        // The session is still open here. Shutdown must record 612 000 - 100 000 = 512 000 bytes
        // from the current counters.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        // The disconnect after shutdown must add nothing more, or the value below would no longer
        // be 500.
        mobileData(false);
        // 512 000 bytes: 500 K, recorded once
        assertEquals(500f, bars().get(1).getValue(), 0.001f);
    }
}
