/*
 * Drives the cards tab through real screens against the test server. Screens keeps a back stack of
 * Robolectric activity controllers: startMain seeds a login and runs the launcher, next opens the
 * latest activity the top screen started, and back finishes the top and delivers any result to the
 * screen below. The static helpers tap, find and logIn work on visible texts and are also used by
 * InfoTest. Each test starts from MainActivity, waits for server answers with idleUntil, and
 * asserts on texts and on the screens opened.
 */
package com.fenvolix.dyl.card;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import com.dream.base.common.JsonParse;
import com.dream.base.common.SharedPreferencesUtil;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.card.fragment.ActivityCardFragment;
import com.fenvolix.dyl.card.fragment.VipCardFragment;
import com.fenvolix.dyl.constants.AppConfig;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cards tab: member cards (list, detail, use records, deleting an expired one) and discount
 * cards (list, view, buying one), logged in and out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CardTest {

    /**
     * The task's back stack as the system keeps it: the screen below pauses and stops when the app
     * opens one on top, and restarts (with the top's result, if asked for) when the top finishes.
     */
    public static class Screens {
        /**
         * One slot of the stack: the controller owning the activity's lifecycle, plus the intent
         * and request code it was started with, kept so that remove can hand its result back to
         * the screen below.
         */
        private static class Entry {
            ActivityController<? extends Activity> controller;
            Intent intent;
            int requestCode;
        }

        /** Index 0 is the bottom of the stack. */
        private final List<Entry> stack = new ArrayList<>();

        /** The launcher, the splash delay, then MainActivity; userId 0 starts logged out. */
        public MainActivity startMain(int userId) throws Exception {
            // A non-zero id is written to three preference keys, the user JSON with role 1, the id
            // itself and the role, so the app starts logged in; with userId 0 nothing is written
            // and the app starts logged out.
            if (userId != 0) {
                User user = JsonParse.parse("{\"userId\":" + userId + ",\"nickName\":\"小明\",\"role\":\"1\"}", User.class);
                SharedPreferencesUtil.setObject(AppDriver.app(), AppConfig.keyIsLogin, user);
                SharedPreferencesUtil.setInt(AppDriver.app(), AppConfig.userId, userId);
                SharedPreferencesUtil.setString(AppDriver.app(), AppConfig.role, "1");
            }
            // Request code -1 marks a screen that was not started for a result, so remove never
            // passes its result down.
            push(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(AppDriver.app().getPackageName()), -1);
            // 2100 ms lets the splash's delayed start of MainActivity fire before next reads it
            // from the splash.
            AppDriver.idleFor(2100);
            return (MainActivity) next();
        }

        public Activity top() {
            return stack.get(stack.size() - 1).controller.get();
        }

        /** The top screen's lifecycle, for a pause and resume that the system makes in place. */
        public ActivityController<? extends Activity> controller() {
            return stack.get(stack.size() - 1).controller;
        }

        /** Opens the screen the app started last on top of the current one. */
        public Activity next() throws Exception {
            // Starts are read from the top screen's shadow only, so an activity started by a
            // screen further down the stack is not seen here.
            ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
            if (started == null) {
                throw new AssertionError("no activity was started");
            }
            // When the top screen started several activities, the loop drains to the last one; the
            // earlier intents are dropped and only the latest is opened.
            while (shadowOf(top()).peekNextStartedActivityForResult() != null) {
                started = shadowOf(top()).getNextStartedActivityForResult();
            }
            return push(started.intent, started.requestCode);
        }

        /**
         * Follows the system's order: the screen below pauses, the new one is created, started and
         * resumed by setup, and only then is the screen below stopped.
         */
        private Activity push(Intent intent, int requestCode) throws Exception {
            ResolveInfo info = AppDriver.app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new AssertionError("no activity for " + intent);
            }
            Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                below.controller.pause();
            }
            Entry e = new Entry();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            e.controller = Robolectric.buildActivity(cls, intent).setup();
            e.intent = intent;
            e.requestCode = requestCode;
            if (below != null) {
                below.controller.stop();
                // A screen that finished itself while starting the next one, as the splash does,
                // is destroyed at once instead of being kept under the new top.
                if (below.controller.get().isFinishing()) {
                    remove(stack.size() - 1);
                }
            }
            // The new entry is added only after that check, so stack.size() - 1 above still named
            // the screen below.
            stack.add(e);
            // 10 ms of main-looper time runs the work the new screen posted during setup before it
            // is returned.
            AppDriver.idleFor(10);
            return e.controller.get();
        }

        /** Destroys a stopped, finishing entry and hands its result to the one below it. */
        private void remove(int index) {
            // The entry is destroyed first, then its result is delivered; a screen with request
            // code -1 passes nothing down.
            Entry e = stack.remove(index);
            e.controller.destroy();
            // index > 0 guards the bottom entry, which has no screen below to receive a result.
            if (e.requestCode >= 0 && index > 0) {
                Activity a = e.controller.get();
                // receiveResult matches the intent against the lower activity's earlier
                // startActivityForResult calls and invokes its onActivityResult with the code and
                // data the finished screen set.
                shadowOf(stack.get(index - 1).controller.get()).receiveResult(e.intent,
                        shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
        }

        /** Finishes the top screen (if it has not finished itself) and returns to the first one below that stays. */
        public Activity back() {
            Activity a = top();
            if (!a.isFinishing()) {
                a.finish();
            }
            // The top is paused and stopped before remove destroys it, the order the system uses
            // for a finishing activity.
            stack.get(stack.size() - 1).controller.pause().stop();
            remove(stack.size() - 1);
            // Screens below that finished while covered are destroyed in turn, each passing its
            // result one step further down, so back lands on the first screen that stays.
            while (!stack.isEmpty() && top().isFinishing()) {
                remove(stack.size() - 1);
            }
            // A stack emptied by back returns null instead of a screen.
            if (stack.isEmpty()) {
                return null;
            }
            // restart and resume bring the uncovered screen back to the foreground only after
            // every result has been delivered to it, so onActivityResult runs before it resumes.
            stack.get(stack.size() - 1).controller.restart().resume();
            AppDriver.idleFor(10);
            return top();
        }
    }

    private AppDriver driver;
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // A fresh Screens per test, because the stack holds controllers of this test's activities.
        screens = new Screens();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Taps the text shown on the screen: the innermost view around it that takes clicks. */
    public static void tap(View root, String text) {
        // find matches only a visible TextView whose whole text equals the string; the first match
        // in child order is used.
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("not shown: " + text + " in " + AppDriver.texts(root));
        }
        // A plain label usually has no listener, so the climb goes up to the nearest ancestor that
        // has one, such as the row or card around it, and that view is clicked.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static View find(View v, String text) {
        // isShown also checks the ancestors, so text inside a hidden container never matches; the
        // search is depth-first and returns the first match in child order.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Logs in on the login screen the app opened on top, and goes back to the screen below. */
    public static Activity logIn(Screens screens, String mobile, String password) {
        // The login screen must be the top entry; after the tap, the looper is run until the login
        // screen finishes itself on the server's answer, and back then pops it and returns the
        // screen now on top.
        Activity login = screens.top();
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        AppDriver.idleUntil(login::isFinishing);
        return screens.back();
    }

    /** The texts of one page of the card pager. */
    private static List<String> page(MainActivity main, Class<?> fragment) {
        // The card pages are fragments nested in a tab fragment, so the child fragment managers of
        // MainActivity's fragments are searched and the first instance of the requested class is
        // read.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (fragment.isInstance(f)) {
                    return AppDriver.texts(f.getView());
                }
            }
        }
        throw new AssertionError("no page " + fragment);
    }

    private static View cardView(View root, String text) {
        View v = find(root, text);
        // The climb goes from the card's title text up to its enclosing CardView, the view the
        // tests click and long-press; the title must be shown for find to match it.
        while (!(v instanceof CardView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void memberCardsListTheValidOnesFirstThenTheExpiredUnderADivider() throws Exception {
        // Logged in as 1001, the member page lists the valid card first, then a divider label,
        // then the expired trial card with its price.
        MainActivity main = screens.startMain(1001);
        AppDriver.idleUntil(() -> page(main, VipCardFragment.class).contains("少儿游泳"));
        List<String> vip = page(main, VipCardFragment.class);
        assertEquals(Arrays.asList("少儿游泳", "NO.9101", "【飞跃教育中心】", "2/12", "2024-06-05 - 2099-12-31", "已失效",
                "声乐启蒙- 体验卡", "¥ 120.0", "NO.9102", "【星星琴行】", "2019-01-01 - 2019-06-30"), vip);
        // The tab titles carry the counts, two member cards and one discount card, and are polled
        // because they may update after the page itself.
        AppDriver.idleUntil(() -> AppDriver.texts(main.getWindow().getDecorView())
                .containsAll(Arrays.asList("会员卡（2）", "折扣卡（1）")));
    }

    @Test
    public void loggedOutThePagesAreEmptyAndTheirLoginReloadsBoth() throws Exception {
        MainActivity main = screens.startMain(0);
        View root = main.getWindow().getDecorView();
        AppDriver.idleUntil(() -> AppDriver.texts(root).contains("购买更多"));
        // Logged out, each page shows only its empty text, and the discount page also shows its
        // buy-more link.
        assertEquals(Arrays.asList("还没有会员卡呢~"), page(main, VipCardFragment.class));
        assertEquals(Arrays.asList("还没有折扣卡呢~", "购买更多"), page(main, ActivityCardFragment.class));
        assertTrue(AppDriver.texts(root).containsAll(Arrays.asList("会员卡（0）", "折扣卡（0）")));

        // Logged out, tapping buy-more opens the login screen; logging in there goes back to
        // MainActivity, and both pages then reload for user 1001.
        tap(root, "购买更多");
        screens.next();
        logIn(screens, "13800000001", "123456");
        AppDriver.idleUntil(() -> AppDriver.texts(root).containsAll(Arrays.asList("会员卡（2）", "折扣卡（1）")));
        assertTrue(page(main, VipCardFragment.class).contains("少儿游泳"));
        assertEquals(Arrays.asList("9折卡", "10.0元", "全平台通用", "购买更多折扣卡"), page(main, ActivityCardFragment.class));
    }

    @Test
    public void aMemberCardShowsItsDetailAndItsUseRecords() throws Exception {
        MainActivity main = screens.startMain(1001);
        View root = main.getWindow().getDecorView();
        AppDriver.idleUntil(() -> AppDriver.texts(root).contains("少儿游泳"));
        // The click goes to the card view rather than to its title, then next opens the detail
        // screen it started.
        cardView(root, "少儿游泳").performClick();
        Activity detail = screens.next();
        assertEquals("VipCardDetailActivity", detail.getClass().getSimpleName());
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                "少儿游泳", "NO.9101", "2/12", "2024-06-05 - 2099-12-31", "恒温泳池，专业教练带班。")));

        // The use-record screen loads its list from the server, so the adapter count is polled
        // until rows arrive.
        detail.findViewById(R.id.tv_use_record).performClick();
        Activity records = screens.next();
        RecyclerView list = records.findViewById(R.id.container);
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("a header and the two uses", 3, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(list).containsAll(Arrays.asList("2024-06-08 使用1次", "2024-06-15 使用1次")));
        assertFalse(records.findViewById(R.id.card_use_record).isShown());

        // The first back leaves the records and the second the detail, uncovering MainActivity
        // with its card tab still shown.
        screens.back();
        screens.back();
        // Back on the card tab (it must not register twice), the expired trial card has no uses.
        cardView(root, "声乐启蒙- 体验卡").performClick();
        screens.next().findViewById(R.id.tv_use_record).performClick();
        Activity none = screens.next();
        AppDriver.idleUntil(() -> AppDriver.texts(none.getWindow().getDecorView()).contains("还没有会员卡使用记录哦"));

        // An empty answer from the server is a failure to get the records.
        driver.server.fault("order/getServiceCardUseRecord", "");
        // Back from the empty records screen lands on the trial card's detail; its record button
        // is tapped again so that a new request meets the fault.
        screens.back().findViewById(R.id.tv_use_record).performClick();
        screens.next();
        AppDriver.idleUntil(() -> "使用记录获取失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlyAnExpiredMemberCardCanBeDeleted() throws Exception {
        MainActivity main = screens.startMain(1001);
        View root = main.getWindow().getDecorView();
        AppDriver.idleUntil(() -> AppDriver.texts(root).contains("少儿游泳"));
        // The valid card's long press shows no dialog, while the expired card's long press below
        // opens the confirm dialog.
        cardView(root, "少儿游泳").performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        cardView(root, "声乐启蒙- 体验卡").performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除此卡吗？", shadowOf(dialog).getMessage().toString());
        // The positive button confirms the delete; the request is answered by the server and the
        // toast marks its end, after which the page lists only the valid card.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("少儿游泳", "NO.9101", "【飞跃教育中心】", "2/12", "2024-06-05 - 2099-12-31"),
                page(main, VipCardFragment.class));
        assertTrue(AppDriver.texts(root).contains("会员卡（1）"));

        // The server holds it too: a pull-to-refresh brings the same single card.
        ((TwinklingRefreshLayout) main.findViewById(R.id.card_refreshLayout)).startRefresh();
        // A fixed idle first lets the refresh start; the count is polled after that so the old
        // text does not already satisfy the wait.
        AppDriver.idleFor(500);
        AppDriver.idleUntil(() -> AppDriver.texts(root).contains("会员卡（1）"));
        assertFalse(page(main, VipCardFragment.class).contains("声乐启蒙- 体验卡"));
    }

    @Test
    public void aDiscountCardOpensItsViewOnlyDetail() throws Exception {
        MainActivity main = screens.startMain(1001);
        View root = main.getWindow().getDecorView();
        AppDriver.idleUntil(() -> AppDriver.texts(root).contains("9折卡"));
        // find skips views that are not shown, so the discount page is brought forward before its
        // card's title can be found and clicked.
        main.findViewById(R.id.ll_activity).performClick();
        cardView(root, "9折卡").performClick();
        Activity detail = screens.next();
        assertEquals("ActCardDetailActivity", detail.getClass().getSimpleName());
        // Opened from the owned list, the detail hides its buy container and only shows the card.
        assertFalse(detail.findViewById(R.id.ll_buy_container).isShown());
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                "9折卡", "¥10.0", "全平台通用", "全平台服务9折，有效期一年")));
    }

    @Test
    public void aDiscountCardIsBoughtAndOwnedOnceTheServerRecordsThePayment() throws Exception {
        MainActivity main = screens.startMain(1001);
        View root = main.getWindow().getDecorView();
        AppDriver.idleUntil(() -> AppDriver.texts(root).contains("购买更多折扣卡"));
        tap(root, "购买更多折扣卡");
        Activity list = screens.next();
        View listRoot = list.getWindow().getDecorView();
        AppDriver.idleUntil(() -> AppDriver.texts(listRoot).contains("8折卡"));
        tap(listRoot, "8折卡");
        // The card opens in buy mode; the card tab below opens no view-only detail of its own first.
        assertEquals("true", shadowOf(list).peekNextStartedActivity().getStringExtra("isBuyCard"));
        // The detail is the one the discount list started, opened in buy mode, so its buy
        // container is shown.
        Activity detail = screens.next();
        assertTrue(detail.findViewById(R.id.ll_buy_container).isShown());

        detail.findViewById(R.id.tv_buy_now).performClick();
        // The buy tap first creates the order on the server; the pay screen is started for a
        // result only after that answer, so the wait polls for the start.
        AppDriver.idleUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Activity pay = screens.next();
        assertEquals("OrderPayActivity", pay.getClass().getSimpleName());
        // The order created by the buy is read back from the server by its number and is still in
        // state 1 before any payment.
        String orderNo = driver.server.lastOrderNo();
        assertEquals("1", driver.server.orderState(orderNo));
        // The pay button does nothing until the pay screen holds the server's pay string, so this
        // waits for it.
        AppDriver.idleUntil(() -> AppDriver.payReady(pay));

        // Alipay answers unpaid: the screen stays and the card is not owned.
        pay.findViewById(R.id.sure_btn).performClick();
        // After 500 ms the pay screen is still open, so that tap changed nothing.
        AppDriver.idleFor(500);
        assertFalse(pay.isFinishing());

        // The result status set here and the payment the server records together let the next tap
        // finish the pay screen.
        PayTask.setResultStatusForTest("9000");
        assertTrue(driver.server.recordPayment(orderNo));
        pay.findViewById(R.id.sure_btn).performClick();
        AppDriver.idleUntil(pay::isFinishing);
        screens.next();     // the order's detail
        // The card detail finished while covered, so back from the order detail skips it and lands
        // on the discount list; one more back returns to MainActivity.
        assertEquals(list, screens.back());
        assertEquals(main, screens.back());
        // Back on the card tab, the discount count rises from one to two, and the page lists both
        // cards.
        AppDriver.idleUntil(() -> AppDriver.texts(root).contains("折扣卡（2）"));
        assertTrue(page(main, ActivityCardFragment.class).containsAll(Arrays.asList("9折卡", "8折卡")));
    }
}
