package com.brimerio.ghy.vhc.module.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.entity.MsgInfo;
import com.brimerio.ghy.vhc.pay.PayMoneyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MsgTest extends Screens {

    /**
     * Only MsgInfo items are counted, so header or footer rows of the pull list never add to the
     * count.
     */
    private static int rows(ListView list) {
        return items(list, MsgInfo.class).size();
    }

    /** From the Home tab's message entry: pages of the account's messages, one opened, marked read, leading to its screen. */
    @Test
    public void messagesArePagedReadAndOpenTheirScreen() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.layout_message));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ListMsgActivity.class.getName(), open.getComponent().getClassName());

        ListMsgActivity screen = Robolectric.buildActivity(ListMsgActivity.class, open).setup().get();
        PullToRefreshListView messages = (PullToRefreshListView) screen.findViewById(R.id.lv_list);
        ListView list = messages.getRefreshableView();
        // The first page holds 10 messages, newest first.
        TestServer.await(() -> rows(list) == 10);
        assertEquals(8012, items(list, MsgInfo.class).get(0).getMsgId());
        // Pulling loads the next page: 12 in all, so the second page has 2. A third pull finds
        // nothing more.
        pull(messages, true);
        TestServer.await(() -> rows(list) == 12);
        // The toast is reset so the awaited toast comes from the third pull, not an earlier one.
        ShadowToast.reset();
        pull(messages, true);
        awaitToast("没有更多了");

        int paid = position(list, 8006);
        View row = row(list, paid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread).getVisibility());
        tap(row.findViewById(R.id.tv_more));
        Intent target = next(screen);
        assertEquals(PayMoneyListActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("1", target.getStringExtra("status"));
        // Opening the message stores status 2 and hides the unread mark.
        assertEquals(2, StubServer.store().find("messages", "msgId", 8006).get("status").getAsInt());
        // The row is looked up again because the list redraws after the message is marked read.
        row = row(list, paid);
        assertEquals(View.GONE, row.findViewById(R.id.iv_unread).getVisibility());

        // a notice has no screen of its own
        tap(row(list, position(list, 8007)).findViewById(R.id.tv_more));
        awaitToast("此消息无详情");
        // next(screen) already took the intent started for 8006, so any intent found now would
        // come from the notice.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Rows are found by message id rather than index, so a change in the order of the list does
     * not break the lookups.
     */
    private static int position(ListView list, long msgId) {
        return position(list, item -> item instanceof MsgInfo && ((MsgInfo) item).getMsgId() == msgId);
    }
}
