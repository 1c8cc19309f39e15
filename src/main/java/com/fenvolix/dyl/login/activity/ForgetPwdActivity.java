/*
 * Resets a password: the user enters a mobile number, requests a captcha, then submits the captcha
 * with a new password, and a server code of "0" closes the screen. Tapping the captcha button
 * sends the captcha request and starts a 60-second countdown. A Timer thread decrements the shared
 * countdown field each second and sends message 1 to handler, which updates the button on the main
 * thread; onDestroy cancels a timer that is still running.
 */
package com.fenvolix.dyl.login.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvolix.dyl.R;
import com.fenvolix.dyl.constants.Url;
import com.dream.base.BaseActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.common.Md5Util;
import com.dream.base.common.StringUtil;
import com.dream.base.common.ToastUtil;
import com.dream.network.HttpError;
import com.dream.network.request.StringResponseListener;
import com.dream.network.request.StringRequest;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @description: 忘记密码界面，通过验证码、新密码修改原密码。
 */
public class ForgetPwdActivity extends BaseActivity {
    private EditText phoneInput;
    private EditText captchaInput;
    private Button captchaButton;
    private Button updateButton;
    private EditText passwordInput;
    /**
     * Set only while a countdown runs; the TimerTask nulls it when countdown reaches zero.
     */
    private Timer countdownTimer;

    private final int duration = 60;

    private String phone;
    private String password;
    private String captcha;
    /**
     * Written by the timer thread and read by handler; each new countdown resets it to duration.
     */
    private int countdown = duration;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_forget_pwd;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        phoneInput = (EditText) findViewById(R.id.et_phone);
        captchaInput = (EditText) findViewById(R.id.et_ic);
        captchaButton = (Button) findViewById(R.id.btn_get_ic);
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        updateButton = (Button) findViewById(R.id.btn_update_pwd);
        // Enabled by the phone TextWatcher only while the text is a valid 11-character number.
        captchaButton.setEnabled(false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setTitle(R.string.forget_pwd);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initListener() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any length other than 11 greys and disables the button; at 11 characters,
                // StringUtil.isMobileNO decides.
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
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCountdown();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }

    /**
     * Validates phone, captcha and password in that order and stops at the first failure with a
     * toast. An empty captcha gets its own message before the 4 to 6 length check is applied.
     */
    private void update() {
        phone = phoneInput.getText().toString().trim();
        if (!StringUtil.isMobileNO(phone)) {
            ToastUtil.showShort(context, "手机号不合规范");
        } else {
            captcha = captchaInput.getText().toString().trim();
            if (TextUtils.isEmpty(captcha)) {
                ToastUtil.showShort(context, "请输入验证码");
            } else if (captcha.length() < 4 || captcha.length() > 6) {
                ToastUtil.showShort(context, "验证码输入有误");
            } else {
                password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showShort(context, "密码不能为空");
                } else if (password.length() < 6 || password.length() > 20) {
                    ToastUtil.showShort(context, "请输入6-20位密码");
                } else {
                    requestPasswordReset();
                }
            }
        }
    }

    /**
     * Sends the phone, the captcha and a digest of the new password to the reset endpoint with
     * method code 1.
     */
    private void requestPasswordReset() {
        showLoading();
        StringRequest request = new StringRequest(1,
                Url.forgetPwd.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                onResponse((String) response);
            }

            public void onResponse(String response) {
                try {
                    // Uses org.json here, whose getString throws when a key is missing, so a body
                    // without code ends in the catch and is only logged.
                    JSONObject object = new JSONObject(response);
                    hideLoading();
                    String code = object.getString("code");
                    if (TextUtils.isEmpty(code) || !code.equals("0")) {
                        String msg = object.getString("msg");
                        ToastUtil.showShort(context, msg + "");
                    } else {
                        ToastUtil.showShort(context, "密码修改成功");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "Error : " + e.getMessage());
                }
            }

            @Override
            public void onError(HttpError httpError) {
                hideLoading();
                LogUtil.e(TAG, "Error : " + httpError.getMessage());
            }
        });
        // The password is sent only as this digest; an empty digest hides the loading indicator
        // and stops without sending.
        String md5Content = Md5Util.encodeLowerCase(password);
        if (TextUtils.isEmpty(md5Content)) {
            hideLoading();
            ToastUtil.showShort(context, "密码修改失败");
        } else {
            request.addParam("mobile", phone);
            request.addParam("captcha", captcha);
            request.addParam("password", md5Content);
            request.execute();
        }
    }

    /**
     * Runs each what=1 tick on the main thread: it shows the remaining seconds with a lowercase s,
     * and at 0 makes the button clickable and restores its label.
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
                default:
                    break;
            }
        }
    };

    /**
     * 发送验证码后修改界面内容
     */
    private void startCountdown() {
        // The number is read again here because this button can be tapped before update() has
        // stored it.
        phone = phoneInput.getText().toString().trim();
        if (!StringUtil.isMobileNO(phone)) {
            ToastUtil.showShort(context, "手机号不合规范");
        } else {
            // Blocks repeat taps until handler sees countdown reach 0, about 60 seconds later.
            captchaButton.setClickable(false);
            countdown = duration;
            captchaButton.setText(countdown + "s");
            countdownTimer = new Timer();
            // Ticks every 1000 ms after a 1000 ms delay on the Timer thread; the task cancels its
            // own timer at 0.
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
            // Sent once the countdown has started; its response and errors are only logged.
            requestCaptcha();
        }
    }

    /**
     * 发送请求，获取验证码
     */
    private void requestCaptcha() {
        HashMap<String, String> params = new HashMap<>();
        StringRequest request = new StringRequest(Url.identifyCode.getUrl(), new StringResponseListener() {
            @Override
            public void onResponse(Object response) {
                onResponse((String) response);
            }

            public void onResponse(String response) {
                LogUtil.e(TAG, "response  :  " + response);
            }

            @Override
            public void onError(HttpError httpError) {
                LogUtil.e(TAG, "" + httpError.getMessage());
            }
        });
        params.put("mobile", phone);
        request.setParams(params);
        request.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A local copy keeps the timer thread from nulling the field between the check and
        // cancel().
        Timer timer = countdownTimer;
        if (timer != null) {
            timer.cancel();
        }
    }
}
