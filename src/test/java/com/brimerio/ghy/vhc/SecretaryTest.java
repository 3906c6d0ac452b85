package com.brimerio.ghy.vhc;

import static com.brimerio.ghy.vhc.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brimerio.ghy.vhc.module.order.OrderActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SecretaryTest extends Screens {

    /** Back on the secretary screen it asks again a second later (and every 30 s while shown). */
    private static void comeBack(ActivityController<SecretaryActivity> screen) {
        // The full pause/stop/restart/start/resume cycle takes the screen through a return from
        // another screen, which is what schedules its next ask.
        screen.pause().stop().restart().start().resume();
        // Advances the main looper one second so the delayed ask is sent; the awaits below need
        // the answer it brings.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * The secretary shows a pushed order the vehicle has not quoted yet, which opens; with none, the account's
     * unread messages.
     */
    @Test
    public void supplyOrderThenMessages() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        loadBaseData();
        allowLocation();
        ActivityController<SecretaryActivity> controller = Robolectric.buildActivity(SecretaryActivity.class).setup();
        SecretaryActivity screen = controller.get();
        comeBack(controller);
        // Polled rather than checked once, because the block only becomes visible after the stub
        // server's reply is handled.
        await(() -> screen.findViewById(R.id.rl_supply_order).getVisibility() == View.VISIBLE);
        tap(screen.findViewById(R.id.order_opt));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), open.getComponent().getClassName());
        JsonObject shown = StubServer.store().find("orders", "id", open.getStringExtra("orderid"));
        assertEquals(shown.get("fromcity").getAsString(), text(screen, R.id.tv_from));
        // A substring check on the array's JSON text, so it holds whether the id is stored as a
        // number or a string.
        assertTrue(shown.getAsJsonArray("pushVhcIds").toString().contains("2001"));

        // The shipper side takes its pushes back: no supply order is left, so the messages are shown.
        Map<JsonObject, JsonArray> pushes = new HashMap<>();
        for (JsonElement e : StubServer.store().list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("pushVhcIds")) {
                // Removes the field in place on the store's own object, so the server has no
                // pushed order to answer with.
                pushes.put(o, o.remove("pushVhcIds").getAsJsonArray());
            }
        }
        try {
            comeBack(controller);
            await(() -> screen.findViewById(R.id.rl_secretary_msg).getVisibility() == View.VISIBLE);
            ListView messages = (ListView) screen.findViewById(R.id.lv_push_msg);
            View first = row(messages, 0);
            JsonObject newest = null;
            for (JsonElement e : StubServer.store().list("messages")) {
                JsonObject m = e.getAsJsonObject();
                // Keeps the last match in list order, for userId 1001 with status 1; that message
                // is expected as the first row.
                newest = m.get("userId").getAsInt() == 1001 && m.get("status").getAsInt() == 1 ? m : newest;
            }
            assertEquals(newest.get("title").getAsString() + ":" + newest.get("message").getAsString(),
                    text(first, R.id.push_msg_content));
        } finally {
            // Runs even when an assertion fails, so later tests see the orders with their push
            // lists again.
            pushes.forEach((o, ids) -> o.add("pushVhcIds", ids));
            controller.pause().stop().destroy();
        }
    }
}
