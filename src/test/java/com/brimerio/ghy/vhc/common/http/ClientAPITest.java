package com.brimerio.ghy.vhc.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.UserInfo;
import com.brimerio.ghy.vhc.entity.VersionCInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plain Application keeps the app's own application class from running its startup in these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientAPITest extends Screens {

    /** The login goes out as the app sends it: a token first, then the encrypted /en envelope. */
    @Test
    public void loginChecksTheStoredPassword() {
        BaseResponse wrong = TestServer.login("粤B12345", "wrongpass1");
        assertFalse(wrong.getFlag());
        assertEquals(1006, wrong.getCode());
        assertEquals("密码错误", wrong.getDescription());
        assertEquals("1", wrong.getData());

        // The same plate with the seeded password then signs in.
        UserInfo user = TestServer.login("粤B12345", "abc12345").getObj(UserInfo.class);
        assertEquals(1001, user.getUserId());
        assertEquals("粤B12345", user.getName());
        assertEquals(2001, user.getVhcId());
        Context context = RuntimeEnvironment.getApplication();
        // A successful login leaves a token stored.
        assertFalse(ClientAPI.getCurrentToken(context).isEmpty());
    }

    /** A token the server does not know (9004) is replaced and the call sent again. */
    @Test
    public void staleTokenIsRenewedAndTheCallSentAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // A token the server does not know; the login must still succeed and replace it.
        ClientAPI.setCurrentToken(context, "0123456789abcdef");
        assertEquals(1001, TestServer.login("粤B12345", "abc12345").getObj(UserInfo.class).getUserId());
        assertNotEquals("0123456789abcdef", ClientAPI.getCurrentToken(context));
    }

    @Test
    public void checkVersionAsksTheApimPath() {
        TestServer.Reply reply = new TestServer.Reply();
        // The version check works without signing in.
        ClientAPI.checkVersion(RuntimeEnvironment.getApplication(), reply);
        VersionCInfo info = reply.response().getObj(VersionCInfo.class);
        assertEquals("V1.0", info.getVersion());
    }
}
