/*
 * Checks the cold start: the launcher intent resolves to the splash, which waits about two seconds
 * before starting MainActivity, and what MainActivity shows depends on state seeded before the
 * launch. Each test builds a new AppDriver, which clears the static user, location and event-bus
 * state, and stops its server afterwards. start() is the path both tests share and returns the
 * screen the splash opened.
 */
package com.fenvolix.dyl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dream.base.common.SharedPreferencesUtil;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.AppConfig;
import com.fm.openinstall.OpenInstall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launcher → splash → (2 s) → MainActivity with its tab bar; tabs switch the title.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private Activity start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.app().getPackageName());
        Activity splash = AppDriver.open(launcher);
        assertEquals("SplashActivity", splash.getClass().getSimpleName());
        // The wait is split so the delay is pinned between 1000 ms and 2100 ms: nothing has been
        // started at 1 s, and by 2.1 s the splash is finishing and has started its successor.
        AppDriver.idleFor(1000);
        assertNull("the splash waits", shadowOf(AppDriver.app()).peekNextStartedActivity());
        AppDriver.idleFor(1100);
        assertTrue(splash.isFinishing());
        return AppDriver.openNext();
    }

    @Test
    public void startOpensMainWithTabBarAndTabsSwitchTheTitle() throws Exception {
        // An install that carried no invitation parameters: the install data is empty.
        OpenInstall.setInstallDataForTest("");
        Activity main;
        try {
            main = start();
        } finally {
            // Cleared in finally so that a failing start cannot leave this install data set for
            // later tests in the same JVM.
            OpenInstall.setInstallDataForTest(null);
        }
        assertTrue(main instanceof MainActivity);
        assertEquals("1.0", MainActivity.versionName);
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("卡包", "资讯", "服务", "我的")));
        assertFalse(App.isLogin());
        View cardTitle = main.findViewById(R.id.ll_card_title);
        View mineTitle = main.findViewById(R.id.ll_mine_title);
        assertTrue(cardTitle.isShown());
        // Tapping the mine tab swaps which title bar is visible; each 10 ms idle runs the view
        // updates the tap posted before isShown is checked.
        main.findViewById(R.id.bb_mine).performClick();
        AppDriver.idleFor(10);
        assertTrue(mineTitle.isShown());
        assertFalse(cardTitle.isShown());
        ((MainActivity) main).selectHomeTab();
        AppDriver.idleFor(10);
        // selectHomeTab called directly brings the card title back, the same state the launch
        // left.
        assertTrue(cardTitle.isShown());
    }

    @Test
    public void startRestoresTheStoredUser() throws Exception {
        // The user is written to shared preferences under the login key before the launcher runs;
        // the assertions after start show that the app read it back into App's current user, with
        // userId 1001.
        User user = com.dream.base.common.JsonParse.parse("{\"userId\":1001,\"nickName\":\"小明\"}", User.class);
        SharedPreferencesUtil.setObject(AppDriver.app(), AppConfig.keyIsLogin, user);
        start();
        assertTrue(App.isLogin());
        assertEquals(1001, App.getCurrentUser().getUserId());
    }
}
