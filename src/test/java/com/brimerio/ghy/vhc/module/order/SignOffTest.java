package com.brimerio.ghy.vhc.module.order;

import static com.brimerio.ghy.vhc.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.entity.FeedOrderListInfo;
import com.brimerio.ghy.vhc.entity.OrderSignInfo;
import com.brimerio.ghy.vhc.entity.PictureButtonItem;
import com.brimerio.ghy.vhc.entity.SOrderListInfo;
import com.brimerio.ghy.vhc.subida.FeedDetailAct;
import com.brimerio.ghy.vhc.subida.FeedListAct;
import com.brimerio.ghy.vhc.subida.FeedListDeatilAct;
import com.brimerio.ghy.vhc.subida.OrderFeedList;
import com.brimerio.ghy.vhc.subida.OrderListAct;
import com.brimerio.ghy.vhc.subida.SOrderDetailAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Sign-off runs on order 6007 and its two delivery notes, with oms note 7001 as the first one.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOffTest extends Screens {

    /** A sign-off order opens its delivery notes; one note's goods are signed with a photo of the signed note. */
    @Test
    public void deliveryNoteGoodsAreSignedWithAPicture() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        allowCamera();
        allowLocation();
        OrderListAct notes = notes();
        assertEquals("YD2024041200607", text(notes, R.id.no));
        // The header counts the order's delivery notes.
        assertEquals("2个", text(notes, R.id.delive_num));
        ListView list = (ListView) notes.findViewById(R.id.list);
        tap(row(list, 0).findViewById(R.id.sign));
        SOrderDetailAct sign = openNext(notes);
        ListView goods = (ListView) sign.findViewById(R.id.list);
        await(() -> items(goods, OrderSignInfo.class).size() == 2);
        // Committing with no count selected is refused, so no photo or note is needed yet.
        tap(sign.findViewById(R.id.btn_commit));
        awaitToast("请选择签收数量");

        // Row 1's goods are the ones signed; each tap on add raises its selected count by one, so
        // three taps give "3".
        View paper = row(goods, 1);
        for (int i = 0; i < 3; i++) {
            tap(paper.findViewById(R.id.add));
        }
        assertEquals("3", items(goods, OrderSignInfo.class).get(1).getSelect_num());
        GridView pictures = (GridView) sign.findViewById(R.id.sign_pic);
        // The picture grid starts with one empty slot, which the photo fills.
        await(() -> items(pictures, Object.class).size() == 1);
        takePicture(sign, row(pictures, 0), Color.WHITE);
        type(sign.findViewById(R.id.note), "收货人刘店长已签字");
        tap(sign.findViewById(R.id.btn_commit));
        awaitToast("签收成功");

        JsonObject note = StubServer.store().find("omsOrders", "oms_id", "7001");
        assertEquals("收货人刘店长已签字", note.get("sign_remark").getAsString());
        String guid = note.get("sign_guids").getAsString();
        // The note's sign_guids names the receipt, and a receipt f_status of "2" follows the
        // partial signing.
        assertEquals("2", StubServer.store().find("receipts", "guid", guid).get("f_status").getAsString());
        OrderListAct again = notes();
        ListView rows = (ListView) again.findViewById(R.id.list);
        await(() -> !items(rows, SOrderListInfo.class).isEmpty());
        // The summary comes from the stub's totals: 100 in all, 3 signed, none refused and 2
        // damaged, so the row reads partly signed.
        assertEquals("共100 签收3 拒绝0 破损2", text(row(rows, 0), R.id.sign_detail));
        assertEquals("部分签收", text(row(rows, 0), R.id.status));
    }

    /**
     * A feedback event on a delivery note: its type, the goods concerned and a photo; it then heads the order's
     * feedback list and its detail shows it all.
     */
    @Test
    public void feedbackEventIsReportedAndListed() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        allowCamera();
        allowLocation();
        OrderListAct notes = notes();
        ListView list = (ListView) notes.findViewById(R.id.list);
        // The feedback is reported on the second delivery note, row 1.
        tap(row(list, 1).findViewById(R.id.feedback));
        FeedDetailAct report = openNext(notes);
        tap(report.findViewById(R.id.btn_feed_commit));
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());

        tap(report.findViewById(R.id.tv_feed_type));
        ListView types = (ListView) onDialog(R.id.list);
        // The stub offers five feedback types; the first is 货物短少.
        await(() -> items(types, Object.class).size() == 5);
        tapRow(types, 0);
        assertEquals("货物短少", text(report, R.id.tv_feed_type));
        tap(report.findViewById(R.id.tv_feed_goods));
        // Robolectric does not pass results between activities by itself, so the picker is opened
        // by hand and its result handed back to the report.
        Intent asked = next(report);
        OrderFeedList choose = open(asked);
        ListView goods = (ListView) choose.findViewById(R.id.list);
        await(() -> items(goods, Object.class).size() == 1);
        tap(row(goods, 0).findViewById(R.id.select_box));
        tap(choose.findViewById(R.id.tv_title_bar_save));
        shadowOf(report).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("食用油", text(report, R.id.tv_feed_goods));
        type(report.findViewById(R.id.edt_feed_remark), "到货少1箱，收货人已在单上注明");
        takePicture(report, report.findViewById(R.id.iv_card1), Color.RED);
        tap(report.findViewById(R.id.btn_feed_commit));
        awaitToast("反馈成功");

        tap(notes.findViewById(R.id.tv_title_bar_save));
        FeedListAct events = openNext(notes);
        ListView rows = (ListView) events.findViewById(R.id.list);
        // The list holds the new event and one already in the store, with the new one first.
        await(() -> items(rows, FeedOrderListInfo.class).size() == 2);
        FeedOrderListInfo first = items(rows, FeedOrderListInfo.class).get(0);
        assertEquals("陈建国", text(row(rows, 0), R.id.name));
        assertEquals("陈建国", text(row(rows, 1), R.id.name));
        assertEquals("DH2024041202", first.getNo());
        tap(row(rows, 0));
        FeedListDeatilAct detail = openNext(events);
        await(() -> "货物短少".equals(text(detail, R.id.event_name)));
        assertEquals("到货少1箱，收货人已在单上注明", text(detail, R.id.remark));
        ListView eventGoods = (ListView) detail.findViewById(R.id.goodlist);
        assertEquals(1, items(eventGoods, Object.class).size());
        GridView pictures = (GridView) detail.findViewById(R.id.pic_list);
        PictureButtonItem picture = items(pictures, PictureButtonItem.class).get(0);
        // The event's photo must be downloadable from the URL the detail shows.
        assertTrue(download(picture.getStr_value()).length > 0);
    }

    /** The sign-off order 6007's screen, opened from its row among the running orders. */
    private static OrderListAct notes() {
        OrderListAct notes = runningOrder("6007");
        ListView rows = (ListView) notes.findViewById(R.id.list);
        await(() -> items(rows, Object.class).size() == 2 && text(notes, R.id.no).length() > 0);
        return notes;
    }
}
