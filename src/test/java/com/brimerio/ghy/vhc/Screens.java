package com.brimerio.ghy.vhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.carnet.data.AccreditLine;
import com.brimerio.ghy.vhc.carnet.data.CarnetInfo;
import com.brimerio.ghy.vhc.common.http.AsyncHttpUtils;
import com.brimerio.ghy.vhc.common.http.request.CommentCfgRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.db.service.BaseDataInfoService;
import com.brimerio.ghy.vhc.engine.BaseInfoManager;
import com.brimerio.ghy.vhc.engine.MyBankManager;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.engine.VhcStatusManager;
import com.brimerio.ghy.vhc.entity.CarDriver;
import com.brimerio.ghy.vhc.entity.DriverRegion;
import com.brimerio.ghy.vhc.entity.LateOrder;
import com.brimerio.ghy.vhc.entity.ProvinceAndCity;
import com.brimerio.ghy.vhc.entity.PushOrder;
import com.brimerio.ghy.vhc.entity.SearchAgentResponse;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.module.carordriver.fragment.MFragmentFactory;
import com.brimerio.ghy.vhc.module.order.OrderTranActivity;
import com.brimerio.ghy.vhc.module.order.OrderTranListActivity;
import com.brimerio.ghy.vhc.module.order.fragment.RunOrderFragment;
import com.brimerio.ghy.vhc.module.photo.PhotoSelectActivity;
import com.brimerio.ghy.vhc.pay.BankListActivity;
import com.brimerio.ghy.vhc.pay.BankModLogin;
import com.brimerio.ghy.vhc.pay.EditBankInfoActivity;
import com.brimerio.ghy.vhc.services.BaseDataService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;
import stubserver.StubServer;

/**
 * What the tests share beside the stand-in server (TestServer): each test begins as a new process of the app would,
 * and the user's steps on the screens: taps, dialogs, toasts, list rows, pulls, pictures, the next screen. Tests
 * extend it; Robolectric gives each test a new application, while the app's own static state lives as long as the
 * JVM's sandbox, so newProcess() clears what an earlier test left there.
 */
