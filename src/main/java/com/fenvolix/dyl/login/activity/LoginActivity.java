/*
 * Signs a user in, either by phone number and password or through WeChat or Weibo authorization,
 * and then closes with RESULT_OK. Password login checks the input in login(), then hashes the
 * password and posts it in requestLogin(). Social login gets the platform's profile through the
 * share SDK and passes its id, name and icon to thirdPartyLogin(). Both success paths set the app
 * user, save the role, user id and user object to shared preferences, log into IM and post a
 * logged-in event before finishing. onActivityResult links in the registration and phone-binding
 * screens and hands every result to the share SDK.
 */
package com.fenvolix.dyl.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.card.bean.LoginStateModel;
import com.fenvolix.dyl.common.JPushUtil;
import com.fenvolix.dyl.common.ResponseParser;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.im.user.ImLoginManager;
import com.dream.base.BaseActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;
import com.dream.base.common.Md5Util;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.SharedPreferencesUtil;
import com.dream.base.common.StringUtil;
import com.dream.base.common.ToastUtil;
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    private EditText phoneEditText;                 //手机号输入框
    private EditText passwordEditText;              //密码输入框
    private TextView forgetPwdText;                 //忘记密码
    private TextView registerText;                  //注册Text
    private Button loginButton;                     //登录按钮
    private ImageView weChatIcon;                   //WeChat
    private ImageView weiboIcon;                    //微博

    private UMShareAPI shareApi;

    /**
     * Shared by login(), onActivityResult and requestLogin(). Both must be set before
     * requestLogin() runs, because it reads them instead of taking parameters.
     */
    private String phone;
    private String password;

    /**
     * Keeps results apart in onActivityResult. Code 1 comes back from registration with
     * credentials, and code 2 from the bind-phone screen opened after a third-party login.
     */
    private final int registerRequestCode = 1;      //注册ForResult请求码
    private final int loginRequestCode = 2;         //微信、微博登录

    /**
     * Passed through Html.fromHtml in initData, so only the word 注册 shows in the accent colour.
     */
    private String noAccountHint = "没有账号，去<font color=\"#f78059\">注册</font>";

    @Override
    protected void initView() {
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        passwordEditText = (EditText) findViewById(R.id.et_pwd);
        forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
        registerText = (TextView) findViewById(R.id.tv_register);
        loginButton = (Button) findViewById(R.id.btn_login);
        weiboIcon = (ImageView) findViewById(R.id.iv_wei_bo);
        weChatIcon = (ImageView) findViewById(R.id.iv_we_chat);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        // Finishes without calling setResult, so the caller gets Android's default
        // RESULT_CANCELED.
        titleView.setLeftIcon(R.mipmap.ic_login_cancel, new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setTitle(R.string.login);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initData() {
        // The WeChat and Weibo click handlers call through shareApi, so it must be set before
        // those icons are tapped.
        shareApi = UMShareAPI.get(context);
        registerText.setText(Html.fromHtml(noAccountHint));
    }

    @Override
    protected void initListener() {
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened for a result with registerRequestCode, so a successful registration
                // returns here and signs in at once.
                ActivityRouter.openRegister(context, registerRequestCode);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.openForgetPwd(context);
            }
        });
        weiboIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading indicator stays up through authorization. onComplete does not hide
                // it, because thirdPartyLogin's request callbacks do that.
                showLoading();
                shareApi.getPlatformInfo(context, SHARE_MEDIA.SINA, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.i(TAG, "share_media : " + share_media);
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        Log.i(TAG, "onComplete : " + share_media);
                        loginWithWeibo(map);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        Log.i(TAG, "onError : " + throwable.getMessage());
                        hideLoading();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        Log.i(TAG, "onCancel");
                        ToastUtil.showShort(context, "授权取消");
                        hideLoading();
                    }
                });
            }
        });
        weChatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                shareApi.getPlatformInfo(context, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtil.i(TAG, "share_media : " + share_media);
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        LogUtil.i(TAG, "share_media : " + share_media);
                        LogUtil.i(TAG, "share_media : " + map);
                        loginWithWeChat(map);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        LogUtil.e(TAG, "onError : " + share_media);
                        // Only an error whose message contains this code shows the
                        // no-WeChat-client toast. Every error path still hides the loading
                        // indicator.
                        if (throwable.getMessage().contains("2008")) {
                            ToastUtil.showShort(context, "您未安装微信客户端");
                        }
                        hideLoading();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        LogUtil.i(TAG, "onCancel : " + share_media);
                        hideLoading();
                    }
                });
            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        // Each check shows a toast and returns before showLoading, so invalid input never starts a
        // request.
        phone = phoneEditText.getText().toString().trim();
        if (!StringUtil.isMobileNO(phone)) {
            ToastUtil.showShort(context, "手机号不正确");
            return;
        }

        password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(context, "密码不能为空");
            return;
        }
        // Length is counted after trim(), so surrounding spaces don't count. For example, "abc12"
        // (5 chars) is rejected, and 6 to 20 characters pass.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtil.showShort(context, "请输入6-20位密码");
            return;
        }

        requestLogin();
    }

    /**
     * 登陆操作
     */
    private void requestLogin() {
        // Also reached from onActivityResult after registration with phone and password taken from
        // the extras, which skips login()'s checks.
        showLoading();
        Map<String, String> map = new HashMap<>();
        StringRequest stringRequest = new StringRequest(Url.login.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                String response_Str = (String) response;
                LogUtil.i(TAG, "response : " + response_Str);
                // Code 0 means success. Any other code shows the server's message and keeps the
                // screen open.
                ResponseResult<User> result = ResponseParser.parseUser(response_Str);
                if (result.getCode() != 0) {
                    ToastUtil.showShort(context, result.getMsg());
                } else {
                    User user = result.getResult();
                    if (user != null) {
                        App.setUser(user);
                        JPushUtil.setUserAlias(context, user.getUserId() + "");
                    }
                    String role = user.getRole();
                    SharedPreferencesUtil.setString(context, AppConfig.role, role);
                    int userId = user.getUserId();
                    SharedPreferencesUtil.setInt(context, AppConfig.userId, userId);
                    // The user object saved under keyIsLogin is the same one passed to App.setUser
                    // and the IM login.
                    SharedPreferencesUtil.setObject(context, AppConfig.keyIsLogin, result.getResult());
                    //已登录
                    ImLoginManager.getInstance().loginWithUser(result.getResult());
                    //发送登录状态
                    EventBusHolder.getInstance().post(new LoginStateModel(true));
                    // RESULT_OK tells the screen that opened this one that sign-in succeeded.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                // Runs on both branches, so the indicator is cleared even after finish().
                hideLoading();
            }

            @Override
            public void onError(HttpError httpError) {
                ToastUtil.showShort(context, "登录失败...");
                hideLoading();
            }
        });
        // The server receives the lowercase MD5 hex of the password. If the hash comes back empty,
        // the method stops here and hides the loading indicator itself, because no response will
        // arrive to do it.
        String pwd = Md5Util.encodeLowerCase(password);
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showShort(context, "登录失败...");
            hideLoading();
            return;
        }
        Log.i(TAG, "onActivityResult: phone:" + phone);
        map.put("mobile", phone);
        map.put("password", pwd);
        // Both login requests send deviceType "1".
        map.put("deviceType", "1");
        stringRequest.setParams(map);
        stringRequest.execute();
    }

    /**
     * 微信登录
     */
    private void loginWithWeChat(Map<String, String> data) {
        String openid = data.get("openid");
        String nickname = data.get("name");
        String avatar_url = data.get("iconurl");
        // loginWay 2 marks WeChat, keyed by openid. Weibo uses 3 and uid. Either id is sent as
        // userName.
        thirdPartyLogin(openid, nickname, avatar_url, 2);
    }

    /**
     * 微博登录
     */
    private void loginWithWeibo(Map<String, String> data) {
        String uid = data.get("uid");
        String nickname = data.get("name");
        // Same field mapping as WeChat, except the Weibo id comes from "uid".
        String avatar_url = data.get("iconurl");
        thirdPartyLogin(uid, nickname, avatar_url, 3);
    }

    /**
     * 第三方登录
     *
     * @param userName  用户标示
     * @param name      用户昵称
     * @param avatarUrl 用户头像URL
     */
    private void thirdPartyLogin(String userName, String name, String avatarUrl, int loginWay) {

        Map<String, String> map = new HashMap<>();
        StringRequest request = new StringRequest(1, Url.thirdLogin.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                String response_Str = (String) response;
                LogUtil.i(TAG, "response : " + response_Str);
                ResponseResult<User> result = ResponseParser.parseUser(response_Str);
                if (result.getCode() != 0) {
                    ToastUtil.showShort(context, result.getMsg());
                } else {
                    LogUtil.i(TAG, JsonParse.cast(result.getResult()));
                    // The push alias is set before the mobile check, so it is set even when phone
                    // binding is still pending.
                    JPushUtil.setUserAlias(context, result.getResult().getUserId() + "");
                    // An account with no mobile number goes to the bind-phone screen with
                    // loginRequestCode. Nothing is stored and the screen stays open until that
                    // screen returns.
                    if (TextUtils.isEmpty(result.getResult().getMobile())) {
                        ActivityRouter.openBindPhone(context, result.getResult().getUserId() + "", loginRequestCode);
                    } else {
                        SharedPreferencesUtil.setObject(context, AppConfig.keyIsLogin, result.getResult());
                        App.setUser(result.getResult());
                        SharedPreferencesUtil.setString(context, AppConfig.role, result.getResult().getRole());
                        SharedPreferencesUtil.setInt(context, AppConfig.userId, result.getResult().getUserId());
                        ImLoginManager.getInstance().loginWithUser(result.getResult());
                        EventBusHolder.getInstance().post(new LoginStateModel(true));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
                hideLoading();
            }

            @Override
            public void onError(HttpError httpError) {
                hideLoading();
                // With useLocalHost the raw HTTP error is logged and shown. Otherwise the user
                // sees only a generic failure message.
                if (AppConfig.useLocalHost) {
                    LogUtil.e(TAG, httpError.getMessage() + "");
                    ToastUtil.showShort(context, httpError.getMessage() + "");
                } else {
                    ToastUtil.showShort(context, "登录失败...");
                }
            }
        });
        // The nickname and icon come straight from the platform map and may be null if the
        // platform left those keys out.
        map.put("userName", userName);
        map.put("loginWay", loginWay + "");
        map.put("nickName", name);
        map.put("icon", avatarUrl);
        map.put("deviceType", "1");
        request.setParams(map);
        request.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the share SDK before this screen's own handling, including
        // results from the register and bind-phone screens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == registerRequestCode) {
                // The registration screen returns the plain password under "pwd". requestLogin()
                // hashes it before sending.
                phone = data.getStringExtra("phone");
                password = data.getStringExtra("pwd");
                Log.i(TAG, "onActivityResult: phone:" + phone);
                requestLogin();
            } else if (requestCode == loginRequestCode) {
                // A successful phone bind closes with RESULT_OK without storing the user here.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading indicator still showing whenever the screen returns to the
        // foreground, for example after an authorization or bind-phone screen.
        hideLoading();
    }
}
