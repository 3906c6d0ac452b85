package com.brimerio.ghy.vhc.module.order;

import static com.brimerio.ghy.vhc.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.module.order.fragment.FailOrderFragment;
import com.brimerio.ghy.vhc.module.order.fragment.FinishOrderFragment;
import com.brimerio.ghy.vhc.module.order.fragment.RunOrderFragment;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends Screens {

    /**
     * Me tab, 我的运单: the running orders come from the server newest first, five a page, the next page on a pull up;
     * a pull down and the refresh broadcast reload them; the finished and failed tabs list theirs.
     */
    @Test
    public void myOrdersListTheAccountsOrdersByStatus() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        OrderTranListActivity screen = open(fromHome(MeFragment.class, R.id.rl_me_order));
        PullToRefreshListView running = orderList(screen.getSupportFragmentManager(), RunOrderFragment.class);
        // The first page holds five orders.
        await(() -> ids(running).size() == 5);
        List<String> first = ids(running);
        // Newest first: 6008 heads the first page and shows 装货中.
        assertEquals("6008", first.get(0));
        assertEquals("装货中", text(orderRow(running.getRefreshableView(), "6008"), R.id.tv_status));
        // A pull up (true) loads the next page. 6001 arrives there, while 5001 never shows.
        pull(running, true);
        await(() -> ids(running).contains("6001"));
        assertFalse(ids(running).contains("5001"));

        // A deep copy, so changing the id leaves 6008's stored record as it is.
        JsonObject added = order("6008").deepCopy();
        added.addProperty("id", "6090");
        // The copy object itself is put into the store, so later changes to added are what the
        // server returns.
        StubServer.store().list("orders").add(added);
        pull(running, false);
        // A pull down (false) reloads from the first page, and the new 6090 is newest.
        await(() -> ids(running).get(0).equals("6090"));
        added.addProperty("status", -2);
        // The refresh broadcast reloads the running list. 6090, now at status -2, leaves it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brimerio.ghy.vhc.refresh_tran_push"));
        await(() -> !ids(running).contains("6090"));

        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.tabLayout);
        tap(tabs.getChildAt(1));
        PullToRefreshListView finished = orderList(screen.getSupportFragmentManager(), FinishOrderFragment.class);
        await(() -> ids(finished).contains("6005"));
        assertFalse(ids(finished).contains("6001"));
        tap(tabs.getChildAt(2));
        PullToRefreshListView failed = orderList(screen.getSupportFragmentManager(), FailOrderFragment.class);
        // The order set to -2 is listed under the failed tab, next to 6006.
        await(() -> ids(failed).contains("6090") && ids(failed).contains("6006"));
    }
}
