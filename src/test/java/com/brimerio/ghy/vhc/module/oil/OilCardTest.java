package com.brimerio.ghy.vhc.module.oil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.module.oil.fragment.ElecOildCardFragment;
import com.brimerio.ghy.vhc.module.oil.fragment.OildCardFragment;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OilCardTest extends Screens {

    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /** Me tab → 我的油卡, once the cards have arrived. */
    private static MyOilCardListActivity cardList() {
        MyOilCardListActivity screen = open(fromHome(MeFragment.class, R.id.rl_me_oil_card_rl));
        TestServer.await(() -> list(screen, OildCardFragment.class).getAdapter() != null);
        return screen;
    }

    private static ListView list(MyOilCardListActivity screen, Class<? extends Fragment> tab) {
        return (ListView) fragment(screen.getSupportFragmentManager(), tab).getView().findViewById(R.id.list_view);
    }

    /** The shown row of the list whose view id shows text, or null. */
    private static View row(ListView list, int id, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (row != null && row.findViewById(id) != null && text.equals(text(row, id))) {
                return row;
            }
        }
        return null;
    }

    private static View card(ListView list, String cardNo) {
        return row(list, R.id.oil_card_number, cardNo);
    }

    /** Asks for the SMS code on the phone check screen, types the code the phone got and goes on. */
    private static void passSmsCheck(OilCardPhoneValActivity check, String mobile) {
        tap(check.findViewById(R.id.btn_get_smscode));
        TestServer.await(() -> StubServer.store().lastSms(mobile) != null
                && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(check.findViewById(R.id.txt_register_validate_smscode), StubServer.store().lastSms(mobile));
        tap(check.findViewById(R.id.btn_register_next));
    }

    @Test
    public void paperAndElectronicCardsAreListedFromTheMeTab() {
        MyOilCardListActivity screen = cardList();
        ListView paper = list(screen, OildCardFragment.class);
        ListView electronic = list(screen, ElecOildCardFragment.class);
        View main = card(paper, "1000113300012345678");
        assertEquals("中国石化", text(main, R.id.oil_shihua_name));
        assertEquals("1260.50元", text(main, R.id.oil_card_money));
        assertEquals("TY100103", text(card(electronic, "9100000020010103"), R.id.tv_code));
        assertNull(card(paper, "9100000020010103"));
        assertNull(card(paper, "9030100000654321"));
    }

    /** A card the platform has sent but that isn't bound yet is listed unmarked; a lost one carries the lost badge. */
    @Test
    public void onlyLostCardsAreMarkedLost() {
        JsonObject sent = StubServer.store().find("oilCards", "no", "1000113300087654321");
        JsonObject lost = StubServer.store().find("oilCards", "no", "1000113300055556666");
        sent.addProperty("user_id", 1001);
        lost.addProperty("user_id", 1001);
        try {
            ListView paper = list(cardList(), OildCardFragment.class);
            assertEquals(View.GONE, card(paper, "1000113300087654321").findViewById(R.id.iv_oilloss).getVisibility());
            assertEquals(View.VISIBLE, card(paper, "1000113300055556666").findViewById(R.id.iv_oilloss).getVisibility());
        } finally {
            sent.addProperty("user_id", 0);
            lost.addProperty("user_id", 0);
        }
    }

    /** 添加 on the paper tab: SMS check of the account's phone, the number checked, its details confirmed; the card is then listed. */
    @Test
    public void paperCardIsAddedBehindTheSmsCheck() {
        MyOilCardListActivity screen = cardList();
        tap(screen.findViewById(R.id.tv_title_bar_save));
        OilCardPhoneValActivity check = open(next(screen));
        assertEquals(MOBILE, text(check, R.id.txt_validate_phone));
        passSmsCheck(check, MOBILE);
        AddOilCardActivity add = open(next(check));
        type(add.findViewById(R.id.add_oil_card_edt), "1000113300024681357");
        tap(add.findViewById(R.id.add_oil_card_conforim));
        awaitDialog("1000113300024681357");
        tapDialog("确认绑定");
        TestServer.await(add::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(card(list(cardList(), OildCardFragment.class), "1000113300024681357"));
    }

    /** 添加 on the electronic tab: the typed phone is checked by SMS and an electronic card is made for it. */
    @Test
    public void electronicCardIsAddedForTheTypedPhone() {
        MyOilCardListActivity screen = cardList();
        tap(((ViewGroup) screen.findViewById(R.id.tabLayout)).getChildAt(1));
        tap(screen.findViewById(R.id.tv_title_bar_save));
        OilCardPhoneValActivity check = open(next(screen));
        type(check.findViewById(R.id.txt_validate_phone), "13900001111");
        passSmsCheck(check, "13900001111");
        TestServer.await(check::isFinishing);
        String no = StubServer.store().find("oilCards", "master_no", "13900001111").get("no").getAsString();
        assertNotNull(card(list(cardList(), ElecOildCardFragment.class), no));
    }

    @Test
    public void addingRefusesAWrongCodeAndNumbersThatCannotBeBound() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OilCardPhoneValActivity.class).putExtra("type", 0);
        OilCardPhoneValActivity check = open(intent);
        TextView code = (TextView) check.findViewById(R.id.txt_register_validate_smscode);
        type(code, "12");
        tap(check.findViewById(R.id.btn_register_next));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        tap(check.findViewById(R.id.btn_get_smscode));
        awaitToast("验证码已发送");
        type(code, wrongCode(StubServer.store().lastSms(MOBILE)));
        tap(check.findViewById(R.id.btn_register_next));
        awaitToast("短信验证码不正确");

        AddOilCardActivity add = open(new Intent(RuntimeEnvironment.getApplication(), AddOilCardActivity.class));
        tap(add.findViewById(R.id.add_oil_card_conforim));
        assertEquals("请输入油卡卡号", ShadowToast.getTextOfLatestToast());
        String[][] refused = {{"1000113300099999999", "油卡卡号不存在，请核对后重新输入"},
                {"9030100000654321", "该油卡已被其他车辆绑定"}, {"1000113300055556666", "该油卡已挂失，无法绑定"}};
        for (String[] card : refused) {
            type(add.findViewById(R.id.add_oil_card_edt), card[0]);
            tap(add.findViewById(R.id.add_oil_card_conforim));
            awaitToast(card[1]);
        }
        // A card a shipper gave out is bound only once the user accepts the notice.
        type(add.findViewById(R.id.add_oil_card_edt), "1000113300087654321");
        tap(add.findViewById(R.id.add_oil_card_conforim));
        awaitDialog("该油卡由货主郑州宏达物流有限公司发放，绑定后该货主的油卡运费将付至此卡，确认绑定？");
    }

    /** Opens the detail screen from the card's row in the list. */
    private static OilCardDetailActivity detail(String cardNo, Class<? extends Fragment> tab) {
        MyOilCardListActivity screen = cardList();
        tap(card(list(screen, tab), cardNo).findViewById(R.id.oil_list_item_ll));
        OilCardDetailActivity detail = open(next(screen));
        TestServer.await(() -> cardNo.equals(text(detail, R.id.oil_card_no)));
        return detail;
    }

    /** 管理 → the action, its notice confirmed, the SMS check passed. */
    private static void manage(OilCardDetailActivity detail, String action, String notice) {
        tap(detail.findViewById(R.id.tv_title_bar_save));
        tapDialog(action);
        awaitDialog(notice);
        tapDialog("确定");
        OilCardPhoneValActivity check = open(next(detail));
        passSmsCheck(check, MOBILE);
        TestServer.await(check::isFinishing);
    }

    /** 管理 → 挂失油卡: the notice, the SMS check, and the card shows as lost. */
    @Test
    public void cardIsReportedLost() {
        OilCardDetailActivity detail = detail("9030100000778899", OildCardFragment.class);
        assertEquals("中国石油", text(detail, R.id.oil_card_gongsi));
        assertEquals("河南省", text(detail, R.id.oil_card_quyu));
        manage(detail, "挂失油卡", "挂失后油卡9030100000778899将停止使用，确认挂失？");
        View row = card(list(cardList(), OildCardFragment.class), "9030100000778899");
        assertEquals("已挂失", text(row, R.id.oil_card_guashi));
    }

    /** 管理 → 删除油卡 after the SMS check; a card that unpaid freight still goes to is kept. */
    @Test
    public void cardIsDeletedUnlessFreightIsStillDue() {
        OilCardDetailActivity due = detail("1000113300012345678", OildCardFragment.class);
        tap(due.findViewById(R.id.tv_title_bar_save));
        tapDialog("删除油卡");
        awaitToast("该油卡还有未付清的运费，请先变更收款油卡");

        OilCardDetailActivity detail = detail("1000113300013572468", OildCardFragment.class);
        manage(detail, "删除油卡", "删除后油卡1000113300013572468将从您的油卡列表中移除，确认删除？");
        assertNull(card(list(cardList(), OildCardFragment.class), "1000113300013572468"));
    }

    /** 设为默认油卡 behind the SMS check; 确认添加 accepts a card a shipper gave out. */
    @Test
    public void cardIsMadeDefaultAndAGivenCardConfirmed() {
        OilCardDetailActivity detail = detail("1000113300011223344", OildCardFragment.class);
        tap(detail.findViewById(R.id.btn_next));
        OilCardPhoneValActivity check = open(next(detail));
        passSmsCheck(check, MOBILE);
        TestServer.await(check::isFinishing);

        OilCardDetailActivity given = detail("9030100000123456", OildCardFragment.class);
        assertEquals(View.VISIBLE, given.findViewById(R.id.btn_confirm).getVisibility());
        tap(given.findViewById(R.id.btn_confirm));
        TestServer.await(given::isFinishing);

        ListView paper = list(cardList(), OildCardFragment.class);
        assertEquals(View.VISIBLE, card(paper, "1000113300011223344").findViewById(R.id.oil_card_default).getVisibility());
        assertEquals(View.GONE, card(paper, "1000113300012345678").findViewById(R.id.oil_card_default).getVisibility());
        assertEquals(View.GONE, card(paper, "9030100000123456").findViewById(R.id.waitConfirm).getVisibility());
    }

    /** An electronic card: its code, the fuel app's download picture when the app is missing, the WeChat mini-program request. */
    @Test
    public void electronicCardOpensTheFuelAppOrTheMiniProgram() {
        OilCardDetailActivity detail = detail("9100000020010103", ElecOildCardFragment.class);
        assertEquals("TY100103", text(detail, R.id.oil_card_code));
        assertEquals(MOBILE, text(detail, R.id.oil_card_huozu));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_company).getVisibility());
        tap(detail.findViewById(R.id.tv_title_bar_save));
        tapDialog("打开团油APP");
        awaitDialog("请下载安装团油APP");

        tap(detail.findViewById(R.id.tv_title_bar_save));
        tapDialog("打开团油小程序");
        // No WeChat here: the SDK refuses the request, and nothing else is opened.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** 交易账单 of a card: its transactions, newest first; a card without any shows the empty page. */
    @Test
    public void transactionsOfACard() {
        MyOilCardListActivity screen = cardList();
        tap(card(list(screen, OildCardFragment.class), "1000113300012345678").findViewById(R.id.oil_card_record_ll));
        OilCardDealListActivity deals = open(next(screen));
        ListView list = (ListView) deals.findViewById(R.id.my_oilcard_listview_deal);
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals(3, items(list, Object.class).size());
        View newest = row(list, 0);
        assertEquals("单号:JY20240305000789", text(newest, R.id.money_chongzhi_no));
        assertEquals("-419.50元", text(newest, R.id.oil_chongzhi_money));

        Intent none = new Intent(RuntimeEnvironment.getApplication(), OilCardDealListActivity.class)
                .putExtra("card_no", "1000113300011223344");
        OilCardDealListActivity empty = open(none);
        TestServer.await(() -> empty.findViewById(R.id.view_notcity).getVisibility() == View.VISIBLE);
        assertEquals("暂无油卡信息，点击刷新", text(empty, R.id.tv_error));
    }

    /** The orders picked on the freight screen get another receiving card, behind the SMS check; the change is recorded. */
    @Test
    public void receivingCardIsChanged() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OilCardSelectActivity.class)
                .putExtra("TRANSPORT_ORDER_IDS", "5101");
        OilCardSelectActivity select = open(intent);
        ListView cards = (ListView) select.findViewById(R.id.list);
        TestServer.await(() -> cards.getAdapter() != null);
        tap(select.findViewById(R.id.btn_next));
        assertEquals("请选择收款油卡", ShadowToast.getTextOfLatestToast());
        tap(row(cards, R.id.no, "1000113300011223344").findViewById(R.id.ck_order));
        tap(select.findViewById(R.id.btn_next));
        awaitDialog("所选1个运单的未付油卡运费将付至中国石化(1000113300011223344)，确认变更？");
        tapDialog("确定");
        ModifyOilValidActivity valid = open(next(select));
        assertEquals(MOBILE, text(valid, R.id.txt_validate_phone));
        tap(valid.findViewById(R.id.btn_get_smscode));
        awaitToast("验证码已发送");
        TextView code = (TextView) valid.findViewById(R.id.txt_register_validate_smscode);
        type(code, wrongCode(StubServer.store().lastSms(MOBILE)));
        tap(valid.findViewById(R.id.btn_submit_next));
        awaitToast("短信验证码不正确");
        type(code, StubServer.store().lastSms(MOBILE));
        tap(valid.findViewById(R.id.btn_submit_next));
        awaitDialog("收款油卡变更成功，所选运单的未付油卡运费将付至中国石化(1000113300011223344)");
        tapDialog("确定");
        assertTrue(valid.isFinishing());

        MyOilCardChangeActivity records = open(new Intent(RuntimeEnvironment.getApplication(), MyOilCardChangeActivity.class));
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.my_myoilchange_listview)).getRefreshableView();
        TestServer.await(() -> row(list, R.id.tv_yundan_number, "YD2024031000008") != null);
        View row = row(list, R.id.tv_yundan_number, "YD2024031000008");
        assertEquals("中国石化(1000113300012345678)", text(row, R.id.tv_old_oilcard_name));
        assertEquals("中国石化(1000113300011223344)", text(row, R.id.tv_new_oilcard_name));
    }

    /** Both record lists and both detail screens show a stored change. */
    @Test
    public void changeRecordsAndTheirDetails() {
        MyOilCardChangeActivity records = open(new Intent(RuntimeEnvironment.getApplication(), MyOilCardChangeActivity.class));
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.my_myoilchange_listview)).getRefreshableView();
        TestServer.await(() -> row(list, R.id.tv_yundan_number, "YD2024022000031") != null);
        tap(row(list, R.id.tv_yundan_number, "YD2024022000031"));
        MyOilCardChangeDetailActivity detail = open(next(records));
        TestServer.await(() -> "5600.00元".equals(text(detail, R.id.tv_detail_charge)));
        assertEquals("武汉中远物流有限公司", text(detail, R.id.tv_detail_hostname));

        OilChangeRecord older = open(new Intent(RuntimeEnvironment.getApplication(), OilChangeRecord.class));
        ListView pull = ((PullToRefreshListView) older.findViewById(R.id.pull_list)).getRefreshableView();
        TestServer.await(() -> row(pull, R.id.ord_no, "YD2024022000031") != null);
        View row = row(pull, R.id.ord_no, "YD2024022000031");
        assertEquals("陈建国(1000113300012345678)", text(row, R.id.new_carduser));
        tap(row);
        OilCardRecordDetial recordDetail = open(next(older));
        TestServer.await(() -> "变更成功".equals(text(recordDetail, R.id.tv_status_name)));
        assertEquals("收款油卡由\r\n中国石油(9030100000111222)\r\n变更为\r\n中国石化(1000113300012345678)",
                text(recordDetail, R.id.apply_content));
    }
}
