package com.brimerio.ghy.vhc.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The service tools the host starts by their manifest entries: weather, traffic violations, places nearby on the map. */
@RunWith(RobolectricTestRunner.class)
public class ServiceToolsTest extends Screens {

    /**
     * The page takes the latitude after this prefix, then "&lon=" and the longitude.
     */
    private static final String WEATHER = "http://m.weather.com.cn/d/town/index?lat=";

    /**
     * Gives null when the view has loaded nothing, which the missing-page test relies on.
     */
    private static String lastUrl(android.app.Activity screen, int web) {
        return shadowOf((WebView) screen.findViewById(web)).getLastLoadedUrl();
    }

    /** The forecast page of where the truck is (the location stand-in: Zhengzhou); without a fix it stays at the default place. */
    @Test
    public void weatherIsShownForWhereTheTruckIs() {
        WeatherForecastActivity weather = Robolectric.buildActivity(WeatherForecastActivity.class).setup().get();
        assertEquals("天气预报", text(weather, R.id.tv_title_bar_title));
        // 34.7466 and 113.6254 are LocationClient's default lat and lng. The fix is posted on the
        // main looper, hence the wait.
        TestServer.await(() -> (WEATHER + "34.7466&lon=113.6254").equals(lastUrl(weather, R.id.wv_show)));
        tap(weather.findViewById(R.id.tv_title_bar_cancel));
        assertTrue(weather.isFinishing());

        // Type 167 is neither 61 nor 161, so LocationClient delivers a fix without a place.
        System.setProperty("baidu.location.type", "167");
        try {
            WeatherForecastActivity noFix = Robolectric.buildActivity(WeatherForecastActivity.class).setup().get();
            // This is asserted at once after setup, with no wait, so the default place must
            // already be loaded by then.
            assertEquals(WEATHER + "31.367616&lon=118.403986", lastUrl(noFix, R.id.wv_show));
        } finally {
            // The property is cleared in finally so that later tests get fix type 161 again.
            System.clearProperty("baidu.location.type");
        }
    }

    /** The platform names its violation page (appService.getDict); the page may ask for the place, other sites may not. */
    @Test
    public void violationPageComesFromThePlatform() throws Exception {
        IllegalQueryActivity query = Robolectric.buildActivity(IllegalQueryActivity.class).setup().get();
        // start() is called again below and must give the same origin each time, or the permission
        // checks would not match this page.
        String page = TestServer.start() + "/wx/vhc/regulation";
        TestServer.await(() -> page.equals(lastUrl(query, R.id.wv_show)));
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("违章查询"));
        }
        WebChromeClient chrome = shadowOf((WebView) query.findViewById(R.id.wv_show)).getWebChromeClient();
        Map<String, Boolean> allowed = new HashMap<>();
        // The callback records the allow flag for each origin; the retain flag is not checked.
        chrome.onGeolocationPermissionsShowPrompt(TestServer.start(), (origin, allow, retain) -> allowed.put(origin, allow));
        chrome.onGeolocationPermissionsShowPrompt("http://ads.example.com", (origin, allow, retain) -> allowed.put(origin, allow));
        assertTrue(allowed.get(TestServer.start()));
        assertFalse(allowed.get("http://ads.example.com"));
    }

    /** When the platform has no such page its message is shown and nothing is loaded. */
    @Test
    public void violationPageMissingShowsThePlatformsMessage() {
        // The store is shared by all tests, so the entry is put back in finally. If it stayed out,
        // later violation-page tests would find no page.
        JsonObject dicts = StubServer.store().section("appDicts");
        JsonElement kept = dicts.remove("VHC_APP_REGULATION");
        try {
            IllegalQueryActivity query = Robolectric.buildActivity(IllegalQueryActivity.class).setup().get();
            awaitToast("没有这个配置: VHC_APP_REGULATION");
            assertNull(lastUrl(query, R.id.wv_show));
        } finally {
            dicts.add("VHC_APP_REGULATION", kept);
        }
    }

    /**
     * The saved place is "lat,lng,time,city" with LocationClient's default coordinates, so the
     * search centres where the fixes put the truck.
     */
    private static NearBySearchActivity nearby(String keyword) {
        new KVUsers(RuntimeEnvironment.getApplication()).saveGPSXY("34.7466,113.6254,2024-03-01 08:00:00,郑州市");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearBySearchActivity.class).putExtra("keyword", keyword);
        return Robolectric.buildActivity(NearBySearchActivity.class, intent).setup().get();
    }

    /** The stations within 5 km of the truck are marked on the map; a tapped one shows its name, address and distance. */
    @Test
    public void placesNearbyAreMarkedAndATappedOneIsDescribed() {
        NearBySearchActivity near = nearby("加油站");
        assertEquals("加油站", text(near, R.id.near_by_title_text));
        BaiduMap map = ((MapView) near.findViewById(R.id.bmapview)).getMap();
        // This reads the field by name, so renaming it in BaiduMap breaks the test.
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        // the first page of stations (10 of 12, nearest first), then the truck's own place
        TestServer.await(() -> markers.size() == 11);

        BaiduMap.OnMarkerClickListener listener = ReflectionHelpers.getField(map, "markerClickListener");
        // markers.get(0) is the nearest station, 0.2 km away; true means the click was handled.
        assertTrue(listener.onMarkerClick(markers.get(0)));
        assertEquals(View.VISIBLE, near.findViewById(R.id.near_by_poi_bottom_ll).getVisibility());
        assertEquals("京广路加油站", text(near, R.id.near_by_poi_name));
        assertEquals("郑州市中原区京广路70号", text(near, R.id.near_by_poi_address));
        assertEquals("0.2km", text(near, R.id.near_by_juli));

        // A keyword with no results gives a toast and leaves the bottom panel hidden.
        NearBySearchActivity none = nearby("滑雪场");
        awaitToast("未找到结果");
        assertEquals(View.GONE, none.findViewById(R.id.near_by_poi_bottom_ll).getVisibility());
    }
}
