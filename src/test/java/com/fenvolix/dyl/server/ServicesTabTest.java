/*
 * Drives the app under Robolectric from its launch to the services tab, then checks what the tab,
 * the all-categories screen, the lists of a level or category with their filter menu, and the
 * search screen show and where their taps lead. Each test gets a fresh AppDriver and a stored
 * location in setUp, and the driver is stopped in tearDown. Every test enters through servicesTab,
 * so it starts from a tab whose hot services have already loaded. Assertions read the visible
 * texts through Screens.texts, and count catches rows that a refresh or load-more has added a
 * second time. The tall screen set in @Config lets lists lay out more of their rows at once.
 */
package com.fenvolix.dyl.server;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.login.activity.LoginActivity;
import com.fenvolix.dyl.server.activity.CategoryListActivity;
import com.fenvolix.dyl.server.activity.MoreTypeActivity;
import com.fenvolix.dyl.server.activity.SearchActivity;
import com.fenvolix.dyl.server.activity.ServerDetailActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.fenvolix.dyl.server.Screens.settle;
import static com.fenvolix.dyl.server.Screens.tap;
import static com.fenvolix.dyl.server.Screens.texts;
import static com.fenvolix.dyl.server.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The services tab, all categories, the services of a level or category with the filter menu and
 * the search, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ServicesTabTest {

    /**
     * Built anew for each test in setUp. Its server is given faulty answers in the refresh test.
     */
    private AppDriver driver;
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Stored before servicesTab launches the app, so the location (code "330108", district
        // "滨江区") is in place from the first screen.
        Screens.storeLocation("330108", "滨江区");
    }

    @After
    public void tearDown() {
        // Stops the driver that setUp built for this test.
        driver.stop();
    }

    /**
     * Launches the app, taps the services tab button and blocks until the hot service "钢琴一对一" is
     * shown. Tests then read or tap the returned MainActivity knowing that its first answers have
     * arrived.
     */
    private Activity servicesTab() throws Exception {
        Activity main = screens.launch();
        main.findViewById(R.id.bb_server).performClick();
        Screens.waitFor(main, "钢琴一对一");
        return main;
    }

    /**
     * Collections.frequency compares with equals, so an absent text gives 0. If a refresh appended
     * the same rows again, "全部" would give 2 instead of 1.
     */
    private static int count(Activity a, String text) {
        return Collections.frequency(texts(a), text);
    }

    @Test
    public void servicesTabShowsLevelsAndHotServicesAndRefreshesWithoutDoubles() throws Exception {
        Activity main = servicesTab();
        List<String> shown = texts(main);
        // Covers a level ("学前"), a category ("健身娱乐"), two hot services with their prices and a
        // third service in one check.
        assertTrue(shown.containsAll(Arrays.asList("学前", "健身娱乐", "钢琴一对一", "￥199.0", "￥299.0", "少儿游泳")));
        // The text that follows the last category in view order must be the all-categories entry
        // "全部".
        assertEquals("全部", shown.get(shown.indexOf("健身娱乐") + 1));
        assertFalse("only services marked hot", shown.contains("声乐启蒙"));
        // The first banner names a shop, which asks a logged-out user to log in.
        android.view.ViewGroup banner = main.findViewById(R.id.banner);
        ((android.view.ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        // peekNextStartedActivity reads the started intent without consuming it. The intent's data
        // URI must have "login" as its host.
        assertEquals("login", org.robolectric.Shadows.shadowOf(AppDriver.app()).peekNextStartedActivity().getData().getHost());

        TwinklingRefreshLayout refresh = main.findViewById(R.id.server_new_refreshLayout);
        // A pull-to-refresh reloads the tab. The counts below must stay at 1, so the reloaded rows
        // replace the old ones rather than being appended to them.
        refresh.startRefresh();
        settle();
        assertEquals(1, count(main, "全部"));
        assertEquals(1, count(main, "钢琴一对一"));
        // The second page is empty: the list stays as it is.
        refresh.startLoadMore();
        settle();
        // One "少儿游泳" means the empty second page neither doubled nor removed the rows that were
        // already shown.
        assertEquals(1, count(main, "少儿游泳"));

        // Answers without a body neither crash the tab nor end its refresh badly.
        driver.server.fault("serviceApp/getRemenService", "{\"code\":0,\"msg\":\"\",\"result\":null}");
        // An empty string is given for getTarget, next to the null result given for
        // getRemenService above.
        driver.server.fault("serviceApp/getTarget", "");
        refresh.startRefresh();
        settle();
        // Only checks that the activity is not closing. The content shown after this faulty
        // refresh is not asserted.
        assertFalse(main.isFinishing());
    }

    @Test
    public void allCategoriesOpenTheServicesOfASubcategory() throws Exception {
        tap(servicesTab(), "全部");
        Activity types = screens.next();
        assertTrue(types instanceof MoreTypeActivity);
        // Pausing and resuming the screen must leave its category list whole before the texts are
        // read.
        screens.controller().pause().resume();
        assertTrue(texts(types).containsAll(Arrays.asList("音乐", "钢琴", "声乐", "体育", "游泳", "学科辅导")));
        tap(types, "游泳");
        Activity list = screens.next();
        assertTrue(list instanceof CategoryListActivity);
        assertTrue(texts(list).contains("少儿游泳"));
        // "钢琴一对一" belongs to another category, so the list must hold only the services of "游泳".
        assertFalse(texts(list).contains("钢琴一对一"));
        screens.controller().pause().resume();
        tap(list, "少儿游泳");
        assertTrue("a logged-out tap asks to log in", screens.next() instanceof LoginActivity);
    }

    @Test
    public void levelListsItsServicesAndTheFilterMenuNarrowsThem() throws Exception {
        tap(servicesTab(), "高中");
        Activity list = screens.next();
        assertTrue(texts(list).containsAll(Arrays.asList("篮球训练营")));
        assertFalse(texts(list).contains("少儿游泳"));

        // Opens the filter menu. settle lets it appear before its "目标群体" heading is looked for.
        list.findViewById(R.id.tv_screen).performClick();
        settle();
        assertTrue(texts(list).contains("目标群体"));
        // Picks a target group and a category, then confirms. The level's own "篮球训练营" must then
        // give way to "少儿游泳".
        tap(list, "小学");
        tap(list, "游泳");
        tap(list, "确定");
        assertTrue(texts(list).contains("少儿游泳"));
        assertFalse(texts(list).contains("篮球训练营"));

        // A filter without services shows the empty view and no earlier rows.
        list.findViewById(R.id.tv_screen).performClick();
        settle();
        tap(list, "舞蹈");
        tap(list, "确定");
        // Both checks are needed: the empty view must appear, and rows from the earlier filter
        // must be gone.
        assertTrue(texts(list).contains("还没有服务呢~"));
        assertFalse(texts(list).contains("少儿游泳"));
    }

    @Test
    public void levelWithoutServicesShowsTheEmptyView() throws Exception {
        tap(servicesTab(), "舞蹈");
        Activity list = screens.next();
        // The texts are passed as the failure message, so a failing run shows what the screen
        // held.
        assertTrue(texts(list).toString(), texts(list).contains("还没有服务呢~"));
    }

    @Test
    public void tapOnAServiceAsksToLogInThenOpensIt() throws Exception {
        tap(servicesTab(), "初中");
        Activity list = screens.next();
        // No user is logged in, so tapping the service must open LoginActivity first.
        tap(list, "初中英语辅导");
        Activity login = screens.next();
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        // Logs in with the phone number and password typed above. settle lets the login answer
        // arrive before the test moves back.
        login.findViewById(R.id.btn_login).performClick();
        settle();
        // After going back from the login screen, the next screen must be the service's detail
        // page.
        screens.back();
        Activity detail = screens.next();
        assertTrue(detail instanceof ServerDetailActivity);
        // Blocks until the detail page shows the service's name, which comes with its own answer.
        Screens.waitFor(detail, "初中英语辅导");
    }

    @Test
    public void searchChecksTheInputAndListsWhatMatches() throws Exception {
        Activity main = servicesTab();
        main.findViewById(R.id.ll_search_container).performClick();
        Activity search = screens.next();
        assertTrue(search instanceof SearchActivity);
        EditText input = search.findViewById(R.id.et_input_view);
        View button = search.findViewById(R.id.tv_search_btn);
        // Input of spaces only counts as empty, so blanks are trimmed before the check that raises
        // the toast.
        input.setText("   ");
        button.performClick();
        assertEquals("搜索内容不能为空", toast());

        // A term with no match shows the empty message "还没有您要搜索的内容".
        input.setText("瑜伽");
        button.performClick();
        settle();
        assertTrue(texts(search).contains("还没有您要搜索的内容"));

        input.setText("游泳");
        button.performClick();
        settle();
        assertTrue(texts(search).contains("少儿游泳"));
        assertFalse(texts(search).contains("还没有您要搜索的内容"));

        // A second empty search after a match must clear the earlier "少儿游泳" row as well as show
        // the empty message.
        input.setText("吉他");
        button.performClick();
        settle();
        assertTrue(texts(search).contains("还没有您要搜索的内容"));
        assertFalse(texts(search).contains("少儿游泳"));
    }
}
