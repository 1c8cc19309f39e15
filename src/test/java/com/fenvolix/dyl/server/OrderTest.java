/*
 * Drives ordering a service from the app's launch through the order form to the payment screen,
 * with AppDriver's stub server answering the app and Screens tracking the back stack. Each test
 * stores a location in setUp and a user before launching. orderScreen then walks the services tab
 * to the form, and fill submits it. The tests check the toasts, the prices shown and the order
 * state the stub server records. For 钢琴一对一, user 1001 is offered a card it owns and user 2001
 * cards to buy. The payment tests switch the Alipay stub's result and show that only the server's
 * payment record moves an order to state 2.
 */
package com.fenvolix.dyl.server;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.card.activity.UseActCardActivity;
import com.fenvolix.dyl.card.fragment.BuyActCardFragment;
import com.fenvolix.dyl.card.fragment.MyActCardFragment;
import com.fenvolix.dyl.mine.activity.OrderDetailActivity;
import com.fenvolix.dyl.server.activity.OrderEnsureActivity;
import com.fenvolix.dyl.server.activity.OrderPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.fenvolix.dyl.server.Screens.answer;
import static com.fenvolix.dyl.server.Screens.dialogMessage;
import static com.fenvolix.dyl.server.Screens.settle;
import static com.fenvolix.dyl.server.Screens.tap;
import static com.fenvolix.dyl.server.Screens.texts;
import static com.fenvolix.dyl.server.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Ordering a service from its page with an owned card, a card to buy or none, and paying it, from
 * the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OrderTest {

    /**
     * Built again for each test and stopped in tearDown; the tests read order states and set fault
     * answers through driver.server.
     */
    private AppDriver driver;
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Every test here starts with the 西湖区 fix, which withoutACardTheBuyerIsAskedFirst
        // overwrites with 滨江区 before launching.
        Screens.storeLocation();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The services tab, a level's list, the service, then its buy button. */
    private Activity orderScreen(String level, String service) throws Exception {
        // The lists arrive over the network, so waitFor holds until the level's label is shown
        // before tapping it, and holds the detail page until the service name has loaded before
        // pressing buy.
        Activity main = screens.launch();
        main.findViewById(R.id.bb_server).performClick();
        Screens.waitFor(main, level);
        tap(main, level);
        tap(screens.next(), service);
        Activity detail = screens.next();
        Screens.waitFor(detail, service);
        detail.findViewById(R.id.tv_buy_now).performClick();
        Activity ensure = screens.next();
        assertTrue(ensure instanceof OrderEnsureActivity);
        return ensure;
    }

    /**
     * Returns the root view of the first attached fragment of the given type, or null when the
     * card screen holds none.
     */
    private static View page(Activity cards, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) cards).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Sets the three form fields and presses submit; an empty string leaves a field blank, which
     * the tests show the ID field accepts and the name field refuses.
     */
    private static void fill(Activity ensure, String name, String mobile, String id) {
        ((EditText) ensure.findViewById(R.id.input_name)).setText(name);
        ((EditText) ensure.findViewById(R.id.input_phone)).setText(mobile);
        ((EditText) ensure.findViewById(R.id.input_id)).setText(id);
        ensure.findViewById(R.id.tv_buy_now).performClick();
        settle();
    }

    @Test
    public void ownedCardLowersThePriceAndTheFormIsCheckedInOrder() throws Exception {
        // User 1001 owns a 9折卡, so the form opens with that card applied: 199.0 × 0.9 = 179.1.
        Screens.storeUser(1001, "13800000001");
        Activity ensure = orderScreen("学前", "钢琴一对一");
        assertTrue(texts(ensure).containsAll(Arrays.asList("星星琴行", "钢琴一对一", "已使用一张",
                "商家价格 = 服务价格（199.0）*0.9", "¥ 179.1")));
        ensure.findViewById(R.id.ll_card_choice).performClick();
        Activity cards = screens.next();
        assertTrue(texts(cards).contains("9折卡"));
        // Confirming on the owned-cards page without picking keeps the first card, so the form is
        // unchanged.
        page(cards, MyActCardFragment.class).findViewById(R.id.btn_sure).performClick();
        assertTrue("the first card is chosen", screens.back() == ensure);
        assertTrue(texts(ensure).containsAll(Arrays.asList("已使用一张", "¥ 179.1")));

        // The checks run in field order: with every field wrong only the name message shows, then
        // the mobile message, then the one for the 4-digit ID; an empty ID passes.
        fill(ensure, "", "12", "1");
        assertEquals("请输入姓名", toast());
        fill(ensure, "张三", "12", "1");
        assertEquals("手机号输入不正确", toast());
        fill(ensure, "张三", "13800000001", "1234");
        assertEquals("身份证输入格式不正确", toast());
        fill(ensure, "张三", "13800000001", "");
        Activity pay = screens.next();
        assertTrue(pay instanceof OrderPayActivity);
        assertTrue(texts(pay).contains("179.1"));
        // The order just submitted is at state 1 on the stub server, the state it keeps until a
        // payment is recorded.
        assertEquals("1", driver.server.orderState(driver.server.lastOrderNo()));
    }

    @Test
    public void cardToBuyIsChosenOnItsPageAndCountsInThePrice() throws Exception {
        // User 2001 owns no card for this service, so a card to buy is preset: 199.0 × 0.8 + 30.0
        // = 189.2.
        Screens.storeUser(2001, "13900000001");
        Activity ensure = orderScreen("学前", "钢琴一对一");
        assertTrue(texts(ensure).containsAll(Arrays.asList("购买并使用一张",
                "商家价格 = 服务价格（199.0）*0.8+折扣卡价格（30.0）", "¥ 189.2")));

        ensure.findViewById(R.id.ll_card_choice).performClick();
        Activity cards = screens.next();
        assertTrue(cards instanceof UseActCardActivity);
        // tv_to_buy switches the card screen to its buy page; settle lets the fragment attach
        // before page() looks for it.
        cards.findViewById(R.id.tv_to_buy).performClick();
        settle();
        View page = page(cards, BuyActCardFragment.class);
        assertTrue("the page of cards to buy is shown", page != null && page.isShown());
        // Confirming before any row is selected is refused with 请选择卡片.
        page.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择卡片", toast());
        RecyclerView list = page.findViewById(R.id.my_card_container);
        // Two cards are offered; the loop clicks the row whose name reads 9折卡 instead of relying
        // on its position.
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("9折卡".equals(((TextView) row.findViewById(R.id.tv_activity_name)).getText().toString())) {
                row.findViewById(R.id.iv_is_selected).performClick();
            }
        }
        page.findViewById(R.id.btn_sure).performClick();
        assertTrue(screens.back() == ensure);
        // The 9折卡 changes the sum to 199.0 × 0.9 + 10.0 = 189.1, 0.1 below the preset card's
        // 189.2.
        assertTrue(texts(ensure).containsAll(Arrays.asList("购买并使用一张",
                "商家价格 = 服务价格（199.0）*0.9+折扣卡价格（10.0）", "¥ 189.1")));

        fill(ensure, "李四", "13900000001", "");
        Activity pay = screens.next();
        assertTrue(texts(pay).contains("189.1"));
    }

    @Test
    public void withoutACardTheBuyerIsAskedFirst() throws Exception {
        Screens.storeUser(2001, "13900000001");
        // In 滨江区 the 初中 service has no card for this user, so the form shows 没有可用的折扣卡 and the
        // plain price of 99.
        Screens.storeLocation("330108", "滨江区");
        Activity ensure = orderScreen("初中", "初中英语辅导");
        assertTrue(texts(ensure).containsAll(Arrays.asList("没有可用的折扣卡", "¥ 99")));
        fill(ensure, "李四", "13900000001", "");
        // Submitting without a card asks first; 使用折扣卡 opens the card screen instead of ordering,
        // and after returning, 继续支付 goes on to payment at 99.0.
        assertEquals("您未选择任何折扣卡，您确认继续支付吗？", dialogMessage());
        answer("使用折扣卡");
        Activity cards = screens.next();
        assertTrue(cards instanceof UseActCardActivity);
        cards.finish();
        screens.back();
        fill(ensure, "李四", "13900000001", "");
        answer("继续支付");
        Activity pay = screens.next();
        assertTrue(texts(pay).contains("99.0"));
    }

    @Test
    public void emptyCardAndOrderAnswersAreReportedAsFailures() throws Exception {
        Screens.storeUser(1001, "13800000001");
        // An empty body for the card check, and then for the order submission, must each end in a
        // failure toast while the form stays open.
        driver.server.fault("order/getIsHaveAvailableCard", "");
        Activity ensure = orderScreen("学前", "钢琴一对一");
        assertEquals("获取折扣卡信息失败", toast());
        driver.server.fault("order/submitOrder", "");
        fill(ensure, "张三", "13800000001", "");
        // The failed card check leaves the form without a card, so submitting first shows the
        // no-card dialog.
        answer("继续支付");
        assertEquals("订单创建失败", toast());
        assertFalse(ensure.isFinishing());
    }

    @Test
    public void payingNeedsAlipaysAnswerAndOnlyTheServerRecordMakesItPaid() throws Exception {
        Screens.storeUser(1001, "13800000001");
        Activity ensure = orderScreen("学前", "钢琴一对一");
        fill(ensure, "张三", "13800000001", "");
        Activity pay = screens.next();
        String orderNo = driver.server.lastOrderNo();
        AppDriver.idleUntil(() -> AppDriver.payReady(pay));

        pay.findViewById(R.id.sure_btn).performClick();
        // A short real sleep before settle gives the Alipay stub's answer time to arrive; without
        // a 9000 status the pay screen stays open.
        Thread.sleep(100);
        settle();
        assertFalse("Alipay answered unpaid", pay.isFinishing());
        // Refreshing reloads the order, and the amount stays at 179.1.
        pay.findViewById(R.id.iv_refresh_order).performClick();
        settle();
        assertEquals("179.1", ((TextView) pay.findViewById(R.id.order_count)).getText().toString());
        // Leaving an unpaid order asks first, and 取消 keeps the pay screen open.
        pay.onBackPressed();
        assertEquals("订单尚未支付，确定要退出吗？", dialogMessage());
        answer("取消");
        assertFalse(pay.isFinishing());

        // Status 9000 makes the Alipay stub report success: the screen shows the success toast,
        // finishes and opens the order detail, yet the server still holds state 1.
        PayTask.setResultStatusForTest("9000");
        pay.findViewById(R.id.sure_btn).performClick();
        AppDriver.idleUntil(pay::isFinishing);
        assertEquals("订单支付成功", toast());
        assertTrue(pay.isFinishing());
        Activity detail = screens.next();
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals("the app's own answer does not pay", "1", driver.server.orderState(orderNo));

        // Only recordPayment moves the order to state 2; after that, coming back from the detail
        // screen finds the order form finished.
        assertTrue(driver.server.recordPayment(orderNo));
        detail.finish();
        screens.back();
        assertTrue("paid: the order screen closes", ensure.isFinishing());
        assertEquals("2", driver.server.orderState(orderNo));
    }

    @Test
    public void anOrderPageOpenedAfterPayingCancelsWithoutTheOrderList() throws Exception {
        Screens.storeUser(1001, "13800000001");
        // Follows the same paid path as the test above, but cancels from the detail page opened
        // straight after paying, which must set the server state to -1.
        fill(orderScreen("学前", "钢琴一对一"), "张三", "13800000001", "");
        Activity pay = screens.next();
        AppDriver.idleUntil(() -> AppDriver.payReady(pay));
        PayTask.setResultStatusForTest("9000");
        pay.findViewById(R.id.sure_btn).performClick();
        AppDriver.idleUntil(pay::isFinishing);
        Activity detail = screens.next();
        detail.findViewById(R.id.order_cancel).performClick();
        answer("确定取消");
        assertEquals("取消订单成功", toast());
        assertEquals("-1", driver.server.orderState(driver.server.lastOrderNo()));
    }
}
