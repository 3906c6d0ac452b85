package com.brimerio.ghy.vhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start as the host runs it: from the launcher StartAppActivity to the guide or home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends Screens {

    /** A first launch asks for the permissions, checks the version, then shows the guide; its last page leads home. */
    @Test
    public void firstLaunchShowsTheGuideThenHome() {
        // launch() grants the permissions and follows started activities until none is left, so
        // this is the screen the app settled on.
        Activity guide = StartHost.launch();
        assertEquals(YinDaoActivity.class, guide.getClass());
        // the version check answered: no failure toast followed the permission request's
        assertEquals("没有申请必要的权限，请到设置中心开放权限", ShadowToast.getTextOfLatestToast());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.myviewpager);
        Activity home = StartHost.pageThrough(guide, pager);
        // Index 2 is the third page, where the swipes stop moving.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(HomeActivity.class, home.getClass());
        // The guide finishes itself on the way home; follow's close() has already destroyed it.
        assertTrue(guide.isDestroyed());
    }

    /** Once the guide was seen (the version kept by KVActivitys), the start goes straight home. */
    @Test
    public void laterLaunchGoesStraightHome() {
        // Set before launching, so the start reads the guide as already seen.
        new KVActivitys(RuntimeEnvironment.getApplication()).isFirstOpenAPP(true);
        assertEquals(HomeActivity.class, StartHost.launch().getClass());
    }
}
