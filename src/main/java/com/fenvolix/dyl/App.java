package com.fenvolix.dyl;

import android.content.Context;
import android.net.Uri;

import com.dream.base.BaseApplication;
import com.dream.base.common.LogUtil;
import com.dream.base.common.SharedPreferencesUtil;
import com.fenvolix.dyl.bean.Location;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.im.KickedOfflineListener;
import com.fenvolix.dyl.im.ReceiveMessageListener;
import com.fenvolix.dyl.im.UnreadCountObserver;
import com.fenvolix.dyl.im.plugin.CustomExtensionModule;
import com.fenvolix.dyl.im.user.RongUserInfoProvider;
import com.fm.openinstall.OpenInstall;
import com.github.mzule.activityrouter.router.RouterCallback;
import com.github.mzule.activityrouter.router.RouterCallbackProvider;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import okhttp3.OkHttpClient;

/**
 * 应用：当前用户、位置、未读消息标志、网络客户端和路由回调
 */
public class App extends BaseApplication implements RouterCallbackProvider {

    private static final String TAG = "App";
    /**
     * Stored as int 1 or 0 in preferences, not as a boolean.
     */
    private static final String keyHasNewMessage = "hasNewMessage";

    private static User user;
    private static Location location;
    /**
     * Null until onAppInit runs.
     */
    private static OkHttpClient okHttpClient;

    public static App getInstance() {
        return (App) instance;
    }

    @Override
    protected void onAppInit() {
        okHttpClient = new OkHttpClient();
        // RongIM is initialised before any of its listeners, providers or observers are set.
        RongIM.init(this);
        RongIM.setConnectionStatusListener(new KickedOfflineListener());
        RongIM.setOnReceiveMessageListener(new ReceiveMessageListener(this));
        RongIM.setUserInfoProvider(RongUserInfoProvider.of(this), true);
        // Only private and system conversations feed the unread count.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(new UnreadCountObserver(),
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM);
        useCustomExtensionModule();
        JPushInterface.init(this);
        OpenInstall.init(this);
    }

    /**
     * The chat input bar offers the image plugin only: the default module gives way to the app's.
     */
    private void useCustomExtensionModule() {
        // Every default module is removed first. Otherwise its plugins would show beside the
        // custom module's.
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            if (module instanceof DefaultExtensionModule) {
                RongExtensionManager.getInstance().unregisterExtensionModule(module);
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new CustomExtensionModule());
    }

    public static User getCurrentUser() {
        return user;
    }

    public static void setUser(User user) {
        App.user = user;
    }

    /**
     * Sets the user and stores it, so that the next start restores it.
     */
    public static void saveUser(User user) {
        setUser(user);
        // MainActivity clears this same key with null when the account is kicked offline.
        SharedPreferencesUtil.setObject(getInstance(), AppConfig.keyIsLogin, user);
    }

    public static boolean isLogin() {
        // Only the in-memory user counts here. The stored copy is not read.
        return user != null;
    }

    public static Location getLocation() {
        return location;
    }

    public static void setLocation(Location location) {
        App.location = location;
    }

    /**
     * The district the user chose, restored at start: it takes the place of the detected location.
     */
    public static void setUserChoiceLocation(Location location) {
        // A null choice is ignored, so the detected location stays.
        if (location != null) {
            App.location = location;
        }
    }

    public static boolean hasUnreadMessage(Context context) {
        // Nothing stored, or any value other than 1, reads as no unread message.
        return SharedPreferencesUtil.getInt(context, keyHasNewMessage, 0) == 1;
    }

    public static void setHasNewMessage(Context context, boolean hasNew) {
        SharedPreferencesUtil.setInt(context, keyHasNewMessage, hasNew ? 1 : 0);
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    @Override
    public RouterCallback provideRouterCallback() {
        return new RouterCallback() {
            @Override
            public void notFound(Context context, Uri uri) {
                // A missing route is only logged; the user sees nothing.
                LogUtil.e(TAG, "no screen for " + uri);
            }

            @Override
            public boolean beforeOpen(Context context, Uri uri) {
                return false;
            }

            @Override
            public void afterOpen(Context context, Uri uri) {
            }

            @Override
            public void error(Context context, Uri uri, Throwable e) {
                LogUtil.e(TAG, "open " + uri + " failed: " + e.getMessage());
            }
        };
    }
}
