/*
 * Exercises the account screens reached from the Mine tab under Robolectric, with each test
 * starting from a stored login for user 1001 with role "1" and a fresh AppDriver. Tests tap real
 * views through UserFlow screens and read toasts and dialogs. They then check the result twice: on
 * screen, and in the server's record fetched with UserFlow.get or UserFlow.post. A change must
 * therefore both show in the UI and persist. setUp stores the login before any test calls
 * UserFlow.startOnMine, and tearDown stops the driver after every test.
 */
package com.fenvolix.dyl.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.dream.base.common.SharedPreferencesUtil;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.login.UserFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static com.fenvolix.dyl.login.UserFlow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account from the Mine tab: nickname, gender, avatar, password, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Built anew for each test; its server's baseUrl is the prefix that uploaded pictures must
     * carry.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Stored before any screen starts, so the Mine tab opens logged in; the name, phone and id
        // 1001 asserted below all come from these values.
        UserFlow.storeLogin(1001, "13800000001", "小明", "1");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Taps the account row and checks the next started screen by simple class name, so a route
     * change fails here rather than in a later tap on a missing view.
     */
    private UserFlow.Screen<Activity> openAccount(UserFlow.Screen<MainActivity> main) throws Exception {
        main.tap(R.id.rl_my_account);
        UserFlow.Screen<Activity> account = UserFlow.next();
        assertEquals("AccountActivity", account.activity.getClass().getSimpleName());
        return account;
    }

    /** The nickname (empty or blank refused) and the gender change, and the Mine tab shows the new name. */
    @Test
    public void changeNicknameAndGender() throws Exception {
        UserFlow.Screen<MainActivity> main = UserFlow.startOnMine();
        UserFlow.Screen<Activity> account = openAccount(main);
        // The account screen shows the stored name and phone from setUp.
        assertTrue(account.texts().containsAll(java.util.Arrays.asList("小明", "13800000001")));
        // Picking a dialog row sends the gender change; waitToast idles until the success toast
        // appears, and only then is the shown text read.
        account.tap(R.id.ll_user_gender);
        UserFlow.tapDialogRow("男");
        UserFlow.waitToast("修改成功");
        assertEquals("a gender is chosen while none was set", "男", ((TextView) account.view(R.id.tv_gender_show)).getText().toString());

        // Both the empty string and three spaces must give the same refusal, so blank input counts
        // as empty; each dialog is dismissed so the next tap opens a fresh one.
        for (String bad : new String[]{"", "   "}) {
            account.tap(R.id.ll_nick_name);
            Dialog input = UserFlow.dialog();
            ((TextView) input.findViewById(R.id.et_input)).setText(bad);
            input.findViewById(R.id.tv_sure_btn).performClick();
            assertEquals("昵称不能为空", toast());
            input.dismiss();
        }
        account.tap(R.id.ll_nick_name);
        Dialog input = UserFlow.dialog();
        // The input dialog opens prefilled with the current name.
        assertEquals("小明", ((TextView) input.findViewById(R.id.et_input)).getText().toString());
        ((TextView) input.findViewById(R.id.et_input)).setText(" 大明 ");
        input.findViewById(R.id.tv_sure_btn).performClick();
        UserFlow.waitToast("修改成功");
        assertEquals("大明", ((TextView) account.view(R.id.et_nick_name)).getText().toString());

        account.tap(R.id.ll_user_gender);
        UserFlow.tapDialogRow("女");
        // Here the test waits for the gender text itself and reads the toast afterwards; the
        // current user then holds the row's label as its sex.
        AppDriver.idleUntil(() -> "女".equals(((TextView) account.view(R.id.tv_gender_show)).getText().toString()));
        assertEquals("修改成功", toast());
        assertEquals("女", App.getCurrentUser().getSex());

        // Finishing the account screen and returning resumes the Mine tab, which must redraw with
        // the new name, and the server's user record must hold it too.
        account.activity.finish();
        main.returnFrom(account);
        assertTrue(main.texts().contains("大明"));
        assertTrue(UserFlow.get("user/getById?userId=1001").contains("大明"));
    }

    /** Album (permission asked first) → 1:1 crop → upload; the server keeps the picture and the user shows it. */
    @Test
    public void changeAvatarThroughAlbumAndCrop() throws Exception {
        UserFlow.Screen<MainActivity> main = UserFlow.startOnMine();
        UserFlow.Screen<Activity> account = openAccount(main);

        account.tap(R.id.ll_head_image);
        UserFlow.tapDialogRow("从相册选择");
        // The permission result is delivered by hand with request code 1 and a denial, which must
        // yield the disabled-permission toast instead of opening the album.
        account.activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("相册权限已被禁用", toast());

        // With the permission granted the pick goes ahead, but nothing answers the album intent
        // until installGallery runs, so the first try shows the unsupported toast.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        account.tap(R.id.ll_head_image);
        UserFlow.tapDialogRow("从相册选择");
        assertEquals("很抱歉，当前您的手机不支持相册选择功能，请安装相册软件", toast());
        UserFlow.installGallery();
        account.tap(R.id.ll_head_image);
        UserFlow.tapDialogRow("从相册选择");
        UserFlow.Screen<Activity> crop = UserFlow.pickPhoto(account);
        // The crop request must carry an X aspect of exactly 1; the default 0 makes a missing
        // extra fail.
        assertEquals(1f, crop.intent.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0), 0);
        UserFlow.waitToast("头像修改成功");

        String headPic = App.getCurrentUser().getHeadPic();
        // The new picture address must lie under the server's upload folder.
        assertTrue(headPic, headPic.startsWith(driver.server.baseUrl() + "upload/"));
        // The bytes of the crop's output file must equal the bytes served at the new address, so
        // what was uploaded is the crop output.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra("com.yalantis.ucrop.OutputUri")).getPath());
        try (InputStream in = new URL(headPic).openStream()) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(cropped.toPath()), in.readAllBytes()));
        }
        assertTrue(UserFlow.get("user/getById?userId=1001").contains(headPic));
    }

    /** The password checks in order, the server refuses a wrong old one, then the new one logs in. */
    @Test
    public void changePassword() throws Exception {
        UserFlow.Screen<MainActivity> main = UserFlow.startOnMine();
        UserFlow.Screen<Activity> account = openAccount(main);
        account.tap(R.id.ll_update_pwd);
        UserFlow.Screen<Activity> update = UserFlow.next();
        update.tap(R.id.btn_update_pwd);
        // The checks run in order: an empty old password, then a 5-character one, then an empty
        // new one, then a 21-character one, each with its own toast, matching a 6 to 20 length
        // rule.
        assertEquals("密码不能为空", toast());
        update.type(R.id.et_old_pwd, "12345");
        update.tap(R.id.btn_update_pwd);
        assertEquals("请输入6-20位密码", toast());
        update.type(R.id.et_old_pwd, "654321");
        update.tap(R.id.btn_update_pwd);
        assertEquals("密码不能为空", toast());
        update.type(R.id.et_new_pwd, "123456789012345678901");
        update.tap(R.id.btn_update_pwd);
        assertEquals("请输入6-20位密码", toast());
        update.type(R.id.et_new_pwd, "changed1");
        update.tap(R.id.btn_update_pwd);
        // The server refuses the wrong old password and the screen stays open; with the old
        // password 123456 the change succeeds and the screen finishes.
        UserFlow.waitToast("原密码错误");
        assertFalse(update.activity.isFinishing());
        update.type(R.id.et_old_pwd, "123456");
        update.tap(R.id.btn_update_pwd);
        UserFlow.waitToast("密码修改成功");
        assertTrue(update.activity.isFinishing());
        // Logging in with the new password, hashed by md5, must return code 0.
        assertTrue(UserFlow.post("user/mobileLogin", "mobile=13800000001&password=" + md5("changed1")).contains("\"code\":0"));
    }

    /** Logout clears the stored user and shows the logged-out tab; the rows then lead to the login. */
    @Test
    public void logout() throws Exception {
        UserFlow.Screen<MainActivity> main = UserFlow.startOnMine();
        assertTrue(main.texts().contains("小明"));
        main.tap(R.id.btn_logout);
        assertFalse(App.isLogin());
        // Nothing is stored any longer under the login key.
        assertNull(SharedPreferencesUtil.getObject(main.activity, AppConfig.keyIsLogin, com.fenvolix.dyl.bean.User.class));
        // After logout the main screen shows the view holding ll_card_title, so the Mine tab is
        // tapped again to read its logged-out state.
        assertTrue(main.view(R.id.ll_card_title).isShown());
        main.tap(R.id.bb_mine);
        assertTrue(main.texts().contains("未登录"));
        assertFalse(main.view(R.id.btn_logout).isShown());
        // Logged out, the collection row opens the login screen instead of its own route.
        main.tap(R.id.ll_collection);
        assertEquals("LoginActivity", UserFlow.next().activity.getClass().getSimpleName());
    }

    /** Logged in, each Mine row opens its route; setting and account binding have no screen and open nothing. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        UserFlow.Screen<MainActivity> main = UserFlow.startOnMine();
        // rows and hosts are parallel arrays that must keep the same length and order;
        // getNextStartedActivity removes each intent as it reads it, and its data URI host is
        // compared.
        int[] rows = {R.id.rl_my_account, R.id.ll_wallet, R.id.ll_collection, R.id.ll_share_to_friend, R.id.ll_order, R.id.ll_card};
        String[] hosts = {"account", "wallet", "myCollection", "shareToFriend", "myOrder", "card"};
        for (int i = 0; i < rows.length; i++) {
            main.tap(rows[i]);
            assertEquals(hosts[i], shadowOf(AppDriver.app()).getNextStartedActivity().getData().getHost());
        }
        // The loop drained every earlier intent, so a null here shows that neither of these two
        // taps started anything.
        main.tap(R.id.rl_setting);
        main.tap(R.id.rl_bind_account);
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    /**
     * Returns the hex MD5 of the UTF-8 bytes, two lowercase digits per byte, 32 characters in all;
     * %02x prints a negative byte as unsigned, so -1 gives "ff" and 10 gives "0a".
     */
    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }
}
