package com.brimerio.ghy.vhc.module.order;

import static com.brimerio.ghy.vhc.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.widget.PictureButton;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Each test drives real screens against the stub server, whose store holds the orders, events and
 * accounts that the assertions read back.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningOrderTest extends Screens {

    /** A running order's detail comes from the server; agreeing to the shipper's new unloading address applies it. */
    @Test
    public void detailShowsTheOrderAndTakesTheAddressChange() {
        // Order screens call the server as the signed-in vehicle, so every test here signs in
        // first.
        TestServer.signIn(RuntimeEnvironment.getApplication());
        OrderTranActivity detail = orderDetail("6001");
        assertEquals("YD2024041000601", text(detail, R.id.tv_runorder_no));
        assertEquals("深圳市宝安区福永街道凤凰第一工业区", text(detail, R.id.tv_from_address));
        assertEquals("常州市武进区湖塘镇长虹路88号", text(detail, R.id.tv_end_address));
        // The warning shows only while order 6001 has an unloading-address change waiting.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.warnning).getVisibility());

        tap(detail.findViewById(R.id.ordermodify));
        // In this dialog, btn_oilcard is the choice that leads to the address change.
        tap(onDialog(R.id.btn_oilcard));
        assertEquals("常州市新北区太湖东路9号物流园", ((TextView) onDialog(R.id.new_unload)).getText().toString());
        tap(onDialog(R.id.btn_dialog_right));
        // Applying the change is a server round trip, so the new address only appears later.
        await(() -> "常州市新北区太湖东路9号物流园".equals(text(detail, R.id.tv_end_address)));
        assertEquals(View.GONE, detail.findViewById(R.id.warnning).getVisibility());
        // After the change is agreed, the stub's order no longer holds a pending change under
        // addr_chg.
        assertFalse(order("6001").has("addr_chg"));

        // A second try finds nothing waiting and shows a toast instead of the dialog.
        tap(detail.findViewById(R.id.ordermodify));
        tap(onDialog(R.id.btn_oilcard));
        assertEquals("暂无可调整地址", ShadowToast.getTextOfLatestToast());
    }

    /** The notes screen shows the order's number, remark and notice the detail hands it. */
    @Test
    public void notesShowTheOrdersRemarkAndNotice() {
        JsonObject order = order("6001");
        // The notes screen reads only these three extras and never calls the server, so no sign-in
        // is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderNoteActivity.class)
                .putExtra("order_no", order.get("no").getAsString())
                .putExtra("order_notice", order.get("notice").getAsString())
                .putExtra("order_remark", order.get("remark").getAsString());
        OrderNoteActivity notes = open(intent);
        assertEquals("订单号：YD2024041000601", text(notes, R.id.tv_runorder_no));
        assertEquals("运费含装卸费", text(notes, R.id.tv_runorder_des));
        assertEquals("易碎品，请轻拿轻放，全程防雨", text(notes, R.id.tv_order_notice));
    }

    /** The order's unusual events list; a waiting one is refused, which needs a reason, and then shows as refused. */
    @Test
    public void unusualEventIsRefusedWithAReason() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        OrderUnusualListActivity list = open(new Intent(RuntimeEnvironment.getApplication(),
                OrderUnusualListActivity.class).putExtra("orderid", "6001"));
        ListView rows = (ListView) list.findViewById(R.id.lv_unusual);
        // The stub holds two events for order 6001; the row is found by its id rather than its
        // position.
        await(() -> items(rows, Object.class).size() == 2);
        tapRow(rows, position(rows, row -> row instanceof JSONObject && ((JSONObject) row).optInt("id") == 901));
        OrderUnusualMsgActivity event = openNext(list);
        await(() -> "装货延迟".equals(text(event, R.id.tv_unusual_type)));
        assertEquals(View.VISIBLE, event.findViewById(R.id.ll_unusual_deal).getVisibility());

        // An empty reason is refused on the screen before any request is sent, so the toast is
        // checked at once.
        tap(event.findViewById(R.id.btn_unusual_reject));
        assertEquals("请填写拒绝原因", ShadowToast.getTextOfLatestToast());
        type(event.findViewById(R.id.edt_unusual_reason), "已按约定时间到达，有门卫登记为证");
        tap(event.findViewById(R.id.btn_unusual_reject));
        await(() -> "已拒绝".equals(text(event, R.id.tv_unusual_status)));
        assertEquals(View.GONE, event.findViewById(R.id.ll_unusual_deal).getVisibility());
        // In the stub's store, status 2 marks event 901 as refused.
        assertEquals(2, StubServer.store().find("abnormals", "id", 901).get("status").getAsInt());
    }

    /** Photos on the way: one from the camera, one from the album, uploaded; the order then shows them. */
    @Test
    public void photosOnTheWayAreTakenUploadedAndShown() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        allowCamera();
        allowLocation();
        OrderTranActivity detail = orderDetail("6008");
        tap(detail.findViewById(R.id.usercamera));
        OrderTranPhotoActivity photos = openNext(detail);
        // Saving with no photo is refused on the screen.
        tap(photos.findViewById(R.id.tv_title_bar_save));
        assertEquals("请先拍摄在途照片", ShadowToast.getTextOfLatestToast());

        takePicture(photos, photos.findViewById(R.id.iv_card1), Color.GREEN);
        pickPicture(photos, photos.findViewById(R.id.iv_card2), "road.jpg", Color.GRAY);
        tap(photos.findViewById(R.id.tv_title_bar_save));
        awaitToast("在途照片上传成功");
        // The order keeps its photo ids as one comma-separated string: one camera photo plus one
        // album photo gives two ids.
        String[] ids = order("6008").get("runPicIds").getAsString().split(",");
        assertEquals(2, ids.length);

        // A fresh screen loads the saved photos from the server, so the second slot ends up with
        // the second id and a download URL.
        OrderTranPhotoActivity again = open(new Intent(RuntimeEnvironment.getApplication(),
                OrderTranPhotoActivity.class).putExtra("orderid", "6008"));
        PictureButton second = (PictureButton) again.findViewById(R.id.iv_card2);
        await(() -> second.getPicId() != null && !second.getPicId().isEmpty());
        assertEquals(ids[1], second.getPicId());
        assertTrue(second.getValue().startsWith(ClientAPI.URL_IMG_DOWN));
        assertTrue(download(second.getValue()).length > 0);
    }

    /** The shipper's change of weight and freight waits on the order; confirming it makes it the order's. */
    @Test
    public void shippersPriceChangeIsConfirmed() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        OrderTranActivity detail = orderDetail("6002");
        // Order 6002 starts with a shipper's change waiting, which is what shows change_confirm.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.change_confirm).getVisibility());
        tap(detail.findViewById(R.id.change_confirm));
        // btn_bankcard is the dialog choice that opens the price-change form.
        tap(onDialog(R.id.btn_bankcard));
        OrderTranModActivity change = openNext(detail);
        await(() -> "发货人已申请改价，请确认".equals(text(change, R.id.tv_beizhu)));
        tap(change.findViewById(R.id.btn_confirm));
        // The form closes itself once the confirmation is stored.
        await(change::isFinishing);
        // The stub stores the confirmed weight with two decimals.
        assertEquals("13.00", order("6002").get("weight").getAsString());

        OrderTranActivity after = orderDetail("6002");
        // Reopening the detail shows the order after the change: nothing is left to confirm, and
        // the goods line shows the new weight.
        assertEquals(View.GONE, after.findViewById(R.id.change_confirm).getVisibility());
        assertTrue(text(after, R.id.tv_runorder_goods).contains("13.00吨"));
    }

    /** A change the vehicle asks for needs a changed field, then waits for the shipper and locks the form. */
    @Test
    public void ownPriceChangeWaitsForTheShipper() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        OrderTranActivity detail = orderDetail("6008");
        tap(detail.findViewById(R.id.ordermodify));
        tap(onDialog(R.id.btn_bankcard));
        OrderTranModActivity change = openNext(detail);
        await(() -> change.findViewById(R.id.layout_msg).getVisibility() == View.VISIBLE);
        // Sending the form with no field changed is refused with order_mod_wrong_none.
        tap(change.findViewById(R.id.lbtn_4));
        tap(change.findViewById(R.id.btn_mod));
        assertEquals(change.getString(R.string.order_mod_wrong_none), ShadowToast.getTextOfLatestToast());

        tap(change.findViewById(R.id.lbtn_3));
        // A weight of 3.5 is stored as "3.50"; chg_status "0" means the change waits for the
        // shipper.
        type(onDialog(R.id.edt_enter), "3.5");
        tap(onDialog(R.id.btn_dialog_right));
        tap(change.findViewById(R.id.btn_mod));
        await(change::isFinishing);
        JsonObject chg = order("6008").getAsJsonObject("chg");
        assertEquals("3.50", chg.get("newWeight").getAsString());
        assertEquals("0", chg.get("chg_status").getAsString());

        tap(detail.findViewById(R.id.ordermodify));
        tap(onDialog(R.id.btn_bankcard));
        OrderTranModActivity again = openNext(detail);
        // Reopening while the change waits shows order_mod_beizhu, disables sending and offers no
        // confirmation.
        await(() -> again.getString(R.string.order_mod_beizhu).equals(text(again, R.id.tv_beizhu)));
        assertFalse(again.findViewById(R.id.btn_mod).isEnabled());
        assertNotEquals(View.VISIBLE, again.findViewById(R.id.btn_confirm).getVisibility());
    }
}
