package com.brimerio.ghy.vhc.module.order;

import static com.brimerio.ghy.vhc.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.fragment.GoodsFragment;
import com.brimerio.ghy.vhc.module.goods.SearchGoodsActivity;
import com.brimerio.ghy.vhc.module.goodowner.GoodOwnerActivity;
import com.brimerio.ghy.vhc.module.order.fragment.RunOrderFragment;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTakingTest extends Screens {

    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        loadBaseData();
        allowLocation();
    }

    /** Taps the order's row on the Home screen's list and opens the order screen it starts, once its detail came. */
    private static OrderActivity openOrder(HomeActivity home, int listId, String id) {
        ListView list = (ListView) home.findViewById(listId);
        // The row must be listed before it can be tapped.
        await(() -> ids(list).contains(id));
        tapOrder(list, id);
        OrderActivity screen = open(next(home));
        // An empty order number means the detail request has not answered yet.
        await(() -> ((TextView) screen.findViewById(R.id.tv_runorder_no)).length() > 0);
        return screen;
    }

    /** Goods tab (抢货): the order pushed to this vehicle, opened from its row. */
    private static OrderActivity pushedOrder(String id) {
        HomeActivity home = home(GoodsFragment.class).get();
        // The pushed list fills only once the network is up after the Home screen is built.
        online();
        return openOrder(home, R.id.lv_pushorderlist, id);
    }

    /** Goods tab → a one-price order → 立即抢单 → 继续: taken, its running screen opens and it is among the running orders. */
    @Test
    public void onePriceOrderIsTakenAndRuns() {
        OrderActivity screen = pushedOrder("5005");
        assertEquals("YD2024041000005", text(screen, R.id.tv_runorder_no));
        assertEquals("立即抢单", text(screen, R.id.btn_ok));
        tap(screen.findViewById(R.id.btn_ok));
        // the accept dialog, shown once the receiving accounts have come
        awaitDialog("确认接单");
        // The accept dialog lists the receiving account, here the fuel card line.
        assertNotNull(onDialog("油卡：中国石化 尾号5678  >"));
        tapDialog("继续");
        awaitToast("抢单成功");
        Intent running = next(screen);
        assertEquals(OrderTranActivity.class.getName(), running.getComponent().getClassName());
        assertEquals("5005", running.getStringExtra("orderid"));
        // Taking sets the order to status 5 under vehicle 2001, the same vehicle quote() looks
        // for.
        assertEquals(5, order("5005").get("status").getAsInt());
        assertEquals(2001, order("5005").get("vhcId").getAsInt());

        OrderTranListActivity list = open(new Intent(RuntimeEnvironment.getApplication(), OrderTranListActivity.class));
        PullToRefreshListView run = orderList(list.getSupportFragmentManager(), RunOrderFragment.class);
        // The taken order need not be on the first page of five, so the list is pulled until it
        // shows.
        pullUntilListed(run, "5005");
        assertTrue(ids(run).contains("5005"));
    }

    /**
     * Goods tab → a quote order: the agreement and the price are required; a quote is taken and shown; reopened, its
     * ranking is shown before it is withdrawn.
     */
    @Test
    public void quoteIsRankedAndWithdrawn() {
        OrderActivity screen = pushedOrder("5004");
        assertEquals("立即报价", text(screen, R.id.btn_ok));
        // The agreement box starts checked: this tap unchecks it, and the tap after the toast
        // checks it again.
        tap(screen.findViewById(R.id.agreementchx));
        tap(screen.findViewById(R.id.btn_ok));
        awaitToast("请先阅读并同意诚信协议");
        tap(screen.findViewById(R.id.agreementchx));
        tap(screen.findViewById(R.id.btn_ok));
        // With no price the quote is refused before any dialog shows.
        awaitToast("请输入报价");
        type(screen.findViewById(R.id.edt_price), "3200");
        tap(screen.findViewById(R.id.btn_ok));
        awaitDialog("确认接单");
        tapDialog("继续");
        awaitToast("报价成功");
        // A new quote from 2001 is stored with status 1.
        assertEquals(1, quote("5004").get("status").getAsInt());

        screen = pushedOrder("5004");
        // A 3200 quote shows as 3,200.00元. The pattern allows one non-digit, such as a colon,
        // after 报价.
        assertTrue(text(screen, R.id.tv_price).matches("报价\\D?3,200\\.00元"));
        assertEquals("已报价，等待货主确认", text(screen, R.id.tv_order_state));
        tap(screen.findViewById(R.id.btn_cancel));
        // As the only quote, it ranks first.
        awaitDialog("您的报价当前排名第1，确定取消报价吗？");
        tapDialog("继续");
        awaitToast("撤消报价成功");
        assertEquals("已撤消报价", text(screen, R.id.tv_order_state));
        // Withdrawing leaves the quote in place with status -2.
        assertEquals(-2, quote("5004").get("status").getAsInt());
    }

    private static JsonObject quote(String id) {
        // This returns vehicle 2001's entry among the order's quotes. If there is none, it throws
        // AssertionError.
        for (com.google.gson.JsonElement e : order(id).getAsJsonArray("quotes")) {
            if (e.getAsJsonObject().get("vhcId").getAsInt() == 2001) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no quote of 2001 on " + id);
    }

    /** The limit of quoting vehicles is shown; an order another vehicle took meanwhile is refused with the server's reason. */
    @Test
    public void quoteLimitAndATakenOrderAreRefused() {
        // the platform pushes the order whose one quote allowed is taken to this vehicle too
        order("5007").getAsJsonArray("pushVhcIds").add(2001);
        // The push list must hold 5007 before the screen opens, so the change above comes first.
        OrderActivity screen = pushedOrder("5007");
        type(screen.findViewById(R.id.edt_price), "2400");
        tap(screen.findViewById(R.id.btn_ok));
        awaitDialog("确认接单");
        tapDialog("继续");
        // Refused with the server's reason, since the one quote allowed on 5007 is already taken.
        awaitToast("已达到最大报价人数1个，请稍候再操作或选择其它订单");

        screen = pushedOrder("5003");
        // The order is changed only after its screen has opened. The screen still offers it while
        // the server has it taken by 2099.
        order("5003").addProperty("status", 5);
        order("5003").addProperty("vhcId", 2099);
        tap(screen.findViewById(R.id.btn_ok));
        awaitDialog("确认接单");
        tapDialog("继续");
        awaitToast("该货源已成交或已撤销");
        // The refused take adds no quote to 5003.
        assertEquals(0, order("5003").getAsJsonArray("quotes").size());
    }

    /** Goods tab → an order → 不感兴趣 → 继续: the order leaves the pushed orders. */
    @Test
    public void refusedOrderLeavesThePushedOrders() {
        HomeActivity home = home(GoodsFragment.class).get();
        online();
        OrderActivity screen = openOrder(home, R.id.lv_pushorderlist, "5008");
        assertEquals("不感兴趣", text(screen, R.id.btn_refuse));
        tap(screen.findViewById(R.id.btn_refuse));
        tapDialog("继续");
        await(screen::isFinishing);
        // The Home list reloads only on the refresh broadcast. 5003 being listed shows the reload
        // came back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brimerio.ghy.vhc.refresh_tran_push"));
        ListView list = (ListView) home.findViewById(R.id.lv_pushorderlist);
        await(() -> ids(list).contains("5003") && !ids(list).contains("5008"));
    }

    /** The shipper on an order → its credit: name, trades, rating per point and the vehicles' comments. */
    @Test
    public void shipperCreditAndComments() {
        OrderActivity order = pushedOrder("5004");
        tap(order.findViewById(R.id.view_goodowner));
        Intent intent = next(order);
        // Order 5004 belongs to shipper 801.
        assertEquals(801, intent.getIntExtra("shipper_id", 0));
        GoodOwnerActivity screen = open(intent);
        View root = screen.getWindow().getDecorView();
        // The trade count is shown once it ends with 单 and holds more than that character.
        await(() -> text(root, R.id.tv_trade_no).endsWith("单") && text(root, R.id.tv_trade_no).length() > 1);
        assertTrue(text(root, R.id.tv_name).startsWith("郑"));
        ListView comments = ((PullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
        await(() -> items(comments, Object.class).size() >= 2);
        // The first comment row comes after the list's header views.
        View first = row(comments, comments.getHeaderViewsCount());
        assertTrue(text(first, R.id.tv_msg).startsWith("提货及时性：非常满意\n"));

        GoodOwnerActivity unknown = open(new Intent(RuntimeEnvironment.getApplication(), GoodOwnerActivity.class)
                .putExtra("shipper_id", 9999));
        // An unknown shipper shows the error layout and the server's toast.
        await(() -> unknown.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("发货人不存在"));
    }

    /** Order2Activity: a lost order shows the winning vehicle and price beside the own quote; a guest sees a near order. */
    @Test
    public void lostAndGuestOrdersAreShown() {
        Intent lost = new Intent(RuntimeEnvironment.getApplication(), Order2Activity.class)
                .putExtra("orderid", "5010").putExtra("status", 5).putExtra("orderfrom", 3);
        Order2Activity screen = open(lost);
        View root = screen.getWindow().getDecorView();
        await(() -> text(root, R.id.tv_miss_car).length() > 0);
        assertEquals("豫A6J258(9.6/高栏板)", text(root, R.id.tv_miss_car));
        assertEquals("3000.00元", text(root, R.id.tv_miss_price));
        assertEquals("2800.00元", text(root, R.id.tv_miss_my_price));
        // A lost order hides the take controls in rl_order_ok.
        assertFalse(screen.findViewById(R.id.rl_order_ok).isShown());

        // signed out as 设置 → 退出登录 leaves the app, a guest finds the goods near the truck
        ClientAPI.setCurrentToken(screen, "");
        // The token is cleared first, then the user is exited, leaving a guest.
        MyUserManager.getInstance(screen).exits();
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        online();
        ListView list = (ListView) search.findViewById(R.id.lv_supplyGoods);
        await(() -> ids(list).contains("5006"));
        tapOrder(list, "5006");
        Order2Activity near = openNext(search);
        await(() -> text(near, R.id.tv_runorder_no).equals("YD2024041000006"));
        tap(near.findViewById(R.id.btn_ok));
        // A guest tapping btn_ok gets a dialog rather than taking the order.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

