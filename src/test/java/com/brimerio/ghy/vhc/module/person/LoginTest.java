package com.brimerio.ghy.vhc.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.pay.BankModLogin;
import com.brimerio.ghy.vhc.pay.EditBankInfoActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Screens {

    /**
     * Each test starts signed out, so screens that need an account send it to the login.
     */
    @Before
    public void signedOut() {
        MyUserManager.getInstance(RuntimeEnvironment.getApplication()).exits();
    }

    private static void enter(Activity login, String plate, String password) {
        type(login.findViewById(R.id.carno), plate);
        type(login.findViewById(R.id.pwedt_password), password);
        tap(login.findViewById(R.id.fbtn_login));
    }

    /** Me tab → 设置 with nobody signed in → the login without a kept account → signed in, on to Home. */
    @Test
    public void signInFromAScreenThatNeedsIt() {
        // 设置 with nobody signed in opens LoginNoAccountActivity rather than the settings.
        LoginNoAccountActivity login = open(fromHome(MeFragment.class, R.id.iv_go_set));
        enter(login, TestServer.PLATE, TestServer.PASSWORD);
        TestServer.await(() -> MyUserManager.getInstance(login).getUser() != null);
        assertEquals(1001, MyUserManager.getInstance(login).getUser().getUserInfo().getUserId());
        assertEquals("", ClientAPI.getCurrentToken(login));
        // Home is opened only after a delay, so the main looper's clock is moved on a second
        // first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
    }

    /** A wrong plate format, no password, an unknown plate, wrong passwords up to the lock: each as the screen says it. */
    @Test
    public void mistakesShowTheirMessages() {
        // The account is the store's own object, so the server's changes to pwdErrors show on it,
        // and changes made here reach the server.
        JsonObject account = TestServer.account("right_pass1");
        String plate = account.get("name").getAsString();
        LoginNoAccountActivity login = open(fromHome(MeFragment.class, R.id.iv_go_set));
        // A bad plate format and an empty password are refused on the screen itself, so their
        // toasts are read at once.
        enter(login, "12345", "whatever1");
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        enter(login, plate, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // An unknown plate leads, after its dialog, to registration.
        enter(login, "沪Z99999", "whatever1");
        awaitDialog("该车牌号尚未注册");
        tapDialog("确定");
        assertEquals(RegisterNewActivity.class.getName(), next(login).getComponent().getClassName());

        enter(login, plate, "wrong_pass1");
        awaitToast("密码错误");
        enter(login, plate, "wrong_pass2");
        // The second error is only counted on the server, so the test waits for the count to reach
        // 2.
        TestServer.await(() -> account.get("pwdErrors").getAsInt() == 2);
        enter(login, plate, "wrong_pass3");
        // The third error leaves two tries, so the lock comes at five errors.
        awaitDialog("密码错误，您还可以输入2次");

        // The counter is set to the lock directly instead of making more wrong attempts.
        account.addProperty("pwdErrors", 5);
        enter(login, plate, "wrong_pass4");
        awaitDialog("账号已锁定");
        tapDialog("确定");
        assertEquals(ModPwdActivity.class.getName(), next(login).getComponent().getClassName());
        // Tapping 确定 also closes the lock dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Once locked, even the right password is refused and nobody is signed in.
        enter(login, plate, "right_pass1");
        awaitDialog("账号已锁定");
        assertNull(MyUserManager.getInstance(login).getUser());
    }

    /** BaseLoginManager: the bank card's password check signs in again; wrong and empty passwords are refused. */
    @Test
    public void passwordCheckBeforeEditingABankCard() {
        JsonObject account = TestServer.account("check_0001");
        // The check signs in again with the same account, so the session must belong to it.
        TestServer.signIn(RuntimeEnvironment.getApplication(), account.get("name").getAsString(), "check_0001");
        BankModLogin check = Robolectric.buildActivity(BankModLogin.class,
                new Intent(RuntimeEnvironment.getApplication(), BankModLogin.class).putExtra("ebank_id", "3101")).setup().get();
        EditText password = (EditText) check.findViewById(R.id.pwedt_password);
        // An empty password is refused before any request is made.
        tap(check.findViewById(R.id.btn_login));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(password, "wrong_0001");
        tap(check.findViewById(R.id.btn_login));
        awaitToast("密码错误");

        type(password, "check_0001");
        tap(check.findViewById(R.id.btn_login));
        TestServer.await(check::isFinishing);
        Intent edit = next(check);
        assertEquals(EditBankInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The card id passes through the check unchanged to the edit screen.
        assertEquals("3101", edit.getStringExtra("ebank_id"));
    }
}
