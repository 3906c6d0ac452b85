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

    @Test
    public void incomeRecordsPagedByTheLastOrderId() throws ReflectiveOperationException {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        // Status "1" selects the list titled 待收款.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMoneyListActivity.class).putExtra("status", "1");
        PayMoneyListActivity screen = Robolectric.buildActivity(PayMoneyListActivity.class, intent).setup().get();
        assertEquals("待收款", text(screen, R.id.tv_title_bar_title));
        PullToRefreshListView records = (PullToRefreshListView) screen.findViewById(R.id.lv_tran);
        ListView list = records.getRefreshableView();
        // The first page holds ten records, counted by rows containing 元.
        TestServer.await(() -> rows(list, "元") == 10);
        assertEquals(1, rows(list, "5600.00元"));
        // Loads the next page after the last order id: two more records, 12 in all.
        pull(records, true);
        TestServer.await(() -> rows(list, "元") == 12);
        assertEquals(1, rows(list, "YD2024010304901"));
    }
}
