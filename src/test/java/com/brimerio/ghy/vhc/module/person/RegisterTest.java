package com.brimerio.ghy.vhc.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.LayoutButton;
import com.brimerio.ghy.vhc.db.dao.SavaFillMsgDao;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.UserInfo;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends Screens {
    private static int plates;

    @Before
    public void signedOutWithBaseData() {
        MyUserManager.getInstance(RuntimeEnvironment.getApplication()).exits();
        loadBaseData();
        allowCamera();
    }

    /** A plate and a phone no account holds yet. */
    private static String[] fresh() {
        int n = StubServer.store().nextId("users", "userId") * 10 + ++plates;
        return new String[] {String.format("鲁A%05d", n), String.format("1370000%04d", n)};
    }

    private static String code(Activity screen, String phone, int button) {
        tap(screen.findViewById(button));
        TestServer.await(() -> StubServer.store().lastSms(phone) != null);
        return StubServer.store().lastSms(phone);
    }

    /** The vehicle details step: a board type and length chosen from the lists, a load typed in under 完善信息. */
    private static RegistCarCardActivity details(RegistCarMsgActivity details) {
        choose(details, R.id.lbtn_car_board_type, 0);
        choose(details, R.id.lbtn_car_board_length, 2);
        tap(details.findViewById(R.id.ll_perfect_info));
        type(details.findViewById(R.id.edt_carmsg_weight), "17.5");
        tap(details.findViewById(R.id.btn_next));
        return open(next(details));
    }

    private static void choose(Activity screen, int button, int item) {
        tap(screen.findViewById(button));
        tapRow((ListView) onDialog(R.id.lv_list), item);
    }

    /** 注册 from the login screen: plate, phone and code, details, two papers uploaded; the new account then signs in. */
    @Test
    public void registerANewVehicle() {
        String[] fresh = fresh();
        LoginNoAccountActivity login = open(fromHome(MeFragment.class, R.id.iv_go_set));
        tap(login.findViewById(R.id.btn_register));
        RegisterNewActivity register = open(next(login));
        type(register.findViewById(R.id.carno), fresh[0]);
        type(register.findViewById(R.id.pwedt_password), "newpass_01");
        type(register.findViewById(R.id.txt_register_validate_phone), fresh[1]);
        String code = code(register, fresh[1], R.id.btn_get_smscode);
        type(register.findViewById(R.id.txt_register_validate_smscode), code);
        tap(register.findViewById(R.id.check_box_agreement));
        tap(register.findViewById(R.id.register));

        RegistCarCardActivity papers = details(openNext(register));
        pickPicture(papers, papers.findViewById(R.id.iv_card2), "xingshi.jpg", 0);
        pickPicture(papers, papers.findViewById(R.id.iv_idcard_ft), "shenfen.jpg", 0);
        tap(papers.findViewById(R.id.btn_next));
        assertEquals(RegistSubmitActivity.class, openNext(papers).getClass());

        JsonObject user = StubServer.store().find("users", "name", fresh[0]);
        assertEquals(fresh[1], user.get("mobile").getAsString());
        assertEquals(1, user.get("boardTypeId").getAsInt());
        assertEquals(17.5, user.get("maxWeight").getAsDouble(), 0);
        assertNotNull(paper("vhcId", user.get("vhcId").getAsString(), "VHC_LICENCE"));
        assertNotNull(paper("driverId", user.get("driver_id").getAsString(), "DRIVER_IDCARD"));
        assertEquals(user.get("userId").getAsInt(), MyUserManager.getInstance(papers).getUser().getUserInfo().getUserId());
        assertEquals(user.get("userId").getAsInt(), TestServer.login(fresh[0], "newpass_01").getObj(UserInfo.class).getUserId());
    }

    /** The older steps: 验证手机 (RegPhoneValActivity), then plate and password (RegisterActivity), details, no papers. */
    @Test
    public void registerThroughTheOlderSteps() {
        String[] fresh = fresh();
        RegPhoneValActivity phone = Robolectric.buildActivity(RegPhoneValActivity.class).setup().get();
        type(phone.findViewById(R.id.txt_register_validate_phone), fresh[1]);
        String code = code(phone, fresh[1], R.id.btn_get_smscode);
        type(phone.findViewById(R.id.txt_register_validate_smscode), code);
        tap(phone.findViewById(R.id.btn_register_next));

        RegisterActivity register = openNext(phone);
        type(register.findViewById(R.id.carno), fresh[0]);
        type(register.findViewById(R.id.pwedt_password), "oldstep_01");
        tap(register.findViewById(R.id.register));
        RegistCarCardActivity papers = details(openNext(register));
        tap(papers.findViewById(R.id.btn_next));
        assertTrue(dialogText().contains(papers.getString(R.string.register_carcard_empty_dlg_msg)));
        tapDialog("确定");
        assertEquals(RegistSubmitActivity.class, openNext(papers).getClass());

        JsonObject user = StubServer.store().find("users", "name", fresh[0]);
        assertEquals(fresh[1], user.get("mobile").getAsString());
        assertEquals(user.get("userId").getAsInt(), TestServer.login(fresh[0], "oldstep_01").getObj(UserInfo.class).getUserId());
    }

    /** No agreement, a used phone, a wrong code, a plate that is taken: each stops the first step with its message. */
    @Test
    public void mistakesStopTheFirstStep() {
        String[] fresh = fresh();
        RegisterNewActivity register = Robolectric.buildActivity(RegisterNewActivity.class).setup().get();
        type(register.findViewById(R.id.carno), TestServer.PLATE);
        type(register.findViewById(R.id.pwedt_password), "newpass_02");
        tap(register.findViewById(R.id.register));
        assertEquals("请先阅读并同意服务协议", ShadowToast.getTextOfLatestToast());

        EditText phone = (EditText) register.findViewById(R.id.txt_register_validate_phone);
        type(phone, "13812345678");
        tap(register.findViewById(R.id.btn_get_smscode));
        awaitToast("该手机号已被注册");

        type(phone, fresh[1]);
        String code = code(register, fresh[1], R.id.btn_get_smscode);
        tap(register.findViewById(R.id.check_box_agreement));
        EditText smsCode = (EditText) register.findViewById(R.id.txt_register_validate_smscode);
        type(smsCode, wrongCode(code));
        tap(register.findViewById(R.id.register));
        awaitToast("验证码错误");

        type(smsCode, code);
        tap(register.findViewById(R.id.register));
        awaitDialog("该车牌号已被注册");
    }

    /** 上传账户证件: nothing chosen is refused; chosen papers are uploaded and kept for review. */
    @Test
    public void uploadAccountPapers() {
        JsonObject account = TestServer.account("papers_01");
        TestServer.signIn(RuntimeEnvironment.getApplication(), account.get("name").getAsString(), "papers_01");
        UpAccountActivity up = Robolectric.buildActivity(UpAccountActivity.class).setup().get();
        tap(up.findViewById(R.id.btn_next));
        assertEquals("请上传全部证件照片", ShadowToast.getTextOfLatestToast());

        pickPicture(up, up.findViewById(R.id.iv_card1), "idcard.jpg", 0);
        pickPicture(up, up.findViewById(R.id.iv_card2), "mancar.jpg", 0);
        tap(up.findViewById(R.id.btn_next));
        RegistSubmitActivity submitted = openNext(up);
        assertEquals(1, submitted.getIntent().getIntExtra("showType", 0));
        assertNotNull(paper("driverId", account.get("driver_id").getAsString(), "DRIVER_IDCARD"));
        assertNotNull(paper("vhcId", account.get("vhcId").getAsString(), "MANCAR"));
    }

    /** Linking an account (showType 2) for a plate the server doesn't know shows the server's refusal. */
    @Test
    public void accountLinkShowsTheRefusal() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), RegistSubmitActivity.class)
                .putExtra("showType", 2).putExtra("carNo", "粤Z00000");
        Robolectric.buildActivity(RegistSubmitActivity.class, link).setup();
        awaitDialog("账号不存在(1003)");
    }

    /** The vehicle details left with the back arrow come back when the step is opened again. */
    @Test
    public void vehicleDetailsDraftIsKept() {
        RegistCarMsgActivity details = Robolectric.buildActivity(RegistCarMsgActivity.class).setup().get();
        choose(details, R.id.lbtn_car_board_type, 1);
        String board = ((LayoutButton) details.findViewById(R.id.lbtn_car_board_type)).getValue();
        tap(details.findViewById(R.id.ll_perfect_info));
        type(details.findViewById(R.id.edt_carmsg_weight), "12");
        tap(details.findViewById(R.id.iv_title_bar_cancel));
        SavaFillMsgDao drafts = new SavaFillMsgDao(RuntimeEnvironment.getApplication());
        TestServer.await(() -> "12.00".equals(drafts.getWidgetValue("regist_carmsg").get("edt_carmsg_weight")));

        RegistCarMsgActivity again = Robolectric.buildActivity(RegistCarMsgActivity.class).setup().get();
        assertEquals(board, ((LayoutButton) again.findViewById(R.id.lbtn_car_board_type)).getValue());
        assertEquals("12.00", ((EditText) again.findViewById(R.id.edt_carmsg_weight)).getText().toString());
    }
}
