/*
 * Hosts the main screen: five tab fragments are added once, hidden, and then switched by showing
 * one and hiding the rest. Title-bar clicks open the city choice, the search, the conversation
 * list (or the login when logged out) and a left sliding age menu whose choice goes to the info
 * tab. The activity subscribes to the shared EventBus for service taps, being kicked offline, user
 * refresh, new IM messages and location updates. It publishes static state (instance, foreground
 * and home-tab flags, screen width, version name) for other classes to read. initData uses the
 * views found in initView, so those must be set first.
 */
package com.fenvolix.dyl.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.dream.base.BaseFragmentActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.ScreenUtils;
import com.dream.base.common.SharedPreferencesUtil;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.widget.AgeWidget;
import com.fenvolix.dyl.base.widget.BottomBar;
import com.fenvolix.dyl.base.widget.MainTitleView;
import com.fenvolix.dyl.bean.Age;
import com.fenvolix.dyl.bean.Location;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.card.CardFragment;
import com.fenvolix.dyl.card.bean.LoginStateModel;
import com.fenvolix.dyl.common.ResponseParser;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.im.event.KickedOfflineEvent;
import com.fenvolix.dyl.im.event.ReceiveMessageEvent;
import com.fenvolix.dyl.im.user.ImLoginManager;
import com.fenvolix.dyl.info.activity.InfoFragment;
import com.fenvolix.dyl.mine.MineFragment;
import com.fenvolix.dyl.mine.bean.RefreshUserInfo;
import com.fenvolix.dyl.model.FirstLocationDone;
import com.fenvolix.dyl.model.LocationHolder;
import com.fenvolix.dyl.server.bean.BusServiceResultBean;
import com.fenvolix.dyl.server.bean.HotServerResult;
import com.fenvolix.dyl.server.fragment.NewServerFragment;
import com.fenvolix.dyl.video.VideoFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 主界面：标题栏、标签页（0 卡包，1 资讯，2 服务，3 我的，4 频道）和底部导航栏
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * Points at the live main screen so other classes can call it; it is set in initData and
     * cleared in onDestroy.
     */
    public static MainActivity instance;
    /**
     * This is true between onResume and onPause.
     */
    public static boolean isInForeground = false;
    /**
     * This is true while tab 0 (cards) is the shown tab, as set by showTab.
     */
    public static boolean isHomeVisible = false;
    public static int screenWidth;
    public static String versionName;

    private static final int REQUEST_CITY = 100;
    private static final int REQUEST_LOGIN = 101;
    /**
     * This is public so that the code starting the banner login can use it; onActivityResult
     * forwards its OK results to tab 4.
     */
    public static final int REQUEST_BANNER_LOGIN = 11;
    /**
     * This preference holds 1 once the notification dialog has been shown, so
     * checkNotificationPermissionOnce asks at most once per install data.
     */
    private static final String keyNotificationAsked = "notificationAsked";

    private MainTitleView mainTitle;
    private BottomBar bottomBar;
    private SlidingMenu ageMenu;
    private AgeWidget ageWidget;
    /**
     * This is kept in its own field because the age menu forwards selections straight to it.
     */
    private final InfoFragment infoFragment = new InfoFragment();
    /**
     * The array order is the tab index used by showTab, BottomBar and the casts below: 0 cards, 1
     * info, 2 services, 3 mine, 4 video.
     */
    private final Fragment[] tabFragments = new Fragment[]{new CardFragment(), infoFragment,
            new NewServerFragment(), new MineFragment(), new VideoFragment()};

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_main;
    }

    @Override
    protected void initView() {
        mainTitle = (MainTitleView) findViewById(R.id.main_title);
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        ageWidget = new AgeWidget(context);
        // The age list slides in from the left over the content; the behind offset leaves part of
        // the content visible while it is open.
        ageMenu = new SlidingMenu(context);
        ageMenu.setMode(SlidingMenu.LEFT);
        ageMenu.setBehindOffsetRes(R.dimen.server_sliding_menu_offset);
        ageMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        ageMenu.setMenu(ageWidget);
    }

    @Override
    protected void initListener() {
        bottomBar.setOnTabSelectListener(new BottomBar.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                showTab(index);
            }
        });
        mainTitle.setAddressChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openCityChoice(context, REQUEST_CITY);
            }
        });
        mainTitle.setSearchContainerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openSearch(context);
            }
        });
        mainTitle.setConversationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user gets the conversation list, built from the PRIVATE and
                // SYSTEM conversation types; otherwise the login screen opens.
                if (App.isLogin()) {
                    Map<String, Boolean> typeMap = new HashMap<>();
                    typeMap.put(Conversation.ConversationType.PRIVATE.getName(), false);
                    typeMap.put(Conversation.ConversationType.SYSTEM.getName(), true);
                    RongIM.getInstance().startConversationList(context, typeMap);
                } else {
                    ActivityRouter.openLogin(context, REQUEST_LOGIN);
                }
            }
        });
        mainTitle.setAgeChangeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ageMenu.showMenu();
            }
        });
        ageWidget.setOnItemClickListener(new AgeWidget.OnAgeSelectListener() {
            @Override
            public void onAgeSelected(Age age) {
                // The menu is closed first, so the info tab is visible when it applies the age
                // filter.
                ageMenu.showContent();
                infoFragment.onAgeSelected(age);
            }
        });
    }

    @Override
    protected void initData() {
        instance = this;
        // This registration pairs with the unregister in onDestroy; until then every @Subscribe
        // method below receives posts on the shared bus.
        EventBusHolder.getInstance().register(this);
        screenWidth = ScreenUtils.getScreenWidth(context);
        try {
            // On failure versionName keeps its earlier value, which is null on first start.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        showLocationName();
        // This call is asynchronous: the age menu stays empty until the request answers with code
        // 0.
        loadAges();
        // All fragments are added hidden and committed with commitNow, so they are attached before
        // showTab's own transaction shows one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : tabFragments) {
            transaction.add(R.id.main_container, fragment).hide(fragment);
        }
        transaction.commitNow();
        // BottomBar selected the card tab before its listener was set.
        showTab(0);
    }

    private void showTab(int index) {
        mainTitle.setTitle(index);
        // Tab index 0 is the card tab.
        isHomeVisible = index == 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (i == index) {
                transaction.show(tabFragments[i]);
            } else {
                transaction.hide(tabFragments[i]);
            }
        }
        // This commit allows state loss, so a tab switch made after state was saved does not
        // throw; that change may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private void showLocationName() {
        Location location = App.getLocation();
        if (location != null) {
            // The district is preferred and the city is the fallback; when there is no location at
            // all the title keeps its current text.
            mainTitle.setLocationName(location.getDistrict() != null ? location.getDistrict() : location.getCity());
        }
    }

    private void loadAges() {
        // Method 1 is POST. The raw listener gets Object, which holds the body text, hence the
        // String cast.
        new StringRequest(1, Url.getAgeList.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                ResponseResult<Age> result = ResponseParser.parseAges((String) response);
                // Only code 0 fills the menu; other codes and network errors leave it as it was,
                // with errors only logged.
                if (result.getCode() == 0) {
                    ageWidget.setAges(result.getResults());
                }
            }

            @Override
            public void onError(HttpError error) {
                LogUtil.e(TAG, "Error : " + error.getMessage());
            }
        }).execute();
    }

    public void selectHomeTab() {
        bottomBar.selectTab(0);
    }

    /**
     * The card list's "buy more": the login screen when logged out, else the discount cards.
     */
    public void openLoginOrMessage() {
        if (App.isLogin()) {
            ActivityRouter.openActivityCardList(context);
        } else {
            ActivityRouter.openLogin(context, REQUEST_LOGIN);
        }
    }

    /**
     * Asks once, when notifications are off, whether to open the settings to turn them on.
     */
    public void checkNotificationPermissionOnce() {
        // This returns when notifications are on or the flag is already 1. The flag is written
        // before the dialog shows, so cancelling or leaving the dialog never leads to a second
        // prompt.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()
                || SharedPreferencesUtil.getInt(context, keyNotificationAsked, 0) == 1) {
            return;
        }
        SharedPreferencesUtil.setInt(context, keyNotificationAsked, 1);
        new AlertDialog.Builder(context)
                .setMessage("通知已关闭，打开通知才能及时收到消息")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The intent opens this app's notification settings page, with the package
                        // named by EXTRA_APP_PACKAGE.
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static void handleNotificationIntent(Context context, String type, String typeId) {
        // The notification is only logged here; nothing is opened.
        LogUtil.i("MainActivity", "notification type:" + type + " typeId:" + typeId);
    }

    @Subscribe
    public void onEvent(HotServerResult.ResultBean.ServiceListBean service) {
        // Both service bean types lead to the same detail screen, keyed by the service id as a
        // string.
        ActivityRouter.openServerDetail(context, "" + service.getServiceId());
    }

    @Subscribe
    public void onEvent(BusServiceResultBean.ResultBean.ServicesBean service) {
        ActivityRouter.openServerDetail(context, "" + service.getServiceId());
    }

    /**
     * Kicked offline: another device logged in with this account.
     */
    @Subscribe
    public void onEvent(KickedOfflineEvent kickedOffline) {
        // Logging out locally clears the stored login and the in-memory user, then the IM session,
        // before the UI is reset.
        SharedPreferencesUtil.setObject(context, AppConfig.keyIsLogin, null);
        App.setUser(null);
        ImLoginManager.getInstance().logout();
        // The home tab is shown again and the mine tab is refreshed, so nothing user-specific
        // stays on screen.
        selectHomeTab();
        ((MineFragment) tabFragments[3]).refreshUi();
        mainTitle.setMessageAlert();
        // Other subscribers learn of the logout through this post; it is made after local state is
        // cleared, so handlers see the logged-out state.
        EventBusHolder.getInstance().post(new LoginStateModel(false));
        ToastUtil.showShort(context, "账号已在其他设备登录");
    }

    /**
     * Push type 11: loads the logged-in user again and stores it as a login does.
     */
    @Subscribe
    public void onEvent(RefreshUserInfo refresh) {
        // A logged-out user has no userId to send, so no request is made.
        if (!App.isLogin()) {
            return;
        }
        StringRequest request = new StringRequest(1, Url.getUserInfo.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                ResponseResult<User> result = ResponseParser.parseUser((String) response);
                if (result.getCode() == 0 && result.getResult() != null) {
                    // The user is stored the same way a login stores it, with role also kept
                    // separately for code that reads the role preference.
                    App.saveUser(result.getResult());
                    SharedPreferencesUtil.setString(context, AppConfig.role, result.getResult().getRole());
                    ((MineFragment) tabFragments[3]).refreshUi();
                }
            }

            @Override
            public void onError(HttpError error) {
                LogUtil.e(TAG, "Error : " + error.getMessage());
            }
        });
        // The int userId is sent as a string form field, for example 42 becomes "42".
        request.addParam("userId", App.getCurrentUser().getUserId() + "");
        request.execute();
    }

    /**
     * A new IM message.
     */
    @Subscribe
    public void onEvent(ReceiveMessageEvent newMessage) {
        // A new message lights both the bottom-bar badge and the title's message alert.
        bottomBar.setUnreadAlert(true);
        mainTitle.setMessageAlert();
    }

    /**
     * The first location attempt ended: without any location the user chooses a district.
     */
    @Subscribe
    public void onEvent(FirstLocationDone done) {
        // The city choice opens only when the first location attempt produced nothing; an existing
        // location is left alone.
        if (App.getLocation() == null) {
            ActivityRouter.openCityChoice(context, REQUEST_CITY);
        }
    }

    @Subscribe
    public void onEvent(LocationHolder holder) {
        // The posted holder itself is not read; the title is refreshed from App.getLocation().
        showLocationName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK) {
            // The extra defaults to true when absent. false finishes the activity, and
            // showLocationName still runs because finish() does not return early.
            if (!data.getBooleanExtra("isLocationChoice", true)) {
                finish();
            }
            showLocationName();
        } else if (requestCode == REQUEST_BANNER_LOGIN && resultCode == RESULT_OK) {
            // Only OK banner-login results reach tab 4, which is the video fragment by the array
            // order.
            tabFragments[4].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the age menu first and leaves the screen only when the menu is closed.
        if (ageMenu.isMenuShowing()) {
            ageMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
        // The alert is refreshed on each return, since messages may have been read elsewhere.
        mainTitle.setMessageAlert();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        EventBusHolder.getInstance().unregister(this);
        // A newer MainActivity may already have set instance in its initData, so it is cleared
        // only if it still points here.
        if (instance == this) {
            instance = null;
        }
    }
}
