/*
 * Shows the splash image for two seconds, restores the saved session and location, then routes to
 * the screen matching any push message in the launch intent and finishes. It also registers with
 * OpenInstall from getLayoutId. onInstallFinish stores an inviter id from the install data for
 * RegisterActivity to upload after sign-up. The delayed runnable reads preferences first, then
 * switches to the UI thread for navigation and session restore.
 */
package com.fenvolix.dyl.login.activity;

import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolix.dyl.App;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.bean.Location;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.common.JPushUtil;
import com.fenvolix.dyl.common.LocationUtil;
import com.fenvolix.dyl.constants.ActivityRouter;
import com.fenvolix.dyl.constants.AppConfig;
import com.fenvolix.dyl.info.activity.InfoDetailActivity;
import com.fenvolix.dyl.im.user.ImLoginManager;
import com.fenvolix.dyl.receiver.MessageBean;
import com.bumptech.glide.Glide;
import com.dream.base.BaseActivity;
import com.dream.base.common.LogUtil;
import com.dream.base.common.ScreenUtils;
import com.dream.base.common.SharedPreferencesUtil;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity implements AppInstallListener {
    private ImageView imageView;
    /**
     * Splash display time in milliseconds before the delayed runnable runs.
     */
    private int delayMillis = 2000;
    private User user;
    private MessageBean pushMessage;

    @Override
    protected int getLayoutId() {
        // Registers this activity as the install listener; the result arrives in onInstallFinish.
        com.fm.openinstall.OpenInstall.getInstall(this);
        return R.layout.login_activity_splash;
    }

    @Override
    protected void initParams() {
        // Push payload from the launch intent. It is null when the app was opened normally, which
        // routes straight to the main screen.
        pushMessage = (MessageBean) getIntent().getSerializableExtra("extraData");
    }

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.iv_splash);
    }

    @Override
    protected void initData() {
        Glide.with(context).load(R.mipmap.ic_splash_bg).crossFade().into(imageView);

        ScreenUtils.setScreenSize(context);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user object that RegisterActivity stores under keyIsLogin; null means there
                // is no saved session.
                user = SharedPreferencesUtil.getObject(context, AppConfig.keyIsLogin, User.class);

                //位置信息
                Location location = SharedPreferencesUtil.getObject(context, AppConfig.keyLocation, Location.class);
                App.setLocation(location);

                Location locationUserChoice = SharedPreferencesUtil.getObject(context, AppConfig.keyUserChoiceLocation, Location.class);
                // When both are stored, the user-chosen location keeps its other fields but takes
                // the coordinates of the last stored location.
                if (null != location && null != locationUserChoice) {
                    locationUserChoice.setLatitude(location.getLatitude());
                    locationUserChoice.setLongitude(location.getLongitude());
                }
                App.setUserChoiceLocation(locationUserChoice);

                // A fresh location fix starts only when neither location is saved.
                if (location == null && locationUserChoice == null) {
                    LocationUtil.getInstance(context).startLocation();
                    LogUtil.i(TAG, "获取位置信息成功");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pushMessage != null) {
                            LogUtil.d(TAG, "type:" + pushMessage.getType() + " typeId:" + pushMessage.getTypeId());

                            // Type 2 opens the article detail for typeId and type 5 opens main
                            // with type and typeId params. Types 8, 9 and 10 start main and then
                            // pass type and typeId to MainActivity.handleNotificationIntent. Type
                            // 20 opens system notices, and any other type opens main.
                            if (pushMessage.getType().equals("2")) {
                                //打开信息详情界面
                                Map<String, String> params = new HashMap<String, String>();
                                params.put(InfoDetailActivity.EXTRA_ARTICLE_ID, pushMessage.getTypeId());
                                params.put(InfoDetailActivity.EXTRA_ARTICLE_TITLE, "DYL");

                                ActivityRouter.openInfoDetail(context, params);

                            } else if (pushMessage.getType().equals("5")) {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("type", pushMessage.getType());
                                params.put("typeId", pushMessage.getTypeId());


                                ActivityRouter.openMainWithParams(context, params);
                            } else if (pushMessage.getType().equals("8")) {
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                                MainActivity.handleNotificationIntent(context, pushMessage.getType(), pushMessage.getTypeId());
                            } else if (pushMessage.getType().equals("9")) {
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                                MainActivity.handleNotificationIntent(context, pushMessage.getType(), pushMessage.getTypeId());
                            } else if (pushMessage.getType().equals("10")) {
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                                MainActivity.handleNotificationIntent(context, pushMessage.getType(), pushMessage.getTypeId());
                            } else if (pushMessage.getType().equals("20")) {
                                ActivityRouter.openSystemNotice(context);
                            } else {
                                ActivityRouter.openMain(context);
                            }
                        } else {
                            ActivityRouter.openMain(context);
                        }
                        // Session restore runs after navigation has started, setting the global
                        // user, logging into IM and binding the push alias.
                        if (user != null) {
                            App.setUser(user);
                            LogUtil.i(TAG, "UserId : " + user.getUserId());
                            ImLoginManager.getInstance().loginWithUser(user);
                            //绑定极光别名
                            JPushUtil.setUserAlias(context, user.getUserId() + "");
                        }
                        // Finishing keeps the splash out of the back stack.
                        finish();
                    }
                });
            }
        }, delayMillis);
    }


    @Override
    public void onInstallFinish(AppData appData, com.fm.openinstall.model.Error error) {
        // On success the install data is parsed as JSON, and a userId key is saved as the inviter
        // id that RegisterActivity.recordInvitation sends after registration. An error or a
        // missing key stores nothing.
        if (error == null) {
            //数据解析
            JSONObject object = JSONObject.parseObject(appData.getData());
            if (object != null && object.containsKey("userId")) {
                String userId = object.getString("userId");
                SharedPreferencesUtil.setString(context, AppConfig.keyInvitationUserId, userId);
            }
        }
    }
}
