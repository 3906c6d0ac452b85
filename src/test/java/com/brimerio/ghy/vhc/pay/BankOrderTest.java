package com.brimerio.ghy.vhc.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Orders whose payment to the receiving account failed: their payment moves to the card being maintained. */
@RunWith(RobolectricTestRunner.class)
public class BankOrderTest extends Screens {

    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        loadBaseData();
    }

    /** LoginCheckActivity (nothing opens it: the host starts it): the password again, then the SMS code screen. */
    private static LoginCheckValActivity passwordAgain() {
        // Built directly, as the host starts it.
        LoginCheckActivity login = Robolectric.buildActivity(LoginCheckActivity.class).setup().get();
        type(login.findViewById(R.id.pwedt_password), TestServer.PASSWORD);
        tap(login.findViewById(R.id.btn_login));
        LoginCheckValActivity sms = openNext(login, LoginCheckValActivity.class);
        awaitToast("验证码已发送");
        return sms;
    }

    private static ListView orders(BankOrderActivity screen) {
        return (ListView) screen.findViewById(R.id.lv_order);
    }

    @Test
    public void flaggedOrdersMoveToTheCard() {
        // Opens the form for the default card first. That card is the one named in the
        // confirmation dialog below.
        bankCardForm(bankCards().get(), "中国建设银行");
        LoginCheckValActivity sms = passwordAgain();
        enterSmsCode(sms, R.id.txt_register_validate_smscode, R.id.btn_register_next);
        LockCheckActivity lock = openNext(sms, LockCheckActivity.class);
        // 3846 is the unlock code the server accepts; 1234 is rejected in the other test.
        type(lock.findViewById(R.id.txt_register_validate_smscode), "3846");
        tap(lock.findViewById(R.id.btn_register_next));
        BankOrderActivity screen = openNext(lock, BankOrderActivity.class);
        // The server returns three flagged orders, loaded asynchronously.
        TestServer.await(() -> items(orders(screen), Object.class).size() == 3);

        tap(screen.findViewById(R.id.tv_title_bar_save));
        tapDialog("确定");
        // Saving with nothing ticked is stopped after the dialog's 确定.
        assertEquals("您还没有选择", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        check(screen, 0);
        check(screen, 1);
        tap(screen.findViewById(R.id.tv_title_bar_save));
        // The count in the dialog follows the ticks: two boxes ticked, 2 orders.
        assertTrue(dialogText(), dialogText().contains("将2笔订单的运费转入：中国建设银行，持卡人陈建国，卡号6217003320012345678，开户地广东深圳"));
        tapDialog("确定");
        awaitToast("修改成功！");
        // After success the screen moves on to the card form.
        openNext(screen, EditBankInfoActivity.class);

        BankOrderActivity again = Robolectric.buildActivity(BankOrderActivity.class).setup().get();
        // A new screen asks the server again: 3 - 2 = 1 order is left, the unticked one.
        TestServer.await(() -> items(orders(again), Object.class).size() == 1);
        assertEquals(1, rows(orders(again), "运单号：YD20240325003"));
    }

    /** Ticks the order's box, as the user does on its row. */
    private static void check(BankOrderActivity screen, int position) {
        ListView list = orders(screen);
        // Taps the row's checkbox itself, not the row.
        tap(row(list, position).findViewById(R.id.check_select));
    }

    /** A wrong password or a wrong unlock code stops the way to the orders. */
    @Test
    public void wrongPasswordOrUnlockCode() {
        LoginCheckActivity login = Robolectric.buildActivity(LoginCheckActivity.class).setup().get();
        type(login.findViewById(R.id.pwedt_password), "wrong123");
        tap(login.findViewById(R.id.btn_login));
        awaitToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());

        LoginCheckValActivity sms = passwordAgain();
        enterSmsCode(sms, R.id.txt_register_validate_smscode, R.id.btn_register_next);
        LockCheckActivity lock = openNext(sms, LockCheckActivity.class);
        type(lock.findViewById(R.id.txt_register_validate_smscode), "1234");
        tap(lock.findViewById(R.id.btn_register_next));
        awaitToast("验证码错误");
        assertNull(shadowOf(lock).getNextStartedActivity());
    }
}
