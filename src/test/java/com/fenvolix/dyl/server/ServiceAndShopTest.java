/*
 * Checks a service's detail page and its shop's pages, each reached by launching the app, opening
 * the services tab and tapping the hot piano service. The tests read shown texts, toasts and
 * dialogs through Screens, and they inspect the intents the app starts without opening them.
 * Server faults drive the failure paths: a detail that failed to load, and a shop whose answer is
 * dropped, empty or null. A test hook on the share stub, together with Robolectric's log, lets the
 * share test follow the shared link to its page over the network.
 */
package com.fenvolix.dyl.server;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.HtmlActivity;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.server.activity.AlbumLookActivity;
import com.fenvolix.dyl.server.activity.ArticleListActivity;
import com.fenvolix.dyl.server.activity.ServerDetailActivity;
import com.fenvolix.dyl.server.activity.ServerShopActivity;
import com.fenvolix.dyl.server.activity.ServerShopAlbumActivity;
import com.fenvolix.dyl.server.activity.ShopAllServerActivity;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.fenvolix.dyl.server.Screens.answer;
import static com.fenvolix.dyl.server.Screens.dialogMessage;
import static com.fenvolix.dyl.server.Screens.settle;
import static com.fenvolix.dyl.server.Screens.tap;
import static com.fenvolix.dyl.server.Screens.texts;
import static com.fenvolix.dyl.server.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A service's page and its shop's pages, reached from the services tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ServiceAndShopTest {

    /**
     * Built again for each test; driver.server takes the fault answers used below.
     */
    private AppDriver driver;
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Every test starts with the 西湖区 fix, the district where the seeded 星星琴行 and its 钢琴一对一 are
        // listed.
        Screens.storeLocation();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The services tab, then a tap on the hot service 钢琴一对一. */
    private Activity pianoService() throws Exception {
        // waitFor holds until the hot service's label has loaded before the tap; the screen it
        // opens is returned unchecked, so callers can test either a detail page or one that
        // finished at once.
        Activity main = screens.launch();
        main.findViewById(R.id.bb_server).performClick();
        Screens.waitFor(main, "钢琴一对一");
        tap(main, "钢琴一对一");
        return screens.next();
    }

    /**
     * Peeks at the app's next started intent without consuming it, so a call, chat or article can
     * be read without opening it; null when nothing was started since Screens.next last consumed
     * one.
     */
    private Intent lastStarted() {
        return shadowOf(AppDriver.app()).peekNextStartedActivity();
    }

    /**
     * Depth-first search for the first ListView under v, or null when there is none; used to reach
     * the option list of the sheet a long press shows.
     */
    private static android.view.View find(android.view.View v) {
        if (v instanceof android.widget.ListView) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void serviceShowsItsDetailsAndReviews() throws Exception {
        // With a stored user the page loads, and the seed gives this service a review by 小明, so
        // the empty-review text must be absent.
        Screens.storeUser(1001, "13800000001");
        Activity detail = pianoService();
        assertTrue(detail instanceof ServerDetailActivity);
        assertTrue(texts(detail).containsAll(Arrays.asList("钢琴一对一", "¥ 199.0", "原价:¥ 299.0", "89次浏览", "星星琴行",
                "需提前一天预约", "专业老师一对一授课，每节课45分钟。", "小明", "老师很耐心")));
        assertFalse(texts(detail).contains("还没有评论内容呢"));
    }

    @Test
    public void serviceClosesWithoutAUser() throws Exception {
        // No storeUser call here, so the detail page finishes as soon as it opens.
        Activity detail = pianoService();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void collectTogglesAndTheServerKeepsIt() throws Exception {
        Screens.storeUser(1001, "13800000001");
        Activity detail = pianoService();
        // The seed has this service collected for user 1001, so the button starts on 取消; one tap
        // removes it, and reopening the page shows the server kept that state.
        assertTrue("collected in the seed", texts(detail).contains("取消"));
        detail.findViewById(R.id.ll_collect).performClick();
        settle();
        assertEquals("取消收藏成功", toast());
        assertTrue(texts(detail).contains("收藏"));
        detail.finish();
        Activity main = screens.back();
        tap(main, "钢琴一对一");
        detail = screens.next();
        assertTrue(texts(detail).contains("收藏"));
        detail.findViewById(R.id.ll_collect).performClick();
        settle();
        assertEquals("收藏成功", toast());
        assertTrue(texts(detail).contains("取消"));
    }

    @Test
    public void shareReportsOnlyADoneShare() throws Exception {
        Screens.storeUser(1001, "13800000001");
        Activity detail = pianoService();
        // The share panel is made visible by hand, and the first share runs with the stub's
        // default result, which must not toast success; setResultForTest(true) makes the next
        // share report done.
        detail.findViewById(R.id.cs_share_view).setVisibility(android.view.View.VISIBLE);
        detail.findViewById(R.id.rl_share_wechat).performClick();
        settle();
        assertNotEquals("分享成功！", toast());
        ShareAction.setResultForTest(true);
        detail.findViewById(R.id.rl_share_moment).performClick();
        settle();
        assertEquals("分享成功！", toast());
        // The link shared names the service; its page shows the service.
        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareAction");
        // The stub logs each share under the ShareAction tag; the regex keeps the text between
        // url=' and the next quote in the last entry, and fetching that link must return a page
        // naming the service.
        String link = shares.get(shares.size() - 1).msg.replaceAll(".*url='([^']*)'.*", "$1");
        try (java.io.InputStream in = new java.net.URL(link).openStream()) {
            String page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(page, page.contains("钢琴一对一") && page.contains("专业老师一对一授课，每节课45分钟。"));
        }
    }

    @Test
    public void chatAndTheCreditAgreementOpenTheirScreens() throws Exception {
        Screens.storeUser(1001, "13800000001");
        // A page whose detail failed to come has no one to chat with.
        driver.server.fault("serviceApp/serviceDetail", StubServer.DROP);
        Activity failed = pianoService();
        failed.findViewById(R.id.ll_chat_container).performClick();
        assertEquals(null, lastStarted());
        driver.server.fault("serviceApp/serviceDetail", null);
        screens.back();
        tap(screens.top(), "钢琴一对一");
        Activity detail = screens.next();
        detail.findViewById(R.id.ll_chat_container).performClick();
        // The chat is started as a rong: URI carrying targetId 2001 and title 星星琴行.
        Uri chat = lastStarted().getData();
        assertEquals("rong", chat.getScheme());
        assertEquals("2001", chat.getQueryParameter("targetId"));
        assertEquals("星星琴行", chat.getQueryParameter("title"));

        // shop_baitiao opens HtmlActivity, whose page text includes 白条.
        detail.findViewById(R.id.shop_baitiao).performClick();
        Activity html = screens.next();
        assertTrue(html instanceof HtmlActivity);
        assertTrue(texts(html).contains("白条"));
    }

    @Test
    public void shopShowsItsPageAndCollects() throws Exception {
        Screens.storeUser(1001, "13800000001");
        Activity detail = pianoService();
        detail.findViewById(R.id.shop_name_container).performClick();
        Activity shop = screens.next();
        assertTrue(shop instanceof ServerShopActivity);
        // The shop page shows its name, verified badge, tags, phone, address, both services and
        // its article, with 收藏 before collecting; after the tap it reads 已收藏.
        assertTrue(texts(shop).containsAll(Arrays.asList("星星琴行", "商家已认证", "钢琴", "声乐", "0571-88880001",
                "杭州市西湖区文三路100号", "钢琴一对一", "声乐启蒙", "如何为孩子选择钢琴老师", "收藏")));
        shop.findViewById(R.id.collect_container).performClick();
        settle();
        assertEquals("收藏成功", toast());
        assertTrue(texts(shop).contains("已收藏"));

        // Calling asks first with the number as the message; 确定 starts an ACTION_CALL for
        // tel:0571-88880001, which lastStarted reads without opening a dialer.
        shop.findViewById(R.id.iv_call).performClick();
        assertEquals("0571-88880001", dialogMessage());
        answer("确定");
        Intent call = lastStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88880001", call.getDataString());
        // Navigation also asks first, then reports that the map app is missing, since none is
        // installed under Robolectric.
        shop.findViewById(R.id.iv_find).performClick();
        answer("确定");
        assertEquals("还没有安装高德地图", toast());
        shop.finish();
        screens.back();

        // A shop that can't be had leaves no loading indicator up.
        for (String answer : new String[]{StubServer.DROP, "", "{\"code\":1,\"msg\":\"\",\"result\":null}", "{\"code\":0,\"msg\":\"\",\"result\":null}"}) {
            // Each pass sets one bad answer (dropped, empty, code 1 with a null result, code 0
            // with a null result), reopens the shop and checks that no loading dialog remains.
            driver.server.fault("business/detail", answer);
            detail.findViewById(R.id.shop_name_container).performClick();
            shop = screens.next();
            assertFalse(answer, Screens.dialogShown());
            shop.finish();
            screens.back();
        }
    }

    @Test
    public void shopListsAllItsServicesAlbumAndArticles() throws Exception {
        Screens.storeUser(1001, "13800000001");
        Activity detail = pianoService();
        detail.findViewById(R.id.shop_name_container).performClick();
        Activity shop = screens.next();

        // On the shop page tv_buy_now opens the shop's full service list, which must hold its own
        // services and not 少儿游泳.
        shop.findViewById(R.id.tv_buy_now).performClick();
        Activity all = screens.next();
        assertTrue(all instanceof ShopAllServerActivity);
        // Runs the new list through a pause and resume before reading it, as is done for the album
        // and the viewer below.
        screens.controller().pause().resume();
        assertTrue(texts(all).containsAll(Arrays.asList("钢琴一对一", "声乐启蒙")));
        assertFalse(texts(all).contains("少儿游泳"));
        tap(all, "声乐启蒙");
        Activity other = screens.next();
        // The other service's page must load its description; the stack is then unwound one screen
        // at a time back to the shop.
        Screens.waitFor(other, "小班教学，培养孩子的乐感。");
        other.finish();
        screens.back();
        all.finish();
        screens.back();

        shop.findViewById(R.id.ll_albul_all).performClick();
        Activity album = screens.next();
        assertTrue(album instanceof ServerShopAlbumActivity);
        screens.controller().pause().resume();
        android.support.v7.widget.RecyclerView grid = album.findViewById(R.id.album_container);
        // The album holds three pictures; clicking the third child opens the viewer at index 2.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(2).performClick();
        Activity look = screens.next();
        assertTrue(look instanceof AlbumLookActivity);
        screens.controller().pause().resume();
        assertEquals(2, ((android.support.v4.view.ViewPager) look.findViewById(R.id.container)).getCurrentItem());
        // A long press shows an options sheet reached through UserFlow.sheet; its first item saves
        // the picture, and the toast gives the saved file's path after the fixed prefix, which
        // must name a non-empty file.
        look.findViewById(R.id.iv_album).performLongClick();
        settle();
        android.widget.ListView options = (android.widget.ListView) find(com.fenvolix.dyl.login.UserFlow.sheet());
        options.performItemClick(options.getChildAt(0), 0, 0);
        AppDriver.idleUntil(() -> String.valueOf(toast()).startsWith("图片保存到："));
        assertTrue(new java.io.File(toast().substring("图片保存到：".length())).length() > 0);
        look.finish();
        screens.back();
        album.finish();
        screens.back();

        shop.findViewById(R.id.ll_article_all).performClick();
        Activity articles = screens.next();
        assertTrue(articles instanceof ArticleListActivity);
        tap(articles, "如何为孩子选择钢琴老师");
        // Tapping an article starts an intent whose data host is infoDetail; the intent is only
        // peeked at, not opened.
        assertEquals("infoDetail", lastStarted().getData().getHost());
    }
}
