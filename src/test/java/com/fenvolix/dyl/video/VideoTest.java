/*
 * Tests the channel tab under Robolectric: its business list and banners, a business's channel
 * page, the live and replay player with its watching limit for users who are not VIP, buying
 * channel access, and reporting a video. Static helpers find views by id or exact text among the
 * views that are shown, tap a banner page, take the next started intent and resolve which activity
 * class it opens. The limit tests seed the count stored under "c611001" in SharedPreferences, then
 * run the clock until that count reaches a target and check whether the player has locked. Each
 * player built by a test goes into players, and tearDown destroys any that are still alive.
 */
package com.fenvolix.dyl.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dream.base.common.JsonParse;
import com.dream.base.common.SharedPreferencesUtil;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.video.videoplayer.LivePlayerActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel tab: businesses and banners, a business's channel page, the player with its
 * non-VIP limit, buying channel access and reporting.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Built per test. Its server takes faults, reports the last order number and records payments.
     * Stopping it ends the server's answers.
     */
    private AppDriver driver;
    /** Players opened by a test: closed after it, so that no clock of theirs runs on. */
    private static final java.util.List<ActivityController<LivePlayerActivity>> players = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // Tests destroy some players themselves. Those are skipped, and only the players still
        // alive are paused, stopped and destroyed.
        for (ActivityController<LivePlayerActivity> c : players) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // The list is static and so outlives this test's instance. Clearing it keeps the next test
        // from touching players that are already destroyed.
        players.clear();
        driver.stop();
    }

    /** Stores user 1001 as LoginActivity does, so that the splash restores it. */
    static User storeLogin() {
        // Builds the user from JSON with id 1001 and role "1". The same id and role are then
        // stored under their own keys.
        User user = JsonParse.parse("{\"userId\":1001,\"nickName\":\"小明\",\"role\":\"1\"}", User.class);
        SharedPreferencesUtil.setObject(AppDriver.app(), AppConfig.keyIsLogin, user);
        SharedPreferencesUtil.setString(AppDriver.app(), AppConfig.role, "1");
        SharedPreferencesUtil.setInt(AppDriver.app(), AppConfig.userId, 1001);
        // Returned so that tests can also hand it to App.setUser.
        return user;
    }

    static MainActivity start() throws Exception {
        // The same intent a tap on the app's launcher icon sends. setPackage limits resolution to
        // this app.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.app().getPackageName());
        AppDriver.open(launcher);
        // Runs the clock 2100 ms, then takes the activity started next, which is expected to be
        // MainActivity.
        AppDriver.idleFor(2100);
        return AppDriver.openNext();
    }

    static MainActivity startOnChannelTab() throws Exception {
        final MainActivity main = start();
        main.findViewById(R.id.bb_video).performClick();
        // The channel tab's business list comes with an answer, so the test waits until its
        // "飞跃教育中心" row is shown.
        AppDriver.idleUntil(() -> texts(main).contains("飞跃教育中心"));
        return main;
    }

    static java.util.List<String> texts(Activity a) {
        // Texts of the window's whole decor view, not only those of the content view.
        return AppDriver.texts(a.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first view with the id whose whole chain of ancestors is
     * visible, or null. Views of a hidden tab are therefore skipped, even when they share an id
     * such as banner.
     */
    static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the row that shows `text`, as a finger on it would. */
    static void tapText(Activity a, String text) {
        // The text must be shown, or v is null. The loop climbs to the nearest clickable ancestor,
        // because the row rather than its TextView holds the click listener.
        View v = shownText(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View shownText(View root, String text) {
        // Matches the whole text exactly, so "钢琴" would not find "钢琴一对一".
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shownText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps page `page` of the banner that is on screen. */
    static void tapBanner(Activity a, int page) {
        // The banner's images come with their own answer, after the list's.
        AppDriver.idleUntil(() -> {
            ViewPager pager = (ViewPager) ((Banner) shown(a.getWindow().getDecorView(), R.id.banner)).getChildAt(0);
            pager.setCurrentItem(page, false);
            AppDriver.idleFor(10);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child.getLeft() == pager.getScrollX()) {
                    child.performClick();
                    return true;
                }
            }
            return false;
        });
    }

    static Intent next() {
        // getNextStartedActivity consumes the intent it returns, so repeated calls walk through
        // the started activities in order.
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return next;
    }

    static String screenOf(Intent intent) {
        // activityInfo.name is the fully qualified class name, which is why callers check it with
        // endsWith.
        return AppDriver.app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /** The business row's tap opens its channel page. */
    static Activity openChannelPage(MainActivity main) throws Exception {
        // The first business row that is shown. Its tap starts the channel page, which is then
        // opened.
        shown(main.getWindow().getDecorView(), R.id.ll_container).performClick();
        final Activity detail = AppDriver.openNext();
        AppDriver.idleUntil(() -> texts(detail).contains("一号教室"));
        return detail;
    }

    @Test
    public void channelTabListsBusinessesAndServesBannerTapsOfEveryTab() throws Exception {
        storeLogin();
        MainActivity main = startOnChannelTab();
        assertTrue(texts(main).contains("星星琴行"));

        tapBanner(main, 0);   // type 3: the shop
        Intent shop = next();
        // 301 is the business that the first banner of the channel tab names.
        assertEquals("dyl://serverShop?data=301", shop.getDataString());
        assertTrue(screenOf(shop).endsWith("ServerShopActivity"));

        final MainActivity m = main;
        main.findViewById(R.id.bb_server).performClick();
        // Once the tab has switched, the channel tab's banner is hidden, so shown can only find
        // the banner of the services tab.
        AppDriver.idleUntil(() -> shown(m.getWindow().getDecorView(), R.id.banner) != null);
        tapBanner(main, 1);   // the services tab's type 2 banner: a web page
        Activity html = AppDriver.openNext();
        // HtmlActivity is not imported here, so it is checked by its simple name.
        assertEquals("HtmlActivity", html.getClass().getSimpleName());
    }

    @Test
    public void channelPageShowsLiveReplaysAndHotServicesThatOpen() throws Exception {
        storeLogin();
        Activity detail = openChannelPage(startOnChannelTab());
        assertTrue(texts(detail).containsAll(java.util.Arrays.asList("星星琴行", "正在直播", "一号教室", "二号教室",
                "2024-06-01 回放", "钢琴公开课", "声乐汇报演出")));
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.info_recyclerView);
        // Hot services sit at the end of the list. Scrolling there and idling 100 ms lets their
        // rows be laid out so that tapText can find them.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.idleFor(100);

        tapText(detail, "钢琴一对一");
        Intent service = next();
        assertTrue(screenOf(service).endsWith("ServerDetailActivity"));
        // 501 is the id of the service "钢琴一对一".
        assertEquals("dyl://serverDetail?data=501", service.getDataString());

        // Both the header and the "more" footer lead to business 301: one to its shop, the other
        // to its list of all services.
        detail.findViewById(R.id.video_detail_Theme).performClick();
        assertEquals("dyl://serverShop?data=301", next().getDataString());
        detail.findViewById(R.id.video_detail_foot_more).performClick();
        Intent all = next();
        assertEquals("dyl://allService?data=301", all.getDataString());
        assertTrue(screenOf(all).endsWith("ShopAllServerActivity"));
    }

    @Test
    public void watchingAndShopBannersNeedLoginAndAReplayCanBeReported() throws Exception {
        // storeLogin is not called here, so every tap that needs a user starts LoginActivity.
        MainActivity main = startOnChannelTab();
        tapBanner(main, 0);
        assertTrue(screenOf(next()).endsWith("LoginActivity"));

        Activity detail = openChannelPage(main);
        View replay = shownText(detail.getWindow().getDecorView(), "钢琴公开课");
        // The play tile is found next to the replay's title, through the title's parent.
        View tile = ((View) replay.getParent()).findViewById(R.id.item_video_play_left);
        tile.performClick();
        assertTrue(screenOf(next()).endsWith("LoginActivity"));

        // Sets both the stored login and the app's in-memory user before the same tile is tapped
        // again.
        com.fenvolix.dyl.App.setUser(storeLogin());
        tile.performClick();
        Intent play = next();
        assertEquals("record", play.getStringExtra("from"));
        // setup runs create, start and resume. The controller is registered so that tearDown
        // destroys it.
        ActivityController<LivePlayerActivity> c = Robolectric.buildActivity(LivePlayerActivity.class, play).setup();
        players.add(c);
        LivePlayerActivity player = c.get();
        assertTrue(texts(player).contains("钢琴公开课"));
        assertTrue(player.videoView.isShown());

        player.findViewById(R.id.iv_player_report).performClick();
        Intent report = next();
        assertTrue(screenOf(report).endsWith("ReportActivity"));
        assertEquals("record", report.getStringExtra("from"));
        // The report carries where the video came from ("record") and the replay's id "v1".
        assertEquals("v1", report.getStringExtra("reportId"));

        // Logged out, the shop banner's login opens the shop once it succeeds.
        com.fenvolix.dyl.App.setUser(null);
        tapBanner(main, 0);
        Intent toLogin = next();
        // Opens the login screen from the intent that the banner tap started.
        Activity login = AppDriver.open(toLogin);
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppDriver.idleUntil(login::isFinishing);
        // Passes the login's result code and intent to main's onActivityResult for the request
        // that started toLogin. The shop must then open with business 301.
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("dyl://serverShop?data=301", next().getDataString());
    }

    @Test
    public void answersThatFailLeaveTheChannelTabAndPageUsable() throws Exception {
        // The banner answer is dropped. The tab must show the toast "获取轮播图失败", leave no loading
        // dialog showing, and still list its businesses.
        driver.server.fault("common/getChannelBanners", StubServer.DROP);
        MainActivity main = start();
        main.findViewById(R.id.bb_video).performClick();
        AppDriver.idleUntil(() -> "获取轮播图失败".equals(ShadowToast.getTextOfLatestToast()));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("no loading view left over the tab", d.isShowing());
        }
        AppDriver.idleUntil(() -> texts(main).contains("飞跃教育中心"));

        // The replays fail to come; the live channels that came are shown.
        driver.server.fault("channel/getVideoListAtTime", StubServer.DROP);
        shown(main.getWindow().getDecorView(), R.id.ll_container).performClick();
        Activity detail = AppDriver.openNext();
        // The replays fail with the toast "录制视频获取失败", yet the live channel "一号教室" must still
        // appear.
        AppDriver.idleUntil(() -> "录制视频获取失败".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.idleUntil(() -> texts(detail).contains("一号教室"));
    }

    // ---- the non-VIP limit: 320 s per channel video and user, counted across visits ----

    /** The intent the channel page's live tile for 一号教室 fires. */
    static Intent liveIntent() {
        // Channel 61 of business 301. Its cid "c61" together with user 1001 matches the count key
        // "c611001".
        return new Intent(AppDriver.app(), LivePlayerActivity.class).putExtra("channelId", "61")
                .putExtra("businessId", "301").putExtra("cid", "c61").putExtra("from", "live")
                .putExtra("media_type", "livestream").putExtra("decode_type", "software")
                .putExtra("name", "一号教室").putExtra("videoPath", AppConfig.HOST_NAME + "media/live61.m3u8");
    }

    static int watched() {
        // 0 when nothing is stored yet.
        return SharedPreferencesUtil.getInt(AppDriver.app(), "c611001", 0);
    }

    /** Runs the player's clock until it has counted to `count`. */
    static void watchUntil(int count) {
        // Runs the clock until the stored count reaches the target, then idles 10 ms more so that
        // the player can act on that count before the test looks.
        AppDriver.idleUntil(() -> watched() >= count);
        AppDriver.idleFor(10);
    }

    static boolean locked(LivePlayerActivity player) {
        // Both conditions are required: the buy layout is shown and the video view is hidden.
        return player.findViewById(R.id.go_buy_layout).isShown() && !player.videoView.isShown();
    }

    static ActivityController<LivePlayerActivity> play() {
        ActivityController<LivePlayerActivity> c = Robolectric.buildActivity(LivePlayerActivity.class, liveIntent()).setup();
        players.add(c);
        // Idles 200 ms after setup so that the player starts before its count is awaited.
        AppDriver.idleFor(200);
        return c;
    }

    @Test
    public void nonVipWatchingStopsAt320SecondsCountedAcrossVisits() throws Exception {
        com.fenvolix.dyl.App.setUser(storeLogin());
        // Seeded two below the limit. The view is still open at 319, and the lock is expected
        // exactly at 320.
        SharedPreferencesUtil.setInt(AppDriver.app(), "c611001", 318);
        ActivityController<LivePlayerActivity> first = play();
        watchUntil(319);
        assertFalse(locked(first.get()));
        // Leaving for the report screen and coming back does not stop the clock.
        first.pause().stop();
        first.restart().start().resume();
        watchUntil(320);
        assertTrue(locked(first.get()));
        first.pause().stop().destroy();

        ActivityController<LivePlayerActivity> again = play();
        // The count goes on from 320 to 321 in the new visit, and the player opens locked.
        watchUntil(321);
        assertTrue(locked(again.get()));
    }

    @Test
    public void onlyAPaidChannelOrderLiftsTheLimit() throws Exception {
        com.fenvolix.dyl.App.setUser(storeLogin());
        // Seeded past the limit, so the player locks as soon as the count moves on to 331.
        SharedPreferencesUtil.setInt(AppDriver.app(), "c611001", 330);
        ActivityController<LivePlayerActivity> first = play();
        final LivePlayerActivity player = first.get();
        watchUntil(331);
        assertTrue(locked(player));

        player.findViewById(R.id.tv_go_buy).performClick();
        // The pay screen starts only after the order's answer arrives, so the test waits until
        // some activity has been started.
        AppDriver.idleUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null);
        Intent pay = next();
        assertTrue(screenOf(pay).endsWith("OrderPayActivity"));
        assertEquals("video", pay.getStringExtra("orderFrom"));
        String orderNo = driver.server.lastOrderNo();
        // The pay screen must carry the number of the order that the server created last.
        assertEquals(orderNo, pay.getStringExtra("orderNumber"));
        first.pause().stop().destroy();

        // Not paid yet: a new visit stays locked.
        ActivityController<LivePlayerActivity> unpaid = play();
        watchUntil(332);
        assertTrue(locked(unpaid.get()));
        unpaid.pause().stop().destroy();

        // Once the payment is recorded, a new player must stay unlocked while its count goes on to
        // 334.
        assertTrue(driver.server.recordPayment(orderNo));
        LivePlayerActivity vip = play().get();
        watchUntil(334);
        assertFalse(locked(vip));
    }

    @Test
    public void withoutAnAnswerFromTheServerTheLimitHolds() throws Exception {
        com.fenvolix.dyl.App.setUser(storeLogin());
        SharedPreferencesUtil.setInt(AppDriver.app(), "c611001", 330);
        // Stopped before playing, so the player gets no answer. The stored count alone must still
        // lock it. tearDown stops the driver again.
        driver.stop();
        LivePlayerActivity player = play().get();
        watchUntil(331);
        assertTrue(locked(player));
    }
}
