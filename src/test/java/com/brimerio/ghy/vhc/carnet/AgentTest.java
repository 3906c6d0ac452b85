package com.brimerio.ghy.vhc.carnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.DriverRegion;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.module.agent.AgentInfoActivity;
import com.brimerio.ghy.vhc.module.agent.SearchAgentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Agent screens, run signed in with the base data loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentTest extends Screens {

    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        // The route screens read their region lists from the base data.
        loadBaseData();
    }

    /**
     * The name must be in the list, because indexOf gives -1 when it is missing.
     */
    private static void click(ListView list, String name) {
        tapRow(list, names(list).indexOf(name));
    }

    /**
     * True only when the server's store has a route with exactly these start and end names.
     */
    private static boolean route(String start, String end) {
        for (JsonElement e : StubServer.store().list("haulways")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("startName").getAsString().equals(start) && l.get("endName").getAsString().equals(end)) {
                return true;
            }
        }
        return false;
    }

    private static CarnetDetailActivity detail(String id) {
        // The screen reads the id as a long, so the string is parsed; the name is left empty.
        return Robolectric.buildActivity(CarnetDetailActivity.class,
                new Intent().putExtra("id", Long.parseLong(id)).putExtra("name", "")).setup().get();
    }

    /** Me tab → 车网代: the added agents; 添加 searches the platform's agents and adds one with the order right. */
    @Test
    public void agentIsSearchedAndAdded() {
        MyCarnetListActivity screen = open(fromHome(MeFragment.class, R.id.rl_me_others));
        ListView agents = ((PullToRefreshListView) screen.findViewById(R.id.my_carnet_listview)).getRefreshableView();
        TestServer.await(() -> names(agents).contains("深圳顺达物流车网代"));

        tap(screen.findViewById(R.id.tv_title_bar_save));
        SearchAgentActivity search = open(next(screen));
        EditText text = (EditText) search.findViewById(R.id.et_search);
        // An empty search only shows the toast.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索信息", ShadowToast.getTextOfLatestToast());
        type(text, "东莞");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.lv_list)).getRefreshableView();
        TestServer.await(() -> names(found).contains("东莞安运车网代"));
        // The row's add view is found by an id equal to the row's list position minus the header
        // rows.
        TextView add = (TextView) named(found, "东莞安运车网代").findViewById(names(found).indexOf("东莞安运车网代")
                - found.getHeaderViewsCount());
        assertEquals("添加", add.getText().toString());
        tap(add);

        AgentInfoActivity info = open(next(search));
        TestServer.await(() -> "东莞安运车网代".equals(text(info, R.id.agent_name)));
        Switch order = (Switch) info.findViewById(R.id.cb_order);
        // The order right starts off, so tapping it turns it on and the saved rights become "1".
        assertFalse(order.isChecked());
        tap(order);
        tap(info.findViewById(R.id.tv_title_bar_save));
        awaitToast("绑定成功，请维护该车网代的授权路线");
        Intent shown = next(info);
        assertEquals(CarnetDetailActivity.class.getName(), shown.getComponent().getClassName());
        // 402 is the agent id that the accredits record holds for the added agent.
        assertEquals(402L, shown.getLongExtra("id", 0));
        assertTrue(StubServer.store().find("accredits", "agentId", "402").get("accredit").getAsBoolean());
        assertEquals("1", StubServer.store().find("accredits", "agentId", "402").get("rights").getAsString());

        // A fresh list screen loads from the server again, which shows the binding was kept.
        MyCarnetListActivity again = Robolectric.buildActivity(MyCarnetListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) again.findViewById(R.id.my_carnet_listview)).getRefreshableView();
        TestServer.await(() -> names(list).contains("东莞安运车网代"));
    }

    /** 车网代详情: the authorisation is cancelled after confirming, and given again. */
    @Test
    public void authorisationIsCancelledAndGivenAgain() {
        CarnetDetailActivity screen = detail("401");
        TextView lines = (TextView) screen.findViewById(R.id.accreditLines);
        // startsWith is used because more routes may follow the first.
        TestServer.await(() -> lines.getText().toString().startsWith("深圳市-常州市"));
        assertEquals("深圳顺达物流车网代", text(screen, R.id.department_name));
        Switch accredit = (Switch) screen.findViewById(R.id.accreditswitchbutton);
        assertTrue(accredit.isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_status_2)).isChecked());

        tap(accredit);
        tapDialog("确定");
        // The screen finishes only once the change has been sent, so the store is read after that.
        TestServer.await(screen::isFinishing);
        assertFalse(StubServer.store().find("accredits", "agentId", "401").get("accredit").getAsBoolean());

        CarnetDetailActivity again = detail("401");
        Switch off = (Switch) again.findViewById(R.id.accreditswitchbutton);
        // Waiting for the lines means the detail has arrived before the switch state is read.
        TestServer.await(() -> ((TextView) again.findViewById(R.id.accreditLines)).getText().length() > 0);
        assertFalse(off.isChecked());
        tap(off);
        tapDialog("确定");
        TestServer.await(again::isFinishing);
        assertTrue(StubServer.store().find("accredits", "agentId", "401").get("accredit").getAsBoolean());
        // Giving the authorisation again saves rights "1,6".
        assertEquals("1,6", StubServer.store().find("accredits", "agentId", "401").get("rights").getAsString());
    }

    /** 授权路线 from the detail: a route is chosen start city first, then destinations, saved, listed and deleted. */
    @Test
    public void routeIsAddedAndDeleted() {
        CarnetDetailActivity detail = detail("401");
        tap(detail.findViewById(R.id.accreditLines_ll));
        AccreditLineActivity routes = open(next(detail));
        ListView list = (ListView) routes.findViewById(R.id.accredit_line_listview);
        TestServer.await(() -> names(list).contains("深圳市-常州市"));

        tap(routes.findViewById(R.id.btn_add));
        AddNewAccreditLineActivity2 add = open(next(routes));
        // Saving with nothing chosen gives the toast instead of a request.
        tap(add.findViewById(R.id.tv_title_bar_save));
        assertEquals("请选择始发地", ShadowToast.getTextOfLatestToast());
        ViewGroup start = (ViewGroup) fragment(add.getSupportFragmentManager(), StartAddressFragment.class).getView();
        ListView regions = (ListView) start.findViewById(R.id.lv_region);
        // The start regions arrive from the server, so they are awaited before any tap.
        TestServer.await(() -> names(regions).contains("广东省"));
        click(regions, "广东省");
        click((ListView) start.findViewById(R.id.lv_city), "东莞市");
        assertEquals("东莞市", text(add, R.id.tv_start_address));
        tap(add.findViewById(R.id.tv_title_bar_save));
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());

        tap(add.findViewById(R.id.tv_end_address));
        ViewGroup end = (ViewGroup) fragment(add.getSupportFragmentManager(), EndAddressFragment.class).getView();
        click((ListView) end.findViewById(R.id.lv_region), "湖北省");
        // A destination is ticked by its checkbox, while the start city is chosen by a row tap.
        tap(named((ListView) end.findViewById(R.id.lv_city), "武汉市").findViewById(R.id.cb_end));
        tap(add.findViewById(R.id.tv_title_bar_save));
        TestServer.await(add::isFinishing);
        assertTrue(route("东莞市", "武汉市"));

        AccreditLineActivity again = Robolectric.buildActivity(AccreditLineActivity.class,
                new Intent().putExtra("id", 401L)).setup().get();
        ListView lines = (ListView) again.findViewById(R.id.accredit_line_listview);
        TestServer.await(() -> names(lines).contains("东莞市-武汉市"));
        tap(named(lines, "东莞市-武汉市").findViewById(R.id.accredit_line_delete));
        tapDialog("确定");
        // The row disappears only after the server confirms the delete.
        TestServer.await(() -> !names(lines).contains("东莞市-武汉市"));
        assertFalse(route("东莞市", "武汉市"));
    }

    /** The older route screen: a start city, then a destination with the way back, saved. */
    @Test
    public void olderScreenAddsARoute() {
        AddNewAccreditLineActivity add = Robolectric.buildActivity(AddNewAccreditLineActivity.class,
                new Intent().putExtra("id", 401L)).setup().get();
        ViewGroup regions = (ViewGroup) add.findViewById(R.id.accredit_line_city);
        ListView cities = (ListView) add.findViewById(R.id.accredit_line_country);
        // Region rows sit at their position in the base data's region list; a missing name gives
        // -1 and no row.
        tap(regions.getChildAt(regionIndex("湖北省")).findViewById(R.id.city_bg));
        tap(named(cities, "武汉市").findViewById(R.id.city_select));
        // Runs the posted work, so the start address is set before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("武汉市", text(add, R.id.start_address));

        tap(add.findViewById(R.id.end_address));
        tap(regions.getChildAt(regionIndex("河南省")).findViewById(R.id.city_bg));
        // city_select_back chooses the destination together with the way back.
        tap(named(cities, "郑州市").findViewById(R.id.city_select_back));
        tap(add.findViewById(R.id.tv_title_bar_save));
        TestServer.await(add::isFinishing);
        assertTrue(route("武汉市", "郑州市"));
    }

    /**
     * The position of the name among the driver regions, or -1 when it is absent.
     */
    private static int regionIndex(String name) {
        List<String> names = new ArrayList<>();
        for (DriverRegion r : com.brimerio.ghy.vhc.engine.BaseInfoManager.getDriverRegion(RuntimeEnvironment.getApplication())) {
            names.add(r.getName());
        }
        return names.indexOf(name);
    }
}
