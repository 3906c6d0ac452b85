package com.brimerio.ghy.vhc.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.module.order.OrderTranActivity;
import com.brimerio.ghy.vhc.pay.fragment.FreightAllRecordFragment;
import com.brimerio.ghy.vhc.pay.fragment.FreightWaitFragment;
import com.brimerio.ghy.vhc.pay.fragment.PayAllRecordFragment;
import com.brimerio.ghy.vhc.pay.fragment.PayReceiptFragment;
import com.brimerio.ghy.vhc.pay.fragment.PayWaitFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The pay tab (PayFragment) and the freight tab (FreightFragment and its presenters), which no screen hosts: the
 * host puts each in an activity. The seeded account has 12 income records, 2 of them not fully paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTabTest extends Screens {

    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /** The records list of the pager's page, once its fragment is in place. */
    private static PullToRefreshListView page(FragmentManager pages, int index, Class<?> type) {
        String tag = "android:switcher:" + R.id.viewpager + ":" + index;
        TestServer.await(() -> pages.findFragmentByTag(tag) != null && pages.findFragmentByTag(tag).getView() != null);
        Fragment page = pages.findFragmentByTag(tag);
        assertEquals(type, page.getClass());
        return find(page.getView(), PullToRefreshListView.class);
    }

    /** Ten records a page, newest order first; the pull-up asks for the next ten after the last order id. */
    private static void pagesThroughTheRecords(PullToRefreshListView records) {
        ListView list = records.getRefreshableView();
        TestServer.await(() -> rows(list, "元") == 10);
        assertEquals(1, rows(list, "YD2024040200021"));
        pull(records, true);
        TestServer.await(() -> rows(list, "元") == 12);
        assertEquals(1, rows(list, "YD2024010304901"));
        ShadowToast.reset();
        pull(records, true);
        awaitToast("没有更多信息");
        assertEquals(12, rows(list, "元"));
    }

    @Test
    public void payTabSumsAndPagesTheIncomeRecords() {
        PayFragment tab = new PayFragment();
        FragmentActivity activity = host(tab);
        TestServer.await(() -> "全部(12)".equals(text(tab.getView(), R.id.tv_all)));
        assertEquals("已收款(10)", text(tab.getView(), R.id.tv_receipt));
        assertEquals("待收款(2)", text(tab.getView(), R.id.tv_wait));
        assertEquals("60000.0", text(tab.getView(), R.id.tv_all_money));
        assertEquals("已收款57030.0元", text(tab.getView(), R.id.tv_receipt_money));
        assertEquals("待收款2970.0元", text(tab.getView(), R.id.tv_wait_money));

        ListView list = page(tab.getChildFragmentManager(), 0, PayAllRecordFragment.class).getRefreshableView();
        pagesThroughTheRecords(page(tab.getChildFragmentManager(), 0, PayAllRecordFragment.class));
        pick(list, "YD2024040200021");
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderTranActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("5002", order.getStringExtra("orderid"));
    }

    /** 待收款 and 已收款 list only their own records: 2 still awaiting payment, 10 paid in full. */
    @Test
    public void payTabPendingAndReceivedPagesListTheirOwnRecords() {
        PayFragment tab = new PayFragment();
        host(tab);
        tap(tab.getView().findViewById(R.id.tv_wait));
        ListView wait = page(tab.getChildFragmentManager(), 2, PayWaitFragment.class).getRefreshableView();
        TestServer.await(() -> rows(wait, "元") > 0);
        settle();
        assertEquals(2, rows(wait, "元"));
        tap(tab.getView().findViewById(R.id.tv_receipt));
        ListView receipt = page(tab.getChildFragmentManager(), 1, PayReceiptFragment.class).getRefreshableView();
        TestServer.await(() -> rows(receipt, "元") == 10);
        assertEquals(0, rows(receipt, "5600.00元"));
    }

    /** A slow network: the stand-in server serves one request at a time, so this half-sent one holds it until closed. */
    private static Socket slowNetwork() throws IOException {
        URI server = URI.create(TestServer.start());
        Socket held = new Socket(server.getHost(), server.getPort());
        held.getOutputStream().write("GET /".getBytes(StandardCharsets.US_ASCII));
        held.getOutputStream().flush();
        return held;
    }

    /** A pull-down empties the shown records while the first page is fetched again. */
    @Test
    public void payTabRefreshEmptiesTheRecordsUntilTheFirstPageIsBack() throws IOException {
        PayFragment tab = new PayFragment();
        host(tab);
        PullToRefreshListView records = page(tab.getChildFragmentManager(), 0, PayAllRecordFragment.class);
        ListView list = records.getRefreshableView();
        TestServer.await(() -> rows(list, "元") == 10);
        try (Socket held = slowNetwork()) {
            pull(records, false);
            assertEquals(0, rows(list, "元"));
        }
        TestServer.await(() -> rows(list, "元") == 10);
    }

    @Test
    public void freightTabThroughItsPresenters() {
        FreightFragment tab = new FreightFragment();
        FragmentActivity activity = host(tab);
        TestServer.await(() -> "全部(12)".equals(text(tab.getView(), R.id.tv_all)));
        assertEquals("待收款2970.0元", text(tab.getView(), R.id.tv_wait_money));
        assertEquals("60000.0", text(tab.getView(), R.id.tv_all_money));

        pagesThroughTheRecords(page(activity.getSupportFragmentManager(), 0, FreightAllRecordFragment.class));
        tap(tab.getView().findViewById(R.id.tv_wait));
        assertEquals(2, find(tab.getView(), ViewPager.class).getCurrentItem());
        ListView wait = page(activity.getSupportFragmentManager(), 2, FreightWaitFragment.class).getRefreshableView();
        TestServer.await(() -> rows(wait, "元") == 10);
    }
}
