/*
 * Drives the city and district pickers end to end under Robolectric, with a fresh AppDriver and
 * its stub server for each test and one Screens back stack that every step goes through. The first
 * test stores a fix and opens the city list to check its letter grouping. It then uses server
 * faults to make the search and the district fetch fail before a real pick, and checks that the
 * pick reaches the main title, App's location and SharedPreferences. The second test makes no
 * storeLocation call; it waits for the AMap lookup to fail, then checks the retry label and the
 * warning shown on leaving without a district.
 */
package com.fenvolix.dyl.server;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dream.base.common.SharedPreferencesUtil;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.bean.Location;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.server.activity.AreaChoiceActivity;
import com.fenvolix.dyl.server.activity.CityChoiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.fenvolix.dyl.server.Screens.tap;
import static com.fenvolix.dyl.server.Screens.texts;
import static com.fenvolix.dyl.server.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the city, then the district, and the detected location's failure path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CityChoiceTest {

    /**
     * Built again before every test and stopped after it, so each test gets its own stub server,
     * reached through driver.server.
     */
    private AppDriver driver;
    /**
     * Holds the activities this test opens as a back stack, so launch, next and back must be
     * called in the order screens open and close.
     */
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Types the key into the city search box and fires the search action as the keyboard would,
     * then settles so the network answer and any toast arrive before the caller asserts.
     */
    private static void search(Activity cities, String key) {
        EditText input = cities.findViewById(R.id.input_city);
        input.setText(key);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
    }

    /** AMap finds no position here; its answer comes after its own network timeout. */
    private static void awaitAMap(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 60 times, each round running the main looper for 1000 ms and then sleeping
        // 500 ms of real time, so up to about 90 s may pass; the real sleep lets the background
        // network timeout run out on the wall clock.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            AppDriver.idleFor(1000);
            Thread.sleep(500);
        }
        // Fails the test when the condition never became true within those rounds.
        assertTrue("AMap answered", done.getAsBoolean());
    }

    @Test
    public void cityThenDistrictIsStoredAndShownInTheTitle() throws Exception {
        // The stored fix in 西湖区 lets the services tab show that district before any choice is
        // made.
        Screens.storeLocation();
        Activity main = screens.launch();
        main.findViewById(R.id.bb_server).performClick();
        assertTrue(texts(main).contains("西湖区"));
        main.findViewById(R.id.ll_address_select).performClick();
        Activity cities = screens.next();
        assertTrue(cities instanceof CityChoiceActivity);
        List<String> shown = texts(cities);
        // Checks the letter grouping: 北京市 sits under B and before H, 杭州市 comes before 南京市, which
        // comes before S, and 上海市 comes after S; on failure the message prints the whole list.
        assertTrue(shown.toString(), shown.indexOf("B") < shown.indexOf("北京市") && shown.indexOf("北京市") < shown.indexOf("H")
                && shown.indexOf("杭州市") < shown.indexOf("南京市") && shown.indexOf("南京市") < shown.indexOf("S")
                && shown.indexOf("S") < shown.indexOf("上海市"));

        // Runs the city screen through onPause and onResume without onStop before the searches
        // start.
        screens.controller().pause().resume();
        // DROP makes the stub server fail the city lookup, so the first search must show the
        // failure toast; passing null three lines down removes the fault.
        driver.server.fault("common/getCitys", StubServer.DROP);
        search(cities, "上海");
        assertEquals("获取地址信息失败", toast());
        driver.server.fault("common/getCitys", null);
        // A blank key and a Latin key are each rejected with their own toast.
        search(cities, " ");
        assertEquals("搜索内容不能为空", toast());
        search(cities, "sh");
        assertEquals("请输入汉字", toast());
        // With the fault gone, searching 上海 narrows the list: 上海市 is shown and 北京市 no longer is.
        search(cities, "上海");
        assertTrue(texts(cities).contains("上海市"));
        assertFalse(texts(cities).contains("北京市"));

        // A code 1 answer with a null result makes the district lookup fail; the district screen
        // still opens, must show the failure toast and must not leave its loading dialog up.
        driver.server.fault("common/getAreasByCity", "{\"code\":1,\"msg\":\"\",\"result\":null}");
        tap(cities, "上海市");
        screens.next();
        assertEquals("获取区域信息失败", toast());
        assertFalse("the loading indicator is gone", Screens.dialogShown());
        // Closes the district screen by hand and returns to the city list, so the same city can be
        // tapped again once the fault is cleared.
        screens.top().finish();
        screens.back();
        driver.server.fault("common/getAreasByCity", null);
        tap(cities, "上海市");
        Activity areas = screens.next();
        assertTrue(areas instanceof AreaChoiceActivity);
        screens.controller().pause().resume();
        assertTrue(texts(areas).containsAll(Arrays.asList("上海市", "黄浦区", "浦东新区")));
        tap(areas, "浦东新区");
        // Picking a district finishes both the district screen and the city screen, so back() pops
        // both and lands on main; the city screen's result carries isLocationChoice true.
        assertTrue(screens.back() == main);
        assertTrue(cities.isFinishing());
        assertTrue(shadowOf(cities).getResultIntent().getBooleanExtra("isLocationChoice", false));

        // The pick is applied in three places: the main title, App.getLocation and the
        // keyUserChoiceLocation entry, each with 310115 as 浦东新区's address code.
        assertTrue(texts(main).contains("浦东新区"));
        assertEquals("310115", App.getLocation().getAddressCode());
        Location stored = SharedPreferencesUtil.getObject(AppDriver.app(), AppConfig.keyUserChoiceLocation, Location.class);
        assertEquals("310115", stored.getAddressCode());
        assertEquals("上海市", stored.getCity());
        // The services follow the district: no shop in 浦东新区.
        tap(main, "学前");
        assertTrue(texts(screens.next()).contains("还没有服务呢~"));
    }

    @Test
    public void failedFixOffersARetryAndLeavingWithoutADistrictIsWarned() throws Exception {
        // No fix is stored here, so the city screen relies on the live AMap lookup, which this
        // test waits to see fail.
        Activity main = screens.launch();
        main.findViewById(R.id.ll_address_select).performClick();
        Activity cities = screens.next();
        assertTrue(cities instanceof CityChoiceActivity);
        awaitAMap(() -> texts(cities).contains("定位失败..."));
        // Tapping the location row starts the lookup again, and the label switches to the retry
        // text at once.
        cities.findViewById(R.id.ll_location).performClick();
        assertTrue(texts(cities).contains("重新定位中..."));

        // Backing out with no district chosen raises the warning dialog; answering 退出 finishes the
        // city screen, and once it is popped main finishes too.
        cities.onBackPressed();
        assertEquals("尚未选择地区，本应用将无法正常使用，确定退出吗？", Screens.dialogMessage());
        Screens.answer("退出");
        assertTrue(cities.isFinishing());
        // The default is true, so this only passes when the extra is present and false.
        assertFalse(shadowOf(cities).getResultIntent().getBooleanExtra("isLocationChoice", true));
        screens.back();
        assertTrue("the app closes", main.isFinishing());
    }
}
