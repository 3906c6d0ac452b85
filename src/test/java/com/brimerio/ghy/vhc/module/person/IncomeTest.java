package com.brimerio.ghy.vhc.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** 总收入 from the Me tab: totals and records, an order's bill, the monthly charts; the wallet screen. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest extends Screens {

    /**
     * Every income screen asks the server for the signed-in account's records.
     */
    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens a bill directly; order_id is passed as a long, as the screen reads it.
     */
    private static BillingDetailsActivity bill(long orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingDetailsActivity.class).putExtra("order_id", orderId);
        return Robolectric.buildActivity(BillingDetailsActivity.class, intent).setup().get();
    }

    /** The stand-in's arrived payments of the month ("yyyy-MM"): {网银, 油卡}. */
    private static float[] paidIn(String month) {
        float[] sums = new float[2];
        for (JsonElement order : StubServer.store().list("incomeOrders")) {
            for (JsonElement e : order.getAsJsonObject().getAsJsonArray("pays")) {
                JsonObject pay = e.getAsJsonObject();
                if (pay.get("status").getAsInt() == 1 && pay.get("pay_date").getAsString().startsWith(month)) {
                    sums[pay.get("pay_way").getAsInt() == 2 ? 1 : 0] += pay.get("amt").getAsFloat();
                }
            }
        }
        return sums;
    }

    /** Totals and records (10 a page, the next on a pull-up), then a row's bill: its payments part by part. */
    @Test
    public void incomeListsTheRecordsAndARowOpensItsBill() {
        IncomeActivity screen = open(fromHome(MeFragment.class, R.id.ll_income));
        PullToRefreshListView records = (PullToRefreshListView) screen.findViewById(R.id.lv_tran);
        ListView list = records.getRefreshableView();
        // Records come 10 to a page, so the first load shows 10 of the 12.
        TestServer.await(() -> "57030.0".equals(text(screen, R.id.tv_receipt_money)) && rows(list, "YD") == 10);
        // The waiting total plus the received total, 57030.0 + 2970.0, gives the 60000.0 the
        // wallet shows.
        assertEquals("2970.0", text(screen, R.id.tv_wait_money));
        // Pulling up loads the next page, which holds the remaining 2 rows.
        pull(records, true);
        TestServer.await(() -> rows(list, "YD") == 12);

        pick(list, "YD2024040200021");
        BillingDetailsActivity bill = openNext(screen, BillingDetailsActivity.class);
        TestServer.await(() -> "YD2024040200021".equals(text(bill, R.id.tv_order_no)));
        assertEquals("郑州", text(bill, R.id.tv_from));
        assertEquals("5600.0元", text(bill, R.id.tv_consignment_price));
        assertEquals("2000.00元", text(bill, R.id.pre_tv_money));
        assertEquals("1920.00元", text(bill, R.id.aft_tv_money));
        assertEquals("1680.00元", text(bill, R.id.bak_tv_money));
        // This order has no agent part, so that section is hidden.
        assertEquals(View.GONE, bill.findViewById(R.id.agt_view).getVisibility());
        // The row's texts are joined with " | ", so a label and its amount are matched together.
        assertTrue(texts(row((ListView) bill.findViewById(R.id.pre_dtl), 0)).contains("网银转账： | 2000.00元"));
        assertTrue(texts(row((ListView) bill.findViewById(R.id.pre_dtl), 0)).contains("已到账"));
        assertTrue(texts(row((ListView) bill.findViewById(R.id.aft_dtl), 0)).contains("油卡充值： | 1920.00元"));
        assertEquals("中国石化(1000113300012345678)", text(row((ListView) bill.findViewById(R.id.aft_dtl), 0), R.id.card_info));
        assertTrue(texts(row((ListView) bill.findViewById(R.id.bak_dtl), 0)).contains("未到账"));
    }

    /** An agent's order shows the agent and its part; parts without payments are hidden; an unknown order fails. */
    @Test
    public void billShowsTheAgentPartAndRefusesAnOrderWithoutIncome() {
        // Order 4909 has an agent, and it has no third part, so that part is hidden.
        BillingDetailsActivity bill = bill(4909);
        TestServer.await(() -> "郑州顺达车队".equals(text(bill, R.id.tv_agent_name)));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.ll_agent).getVisibility());
        assertEquals("200.00元", text(bill, R.id.agt_tv_money));
        assertEquals(View.GONE, bill.findViewById(R.id.bak_view).getVisibility());

        // Order 4801 has no income records, and the screen answers with a toast.
        bill(4801);
        awaitToast("没有该运单的收入记录");
    }

    /** 图表: this month's income by way, then the six months before it as bars (网银, 油卡). */
    @Test
    public void chartsSumThePaymentsByMonthAndWay() {
        IncomeActivity screen = open(fromHome(MeFragment.class, R.id.ll_income));
        tap(screen.findViewById(R.id.ll_account_chart));
        IncomeChartsActivity charts = openNext(screen, IncomeChartsActivity.class);
        // LocalDate's text is "yyyy-MM-dd", and its first 7 characters give the month. Expected
        // sums come from the store at run time, so they hold in any month.
        float[] now = paidIn(LocalDate.now().toString().substring(0, 7));
        // A float is concatenated here, so the screen must show the same form, such as "1920.0".
        TestServer.await(() -> ("油卡：" + now[1]).equals(text(charts, R.id.tv_oil_income)));
        assertEquals("网银：" + now[0], text(charts, R.id.tv_netBank_income));

        // The bars are on the second page of the pager.
        swipeLeft((ViewPager) charts.findViewById(R.id.viewPager1));
        BarChart chart = (BarChart) charts.findViewById(R.id.mChart);
        TestServer.await(() -> chart.getData() != null);
        List<Float> cash = new ArrayList<>();
        List<Float> oil = new ArrayList<>();
        // Counting from 6 down to 1 lists the six months before this one, oldest first, to match
        // the bar order.
        for (int i = 6; i >= 1; i--) {
            float[] month = paidIn(LocalDate.now().minusMonths(i).toString().substring(0, 7));
            cash.add(month[0]);
            oil.add(month[1]);
        }
        assertEquals(cash, heights(chart.getData().getDataSets().get(0)));
        assertEquals(oil, heights(chart.getData().getDataSets().get(1)));
        // At least one month must have 网银 income, so the check is not passed by all-zero bars.
        assertTrue(cash.stream().anyMatch(v -> v > 0));
    }

    /**
     * The bar heights, in the order of the set's entries.
     */
    private static List<Float> heights(BarDataSet set) {
        List<Float> heights = new ArrayList<>();
        for (BarEntry e : set.getEntries()) {
            heights.add(e.getY());
        }
        return heights;
    }

    /** 我的钱包 (started through its manifest entry, as nothing opens it): sums and counts of the income records. */
    @Test
    public void walletShowsTheSumsAndCounts() {
        FreightActivity wallet = Robolectric.buildActivity(FreightActivity.class).setup().get();
        // 60000.0 is the whole income: 57030.0 received plus 2970.0 waiting. The counts likewise
        // make 12 = 10 + 2.
        TestServer.await(() -> "60000.0".equals(text(wallet, R.id.tv_all_money)));
        assertEquals("已收款57030.0元", text(wallet, R.id.tv_receipt_money));
        assertEquals("待收款2970.0元", text(wallet, R.id.tv_wait_money));
        assertEquals("全部(12)", text(wallet, R.id.tv_all));
        assertEquals("已收款(10)", text(wallet, R.id.tv_receipt));
        assertEquals("待收款(2)", text(wallet, R.id.tv_wait));
    }
}