public abstract class Screens {
    /** The seeded account's phone (stubs/stubserver/seed.json). */
    public static final String MOBILE = "13812345678";
    /** How long a user takes between two taps: what the screens run meanwhile (posted work, timers) runs first. */
    private static final long USER_PAUSE_MS = 600;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * The app's static state from an earlier test of this JVM: singletons holding that test's application and the
     * account it signed in, the base data cached from its database, the vehicle status prompts, the car papers'
     * fragments, the open activities; FileProvider's roots (that test's storage directories). The stand-in server
     * answers from its seed again, whatever earlier tests wrote.
     */
    @Before
    public void newProcess() {
        TestServer.start();
        // A new Store replaces the one earlier tests wrote into.
        ReflectionHelpers.setStaticField(StubServer.class, "store", ReflectionHelpers.callConstructor(Store.class));
        ReflectionHelpers.setStaticField(MyUserManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(MyBankManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(BaseDataInfoService.class, "instance", null);
        // These are replaced by empty collections, as a new process starts with, so loadBaseData's
        // isEmpty checks see the data as missing again.
        ReflectionHelpers.setStaticField(BaseInfoManager.class, "carTypeMap", new LinkedHashMap<>());
        ReflectionHelpers.setStaticField(BaseInfoManager.class, "regionInfoList", new ArrayList<>());
        ReflectionHelpers.setStaticField(BaseInfoManager.class, "bankList", new ArrayList<>());
        ReflectionHelpers.setStaticField(BaseInfoManager.class, "commentCfgs", new CommentCfgRequest.CommentCfgs());
        VhcStatusManager.setVs(null);
        // These are cleared in place; the fields themselves keep their instances.
        ReflectionHelpers.<Map<?, ?>>getStaticField(MFragmentFactory.class, "mFragments").clear();
        ReflectionHelpers.setStaticField(IActivityManager.class, "actsContainer", null);
        // FileProvider caches its path roots per authority; clearing the cache rebuilds them from
        // this test's directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // With 0, the first tap of this test passes ClickUtils' 500 ms rule.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
    }

    /** The answers to this test's requests are handled in this test, not on the next test's main looper. */
    @After
    public void requestsAnswered() {
        settle();
    }

    // ---- the app's start: base data, permissions, services

    /**
     * Runs BaseDataService as Android would on BaseInfoManager's startService, until the base data is stored.
     * BaseInfoManager starts it again while data is missing (now and then one of its requests ends cancelled, which
     * it doesn't retry): Android runs it again every 3 s meanwhile.
     */
    public static void loadBaseData() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda move the next start time forward.
        long[] next = {0};
        TestServer.await(() -> {
            // The service starts on the first poll and after that at most once every 3 s of
            // wall-clock time, until all three lists hold data.
            if (System.currentTimeMillis() >= next[0]) {
                next[0] = System.currentTimeMillis() + 3000;
                Robolectric.buildService(BaseDataService.class).create().startCommand(0, 1);
            }
            // The car types are checked for null as well as empty; regions and banks only for
            // empty.
            return BaseInfoManager.getCarType(context) != null && !BaseInfoManager.getCarType(context).isEmpty()
                && !BaseInfoManager.getDriverRegion(context).isEmpty() && !BaseInfoManager.getBankList(context).isEmpty();
        });
    }

    /** The camera, picture and voice permissions the screens ask for, as the user grants them. */
    public static void allowCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /** The location and phone permissions the screens ask for, as the user grants them. */
    public static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** Plays Android: runs the service once the app has asked to start it (skipping the others it started). */
    public static <T extends Service> T runStartedService(Class<T> cls) {
        Intent[] found = new Intent[1];
        TestServer.await(() -> {
            // This drains every started service, so those of other classes are dropped. If the
            // class was started more than once, the last intent is kept.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // startCommand(0, 1) means no flags and start id 1.
        return Robolectric.buildService(cls, found[0]).create().startCommand(0, 1).get();
    }

    // ---- screens

    /** Home on the tab whose fragment is tab, once Home's pending marks (asked 0.5 s after it starts) went out. */
    public static ActivityController<HomeActivity> home(Class<?> tab) {
        // setup() takes Home through create, start, resume and visible before the tab is chosen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((FragmentTabHost) home.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab.getSimpleName());
        // Idling the main looper for 600 ms lets the request Home posts 0.5 s after it starts run.
        ShadowLooper.idleMainLooper(USER_PAUSE_MS, TimeUnit.MILLISECONDS);
        return home;
    }

    /**
     * The network is up: the lists that load on the connectivity broadcast (which Android delivers when they register
     * for it) are told so. The Home tab first waits 2 s for its location fix.
     */
    public static void online() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Three seconds covers the Home tab's 2 s wait for a location fix.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Opens Home's tab whose fragment is tab, taps the view and returns the screen that starts. */
    public static Intent fromHome(Class<?> tab, int viewId) {
        HomeActivity home = home(tab).get();
        tap(home.findViewById(viewId));
        return next(home);
    }

    /** Waits until a screen was started (by the activity or any other) and returns the one started last. */
    public static Intent next(Activity from) {
        // peek leaves the intent listed, so the two reads below still find it.
        TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        shadowOf(from).getNextStartedActivityForResult(); // Robolectric lists each start twice: both go
        return shadowOf(from).getNextStartedActivity();
    }

    /** Builds the screen the intent names, as the system starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The cast is unchecked; a caller asking for the wrong type fails only where the
            // result is used.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T openNext(Activity from) {
        return open(next(from));
    }

    /** Waits until a screen of the type was started (skipping others started meanwhile) and builds it. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        TestServer.await(() -> {
            // This drains every started screen. If several of the type were started, the last one
            // is built.
            while (shadowOf(from).peekNextStartedActivity() != null) {
                Intent i = next(from);
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return open(found[0]);
    }

    /** A fragment no screen hosts, in an activity of its own. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, and the idle below runs what its views posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The fragment of this class the manager holds. */
    public static <T extends Fragment> T fragment(FragmentManager fragments, Class<T> type) {
        for (Fragment f : fragments.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // ---- taps and gestures

    /**
     * A user's tap, a moment after the last step, on a view the screen shows (a finger can't reach one that isn't);
     * ClickUtils' 500 ms rule (on the wall clock) counts from the last.
     */
    public static void tap(View view) {
        assertNotNull("nothing to tap", view);
        pause();
        // The tap goes through click, so a view the screen doesn't show fails the test instead of
        // being clicked.
        click(view, view::performClick);
    }

    /** Taps the shown view with this text under root. */
    public static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no \"" + text + "\" on screen", view);
        tap(view);
    }

    /**
     * The user types text into the field the screen shows (a field that isn't shown can't be typed into); a plate
     * field with its own keypad (ClearEditText2, ClearEditText3) takes it through its setText.
     */
    public static void type(View field, CharSequence text) {
        assertNotNull("no field", field);
        assertShown(field);
        if (field instanceof TextView) {
            ((TextView) field).setText(text);
        } else {
            // A field that isn't a TextView must have a setText(String); the reflective call fails
            // otherwise.
            ReflectionHelpers.callInstanceMethod(field, "setText", ReflectionHelpers.ClassParameter.from(String.class, text.toString()));
        }
    }

    /**
     * Taps the list's row where the screen shows it: a clickable row (a click listener the adapter sets, a check box)
     * takes the tap itself, any other goes to the list's item click.
     */
    public static void tapRow(AdapterView<?> list, int position) {
        pause();
        View row = row(list, position);
        assertNotNull("row " + position + " is not shown", row);
        // A clickable row takes the tap itself, as a real touch would. Any other row goes to
        // performItemClick with the adapter's item id.
        click(row, row.isClickable() ? row::performClick
                : () -> list.performItemClick(row, position, list.getAdapter().getItemId(position)));
    }

    /** Taps the shown row of the list that shows text. */
    public static void pick(AdapterView<?> list, String text) {
        int position = position(list, text);
        if (position < 0) {
            throw new AssertionError("no row \"" + text + "\"");
        }
        // tapRow scrolls the list again, since reading it for the position may have moved it back.
        tapRow(list, position);
    }

    /**
     * The user's pause before a step, once the screen has settled: what it posted meanwhile has run and its requests
     * have been answered. The last tap is then long past for ClickUtils, whose timer the whole JVM shares (an earlier
     * test's last tap may be a moment ago on the wall clock); the app's rule itself stays.
     */
    private static void pause() {
        ShadowLooper.idleMainLooper(USER_PAUSE_MS, TimeUnit.MILLISECONDS);
        settle();
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
    }

    /** Fails on a view the screen doesn't show, naming what hides it. */
    private static void assertShown(View view) {
        View hidden = view;
        // This climbs to the first ancestor that isn't VISIBLE, for the failure message only; the
        // check itself is isShown().
        while (hidden.getVisibility() == View.VISIBLE && hidden.getParent() instanceof View) {
            hidden = (View) hidden.getParent();
        }
        assertTrue("not shown on the screen: " + view + (hidden == view ? "" : ", hidden by " + hidden), view.isShown());
    }

    /** The finger on the view: refused where the screen doesn't show it. */
    private static void click(View view, Runnable click) {
        assertShown(view);
        click.run();
        // Idling after the click runs what the click posted before the next step reads the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until none of the app's requests is in flight (twice in a row) and their answers have run. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncHttpUtils.getClient().getThreadPool();
        int[] quiet = {0};
        // The counter rises on each poll with no active or queued request and drops to 0 on a busy
        // one. Two quiet polls in a row are needed, so a request queued just after one idle look
        // is still waited for.
        TestServer.await(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0) > 1);
        // Idling runs the answers' callbacks, which are posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A finger pulling the list up past its end (or down past its start), scrolling it there first. It drags until
     * the list has asked the app for rows once: by the pull, or by reaching the end, where some lists load more by
     * themselves (their answer may come before the finger's next drag, so the list's state can't tell).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(PullToRefreshListView list, boolean up) {
        assertShown(list.getRefreshableView());
        // The app's own listeners are read from the list's fields and wrapped, so any call through
        // them marks asked.
        PullToRefreshBase.OnRefreshListener2 refresh = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        PullToRefreshListView.PMoreListener more = ReflectionHelpers.getField(list, "mPMoreListener");
        boolean[] asked = {false};
        // A list without a refresh listener stays without one.
        list.setOnRefreshListener(refresh == null ? null : new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase view) {
                asked[0] = true;
                refresh.onPullDownToRefresh(view);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase view) {
                asked[0] = true;
                refresh.onPullUpToRefresh(view);
            }
        });
        if (more != null) {
            list.setOnPMoreListener(() -> {
                asked[0] = true;
                more.onMoreListener();
            });
        }
        try {
            // There are at most four drags of 600 px; a list that never asks is left after the
            // fourth.
            for (int i = 0; i < 4 && !asked[0]; i++) {
                drag(list, up ? -600 : 600);
            }
        } finally {
            // finally puts the app's own listeners back even when a drag throws.
            list.setOnRefreshListener(refresh);
            list.setOnPMoreListener(more);
        }
    }

    /** A finger dragging the view by dy (negative: upwards) and letting go. */
    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // The finger goes down at the centre and makes ten moves of a tenth of dy each, 10 ms
        // apart, then lifts at 120 ms. For dy = -600, that is 60 px upward per step.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        // One second lets the release's scrolling and posted work finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A finger swiping the pager one page on (right to left), and the page settling. */
    public static void swipeLeft(ViewPager pager) {
        assertShown(pager);
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The finger moves from 90% of the width to 10% in ten steps of 8%; for a width of 1080, x
        // runs from 972 to 108 px.
        float x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x = pager.getWidth() * (0.9f - 0.08f * i);
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the frames drawn as the page comes to rest (nothing draws here): the last scroll, then the pager takes the
        // new page as its own
        pager.computeScroll();
        pager.computeScroll();
        ShadowLooper.idleMainLooper(USER_PAUSE_MS, TimeUnit.MILLISECONDS);
    }

    // ---- dialogs and toasts

    /** The view with this text on the showing dialog shown last that has one. */
    public static View onDialog(String text) {
        View view = shownOnDialog(d -> withText(d.getWindow().getDecorView(), text));
        assertNotNull("no dialog shows \"" + text + "\"", view);
        return view;
    }

    /** The view of this id on the showing dialog shown last that has one. */
    public static View onDialog(int id) {
        View view = shownOnDialog(d -> d.findViewById(id));
        assertNotNull("no dialog shows this view", view);
        return view;
    }

    private static View shownOnDialog(java.util.function.Function<Dialog, View> find) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // This looks newest first and skips dialogs dismissed since they were shown.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? find.apply(dialogs.get(i)) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Waits for a showing dialog whose texts hold text. */
    public static void awaitDialog(String text) {
        TestServer.await(() -> shownOnDialog(d -> texts(d.getWindow().getDecorView()).contains(text)
                ? d.getWindow().getDecorView() : null) != null);
    }

    /** Taps the button with this text on the dialog showing it. */
    public static void tapDialog(String text) {
        tap(onDialog(text));
    }

    /** The texts of the dialog shown last, each followed by " | "; "" when it no longer shows. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // texts ends each entry with " | ", so a test can match whole texts.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Waits until the toast shown last says text. */
    public static void awaitToast(String text) {
        // equals is called on text, so a null latest toast never matches.
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- what the screens show

    /** The text of the view as the screen shows it: none where the view isn't shown. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // The id must name a TextView under root; the cast fails on any other view.
        TextView view = (TextView) root.findViewById(id);
        return view.isShown() ? view.getText().toString() : "";
    }

    /** The texts of the shown views under root, each followed by " | ". */
    public static String texts(View root) {
        // A view that isn't VISIBLE hides its whole subtree from the result.
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (root instanceof TextView) {
            return ((TextView) root).getText() + " | ";
        }
        StringBuilder all = new StringBuilder();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The first shown view under root whose text is text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares with any CharSequence, so styled text matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The first view of the type under root, or null. */
    public static <T> T find(View root, Class<T> type) {
        // Unlike withText, root itself counts and visibility isn't checked.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- lists: what the screen shows of them

    /**
     * The row at the position as the screen shows it, the list scrolled there as a finger would; null where the list
     * or the row isn't shown.
     */
    public static View row(AdapterView<?> list, int position) {
        ShadowLooper.idleMainLooper();
        // Out-of-range positions, including -1 from a failed lookup, give null instead of
        // throwing.
        if (!list.isShown() || list.getAdapter() == null || position < 0 || position >= list.getAdapter().getCount()) {
            return null;
        }
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            // setSelection scrolls so the row becomes one of the list's children; the idle lets it
            // lay out.
            list.setSelection(position);
            ShadowLooper.idleMainLooper();
        }
        // Child indexes count from the first visible position: with the first at 3, position 5 is
        // child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null && row.isShown() ? row : null;
    }

    /** A row the screen shows: its position, its adapter item and its texts. */
    private record Shown(int position, Object item, String texts) {
    }

    /** The rows the screen shows, the list scrolled through and back, as a user reads it. */
    private static List<Shown> shown(AdapterView<?> list) {
        List<Shown> found = new ArrayList<>();
        int first = list.getFirstVisiblePosition();
        // getAdapter includes header and footer rows when the list has them, so positions are the
        // list's own.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (row != null) {
                found.add(new Shown(i, list.getAdapter().getItem(i), texts(row)));
            }
        }
        // The first visible row is restored, so reading the list leaves it where the user had it.
        if (list.getFirstVisiblePosition() != first) {
            list.setSelection(first);
            ShadowLooper.idleMainLooper();
        }
        return found;
    }

    /** The items of the given type whose rows are shown (list headers and footers left out). */
    public static <T> List<T> items(AdapterView<?> list, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Shown row : shown(list)) {
            if (type.isInstance(row.item())) {
                found.add(type.cast(row.item()));
            }
        }
        return found;
    }

    /** The position of the list's first shown row whose item passes the test. */
    public static int position(AdapterView<?> list, Predicate<Object> item) {
        for (Shown row : shown(list)) {
            if (item.test(row.item())) {
                return row.position();
            }
        }
        throw new AssertionError("no such row");
    }

    /** The position of the list's first shown row whose texts hold text, or -1. */
    private static int position(AdapterView<?> list, String text) {
        for (Shown row : shown(list)) {
            if (row.texts().contains(text)) {
                return row.position();
            }
        }
        return -1;
    }

    /** The shown row whose texts hold text, or null. */
    public static View row(AdapterView<?> list, String text) {
        return row(list, position(list, text));
    }

    /** The number of shown rows whose texts hold text. */
    public static int rows(AdapterView<?> list, String text) {
        int n = 0;
        for (Shown row : shown(list)) {
            n += row.texts().contains(text) ? 1 : 0;
        }
        return n;
    }

    /**
     * The list's items by name (drivers, agents, routes, regions and cities), in the list's positions; null where the
     * row isn't shown.
     */
    public static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (Shown row : shown(list)) {
            Object o = row.item();
            // Nulls pad the list so each name's index equals its row position.
            while (names.size() < row.position()) {
                names.add(null);
            }
            // Any other item falls back to String.valueOf, which gives "null" for a null item.
            names.add(o instanceof CarDriver ? ((CarDriver) o).getDriverName()
                    : o instanceof CarnetInfo ? ((CarnetInfo) o).getName()
                    : o instanceof SearchAgentResponse ? ((SearchAgentResponse) o).getName()
                    : o instanceof AccreditLine ? ((AccreditLine) o).getStartName() + "-" + ((AccreditLine) o).getEndName()
                    : o instanceof ProvinceAndCity ? ((ProvinceAndCity) o).getName()
                    : o instanceof DriverRegion ? ((DriverRegion) o).getName()
                    : o instanceof DriverRegion.DriverCity ? ((DriverRegion.DriverCity) o).getName() : String.valueOf(o));
        }
        return names;
    }

    /** The shown row of the item with this name. */
    public static View named(ListView list, String name) {
        // indexOf gives -1 for a name not shown, and row then returns null.
        return row(list, names(list).indexOf(name));
    }

    // ---- orders

    /** The id of an order item of a list (offered or running), or null. */
    private static String orderId(Object item) {
        return item instanceof PushOrder ? ((PushOrder) item).getId()
                : item instanceof LateOrder ? ((LateOrder) item).getId() : null;
    }

    /** The ids of the orders the list shows. */
    public static List<String> ids(AdapterView<?> list) {
        List<String> ids = new ArrayList<>();
        for (Shown row : shown(list)) {
            String id = orderId(row.item());
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    public static List<String> ids(PullToRefreshListView list) {
        return ids(list.getRefreshableView());
    }

    /** The row the list shows for the order. */
    public static View orderRow(AdapterView<?> list, String id) {
        return row(list, position(list, o -> id.equals(orderId(o))));
    }

    public static void tapOrder(AdapterView<?> list, String id) {
        tapRow(list, position(list, o -> id.equals(orderId(o))));
    }

    /** The order list of a 我的运单 page (running, finished, failed). */
    public static PullToRefreshListView orderList(FragmentManager fragments, Class<? extends Fragment> page) {
        return (PullToRefreshListView) fragment(fragments, page).getView().findViewById(R.id.lv_tran);
    }

    /** Pulls the order list up for its next pages until it shows the order (five pages at most). */
    public static void pullUntilListed(PullToRefreshListView list, String id) {
        // This waits for the first page before any pull.
        TestServer.await(() -> !ids(list).isEmpty());
        // There are at most five pulls, each settled before the ids are read again.
        for (int i = 0; i < 5 && !ids(list).contains(id); i++) {
            pull(list, true);
            settle();
        }
    }

    /** The running order's screen, opened from its row in 我的运单 (Me tab). */
    public static <T extends Activity> T runningOrder(String id) {
        OrderTranListActivity orders = open(fromHome(MeFragment.class, R.id.rl_me_order));
        PullToRefreshListView running = orderList(orders.getSupportFragmentManager(), RunOrderFragment.class);
        pullUntilListed(running, id);
        tapOrder(running.getRefreshableView(), id);
        return openNext(orders);
    }

    /** The running order's detail, opened from its row in 我的运单, once it has come. */
    public static OrderTranActivity orderDetail(String id) {
        OrderTranActivity detail = runningOrder(id);
        // A filled order number means the detail request was answered.
        TestServer.await(() -> text(detail, R.id.tv_runorder_no).length() > 0);
        return detail;
    }

    /** An order of the stand-in's store. */
    public static JsonObject order(String id) {
        return StubServer.store().find("orders", "id", id);
    }

    // ---- bank cards

    /** Me tab, 我的银行卡: the list screen with the account's cards loaded. */
    public static ActivityController<BankListActivity> bankCards() {
        ActivityController<BankListActivity> list = Robolectric.buildActivity(BankListActivity.class,
                fromHome(MeFragment.class, R.id.rl_me_bank_card)).setup();
        // The adapter is set once the account's cards have come.
        TestServer.await(() -> ((ListView) list.get().findViewById(R.id.lv_bank_records)).getAdapter() != null);
        return list;
    }

    /** From the card list: the card's row (or 添加 for none) asks for the password, then the card form opens. */
    public static EditBankInfoActivity bankCardForm(BankListActivity list, String row) {
        if (row == null) {
            tap(list.findViewById(R.id.lv_bank_records_add_new));
        } else {
            pick((ListView) list.findViewById(R.id.lv_bank_records), row);
        }
        BankModLogin login = openNext(list, BankModLogin.class);
        type(login.findViewById(R.id.pwedt_password), TestServer.PASSWORD);
        tap(login.findViewById(R.id.btn_login));
        // This waits for the login screen to close; the form is then looked for among the screens
        // it started.
        TestServer.await(login::isFinishing);
        EditBankInfoActivity form = openNext(login, EditBankInfoActivity.class);
        // An enabled next button means the form's data has loaded.
        TestServer.await(() -> form.findViewById(R.id.btn_next).isEnabled());
        return form;
    }

    // ---- SMS codes

    /** Types the code the stand-in server texted to the seeded account's phone and taps the next button. */
    public static void enterSmsCode(Activity screen, int field, int next) {
        String code = StubServer.store().lastSms(MOBILE);
        assertNotNull("no code was sent", code);
        type(screen.findViewById(field), code);
        tap(screen.findViewById(next));
    }

    /** A code of the same length that is not this one. */
    public static String wrongCode(String code) {
        // "4821" gives "0000", and "0000" gives "1111"; either way the length stays the same.
        String zeros = code.replaceAll(".", "0");
        return code.equals(zeros) ? code.replaceAll(".", "1") : zeros;
    }

    // ---- pictures and papers

    /** A real JPEG file, as the camera or the gallery would leave it. */
    public static File picture(File file, int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A color of 0 falls back to blue.
        bitmap.eraseColor(color == 0 ? Color.BLUE : color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The camera the screen started takes a picture into the file it asked for and returns. */
    public static File takePicture(Activity activity, int color) {
        Intent capture = next(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written where the camera was told to write: the output URI's last
        // segment, under the app's pictures directory.
        File file = picture(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                target.getLastPathSegment()), color);
        // The data is null because with EXTRA_OUTPUT the picture is in the file, not in the
        // result.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        return file;
    }

    /** The album screen the app started (PhotoSelectActivity) hands back a picture of the phone's gallery. */
    public static File pickPicture(Activity activity, String name, int color) {
        Intent album = next(activity);
        File file = picture(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), name), color);
        // The path goes back under "pickphoto_local_tag", with PhotoSelectActivity.RESULT_SELECT
        // as the result code.
        shadowOf(activity).receiveResult(album, PhotoSelectActivity.RESULT_SELECT,
                new Intent().putExtra("pickphoto_local_tag", file.getAbsolutePath()));
        ShadowLooper.idleMainLooper();
        return file;
    }

    /** The button's picture taken with the camera: the button, 拍照 on the dialog it shows, the camera's picture. */
    public static File takePicture(Activity screen, View button, int color) {
        tap(button);
        tap(onDialog(R.id.item_popupwindows_camera));
        return takePicture(screen, color);
    }

    /** The button's picture picked from the album: the button, 相册 on the dialog it shows, the album's picture. */
    public static File pickPicture(Activity screen, View button, String name, int color) {
        tap(button);
        tap(onDialog(R.id.item_popupwindows_photo));
        return pickPicture(screen, name, color);
    }

    /** The bytes the stand-in serves at the URL. */
    public static byte[] download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError("nothing at " + url, e);
        }
    }

    /** The stand-in's paper of the vehicle or driver (owner "vhcId" / "driverId"). */
    public static JsonObject paper(String owner, String id, String code) {
        for (JsonElement e : StubServer.store().list("licences")) {
            JsonObject p = e.getAsJsonObject();
            // A paper must match both the owner field and the code; one without the owner field is
            // skipped.
            if (p.has(owner) && p.get(owner).getAsString().equals(id) && p.get("code").getAsString().equals(code)) {
                return p;
            }
        }
        throw new AssertionError("no " + code + " of " + id);
    }
}
