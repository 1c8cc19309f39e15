/*
 * Exercises a merchant's screens from the Mine tab under Robolectric. It covers the role check
 * that shows the merchant rows, listing and posting articles and services with each field check in
 * turn, and the live application. Each test builds a fresh AppDriver and stores its own login. The
 * driver's server can be made to fail per request path with fault: a JSON body, an empty string or
 * StubServer.DROP replaces or loses the answer, and null clears it, so each test sets a fault just
 * before the tap it targets and clears it afterwards. Image grids go through the small helpers,
 * which tap a cell, pick an album photo, and wait on the adapter's upload paths or its trailing
 * add marker "1".
 */
package com.fenvolix.dyl.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.login.UserFlow;
import com.fenvolix.dyl.mine.adapter.GridImageAdapter;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

import stubserver.StubServer;

import static com.fenvolix.dyl.login.UserFlow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The merchant's rows of the Mine tab (role "2"): managing and posting articles and services, applying for live.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // No login is stored here; each test stores its own, so the role can differ from test to
        // test.
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Logs in as merchant 2001 with role "2" and then opens the Mine tab; the login must be stored
     * before the tab starts.
     */
    private UserFlow.Screen<MainActivity> merchantOnMine() throws Exception {
        UserFlow.storeLogin(2001, "13900000001", "星星琴行", "2");
        return UserFlow.startOnMine();
    }

    /**
     * Clicks a grid cell by position, passing the position as the id too, then idles so the
     * click's dialog or screen can appear; getChildAt only reaches cells already laid out.
     */
    private static void tapItem(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppDriver.idleFor(10);
    }

    /**
     * Adds one image the way a user does: tap the cell, choose the album row, pick a photo;
     * installGallery must have run first.
     */
    private static void addImage(UserFlow.Screen<Activity> post, GridView grid, int position) throws Exception {
        tapItem(grid, position);
        UserFlow.tapDialogRow("从相册选择");
        UserFlow.pickPhoto(post);
    }

    /**
     * The adapter's add cell is the string "1" at the end, so this waits until the last item is
     * that marker again, for example after a failed upload removed its image.
     */
    private static void waitAddCell(GridView grid) {
        AppDriver.idleUntil(() -> "1".equals(grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)));
    }

    /**
     * Waits until the adapter lists exactly count uploaded paths; a null list means none is
     * recorded yet.
     */
    private static void waitUploads(GridView grid, int count) {
        AppDriver.idleUntil(() -> ((GridImageAdapter) grid.getAdapter()).getPaths() != null
                && ((GridImageAdapter) grid.getAdapter()).getPaths().size() == count);
    }

    /** The merchant rows show only for role "2". */
    @Test
    public void merchantRowsOnlyForRoleTwo() throws Exception {
        UserFlow.storeLogin(1001, "13800000001", "小明", "1");
        UserFlow.Screen<MainActivity> main = UserFlow.startOnMine();
        assertFalse(main.view(R.id.ll_info_manage).isShown());
        assertFalse(main.view(R.id.ll_apply_livedideo).isShown());
        // The first main activity is torn down through its controller before another starts, so
        // the next reads come from the merchant's tab.
        main.controller.pause().stop().destroy();
        main = merchantOnMine();
        assertTrue(main.view(R.id.ll_info_manage).isShown());
        assertTrue(main.view(R.id.ll_service_manage).isShown());
        assertTrue(main.view(R.id.ll_apply_livedideo).isShown());
    }

    /** A refresh of my articles that fails or gets an empty answer leaves no stale rows to act on. */
    @Test
    public void failedArticleRefresh() throws Exception {
        UserFlow.Screen<MainActivity> main = merchantOnMine();
        main.tap(R.id.ll_info_manage);
        UserFlow.Screen<Activity> manage = UserFlow.next();
        RecyclerView list = manage.view(R.id.info_recyclerView);
        // The server's list of this merchant's articles holds two at first.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // A lost answer and an empty body must both fail. Resetting the toasts keeps the second
        // round's waitToast from matching the first round's toast, and after each failure the list
        // shows no rows.
        for (String body : new String[]{StubServer.DROP, ""}) {
            driver.server.fault("articleApp/getMyArticle", body);
            ((TwinklingRefreshLayout) manage.view(R.id.info_refreshLayout)).startRefresh();
            UserFlow.waitToast("资讯管理获取失败，请稍后重试");
            ShadowToast.reset();
            assertEquals(0, list.getChildCount());
        }
    }

    /**
     * My articles with their show state; a long press hides or shows one; the title's icon opens
     * the posting, whose checks come in order; a cropped and uploaded cover, an age and a body post the
     * article, which then heads my list.
     */
    @Test
    public void manageAndPostArticles() throws Exception {
        UserFlow.Screen<MainActivity> main = merchantOnMine();
        main.tap(R.id.ll_info_manage);
        UserFlow.Screen<Activity> manage = UserFlow.next();
        RecyclerView list = manage.view(R.id.info_recyclerView);
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(manage.texts().containsAll(java.util.Arrays.asList("声乐课调课通知", "未展示", "展示中")));

        // Long-pressing the first, unshown article asks to show it; confirming removes the unshown
        // label and puts the article in the public feed.
        list.getChildAt(0).performLongClick();
        Dialog confirm = UserFlow.dialog();
        assertEquals("展示此资讯？", ((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
        confirm.findViewById(R.id.dialog_confirm).performClick();
        AppDriver.idleUntil(() -> !manage.texts().contains("未展示"));
        assertTrue(UserFlow.get("articleApp/getArticles").contains("声乐课调课通知"));

        // Tapping an article opens its detail route, checked through the started intent's host.
        manage.tapText("如何为孩子选择钢琴老师");
        assertEquals("infoDetail", shadowOf(AppDriver.app()).getNextStartedActivity().getData().getHost());

        manage.tap(R.id.base_title_right_icon);
        UserFlow.Screen<Activity> post = UserFlow.next();
        GridView ages = post.view(R.id.posted_info_grid_age);
        // The age grid fills in after its request answers, with four entries.
        AppDriver.idleUntil(() -> ages.getAdapter().getCount() == 4);
        // Posting checks run in order: title, then body, then age.
        post.tap(R.id.base_title_right_text);
        assertEquals("请输入资讯标题", toast());
        post.type(R.id.posted_info_title, "暑期钢琴班招生");
        post.tap(R.id.base_title_right_text);
        assertEquals("请编辑资讯内容", toast());
        WebView editor = post.view(R.id.editor);
        // The editor's content reaches the screen through the JavaScript interface named
        // RichEditorBridge. Calling its onHtmlChanged by reflection feeds in HTML as the page
        // script would, and setAccessible lets the call through if the bridge class is not public.
        Object bridge = shadowOf(editor).getJavascriptInterface("RichEditorBridge");
        Method typed = bridge.getClass().getMethod("onHtmlChanged", String.class);
        typed.setAccessible(true);
        typed.invoke(bridge, "<p>七月开班，<b>名额有限</b>。</p>");
        post.tap(R.id.base_title_right_text);
        assertEquals("请选择年龄段", toast());

        // In the link dialog a bare scheme counts as no address, and an address without a title is
        // refused; cancel closes the dialog unused.
        post.tap(R.id.action_add);
        post.tap(R.id.action_link);
        Dialog link = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) link.findViewById(R.id.et_link_address)).setText("http://");
        link.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入超链接地址", toast());
        ((TextView) link.findViewById(R.id.et_link_address)).setText("http://example.com/piano");
        link.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入超链接标题", toast());
        link.findViewById(R.id.btn_cancel).performClick();

        UserFlow.installGallery();
        // The first cover uploads normally and its path is recorded.
        GridView covers = post.view(R.id.posted_info_grid_image);
        tapItem(covers, 0);
        UserFlow.tapDialogRow("从相册选择");
        UserFlow.pickPhoto(post);
        waitUploads(covers, 1);
        assertEquals("图片上传成功", toast());
        // An upload answered without the image's address fails, and its cover leaves the grid.
        driver.server.fault("articleApp/picUpload", "{\"code\":1,\"msg\":\"上传失败\"}");
        addImage(post, covers, 1);
        UserFlow.waitToast("图片上传失败");
        // One uploaded cover plus the add cell.
        assertEquals(2, covers.getAdapter().getCount());
        // A null body clears the fault for the next upload.
        driver.server.fault("articleApp/picUpload", null);
        addImage(post, covers, 1);
        waitUploads(covers, 2);
        // The third cover takes the add tile's place; when its upload is lost it leaves, the tile comes back.
        Object second = covers.getAdapter().getItem(1);
        driver.server.fault("articleApp/picUpload", StubServer.DROP);
        addImage(post, covers, 2);
        waitAddCell(covers);
        assertEquals(second, covers.getAdapter().getItem(1));
        // An image for the body whose upload is lost ends the wait for it and leaves the covers as they are.
        post.tap(R.id.action_image);
        // The body's image pick is answered with a content URI whose cursor returns the temp
        // file's path from column 0, then idled so its upload runs.
        Uri picked = Uri.parse("content://com.example.gallery/photo/7");
        File photo = File.createTempFile("body", ".png", AppDriver.app().getCacheDir());
        shadowOf(post.activity.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return photo.getPath(); }
            @Override public void close() { }
        });
        shadowOf(post.activity).receiveResult(shadowOf(AppDriver.app()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        AppDriver.idleFor(10);
        // The upload is still lost, so the toast reports failure, while the cover grid keeps two
        // images and its add cell.
        assertEquals("图片上传失败", toast());
        assertEquals(3, covers.getAdapter().getCount());
        // The fault is cleared and the second age is ticked; the feed check at the end asks for
        // ageId=2.
        driver.server.fault("articleApp/picUpload", null);
        ((CheckBox) ages.getChildAt(1).findViewById(R.id.item_grid_checkbox)).performClick();
        // An empty answer to the posting is a failure; the screen stays.
        driver.server.fault("articleApp/subArticle", "");
        post.tap(R.id.base_title_right_text);
        // The posting is refused and the screen stays open, so its fields remain.
        UserFlow.waitToast("发布失败,请稍后重试...");
        assertFalse(post.activity.isFinishing());
        driver.server.fault("articleApp/subArticle", null);
        // With the fault cleared the posting succeeds; returning refreshes the list to three rows
        // with the new article first, and the public feed holds its title and an uploaded cover
        // address.
        post.tap(R.id.base_title_right_text);
        AppDriver.idleUntil(() -> post.activity.isFinishing());
        manage.returnFrom(post);
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("暑期钢琴班招生", ((TextView) list.getChildAt(0).findViewById(R.id.item_info_manage_title)).getText().toString());
        String feed = UserFlow.get("articleApp/getArticles?ageId=2");
        assertTrue(feed, feed.contains("暑期钢琴班招生") && feed.contains(driver.server.baseUrl() + "upload/"));
    }

    /**
     * My services, hot switched on by a long press; the title's icon opens the posting, whose checks
     * come in order; with target and categories, prices and an uploaded image the service is posted and
     * appears in my list.
     */
    @Test
    public void manageAndPostServices() throws Exception {
        // A stored district: the nine uploads outlast the first location attempt, which would open the city choice.
        com.fenvolix.dyl.server.Screens.storeLocation();
        UserFlow.Screen<MainActivity> main = merchantOnMine();
        main.tap(R.id.ll_service_manage);
        UserFlow.Screen<Activity> manage = UserFlow.next();
        RecyclerView list = manage.view(R.id.info_recyclerView);
        // Two services at first; each row shows price and view count in one text.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(manage.texts().contains("¥120  浏览 35"));

        // Tapping a service opens its detail route; long-pressing the first row and choosing the
        // hot row appends the hot marker to its text.
        manage.tapText("声乐启蒙");
        assertEquals("serverDetail", shadowOf(AppDriver.app()).getNextStartedActivity().getData().getHost());
        list.getChildAt(0).performLongClick();
        UserFlow.tapDialogRow("设为热门");
        AppDriver.idleUntil(() -> manage.texts().contains("¥120  浏览 35  热门"));

        manage.tap(R.id.base_title_right_icon);
        UserFlow.Screen<Activity> post = UserFlow.next();
        // The target is checked before any other field.
        post.tap(R.id.base_title_right_text);
        assertEquals("请选择目标分类", toast());
        post.tap(R.id.posted_service_category);
        // The first target picked has no main classes in the server's data, so the main-class
        // field shows the none text instead of offering a choice.
        UserFlow.tapDialogRow("舞蹈");
        post.tap(R.id.posted_service_parent_category);
        assertEquals("暂无主分类", ((TextView) post.view(R.id.posted_service_parent_category)).getText().toString());
        post.tap(R.id.posted_service_category);
        UserFlow.tapDialogRow("学前");
        post.tap(R.id.posted_service_parent_category);
        UserFlow.tapDialogRow("音乐");
        post.tap(R.id.posted_service_child_category);
        UserFlow.tapDialogRow("钢琴");
        // The added row has no target yet, so the same target check still fails.
        post.tap(R.id.posted_service_add_category);
        post.tap(R.id.base_title_right_text);
        assertEquals("请选择目标分类", toast());
        // A target picked in the added row leaves the first row's classes as they are.
        LinearLayout more = post.view(R.id.posted_service_more_category_layout);
        more.getChildAt(0).findViewById(R.id.item_add_category).performClick();
        UserFlow.tapDialogRow("舞蹈");
        post.tap(R.id.posted_service_parent_category);
        UserFlow.tapDialogRow("音乐");
        assertEquals("音乐", ((TextView) post.view(R.id.posted_service_parent_category)).getText().toString());
        post.tap(R.id.posted_service_child_category);
        UserFlow.tapDialogRow("钢琴");
        // The added row is removed again through its delete text.
        post.tapText("删除");

        post.tap(R.id.base_title_right_text);
        assertEquals("请输入服务标题", toast());
        // Another target and main class: the sub class of this attempt is not sent later.
        post.tap(R.id.posted_service_category);
        UserFlow.tapDialogRow("小学");
        post.tap(R.id.posted_service_parent_category);
        UserFlow.tapDialogRow("体育");
        post.type(R.id.posted_service_title, "钢琴暑期班");
        post.tap(R.id.base_title_right_text);
        assertEquals("请编辑服务内容", toast());
        post.type(R.id.posted_service_introduce, "每周三次课");
        // The counter shows the typed length over a maximum of 200: five characters give "5/200".
        assertEquals("5/200", ((TextView) post.view(R.id.posted_service_introduce_count)).getText().toString());
        post.tap(R.id.base_title_right_text);
        assertEquals("请输入有效期", toast());
        post.type(R.id.posted_service_available_days, "60");
        // Choosing yes for counted use makes the use count a required field.
        post.tap(R.id.posted_service_ifcount);
        UserFlow.tapDialogRow("是");
        post.tap(R.id.base_title_right_text);
        assertEquals("请输入有效期内可以使用的次数", toast());
        post.type(R.id.posted_service_count, "24");
        post.tap(R.id.base_title_right_text);
        assertEquals("请输入原价", toast());
        // Input past two decimals is cut: 1999.999 becomes 1999.99.
        post.type(R.id.posted_service_original_price, "1999.999");
        assertEquals("1999.99", ((TextView) post.view(R.id.posted_service_original_price)).getText().toString());
        post.tap(R.id.base_title_right_text);
        assertEquals("请输入售价", toast());
        post.type(R.id.posted_service_price, "1599");
        post.tap(R.id.base_title_right_text);
        assertEquals("请上传服务图片", toast());

        UserFlow.installGallery();
        GridView images = post.view(R.id.posted_service_grid_image);
        // Eight images upload one at a time, each awaited before the next tap, since the add cell
        // moves to position i + 1 only after the previous image lands.
        for (int i = 0; i < 8; i++) {
            addImage(post, images, i);
            waitUploads(images, i + 1);
        }
        // A ninth image whose upload is refused, or lost, fails and leaves; the eighth stays, the add cell comes back.
        Object eighth = images.getAdapter().getItem(7);
        driver.server.fault("articleApp/picUpload", "{\"code\":1,\"msg\":\"上传失败\"}");
        addImage(post, images, 8);
        UserFlow.waitToast("图片上传失败");
        // After the refusal, position 8 is the add marker again.
        assertEquals("1", images.getAdapter().getItem(8));
        driver.server.fault("articleApp/picUpload", StubServer.DROP);
        addImage(post, images, 8);
        waitAddCell(images);
        assertEquals(eighth, images.getAdapter().getItem(7));
        driver.server.fault("articleApp/picUpload", null);
        addImage(post, images, 8);
        waitUploads(images, 9);
        // With nine images the last cell is an image and adds none.
        tapItem(images, 8);
        // The latest dialog is not showing, so the tap on the ninth image opened none.
        assertFalse(UserFlow.dialog().isShowing());
        post.tap(R.id.base_title_right_text);
        // The service posts; its target query finds it, and of the two class filters only the one
        // for the chosen classes does, so the earlier sub class was not sent.
        UserFlow.waitToast("发布成功");
        manage.returnFrom(post);
        AppDriver.idleUntil(() -> manage.texts().contains("钢琴暑期班"));
        assertTrue(UserFlow.get("serviceApp/getService?targetId=2").contains("钢琴暑期班"));
        assertTrue(UserFlow.get("serviceApp/getService?classifiIdJson=%5B%7B%22cid%22%3A12%7D%5D").contains("钢琴暑期班"));
        assertFalse(UserFlow.get("serviceApp/getService?classifiIdJson=%5B%7B%22cid%22%3A21%7D%5D").contains("钢琴暑期班"));

        // An empty answer for the targets is reported as their failure.
        driver.server.fault("serviceApp/getTargetsAndClassifis", "");
        manage.tap(R.id.base_title_right_icon);
        UserFlow.next();
        UserFlow.waitToast("目标分类获取失败");
    }

    /** The live agreement; an empty phone is refused; the application is sent. */
    @Test
    public void applyForLiveStreaming() throws Exception {
        UserFlow.Screen<MainActivity> main = merchantOnMine();
        main.tap(R.id.ll_apply_livedideo);
        UserFlow.Screen<Activity> apply = UserFlow.next();
        apply.tap(R.id.tv_livevideo_aggreement);
        UserFlow.Screen<Activity> agreement = UserFlow.next();
        assertTrue(agreement.texts().contains("直播协议"));
        // The agreement screen loads the URL from Url.liveVideoAgreement into its WebView.
        assertEquals(Url.liveVideoAgreement.getUrl(), shadowOf((WebView) agreement.view(R.id.wb_container)).getLastLoadedUrl());

        // Two spaces count as an empty phone.
        apply.type(R.id.edit_connect, "  ");
        apply.tap(R.id.btn_commit_apply);
        assertEquals("联系电话不能为空", toast());
        apply.type(R.id.edit_connect, "13900000001");
        apply.tap(R.id.btn_commit_apply);
        // A sent application closes the screen.
        UserFlow.waitToast("申请提交成功,请耐心等待");
        assertTrue(apply.activity.isFinishing());
    }
}
