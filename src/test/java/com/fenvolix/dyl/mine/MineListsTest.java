/*
 * Robolectric tests that drive the Mine tab's list screens against the stub server held by
 * AppDriver. Each test stores a logged-in user with UserFlow.storeLogin and opens a row of the
 * main screen through openRow. It then waits with AppDriver.idleUntil until server answers reach
 * the views, and asserts on texts, toasts and dialogs. driver.server.fault replaces one endpoint's
 * answer with a given body or with StubServer.DROP, and null restores the regular answer. A fault
 * therefore lasts until the test resets it or tearDown stops the driver. setUp gives every test a
 * fresh driver.
 */
package com.fenvolix.dyl.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.dream.base.common.JsonParse;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.login.UserFlow;
import com.fenvolix.dyl.server.Screens;
import com.fenvolix.dyl.receiver.MessageBean;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.socialize.ShareAction;

import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.fenvolix.dyl.login.UserFlow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab's lists: wallet and its flow, collections, invitations and system notices.
 */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    /**
     * The app and its stub server for one test; the tests reach the server only through
     * driver.server.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Starts the app on the Mine tab, taps the row with this view id and returns the screen that
     * tap started. Every caller stores a login first.
     */
    private UserFlow.Screen<Activity> openRow(int row) throws Exception {
        UserFlow.Screen<MainActivity> main = UserFlow.startOnMine();
        main.tap(row);
        return UserFlow.next();
    }

    /** Someone registers through 1001's invitation: the server pays the inviter a reward. */
    private void inviteSomeone() throws Exception {
        // The code must be requested first, so that lastCode on the next line has one to return
        // for this number.
        UserFlow.post("user/sendCode", "mobile=13700000001");
        // Registration sends back the captcha the stub server issued, with the password hashed by
        // AccountTest.md5.
        String answer = UserFlow.post("user/mobileRegister", "mobile=13700000001&captcha=" + driver.server.lastCode("13700000001")
                + "&password=" + AccountTest.md5("123456"));
        // Pulls the new id out of the JSON answer: (?s) lets .* span newlines and $1 keeps the
        // digits after "userId":, so an answer holding ,"userId":1002, gives "1002". If the key is
        // absent, replaceAll matches nothing and returns the whole answer unchanged.
        String newId = answer.replaceAll("(?s).*\"userId\":(\\d+).*", "$1");
        // Records 1001 as the inviter of the new user; "code":0 in the answer is taken as success.
        assertTrue(UserFlow.post("common/saveInvitationRecord", "invitationUserId=1001&receiveUserId=" + newId).contains("\"code\":0"));
    }

    /** Balance with the reward's red packet, then the flow: out in red with "-", in green with "+". */
    @Test
    public void walletBalanceRedPacketAndFlow() throws Exception {
        // The invitation runs before the wallet opens, so the reward is already on the server when
        // the balance loads.
        inviteSomeone();
        UserFlow.storeLogin(1001, "13800000001", "小明", "1");
        UserFlow.Screen<Activity> wallet = openRow(R.id.ll_wallet);
        // The balance arrives asynchronously, so the test polls the view until it reads "¥ 17.5"
        // instead of reading it once.
        AppDriver.idleUntil(() -> "¥ 17.5".equals(((TextView) wallet.view(R.id.tv_balance)).getText().toString()));
        // The reward's red packet shows as a dialog over the wallet, and its cancel button must
        // close it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.redpacket_cancel_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // tapText taps the view showing that text; the flow opens as the next screen.
        wallet.tapText("明细");
        UserFlow.Screen<Activity> detail = UserFlow.next();
        // Waits for the newest entry before taking one snapshot of the texts for all the checks
        // below.
        AppDriver.idleUntil(() -> detail.texts().contains("邀请奖励"));
        List<String> texts = detail.texts();
        // The message is the full list of texts, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("注册奖励", "提现", "- 2.5", "+ 5.0")));
        // An outgoing amount is drawn in #ff3b3b; textView finds the shown TextView with exactly
        // "- 2.5".
        assertEquals(Color.parseColor("#ff3b3b"), textView(detail, "- 2.5").getCurrentTextColor());
        // The invitation reward must come earlier in the screen's texts than the registration
        // reward.
        assertTrue(texts.indexOf("邀请奖励") < texts.indexOf("注册奖励"));
    }

    /** Withdrawing and the empty flow: a user with no money cannot withdraw, and has no flow. */
    @Test
    public void withdrawWithZeroBalanceAndEmptyFlow() throws Exception {
        UserFlow.storeLogin(2001, "13900000001", "星星琴行", "2");
        // First the answer is not JSON at all, and the wallet must report the failure by toast.
        driver.server.fault("user/myBalance", "<html>");
        UserFlow.Screen<Activity> wallet = openRow(R.id.ll_wallet);
        UserFlow.waitToast("获取信息失败");
        // A code-0 answer with a null result must not break the screen; pause().resume() is how
        // the test makes the wallet load again.
        driver.server.fault("user/myBalance", "{\"code\":0,\"msg\":\"\",\"result\":null}");
        wallet.controller.pause().resume();
        // settle lets that request finish, and the reset clears earlier toasts so the next
        // waitToast can only match one raised by the empty answer.
        Screens.settle();
        ShadowToast.reset();
        // An empty body must also end in the failure toast.
        driver.server.fault("user/myBalance", "");
        wallet.controller.pause().resume();
        UserFlow.waitToast("获取信息失败");
        // Back to the regular answer, in which this user's balance is zero.
        driver.server.fault("user/myBalance", null);
        wallet.controller.pause().resume();
        AppDriver.idleUntil(() -> "¥ 0.0".equals(((TextView) wallet.view(R.id.tv_balance)).getText().toString()));
        // With nothing to withdraw, the button only toasts.
        wallet.tap(R.id.get_cash);
        assertEquals("没有余额可以提现喔！", toast());
        wallet.tapText("明细");
        UserFlow.Screen<Activity> detail = UserFlow.next();
        // The empty flow both toasts and shows the same text in the list itself.
        UserFlow.waitToast("还没有明细相关信息~");
        assertTrue(detail.texts().contains("还没有明细相关信息~"));
    }

    /** The three tabs list what the user collected; each row opens its article, service or shop, where un-collecting the last one empties the tab. */
    @Test
    public void collectionsInThreeTabsOpenTheirItems() throws Exception {
        UserFlow.storeLogin(1001, "13800000001", "小明", "1");
        UserFlow.Screen<Activity> collections = openRow(R.id.ll_collection);
        collections.controller.pause().resume();
        AppDriver.idleUntil(() -> collections.texts().contains("如何为孩子选择钢琴老师"));
        // Each tab holds one item for 1001, so un-collecting it must leave the tab empty. The last
        // two ids are the item screen's collected icon and the view that toggles it, and they
        // differ per item type.
        uncollectTheLast(collections, "如何为孩子选择钢琴老师", "infoDetail articleId=401 articleTitle=如何为孩子选择钢琴老师",
                R.id.iv_collection, R.id.ll_collection);

        // Switches the same collections screen to its services tab.
        collections.tap(R.id.st_server);
        AppDriver.idleUntil(() -> collections.texts().contains("钢琴一对一"));
        uncollectTheLast(collections, "钢琴一对一", "serverDetail data=501", R.id.iv_collect, R.id.ll_collect);

        collections.tap(R.id.st_shop);
        AppDriver.idleUntil(() -> collections.texts().contains("飞跃教育中心"));
        uncollectTheLast(collections, "飞跃教育中心", "serverShop data=302", R.id.iv_collect, R.id.collect_container);
    }

    /**
     * Opens the row's item and checks the route it was opened with, e.g. "serverDetail data=501".
     * It waits until the icon is drawn from ic_info_selected, meaning collected, then taps to
     * un-collect. The collections screen is then checked while the item screen is still open, so
     * the list must update by itself to the empty text without the row.
     */
    private static void uncollectTheLast(UserFlow.Screen<Activity> collections, String row, String route, int icon, int button) throws Exception {
        collections.tapText(row);
        UserFlow.Screen<Activity> item = UserFlow.next();
        assertEquals(route, route(item.intent));
        // getCreatedFromResId reports which resource the drawable came from, which tells the
        // collected icon from another.
        AppDriver.idleUntil(() -> shadowOf(((android.widget.ImageView) item.view(icon)).getDrawable()).getCreatedFromResId() == R.mipmap.ic_info_selected);
        item.tap(button);
        UserFlow.waitToast("取消收藏成功");
        AppDriver.idleUntil(() -> collections.texts().contains("还没有收藏的内容") && !collections.texts().contains(row));
    }

    /** My collections' empty state: a user who collected nothing. */
    @Test
    public void noCollections() throws Exception {
        // A user who collected nothing, so only the empty text can appear.
        UserFlow.storeLogin(2002, "13900000002", "飞跃教育", "2");
        UserFlow.Screen<Activity> collections = openRow(R.id.ll_collection);
        AppDriver.idleUntil(() -> collections.texts().contains("还没有收藏的内容"));
    }

    /** The QR code, a share of the invitation page, the rules page, and the invitation records. */
    @Test
    public void inviteFriends() throws Exception {
        UserFlow.storeLogin(1001, "13800000001", "小明", "1");
        UserFlow.Screen<Activity> invite = openRow(R.id.ll_share_to_friend);
        assertTrue(invite.texts().contains("邀请好友"));
        android.widget.ImageView qr = invite.view(R.id.imageView);
        // The QR code loads asynchronously, so the test waits until the image view has a drawable.
        AppDriver.idleUntil(() -> qr.getDrawable() != null);

        invite.tap(R.id.btn_share);
        // The share button opens the share panel on the same screen.
        assertTrue(invite.view(R.id.common_share_view).isShown());
        // Makes the share report success, so the WeChat button leads to the success toast.
        ShareAction.setResultForTest(true);
        invite.tap(R.id.rl_share_wechat);
        UserFlow.waitToast("分享成功！");
        // A successful share closes the panel.
        assertFalse(invite.view(R.id.common_share_view).isShown());
        // The share page the server serves names the inviter by id.
        assertTrue(UserFlow.get("user/share?userId=1001").contains("邀请人: 1001"));

        invite.tap(R.id.tv_invite_rule);
        UserFlow.Screen<Activity> rules = UserFlow.next();
        assertTrue(rules.texts().contains("邀请规则"));
        WebView web = rules.view(R.id.wb_container);
        // The rules screen loads Url.invitaionRule into its WebView; the shadow records the last
        // URL loaded without rendering it.
        assertEquals(Url.invitaionRule.getUrl(), shadowOf(web).getLastLoadedUrl());
        assertTrue(UserFlow.get("common/invitaionRule").contains("5元奖励"));

        // The records list opens on the invite screen itself, not as a new screen.
        invite.tap(R.id.tv_invite_list);
        // Phone numbers are shown with the middle four digits masked.
        AppDriver.idleUntil(() -> invite.texts().contains("139****0002"));
        RecyclerView list = invite.view(R.id.invite_list);
        // The count before the failed refresh; a load-more with the server back must leave it
        // unchanged, so the records shown are not appended again.
        int count = list.getAdapter().getItemCount();
        TwinklingRefreshLayout refresh = invite.view(R.id.refresh_container);
        // DROP makes the refresh request fail.
        driver.server.fault("common/getMyInvitationRecord", StubServer.DROP);
        refresh.startRefresh();
        Screens.settle();
        driver.server.fault("common/getMyInvitationRecord", null);
        refresh.startLoadMore();
        Screens.settle();
        assertEquals("a load-more after a failed refresh asks for the next page", count, list.getAdapter().getItemCount());
    }

    /** Inviting friends with an empty answer for the QR code: the page stays, without the code. */
    @Test
    public void inviteWithoutQrCode() throws Exception {
        UserFlow.storeLogin(1001, "13800000001", "小明", "1");
        // An empty answer for the QR code; settle lets it arrive, and the page must still be up
        // with its title.
        driver.server.fault("user/getQRCode", "");
        UserFlow.Screen<Activity> invite = openRow(R.id.ll_share_to_friend);
        Screens.settle();
        assertTrue(invite.texts().contains("邀请好友"));
    }

    /** Notices from a push: pages of ten, the next page appended, and past the end nothing more. */
    @Test
    public void systemNoticesWithPaging() throws Exception {
        UserFlow.storeLogin(1001, "13800000001", "小明", "1");
        // A push of type 20, handed to the app in the launcher intent's "extraData" as a
        // notification tap would.
        MessageBean push = JsonParse.parse("{\"type\":\"20\"}", MessageBean.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.app().getPackageName()).putExtra("extraData", push);
        UserFlow.open(launcher);
        // Runs the clock past the splash's delay so it can start its next screen.
        AppDriver.idleFor(2100);
        UserFlow.Screen<Activity> notices = UserFlow.next();
        assertTrue(notices.texts().contains("系统通知"));
        RecyclerView list = notices.view(R.id.sys_container);
        // The first page holds ten notices.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        TwinklingRefreshLayout refresh = notices.view(R.id.mine_sys_refreshLayout);
        // The load-more footer inside the refresh layout, watched to see when a load-more has
        // finished.
        android.view.View footer = UserFlow.find(refresh, com.lcodecore.tkrefreshlayout.footer.LoadingView.class);
        refresh.startLoadMore();
        // The second page adds the last two, 10 + 2 = 12.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        refresh.startLoadMore();
        // A load-more past the end adds nothing; the hidden footer marks that the attempt ended,
        // and the count stays 12.
        AppDriver.idleUntil(() -> footer.getVisibility() != android.view.View.VISIBLE);
        assertEquals(12, list.getAdapter().getItemCount());
        // An empty later page must not show the empty-list text.
        assertFalse(notices.texts().contains("还没有系统通知呢~"));
        // A refresh goes back to the first page, 10 items, and the next load-more again reaches
        // 12.
        refresh.startRefresh();
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        refresh.startLoadMore();
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    /**
     * Searches the activity's whole decor view for the shown view with exactly this text, cast to
     * TextView.
     */
    private static TextView textView(UserFlow.Screen<?> screen, String text) {
        return (TextView) UserFlow.shownText(screen.activity.getWindow().getDecorView(), text);
    }

    /** The route the app opened, e.g. "serverDetail data=501". */
    private static String route(Intent intent) {
        // Builds the URI's host followed by its query parameters sorted by key through the
        // TreeSet, so the result does not depend on parameter order. A URI with host infoDetail
        // and articleTitle before articleId still gives "infoDetail articleId=401 articleTitle=…".
        android.net.Uri uri = intent.getData();
        StringBuilder b = new StringBuilder(uri.getHost());
        for (String key : new java.util.TreeSet<>(uri.getQueryParameterNames())) {
            b.append(' ').append(key).append('=').append(uri.getQueryParameter(key));
        }
        return b.toString();
    }
}
