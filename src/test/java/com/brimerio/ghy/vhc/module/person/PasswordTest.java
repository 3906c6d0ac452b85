package com.brimerio.ghy.vhc.module.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.ClearEditText2;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.module.setting.SettingActivity;
import com.brimerio.ghy.vhc.module.setting.UpPwdActivity;
import com.brimerio.ghy.vhc.pay.BankModLogin;
import com.brimerio.ghy.vhc.pay.ModPWDActivity;
import com.brimerio.ghy.vhc.pay.ModPWDValidateActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends Screens {

    /**
     * Checks against the stub server, not the app: the old password now gets code 1006 and the new
     * one 200.
     */
    private static void assertPasswords(JsonObject account, String old, String now) {
        assertEquals(1006, TestServer.login(account.get("name").getAsString(), old).getCode());
        assertEquals(200, TestServer.login(account.get("name").getAsString(), now).getCode());
    }

    /**
     * Opens the reset screen from the login screen's 忘记密码 link, starting signed out.
     */
    private static ModPwdActivity forgotten() {
        // Signing out first makes the settings icon on the Me tab open LoginNoAccountActivity.
        // When signed in, the same icon opens SettingActivity, as in changePasswordWhileSignedIn.
        MyUserManager.getInstance(RuntimeEnvironment.getApplication()).exits();
        LoginNoAccountActivity login = open(fromHome(MeFragment.class, R.id.iv_go_set));
        tap(login.findViewById(R.id.tv_getPassword));
        return open(next(login));
    }

    private static Activity awaitNext(Activity from) {
        return open(next(from));
    }

    /** 忘记密码 on the login screen: plate, the code sent to the account's phone, a new password; the old one stops working. */
    @Test
    public void forgottenPasswordBySms() {
        JsonObject account = TestServer.account("before_01");
        ModPwdActivity modPwd = forgotten();
        type(modPwd.findViewById(R.id.carno), account.get("name").getAsString());
        tap(modPwd.findViewById(R.id.btn_mod_pwd));
        // The validate screen is started for a result. Robolectric does not pass a finished
        // activity's result back on its own, so the test waits for it to finish and then hands its
        // result intent to modPwd with request code 0.
        Intent toValidate = next(modPwd);
        RegValidateActivity validate = open(toValidate);
        type(validate.findViewById(R.id.miet_register_validate), StubServer.store().lastSms(account.get("mobile").getAsString()));
        tap(validate.findViewById(R.id.fbtn_register_login));
        TestServer.await(validate::isFinishing);
        shadowOf(modPwd).receiveResult(toValidate, 0, shadowOf(validate).getResultIntent());

        // Only once the code has been accepted does the same screen take the new password and send
        // it with a second tap.
        type(modPwd.findViewById(R.id.pwedt_password), "after_0001");
        tap(modPwd.findViewById(R.id.btn_mod_pwd));
        awaitToast("密码设置成功");
        Intent login = next(modPwd);
        assertEquals(LoginWithAccountActivity.class.getName(), login.getComponent().getClassName());
        // The login screen receives the plate as "carNo", so only the password is left to type.
        assertEquals(account.get("name").getAsString(), login.getStringExtra("carNo"));
        assertPasswords(account, "before_01", "after_0001");
    }

    /** An unregistered plate, a code that is not four digits, a wrong code: each as the screens say it. */
    @Test
    public void forgottenPasswordMistakes() {
        JsonObject account = TestServer.account("before_02");
        ModPwdActivity modPwd = forgotten();
        ClearEditText2 plate = (ClearEditText2) modPwd.findViewById(R.id.carno);
        // A plate that no stub account holds.
        type(plate, "沪Z88888");
        tap(modPwd.findViewById(R.id.btn_mod_pwd));
        awaitDialog("此车牌号还没有注册");

        type(plate, account.get("name").getAsString());
        tap(modPwd.findViewById(R.id.btn_mod_pwd));
        RegValidateActivity validate = (RegValidateActivity) awaitNext(modPwd);
        EditText code = (EditText) validate.findViewById(R.id.miet_register_validate);
        // A two-digit code is refused on the screen itself before any request, so the dialog is
        // read at once without waiting.
        type(code, "12");
        tap(validate.findViewById(R.id.fbtn_register_login));
        assertEquals(true, dialogText().contains("号码有误"));
        // The code actually sent. A different code derived from it has the right form, so the
        // refusal has to come from the server's check.
        String sent = StubServer.store().lastSms(account.get("mobile").getAsString());
        type(code, wrongCode(sent));
        tap(validate.findViewById(R.id.fbtn_register_login));
        awaitToast("验证码错误");
    }

    /** The bank card's password check → 忘记密码 (ModPWDValidateActivity, code sent at once) → ModPWDActivity. */
    @Test
    public void resetFromTheBankCardCheck() {
        JsonObject account = TestServer.account("before_03");
        TestServer.signIn(RuntimeEnvironment.getApplication(), account.get("name").getAsString(), "before_03");
        // Built directly with card 3101, which the stub store holds (PhoneTest copies it too).
        BankModLogin check = Robolectric.buildActivity(BankModLogin.class,
                new Intent(RuntimeEnvironment.getApplication(), BankModLogin.class).putExtra("ebank_id", "3101")).setup().get();
        tap(check.findViewById(R.id.tv_getPassword));
        ModPWDValidateActivity validate = open(next(check));
        String mobile = account.get("mobile").getAsString();
        // The code is sent as the screen opens, in the background, so the test waits until the
        // stub server has recorded it.
        TestServer.await(() -> StubServer.store().lastSms(mobile) != null);
        type(validate.findViewById(R.id.miet_register_validate), StubServer.store().lastSms(mobile));
        tap(validate.findViewById(R.id.fbtn_register_login));

        ModPWDActivity modPwd = (ModPWDActivity) awaitNext(validate);
        type(modPwd.findViewById(R.id.pwedt_password), "after_0003");
        tap(modPwd.findViewById(R.id.btn_mod_pwd));
        awaitToast("密码设置成功");
        // Unlike the reset from the login screen, this screen just closes and opens no login
        // screen.
        assertEquals(true, modPwd.isFinishing());
        assertPasswords(account, "before_03", "after_0003");
    }

    /** 设置 → 修改密码 while signed in: the form's rules, a wrong current password, then the change. */
    @Test
    public void changePasswordWhileSignedIn() {
        JsonObject account = TestServer.account("before_04");
        TestServer.signIn(RuntimeEnvironment.getApplication(), account.get("name").getAsString(), "before_04");
        SettingActivity settings = open(fromHome(MeFragment.class, R.id.iv_go_set));
        tap(settings.findViewById(R.id.rl_mod_password));
        UpPwdActivity up = open(next(settings));
        EditText old = (EditText) up.findViewById(R.id.txt_oldpassword);
        EditText now = (EditText) up.findViewById(R.id.txt_newpassword);
        // The form checks in this order, all before any request: the new password's length (the
        // current password is still empty here), then an empty current password, then current
        // equal to new. These toasts are therefore read directly; only the server's refusal is
        // awaited.
        type(now, "short");
        tap(up.findViewById(R.id.btn_confirm));
        assertEquals("密码为8-20位字母、数字或下划线", ShadowToast.getTextOfLatestToast());
        type(now, "after_0004");
        tap(up.findViewById(R.id.btn_confirm));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(old, "after_0004");
        tap(up.findViewById(R.id.btn_confirm));
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
        type(old, "wrong_0004");
        tap(up.findViewById(R.id.btn_confirm));
        awaitToast("原密码错误");

        type(old, "before_04");
        tap(up.findViewById(R.id.btn_confirm));
        awaitToast("密码修改成功");
        assertPasswords(account, "before_04", "after_0004");
    }
}
