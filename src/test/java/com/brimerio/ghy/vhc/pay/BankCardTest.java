package com.brimerio.ghy.vhc.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.request.BankBindCardRequest;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.BankItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends Screens {

    @Before
    public void signIn() {
        // Every screen here reads the signed-in user and the base data, so both are loaded before
        // any screen is built.
        TestServer.signIn(RuntimeEnvironment.getApplication());
        loadBaseData();
    }

    private static ListView cards(BankListActivity list) {
        return (ListView) list.findViewById(R.id.lv_bank_records);
    }

    /** The list comes back into view: it asks the server again. */
    private static void backTo(ActivityController<BankListActivity> list, String row, int count) {
        // Leaving and returning is driven through the lifecycle. The list reloads on restart, and
        // the reply arrives asynchronously, hence the wait.
        list.pause().stop().restart();
        // Waits for an exact count, so a count of 0 checks that a row has gone.
        TestServer.await(() -> rows(cards(list.get()), row) == count);
    }

    /** The SMS check screen the form opened: the code texted to the phone is typed in. */
    private static void passSmsCheck(Activity form) {
        BankPhoneValActivity check = openNext(form, BankPhoneValActivity.class);
        // Waits for the server to confirm the SMS was sent before the code is typed.
        awaitToast("验证码已发送");
        enterSmsCode(check, R.id.txt_register_validate_smscode, R.id.btn_register_next);
    }

    @Test
    public void cardsComeFromTheServerDefaultFirst() {
        BankListActivity list = bankCards().get();
        // The server puts the default card first.
        BankItemInfo first = items(cards(list), BankItemInfo.class).get(0);
        assertEquals("3101", first.getEbank_id());
        String row = texts(row(cards(list), 0));
        // The row masks the number to its last four digits and masks the holder's name; the row
        // text is the failure message.
        assertTrue(row, row.contains("中国建设银行 | 默认") && row.contains("***************5678 | 用户：**国"));

        pick(cards(list), "中国工商银行");
        // Picking a card goes through the password screen first, carrying that card's ebank_id.
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals(BankModLogin.class.getName(), login.getComponent().getClassName());
        assertEquals("3102", login.getStringExtra("ebank_id"));
    }

    /** BankInfoDetailActivity (nothing opens it: the host starts it with a card of the server's list). */
    @Test
    public void cardDetail() {
        BankItemInfo card = items(cards(bankCards().get()), BankItemInfo.class).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankInfoDetailActivity.class).putExtra("ebank_info", card);
        BankInfoDetailActivity detail = Robolectric.buildActivity(BankInfoDetailActivity.class, intent).setup().get();
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("中国建设银行") && shown.contains("已生效") && shown.contains("***************5678")
                && shown.contains("用户：**国"));
    }

    /** Bank and branch from the server's lists, the number read from the card by the camera, then the SMS check. */
    @Test
    public void bindACardReadByTheCamera() {
        ActivityController<BankListActivity> list = bankCards();
        EditBankInfoActivity form = bankCardForm(list.get(), null);

        // Bank, then province, then city: the branch search later needs all three, and without a
        // bank it only shows a toast.
        tap(form.findViewById(R.id.lbtn_bank_name));
        pick(listOnDialog(), "招商银行");
        pickPlace(form, R.id.layout_province, "广东");
        pickPlace(form, R.id.layout_city, "深圳");

        OCR.setNextResult(new BankCardResult("6225 8801 2345 6789", "招商银行", BankCardResult.BankCardType.Debit));
        photographCard(form);
        Intent confirm = next(form);
        ActivityController<BankCardConfirm> card = Robolectric.buildActivity(BankCardConfirm.class, confirm).setup();
        assertEquals("6225 8801 2345 6789", ((EditText) card.get().findViewById(R.id.bank_no)).getText().toString());
        tap(card.get().findViewById(R.id.confirm));
        // Robolectric does not pass results between separately built activities, so the confirm
        // screen's result is handed to the form here.
        shadowOf(form).receiveResult(confirm, shadowOf(card.get()).getResultCode(), shadowOf(card.get()).getResultIntent());
        // The form strips the spaces the OCR result contains: "6225 8801 2345 6789" becomes
        // "6225880123456789".
        assertEquals("6225880123456789", ((EditText) form.findViewById(R.id.edt_blank_no)).getText().toString());

        tap(form.findViewById(R.id.btn_find_branch));
        // Branches load from the server asynchronously, so the dialog is awaited before picking.
        awaitDialog("招商银行深圳科技园支行");
        pick(listOnDialog(), "招商银行深圳科技园支行");
        type(form.findViewById(R.id.edt_blank_man), "陈建国");
        tap(form.findViewById(R.id.btn_next));
        passSmsCheck(form);
        awaitDialog("银行卡绑定成功");
        tapDialog("确定");

        // The 16-digit number shows as 12 stars plus 6789. The 19-digit numbers below show as 15
        // stars plus the last four.
        backTo(list, "************6789", 1);
        // The place shows as province, city and branch, separated by four spaces each.
        assertEquals(1, rows(cards(list.get()), "广东    深圳    招商银行深圳科技园支行"));
    }

    /** The camera button, the picture taken, back to the form, which hands it to the OCR stand-in. */
    private static void photographCard(Activity form) {
        // Permissions are granted before the tap, so the form goes straight to the camera instead
        // of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(form.findViewById(R.id.camera));
        // Cleared after the tap, so the wait below only sees a toast raised by recognition.
        ShadowToast.reset();
        Intent shoot = next(form);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shoot).setup().get();
        tap(camera.getWindow().getDecorView(), "拍照");
        shadowOf(form).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Recognition ends either in a toast or in starting BankCardConfirm. Peeking leaves the
        // started intent in place for the caller's next(form).
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null || (shadowOf(form).peekNextStartedActivity() != null
                && BankCardConfirm.class.getName().equals(shadowOf(form).peekNextStartedActivity().getComponent().getClassName())));
    }

    private static AdapterView<?> listOnDialog() {
        PullToRefreshListView fresh = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                PullToRefreshListView.class);
        // The dialog holds either a pull-to-refresh list or a plain ListView; both are handled.
        return fresh != null ? fresh.getRefreshableView()
                : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
    }

    /** Taps the province or city field and the place on the grid that pops up. */
    private static void pickPlace(Activity form, int field, String place) {
        tap(form.findViewById(field));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick((AdapterView<?>) pop.getContentView().findViewById(R.id.gv_city_pop), place);
    }

    /** Edit: the card's form filled from the server, a new number, the SMS check; the list shows the change. */
    @Test
    public void editACard() {
        ActivityController<BankListActivity> list = bankCards();
        EditBankInfoActivity form = bankCardForm(list.get(), "中国工商银行");
        // The form is filled with the card's full, unmasked number from the server.
        assertEquals("6222024000098765432", ((EditText) form.findViewById(R.id.edt_blank_no)).getText().toString());
        type(form.findViewById(R.id.edt_blank_no), "6222024000011112222");
        tap(form.findViewById(R.id.btn_next));
        passSmsCheck(form);
        awaitDialog("银行账号修改成功");
        tapDialog("确定");
        backTo(list, "***************2222", 1);
        // The old number, ending 5432, must be gone from the list.
        assertEquals(0, rows(cards(list.get()), "***************5432"));
    }

    /** Delete behind the SMS check: the card leaves the list. The default card asks first, and 取消 keeps it. */
    @Test
    public void deleteACard() {
        TestServer.Reply bound = new TestServer.Reply();
        // A second, non-default card is bound through the API before the list is built, so the
        // list shows both cards.
        ClientAPI.requestAPIServer(RuntimeEnvironment.getApplication(), new BankBindCardRequest(new BankItemInfo("",
                "6227000011113333", "陈建国", "中国银行", -1, 0, "广东", "广州", "中国银行广州越秀支行"), 1001).getMap(), bound);
        bound.response();
        ActivityController<BankListActivity> list = bankCards();
        EditBankInfoActivity form = bankCardForm(list.get(), "中国建设银行");
        tap(form.findViewById(R.id.tv_title_bar_save));
        tapDialog("删除银行卡");
        // Only the default card asks for confirmation; 取消 must not start the SMS check.
        awaitDialog("该卡是默认收款账户");
        tapDialog("取消");
        assertNull(shadowOf(form).getNextStartedActivity());

        backTo(list, "中国银行广州越秀支行", 1);
        EditBankInfoActivity other = bankCardForm(list.get(), "中国银行");
        tap(other.findViewById(R.id.tv_title_bar_save));
        tapDialog("删除银行卡");
        passSmsCheck(other);
        // The form finishes once the server confirms the delete, and only then is the list
        // reloaded.
        TestServer.await(other::isFinishing);
        backTo(list, "中国银行广州越秀支行", 0);
        assertEquals(1, rows(cards(list.get()), "中国建设银行"));
    }

    /** ModifyBankInfoActivity (started with the card's ebank_id): a new branch, the SMS check, saved. */
    @Test
    public void modifyACardsBranch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyBankInfoActivity.class)
                .putExtra("ebank_id", "3101");
        ModifyBankInfoActivity form = Robolectric.buildActivity(ModifyBankInfoActivity.class, intent).setup().get();
        EditText site = (EditText) form.findViewById(R.id.edt_blank_branch);
        // The form loads the card asynchronously. Typing waits until the branch field is filled,
        // so the load cannot replace the typed value.
        TestServer.await(() -> form.findViewById(R.id.btn_next).isEnabled() && site.length() > 0);
        type(site, "中国建设银行深圳福田支行");
        tap(form.findViewById(R.id.btn_next));
        passSmsCheck(form);
        awaitDialog("银行账号修改成功");

        ActivityController<BankListActivity> list = bankCards();
        // A freshly built list must show the saved branch.
        assertEquals(1, rows(cards(list.get()), "广东    深圳    中国建设银行深圳福田支行"));
    }

    @Test
    public void passwordIsCheckedBeforeTheForm() {
        BankListActivity list = bankCards().get();
        tap(list.findViewById(R.id.lv_bank_records_add_new));
        BankModLogin login = openNext(list, BankModLogin.class);
        tap(login.findViewById(R.id.btn_login));
        // An empty password is rejected locally, so the toast is already there without waiting.
        assertTrue(ShadowToast.showedToast("请输入密码"));
        type(login.findViewById(R.id.pwedt_password), "wrong123");
        tap(login.findViewById(R.id.btn_login));
        awaitToast("密码错误");
        // A wrong password opens nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The form's own checks, then the server's: the holder is not the owner (may go on), a number bound already. */
    @Test
    public void formRulesAndTheServersChecks() {
        EditBankInfoActivity form = bankCardForm(bankCards().get(), null);
        tap(form.findViewById(R.id.btn_find_branch));
        // The local checks run in order: with no bank chosen, the branch search stops here.
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
        tap(form.findViewById(R.id.btn_next));
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());

        tap(form.findViewById(R.id.lbtn_bank_name));
        pick(listOnDialog(), "中国银行");
        pickPlace(form, R.id.layout_province, "广东");
        pickPlace(form, R.id.layout_city, "深圳");
        tap(form.findViewById(R.id.btn_find_branch));
        // The server has no branches for this bank in this city, so the field stays open for
        // typing.
        awaitToast("此地区暂时查找不到相应支行,或请联系客服维护支行信息");

        EditText number = (EditText) form.findViewById(R.id.edt_blank_no);
        type(number, "6222");
        tap(form.findViewById(R.id.btn_next));
        // A four-digit number fails the local length check before anything is sent.
        assertEquals("银行账号输入有误", ShadowToast.getTextOfLatestToast());
        type(number, "6217003320012345678");
        tap(form.findViewById(R.id.btn_next));
        assertEquals("开户姓名不能为空", ShadowToast.getTextOfLatestToast());

        type(form.findViewById(R.id.edt_blank_man), "陈建国");
        tap(form.findViewById(R.id.btn_next));
        // This number belongs to the default card already bound.
        awaitToast("该银行卡已绑定");
        type(number, "6217003320099990000");
        type(form.findViewById(R.id.edt_blank_man), "李明");
        tap(form.findViewById(R.id.btn_next));
        // A holder name that differs from the owner's name only warns; 继续 goes on to the SMS
        // check.
        awaitToast("银行卡开户人与车主姓名不一致");
        assertTrue(dialogText().contains("您的银行账户和开户人不一致，是否继续？"));
        tapDialog("继续");
        BankPhoneValActivity check = openNext(form, BankPhoneValActivity.class);
        awaitToast("验证码已发送");
        EditText code = (EditText) check.findViewById(R.id.txt_register_validate_smscode);
        // A two-digit code is rejected locally, without a request.
        type(code, "12");
        tap(check.findViewById(R.id.btn_register_next));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A code that differs from the last one texted to MOBILE, so only the server can reject
        // it.
        type(code, wrongCode(StubServer.store().lastSms(MOBILE)));
        // Cleared so the wait below matches the server's answer, not the earlier local toast.
        ShadowToast.reset();
        tap(check.findViewById(R.id.btn_register_next));
        awaitToast("验证码错误");
    }

    /** A picture the OCR stand-in recognises nothing on: the form says so and keeps its number. */
    @Test
    public void unreadableCardPicture() {
        EditBankInfoActivity form = bankCardForm(bankCards().get(), null);
        photographCard(form);
        assertEquals("解析失败", ShadowToast.getTextOfLatestToast());
        // A failed recognition leaves the number field empty.
        assertEquals("", ((EditText) form.findViewById(R.id.edt_blank_no)).getText().toString());
    }
}
