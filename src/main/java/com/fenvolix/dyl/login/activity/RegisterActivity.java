/*
 * Registers a new account from a phone number, an SMS captcha and a password, then signs the user
 * in. Typing in the phone field enables the captcha button, which starts a 60-second countdown and
 * sends the captcha request; a Timer posts each tick to the Handler, and the two share countdown.
 * The register button validates the inputs and calls doRegister. On success doRegister stores the
 * user globally and in preferences, logs into IM, starts the wallet check and the invitation
 * upload, and closes every activity except MainActivity.instance.
 */
package com.fenvolix.dyl.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.base.WebViewActivity;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.card.bean.LoginStateModel;
import com.fenvolix.dyl.common.JPushUtil;
import com.fenvolix.dyl.common.ResponseParser;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.constants.Url;
import com.fenvolix.dyl.im.user.ImLoginManager;
import com.fenvolix.dyl.mine.activity.WalletActivity;
import com.fenvolix.dyl.widget.InputDialog;
import com.dream.base.ActivityStack;
import com.dream.base.BaseActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.common.Md5Util;
import com.dream.base.common.ResponseResult;
import com.dream.base.common.SharedPreferencesUtil;
import com.dream.base.common.StringUtil;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringRequest;
import com.dream.network.request.StringResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 *     desc   : 注册界面
 * </pre>
 */
public class RegisterActivity extends BaseActivity {

    private TextView tipView;
    private EditText phoneEdit;
    private EditText captchaEdit;
    private Button captchaButton;
    private EditText passwordEdit;
    private LinearLayout agreementContainer;

    private Button registerButton;


    /**
     * Created for each captcha request. The task cancels and clears it when countdown reaches
     * zero, and onDestroy cancels it if it is still running.
     */
    private Timer countdownTimer;
    /**
     * Countdown length in seconds, used as the button's first label, such as 60s.
     */
    private final int duration = 60;
    /**
     * HTML hint that initData renders into tipView; the font tag colours only the login word.
     */
    private String hintHtml = "已有账号，去<font color=\"#f78059\">登录</font>";

    /**
     * Filled from the inputs by requestCaptcha and submitRegistration. doRegister and the result
     * intent read them, so they must be set before doRegister runs.
     */
    private String phone;
    private String captcha;
    private String password;

