package com.brimerio.ghy.vhc.module.carordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.request.DriverSetDefaultDriverRequest;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.CarDriver;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.module.carordriver.fragment.DriverCarCardFragment;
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
public class DriverTest extends Screens {

    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        allowCamera();
    }

    /**
     * Every driver built here has status 3, and the screens opened with them receive it in the
     * driverobject extra.
     */
    private static CarDriver driver(String id, String name, String mobile) {
        CarDriver d = new CarDriver();
        d.setDriverId(id);
        d.setDriverName(name);
        d.setMobile(mobile);
        d.setDriverStatus(3);
        return d;
    }

    /** Me tab → 司机管理: the vehicle's drivers; only a certified one can become the current driver. */
    @Test
    public void vehicleDriversAndTheCurrentOne() {
        DriverResearchActivity screen = open(fromHome(MeFragment.class, R.id.rl_me_men));
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        TestServer.await(() -> names(list).contains("王立军"));
        assertEquals("当前司机 陈建国 13812345678", text(screen, R.id.driver_tip));

        // The current driver's row still refuses selection with the uncertified toast.
        tap(named(list, "陈建国").findViewById(R.id.rdbtn_select));
        assertEquals("没有认证通过的不可选择", ShadowToast.getTextOfLatestToast());
        // Binding changes the vehicle's current driver in the shared store. The finally block sets
        // 3001 back as default, so other tests still find 陈建国 current, including the refused
        // delete below.
        try {
            tap(named(list, "王立军").findViewById(R.id.rdbtn_select));
            tap(screen.findViewById(R.id.confirm));
            awaitToast("司机绑定成功");
            // Vehicle 2001's user row now points at driver 3002.
            assertEquals("3002", StubServer.store().find("users", "vhcId", 2001).get("driver_id").getAsString());
            assertTrue(screen.isFinishing());
        } finally {
            TestServer.Reply reply = new TestServer.Reply();
            ClientAPI.requestAPIServer(screen, new DriverSetDefaultDriverRequest("2001", "3001", false).getMap(), reply);
            reply.response();
        }
    }

    /** The older search screen: name and phone are both asked for, then the platform's drivers are searched. */
    @Test
    public void olderScreenSearchesByNameAndPhone() {
        DriverReseachActivity screen = Robolectric.buildActivity(DriverReseachActivity.class).setup().get();
        assertEquals("搜索司机", text(screen, R.id.tv_title_bar_title));
        // With both fields empty, the name is asked for first, then the phone.
        tap(screen.findViewById(R.id.btn_research));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(screen.findViewById(R.id.edt_name), "赵海涛");
        tap(screen.findViewById(R.id.btn_research));
        assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());

        type(screen.findViewById(R.id.edt_phone), "13612340004");
        tap(screen.findViewById(R.id.btn_research));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
        TestServer.await(() -> names(list).contains("赵海涛"));

        type(screen.findViewById(R.id.edt_phone), "13600000000");
        tap(screen.findViewById(R.id.btn_research));
        // A phone that matches no driver ends in a toast, not an empty list.
        awaitToast("没有符合搜索条件的记录");
    }

    /** 添加: a phone already registered as a driver is checked by SMS and, confirmed, becomes one of the vehicle's. */
    @Test
    public void registeredDriverIsAddedByPhone() {
        DriverResearchActivity list = Robolectric.buildActivity(DriverResearchActivity.class,
                new Intent().putExtra("status", 1)).setup().get();
        tap(list.findViewById(R.id.tv_title_bar_save));
        DriverPhoneValActivity screen = open(next(list));
        type(screen.findViewById(R.id.txt_validate_phone), "13612340004");
        tap(screen.findViewById(R.id.btn_get_smscode));
        awaitToast("验证码已发送");

        // The code is read from the last SMS stored for the phone, and wrongCode gives one that
        // differs from it.
        String code = StubServer.store().lastSms("13612340004");
        type(screen.findViewById(R.id.txt_register_validate_smscode), wrongCode(code));
        tap(screen.findViewById(R.id.btn_register_next));
        awaitToast("验证码错误");

        type(screen.findViewById(R.id.txt_register_validate_smscode), code);
        tap(screen.findViewById(R.id.btn_register_next));
        awaitDialog("该司机已注册，是否添加？");
        tapDialog("确定");
        // The add finishes the screen only after the server answers, so finishing is awaited.
        TestServer.await(screen::isFinishing);
        assertNotNull(StubServer.store().find("vhcDrivers", "driverId", "3004"));
    }

    /** 添加 with a new phone: the driver's papers are picked, uploaded, and the driver is registered to the vehicle. */
    @Test
    public void newDriverIsRegisteredWithPapers() {
        DriverPhoneValActivity val = Robolectric.buildActivity(DriverPhoneValActivity.class).setup().get();
        type(val.findViewById(R.id.txt_validate_phone), "13512345005");
        tap(val.findViewById(R.id.btn_get_smscode));
        awaitToast("验证码已发送");
        type(val.findViewById(R.id.txt_register_validate_smscode), StubServer.store().lastSms("13512345005"));
        tap(val.findViewById(R.id.btn_register_next));
        DriverCarCardActivity screen = open(next(val));

        PictureButton licence = (PictureButton) screen.findViewById(R.id.iv_card1);
        // pickPicture returns the chosen file, and the button keeps that file's absolute path as
        // its value.
        assertEquals(pickPicture(screen, licence, "licence.jpg", 0).getAbsolutePath(), licence.getValue());
        PictureButton idCard = (PictureButton) screen.findViewById(R.id.iv_idcard_ft);
        assertEquals(pickPicture(screen, idCard, "idcard.jpg", 0).getAbsolutePath(), idCard.getValue());
        tap(screen.findViewById(R.id.btn_mod));
        awaitDialog("司机添加成功");
        tapDialog("确定");
        assertEquals(DriverResearchActivity.class.getName(), next(screen).getComponent().getClassName());

        String id = StubServer.store().find("drivers", "mobile", "13512345005").get("id").getAsString();
        assertNotNull(StubServer.store().find("vhcDrivers", "driverId", id));
        // Both new papers are stored with status 0, the same as the resent certificate below.
        assertEquals(0, paper("driverId", id, "DRIVER_LICENCE").get("status").getAsInt());
        assertEquals(0, paper("driverId", id, "DRIVER_IDCARD").get("status").getAsInt());
    }

    /** A driver's page from the list: name, state and papers; the rejected certificate is uploaded again. */
    @Test
    public void driverPageResendsARejectedPaper() {
        DriverResearchActivity list = Robolectric.buildActivity(DriverResearchActivity.class,
                new Intent().putExtra("status", 1)).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        TestServer.await(() -> names(lv).contains("王立军"));
        tap(named(lv, "王立军"));
        DriverCarCardTabActivity screen = open(next(list));
        assertEquals("王立军\t(已认证)", text(screen, R.id.tv_drivername));

        View page = fragment(screen.getSupportFragmentManager(), DriverCarCardFragment.class).getView();
        PictureButton cert = (PictureButton) page.findViewById(R.id.iv_card2);
        // The papers' states come from the server after the page opens, so the rejected label is
        // awaited.
        TestServer.await(() -> cert.getText().endsWith("审核未通过"));
        tap(cert);
        pickPicture(screen, "cert.jpg", 0);
        tap(page.findViewById(R.id.btn_mod));
        awaitToast("修改成功");
        JsonObject paper = paper("driverId", "3002", "DRIVER_CERT");
        assertEquals(0, paper.get("status").getAsInt());
        // The stored paper must point at the file id the button got from its upload.
        assertEquals(cert.getPicId(), paper.get("fileId").getAsString());
    }

    /** 修改司机手机: the old phone's code, then the new phone's code; the driver keeps the new phone. */
    @Test
    public void driverPhoneIsChanged() {
        DriverCarCardTabActivity page = Robolectric.buildActivity(DriverCarCardTabActivity.class, new Intent()
                .putExtra("driverobject", driver("3002", "王立军", "13912340002")).putExtra("driverId", "3002")
                .putExtra("status", true)).setup().get();
        tap(page.findViewById(R.id.layout_drive_moblie));
        DriverMPhoneValActivity screen = open(next(page));
        assertEquals("修改司机手机", text(screen, R.id.tv_title_bar_title));
        tap(screen.findViewById(R.id.btn_get_smscode));
        awaitToast("验证码已发送");
        EditText code = (EditText) screen.findViewById(R.id.txt_register_validate_smscode);
        type(code, wrongCode(StubServer.store().lastSms("13912340002")));
        tap(screen.findViewById(R.id.btn_register_next));
        awaitToast("验证码错误");
        type(code, StubServer.store().lastSms("13912340002"));
        tap(screen.findViewById(R.id.btn_register_next));
        // The new-phone field shows only once the old phone's code has been accepted.
        TestServer.await(() -> screen.findViewById(R.id.cedt_validate_phone).getVisibility() == View.VISIBLE);

        type(screen.findViewById(R.id.cedt_validate_phone), "13912349999");
        tap(screen.findViewById(R.id.btn_get_smscode));
        awaitToast("验证码已发送");
        // The same code field takes the new phone's code.
        type(code, StubServer.store().lastSms("13912349999"));
        tap(screen.findViewById(R.id.btn_register_next));
        awaitToast("修改手机号成功");
        assertEquals("13912349999", StubServer.store().find("drivers", "id", "3002").get("mobile").getAsString());
    }

    /** 删除司机: the code goes to the owner's phone; the current driver is refused, another one is removed. */
    @Test
    public void driverIsDeletedWithTheOwnersCode() {
        // 3001 is the current driver, so deleting it is refused and its row stays in the store.
        DriverMPhoneValActivity current = deleteScreen(driver("3001", "陈建国", "13812345678"));
        tap(current.findViewById(R.id.btn_register_next));
        awaitToast("当前司机不能删除，请先更换当前司机");
        assertNotNull(StubServer.store().find("vhcDrivers", "driverId", "3001"));

        DriverMPhoneValActivity screen = deleteScreen(driver("3003", "李志强", "13712340003"));
        tap(screen.findViewById(R.id.btn_register_next));
        awaitToast("删除成功");
        assertNull(StubServer.store().find("vhcDrivers", "driverId", "3003"));
    }

    private static DriverMPhoneValActivity deleteScreen(CarDriver d) {
        DriverMPhoneValActivity screen = Robolectric.buildActivity(DriverMPhoneValActivity.class,
                new Intent().putExtra("driverobject", d).putExtra("type", 1)).setup().get();
        assertEquals("删除司机", text(screen, R.id.tv_title_bar_title));
        // Whichever driver is deleted, the code goes to the owner's phone, so it is read from
        // MOBILE's last SMS.
        assertEquals("13812345678", text(screen, R.id.txt_validate_phone));
        tap(screen.findViewById(R.id.btn_get_smscode));
        // This screen's sent toast differs from the add screen's "验证码已发送".
        awaitToast("验证码发送成功");
        type(screen.findViewById(R.id.txt_register_validate_smscode), StubServer.store().lastSms(MOBILE));
        return screen;
    }

    /** After a phone change the driver's page opens again, editable. */
    @Test
    public void phoneChangedScreenReopensTheDriverPage() {
        DriverMPhoneSuceedActivity screen = Robolectric.buildActivity(DriverMPhoneSuceedActivity.class,
                new Intent().putExtra("driverobject", driver("3002", "王立军", "13912340002"))).setup().get();
        tap(screen.findViewById(R.id.btn_finish));
        Intent page = next(screen);
        assertEquals(DriverCarCardTabActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("3002", page.getStringExtra("driverId"));
        // The reopened page carries status true, which opens it editable.
        assertTrue(page.getBooleanExtra("status", false));
        assertTrue(screen.isFinishing());
    }

    /** The driver check screen only shows its page. */
    @Test
    public void submitScreenShows() {
        DriverSubmitValActivity screen = Robolectric.buildActivity(DriverSubmitValActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
