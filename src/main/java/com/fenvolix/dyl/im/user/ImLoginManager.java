/*
 * Process-wide singleton that connects to the IM server with the token stored on a User and
 * disconnects on logout. Connection outcomes are only logged.
 */
package com.fenvolix.dyl.im.user;

import android.text.TextUtils;

import com.fenvolix.dyl.bean.User;
import com.dream.base.common.LogUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云登录管理类
 */

public class ImLoginManager {

    private String TAG = "ImLogin";

    /**
     * 私有化的构造方法
     */
    private ImLoginManager() {
    }

    private static ImLoginManager instance;

    /**
     * 向外提供的公共获取单例的方法
     */
    public static ImLoginManager getInstance() {
        // Locking on every call keeps lazy creation to one instance across threads, at the cost of
        // locking even after the instance exists.
        synchronized (ImLoginManager.class) {
            if (instance == null) {
                instance = new ImLoginManager();
            }
        }
        return instance;
    }

    public void logout() {
        RongIM.getInstance().logout();
    }

    public void loginWithUser(User user) {
        //连接融云服务器。
        final String rongYunToken = user.getRongyunToken();
        // A null or empty token skips connecting, so the user stays offline with only an error
        // log.
        if (TextUtils.isEmpty(rongYunToken)) {
            LogUtil.e(TAG, "Rong Yun Token Error !");
        } else {
            connect(rongYunToken);
        }
    }


    private void connect(String token) {
        // The callbacks only log, and callers get no result, so a bad token or a connection error
        // shows up only in the logs.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                LogUtil.e(TAG, "onTokenIncorrect!!!");
            }

            @Override
            public void onSuccess(String userId) {
                LogUtil.d(TAG, "onSuccess" + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.e(TAG, "onError!!!  " + errorCode);
            }
        });
    }

}
