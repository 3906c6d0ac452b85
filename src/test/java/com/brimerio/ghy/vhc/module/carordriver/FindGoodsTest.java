package com.brimerio.ghy.vhc.module.carordriver;

import static com.brimerio.ghy.vhc.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.fragment.FirstFragment;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FindGoodsTest extends Screens {

    /**
     * Every test starts signed in, with base data loaded and location allowed; the loading city
     * checked at the await below comes from the location.
     */
    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        loadBaseData();
        allowLocation();
    }

    /** Runs the picker the screen started for a result and hands its answer back, as the system does. */
    private static void handBack(Activity from, Intent request, Activity picker) {
        // The result is handed back only if the picker is the screen this request started, so a
        // result never reaches the wrong request.
        assertEquals(request.getComponent().getClassName(), picker.getClass().getName());
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Home → 找货 → 新增: the loading city comes from the location, the unloading cities and the goods types are picked;
     * the demand posted shows in the history, where it is invalidated; a demand's matching orders are listed.
     */
    @Test
    public void demandIsPostedListedAndInvalidated() {
        HomeActivity home = home(FirstFragment.class).get();
        online();
        tap(home.findViewById(R.id.ll_search));
        // The history is kept as a controller, not just an activity, so it can be paused and
        // resumed later to reload its list.
        ActivityController<FindListActivity> history = org.robolectric.Robolectric.buildActivity(FindListActivity.class, next(home)).setup();
        ListView demands = (ListView) history.get().findViewById(R.id.list);
        // Two rows at least: the demands already stored. The demand posted later is looked for by
        // its route text.
        await(() -> items(demands, Object.class).size() >= 2);
        assertNotNull(withText(row(demands, "郑州市 → 武汉市,上海市"), "找货中"));

        tap(history.get().findViewById(R.id.tv_title_bar_save));
        FindOrderActivity find = open(next(history.get()));
        TextView city = (TextView) find.findViewById(R.id.city);
        await(() -> "郑州市".contentEquals(city.getText()));
        // A commit without an unloading city is refused on the screen before anything is sent.
        tap(find.findViewById(R.id.commit));
        assertEquals("请输入卸货所在地", ShadowToast.getTextOfLatestToast());

        tap(find.findViewById(R.id.unload_city));
        Intent request = next(find);
        ChoseFind cities = open(request);
        ListView cityList = (ListView) cities.findViewById(R.id.list);
        await(() -> items(cityList, Object.class).size() > 0);
        pick(cityList, "苏州市");
        pick(cityList, "杭州市");
        tap(cities.findViewById(R.id.tv_title_bar_save));
        handBack(find, request, cities);
        assertEquals("苏州市,杭州市", text(find, R.id.unload_city));

        tap(find.findViewById(R.id.order_type));
        request = next(find);
        GoodsTypeList types = open(request);
        ListView typeList = (ListView) types.findViewById(R.id.list);
        await(() -> items(typeList, Object.class).size() > 0);
        pick(typeList, "家电");
        tap(types.findViewById(R.id.tv_title_bar_save));
        handBack(find, request, types);
        assertEquals("家电", text(find, R.id.order_type));

        // 200 is over the limit of 150 that the screen enforces; 18 is within it and is accepted.
        type(find.findViewById(R.id.weight), "200");
        tap(find.findViewById(R.id.commit));
        assertEquals("最大值为150", ShadowToast.getTextOfLatestToast());
        type(find.findViewById(R.id.weight), "18");
        tap(find.findViewById(R.id.commit));
        awaitToast("提交成功");

        // Pausing and resuming the history makes it load the list again, so the new demand shows.
        history.pause().resume();
        await(() -> row(demands, "郑州市 → 苏州市,杭州市") != null);
        View posted = row(demands, "郑州市 → 苏州市,杭州市");
        assertNotNull(withText(posted, "找货中"));
        tap(withText(posted, "取消需求"));
        tapDialog("确定");
        awaitToast("取消成功");
        await(() -> withText(row(demands, "郑州市 → 苏州市,杭州市"), "已失效") != null);
        assertNull(withText(row(demands, "郑州市 → 苏州市,杭州市"), "取消需求"));
        // The stub store holds what was posted. After the cancel, "valid" is "0"; the goods type
        // id comes from the picked type.
        JsonObject demand = StubServer.store().find("demands", "end_city_id", "320500,330100");
        assertEquals("0", demand.get("valid").getAsString());
        assertEquals("01", demand.get("goods_type_id").getAsString());

        // Matching orders belong to the stored demand, which is still valid, not to the one just
        // invalidated.
        tap(withText(row(demands, "郑州市 → 武汉市,上海市"), "查看货源"));
        PushListAct matched = open(next(history.get()));
        ListView orders = (ListView) matched.findViewById(R.id.list);
        await(() -> items(orders, Object.class).size() > 0);
        assertNotNull(row(orders, "YD2024041000004"));
    }
}
