package com.brimerio.ghy.vhc;

import static org.junit.Assert.fail;

import android.content.Context;

import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.LoginRequest;
import com.brimerio.ghy.vhc.common.util.MD5Util;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.UserInfo;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Shared by the tests that talk to the stand-in server. Call start() before anything loads
 * ClientAPI (its SERVER_ROOT is read once); loopj hands its callbacks to the main looper, which
 * await() runs until the condition holds.
 */
public final class TestServer {
    private static final long TIMEOUT_MS = 15000;

    private TestServer() {
    }

    /**
     * Starts the stand-in once and returns its base URL. Each Robolectric sandbox (tests of another @Config or
     * graphics mode) loads a StubServer of its own, which sets the system property that ClientAPI reads only on its
     * first start: the property is pointed at this sandbox's server again, before this sandbox's ClientAPI loads.
     */
    public static String start() {
        String root = StubServer.start();
        // Set on every call, not only the first, because each sandbox's StubServer has its own
        // root and ClientAPI must read this sandbox's root when it first loads.
        System.setProperty(StubServer.PROPERTY, root);
        return root;
    }

    /** The seeded account (stubs/stubserver/seed.json). */
    public static final String PLATE = "粤B12345";
    public static final String PASSWORD = "abc12345";

    /**
     * Signs the seeded account in and keeps it the way the login screen does
     * (module/person/BaseLoginActivity), for the tests of screens behind the login.
     */
    public static UserInfo signIn(Context context) {
        // The plate and password match the seeded account described above.
        return signIn(context, PLATE, PASSWORD);
    }

    /** Signs the plate's account in and keeps it as the login screen does. */
    public static UserInfo signIn(Context context, String plate, String password) {
        // The login goes through the real request path, so signing in fails the test when the
        // server refuses it.
        UserInfo info = login(plate, password).getObj(UserInfo.class);
        ClientAPI.setCurrentToken(context, "");
        // The user, vehicle id and plate are kept in the same stores the login screen writes, so
        // screens behind the login read them from there.
        MyUserManager.getInstance(context).setLoginUserInfo(info);
        KVUsers kvUser = new KVUsers(context);
        kvUser.setVhcId(info.getVhcId());
        // The plate is saved as given, not taken from the reply.
        kvUser.saveCarNo(plate);
        return info;
    }

    /** The reply to the login the app sends for this plate and password. */
    public static BaseResponse login(String plate, String password) {
        // Called first so the property names this sandbox's server before requestAPIServer makes
        // ClientAPI load.
        start();
        Reply reply = new Reply();
        ClientAPI.requestAPIServer(RuntimeEnvironment.getApplication(),
                new LoginRequest(plate, password, "127.0.0.1", "35;robolectric", "1.0").getMap(), reply);
        // Blocks on the main looper until the callback arrives, and fails the test if the call
        // failed.
        return reply.response();
    }

    /** A fresh account in the stand-in's store: the seeded one under a new plate, phone and password. */
    public static JsonObject account(String password) {
        start();
        // Copied from the seeded user 1001, so the seed record stays unchanged and the new account
        // shares its other fields.
        JsonObject user = StubServer.store().find("users", "userId", 1001).deepCopy();
        user.addProperty("userId", StubServer.store().nextId("users", "userId"));
        user.addProperty("vhcId", StubServer.store().nextId("users", "vhcId"));
        // The plate, phone and driver id come from the new userId: userId 1002 gives "苏D01002",
        // "13900001002" and "391002".
        user.addProperty("name", String.format("苏D%05d", user.get("userId").getAsInt()));
        user.addProperty("mobile", String.format("1390000%04d", user.get("userId").getAsInt()));
        user.addProperty("driver_id", "39" + user.get("userId").getAsInt());
        // The password is stored as MD5Util's digest, not as typed.
        user.addProperty("password", MD5Util.getMD5Str(password));
        // The new account starts with no failed password attempts counted.
        user.addProperty("pwdErrors", 0);
        // Added only after every field is set, so later requests never see a half-built account.
        StubServer.store().list("users").add(user);
        return user;
    }

    /** Idles the main looper with short sleeps until done holds; fails after the timeout. */
    public static void await(BooleanSupplier done) {
        // The deadline is wall-clock time, so it also covers the sleeps and the HTTP threads'
        // work.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("no answer from the stand-in server within " + TIMEOUT_MS + " ms");
            }
            // Runs the callbacks loopj posted to the main looper; without it done would never
            // become true.
            ShadowLooper.idleMainLooper();
            try {
                // A short sleep gives the HTTP threads time to answer without spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait goes on until done holds or time
                // runs out.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A request callback that keeps what arrived; await() waits for the success or failure. */
    public static class Reply implements ClientAPIAbstract.MyHttpRequestCallback {
        public String success;
        public String failure;
        public int failureCode;

        public Reply await() {
            // Either field being set ends the wait; onStart and onFinish record nothing.
            TestServer.await(() -> success != null || failure != null);
            return this;
        }

        /** The successful reply parsed as the app parses it; fails when the call failed. */
        public BaseResponse response() {
            await();
            // After a failure, success is still null.
            if (success == null) {
                fail("request failed: " + failureCode + " " + failure);
            }
            return new BaseResponse(success);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            failureCode = statusCode;
            failure = responseString;
        }

        @Override
        public void onSuccess(String responseString) {
            success = responseString;
        }

        @Override
        public void onFinish() {
        }
    }
}
