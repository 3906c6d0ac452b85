package com.brimerio.ghy.vhc.common.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.pay.PayMoneyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list's own load-more footer, on the income records screen's list. */
@RunWith(RobolectricTestRunner.class)
public class InternalListViewTest extends Screens {

    /** Hidden at first; once shown, a tap on it asks for more. */
    @Test
    public void shownFooterAsksForMore() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        PayMoneyListActivity screen = Robolectric.buildActivity(PayMoneyListActivity.class).setup().get();
        InternalListView list = (InternalListView) ((PullToRefreshListView) screen.findViewById(R.id.lv_tran)).getRefreshableView();
        TestServer.await(() -> rows(list, "元") == 10);
        assertEquals(0, rows(list, "查看更多......"));
        int[] asked = {0};
        list.setOnMoreListener(() -> asked[0]++);
        list.showMoreView();
        assertEquals(1, rows(list, "查看更多......"));
        tap(row(list, list.getCount() - 1));
        assertEquals(1, asked[0]);
    }
}
