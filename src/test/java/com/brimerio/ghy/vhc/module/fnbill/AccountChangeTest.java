package com.brimerio.ghy.vhc.module.fnbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.module.oil.OilCardSelectActivity;
import com.brimerio.ghy.vhc.module.oil.OilChangeRecord;
import com.brimerio.ghy.vhc.module.person.IncomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** 总收入 → 变更收款账户: the receiving bank card of orders' unpaid freight, the oil-card orders; the change records. */
@RunWith(RobolectricTestRunner.class)
public class AccountChangeTest extends Screens {

    /**
     * Every test starts signed in.
     */
    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /** Me tab → 总收入 → 变更收款账户 dialog → the option with this text. */
    private static <T extends Activity> T changeFromIncome(String option, Class<T> screen) {
        IncomeActivity income = open(fromHome(MeFragment.class, R.id.ll_income));
        tap(income.findViewById(R.id.ll_change_income));
        tapDialog(option);
        return openNext(income, screen);
    }

    /**
     * An unpaid order moves to another card: picked, a card other than its own chosen and confirmed, the SMS code;
     * then the order and the records show the new card.
     */
    @Test
    public void unpaidFreightMovesToAnotherCardBehindTheSmsCode() {
        ModifyAccountActivity orders = changeFromIncome("修改收款账户", ModifyAccountActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.lv_modify_account);
        // The stored data gives exactly two order rows.
        TestServer.await(() -> rows(list, "YD") == 2);
        tap(row(list, "YD2024021704910").findViewById(R.id.ck_order));
        tap(orders.findViewById(R.id.btn_modify_account_next));

        AccountChooseActivity choose = openNext(orders, AccountChooseActivity.class);
        ListView cards = (ListView) choose.findViewById(R.id.lv_account_choose);
        TestServer.await(() -> cards.getAdapter() != null);
        // The order's current card is not offered, so a different card must be chosen.
        assertEquals(0, rows(cards, "6217003320012345678"));
        // The first card is taken, and its bank and number are read from the row, so the checks
        // below hold whichever card comes first.
        View card = row(cards, 0);
        String bank = text(card, R.id.card_bank);
        String cardNo = text(card, R.id.card_no);
        tap(card.findViewById(R.id.rd_order));
        tap(choose.findViewById(R.id.btn_account_choose_next));
        // The dialog names the count of picked orders (1 here) and the bank of the chosen card.
        awaitDialog("所选1个运单的未付运费将付至" + bank);
        tapDialog("确定");

        ModifyAccountValidActivity valid = openNext(choose, ModifyAccountValidActivity.class);
        assertEquals(MOBILE, text(valid, R.id.txt_validate_phone));
        tap(valid.findViewById(R.id.btn_get_smscode));
        awaitToast("验证码已发送");
        // The code typed is the last SMS the stub sent to the account's phone.
        type(valid.findViewById(R.id.txt_register_validate_smscode), StubServer.store().lastSms(MOBILE));
        tap(valid.findViewById(R.id.btn_submit_next));
        awaitDialog("收款账户变更成功");
        tapDialog("确定");
        // On success all three screens of the flow finish together.
        assertTrue(valid.isFinishing() && choose.isFinishing() && orders.isFinishing());

        // A fresh screen reloads from the stub, so the order's row must show the new bank.
        ModifyAccountActivity again = Robolectric.buildActivity(ModifyAccountActivity.class).setup().get();
        ListView listAgain = (ListView) again.findViewById(R.id.lv_modify_account);
        TestServer.await(() -> rows(listAgain, "YD") == 2);
        assertTrue(texts(row(listAgain, "YD2024021704910")).contains(bank));
        tap(again.findViewById(R.id.tv_title_bar_save));
        MyAccountChangeActivity records = openNext(again, MyAccountChangeActivity.class);
        ListView recordList = ((PullToRefreshListView) records.findViewById(R.id.my_myaccountchange_listview)).getRefreshableView();
        // At least two records for this order: one already stored and the one just made.
        TestServer.await(() -> rows(recordList, "YD2024021704910") >= 2);
        // The index skips the pull list's header views; the newest record is the first real row.
        View newest = row(recordList, recordList.getHeaderViewsCount());
        assertTrue(texts(newest).contains(bank));
        tap(newest);
        MyAccountChangeDetailActivity detail = openNext(records, MyAccountChangeDetailActivity.class);
        TestServer.await(() -> "YD2024021704910".equals(text(detail, R.id.tv_detail_yundan_number)));
        // The content ends with the new card, e.g. "变更为" + bank + "(" + cardNo + ")".
        assertTrue(text(detail, R.id.tv_detail_content).endsWith("变更为" + bank + "(" + cardNo + ")"));
        assertEquals("变更成功", text(detail, R.id.tv_status_name));
    }

