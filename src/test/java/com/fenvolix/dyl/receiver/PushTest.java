/*
 * Tests how pushes and notification taps lead to screens. tap sends the broadcast a notification's
 * PendingIntent sends and runs the main looper so the receiver acts. It then returns the activity
 * intent started, or null. screenOf names the activity an intent resolves to. start and splashWith
 * go through the splash and run the clock 2100 ms past its delay. With the app running, a tap
 * opens its target directly; with ActivityStack cleared, it starts the splash, which then routes
 * by type.
 */
package com.fenvolix.dyl.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dream.base.ActivityStack;
import com.dream.base.common.JsonParse;
import com.dream.base.common.SharedPreferencesUtil;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.server.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push reaches JPushReceiver; a notification tap (NotificationClickReceiver) and a push given to
 * the splash route by the message's type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * The values go into the JSON unescaped, so they must not contain quotes.
     */
    static MessageBean message(String type, String typeId) {
        return JsonParse.parse("{\"type\":\"" + type + "\",\"typeId\":\"" + typeId + "\"}", MessageBean.class);
    }

    /** The tap on a notification: the broadcast its PendingIntent sends. */
    static Intent tap(String type, String typeId) {
        // An explicit broadcast to the receiver, carrying the message under its EXTRA_DATA key.
        AppDriver.app().sendBroadcast(new Intent(AppDriver.app(), NotificationClickReceiver.class)
                .putExtra(NotificationClickReceiver.EXTRA_DATA, message(type, typeId)));
        // Broadcasts are delivered on the main looper, so it is run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity also removes that intent, so each call sees only later starts.
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    static String screenOf(Intent intent) {
        // Keeps only the simple class name, e.g. "SplashActivity".
        String name = AppDriver.app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Opens the launcher intent of this package, waits past the splash and opens what it started
     * as the main screen.
     */
    static MainActivity start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.app().getPackageName());
        AppDriver.open(launcher);
        AppDriver.idleFor(2100);
        return AppDriver.openNext();
    }

    /** The splash opened with a push message: where it goes after its delay. */
    static Intent splashWith(String type, String typeId) throws Exception {
        AppDriver.open(new Intent(AppDriver.app(), com.fenvolix.dyl.login.activity.SplashActivity.class)
                .putExtra("extraData", message(type, typeId)));
        AppDriver.idleFor(2100);
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    @Test
    public void aPushReachesTheReceiverAndOpeningItStartsTheSplash() throws Exception {
        // The broadcasts use the package as category and target, as JPush addresses an app's
        // receiver.
        String pkg = AppDriver.app().getPackageName();
        // A custom message: NotificationHelper's type names are blanked in the code, so it shows nothing.
        AppDriver.app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(pkg).setPackage(pkg)
                .putExtra(JPushInterface.EXTRA_TITLE, "新文章").putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"2\",\"typeId\":\"101\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // A custom message starts no screen.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        // Opening a notification whose extra is an empty JSON object starts the splash, which then
        // goes to the main screen.
        AppDriver.app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(pkg).setPackage(pkg)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals("SplashActivity", screenOf(splash));
        AppDriver.open(splash);
        AppDriver.idleFor(2100);
        assertEquals("MainActivity", screenOf(shadowOf(AppDriver.app()).getNextStartedActivity()));
    }

    @Test
    public void aNotificationTapRoutesByTypeWhileTheAppRuns() throws Exception {
        Screens.storeUser(1001, "13800000001");   // the stored copy names u1001, the server 小明
        MainActivity main = start();
        // Type 2 opens the article, with typeId passed as articleId.
        Intent article = tap("2", "101");
        assertEquals("InfoDetailActivity", screenOf(article));
        assertEquals("101", article.getStringExtra("articleId"));
        assertEquals("WalletActivity", screenOf(tap("4", "")));
        assertEquals("SystemMessageActivity", screenOf(tap("20", "")));
        assertNull(tap("11", ""));   // the user is loaded again, stored, and shown on the Mine tab
        // The user is reloaded from the server asynchronously, so the test waits for the nickname
        // to change.
        AppDriver.idleUntil(() -> "小明".equals(App.getCurrentUser().getNickName()));
        assertEquals("小明", SharedPreferencesUtil.getObject(AppDriver.app(), AppConfig.keyIsLogin, User.class).getNickName());
        main.findViewById(R.id.bb_mine).performClick();
        // Gives the tab switch a moment to redraw before reading the texts.
        AppDriver.idleFor(10);
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("小明"));
        // Types 5, 6, 8, 9, 10 go to the main screen: brought to the front unless it is there.
        MainActivity.isInForeground = false;
        assertEquals("MainActivity", screenOf(tap("8", "3")));
        MainActivity.isInForeground = true;
        assertNull(tap("5", "3"));
    }

    @Test
    public void whenTheAppIsNotRunningTheSplashRoutesTheMessage() throws Exception {
        // The stack may be null in a fresh run, hence the check.
        if (ActivityStack.activityStack != null) {
            ActivityStack.activityStack.clear();   // as in a new process
        }
        Intent splash = tap("2", "101");
        assertEquals("SplashActivity", screenOf(splash));
        AppDriver.open(splash);
        AppDriver.idleFor(2100);
        Intent article = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals("InfoDetailActivity", screenOf(article));
        assertEquals("101", article.getStringExtra("articleId"));

        assertEquals("SystemMessageActivity", screenOf(splashWith("20", "")));
        Intent main = splashWith("5", "3");
        // The main screen's intent carries type and typeId as query parameters of its data URI.
        assertEquals("5", main.getData().getQueryParameter("type"));
        assertEquals("3", main.getData().getQueryParameter("typeId"));
        assertEquals("MainActivity", screenOf(main));
        assertEquals("MainActivity", screenOf(splashWith("9", "3")));
        assertEquals("MainActivity", screenOf(splashWith("6", "3")));
    }
}
