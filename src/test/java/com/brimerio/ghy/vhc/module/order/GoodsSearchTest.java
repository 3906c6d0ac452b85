package com.brimerio.ghy.vhc.module.order;

import static com.brimerio.ghy.vhc.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.LateOrder;
import com.brimerio.ghy.vhc.fragment.GoodsFragment;
import com.brimerio.ghy.vhc.module.goods.SearchGoodsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsSearchTest extends Screens {

    @Before
    public void signIn() {
        // Every test here starts signed in, with base data loaded and location allowed.
        TestServer.signIn(RuntimeEnvironment.getApplication());
        loadBaseData();
        allowLocation();
    }

    private static ListView results(android.app.Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
    }

    /** The province, then the city, picked from the pop-ups of the screen's city field. */
    private static void chooseCity(View field, String province, String city) {
        // Each pick reads the latest pop-up window, so the province pop-up must be open for its
        // pick and the city pop-up for the next.
        tap(field.findViewById(R.id.layout_province));
        pick(cities(), province);
        tap(field.findViewById(R.id.layout_city));
        pick(cities(), city);
    }

    private static GridView cities() {
        // This reads whichever pop-up opened last. It fails with a null pointer if none has
        // opened.
        return (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gv_city_pop);
    }

    /** Goods tab → 搜货源: a city and a day are required; the goods found are offered or dealt; one opens to quote. */
    @Test
    public void goodsAreSearchedByCityAndDay() {
        HomeActivity home = home(GoodsFragment.class).get();
        online();
        tap(home.findViewById(R.id.layout_serach));
        ResearchGoodsActivity screen = open(next(home));
        // The checks run in order. The city is asked for first, and the day only after a city is
        // set.
        tap(screen.findViewById(R.id.btn_research));
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        chooseCity(screen.findViewById(R.id.scpv_from_city), "河南", "郑州");
        tap(screen.findViewById(R.id.btn_research));
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        tap(screen.findViewById(R.id.lsbtn_time));
        pick((ListView) onDialog(R.id.lv_list), "三天内");
        tap(screen.findViewById(R.id.btn_research));
        ListView list = results(screen);
        // 5004 and 5010 must both be found, while 5003 and 5007 must not be.
        await(() -> ids(list).contains("5004") && ids(list).contains("5010"));
        assertTrue(!ids(list).contains("5003") && !ids(list).contains("5007"));
        // A dealt order reads 已成交 and a quotable one 竞价.
        assertEquals("已成交", text(orderRow(list, "5010"), R.id.tv_status));
        assertEquals("竞价", text(orderRow(list, "5004"), R.id.tv_status));

        tapOrder(list, "5004");
        Intent order = next(screen);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // Orders opened from this search carry orderfrom 2. If the extra were missing, the default
        // 0 would fail the check.
        assertEquals(2, order.getIntExtra("orderfrom", 0));
    }

    /** 我的运单 → 搜索: a city is required; the account's orders loading there are found and open their running screen. */
    @Test
    public void ordersAreSearchedByCity() {
        OrderTranListActivity orders = open(new Intent(RuntimeEnvironment.getApplication(), OrderTranListActivity.class));
        tap(orders.findViewById(R.id.ll_search));
        ResearchOrderActivity screen = open(next(orders));
        tap(screen.findViewById(R.id.btn_research));
        // This search needs only a city; no day is asked for.
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        chooseCity(screen.findViewById(R.id.scpv_from_city), "河南", "郑州");
        tap(screen.findViewById(R.id.btn_research));
        ListView list = results(screen);
        await(() -> ids(list).contains("6002") && ids(list).contains("6004"));
        // 6001 and 5004 must stay out of the results.
        assertTrue(!ids(list).contains("6001") && !ids(list).contains("5004"));
        tapOrder(list, "6002");
        Intent running = next(screen);
        assertEquals(OrderTranActivity.class.getName(), running.getComponent().getClassName());
        // The running screen gets the whole LateOrder, keyed by its class's simple name.
        assertEquals("6002", ((LateOrder) running.getSerializableExtra(LateOrder.class.getSimpleName())).getId());
    }

    /** The older goods search screen lists the orders near the truck once the network is up; one opens. */
    @Test
    public void olderGoodsSearchListsNearOrders() {
        SearchGoodsActivity screen = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        // The list fills only after the network comes up.
        online();
        ListView list = (ListView) screen.findViewById(R.id.lv_supplyGoods);
        await(() -> ids(list).contains("5004"));
        assertTrue(!ids(list).contains("5003"));
        tapOrder(list, "5004");
        Intent order = next(screen);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // This older screen passes the id as the "orderid" string extra.
        assertEquals("5004", order.getStringExtra("orderid"));
    }
}
