package com.brimerio.ghy.vhc.module.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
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
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MsgTest extends Screens {

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls to the end of the list as a finger would: the list asks for its next page. */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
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
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
        TestServer.await(() -> rows(list) == 10);
        assertEquals(8012, ((MsgInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getMsgId());
        scrollToEnd(list);
        TestServer.await(() -> rows(list) == 12);
        ShadowToast.reset();
        scrollToEnd(list);
        awaitToast("没有更多了");

        int paid = position(list, 8006);
        View row = list.getAdapter().getView(paid, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread).getVisibility());
        tap(row.findViewById(R.id.tv_more));
        Intent target = next(screen);
        assertEquals(PayMoneyListActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("1", target.getStringExtra("status"));
        assertEquals(2, StubServer.store().find("messages", "msgId", 8006).get("status").getAsInt());
        row = list.getAdapter().getView(paid, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.iv_unread).getVisibility());

        // a notice has no screen of its own
        tap(list.getAdapter().getView(position(list, 8007), null, list).findViewById(R.id.tv_more));
        awaitToast("此消息无详情");
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    private static int position(ListView list, long msgId) {
        return position(list, item -> item instanceof MsgInfo && ((MsgInfo) item).getMsgId() == msgId);
    }
}
