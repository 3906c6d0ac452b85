package com.brimerio.ghy.vhc.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.pay.BankListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest extends Screens {

    /**
     * Waiting for the toast as well as the stored text means the screen has handled the server's
     * reply before the test types the code.
     */
    private static String code(String phone, View send) {
        tap(send);
        TestServer.await(() -> StubServer.store().lastSms(phone) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return StubServer.store().lastSms(phone);
    }

    /**
     * 设置 → 修改注册手机: the old phone's code (a wrong one refused), a new phone (one another account
     * holds refused) and its code; the account moves to it, its default card is to be confirmed again.
     */
    @Test
    public void changeTheRegisteredPhone() {
        JsonObject account = TestServer.account("phone_0001");
        // A copy of card 3101 with its own id, "39" plus the user id, so that 3101 itself is left
        // unchanged. Its flag is read at the end to see that the change cleared it.
        JsonObject card = StubServer.store().find("ebanks", "ebank_id", "3101").deepCopy();
        card.addProperty("ebank_id", "39" + account.get("userId").getAsString());
        card.add("userId", account.get("userId"));
        StubServer.store().list("ebanks").add(card);
        TestServer.signIn(RuntimeEnvironment.getApplication(), account.get("name").getAsString(), "phone_0001");
        SettingActivity settings = open(fromHome(MeFragment.class, R.id.iv_go_set));
        tap(settings.findViewById(R.id.rl_mod_owner_phone));
        OwnerPhoneValActivity screen = open(next(settings));
        String old = account.get("mobile").getAsString();
        // The first three and last four digits are kept. Example: 13700000051 shows as
        // 137****0051.
        assertEquals(old.substring(0, 3) + "****" + old.substring(7),
                text(screen, R.id.txt_validate_phone));

        View send = screen.findViewById(R.id.btn_get_smscode);
        EditText code = (EditText) screen.findViewById(R.id.txt_register_validate_smscode);
        String oldCode = code(old, send);
        type(code, wrongCode(oldCode));
        tap(screen.findViewById(R.id.btn_register_next));
        // This warning comes before the code is checked, and again on each attempt, so 确定 is
        // tapped both times.
        assertTrue(dialogText().contains("修改手机号后会取消默认收款账户"));
        tapDialog("确定");
        awaitToast("验证码错误");
        type(code, oldCode);
        tap(screen.findViewById(R.id.btn_register_next));
        tapDialog("确定");
        EditText phone = (EditText) screen.findViewById(R.id.cedt_validate_phone);
        // The new-phone field appears only after the old phone's code passes.
        TestServer.await(() -> phone.getVisibility() == View.VISIBLE);

        type(phone, "13812345678");
        tap(send);
        awaitToast("该手机号已被注册");
        // Unique per account. Example: user id 1001 gives 13666661001.
        String fresh = "1366666" + account.get("userId").getAsString();
        type(phone, fresh);
        type(code, code(fresh, send));
        tap(screen.findViewById(R.id.btn_register_next));
        awaitToast("修改手机号成功");
        assertTrue(dialogText().contains("新手机号码设置成功"));
        tapDialog("确认");
        Intent banks = next(screen);
        assertEquals(BankListActivity.class.getName(), banks.getComponent().getClassName());
        assertEquals("确认银行账户", banks.getStringExtra("title"));

        assertEquals(fresh, account.get("mobile").getAsString());
        assertEquals(fresh, MyUserManager.getInstance(screen).getUser().getUserInfo().getMobile());
        // Changing the phone clears the card's default flag.
        assertEquals(0, card.get("flag").getAsInt());
    }

    /** The screen saying the phone was changed closes on 完成. */
    @Test
    public void phoneChangedScreenCloses() {
        OwnerPhoneSuceedActivity done = Robolectric.buildActivity(OwnerPhoneSuceedActivity.class).setup().get();
        tap(done.findViewById(R.id.btn_finish));
        assertTrue(done.isFinishing());
    }
}
