package com.brimerio.ghy.vhc.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The income records screen a "运费已支付" message opens (ListMsgActivity gives it the status extra). */
@RunWith(RobolectricTestRunner.class)
public class PayMoneyListTest extends Screens {

    /** With the status extra it lists the 2 records still awaiting payment; without it, the 10 paid in full. */
    @Test
    public void pendingAndReceivedIncomeAreListedApart() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMoneyListActivity.class).putExtra("status", "1");
        PayMoneyListActivity pending = Robolectric.buildActivity(PayMoneyListActivity.class, intent).setup().get();
        assertEquals("待收款", text(pending, R.id.tv_title_bar_title));
        ListView list = ((PullToRefreshListView) pending.findViewById(R.id.lv_tran)).getRefreshableView();
        TestServer.await(() -> rows(list, "元") > 0);
        settle();
        assertEquals(2, rows(list, "元"));
        assertEquals(1, rows(list, "5600.00元"));

        PayMoneyListActivity received = Robolectric.buildActivity(PayMoneyListActivity.class).setup().get();
        assertEquals("已收款", text(received, R.id.tv_title_bar_title));
        PullToRefreshListView records = (PullToRefreshListView) received.findViewById(R.id.lv_tran);
        TestServer.await(() -> rows(records.getRefreshableView(), "元") == 10);
        assertEquals(0, rows(records.getRefreshableView(), "5600.00元"));
        pull(records, true);
        awaitToast("没有更多信息");
        assertEquals(10, rows(records.getRefreshableView(), "元"));
    }
}
