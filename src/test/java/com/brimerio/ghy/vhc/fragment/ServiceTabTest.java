package com.brimerio.ghy.vhc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.server.IllegalQueryActivity;
import com.brimerio.ghy.vhc.server.WeatherForecastActivity;
import com.brimerio.ghy.vhc.services.LocationService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Service tab (ServiceFragment) of Home: its entries ask the framework for a map app, or tell why not. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest extends Screens {

    /**
     * Each place entry asks for a map app searching its word nearby; the violation entry opens the platform's page, the
     * weather entry the forecast of where the truck is while the location service (started at boot) runs.
     */
    @Test
    public void placeEntriesAskForAMapApp() {
        // These coordinates are set before the boot broadcast and the service run, and the weather
        // URL below expects exactly lat=22.5431 and lon=114.0579.
        System.setProperty("baidu.location.lat", "22.5431");
        System.setProperty("baidu.location.lng", "114.0579");
        // The location service is started at boot, so the boot broadcast comes first and the
        // started service is then run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        runStartedService(LocationService.class);
        Map<Integer, String> entries = new LinkedHashMap<>();
        entries.put(R.id.rl_gas_station, "加油站");
        entries.put(R.id.rl_service_area, "服务区");
        entries.put(R.id.rl_car_maintenance, "汽车维修");
        entries.put(R.id.rl_parking_plant, "停车场");
        entries.put(R.id.rl_restaurant, "餐馆");
        entries.put(R.id.rl_supermarket, "超市");
        entries.put(R.id.rl_accommodation, "住宿");
        entries.put(R.id.rl_toilet, "厕所");
        entries.put(R.id.rl_hospital, "医院");
        entries.put(R.id.rl_bank, "银行");
        HomeActivity home = home(ServiceFragment.class).get();
        for (Map.Entry<Integer, String> entry : entries.entrySet()) {
            tap(home.findViewById(entry.getKey()));
            Intent map = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            // Each entry starts ACTION_VIEW on a geo:q= URI carrying its search word, for example
            // "geo:q=医院".
            assertEquals("geo:q=" + entry.getValue(), map.getData().toString());
        }
        tap(home.findViewById(R.id.rl_illegal_query));
        IllegalQueryActivity query = openNext(home);
        // The page loads after the activity opens, so the loaded URL is awaited.
        TestServer.await(() -> (TestServer.start() + "/wx/vhc/regulation").equals(lastUrl(query)));
        tap(home.findViewById(R.id.rl_weather_forecast));
        WeatherForecastActivity weather = openNext(home);
        TestServer.await(() -> "http://m.weather.com.cn/d/town/index?lat=22.5431&lon=114.0579".equals(lastUrl(weather)));
    }

    /**
     * System properties are shared by the whole JVM, so they are cleared after each test.
     */
    @After
    public void truckBackAtTheDefaultPlace() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    private static String lastUrl(android.app.Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.wv_show)).getLastLoadedUrl();
    }

    /** Without a map app the entry says to install one; the oil price entry tells that Android 6.0 and above can't navigate. */
    @Test
    public void noMapAppAndNewAndroidAreToldAbout() {
        // With checkActivities(true), starting an activity that nothing resolves fails. No map app
        // is installed here, so the entry shows the install toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        HomeActivity home = home(ServiceFragment.class).get();
        tap(home.findViewById(R.id.rl_hospital));
        assertEquals("您暂未安装地图服务,请安装百度地图或高德地图", ShadowToast.getTextOfLatestToast());

        tap(home.findViewById(R.id.rl_oil_price_comparison));
        assertNotNull(onDialog("6.0以上系统暂不支持导航功能，后续我们及时更新解决，敬请谅解。"));
        // The oil price entry only shows the dialog and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
