package com.brimerio.ghy.vhc.module.order;

import static com.brimerio.ghy.vhc.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.LateOrder;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.module.order.fragment.FinishOrderFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends Screens {

    /**
     * 评价发货人 on a finished order: the shipper's comment on the vehicle shows; the three points must all be rated;
     * the stars go as the configured score ids and the comment is then locked; a reply needs text and is kept with
     * the shipper's comment.
     */
    @Test
    public void shipperIsRatedAndTheCommentAnswered() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        OrderTranListActivity list = open(fromHome(MeFragment.class, R.id.rl_me_order));
        tap(((ViewGroup) list.findViewById(R.id.tabLayout)).getChildAt(1));
        PullToRefreshListView finished = orderList(list.getSupportFragmentManager(), FinishOrderFragment.class);
        // The finished tab loads from the server, so the row has to be listed before its LateOrder
        // can be taken from the adapter.
        await(() -> ids(finished).contains("6005"));
        LateOrder order = null;
        for (LateOrder o : items(finished.getRefreshableView(), LateOrder.class)) {
            // Keeps the last row whose id is "6005". With no such row, order stays null and the
            // screen gets a null extra.
            order = "6005".equals(o.getId()) ? o : order;
        }
        OrderTranCommentActivity comment = open(new Intent(RuntimeEnvironment.getApplication(),
                OrderTranCommentActivity.class).putExtra(LateOrder.class.getSimpleName(), order)
                .putExtra("shipper_id", 802).putExtra("tihuo_time", "2024-03-25 09:00"));
        ViewGroup shipperSays = (ViewGroup) comment.findViewById(R.id.goods_comment_layout);
        // The rating starts only once the content is shown and the shipper's comment has filled
        // goods_comment_layout with three children.
        await(() -> comment.findViewById(R.id.scl_content).getVisibility() == View.VISIBLE
                && shipperSays.getChildCount() == 3);
        Button send = (Button) comment.findViewById(R.id.btn_comment);
        assertEquals("发表评论", send.getText().toString());

        // Only the first of the three star bars is rated (child 4, the fifth star). Sending is
        // still refused, so every bar needs a score.
        tap(((ViewGroup) comment.findViewById(R.id.mrb_v2s)).getChildAt(4));
        tap(send);
        assertEquals("发货人评分不能为空", ShadowToast.getTextOfLatestToast());
        tap(((ViewGroup) comment.findViewById(R.id.mrb_v2s_2)).getChildAt(3));
        tap(((ViewGroup) comment.findViewById(R.id.mrb_v2s_3)).getChildAt(4));
        type(comment.findViewById(R.id.ed_comment), "装货快，信息准确");
        tap(send);
        await(() -> "已评论".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        // The reply check at the end reads this same object again, without a new lookup.
        JsonObject rated = StubServer.store().find("comments", "order_id", "6005");
        // The fourth star (child 3) of mrb_v2s_2 is stored as score 4 on entry 1 of "v2s".
        assertEquals(4, rated.getAsJsonArray("v2s").get(1).getAsJsonObject().get("score").getAsInt());
        // The typed comment goes on entry 0 of "v2s" under "cxt".
        assertEquals("装货快，信息准确", rated.getAsJsonArray("v2s").get(0).getAsJsonObject().get("cxt").getAsString());

        tap(comment.findViewById(R.id.btn_reply));
        // A reply with empty ed_reply only toasts. The valid reply below is then stored on entry 0
        // of "s2v".
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        type(comment.findViewById(R.id.ed_reply), "谢谢认可，合作愉快");
        tap(comment.findViewById(R.id.btn_reply));
        awaitToast("回复成功");
        assertEquals("谢谢认可，合作愉快", rated.getAsJsonArray("s2v").get(0).getAsJsonObject().get("rep").getAsString());
    }
}
