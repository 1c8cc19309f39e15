/*
 * Drives the info tab against the test server: the feed chosen by a stored district code and an
 * age group, and an article screen with its web page, comments, praise, collection, sharing,
 * report and merchant link. Each test seeds the location and optionally a logged-in user, starts
 * MainActivity through CardTest.Screens, and uses CardTest's tap and logIn. Robolectric's WebView
 * loads nothing, so pageLoaded and direct calls on the WebViewClient and the JavaScript bridge do
 * what the browser engine would. The server's answers can be replaced per path with fault, and
 * extra articles are posted to it with publish.
 */
package com.fenvolix.dyl.info;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dream.base.common.JsonParse;
import com.dream.base.common.SharedPreferencesUtil;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.bean.Location;
import com.fenvolix.dyl.card.CardTest;
import com.fenvolix.dyl.common.JsBridge;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.login.UserFlow;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.umeng.socialize.ShareAction;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The info tab: the local feed (district, age, banners) and an article (page, comments, praise,
 * collection, share, report, the merchant link), with the login gates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InfoTest {

    /**
     * Titles of articles the server serves; the stored district code and the chosen age group
     * decide which of them a feed shows.
     */
    private static final String PIANO = "如何为孩子选择钢琴老师";
    private static final String SWIM = "暑期游泳安全指南";
    private static final String BASKETBALL = "篮球训练营开营啦";

    private AppDriver driver;
    /**
     * The back-stack model from CardTest, so screens opened here pause, stop and get results in
     * the same order.
     */
    private CardTest.Screens screens;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        screens = new CardTest.Screens();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Starts at the launcher with this district stored as the app stores a located one, and opens the info tab. */
    private MainActivity infoTab(int userId, String adcode, String shown) throws Exception {
        // The location is stored under the app's location key before the launch, so the feed is
        // fetched for this district code; the city is always the same one.
        Location location = JsonParse.parse("{\"addressCode\":\"" + adcode + "\",\"city\":\"杭州市\"}", Location.class);
        SharedPreferencesUtil.setObject(AppDriver.app(), AppConfig.keyLocation, location);
        MainActivity main = screens.startMain(userId);
        // The info tab is chosen only after startMain, and the wait is for a title that proves the
        // feed for this district has arrived.
        main.findViewById(R.id.bb_info).performClick();
        View root = main.getWindow().getDecorView();
        AppDriver.idleUntil(() -> AppDriver.texts(root).contains(shown));
        return main;
    }

    private static List<String> feed(MainActivity main) {
        // Only the feed list's texts, so titles in the banner or title bar do not count.
        return AppDriver.texts(main.findViewById(R.id.info_recyclerView));
    }

    /** Opens the article from the feed and lets its page load, as the browser engine would. */
    private Activity article(MainActivity main, String title) throws Exception {
        CardTest.tap(main.findViewById(R.id.info_recyclerView), title);
        Activity detail = screens.next();
        assertEquals("InfoDetailActivity", detail.getClass().getSimpleName());
        // A filled comment count shows the comments request has been answered; only then is the
        // page load finished by hand.
        AppDriver.idleUntil(() -> !"".equals(text(detail, R.id.tv_comment_count)));
        pageLoaded(web(detail));
        return detail;
    }

    /** What the browser engine does when the page has loaded: the client's onPageFinished. */
    private static String pageLoaded(WebView web) {
        // Robolectric records the loaded URL but runs no client callbacks, so onPageFinished is
        // called here with the last loaded URL, and 900 ms of looper time runs the delayed work it
        // posts. The URL is returned so a test can fetch the page itself.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        AppDriver.idleFor(900);
        return url;
    }

    private static WebView web(Activity detail) {
        // The article's WebView is the first child of the detail screen's list.
        return (WebView) ((ViewGroup) detail.findViewById(R.id.info_recyclerView)).getChildAt(0);
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // Robolectric records the resource a drawable was created from, so icons are compared by
        // resource id rather than by pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void comment(Activity detail, String content) {
        ((EditText) detail.findViewById(R.id.et_comment_input)).setText(content);
        detail.findViewById(R.id.btn_comment).performClick();
    }

    private static void awaitToast(String text) {
        AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Another merchant (飞跃教育, 滨江区) publishes an article, as its own app would. */
    private void publish(String title) throws Exception {
        // Posts the article straight to the server over HTTP as user 2002 with age group 3 and no
        // pictures, without going through the app; its content is the title wrapped in a
        // paragraph.
        HttpURLConnection c = (HttpURLConnection) new URL(driver.server.baseUrl() + "articleApp/subArticle").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("userId=2002&ageIds=3&picUrls=&title=" + URLEncoder.encode(title, "UTF-8")
                + "&content=" + URLEncoder.encode("<p>" + title + "</p>", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // An answer containing code 0 confirms the server accepted the article.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":0"));
    }

    @Test
    public void theFeedShowsTheDistrictsArticlesAndPagesToItsEnd() throws Exception {
        // Nine articles are added to the district's own, making it longer than one page of ten.
        for (int i = 1; i <= 9; i++) {
            publish("课程通知" + i);
        }
        MainActivity main = infoTab(0, "330108", "课程通知9");
        RecyclerView list = main.findViewById(R.id.info_recyclerView);
        // 11 items means the banner plus the first page of ten.
        assertEquals("the banner and a page of ten", 11, list.getAdapter().getItemCount());
        assertFalse("a shop of another district", feed(main).contains(PIANO));
        Banner banner = main.findViewById(R.id.banner);
        assertEquals(3, Banners.pager(banner).getAdapter().getCount());

        TwinklingRefreshLayout refresh = main.findViewById(R.id.info_refreshLayout);
        refresh.startLoadMore();
        // 12 items after load-more means the district holds eleven articles, so the second page
        // has one.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // The RecyclerView only makes views for rows in view, so the list is scrolled to the last
        // position before its texts are read.
        list.scrollToPosition(11);
        AppDriver.idleFor(100);
        assertTrue(feed(main).contains(SWIM));
        // A further load-more past the last page leaves the adapter at 12.
        refresh.startLoadMore();
        AppDriver.idleFor(500);
        assertEquals("nothing past the last page", 12, list.getAdapter().getItemCount());
        // A refresh goes back to the first page: the banner plus ten articles.
        refresh.startRefresh();
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aRefreshWithAnswersItCannotReadEmptiesTheFeedUntilTheNext() throws Exception {
        MainActivity main = infoTab(0, "330100", PIANO);
        // An empty banner answer and an articles answer whose result object is empty; the refresh
        // shows the banner error toast, and the feed loses its articles.
        driver.server.fault("common/getBanners", "");
        driver.server.fault("articleApp/getArticles", "{\"code\":0,\"msg\":\"\",\"result\":{}}");
        TwinklingRefreshLayout refresh = main.findViewById(R.id.info_refreshLayout);
        refresh.startRefresh();
        awaitToast("轮播图获取失败");
        AppDriver.idleUntil(() -> !feed(main).contains(PIANO));
        // null lifts each fault, so the next refresh gets the normal answers again and the feed
        // fills.
        driver.server.fault("common/getBanners", null);
        driver.server.fault("articleApp/getArticles", null);
        refresh.startRefresh();
        AppDriver.idleUntil(() -> feed(main).contains(PIANO));
    }

    @Test
    public void theTabsTheArticleAndTheDiscountCardListOutliveAPauseWithoutAStop() throws Exception {
        MainActivity main = infoTab(1001, "330108", SWIM);
        // pause then resume without a stop, as the system does when something only covers part of
        // the screen; the tabs must still react afterwards.
        screens.controller().pause().resume();
        Activity detail = article(main, SWIM);
        screens.controller().pause().resume();
        // After the pause and resume on the article, a tap on a comment still opens the reply
        // input.
        CardTest.tap(detail.findViewById(R.id.info_recyclerView), "孩子正好要学游泳");
        assertTrue("a tap on a comment still answers its writer", detail.findViewById(R.id.input_container).isShown());
        screens.back();

        main.findViewById(R.id.bb_card).performClick();
        View root = main.getWindow().getDecorView();
        AppDriver.idleUntil(() -> AppDriver.texts(root).contains("购买更多折扣卡"));
        CardTest.tap(root, "购买更多折扣卡");
        Activity list = screens.next();
        AppDriver.idleUntil(() -> AppDriver.texts(list.getWindow().getDecorView()).contains("8折卡"));
        // The same pause and resume on the discount list; a tap on a card must still open its
        // detail.
        screens.controller().pause().resume();
        CardTest.tap(list.getWindow().getDecorView(), "8折卡");
        assertEquals("ActCardDetailActivity", screens.next().getClass().getSimpleName());
    }

    @Test
    public void anAgeGroupFromTheTitleFiltersTheFeed() throws Exception {
        // With district 330100 all three titles are in the feed before any age group is chosen.
        MainActivity main = infoTab(0, "330100", PIANO);
        assertTrue(feed(main).containsAll(Arrays.asList(PIANO, SWIM, BASKETBALL)));
        main.findViewById(R.id.rl_info_icon).performClick();
        AppDriver.idleFor(100);
        ListView ages = main.findViewById(R.id.age_item_list);
        assertTrue(ages.isShown());
        assertEquals(Arrays.asList("0-3岁", "3-6岁", "6-12岁", "12-18岁"), AppDriver.texts(ages));
        // performItemClick(3) picks the fourth row, the last age group in the list; only the
        // basketball article remains in the feed, and the age list closes.
        shadowOf(ages).performItemClick(3);
        AppDriver.idleUntil(() -> !feed(main).contains(PIANO));
        assertTrue(feed(main).contains(BASKETBALL));
        assertFalse(feed(main).contains(SWIM));
        assertFalse(ages.isShown());
    }

    @Test
    public void aBannerOpensItsPage() throws Exception {
        // The page's address has a query of its own.
        String url = driver.server.baseUrl() + "h5/summer?from=banner&id=2";
        // The banner answer is replaced by one banner whose request URL carries a query of its
        // own; the test checks that the URL reaches HtmlActivity unchanged in its url extra.
        driver.server.fault("common/getBanners", "{\"code\":0,\"msg\":\"成功\",\"result\":{\"banners\":[{\"picUrl\":\""
                + driver.server.baseUrl() + "img/banner_info1.png\",\"type\":\"2\",\"requestUrl\":\"" + url + "\"}]}}");
        MainActivity main = infoTab(0, "330100", PIANO);
        // Banners.tap clicks the page the pager shows at position 0, the only banner here.
        Banners.tap((Banner) main.findViewById(R.id.banner), 0);
        Activity page = screens.next();
        assertEquals("HtmlActivity", page.getClass().getSimpleName());
        assertEquals(url, page.getIntent().getStringExtra("url"));
    }

    @Test
    public void anArticleShowsItsPageCommentsAndImages() throws Exception {
        MainActivity main = infoTab(0, "330106", PIANO);
        CardTest.tap(main.findViewById(R.id.info_recyclerView), PIANO);
        Activity detail = screens.next();
        WebView web = web(detail);
        // The article URL carries a device id that varies between runs, so only its start and the
        // article id 401 at its end are checked.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(driver.server.baseUrl() + "articleApp/arDetail?deviceId=") && url.endsWith("&articleId=401"));
        // The loading cover stays shown until onPageFinished is called.
        assertTrue(detail.findViewById(R.id.load_container).isShown());
        // After the page finishes, the list starts with the comments header and the first comment,
        // a reply to a writer.
        pageLoaded(web);
        assertFalse("the page loaded", detail.findViewById(R.id.load_container).isShown());
        View list = detail.findViewById(R.id.info_recyclerView);
        assertEquals(Arrays.asList("评论", "星星琴行", "回复", "小明", "欢迎来琴行试听"),
                AppDriver.texts(list).subList(0, 5));
        assertTrue(AppDriver.texts(list).contains("很有帮助，谢谢分享"));
        // The comment count 2 and praise count 5 come from the server's data for article 401.
        assertEquals("2", text(detail, R.id.tv_comment_count));
        assertEquals("5", text(detail, R.id.tv_pro_count));

        // No second page of comments: load-more leaves the list as it is.
        ((TwinklingRefreshLayout) detail.findViewById(R.id.info_container)).startLoadMore();
        AppDriver.idleFor(500);
        // The same writer's name appears twice in the first page; an unchanged count shows
        // load-more added no rows.
        assertEquals(2, count(AppDriver.texts(list), "小明"));

        // The page hands over its images; a tap on the second opens the album there.
        String image = driver.server.baseUrl() + "img/article401.png";
        // The page's script would call this bridge under the name dyl; calling it directly hands
        // over a comma-separated list of two image URLs.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("dyl");
        bridge.webViewImagesStr(driver.server.baseUrl() + "img/cover.png," + image);
        // The image-preview scheme is intercepted by the client, and the image is second in the
        // list handed over, so the album opens with position 1.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "image-preview:" + image);
        Activity album = screens.next();
        assertEquals("AlbumLookActivity", album.getClass().getSimpleName());
        assertEquals("1", album.getIntent().getStringExtra("position"));
        screens.back();

        // A long press on an image offers to save it.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // The long-press listener reads the hit test result set just above to learn that an image
        // was pressed.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        AppDriver.idleFor(100);
        View sheet = UserFlow.sheet();
        assertEquals(Arrays.asList("保存图片", "取消"), AppDriver.texts(sheet));
        // The first item of the sheet is the save entry; its toast text begins with the saved
        // file's location.
        shadowOf(find(sheet, ListView.class)).performItemClick(0);
        AppDriver.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存到："));
    }

    @Test
    public void aFailedRefreshOrPageLoadOfAnArticleEnds() throws Exception {
        MainActivity main = infoTab(0, "330106", PIANO);
        CardTest.tap(main.findViewById(R.id.info_recyclerView), PIANO);
        Activity detail = screens.next();
        AppDriver.idleUntil(() -> !"".equals(text(detail, R.id.tv_comment_count)));
        // An empty comments answer makes the refresh fail; the parse-failure toast marks its end.
        driver.server.fault("articleApp/getCommentsAndCount", "");
        TwinklingRefreshLayout refresh = detail.findViewById(R.id.info_container);
        refresh.startRefresh();
        awaitToast("数据解析失败");
        // The first ProgressLayout inside the refresh layout is its header; not shown means the
        // header closed after the failure.
        assertFalse("the refresh header closes", find(refresh, ProgressLayout.class).isShown());

        // What the browser engine does when the page cannot be had: an error for it, then the page finished.
        WebView web = web(detail);
        String url = shadowOf(web).getLastLoadedUrl();
        // The request covers the article URL as the main frame; the host-lookup error is the one
        // the engine reports when a name cannot be resolved.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        // The engine still finishes the page after an error; the app then shows its load-failure
        // toast and keeps the loading cover up.
        pageLoaded(web);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue("no page to show", detail.findViewById(R.id.load_container).isShown());
    }

    @Test
    public void aCommentOrAReplyIsAddedAtTheTop() throws Exception {
        MainActivity main = infoTab(1001, "330108", SWIM);
        Activity detail = article(main, SWIM);
        View list = detail.findViewById(R.id.info_recyclerView);
        detail.findViewById(R.id.tv_input_button).performClick();
        assertTrue(detail.findViewById(R.id.input_container).isShown());
        // A comment of only spaces is rejected with a toast, so no success toast follows.
        comment(detail, "   ");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        comment(detail, "想给孩子报名");
        awaitToast("评论成功");
        // The last loaded URL is the image-click script run after the page finished, not the
        // article URL.
        assertEquals("the page is not loaded again", "javascript:registerImageClickAction()",
                shadowOf(web(detail)).getLastLoadedUrl());
        // The count goes from 1 to 2 with this comment, and the new comment heads the list below
        // the header.
        assertEquals("2", text(detail, R.id.tv_comment_count));
        assertEquals(Arrays.asList("评论", "小明", "想给孩子报名"), AppDriver.texts(list).subList(0, 3));

        // A tap on a comment answers its writer.
        CardTest.tap(list, "孩子正好要学游泳");
        assertTrue(detail.findViewById(R.id.input_container).isShown());
        comment(detail, "一起去");
        AppDriver.idleUntil(() -> AppDriver.texts(list).contains("一起去"));
        // The reply heads the list as the writer answering the comment's writer, and the count
        // rises from 2 to 3.
        assertEquals(Arrays.asList("评论", "小明", "回复", "小明", "一起去"), AppDriver.texts(list).subList(0, 5));
        assertEquals("3", text(detail, R.id.tv_comment_count));
    }

    @Test
    public void praiseNeedsALoginThenCountsOnce() throws Exception {
        MainActivity main = infoTab(0, "330106", PIANO);
        Activity detail = article(main, PIANO);
        // Logged out, the collection icon starts unselected.
        assertEquals(R.mipmap.ic_info_select, icon(detail, R.id.iv_collection));
        // Praise while logged out opens the login screen instead of counting.
        detail.findViewById(R.id.ll_pro_count).performClick();
        screens.next();
        CardTest.logIn(screens, "13800000001", "123456");
        // Back on the article, the page is read again for this user (who collected it); the tap is not replayed.
        AppDriver.idleUntil(() -> icon(detail, R.id.iv_collection) == R.mipmap.ic_info_selected);
        // The praise count stays at 5, so the tap made before the login was not sent again.
        assertEquals("5", text(detail, R.id.tv_pro_count));

        detail.findViewById(R.id.ll_pro_count).performClick();
        // One tap now raises the count from 5 to 6 and switches the praise icon.
        AppDriver.idleUntil(() -> "6".equals(text(detail, R.id.tv_pro_count)));
        assertEquals(R.mipmap.ic_info_proed, icon(detail, R.id.iv_pro));
        // A second tap only shows the already-praised toast; the count stays at 6.
        detail.findViewById(R.id.ll_pro_count).performClick();
        assertEquals("已赞", ShadowToast.getTextOfLatestToast());
        // A comment refreshes the counts and keeps the praise.
        detail.findViewById(R.id.tv_input_button).performClick();
        comment(detail, "赞");
        awaitToast("评论成功");
        // The comment reloads the counts: praise stays at 6, and comments go from 2 to 3.
        assertEquals("6", text(detail, R.id.tv_pro_count));
        assertEquals("3", text(detail, R.id.tv_comment_count));
    }

    @Test
    public void collectingAndUncollectingShowInTheCollectionList() throws Exception {
        // User 1001 in district 330100, where both the swim and the piano article appear.
        MainActivity main = infoTab(1001, "330100", SWIM);
        Activity swim = article(main, SWIM);
        assertEquals(R.mipmap.ic_info_select, icon(swim, R.id.iv_collection));
        swim.findViewById(R.id.ll_collection).performClick();
        awaitToast("收藏成功");
        assertEquals(R.mipmap.ic_info_selected, icon(swim, R.id.iv_collection));
        screens.back();

        main.findViewById(R.id.bb_mine).performClick();
        // The collection entry sits on the mine tab, so that tab is chosen before the entry is
        // tapped.
        main.findViewById(R.id.ll_collection).performClick();
        Activity collection = screens.next();
        View root = collection.getWindow().getDecorView();
        AppDriver.idleUntil(() -> AppDriver.texts(root).containsAll(Arrays.asList(SWIM, PIANO)));
        CardTest.tap(root, PIANO);
        Activity piano = screens.next();
        // The piano article is already collected by this user on the server, so its icon turns
        // selected once the page data arrives.
        AppDriver.idleUntil(() -> icon(piano, R.id.iv_collection) == R.mipmap.ic_info_selected);
        piano.findViewById(R.id.ll_collection).performClick();
        awaitToast("取消收藏成功");
        assertEquals(R.mipmap.ic_info_select, icon(piano, R.id.iv_collection));
        screens.back();
        // Back on the collection list, the uncollected piano article drops out while the swim
        // article stays.
        AppDriver.idleUntil(() -> !AppDriver.texts(root).contains(PIANO));
        assertTrue(AppDriver.texts(root).contains(SWIM));
    }

    @Test
    public void anArticleIsSharedToWeChat() throws Exception {
        MainActivity main = infoTab(0, "330106", PIANO);
        Activity detail = article(main, PIANO);
        detail.findViewById(R.id.ll_share_button).performClick();
        assertTrue(detail.findViewById(R.id.cs_share_view).isShown());
        // The share call is set to report success, which the app shows as the share-success toast.
        ShareAction.setResultForTest(true);
        detail.findViewById(R.id.rl_share_wechat).performClick();
        // Choosing a target closes the share panel before the result arrives.
        assertFalse(detail.findViewById(R.id.cs_share_view).isShown());
        awaitToast("分享成功！");
    }

    @Test
    public void aReportNeedsALoginAndOneReason() throws Exception {
        MainActivity main = infoTab(0, "330106", PIANO);
        Activity detail = article(main, PIANO);
        // Logged out, the report screen opens the login screen as it starts; back from that login
        // finds the report screen already finishing, so it too is removed and back lands on the
        // article.
        CardTest.tap(detail.getWindow().getDecorView(), "举报");
        screens.next();
        screens.next();     // the login screen, opened by the report screen at its start
        assertEquals("no login, no report", detail, screens.back());

        CardTest.tap(detail.getWindow().getDecorView(), "举报");
        Activity report = screens.next();
        // This time the login succeeds, and back returns to the report screen, which stays.
        screens.next();
        assertEquals(report, CardTest.logIn(screens, "13800000001", "123456"));
        // Sending without a reason only shows the no-type toast.
        report.findViewById(R.id.btn_report).performClick();
        assertEquals("没有选择类型", ShadowToast.getTextOfLatestToast());
        View root = report.getWindow().getDecorView();
        assertEquals(Arrays.asList("内容质量太差", "虚假信息", "标题不符", "包含非法信息", "虚假欺诈", "其他违规"),
                AppDriver.texts(report.findViewById(R.id.report_container)));
        // One reason is chosen by its text; sending then gets the success toast and finishes the
        // report screen.
        CardTest.tap(root, "虚假信息");
        report.findViewById(R.id.btn_report).performClick();
        awaitToast("举报成功");
        assertTrue(report.isFinishing());
    }

    @Test
    public void theMerchantNamedInTheArticleOpensAfterALogin() throws Exception {
        MainActivity main = infoTab(0, "330106", PIANO);
        CardTest.tap(main.findViewById(R.id.info_recyclerView), PIANO);
        Activity detail = screens.next();
        String page;
        // The page is fetched from the server at the URL the WebView loaded, to show that its link
        // calls the bridge with merchant id 301.
        try (InputStream in = new URL(pageLoaded(web(detail))).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("window.dyl.click_business_name('301')"));
        // What the page's link runs:
        ((JsBridge) shadowOf(web(detail)).getJavascriptInterface("dyl")).click_business_name("301");
        screens.next();
        CardTest.logIn(screens, "13800000001", "123456");
        Activity shop = screens.next();
        assertEquals("ServerShopActivity", shop.getClass().getSimpleName());
        assertEquals("301", shop.getIntent().getStringExtra("data"));
    }

    /**
     * Depth-first in child order, returning the first view of the class; unlike CardTest's find it
     * ignores whether the view is shown.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts exact matches only; a text that merely contains the string is not counted.
     */
    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            if (t.equals(text)) {
                n++;
            }
        }
        return n;
    }

    /** The banner's pager and the page it shows. */
    private static class Banners {
        /**
         * The first direct child of the banner that is a ViewPager; nested views are not searched.
         */
        static ViewPager pager(Banner banner) {
            for (int i = 0; i < banner.getChildCount(); i++) {
                if (banner.getChildAt(i) instanceof ViewPager) {
                    return (ViewPager) banner.getChildAt(i);
                }
            }
            throw new AssertionError("no pager");
        }

        static void tap(Banner banner, int position) {
            ViewPager pager = pager(banner);
            // The switch is made without animation, and the 10 ms idle lets the pager lay out and
            // scroll to the page.
            pager.setCurrentItem(position, false);
            AppDriver.idleFor(10);
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The child whose left edge equals the pager's scroll offset is the page on
                // screen, so that child receives the click.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    pager.getChildAt(i).performClick();
                    return;
                }
            }
            throw new AssertionError("page " + position + " not shown");
        }
    }
}
