package com.fenvolix.dyl.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dream.base.common.JsonParse;
import com.dream.base.common.SharedPreferencesUtil;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.bean.Location;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The back stack as the system keeps it: the screen below a new one is paused and stopped, a finished
 * screen hands its result to the one that started it, which then comes back to the front.
 */
public class Screens {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();

    /** Stores the user as the login screen does, so that the splash restores it. */
    public static void storeUser(int userId, String mobile) {
        // The mobile is put into the JSON as it is, so it must not contain quotes.
        User user = JsonParse.parse("{\"userId\":" + userId + ",\"nickName\":\"u" + userId + "\",\"mobile\":\"" + mobile + "\"}", User.class);
        SharedPreferencesUtil.setObject(AppDriver.app(), AppConfig.keyIsLogin, user);
        SharedPreferencesUtil.setInt(AppDriver.app(), AppConfig.userId, userId);
    }

    /** Stores a fix as LocationUtil does after AMap answered: 西湖区, where 星星琴行 is. */
    public static void storeLocation() {
        storeLocation("330106", "西湖区");
    }

    /** A fix in this district of 杭州市; 飞跃教育中心 is in 滨江区 (330108). */
    public static void storeLocation(String addressCode, String district) {
        Location l = JsonParse.parse("{\"addressCode\":\"" + addressCode + "\",\"city\":\"杭州市\",\"district\":\"" + district + "\","
                + "\"latitude\":30.27,\"longitude\":120.15}", Location.class);
        SharedPreferencesUtil.setObject(AppDriver.app(), AppConfig.keyLocation, l);
    }

    /** The launcher, then the splash's delay, then the screen it opens (MainActivity). */
    public Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.app().getPackageName());
        // -1 marks a plain start, so the launcher screen hands no result to anyone.
        push(launcher, -1);
        // Longer than the splash's delay, so the splash has started its next screen when next()
        // runs.
        AppDriver.idleFor(2100);
        return next();
    }

    /** The top screen's controller, e.g. for a pause without a stop. */
    public ActivityController<? extends Activity> controller() {
        return stack.peek();
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** Opens the screen the app started last, above the current one. */
    public Activity next() throws Exception {
        // The start is also taken off the app-wide queue, so lastStarted() in the tests sees the
        // next start and not this one.
        ShadowActivity.IntentForResult intent = shadowOf(top()).getNextStartedActivityForResult();
        shadowOf(AppDriver.app()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        // The screen below is paused and stopped as the system would do. A screen that finished
        // while starting the next one, such as the splash, is removed at once.
        stack.peek().pause().stop();
        if (top().isFinishing()) {
            pop();
        }
        push(intent.intent, intent.requestCode);
        settle();
        return top();
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) throws Exception {
        // Resolving through the package manager lets implicit intents, such as the launcher's or
        // one with a URI, reach their activity class. An intent no declared activity takes fails
        // the test.
        ResolveInfo info = AppDriver.app().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("no activity for " + intent);
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        // Kept in step with stack: each entry holds how its screen was started, and both are
        // popped together.
        started.push(new ShadowActivity.IntentForResult(intent, requestCode, null));
    }

    /** Removes the finished screens on top, handing each one's result on, and brings back the one below (null when none is left). */
    public Activity back() {
        // settle() comes first so a finish() posted by a callback has happened before the check.
        settle();
        if (!top().isFinishing()) {
            throw new AssertionError(top().getClass().getSimpleName() + " did not finish");
        }
        stack.peek().pause();
        while (!stack.isEmpty() && top().isFinishing()) {
            stack.peek().stop();
            pop();
            // Only the first screen that is still alive is restarted and resumed. Screens that
            // were already finishing are popped without coming back to the front.
            if (!stack.isEmpty() && !top().isFinishing()) {
                stack.peek().restart().resume();
            }
        }
        settle();
        return stack.isEmpty() ? null : top();
    }

    /** Destroys the finished (stopped) top screen and hands its result to the screen below. */
    private void pop() {
        ActivityController<? extends Activity> done = stack.pop();
        ShadowActivity.IntentForResult how = started.pop();
        done.destroy();
        // Only a screen started for a result hands one on. -1 never does, and neither does the
        // last screen left on the stack.
        if (how.requestCode >= 0 && !stack.isEmpty()) {
            shadowOf(top()).receiveResult(how.intent, shadowOf(done.get()).getResultCode(),
                    shadowOf(done.get()).getResultIntent());
        }
    }

    /** Runs the main thread until the network has been quiet for a moment. */
    public static void settle() {
        // Four rounds of 50 ms of main-thread time and 60 ms of real sleep, about 240 ms of real
        // waiting, give the network threads time to answer.
        for (int i = 0; i < 4; i++) {
            AppDriver.idleFor(50);
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        AppDriver.idleFor(50);
    }

    public static void waitFor(Activity a, String text) {
        AppDriver.idleUntil(() -> texts(a).contains(text));
    }

    public static List<String> texts(Activity a) {
        return AppDriver.texts(a.getWindow().getDecorView());
    }

    /** Taps the shown text, or the nearest view around it that takes taps. */
    public static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(a));
        }
        // Climbs from the text to the first ancestor with a click listener, such as a list row
        // around its label.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    private static View find(View v, String text) {
        // Hidden views and everything under them are skipped, so text on a page that is not shown
        // is never found.
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean dialogShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    public static String dialogMessage() {
        // This reads the latest dialog even if it has closed since.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** Presses a button of the dialog shown last. */
    public static void answer(String button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive and negative buttons are tried. A neutral button is never found.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (d.getButton(which) != null && button.equals(d.getButton(which).getText().toString())) {
                d.getButton(which).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
