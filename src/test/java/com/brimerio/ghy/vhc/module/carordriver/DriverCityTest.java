package com.brimerio.ghy.vhc.module.carordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.request.DriverAddCityRequest;
import com.brimerio.ghy.vhc.fragment.GoodsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DriverCityTest extends Screens {

    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        // Both the account and the base data are in place before any screen opens.
        loadBaseData();
    }

    /** Goods tab → 地址管理: the often-run cities; one is chosen by province and city, saved, listed and deleted. */
    @Test
    public void cityIsAddedAndDeleted() {
        DriverCityActivity screen = open(fromHome(GoodsFragment.class, R.id.tv_addr_manage));
        ListView cities = (ListView) screen.findViewById(R.id.lv_citylist);
        // The cities list is filled from the server after the screen opens.
        TestServer.await(() -> names(cities).contains("深圳市"));
        assertEquals("广东省", text(named(cities, "深圳市"), R.id.tv_province));

        tap(screen.findViewById(R.id.tv_title_bar_save));
        DriverCitySelectActivity select = open(next(screen));
        ListView provinces = (ListView) select.findViewById(R.id.lv_citylist);
        TestServer.await(() -> names(provinces).contains("江苏省"));
        tapRow(provinces, names(provinces).indexOf("江苏省"));
        ListView jiangsuCities = (ListView) select.findViewById(R.id.lv_citylist_2);
        // A city that cannot be chosen shows a disabled box, and 常州市 is such a city in the seeded
        // data.
        assertFalse(named(jiangsuCities, "常州市").findViewById(R.id.cb_check).isEnabled());
        tap(named(jiangsuCities, "苏州市").findViewById(R.id.cb_check));
        tap(select.findViewById(R.id.tv_title_bar_save));
        awaitDialog("常跑城市设置成功，是否继续添加？");
        tapDialog("否");
        assertTrue(select.isFinishing());
        // Saving reaches the store, not only the list; the saved city is found there by its id.
        assertNotNull(StubServer.store().find("oftenCities", "cityId", "320500"));

        // A fresh screen fetches the list again, so the saved city must come back from the server.
        screen = Robolectric.buildActivity(DriverCityActivity.class).setup().get();
        ListView again = (ListView) screen.findViewById(R.id.lv_citylist);
        TestServer.await(() -> names(again).contains("苏州市"));
        tap(named(again, "苏州市").findViewById(R.id.iv_delete));
        tapDialog("确定");
        TestServer.await(() -> !names(again).contains("苏州市"));
        // Deleting removes the city from the store as well as from the list.
        assertNull(StubServer.store().find("oftenCities", "cityId", "320500"));
    }

    /** The delete screen lists the cities and removes the one confirmed. */
    @Test
    public void deleteScreenRemovesACity() {
        TestServer.Reply reply = new TestServer.Reply();
        // The city is added through the API before the screen is built, so the delete screen has
        // it to list.
        ClientAPI.requestAPIServer(RuntimeEnvironment.getApplication(), new DriverAddCityRequest("2001", "330100").getMap(), reply);
        reply.response();
        DriverCityDeleteActivity screen = Robolectric.buildActivity(DriverCityDeleteActivity.class).setup().get();
        ListView cities = (ListView) screen.findViewById(R.id.lv_citylist);
        TestServer.await(() -> names(cities).contains("杭州市"));
        tap(named(cities, "杭州市").findViewById(R.id.iv_delete));
        tapDialog("确定");
        TestServer.await(() -> !names(cities).contains("杭州市"));
        assertNull(StubServer.store().find("oftenCities", "cityId", "330100"));
    }

    /** The guide sends the user on to choosing cities, or lets them skip. */
    @Test
    public void settingGuideLeadsToTheChoice() {
        DriverCitySettingActivity guide = Robolectric.buildActivity(DriverCitySettingActivity.class).setup().get();
        tap(guide.findViewById(R.id.btn_setting));
        assertEquals(DriverCitySelectActivity.class.getName(), next(guide).getComponent().getClassName());
        // The guide finishes whether the user goes on or skips.
        assertTrue(guide.isFinishing());

        DriverCitySettingActivity skipped = Robolectric.buildActivity(DriverCitySettingActivity.class).setup().get();
        tap(skipped.findViewById(R.id.tv_cancel));
        assertTrue(skipped.isFinishing());
    }
}
