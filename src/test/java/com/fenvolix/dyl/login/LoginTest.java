/*
 * Robolectric tests that drive the login, register, password-reset and WeChat binding screens from
 * the Mine tab through UserFlow: each test starts the app, taps views, types into fields, opens
 * the screens the app starts and hands a finished screen's result back to the one below. A new
 * AppDriver is built before each test and stopped after it, and its server is where sendCode reads
 * the SMS codes it sent. Each test fixes the field the previous toast named and expects the next
 * check's message. Answers from the server come later, so they are awaited with waitToast or
 * idleUntil rather than read at once.
 */
package com.fenvolix.dyl.login;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.dream.base.common.SharedPreferencesUtil;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.card.bean.LoginStateModel;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.constants.Url;
import com.fm.openinstall.OpenInstall;
import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenvolix.dyl.login.UserFlow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

/**
 * Login, registration, password reset, third-party sign-in with mobile binding, from the Mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Rebuilt by setUp for every test; sendCode reads the codes its server issued per mobile.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next setUp starts from a new driver and server.
        driver.stop();
    }

    /** A Mine row opens the login; bad input is refused in order; the right password logs in. */
    @Test
    public void loginWithMobileAndPassword() throws Exception {
        // Goes from the launcher through the splash to MainActivity, then shows the Mine tab,
        // where no user is logged in yet.
        UserFlow.Screen<MainActivity> main = UserFlow.startOnMine();
        assertTrue(main.texts().contains("未登录"));
        // With nobody logged in, this row starts the login screen, and next() opens it from the
        // intent the app fired.
        main.tap(R.id.ll_wallet);
        UserFlow.Screen<Activity> login = UserFlow.next();
        assertEquals("LoginActivity", login.activity.getClass().getSimpleName());

        // Ten digits, one short of a mobile number, so the phone check fails before any password
        // check.
        login.type(R.id.et_phone, "1380000000");
        login.tap(R.id.btn_login);
        assertEquals("手机号不正确", toast());
        login.type(R.id.et_phone, "13800000001");
        login.tap(R.id.btn_login);
        assertEquals("密码不能为空", toast());
        // Five and then twenty-one characters, each just outside the 6 to 20 range, both giving
        // the same toast.
        login.type(R.id.et_pwd, "12345");
        login.tap(R.id.btn_login);
        assertEquals("请输入6-20位密码", toast());
        login.type(R.id.et_pwd, "123456789012345678901");
        login.tap(R.id.btn_login);
        assertEquals("请输入6-20位密码", toast());
        // Passes the local checks but the server refuses it; the toast comes with the server's
        // answer and no user is stored.
        login.type(R.id.et_pwd, "1234567");
        login.tap(R.id.btn_login);
        UserFlow.waitToast("账号或密码错误");
        assertFalse(App.isLogin());

        login.type(R.id.et_pwd, "123456");
        login.tap(R.id.btn_login);
        // A successful login finishes with RESULT_OK; returnFrom destroys it, delivers the result
        // and resumes main, which then shows the user's name.
        AppDriver.idleUntil(() -> login.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(login.activity).getResultCode());
        main.returnFrom(login);
        assertTrue(main.texts().contains("小明"));
        // The login stores userId 1001 and role "1" in shared preferences.
        assertEquals(1001, SharedPreferencesUtil.getInt(main.activity, AppConfig.userId, -1));
        assertEquals("1", SharedPreferencesUtil.getString(main.activity, AppConfig.role, ""));
    }

    private UserFlow.Screen<Activity> openLogin(UserFlow.Screen<MainActivity> main) throws Exception {
        // Like the wallet row, this row opens the login screen while nobody is logged in.
        main.tap(R.id.rl_my_account);
        return UserFlow.next();
    }

    /** Gets a code for the mobile on a screen with the captcha button; returns the code the server sent. */
    private String sendCode(UserFlow.Screen<Activity> screen, String mobile) {
        screen.type(R.id.et_phone, mobile);
        // The captcha button is enabled once the field holds the mobile; in the register test it
        // starts disabled.
        assertTrue(screen.view(R.id.btn_get_ic).isEnabled());
        screen.tap(R.id.btn_get_ic);
        // Dropping every non-digit leaves only the countdown number of the label, which must start
        // at 60.
        assertEquals(60, Integer.parseInt(((TextView) screen.view(R.id.btn_get_ic)).getText().toString().replaceAll("\\D", "")));
        // The code exists only after the request has been served, so reading it at once could give
        // null.
        AppDriver.idleUntil(() -> driver.server.lastCode(mobile) != null);
        return driver.server.lastCode(mobile);
    }

    /**
     * From the login the register screen; its agreement row opens the agreement page; a wrong code
     * is refused by the server; the right one registers and logs in, records the inviter the install carried,
     * and closes both screens.
     */
    @Test
    public void registerWithSmsCode() throws Exception {
        // The install data names 1001 as the inviter; the finally block clears it so later tests
        // carry none.
        OpenInstall.setInstallDataForTest("{\"userId\":\"1001\"}");
        try {
            UserFlow.Screen<MainActivity> main = UserFlow.startOnMine();
            UserFlow.Screen<Activity> login = openLogin(main);
            login.tap(R.id.tv_register);
            UserFlow.Screen<Activity> register = UserFlow.next();
            assertEquals("RegisterActivity", register.activity.getClass().getSimpleName());

            register.tap(R.id.ll_compact_container);
            UserFlow.Screen<Activity> agreement = UserFlow.next();
            assertTrue(agreement.texts().contains("用户协议"));
            WebView web = agreement.view(R.id.wb_container);
            assertEquals(Url.userAgreement.getUrl(), shadowOf(web).getLastLoadedUrl());
            // Fetches the same agreement page by a GET to check what the server holds.
            assertTrue(UserFlow.get("user/useragreement").contains("注册即表示您同意"));

            assertFalse(register.view(R.id.btn_get_ic).isEnabled());
            register.tap(R.id.btn_register);
            assertEquals("手机号不合规范", toast());
            String code = sendCode(register, "13800000009");
            // The code field is still empty after sendCode, so this tap and the three-digit code
            // below both give the code toast.
            register.tap(R.id.btn_register);
            assertEquals("验证码输入有误", toast());
            register.type(R.id.et_ic, "000");
            register.tap(R.id.btn_register);
            assertEquals("验证码输入有误", toast());
            // Six digits that differ from the sent code: 111111 if the server sent 000000, else
            // 000000. It passes the local check, so the password checks come next and only the
            // server refuses the code.
            register.type(R.id.et_ic, code.equals("000000") ? "111111" : "000000");
            register.tap(R.id.btn_register);
            assertEquals("密码不能为空", toast());
            register.type(R.id.et_pwd, "abc12");
            register.tap(R.id.btn_register);
            assertEquals("请输入6-20位密码", toast());
            register.type(R.id.et_pwd, "abc123");
            register.tap(R.id.btn_register);
            UserFlow.waitToast("验证码错误");

            register.type(R.id.et_ic, code);
            register.tap(R.id.btn_register);
            UserFlow.waitToast("注册成功");
            // Registering also finishes the login screen below, so control returns straight to
            // main.
            assertTrue(login.activity.isFinishing());
            main.returnFrom(register);
            // The Mine tab shows the mobile masked: 13800000009 becomes 138****0009.
            assertTrue(main.texts().contains("138****0009"));
            int userId = App.getCurrentUser().getUserId();
            assertEquals(userId, SharedPreferencesUtil.getInt(main.activity, AppConfig.userId, -1));
            // The server records the new user under inviter 1001 after registration, hence the
            // wait rather than a single read.
            AppDriver.idleUntil(() -> UserFlow.get("common/getMyInvitationRecord?userId=1001").contains("138****0009"));
        } finally {
            OpenInstall.setInstallDataForTest(null);
        }
    }

    /** Reset the password with a code, then the new password logs in. */
    @Test
    public void resetForgottenPassword() throws Exception {
        UserFlow.Screen<MainActivity> main = UserFlow.startOnMine();
        UserFlow.Screen<Activity> login = openLogin(main);
        login.tap(R.id.tv_forget_pwd);
        UserFlow.Screen<Activity> forget = UserFlow.next();
        assertEquals("ForgetPwdActivity", forget.activity.getClass().getSimpleName());
        // The order here is phone, empty code, short code, then password; an empty code gives its
        // own toast, unlike registration.
        forget.tap(R.id.btn_update_pwd);
        assertEquals("手机号不合规范", toast());
        String code = sendCode(forget, "13800000001");
        forget.tap(R.id.btn_update_pwd);
        assertEquals("请输入验证码", toast());
        forget.type(R.id.et_ic, "12");
        forget.tap(R.id.btn_update_pwd);
        assertEquals("验证码输入有误", toast());
        forget.type(R.id.et_ic, code);
        forget.tap(R.id.btn_update_pwd);
        assertEquals("密码不能为空", toast());
        forget.type(R.id.et_pwd, "12345");
        forget.tap(R.id.btn_update_pwd);
        assertEquals("请输入6-20位密码", toast());
        forget.type(R.id.et_pwd, "new-pass-1");
        forget.tap(R.id.btn_update_pwd);
        UserFlow.waitToast("密码修改成功");
        assertTrue(forget.activity.isFinishing());
        // The reset returns to the login screen, not main, which resumes there with the result.
        login.returnFrom(forget);

        // The old password 123456 is now refused and new-pass-1 logs in user 1001, the owner of
        // this mobile.
        login.type(R.id.et_phone, "13800000001");
        login.type(R.id.et_pwd, "123456");
        login.tap(R.id.btn_login);
        UserFlow.waitToast("账号或密码错误");
        login.type(R.id.et_pwd, "new-pass-1");
        login.tap(R.id.btn_login);
        AppDriver.idleUntil(() -> login.activity.isFinishing());
        assertEquals(1001, App.getCurrentUser().getUserId());
    }

    /**
     * A cancelled sign-in says so; a WeChat sign-in of a new user without a mobile leads to the
     * binding, whose checks come in order; after binding the user is logged in. A second sign-in of the same
     * WeChat user, now with a mobile, logs in at once and replaces the stored userId of whoever was before.
     */
    /** Counts the logins the card tab hears of. */
    public static class Logins {
        /**
         * Incremented by every LoginStateModel posted while this object is registered; the test
         * reads it directly.
         */
        int count;

        @Subscribe
        public void onEvent(LoginStateModel model) {
            count++;
        }
    }

    /** After a login the IM is connected: a message arrives. */
    private static void assertImConnected() {
        // The flag is cleared first, so the check below can only pass from the message received
        // here.
        App.setHasNewMessage(AppDriver.app(), false);
        // Gives the app 10 ms of idling before a message from 2001 arrives through the RongIM test
        // hook.
        AppDriver.idleFor(10);
        RongIM.receiveForTest("2001");
        assertTrue(App.hasUnreadMessage(AppDriver.app()));
    }

    @Test
    public void thirdPartySignInAndBindMobile() throws Exception {
        // Registered before the app starts, so every LoginStateModel posted during the test is
        // counted; unregistered at the end.
        Logins logins = new Logins();
        EventBusHolder.getInstance().register(logins);
        UserFlow.Screen<MainActivity> main = UserFlow.startOnMine();
        UserFlow.Screen<Activity> login = openLogin(main);
        // No profile has been set yet, and the Weibo tap gives the cancel toast.
        login.tap(R.id.iv_wei_bo);
        assertEquals("授权取消", toast());

        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "wx-openid-1");
        profile.put("name", "微信用户");
        profile.put("iconurl", driver.server.baseUrl() + "img/wx.png");
        // This profile has an openid, a name and an icon served by the driver's server but no
        // mobile, so the app opens the binding screen instead of logging in.
        UMShareAPI.setProfileForTest(profile);
        login.tap(R.id.iv_we_chat);
        UserFlow.Screen<Activity> bind = UserFlow.next();
        assertEquals("BindPhoneActivity", bind.activity.getClass().getSimpleName());
        assertFalse(App.isLogin());

        bind.tap(R.id.btn_bind);
        assertEquals("手机号不合规范", toast());
        String code = sendCode(bind, "13800000008");
        bind.tap(R.id.btn_bind);
        assertEquals("验证码输入有误", toast());
        bind.type(R.id.et_ic, code);
        bind.tap(R.id.btn_bind);
        assertEquals("密码不能为空", toast());
        bind.type(R.id.et_pwd, "bind-pass");
        bind.tap(R.id.btn_bind);
        UserFlow.waitToast("绑定成功");
        assertTrue(bind.activity.isFinishing());
        assertTrue(login.activity.isFinishing());
        main.returnFrom(bind);
        // Binding posts exactly one login event.
        assertEquals(1, logins.count);
        assertImConnected();
        assertTrue(main.texts().contains("微信用户"));
        assertEquals("13800000008", App.getCurrentUser().getMobile());
        assertEquals(App.getCurrentUser().getUserId(), SharedPreferencesUtil.getInt(main.activity, AppConfig.userId, -1));

        // Signed out and in again with the same WeChat account, which has a mobile now: logged in at once.
        main.tap(R.id.btn_logout);
        // A different userId is stored before the second sign-in, so the check below shows the
        // login replaces it with the bound user's id.
        SharedPreferencesUtil.setInt(main.activity, AppConfig.userId, 2001);
        // The app is started again from the launcher; this time the WeChat sign-in closes the
        // login with RESULT_OK and opens no binding screen.
        UserFlow.Screen<Activity> again = openLogin(UserFlow.startOnMine());
        UMShareAPI.setProfileForTest(profile);
        again.tap(R.id.iv_we_chat);
        AppDriver.idleUntil(() -> again.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again.activity).getResultCode());
        assertEquals("13800000008", App.getCurrentUser().getMobile());
        assertEquals(App.getCurrentUser().getUserId(), SharedPreferencesUtil.getInt(main.activity, AppConfig.userId, -1));
        assertEquals("微信用户", App.getCurrentUser().getNickName());
        // The logout also posts a LoginStateModel, so the count is the first login, the logout and
        // the second login.
        assertEquals("the login, the logout and the login", 3, logins.count);
        assertImConnected();
        EventBusHolder.getInstance().unregister(logins);
    }
}
