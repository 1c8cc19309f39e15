package com.fenvolix.dyl.im;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.base.common.JsonParse;
import com.dream.base.common.SharedPreferencesUtil;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.server.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * IM: the conversation list with names from the server, the chat it opens, and what the IM
 * connection reports to the main screen (a new message, kicked offline).
 */
@RunWith(RobolectricTestRunner.class)
public class ImTest {

    /**
     * A new driver per test, stopped after each.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // As LoginActivity stores the server's answer: user 1001 with an IM token.
        User user = JsonParse.parse("{\"userId\":1001,\"nickName\":\"小明\",\"role\":\"1\",\"rongyunToken\":\"t1001\"}", User.class);
        SharedPreferencesUtil.setObject(AppDriver.app(), AppConfig.keyIsLogin, user);
        SharedPreferencesUtil.setString(AppDriver.app(), AppConfig.role, "1");
        SharedPreferencesUtil.setInt(AppDriver.app(), AppConfig.userId, 1001);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Goes through AppDriver directly rather than a back stack: opens the launcher, waits out the
     * splash delay, then opens the MainActivity it started.
     */
    static MainActivity start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.app().getPackageName());
        AppDriver.open(launcher);
        AppDriver.idleFor(2100);
        MainActivity main = AppDriver.openNext();
        AppDriver.idleFor(10);
        return main;
    }

    @Test
    public void aNewMessageShowsTheAlertsAndTheListNamesTheSender() throws Exception {
        Screens screens = new Screens();
        Activity main = screens.launch();
        RongIM.receiveForTest("9999");   // no such user: the row shows the id
        // Two messages from the same sender make the unread count "2" checked below.
        RongIM.receiveForTest("2001");
        RongIM.receiveForTest("2001");
        AppDriver.idleFor(10);
        // The bottom bar shows the dot before the info tab is opened; the tab's title shows it
        // after.
        assertTrue(main.findViewById(R.id.bottom_bar).findViewById(R.id.iv_unread_alert).isShown());
        main.findViewById(R.id.bb_info).performClick();
        AppDriver.idleFor(10);
        assertTrue(main.findViewById(R.id.main_title).findViewById(R.id.iv_unread_alert).isShown());

        main.findViewById(R.id.rl_message_container).performClick();
        final Activity list = screens.next();
        AppDriver.idleUntil(() -> AppDriver.texts(list.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("星星琴行", "9999")));
        assertTrue(AppDriver.texts(list.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("消息列表", "2", "9999")));
        // The sender's avatar, from the user information that came after the list was shown.
        ListView rows = (ListView) list.findViewById(R.id.conversationlist);
        // Row 0 is the sender of the latest message.
        AppDriver.idleUntil(() -> ((ImageView) rows.getChildAt(0).findViewById(R.id.rc_left)).getDrawable() != null);

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity chat = screens.next();
        assertEquals("ChatActivity", chat.getClass().getSimpleName());
        assertTrue(AppDriver.texts(chat.getWindow().getDecorView()).contains("星星琴行"));
        assertTrue(chat.findViewById(R.id.rc_extension).isShown());

        // Back on the main screen the messages are read: the title's dot is off.
        chat.finish();
        list.finish();
        assertTrue(screens.back() == main);
        assertFalse(main.findViewById(R.id.main_title).findViewById(R.id.iv_unread_alert).isShown());
    }

    /** A quick scroll down and back reuses rows before the unknown senders' answers come: each row keeps its own name. */
    @Test
    public void rowsReusedBeforeTheSendersNamesArriveKeepTheirOwnNames() throws Exception {
        Screens screens = new Screens();
        Activity main = screens.launch();
        // Twenty unknown senders make more rows than fit, so scrolling reuses row views.
        for (int id = 9001; id <= 9020; id++) {
            RongIM.receiveForTest("" + id);   // no such users: their rows show the id
        }
        // The two known senders come last, so they sit at the top of the list.
        RongIM.receiveForTest("2002");
        RongIM.receiveForTest("2001");
        AppDriver.idleFor(10);
        main.findViewById(R.id.rl_message_container).performClick();
        Activity list = screens.next();
        Screens.waitFor(list, "飞跃教育");
        Screens.settle();
        ListView rows = (ListView) list.findViewById(R.id.conversationlist);
        rows.scrollListBy(rows.getHeight());
        rows.scrollListBy(-rows.getHeight());
        Screens.settle();
        assertEquals(0, rows.getFirstVisiblePosition());
        // Each shown row is checked against its own item: a name for 2001 and 2002, the id for the
        // rest.
        for (int i = 0; i < rows.getChildCount(); i++) {
            String id = ((UIConversation) rows.getItemAtPosition(i)).getConversationTargetId();
            String name = id.equals("2001") ? "星星琴行" : id.equals("2002") ? "飞跃教育" : id;
            assertEquals(name, ((TextView) rows.getChildAt(i).findViewById(R.id.tv_user_name)).getText().toString());
        }
    }

    @Test
    public void kickedOfflineLogsTheUserOutAndTheMessagesNeedLoginAgain() throws Exception {
        MainActivity main = start();
        // Logged in by setUp().
        assertTrue(App.isLogin());
        RongIM.receiveForTest("2001");
        RongIM.kickOfflineForTest();
        AppDriver.idleFor(10);
        assertFalse(App.isLogin());
        assertNull(SharedPreferencesUtil.getObject(AppDriver.app(), AppConfig.keyIsLogin, User.class));
        assertEquals("账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.bb_mine).performClick();
        AppDriver.idleFor(10);
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("未登录"));
        assertFalse(main.findViewById(R.id.btn_logout).isShown());
        main.findViewById(R.id.bb_info).performClick();
        AppDriver.idleFor(10);
        // Logged out, the dot stays off despite the message from 2001.
        assertFalse(main.findViewById(R.id.main_title).findViewById(R.id.iv_unread_alert).isShown());
        main.findViewById(R.id.rl_message_container).performClick();
        // The message list needs a login again.
        assertEquals("LoginActivity", AppDriver.openNext().getClass().getSimpleName());
    }
}