    @Override
    protected void initView() {
        tipView = (TextView) findViewById(R.id.tv_login);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        captchaEdit = (EditText) findViewById(R.id.et_ic);
        captchaButton = (Button) findViewById(R.id.btn_get_ic);
        passwordEdit = (EditText) findViewById(R.id.et_pwd);
        agreementContainer = (LinearLayout) findViewById(R.id.ll_compact_container);

        registerButton = (Button) findViewById(R.id.btn_register);

        // Stays disabled until the phone watcher sees a valid 11-character number.
        captchaButton.setEnabled(false);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initTitleBar() {
        // The title bar shows no back arrow; tipView is the way out, since tapping it finishes
        // this screen.
        titleView.setLeftGone();
        titleView.setTitle(R.string.register);
    }

    @Override
    protected void initData() {
        tipView.setText(Html.fromHtml(hintHtml));
    }

    @Override
    protected void initListener() {

        // Opens the user agreement page in a WebView, with the title and URL passed as router
        // params.
        agreementContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put(WebViewActivity.TITLE_KEY, "用户协议");
                params.put(WebViewActivity.URL_KEY, Url.userAgreement.getUrl());
                ActivityRouter.openWebView(context, params);
            }
        });


        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The captcha button turns orange and enabled only for an entry of exactly 11
                // characters that StringUtil.isMobileNO accepts. Any other length or a rejected
                // number greys and disables it, so deleting one digit from a valid number disables
                // it again.
                if (s.length() == 11) {
                    if (StringUtil.isMobileNO(s.toString())) {
                        captchaButton.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
                        captchaButton.setEnabled(true);
                    } else {
                        captchaButton.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                        captchaButton.setEnabled(false);
                    }
                } else {
                    captchaButton.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                    captchaButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the login hint just finishes this screen, returning to whichever activity opened
        // it.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegistration();
            }
        });

        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha();
            }
        });
    }

    private void requestCaptcha() {
        //发送请求获取验证码
        phone = phoneEdit.getText().toString().trim();
        // Rechecked here because the trimmed text is what gets sent.
        if (!StringUtil.isMobileNO(phone)) {
            ToastUtil.showShort(context, "手机号不合规范");
            return;
        }
        // Uses setClickable rather than setEnabled, so the button keeps its enabled look while
        // further taps are ignored until the Handler restores clickability at zero.
        captchaButton.setClickable(false);
        countdown = duration;
        captchaButton.setText(countdown + "s");
        countdownTimer = new Timer();
        // The first tick comes after one second and then one every second. Each tick decrements
        // countdown on the timer thread and posts message 1, so from 60 the button reads 60s, 59s
        // and so on, until the tick that reaches 0 cancels the timer.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdown--;
                handler.sendEmptyMessage(1);
                if (countdown == 0) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }

            }
        }, 1000, 1000);
        //发送请求
        sendCaptchaRequest();
    }

    /**
     * Asks the server to send a captcha to the stored phone. The countdown has already started and
     * does not depend on the outcome. The response body is shown as a toast only when
     * AppConfig.useLocalHost is set, and errors are only logged.
     */
    private void sendCaptchaRequest() {
        Map<String, String> params = new HashMap<>();
        StringRequest stringRequest = new StringRequest(Url.identifyCode.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.e("RegisterActivity", "response  :  " + response);
                if (AppConfig.useLocalHost) {
                    ToastUtil.showShort(context, "" + response);
                }
            }

            @Override
            public void onError(HttpError error) {
                LogUtil.e("RegisterActivity", "" + error.getMessage());
            }
        });
        params.put("mobile", phone);
        stringRequest.setParams(params);
        stringRequest.execute();
    }


    /**
     * Seconds left on the captcha countdown, written by the timer task and read by the Handler;
     * each request resets it to duration.
     */
    private int countdown = duration;
    /**
     * Bound to the looper of the thread that constructs the activity, so label updates run there
     * rather than on the timer thread. Message 1 with a nonzero count shows a label such as 42s;
     * at zero it restores clickability and the get-captcha text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (countdown != 0) {
                        captchaButton.setText(countdown + "s");
                    } else {
                        captchaButton.setClickable(true);
                        captchaButton.setText("获取验证码");
                    }
                    break;
            }
        }
    };

    /**
     * Checks phone, then captcha, then password, stopping at the first failure with a toast. All
     * values are trimmed first, so a captcha of 3 or 7 characters or a password of 5 or 21
     * characters is rejected, while " abc123 " passes as a 6-character password.
     */
    private void submitRegistration() {
        //提交注册
        phone = phoneEdit.getText().toString().trim();
        if (!StringUtil.isMobileNO(phone)) {
            ToastUtil.showShort(context, "手机号不合规范");
            return;
        }

        captcha = captchaEdit.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showShort(context, "验证码输入有误");
            return;
        }
        if (captcha.length() < 4 || captcha.length() > 6) {
            ToastUtil.showShort(context, "验证码输入有误");
            return;
        }

        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(context, "密码不能为空");
            return;
        }
        if (password.length() < 6 || password.length() > 20) {
            ToastUtil.showShort(context, "请输入6-20位密码");
            return;
        }
        doRegister();
    }

    /**
     * Sends mobile, captcha, hashed password and deviceType to the register endpoint, with a
     * loading indicator shown until the response or error arrives.
     */
    private void doRegister() {
        LogUtil.i("RegisterActivity", "response : " + "注册开始");
        showLoading();
        Map<String, String> params = new HashMap<>();
        StringRequest stringRequest = new StringRequest(1, Url.register.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                hideLoading();
                LogUtil.i("RegisterActivity", "response : " + response);
                ResponseResult<User> responseResult = ResponseParser.parseUser(response);
                // A nonzero code shows the server message and keeps the user on this screen to try
                // again.
                if (responseResult.getCode() != 0) {
                    ToastUtil.showShort(context, responseResult.getMsg());
                } else {
                    User user = responseResult.getResult();
                    // A zero code with no user leaves the screen open and does nothing further.
                    if (user != null) {
                        // Must come before checkWallet, which reads the user id from
                        // App.getCurrentUser.
                        App.setUser(responseResult.getResult());

                        checkWallet();
                        ToastUtil.showShort(context, "注册成功");
                        //绑定极光别名
                        JPushUtil.setUserAlias(context, user.getUserId() + "");
                        //记录邀请
                        recordInvitation(user.getUserId() + "");

                        //缓存角色
                        String role = user.getRole();
                        // Role and id are cached separately from the full user object stored under
                        // keyIsLogin. SplashActivity reads that object back on the next launch to
                        // restore the session.
                        SharedPreferencesUtil.setString(context, AppConfig.role, role);
                        SharedPreferencesUtil.setInt(context, AppConfig.userId, user.getUserId());

                        //存入sp
                        SharedPreferencesUtil.setObject(context, AppConfig.keyIsLogin, responseResult.getResult());
                        // The IM login and the LoginStateModel event let other screens react to
                        // the new signed-in state.
                        ImLoginManager.getInstance().loginWithUser(responseResult.getResult());
                        EventBusHolder.getInstance().post(new LoginStateModel(true));

                        // Phone and plain password go back to the caller as the activity result
                        // before the stack is cleared down to MainActivity.instance.
                        Intent intent = new Intent();
                        intent.putExtra("phone", phone);
                        intent.putExtra("pwd", password);
                        setResult(Activity.RESULT_OK, intent);
                        ActivityStack.getInstance().finishAllExcept(MainActivity.instance);
                        finish();
                    }
                }
            }


            @Override
            public void onError(HttpError error) {
                hideLoading();
                if (AppConfig.useLocalHost) {
                    Log.e("RegisterActivity", "" + error.getMessage());
                    ToastUtil.showShort(context, "requestRegister : " + error.getMessage());
                } else {
                    ToastUtil.showShort(context, "注册失败...");
                }
            }
        });

        // Only the value from Md5Util.encodeLowerCase is sent as the password. An empty result
        // hides the loading indicator and reports failure without sending any request.
        String md5String = Md5Util.encodeLowerCase(password);
        if (TextUtils.isEmpty(md5String)) {
            hideLoading();
            ToastUtil.showShort(context, "注册失败...");
        } else {
            params.put("mobile", phone);
            params.put("captcha", captcha);
            params.put("password", md5String);
            params.put("deviceType", "1");
            stringRequest.setParams(params);
            stringRequest.execute();
            LogUtil.i("RegisterActivity", "url : " + Url.register.getUrl());
            LogUtil.i("RegisterActivity", params.keySet().toString());
        }
    }

    /**
     * 上传邀请注册记录
     */
    private void recordInvitation(String userId) {
        // The inviter id is written by SplashActivity.onInstallFinish; if none is stored, this
        // returns without a request. The response is only logged and errors are ignored.
        String invitationUserId = SharedPreferencesUtil.getString(context, AppConfig.keyInvitationUserId, null);
        if (TextUtils.isEmpty(invitationUserId)) return;
        StringRequest stringRequest = new StringRequest(1, Url.saveInvitationRecord.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.i("RegisterActivity", "response : " + response);
            }

            @Override
            public void onError(HttpError error) {

            }
        });
        stringRequest.addParam("invitationUserId", invitationUserId);
        stringRequest.addParam("receiveUserId", userId);


        stringRequest.execute();
    }

    /**
     * Parses the wallet reply as JSON. The red packet dialog appears only for a string code of "0"
     * plus a result holding price and an isShow of 1; a reply with isShow 0 shows nothing.
     */
    private void checkWallet() {
        showLoading();
        StringRequest request = new StringRequest(1, Url.myWallet.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.i("RegisterActivity", "response :  " + response);
                hideLoading();
                JSONObject object = JSONObject.parseObject(response);
                String code = object.getString("code");
                if (!TextUtils.isEmpty(code) && code.equals("0")) {
                    if (object.containsKey("result")) {
                        JSONObject result = object.getJSONObject("result");
                        if (result.containsKey("price") &&
                                result.containsKey("isShow") &&
                                result.getIntValue("isShow") == 1) {
                            // 显示金额弹窗

                            InputDialog.showRedPacketDialog(MainActivity.instance, result.getString("price"), getResources(), new InputDialog.PricePopupListener() {
                                @Override
                                public void onWalletClick() {
                                    // Started from MainActivity.instance because this activity
                                    // finishes right after it starts the wallet check.
                                    Intent intent = new Intent(MainActivity.instance, WalletActivity.class);
                                    MainActivity.instance.startActivity(intent);
                                }
                            });
                        }
                    }


                } else {
                    // Any code other than "0", including a missing one, shows a generic failure
                    // toast.
                    ToastUtil.showShort(context, "获取信息失败");
                }
            }

            @Override
            public void onError(HttpError error) {
                hideLoading();
                LogUtil.e("RegisterActivity", "Error :  " + error.getMessage());
            }
        });
        // Needs App.setUser to have run, as doRegister does just before calling this.
        request.addParam("userId", App.getCurrentUser().getUserId() + "");

        request.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its task no longer posts to the Handler after the screen is
        // gone.
        Timer timer = countdownTimer;
        if (timer != null) {
            timer.cancel();
        }
    }
}
