package com.brimerio.ghy.vhc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Screens;
import com.brimerio.ghy.vhc.TestServer;
import com.brimerio.ghy.vhc.WebActivity;
import com.brimerio.ghy.vhc.carnet.MyCarnetListActivity;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.module.carordriver.DriverResearchActivity;
import com.brimerio.ghy.vhc.module.carordriver.ModCarCardsActivity;
import com.brimerio.ghy.vhc.module.oil.MyOilCardListActivity;
import com.brimerio.ghy.vhc.module.order.OrderTranListActivity;
import com.brimerio.ghy.vhc.module.person.IncomeActivity;
import com.brimerio.ghy.vhc.module.person.LoginWithAccountActivity;
import com.brimerio.ghy.vhc.module.setting.SettingActivity;
import com.brimerio.ghy.vhc.pay.BankListActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The Me tab (MeFragment) of Home: the account, income, card counts, banners and marks from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends Screens {

    /**
     * Every test opens the tab signed in; the signed-out case signs out on its own further down.
     */
    @Before
    public void signIn() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /** What a MeTabLayout row shows at its right (its count). */
    private static String count(HomeActivity home, int row) {
        // A MeTabLayout row keeps its count in the fourth child, so reordering the row's children
        // breaks this read.
        return ((TextView) ((ViewGroup) home.findViewById(row)).getChildAt(3)).getText().toString();
    }

    /**
     * The third child of a row is its mark; it counts as shown only when VISIBLE, not INVISIBLE or
     * GONE.
     */
    private static boolean tipShown(HomeActivity home, int row) {
        return ((ViewGroup) home.findViewById(row)).getChildAt(2).getVisibility() == View.VISIBLE;
    }

    /** The account reloaded from the server, its income total, card counts, the waybill mark and the banners. */
    @Test
    public void meTabShowsTheAccountFromTheServer() {
        // The cached user is blanked before the tab opens, so the name awaited below can only come
        // from the server reload, not from the cache.
        MyUser stale = MyUserManager.getInstance(RuntimeEnvironment.getApplication()).getUser();
        stale.getUserInfo().setDriver_name("");
        stale.setcDriver();
        HomeActivity home = home(MeFragment.class).get();
        TextView name = (TextView) home.findViewById(R.id.tv_myname);
        TextView money = (TextView) home.findViewById(R.id.tv_money);
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // The name, income, counts, banners and mark can arrive at different times, so all are
        // awaited together. The counts only need to be non-empty here because their values are
        // checked against the store below.
        TestServer.await(() -> "陈建国".contentEquals(name.getText()) && "60000.0元".contentEquals(money.getText())
                && !count(home, R.id.rl_me_bank_card).isEmpty() && !count(home, R.id.rl_me_oil_card_rl).isEmpty()
                && banner.getAdapter().getCount() == 2 && tipShown(home, R.id.rl_me_order));
        assertEquals("陈建国:粤B12345", text(home, R.id.tv_car_no));
        // The expected counts are read from the store for user 1001, so these checks still hold if
        // the seeded rows change.
        assertEquals(String.valueOf(StubServer.store().where("ebanks", "userId", 1001).size()), count(home, R.id.rl_me_bank_card));
        assertEquals(String.valueOf(StubServer.store().where("oilCards", "user_id", 1001).size()), count(home, R.id.rl_me_oil_card_rl));

        // The first banner page opens a web page titled and addressed from the first seeded
        // banner, on the server's own address.
        tap(banner.getChildAt(0));
        Intent page = next(home);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("运费网银到账提醒", page.getStringExtra("title"));
        assertEquals(StubServer.start() + "/crm/cm/board/preview.action?pageId=1", page.getStringExtra("url"));
    }

    /** Each entry of the tab opens its screen; signed out, each asks for the login instead. */
    @Test
    public void entriesOpenTheirScreensOrTheLogin() {
        // A LinkedHashMap keeps the taps in insertion order, so the same entry is reached first on
        // every run.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.ll_income, IncomeActivity.class);
        entries.put(R.id.rl_me_order, OrderTranListActivity.class);
        entries.put(R.id.rl_me_driver, ModCarCardsActivity.class);
        entries.put(R.id.rl_me_men, DriverResearchActivity.class);
        entries.put(R.id.rl_me_bank_card, BankListActivity.class);
        entries.put(R.id.rl_me_oil_card_rl, MyOilCardListActivity.class);
        entries.put(R.id.rl_me_others, MyCarnetListActivity.class);
        entries.put(R.id.iv_go_set, SettingActivity.class);
        HomeActivity home = home(MeFragment.class).get();
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            tap(home.findViewById(entry.getKey()));
            assertEquals(entry.getValue().getName(), next(home).getComponent().getClassName());
        }

        // Home is built again after signing out, because the screen already open still shows the
        // signed-in account.
        MyUserManager.getInstance(RuntimeEnvironment.getApplication()).exits();
        home = home(MeFragment.class).get();
        assertEquals("请登录", text(home, R.id.tv_myname));
        // Signed out, the count shows "0" rather than staying empty.
        assertEquals("0", count(home, R.id.rl_me_bank_card));
        for (int entry : entries.keySet()) {
            tap(home.findViewById(entry));
            Intent login = next(home);
            assertEquals(LoginWithAccountActivity.class.getName(), login.getComponent().getClassName());
            // The login opened from the tab carries is_show_back true.
            assertTrue(login.getBooleanExtra("is_show_back", false));
        }
    }
}
