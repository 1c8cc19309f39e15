/*
 * Binds a mobile number to the user id passed in the launching intent, after the number, captcha
 * and password have been checked on the client. A successful bind stores the returned User in App
 * and SharedPreferences, logs into IM, posts a login event, starts a wallet query and closes every
 * activity except MainActivity. Tapping the captcha button sends a captcha request and starts a
 * 60-second countdown: a Timer thread decrements the shared countdown field each second and sends
 * message 1 to handler, which redraws the button on the main thread. The back key and the title's
 * back arrow both open the same exit dialog.
 */
package com.fenvolix.dyl.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.card.bean.LoginStateModel;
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
import com.dream.base.widget.CommonTitleView;
import com.dream.network.HttpError;
import com.dream.network.request.StringResponseListener;
import com.dream.network.request.StringRequest;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description: 绑定手机号码
 */
public class BindPhoneActivity extends BaseActivity {

    private TextView phoneInput;
    private TextView captchaInput;
    private TextView passwordInput;
    private Button captchaButton;
    private Button bindButton;
    /**
     * Built lazily on the first exit attempt and reused afterwards.
     */
    private AlertDialog.Builder exitDialogBuilder;
    // 获取验证码倒计时时长（秒）
    private final int duration = 60;

    /**
     * Filled from the inputs by checkBindInput and startCountdown, then read by requestBindPhone
     * and requestCaptcha when they build their params.
     */
    private String phone;
    private String captcha;
    private String password;
    /**
     * Taken from the launching intent and sent as the userId param of the bind request.
     */
    private String userId;
    /**
     * Set only while a countdown runs; the TimerTask clears it when it reaches zero, and onDestroy
     * cancels it if it is still set.
     */
    private Timer countdownTimer;
    /**
     * Seconds left, written by the timer thread and read by handler on the main thread; each new
     * countdown resets it to duration.
     */
    private int countdown = duration;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_bind_phone;
    }

    @Override
    protected void initParams() {
        userId = getIntent().getStringExtra(ActivityRouter.DATA);
        // An empty id cannot be bound, so the screen shows a toast and closes.
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.showShort(context, "系统异常");
            finish();
        }
    }

    @Override
    protected void initView() {
        phoneInput = (TextView) findViewById(R.id.et_phone);
        captchaInput = (TextView) findViewById(R.id.et_ic);
        captchaButton = (Button) findViewById(R.id.btn_get_ic);
        bindButton = (Button) findViewById(R.id.btn_bind);
        passwordInput = (TextView) findViewById(R.id.et_pwd);
        // Starts disabled; the phone TextWatcher enables it only while the text is a valid
        // 11-character mobile number.
        captchaButton.setEnabled(false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown();
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBindInput();
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only text of exactly 11 characters is passed to StringUtil.isMobileNO. For
                // example, typing the 11th digit of a valid number turns the button orange and
                // enables it, and deleting one digit greys it and disables it again.
                if (charSequence.length() == 11) {
                    if (StringUtil.isMobileNO(charSequence.toString())) {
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
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The back arrow goes through the same confirmation as the hardware back key and does not
        // close the screen directly.
        titleView.setLeftClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        titleView.setTitle(R.string.bind_phone);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initTitleColor() {
        super.initTitleColor();
        // Assigned after super, so this color replaces whatever the base class set.
        titleColor = R.color.login_title_color;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen by itself; only the
        // dialog's 确定 button finishes it.
        showExitDialog();
    }

    private void showExitDialog() {
        if (exitDialogBuilder == null) {
            exitDialogBuilder = new AlertDialog.Builder(context);
            exitDialogBuilder
                    .setTitle("退出绑定")
                    .setMessage("本应用需绑定手机号方能使用，是否确定退出应用？")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishes only this activity.
                            finish();
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
        // Each call creates and shows a new dialog from the cached builder.
        exitDialogBuilder.show();
    }

    /**
     * 校验绑定手机号码输入
     */
    private void checkBindInput() {
        // Checks run in the order phone, captcha, password and stop at the first failure with a
        // single toast. The trimmed values stay in fields for requestBindPhone.
        phone = phoneInput.getText().toString().trim();
        if (!StringUtil.isMobileNO(phone)) {
            ToastUtil.showShort(context, "手机号不合规范");
        } else {
            captcha = captchaInput.getText().toString().trim();
            // Accepts 4 to 6 characters after trimming; for example, "12345" passes and "123" is
            // rejected.
            if (TextUtils.isEmpty(captcha) || captcha.length() < 4 || captcha.length() > 6) {
                ToastUtil.showShort(context, "验证码输入有误");
            } else {
                password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showShort(context, "密码不能为空");
                } else if (password.length() < 6 || password.length() > 20) {
                    ToastUtil.showShort(context, "请输入6-20位密码");
                } else {
                    requestBindPhone();
                }
            }
        }
    }

    /**
     * 请求绑定手机号
     */
    private void requestBindPhone() {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        // Method code 1 and the bind URL go to StringRequest. The listener is attached now, but
        // the params are filled in below, after the password digest is computed.
        StringRequest request = new StringRequest(1, Url.bindPhone.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                // Passes the untyped callback to the String overload below.
                onResponse((String) response);
            }

            public void onResponse(String response) {
                hideLoading();
                LogUtil.i(TAG, "response : " + response);
                // ResponseParser turns the body into a ResponseResult<User>. Code 0 means success;
                // any other code shows the server's msg, and a null result shows a generic failure
                // toast.
                ResponseResult<User> result = ResponseParser.parseUser(response);
                if (result != null && result.getCode() == 0) {
                    User user = result.getResult();
                    // When the result holds no User, the App user and the stored role and id are
                    // left unchanged, but the remaining success steps still run.
                    if (user != null) {
                        App.setUser(user);
                        SharedPreferencesUtil.setString(context, AppConfig.role, user.getRole());
                        SharedPreferencesUtil.setInt(context, AppConfig.userId, user.getUserId());
                    }
                    // queryWalletPrice reads the user id from App.getCurrentUser(), so this call
                    // comes after App.setUser above.
                    queryWalletPrice();
                    ToastUtil.showShort(context, "绑定成功");
                    // Stores the whole result under the login key, then logs into IM and posts
                    // LoginStateModel(true) to EventBus subscribers.
                    SharedPreferencesUtil.setObject(context, AppConfig.keyIsLogin, result.getResult());
                    ImLoginManager.getInstance().loginWithUser(result.getResult());
                    EventBusHolder.getInstance().post(new LoginStateModel(true));
                    setResult(RESULT_OK);
                    // Closes every stacked activity except MainActivity.instance, then this one,
                    // so the user ends up on the main screen.
                    ActivityStack.getInstance().finishAllExcept(MainActivity.instance);
                    finish();
                } else if (result != null) {
                    ToastUtil.showShort(context, result.getMsg());
                } else {
                    ToastUtil.showShort(context, "绑定失败");
                }
            }

            @Override
            public void onError(HttpError httpError) {
                hideLoading();
                LogUtil.e(httpError.getMessage());
                // A network error shows the same toast as a response that could not be parsed.
                ToastUtil.showShort(context, "绑定失败");
            }
        });
        // 获取密码的MD5值
        String md5Password = Md5Util.encodeLowerCase(password);
        // When the digest is empty, the request built above is never executed.
        if (TextUtils.isEmpty(md5Password)) {
            ToastUtil.showShort(context, "绑定失败");
        } else {
            params.put("userId", userId);
            params.put("mobile", phone);
            params.put("captcha", captcha);
            params.put("password", md5Password);
            request.setParams(params);
            request.execute();
        }
    }

    /**
     * 倒计时过程中刷新获取验证码按钮
     */
    private Handler handler = new Handler() {
        // The handler is created during construction on the main thread, so it can change the
        // button here while the timer thread only sends what=1.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // At 0 the button becomes clickable and gets its label back. Starting from 60,
                    // it shows 60S at once, then 59S after one second, down to 1S, and then 获取验证码
                    // after about 60 seconds.
                    if (countdown != 0) {
                        captchaButton.setText(countdown + "S");
                    } else {
                        captchaButton.setClickable(true);
                        captchaButton.setText("获取验证码");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送验证码后修改界面内容
     */
    private void startCountdown() {
        // The phone field is read again here because this button can be tapped before
        // checkBindInput has stored a number.
        phone = phoneInput.getText().toString().trim();
        if (!StringUtil.isMobileNO(phone)) {
            ToastUtil.showShort(context, "手机号不合规范");
        } else {
            // setClickable(false) blocks repeat taps during the countdown; the enabled state,
            // which the TextWatcher controls, is a separate flag.
            captchaButton.setClickable(false);
            countdown = duration;
            captchaButton.setText(countdown + "S");
            countdownTimer = new Timer();
            // The first tick comes after 1000 ms and then every 1000 ms on the Timer's own thread;
            // the task cancels its own timer when countdown reaches 0.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countdown -= 1;
                    handler.sendEmptyMessage(1);
                    if (countdown == 0) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }
            }, 1000, 1000);
            // Sent right after the countdown starts; the response is only logged, so the countdown
            // runs whatever the outcome.
            requestCaptcha();
        }
    }

    /**
     * 发送请求，获取验证码
     */
    private void requestCaptcha() {
        HashMap<String, String> params = new HashMap<>();
        // This constructor takes no method code, unlike the bind and wallet requests.
        StringRequest request = new StringRequest(Url.identifyCode.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                onResponse((String) response);
            }

            public void onResponse(String response) {
                LogUtil.d(response);
            }

            @Override
            public void onError(HttpError httpError) {
                LogUtil.e(httpError.getMessage());
            }
        });
        params.put("mobile", phone);
        request.setParams(params);
        request.execute();
    }

    /**
     * Asks the wallet endpoint about the user just bound. When the result has both price and
     * isShow, and isShow equals 1, it shows a red-packet dialog whose wallet action opens
     * WalletActivity.
     */
    private void queryWalletPrice() {
        showLoading();
        StringRequest stringRequest = new StringRequest(1, Url.myWallet.getUrl(),
                new StringResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        onResponse((String) response);
                    }

                    public void onResponse(String response) {
                        LogUtil.i(TAG, "response :  " + response);
                        hideLoading();
                        // Parsed with fastjson; code is read as a string, so a missing code or any
                        // value other than "0" counts as failure.
                        JSONObject object = JSONObject.parseObject(response);
                        String code = object.getString("code");
                        if (TextUtils.isEmpty(code) || !code.equals("0")) {
                            ToastUtil.showShort(context, "获取信息失败");
                        } else {
                            // 判断返回值中是否包含result字段
                            if (object.containsKey("result")) {
                                JSONObject result = object.getJSONObject("result");
                                // Both keys must be present; for example, {"price":"5","isShow":0}
                                // shows nothing.
                                if (result.containsKey("price") && result.containsKey("isShow")) {
                                    if (result.getIntValue("isShow") == 1) {
                                        // MainActivity.instance is the context because this
                                        // activity may already have finished when the response
                                        // arrives.
                                        InputDialog.showRedPacketDialog(MainActivity.instance, result.getString("price"), getResources(), new InputDialog.PricePopupListener() {
                                            @Override
                                            public void onWalletClick() {
                                                Intent intent = new Intent(MainActivity.instance, WalletActivity.class);
                                                MainActivity.instance.startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        hideLoading();
                        LogUtil.e(TAG, "Error :  " + httpError.getMessage());
                    }
                });
        // The id is read from App.getCurrentUser(), which requestBindPhone sets just before
        // calling this method.
        stringRequest.addParam("userId", App.getCurrentUser().getUserId() + "");
        stringRequest.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A local copy keeps a timer thread that nulls the field between the check and cancel()
        // from causing a NullPointerException.
        Timer timer = countdownTimer;
        if (timer != null) {
            timer.cancel();
        }
    }
}