    /** What the screens refuse: no order, no card, an empty or a wrong code. */
    @Test
    public void changeRefusesMissingChoicesAndAWrongCode() {
        // Each screen is built straight from an intent, so each refusal is checked on its own.
        ModifyAccountActivity orders = Robolectric.buildActivity(ModifyAccountActivity.class).setup().get();
        TestServer.await(() -> rows((ListView) orders.findViewById(R.id.lv_modify_account), "YD") == 2);
        tap(orders.findViewById(R.id.btn_modify_account_next));
        assertEquals("请选择变更收款账户运单", ShadowToast.getTextOfLatestToast());

        // An empty card id means no card has been chosen yet.
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), AccountChooseActivity.class)
                .putExtra("MODIFYACCOUNT_ORD_IDS", "5002").putExtra("MODIFYACCOUNT_EBANK_ID", "");
        AccountChooseActivity choose = Robolectric.buildActivity(AccountChooseActivity.class, extras).setup().get();
        tap(choose.findViewById(R.id.btn_account_choose_next));
        assertEquals("请选择待变更收款账户", ShadowToast.getTextOfLatestToast());

        // The same extras are reused with a card id set, so only the code is missing.
        extras.setClass(RuntimeEnvironment.getApplication(), ModifyAccountValidActivity.class)
                .putExtra("MODIFYACCOUNT_EBANK_ID", "3102");
        ModifyAccountValidActivity valid = Robolectric.buildActivity(ModifyAccountValidActivity.class, extras).setup().get();
        tap(valid.findViewById(R.id.btn_submit_next));
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        tap(valid.findViewById(R.id.btn_get_smscode));
        awaitToast("验证码已发送");
        // The wrong code is derived from the code that was really sent.
        String wrong = wrongCode(StubServer.store().lastSms(MOBILE));
        type(valid.findViewById(R.id.txt_register_validate_smscode), wrong);
        tap(valid.findViewById(R.id.btn_submit_next));
        awaitToast("短信验证码不正确");
    }

    /** 选择费用运单: the orders whose oil-card freight is unpaid; the chosen ones go on to the oil card choice. */
    @Test
    public void oilFreightOrdersArePickedForTheOilCardChoice() {
        TransportListActivity transport = changeFromIncome("选择费用运单", TransportListActivity.class);
        ListView list = (ListView) transport.findViewById(R.id.list);
        TestServer.await(() -> rows(list, "YD") == 2);
        // This order is not among the two listed.
        assertEquals(0, rows(list, "YD2024022000031"));
        tap(transport.findViewById(R.id.btn_next));
        assertEquals("请选择变更收款账户运单", ShadowToast.getTextOfLatestToast());

        tap(row(list, "YD2024031000008").findViewById(R.id.ck_order));
        tap(transport.findViewById(R.id.btn_next));
        OilCardSelectActivity cardChoice = openNext(transport, OilCardSelectActivity.class);
        // The picked order goes on as an id in "TRANSPORT_ORDER_IDS", the extra the oil card
        // choice is opened with in OilCardTest.
        assertEquals("5101", cardChoice.getIntent().getStringExtra("TRANSPORT_ORDER_IDS"));
        // The title bar button of the same screen opens the oil change records.
        tap(transport.findViewById(R.id.tv_title_bar_save));
        openNext(transport, OilChangeRecord.class);
    }
}
