/*
 * Wraps a click listener so it runs only for a logged-in user; otherwise the click opens the login
 * screen with the given request code, and the caller can react in onActivityResult.
 */
package com.fenvolix.dyl.common;

import android.app.Activity;
import android.view.View;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.constants.ActivityRouter;

/**
 * 添加登录验证的点击事件监听
 */
public class LoginCheckClickListener implements View.OnClickListener {

    private Activity activity;

    private View.OnClickListener listener;

    private int loginRequestCode;

    public LoginCheckClickListener(Activity activity, int requestCode,
                                   View.OnClickListener onClickListener) {
        this.activity = activity;
        listener = onClickListener;
        loginRequestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        if (App.isLogin()) {
            listener.onClick(v);
        } else {
            // The click is dropped here, and nothing in this class repeats it after login.
            ActivityRouter.openLogin(activity, loginRequestCode);
        }
    }

}
