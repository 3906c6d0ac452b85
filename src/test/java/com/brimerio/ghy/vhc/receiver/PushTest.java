package com.brimerio.ghy.vhc.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.module.im.ListMsgActivity;
import com.brimerio.ghy.vhc.module.im.OpenMsgActivity;
import com.brimerio.ghy.vhc.module.person.LoginWithAccountActivity;
import com.brimerio.ghy.vhc.pay.PayMoneyListActivity;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends Screens {

    /** The push service hands the app a custom message, as JPush broadcasts it. */
    private static void push(String extra) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // Limited to this package, so only the app's own receiver gets the broadcast.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_TITLE, "红包到账");
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, "运单完成奖励红包50元已到账");
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs the receiver now, so notifications are posted before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** A new vehicle's registration broadcast binds it, with its place, to the push registration id. */
    @Test
    public void registrationBindsTheVehicleToItsPushId() {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app);
        app.sendBroadcast(new Intent(RegistSuccessReceiver.ACTION));
        String regId = JPushInterface.getRegistrationID(app);
        // The binding is sent asynchronously, and its place comes with it. The wait is for a
        // record with this regId that also has lat.
        TestServer.await(() -> {
            JsonObject bind = StubServer.store().find("pushBinds", "vhcId", 2001);
            return bind != null && regId.equals(bind.get("regId").getAsString()) && bind.has("lat");
        });
        JsonObject place = StubServer.store().find("pushBinds", "vhcId", 2001);
        assertEquals("郑州市", place.get("city").getAsString());
        assertEquals("113.6254", place.get("lng").getAsString());
    }

    /** A pushed message shows a notification; opening it marks the message read and leads to its screen. */
    @Test
    public void pushedMessageOpensThroughItsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app);
        // userId 1001 is the signed-in account, so this push is shown.
        push("{\"code\":\"j_order_red_packet\",\"userId\":1001,\"msgId\":8011,\"id\":5002,\"car\":\"粤B12345\"}");
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("红包到账", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        // The notification's PendingIntent keeps the intent it will start; that intent opens
        // OpenMsgActivity.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(OpenMsgActivity.class.getName(), open.getComponent().getClassName());
        OpenMsgActivity screen = Robolectric.buildActivity(OpenMsgActivity.class, open).setup().get();
        Intent target = next(screen);
        assertEquals(PayMoneyListActivity.class.getName(), target.getComponent().getClassName());
        // Opening the message sets its status on the server to 2.
        assertEquals(2, StubServer.store().find("messages", "msgId", 8011).get("status").getAsInt());
    }

    /** A message that the server no longer has falls back to the message list, with the server's reason. */
    @Test
    public void unknownMessageFallsBackToTheList() {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app);
        Intent open = new Intent(app, OpenMsgActivity.class)
                .putExtra("cn.jpush.android.EXTRA", "{\"code\":\"j_order_paid\",\"userId\":1001,\"msgId\":9999}");
        OpenMsgActivity screen = Robolectric.buildActivity(OpenMsgActivity.class, open).setup().get();
        assertEquals(ListMsgActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("消息不存在或已删除", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pushes for another account are dropped; a push that the account signed in elsewhere signs it out here; with
     * nobody signed in the notification leads to the login.
     */
    @Test
    public void pushesFollowTheSignedInAccount() {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.signIn(app);
        // userId 1002 is not the signed-in account, so no notification is posted.
        push("{\"code\":\"j_order_paid\",\"userId\":1002,\"msgId\":8006}");
        assertEquals(0, notifications().size());

        push("{\"code\":\"exceptional_login\",\"userId\":1001,\"car\":\"粤B12345\"}");
        // The exceptional_login push for the signed-in account clears the user and the token, then
        // starts the login screen.
        assertNull(MyUserManager.getInstance(app).getUser());
        assertEquals("", ClientAPI.getCurrentToken(app));
        assertEquals(LoginWithAccountActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        push("{\"code\":\"j_order_paid\",\"userId\":1001,\"msgId\":8006,\"car\":\"粤B12345\"}");
        List<Notification> shown = notifications();
        // The newest notification is last in the list.
        Intent open = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        assertEquals(LoginWithAccountActivity.class.getName(), open.getComponent().getClassName());
        // The car number from the push is stored even with nobody signed in.
        assertEquals("粤B12345", new KVUsers(app).getCarNo());
    }
}
