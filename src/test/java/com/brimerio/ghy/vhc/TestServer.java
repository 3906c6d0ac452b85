package com.brimerio.ghy.vhc;

import static org.junit.Assert.fail;

import android.content.Context;

import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.LoginRequest;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.UserInfo;

import java.util.function.BooleanSupplier;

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

    /** Starts the stand-in once and returns its base URL. */
    public static String start() {
        return StubServer.start();
    }

    /** The seeded account (stubs/stubserver/seed.json). */
    public static final String PLATE = "粤B12345";
    public static final String PASSWORD = "abc12345";

    /**
     * Signs the seeded account in and keeps it the way the login screen does
     * (module/person/BaseLoginActivity), for the tests of screens behind the login.
     */
    public static UserInfo signIn(Context context) {
        start();
        Reply reply = new Reply();
        ClientAPI.requestAPIServer(context,
                new LoginRequest(PLATE, PASSWORD, "127.0.0.1", "35;robolectric", "1.0").getMap(), reply);
        UserInfo info = reply.response().getObj(UserInfo.class);
        ClientAPI.setCurrentToken(context, "");
        MyUserManager.getInstance(context).setLoginUserInfo(info);
        KVUsers kvUser = new KVUsers(context);
        kvUser.setVhcId(info.getVhcId());
        kvUser.saveCarNo(PLATE);
        return info;
    }

    /** Idles the main looper with short sleeps until done holds; fails after the timeout. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer from the stand-in server within " + TIMEOUT_MS + " ms");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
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
            TestServer.await(() -> success != null || failure != null);
            return this;
        }

        /** The successful reply parsed as the app parses it; fails when the call failed. */
        public BaseResponse response() {
            await();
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
