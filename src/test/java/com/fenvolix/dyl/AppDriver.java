package com.fenvolix.dyl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolix.dyl.constants.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would: starts the stand-in server, follows the intents the app fires
 * through the manifest's filters, reads and taps what the screen shows.
 */
public class AppDriver {

    public final StubServer server;

    public AppDriver() throws Exception {
        server = StubServer.start();
        // HOST_NAME is static, so it must be set before any request builds its URL.
        AppConfig.HOST_NAME = server.baseUrl();
        // A new process would start with these empty; the JVM keeps them across tests.
        App.setUser(null);
        App.setLocation(null);
        com.fenvolix.dyl.mine.activity.MyOrderActivity.currentInstance = null;
        // The stack may not exist yet in a fresh JVM.
        if (com.dream.base.ActivityStack.activityStack != null) {
            com.dream.base.ActivityStack.activityStack.clear();
        }
        // Screens of earlier tests that were never destroyed would still get this test's events.
        org.greenrobot.eventbus.EventBus bus = com.fenvolix.dyl.base.EventBusHolder.getInstance();
        // These fields are private to EventBus, so they are cleared by name. If the library
        // renames one, getDeclaredField throws NoSuchFieldException.
        for (String name : new String[]{"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"}) {
            java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField(name);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(bus)).clear();
        }
    }

    public void stop() {
        // Each test starts its own server, so this one has to stop first.
        server.stop();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main thread has due, then waits a little for network answers, until done says so. */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        // Ten seconds of real time. After that the wait fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Runs only tasks already due. It does not move the looper clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // A real sleep lets network threads deliver between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    public static void idleFor(long millis) {
        // Moves the looper clock forward and runs delayed posts falling in that span. For example,
        // 2100 passes a 2000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the intent resolves to, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Flags 0 resolve through the manifest's intent filters. No match gives null.
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("no activity for " + intent);
        }
        // Unchecked: if T does not match the resolved class, the caller gets a ClassCastException.
        Class<T> cls = (Class<T>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the next activity the app started, or fails. */
    public static <T extends Activity> T openNext() throws ClassNotFoundException {
        // get removes the intent from the queue, so each started activity opens once.
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return open(next);
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Hidden views and everything below them are skipped, so only visible text is listed.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The pay screen holds the server's pay string; its pay button does nothing before. */
    public static boolean payReady(Activity pay) {
        try {
            // Reads the private field by name. Renaming payInfo makes this throw an
            // AssertionError.
            java.lang.reflect.Field f = pay.getClass().getDeclaredField("payInfo");
            f.setAccessible(true);
            return !android.text.TextUtils.isEmpty((String) f.get(pay));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
