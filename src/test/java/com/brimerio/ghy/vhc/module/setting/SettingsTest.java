package com.brimerio.ghy.vhc.module.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.widget.EditText;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.widget.holograph.Bar;
import com.brimerio.ghy.vhc.db.dao.NetTrafficDao;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.module.order.FeedBackActivity;
import com.brimerio.ghy.vhc.module.person.LoginNoAccountActivity;
import com.brimerio.ghy.vhc.module.person.LoginWithAccountActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Screens {

    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    private static SettingActivity settings() {
        return open(fromHome(MeFragment.class, R.id.iv_go_set));
    }

    private static String opened(Activity from, int entry) {
        tap(from.findViewById(entry));
        return next(from).getComponent().getClassName();
    }

    /** Each entry of 设置 opens its screen; 关于我们 shows the installed version; 客服电话 dials the service line. */
    @Test
    public void entriesOpenTheirScreens() {
        SettingActivity settings = settings();
        assertEquals(UpPwdActivity.class.getName(), opened(settings, R.id.rl_mod_password));
        assertEquals(AgreementActivity.class.getName(), opened(settings, R.id.rl_server_agreement));
        assertEquals(OwnerPhoneValActivity.class.getName(), opened(settings, R.id.rl_mod_owner_phone));
        assertEquals(FeedBackActivity.class.getName(), opened(settings, R.id.rl_feedback));
        assertEquals(OperationGuideActivity.class.getName(), opened(settings, R.id.rl_operation_guide));
        tap(settings.findViewById(R.id.rl_about_us));
        AboutUsActivity about = open(next(settings));
        assertEquals("共好运V1.0", text(about, R.id.tv_version));

        tap(settings.findViewById(R.id.rl_gs_service));
        assertTrue(dialogText().contains("客服电话:4000000000"));
        tapDialog("确定");
        Intent dial = next(settings);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /** 检查新版本: the same version says so; a newer one on the server is offered with its notes, and 是 downloads it into the app's own cache and hands it to the installer. */
    @Test
    public void versionCheckOffersANewerVersion() throws Exception {
        SettingActivity settings = settings();
        tap(settings.findViewById(R.id.rl_check_version));
        awaitToast("当前正式版V1.0,已是最新");

        JsonObject version = StubServer.store().section("versions").getAsJsonObject("4");
        version.addProperty("ver", "V1.1");
        try {
            tap(settings.findViewById(R.id.rl_check_version));
            awaitDialog("发现新版本");
            assertTrue(dialogText().contains("优化订单与回单上传"));
            assertTrue(dialogText().contains("版本：V1.1"));
            allowCamera();
            tapDialog("是");
            Intent install = next(settings);
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(settings.getCacheDir(), "vhc_dev.apk");
            assertEquals(FileProvider.getUriForFile(settings, settings.getPackageName() + ".fileprovider", apk), install.getData());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertArrayEquals(download(TestServer.start() + "/remoting/static/app/vhc.apk"), Files.readAllBytes(apk.toPath()));
        } finally {
            version.addProperty("ver", "V1.0");
        }
    }

    /** 退出登录 forgets the account and its token; a screen behind the login then offers the kept plate. */
    @Test
    public void signOutThenSignInWithTheKeptPlate() {
        SettingActivity settings = settings();
        tap(settings.findViewById(R.id.rl_login_out));
        assertTrue(dialogText().contains("您确定要退出登录吗?"));
        tapDialog("确定");
        assertEquals(LoginNoAccountActivity.class.getName(), next(settings).getComponent().getClassName());
        assertNull(MyUserManager.getInstance(settings).getUser());
        assertEquals("", ClientAPI.getCurrentToken(settings));

        LoginWithAccountActivity login = open(fromHome(MeFragment.class, R.id.iv_go_set));
        assertEquals(TestServer.PLATE, ((EditText) login.findViewById(R.id.tv_lastusername)).getText().toString());
        type(login.findViewById(R.id.pwedt_password), TestServer.PASSWORD);
        tap(login.findViewById(R.id.fbtn_login));
        TestServer.await(() -> MyUserManager.getInstance(login).getUser() != null);
        assertEquals(1001, MyUserManager.getInstance(login).getUser().getUserInfo().getUserId());
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** 服务协议 and 操作指南 are the server's pages; 诚信提示 shows the order's contract the server fills in. */
    @Test
    public void agreementsComeFromTheServer() throws Exception {
        SettingActivity settings = settings();
        tap(settings.findViewById(R.id.rl_server_agreement));
        AgreementActivity agreement = open(next(settings));
        String url = shadowOf((WebView) agreement.findViewById(R.id.wbv_agreement)).getLastLoadedUrl();
        assertEquals(TestServer.start() + "/agrmt.action?type=srv_vhc", url);
        assertTrue(fetch(url).contains("车主服务协议"));

        tap(settings.findViewById(R.id.rl_operation_guide));
        OperationGuideActivity guide = open(next(settings));
        assertTrue(fetch(shadowOf((WebView) guide.findViewById(R.id.wbv_operation)).getLastLoadedUrl()).contains("操作指南"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementCredibilityActivity.class);
        intent.putExtra("orderid", "5001");
        intent.putExtra("userId", "1001");
        AgreementCredibilityActivity contract = Robolectric.buildActivity(AgreementCredibilityActivity.class, intent).setup().get();
        WebView web = (WebView) contract.findViewById(R.id.wbv_agreement);
        TestServer.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("YD2024030100015") && html.contains(TestServer.PLATE) && html.contains("郑州 → 广州"));
    }

    private static float[] bars(TrafficActivity traffic) {
        ArrayList<Bar> bars = ReflectionHelpers.getField(traffic.findViewById(R.id.bargraph), "mBars");
        return new float[] {bars.get(0).getValue(), bars.get(1).getValue()};
    }

    /** The figures recorded this month: this app's beside all apps', in M. */
    @Test
    public void trafficShowsTheRecordedFigures() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000));
        new NetTrafficDao(RuntimeEnvironment.getApplication()).insertTraffic(3L << 20, 10L << 20, now, now);
        new NetTrafficDao(RuntimeEnvironment.getApplication()).insertTraffic(1L << 20, 2L << 20, now, now);
        TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class).setup().get();
        assertEquals(4.0f, bars(traffic)[0], 0);
        assertEquals(12.0f, bars(traffic)[1], 0);
        assertEquals("M", ReflectionHelpers.getField(traffic.findViewById(R.id.bargraph), "mUnit"));
    }
}
