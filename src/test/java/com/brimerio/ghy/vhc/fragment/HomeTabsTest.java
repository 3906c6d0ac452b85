package com.brimerio.ghy.vhc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.module.carordriver.DriverCityActivity;
import com.brimerio.ghy.vhc.module.order.OrderActivity;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test runs signed in, with base data loaded and location allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends Screens {

    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        loadBaseData();
        allowLocation();
    }

    private static View dropDown() {
        // This is the latest popup, so it must be read right after the tap that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Home tab: the offered orders near the truck (Zhengzhou), nearest first; narrowed by date, then by city. */
    @Test
    public void nearOrdersNarrowedByDateAndPlace() {
        HomeActivity home = home(FirstFragment.class).get();
        online();
        ListView list = (ListView) home.findViewById(R.id.lv_supplyGoods);
        TestServer.await(() -> ids(list).contains("5004"));
        List<String> near = ids(list);
        // Nearest first: 5004 comes before 5007.
        assertTrue(near.indexOf("5004") < near.indexOf("5007"));
        // Orders outside the truck's area are left out.
        assertFalse(near.contains("5003") || near.contains("5008") || near.contains("5010"));

        tap(home.findViewById(R.id.rl_selTime));
        pick((ListView) dropDown().findViewById(R.id.lv_date), "今天");
        // The 今天 filter leaves 5004 alone.
        TestServer.await(() -> ids(list).equals(Collections.singletonList("5004")));
        assertEquals("今天", text(home, R.id.tvSelectTime));

        tap(home.findViewById(R.id.tv_clear_search));
        // Clearing the filter brings the wider list back.
        TestServer.await(() -> ids(list).contains("5007"));
        tap(home.findViewById(R.id.rl_selAddress));
        ViewGroup lists = (ViewGroup) dropDown();
        // The first list is the provinces, and the second the chosen province's cities.
        pick((ListView) lists.getChildAt(0), "湖北");
        pick((ListView) lists.getChildAt(1), "武汉");
        TestServer.await(() -> ids(list).equals(Collections.singletonList("5008")));
        assertEquals("武汉", text(home, R.id.tvSelectAddr));
    }

    /** Share: the order's code is copied; back in the app, Home reads it and shows the shared order, which opens. */
    @Test
    public void sharedOrderIsShownFromTheClipboard() {
        ActivityController<HomeActivity> controller = home(FirstFragment.class);
        online();
        HomeActivity home = controller.get();
        ListView list = (ListView) home.findViewById(R.id.lv_supplyGoods);
        TestServer.await(() -> ids(list).contains("5004"));
        tap(orderRow(list, "5004").findViewById(R.id.iv_share));
        tapDialog("复制分享口令");
        assertEquals("分享口令已复制，粘贴给好友即可", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("【货源】郑州→武汉"));

        // Pausing and resuming makes Home read the clipboard as it would on coming back to the
        // app.
        controller.pause().resume();
        // Waits for the shared-order dialog itself (it has tv_driver), since another dialog could
        // be the latest.
        TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_driver) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog shared = ShadowDialog.getLatestDialog();
        String message = text(shared.getWindow().getDecorView(), R.id.tv_dialog_message);
        assertTrue(message.startsWith("郑州→武汉,家电"));
        // the loading address (type 1) is the seed's first
        JsonObject loading = order("5004").getAsJsonArray("orderAddress").get(0).getAsJsonObject();
        // The message ends with the pick-up time of the order's first address.
        assertTrue(message.endsWith("\n要求提货时间:" + loading.get("deli_time").getAsString()));
        // The sharer's plate is masked: 粤B12345 becomes 粤B***45.
        assertEquals("来自司机粤B***45的分享", text(shared.getWindow().getDecorView(), R.id.tv_driver));
        tap(shared.findViewById(R.id.btn_detail));
        Intent open = next(home);
        assertEquals(OrderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5004", open.getStringExtra("orderid"));
        // The default is true, so false proves that the extra was set to false.
        assertFalse(open.getBooleanExtra("is_opt_price", true));
    }

    /** Goods tab: the orders pushed to this vehicle with their price or quote action; the often-run cities entry. */
    @Test
    public void pushedOrdersAndOftenRunCities() {
        HomeActivity home = home(GoodsFragment.class).get();
        online();
        ListView list = (ListView) home.findViewById(R.id.lv_pushorderlist);
        TestServer.await(() -> ids(list).contains("5003"));
        // Passes as long as 5006 and 5009 are not both listed.
        assertFalse(ids(list).containsAll(Arrays.asList("5006", "5009")));
        // The price shows as a double between ¥ and 元: 5200 gives "¥5200.0元".
        assertEquals("¥5200.0元", text(orderRow(list, "5003"), R.id.order_opt));
        tap(home.findViewById(R.id.tv_addr_manage));
        assertEquals(DriverCityActivity.class.getName(), next(home).getComponent().getClassName());
    }
}
