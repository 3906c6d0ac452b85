package com.brimerio.ghy.vhc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's host (README): Robolectric plays Android. It starts the stand-in server,
 * launches the manifest's launcher activity, answers the permission request as a user would,
 * runs each activity and service the app starts and prints each screen; then pages through the
 * guide, signs the seeded account in where the app asks for it, and prints each tab of the home
 * screen. The app's own code does the rest; TabHost runs as on a device (RealTabHost, in
 * robolectric.properties). Not a *Test: `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost extends Screens {
    /** Where screens are printed; null keeps the walk quiet (StartAppTest). */
    static PrintStream out;
    /**
     * Controllers in start order; the last one is the activity in front.
     */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * Identity-based, so each activity or dialog instance prints once, whatever its equals does.
     */
    private static final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Controllers already paused and stopped, so neither start() nor close() stops one twice.
     */
    private static final Set<Object> stopped = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * How many toasts had been shown at the last print.
     */
    private static int toasts;
    /**
     * Start ids given to services, increasing across every service.
     */
    private static int serviceStarts;

    @Test
    public void start() {
        out = System.out;
        Activity screen = launch();
        ViewPager guide = find(screen.getWindow().getDecorView(), ViewPager.class);
        if (guide != null) {
            screen = pageThrough(screen, guide);
        }
        // Home asks a guest to sign in (未登录: 是否现在登录？); once signed in, to confirm the driver
        if (tapInDialog("确定")) {
            screen = signIn(follow(screen));
            if (tapInDialog("确定")) {
                screen = follow(screen);
            }
        } else {
            print("(no account signed in: the app asks for none)");
        }
        printTabs(screen);
    }

    /**
     * Launches the manifest's launcher activity and follows the app until it settles. As on a
     * device, the network state is a sticky broadcast that receivers get when they register.
     */
    @SuppressWarnings("deprecation")
    static Activity launch() {
        // seen and stopped are not cleared; they match by identity, so a new launch's objects
        // never match old ones.
        started.clear();
        services.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Sent before the launch, so receivers registered during startup get the network state at
        // once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(start(intent));
    }

    /** Swipes the guide's pager to its last page, then taps the page shown. */
    static Activity pageThrough(Activity guide, ViewPager pager) {
        // -1 is never a page index, so the loop swipes at least once; it stops when a swipe leaves
        // the page unchanged.
        int last = -1;
        while (pager.getCurrentItem() != last) {
            last = pager.getCurrentItem();
            swipeLeft(pager);
            runOn();
            if (pager.getCurrentItem() != last) {
                print("swipe to page " + (pager.getCurrentItem() + 1));
            }
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Only the page whose left edge equals the scroll offset is in view; press() refuses
            // the off-screen ones.
            if (page.getLeft() == pager.getScrollX()) {
                print("tap page " + (last + 1));
                press(page);
            }
        }
        return follow(guide);
    }

    /** Types the seeded plate and password into the login screen's fields and taps 登录. */
    static Activity signIn(Activity login) {
        List<EditText> fields = new ArrayList<>();
        collect(login.getWindow().getDecorView(), EditText.class, fields);
        // The first EditText in tree order takes the plate and the second the password; with fewer
        // than two, get() throws.
        type(fields.get(0), TestServer.PLATE);
        type(fields.get(1), TestServer.PASSWORD);
        print("type " + TestServer.PLATE + " and the password, tap 登录");
        if (!clickText(login.getWindow().getDecorView(), "登录")) {
            throw new IllegalStateException("no 登录 shown on " + login);
        }
        return follow(login);
    }

    /** Taps each tab of the home screen in turn and prints what its fragment shows. */
    static void printTabs(Activity home) {
        TabHost tabs = find(home.getWindow().getDecorView(), TabHost.class);
        // Without a TabHost nothing is printed.
        for (int i = 0; tabs != null && i < tabs.getTabWidget().getTabCount(); i++) {
            View tab = tabs.getTabWidget().getChildTabViewAt(i);
            press(tab);
            runOn();
            print("-- tab " + String.join(" ", lines(tab)));
            Fragment f = ((FragmentActivity) home).getSupportFragmentManager()
                    .findFragmentByTag(tabs.getCurrentTabTag());
            if (f != null && f.getView() != null) {
                for (String line : lines(f.getView())) {
                    print("   " + line);
                }
            }
            printNews();
        }
    }

    /**
     * Runs the app until it settles, answering permission requests and running each activity and
     * service it starts; prints each activity's screen once.
     */
    static Activity follow(Activity current) {
        while (true) {
            runOn();
            runServices();
            // True only the first time this activity is met.
            if (seen.add(current)) {
                printScreen(current);
            }
            // Each call takes one intent off the queue; the loop ends only when none is left.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                close();
                return current;
            }
            // The request is answered in place, so the current activity stays in front.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                answerPermissions(current, next);
            } else if (next.getComponent() == null) {
                print("(starts outside the app: " + next + ")");
            } else {
                current = start(next);
            }
        }
    }

    /** The user grants every permission asked; the answer goes back as the system's result. */
    private static void answerPermissions(Activity activity, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        print("permission request " + String.join(", ", names) + ": allow");
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** Builds the activity an intent names, after stopping the one in front, as the system would. */
    private static Activity start(Intent intent) {
        // stopped.add is false for one already stopped, which then is not stopped again.
        if (!started.isEmpty() && stopped.add(started.get(started.size() - 1))) {
            started.get(started.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(StartHost.<Activity>type(intent), intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs the services the app started: each created once, then handed every start. */
    private static void runServices() {
        // Drains every start queued so far, including those made by services handled earlier in
        // the loop.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(StartHost.<Service>type(intent), intent).create());
            }
            // Each start gets flags 0 and a fresh start id, as onStartCommand would from the
            // system.
            services.get(name).withIntent(intent).startCommand(0, ++serviceStarts);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> type(Intent intent) {
        try {
            // Unchecked: a class of the wrong kind fails only when built.
            return (Class<? extends T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("not in the app: " + intent.getComponent(), e);
        }
    }

    /** Destroys the activities the app finished. */
    private static void close() {
        // Iterates a copy, since finishing controllers are removed from started.
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            if (c.get().isFinishing()) {
                started.remove(c);
                // The finishing activity may be the one in front and never stopped, so destroy
                // still follows pause and stop.
                if (stopped.add(c)) {
                    c.pause().stop();
                }
                c.destroy();
            }
        }
    }

    /** Runs the app on for 3 s of its clock, in short steps, each until no request of the app is in flight. */
    static void runOn() {
        // 30 steps of 100 ms make 3 s; settle() after each step lets replies land before the next
        // tick.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    /** Taps the button with this text in the dialog on screen, if one shows. */
    static boolean tapInDialog(String text) {
        Dialog dialog = showingDialog();
        if (dialog != null && clickText(dialog.getWindow().getDecorView(), text)) {
            print("tap " + text);
            return true;
        }
        return false;
    }

    private static void printScreen(Activity activity) {
        print("== " + activity.getClass().getSimpleName());
        for (String line : lines(activity.getWindow().getDecorView())) {
            print("   " + line);
        }
        printNews();
    }

    /** Prints a dialog shown since the last print and the latest toast, if a new one was shown. */
    private static void printNews() {
        Dialog dialog = showingDialog();
        if (dialog != null && seen.add(dialog)) {
            print("   dialog: " + String.join(" / ", lines(dialog.getWindow().getDecorView())));
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            print("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, and then counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts a user sees under root: labels, [buttons], <fields>, and "- a | b" per list row. */
    static List<String> lines(View root) {
        List<String> lines = new ArrayList<>();
        walk(root, lines);
        return lines;
    }

    private static void walk(View v, List<String> lines) {
        // A hidden view's whole subtree gives no lines.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Tested before ViewGroup, so each list row becomes a single line.
        if (v instanceof AdapterView) {
            ViewGroup list = (ViewGroup) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = lines(list.getChildAt(i));
                if (!row.isEmpty()) {
                    lines.add("- " + String.join(" | ", row));
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), lines);
            }
        } else if (v instanceof EditText) {
            EditText e = (EditText) v;
            boolean hidden = e.getTransformationMethod() instanceof PasswordTransformationMethod;
            String text = e.getText().toString();
            // An empty field shows its hint; a password field shows one dot per character, so its
            // text is never printed.
            lines.add("<" + (text.isEmpty() ? e.getHint() : hidden ? text.replaceAll(".", "•") : text) + ">");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String text = ((TextView) v).getText().toString();
            // Button is a TextView, so it lands here, bracketed; empty texts give no line.
            lines.add(v instanceof Button ? "[" + text + "]" : text);
        }
    }

    /** A finger's tap: refused on a view the screen doesn't show. */
    private static void press(View view) {
        // isShown() needs the view and every ancestor visible.
        if (!view.isShown()) {
            throw new IllegalStateException("not shown on the screen: " + view);
        }
        view.performClick();
    }

    /** Taps the first shown, clickable view with this text; false when the screen shows none. */
    private static boolean clickText(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (TextView view : views) {
            // The text must match exactly; the first match in tree order is tapped.
            if (view.isShown() && text.contentEquals(view.getText()) && view.isClickable()) {
                press(view);
                return true;
            }
        }
        return false;
    }

    private static <T> void collect(View v, Class<T> type, List<T> found) {
        // Unlike walk(), this includes root and hidden views.
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    private static void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }
}
