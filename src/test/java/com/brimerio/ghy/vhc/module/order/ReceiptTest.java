package com.brimerio.ghy.vhc.module.order;

import static com.brimerio.ghy.vhc.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.PictureButtonItem;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.module.order.fragment.FinishOrderFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiptTest extends Screens {

    @Before
    public void signIn() {
        // Every test here starts signed in, with camera and location allowed.
        TestServer.signIn(RuntimeEnvironment.getApplication());
        allowCamera();
        allowLocation();
    }

    /** 回单上传 from the running order's detail. */
    private static OrderTranElectronBackAct receiptUpload(String orderId) {
        OrderTranActivity detail = orderDetail(orderId);
        tap(detail.findViewById(R.id.receiptupload));
        return openNext(detail);
    }

    /**
     * 回单上传: a photo taken and one picked go up under the receipt number; the order then has its receipts sent, and
     * once the shipper has checked them the finished order shows them (电子回单查看).
     */
    @Test
    public void receiptsAreUploadedAndShowOnTheOrder() {
        OrderTranElectronBackAct receipts = receiptUpload("6003");
        GridView grid = (GridView) receipts.findViewById(R.id.gdv_pic);
        // Before any picture the grid holds one tile, the one tapped to add. Each picture adds one
        // more.
        await(() -> items(grid).size() == 1);

        takePicture(receipts, row(grid, 0), Color.WHITE);
        pickPicture(receipts, row(grid, 1), "receipt2.jpg", Color.LTGRAY);
        // Two pictures plus the add tile make 3.
        assertEquals(3, items(grid).size());
        type(receipts.findViewById(R.id.edt_receiptNo), "HD2024040901");
        tap(receipts.findViewById(R.id.btn_send));
        // The labels are numbered by position, counting from 1.
        await(() -> "回单1上传成功".equals(items(grid).get(0).getStr_tv_text())
                && "回单2上传成功".equals(items(grid).get(1).getStr_tv_text()));

        // Opened anew, the screen shows what the server holds: two receipts, the add tile and the
        // receipt number.
        OrderTranElectronBackAct again = open(new Intent(RuntimeEnvironment.getApplication(),
                OrderTranElectronBackAct.class).putExtra("orderid", "6003"));
        GridView shown = (GridView) again.findViewById(R.id.gdv_pic);
        await(() -> items(shown).size() == 3);
        assertEquals("HD2024040901", text(again, R.id.edt_receiptNo));
        assertTrue(items(shown).get(0).getStr_tv_text().endsWith("(待审核)"));
        assertTrue(download(items(shown).get(1).getStr_value()).length > 0);
        // Once receipts are sent, the order is at status 25.
        assertEquals(25, order("6003").get("status").getAsInt());
        tap(again.findViewById(R.id.btn_send));
        // Nothing new to send only toasts.
        assertEquals("没有要上传的回单", ShadowToast.getTextOfLatestToast());

        // the shipper checks the receipts on the platform: the order is finished
        for (JsonElement r : StubServer.store().list("receipts")) {
            if ("6003".equals(r.getAsJsonObject().get("orderId").getAsString())) {
                r.getAsJsonObject().addProperty("status", 1);
            }
        }
        order("6003").addProperty("status", 30);
        OrderTranListActivity list = open(fromHome(MeFragment.class, R.id.rl_me_order));
        tap(((android.view.ViewGroup) list.findViewById(R.id.tabLayout)).getChildAt(1));
        PullToRefreshListView finished = orderList(list.getSupportFragmentManager(), FinishOrderFragment.class);
        await(() -> ids(finished).contains("6003"));
        tapOrder(finished.getRefreshableView(), "6003");
        OrderTranActivity done = openNext(list);
        await(() -> done.findViewById(R.id.btn_receipt_look).getVisibility() == View.VISIBLE);
        tap(done.findViewById(R.id.btn_receipt_look));
        OrderTranConfirmElectronBackActivity look = openNext(done);
        GridView checked = (GridView) look.findViewById(R.id.gdv_pic);
        // The view-only screen shows just the two receipts, with no add tile.
        await(() -> items(checked).size() == 2);
        assertEquals("回单照片2(已审核)", items(checked).get(1).getStr_tv_text());
        assertTrue(download(items(checked).get(0).getStr_value()).length > 0);
    }

    /** Refused receipts: one is deleted, another replaced by a new photo and sent again; the checked one stays. */
    @Test
    public void refusedReceiptsAreDeletedOrReplaced() {
        OrderTranElectronBackAct receipts = receiptUpload("6004");
        GridView grid = (GridView) receipts.findViewById(R.id.gdv_pic);
        // Order 6004 opens with three stored receipts plus the add tile, and the shipper's remark.
        await(() -> items(grid).size() == 4 && text(receipts, R.id.remark).length() > 0);
        assertEquals("回单照片1(不通过)", items(grid).get(0).getStr_tv_text());
        assertEquals("回单照片2(已审核)", items(grid).get(1).getStr_tv_text());
        // A checked receipt has no delete button.
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.btn_delect).getVisibility());
        assertEquals("回单照片模糊，签收章看不清，请重新拍摄上传", text(receipts, R.id.remark));

        tap(row(grid, 0).findViewById(R.id.btn_delect));
        await(() -> items(grid).size() == 3);
        // Deleting removes receipt id 1 from the server, not just the row.
        assertNull(StubServer.store().find("receipts", "id", 1));

        // After the delete, row 1 holds the receipt stored as id 3. Tapping it opens the picker to
        // replace it.
        tap(row(grid, 1));
        pickPicture(receipts, "receipt3.jpg", Color.YELLOW);
        tap(receipts.findViewById(R.id.btn_send));
        await(() -> "回单2上传成功".equals(items(grid).get(1).getStr_tv_text()));

        OrderTranElectronBackAct again = open(new Intent(RuntimeEnvironment.getApplication(),
                OrderTranElectronBackAct.class).putExtra("orderid", "6004"));
        GridView shown = (GridView) again.findViewById(R.id.gdv_pic);
        await(() -> items(shown).size() == 3);
        assertEquals("回单照片2(待审核)", items(shown).get(1).getStr_tv_text());
        // Once resent, the remark block is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.remark_ll).getVisibility());
        JsonObject replaced = StubServer.store().find("receipts", "id", 3);
        assertEquals("2", replaced.get("f_status").getAsString());
        assertEquals(25, order("6004").get("status").getAsInt());
    }

    private static List<PictureButtonItem> items(GridView grid) {
        // The adapter is null until the grid's data arrives. An empty list lets the awaits read
        // size 0 instead of failing.
        return grid.getAdapter() == null ? new ArrayList<>()
                : items(grid, PictureButtonItem.class);
    }
}
