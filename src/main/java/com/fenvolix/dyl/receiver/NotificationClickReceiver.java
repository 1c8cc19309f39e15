/*
 * Handles the broadcast sent when a notification posted by NotificationHelper is tapped. It reads
 * the MessageBean from the extraData extra and routes on its type string. Type "4" opens
 * WalletActivity, "2" opens InfoDetailActivity for the article id, and "5", "6", "8", "9" and "10"
 * are handed to MainActivity.handleNotificationIntent. Type "11" posts RefreshUserInfo on the
 * event bus, and "20" opens SystemMessageActivity. For types "2", "5" to "10" and "20", when
 * AppUtils.getAppStatus does not return 1, the bean goes to SplashActivity under "extraData"
 * instead. Any other type does nothing.
 */
package com.fenvolix.dyl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.info.activity.InfoDetailActivity;
import com.fenvolix.dyl.login.activity.SplashActivity;
import com.fenvolix.dyl.mine.activity.SystemMessageActivity;
import com.fenvolix.dyl.mine.activity.WalletActivity;
import com.fenvolix.dyl.mine.bean.RefreshUserInfo;
import com.dream.base.common.AppUtils;
import com.dream.base.common.LogUtil;

/**
 * 点击通知栏会执行此类
 *
 */

public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * Key under which NotificationHelper.createPendingIntent stores the bean. The splash intents
     * below use the same literal "extraData", so SplashActivity reads the bean with the same name.
     */
    public static String EXTRA_DATA = "extraData";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The bean arrives through Serializable extras. A missing extra ends the method with
            // no action.
            MessageBean messageBean = (MessageBean) intent.getSerializableExtra(EXTRA_DATA);
            if (messageBean != null) {
                LogUtil.d("NotificationClickReceiver", "[NotificationClickReceiver] 点击通知栏的自定义消息: \n" + "type=" +messageBean.getType() + "\ntypeId=" + messageBean.getTypeId());

            } else {
                return;
            }

            // getType() is dereferenced with no null check, so every bean reaching this point is
            // expected to carry a type. Types "4" and "11" run without the app-status check that
            // the other routes make.
            if (messageBean.getType().equals("4")) {
                // 启动我的钱包
                Intent startWallet = new Intent(context, WalletActivity.class);
                // NEW_TASK is needed on every start here because a receiver's Context is not an
                // Activity.
                context.startActivity(startWallet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (messageBean.getType().equals("2")) {
                // Status 1 opens the detail screen directly. Any other status routes through
                // SplashActivity with the bean attached.
                if (AppUtils.getAppStatus(context, context.getPackageName()) == 1) {

                    // 判断是否在此详情界面，以免被一个相同的文章id重复启动
                    if (InfoDetailActivity.currentArticleId == null || !InfoDetailActivity.currentArticleId.equals(messageBean.getTypeId())) {
                        // Reached only when no detail screen is tracked (currentArticleId is null)
                        // or the one tracked shows a different article id.
                        Intent startInfoDetail = new Intent(context, InfoDetailActivity.class);
                        startInfoDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startInfoDetail.putExtra(InfoDetailActivity.EXTRA_ARTICLE_ID, messageBean.getTypeId());
                        // The title extra is sent empty, so the detail screen gets only the id
                        // from the push.
                        startInfoDetail.putExtra(InfoDetailActivity.EXTRA_ARTICLE_TITLE, "");
                        context.startActivity(startInfoDetail);

                    }
                } else {
                    // The whole bean is forwarded so SplashActivity can carry out this routing
                    // itself.
                    Intent startSplash = new Intent(context, SplashActivity.class);
                    startSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startSplash.putExtra("extraData", messageBean);
                    context.startActivity(startSplash);
                }

            } else if (messageBean.getType().equals("5")) {
                // When the status is 1 and MainActivity.isInForeground is set, the jump is
                // delegated straight to handleNotificationIntent. Otherwise MainActivity is
                // started first and the same call follows.
                if (AppUtils.getAppStatus(context, context.getPackageName()) == 1) {
                    if (MainActivity.isInForeground) {
                        // 在此界面时,直接交给主界面处理跳转
                        MainActivity.handleNotificationIntent(context, messageBean.getType(), messageBean.getTypeId());
                    }else {
                        // 重新启动主界面
                        Intent startMain = new Intent(context, MainActivity.class);
                        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // startActivity returns before the new activity is created, so in this
                        // branch handleNotificationIntent runs while MainActivity may not exist
                        // yet.
                        context.startActivity(startMain);

                        // 交给主界面处理跳转
                        MainActivity.handleNotificationIntent(context, messageBean.getType(), messageBean.getTypeId());
                    }
                    // This log line is written on both foreground and background paths of the
                    // status-1 branch.
                    LogUtil.d("NotificationClickReceiver", "[MainActivity] 点击通知栏的自定义消息1: \n" + "type=" + messageBean.getType() + "\ntypeId=" + messageBean.getTypeId());

                }else {
                    // Any status other than 1 skips MainActivity and hands the bean to
                    // SplashActivity instead.
                    Intent startSplash = new Intent(context, SplashActivity.class);
                    startSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startSplash.putExtra("extraData", messageBean);
                    context.startActivity(startSplash);
                    LogUtil.d("NotificationClickReceiver", "[SplashActivity] 点击通知栏的自定义消息2: \n" + "type=" + messageBean.getType() + "\ntypeId=" + messageBean.getTypeId());
                }

            } else if (messageBean.getType().equals("6")) {
                // Type "6" follows exactly the same routing as type "5", with only the type value
                // differing in what handleNotificationIntent receives.
                if (AppUtils.getAppStatus(context, context.getPackageName()) == 1) {
                    if (MainActivity.isInForeground) {
                        // 在此界面时,直接交给主界面处理跳转
                        MainActivity.handleNotificationIntent(context, messageBean.getType(), messageBean.getTypeId());
                    }else {
                        // 重新启动主界面
                        Intent startMain = new Intent(context, MainActivity.class);
                        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(startMain);

                        // 交给主界面处理跳转
                        MainActivity.handleNotificationIntent(context, messageBean.getType(), messageBean.getTypeId());
                    }
                    LogUtil.d("NotificationClickReceiver", "[MainActivity] 点击通知栏的自定义消息1: \n" + "type=" + messageBean.getType() + "\ntypeId=" + messageBean.getTypeId());

                }else {
                    Intent startSplash = new Intent(context, SplashActivity.class);
                    startSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startSplash.putExtra("extraData", messageBean);
                    context.startActivity(startSplash);
                    LogUtil.d("NotificationClickReceiver", "[SplashActivity] 点击通知栏的自定义消息2: \n" + "type=" + messageBean.getType() + "\ntypeId=" + messageBean.getTypeId());
                }

            } else if (messageBean.getType().equals("8")) {
                // Type "8" uses the same three-way routing: a direct call, a MainActivity start
                // followed by the call, or SplashActivity.
                if (AppUtils.getAppStatus(context, context.getPackageName()) == 1) {
                    if (MainActivity.isInForeground) {
                        // 在此界面时,直接交给主界面处理跳转
                        MainActivity.handleNotificationIntent(context, messageBean.getType(), messageBean.getTypeId());
                    }else {
                        // 重新启动主界面
                        Intent startMain = new Intent(context, MainActivity.class);
                        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(startMain);

                        // 交给主界面处理跳转
                        MainActivity.handleNotificationIntent(context, messageBean.getType(), messageBean.getTypeId());
                    }
                    LogUtil.d("NotificationClickReceiver", "[MainActivity] 点击通知栏的自定义消息1: \n" + "type=" + messageBean.getType() + "\ntypeId=" + messageBean.getTypeId());

                }else {
                    Intent startSplash = new Intent(context, SplashActivity.class);
                    startSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startSplash.putExtra("extraData", messageBean);
                    context.startActivity(startSplash);
                    LogUtil.d("NotificationClickReceiver", "[SplashActivity] 点击通知栏的自定义消息2: \n" + "type=" + messageBean.getType() + "\ntypeId=" + messageBean.getTypeId());
                }

            } else if (messageBean.getType().equals("9")) {
                // Type "9" is routed like type "5". Changing one of these duplicated blocks does
                // not change the others.
                if (AppUtils.getAppStatus(context, context.getPackageName()) == 1) {
                    if (MainActivity.isInForeground) {
                        // 在此界面时,直接交给主界面处理跳转
                        MainActivity.handleNotificationIntent(context, messageBean.getType(), messageBean.getTypeId());
                    }else {
                        // 重新启动主界面
                        Intent startMain = new Intent(context, MainActivity.class);
                        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(startMain);

                        // 交给主界面处理跳转
                        MainActivity.handleNotificationIntent(context, messageBean.getType(), messageBean.getTypeId());
                    }
                    LogUtil.d("NotificationClickReceiver", "[MainActivity] 点击通知栏的自定义消息1: \n" + "type=" + messageBean.getType() + "\ntypeId=" + messageBean.getTypeId());

                }else {
                    Intent startSplash = new Intent(context, SplashActivity.class);
                    startSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startSplash.putExtra("extraData", messageBean);
                    context.startActivity(startSplash);
                    LogUtil.d("NotificationClickReceiver", "[SplashActivity] 点击通知栏的自定义消息2: \n" + "type=" + messageBean.getType() + "\ntypeId=" + messageBean.getTypeId());
                }

            } else if (messageBean.getType().equals("10")) {
                // Type "10" is the last of the types delegated to handleNotificationIntent.
                if (AppUtils.getAppStatus(context, context.getPackageName()) == 1) {
                    if (MainActivity.isInForeground) {
                        // 在此界面时,直接交给主界面处理跳转
                        MainActivity.handleNotificationIntent(context, messageBean.getType(), messageBean.getTypeId());
                    }else {
                        // 重新启动主界面
                        Intent startMain = new Intent(context, MainActivity.class);
                        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(startMain);

                        // 交给主界面处理跳转
                        MainActivity.handleNotificationIntent(context, messageBean.getType(), messageBean.getTypeId());
                    }
                    LogUtil.d("NotificationClickReceiver", "[MainActivity] 点击通知栏的自定义消息1: \n" + "type=" + messageBean.getType() + "\ntypeId=" + messageBean.getTypeId());

                }else {
                    Intent startSplash = new Intent(context, SplashActivity.class);
                    startSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startSplash.putExtra("extraData", messageBean);
                    context.startActivity(startSplash);
                    LogUtil.d("NotificationClickReceiver", "[SplashActivity] 点击通知栏的自定义消息2: \n" + "type=" + messageBean.getType() + "\ntypeId=" + messageBean.getTypeId());
                }

            } else if (messageBean.getType().equals("11")) {
                // 刷新个人信息
                EventBusHolder.getInstance().post(new RefreshUserInfo());
            } else if (messageBean.getType().equals("20")) {
                // Type "20" opens the system message list with no id. The splash path below still
                // forwards the bean.
                if (AppUtils.getAppStatus(context, context.getPackageName()) == 1) {

                    Intent startSystemMessage = new Intent(context, SystemMessageActivity.class);
                    context.startActivity(startSystemMessage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    Intent startSplash = new Intent(context, SplashActivity.class);
                    startSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startSplash.putExtra("extraData", messageBean);
                    context.startActivity(startSplash);
                }
            }

        }
    }
}
