/*
 * Robolectric tests of user 1001's orders through MyOrderActivity, OrderDetailActivity and
 * OrderCommentActivity, against the stub server. setUp stores a location and the user before each
 * launch. screens keeps the chain of started activities: next returns the one just started, back
 * returns to the previous one, and controller gives a lifecycle controller for the current one.
 * Most tests check both the screen, through row and shown, and the state the server recorded,
 * through driver.server.orderState. The tall screen qualifier matters because row searches only
 * the list's attached children, so an order laid out off screen would be reported as null.
 */
package com.fenvolix.dyl.mine;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.mine.activity.MyOrderActivity;
import com.fenvolix.dyl.mine.activity.OrderCommentActivity;
import com.fenvolix.dyl.mine.activity.OrderDetailActivity;
import com.fenvolix.dyl.server.Screens;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import static com.fenvolix.dyl.server.Screens.answer;
import static com.fenvolix.dyl.server.Screens.dialogMessage;
import static com.fenvolix.dyl.server.Screens.settle;
import static com.fenvolix.dyl.server.Screens.texts;
import static com.fenvolix.dyl.server.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders, an order's page, cancelling, reviewing and deleting, from the
 * mine tab of the app's start; the seed holds user 1001's orders in every state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MyOrderTest {

    private AppDriver driver;
    /**
     * Per-test record of the activities opened; the static Screens helpers read toasts and
     * dialogs.
     */
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Stored before launch, so the app starts already logged in as 1001.
        Screens.storeLocation();
        Screens.storeUser(1001, "13800000001");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Launches the app, switches to the Mine tab, taps its orders row and checks that the screen
     * started is MyOrderActivity.
     */
    private Activity myOrders() throws Exception {
        Activity main = screens.launch();
        main.findViewById(R.id.bb_mine).performClick();
        main.findViewById(R.id.ll_order).performClick();
        Activity orders = screens.next();
        assertTrue(orders instanceof MyOrderActivity);
        return orders;
    }

    /** The row of the order with this title. */
    private static View row(Activity orders, String title) {
        // Returns null when no attached row has this title, which the deletion test relies on.
        RecyclerView list = orders.findViewById(R.id.order_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.order_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns null for any view not VISIBLE, hidden or gone, so assertNull checks that a button is
     * not offered; the id must be a TextView.
     */
    private static String shown(View row, int id) {
        View v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** Another client's order, made straight at the server. */
    private void submitOrder() throws Exception {
        // Posts straight to the server without the app, so the list learns of the order only on
        // its next load.
        HttpURLConnection c = (HttpURLConnection) new URL(driver.server.baseUrl() + "order/submitOrder").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // After URL encoding the body is plain ASCII, so the default charset of getBytes does
            // not change it.
            out.write(("userId=1001&serviceId=502&type=3&mobile=13800000001&realName=" + URLEncoder.encode("小明", "UTF-8")).getBytes());
        }
        // Reading the response code completes the request; only 200 counts as a made order.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void ordersShowTheirStateButtonsAndPage() throws Exception {
        Activity orders = myOrders();
        // An unpaid order offers both cancel and pay.
        assertEquals(Arrays.asList("取消订单", "去支付"), Arrays.asList(shown(row(orders, "钢琴一对一"), R.id.order_cancel),
                shown(row(orders, "钢琴一对一"), R.id.order_pay)));
        // The same two slots change by state: a paid order puts 去评价 in the pay slot and hides
        // cancel, while finished and cancelled orders show their state in the cancel slot.
        assertEquals("去评价", shown(row(orders, "少儿游泳"), R.id.order_pay));
        assertNull(shown(row(orders, "少儿游泳"), R.id.order_cancel));
        assertEquals("已完成", shown(row(orders, "声乐启蒙"), R.id.order_cancel));
        assertEquals("已取消", shown(row(orders, "篮球训练营"), R.id.order_cancel));
        assertEquals("实付款 ¥135", shown(row(orders, "少儿游泳"), R.id.order_price));

        // The seed holds six orders, so eight more make 14, more than the first page of ten.
        for (int i = 0; i < 8; i++) {
            submitOrder();
        }
        RecyclerView list = orders.findViewById(R.id.order_container);
        TwinklingRefreshLayout refresher = orders.findViewById(R.id.order_refresher);
        refresher.startRefresh();
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        // The first load-more is dropped; the next, with the server back, must fetch page two, 10
        // + 4 = 14.
        driver.server.fault("order/myOrder", StubServer.DROP);
        refresher.startLoadMore();
        settle();
        driver.server.fault("order/myOrder", null);
        refresher.startLoadMore();
        settle();
        assertEquals("a failed load-more is retried on the same page", 14, list.getAdapter().getItemCount());
        // A third load-more has no page left.
        refresher.startLoadMore();
        settle();
        assertEquals("past the end nothing changes", 14, list.getAdapter().getItemCount());

        // An empty orders array and a result without the key must both empty the list.
        driver.server.fault("order/myOrder", "{\"code\":0,\"msg\":\"\",\"result\":{\"orders\":[]}}");
        refresher.startRefresh();
        settle();
        assertEquals("a refresh without orders empties the list", 0, list.getAdapter().getItemCount());
        driver.server.fault("order/myOrder", "{\"code\":0,\"msg\":\"\",\"result\":{}}");
        refresher.startRefresh();
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void orderPageShowsItsPricesAndCancels() throws Exception {
        Activity orders = myOrders();
        row(orders, "少儿游泳").performClick();
        Activity detail = screens.next();
        assertTrue(detail instanceof OrderDetailActivity);
        // The detail shows the state code "2", the same value orderState gives a paid order, and
        // the paid ¥ 135 equals ¥ 150.0 less ¥ 15.
        assertTrue(texts(detail).containsAll(Arrays.asList("订单号：DYL202406050002", "2", "少儿游泳", "¥ 150.0", "¥ 0.0",
                "¥ 15", "¥ 135", "恒温泳池，专业教练带班。", "去评价")));
        // The page is finished and screens.back is called so the record of screens stays in step
        // with the app.
        detail.finish();
        screens.back();

        row(orders, "钢琴一对一").performClick();
        detail = screens.next();
        // Cancelling asks for confirmation; answer taps the dialog button with that text.
        detail.findViewById(R.id.order_cancel).performClick();
        assertEquals("确定取消订单？", dialogMessage());
        answer("确定取消");
        assertEquals("取消订单成功", toast());
        // The page shows the new state "-1" without being reopened.
        assertTrue(texts(detail).containsAll(Arrays.asList("-1", "已取消")));
        assertEquals("-1", driver.server.orderState("DYL202406100001"));
        detail.finish();
        screens.back();
        assertEquals("the list was refreshed", "已取消", shown(row(orders, "钢琴一对一"), R.id.order_cancel));
    }

    @Test
    public void cancelFromTheListAndTheServerRefusesAPaidOne() throws Exception {
        Activity orders = myOrders();
        row(orders, "星星琴行 一号教室 观看权限").findViewById(R.id.order_cancel).performClick();
        answer("确定取消");
        assertEquals("取消订单成功", toast());
        assertEquals("已取消", shown(row(orders, "星星琴行 一号教室 观看权限"), R.id.order_cancel));
        assertEquals("-1", driver.server.orderState("DYL202406110006"));

        // Marks the order paid on the server behind the app's back. The cancel that follows must
        // be refused, leave the row's button and keep state "2".
        assertTrue("paid meanwhile", driver.server.recordPayment("DYL202406100001"));
        row(orders, "钢琴一对一").findViewById(R.id.order_cancel).performClick();
        answer("确定取消");
        assertEquals("取消订单失败", toast());
        assertEquals("取消订单", shown(row(orders, "钢琴一对一"), R.id.order_cancel));
        assertEquals("2", driver.server.orderState("DYL202406100001"));
    }

    @Test
    public void paidOrderIsReviewedOnce() throws Exception {
        Activity orders = myOrders();
        // For a paid order the pay slot opens the review screen.
        row(orders, "少儿游泳").findViewById(R.id.order_pay).performClick();
        Activity comment = screens.next();
        assertTrue(comment instanceof OrderCommentActivity);
        EditText input = comment.findViewById(R.id.et_comment_input);
        // Text of spaces only counts as empty and is rejected before any request.
        input.setText("  ");
        comment.findViewById(R.id.btn_submit).performClick();
        assertEquals("评论内容不能为空", toast());
        input.setText("教练很专业");
        // An empty answer must end in the failure toast with the loading dialog hidden.
        driver.server.fault("order/evaluateOrder", "");
        comment.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("评论失败", toast());
        assertFalse("the loading is hidden", Screens.dialogShown());
        driver.server.fault("order/evaluateOrder", null);
        comment.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("评论成功", toast());
        // The same list instance comes back, and it is updated to 已完成 with server state "3".
        assertTrue(screens.back() == orders);
        assertEquals("已完成", shown(row(orders, "少儿游泳"), R.id.order_cancel));
        assertEquals("3", driver.server.orderState("DYL202406050002"));
    }

    @Test
    public void reviewReturnsToAListTheSystemRebuilt() throws Exception {
        Activity orders = myOrders();
        // The orders screen's controller, taken before the review screen covers it.
        ActivityController<? extends Activity> list = screens.controller();
        row(orders, "少儿游泳").findViewById(R.id.order_pay).performClick();
        Activity comment = screens.next();
        // Rebuilds the list while the review screen is in front; the review must still succeed,
        // and back lands on a MyOrderActivity, a new instance, hence instanceof and not ==.
        list.recreate();
        ((EditText) comment.findViewById(R.id.et_comment_input)).setText("教练很专业");
        comment.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("评论成功", toast());
        assertTrue(screens.back() instanceof MyOrderActivity);
    }

    @Test
    public void cancelledOrderIsDeletedByALongPress() throws Exception {
        Activity orders = myOrders();
        screens.controller().pause().resume();
        // A long press on an unpaid order must show no dialog.
        row(orders, "钢琴一对一").performLongClick();
        assertFalse("only a cancelled order offers it", Screens.dialogShown());
        View cancelled = row(orders, "篮球训练营");
        // A real hold made of touch events: down, then the clock is run past the long-press
        // timeout with a 200 ms margin, then up with the same down time.
        long down = SystemClock.uptimeMillis();
        cancelled.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppDriver.idleFor(ViewConfiguration.getLongPressTimeout() + 200);
        cancelled.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        // The hold must not also count as a click that opens the order.
        assertNull("the hold does not open the order too", shadowOf(orders).getNextStartedActivity());
        assertEquals("确定删除订单？", dialogMessage());
        answer("确定删除");
        assertEquals("删除订单成功", toast());
        assertNull(row(orders, "篮球训练营"));
        // The server no longer knows the order.
        assertNull(driver.server.orderState("DYL202406080004"));
    }
}
