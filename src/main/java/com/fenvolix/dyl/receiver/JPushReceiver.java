/*
 * Receives broadcasts from the JPush SDK and branches on the intent action. Every broadcast is
 * first logged together with a readable dump of its extras. A custom message is parsed from JSON
 * into a MessageBean and passed to the NotificationHelper singleton, which posts it as a
 * notification. A tap on an SDK notification reopens SplashActivity with the original extras.
 * Registration, notification-arrival, rich-push and connection-change actions are only logged.
 */
package com.fenvolix.dyl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.fenvolix.dyl.login.activity.SplashActivity;
import com.dream.base.common.JsonParse;
import com.dream.base.common.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The bundle is used with no null check, both here and in dumpExtras, so every broadcast
        // handled is expected to carry extras.
        Bundle bundle = intent.getExtras();
        LogUtil.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpExtras(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtil.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            LogUtil.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + message);

            // Only a non-null MessageBean is shown. Otherwise the custom message is dropped after
            // the log line above. The push title may be null and is passed on as is.
            MessageBean messageBean = JsonParse.parse(message, MessageBean.class);
            if (messageBean != null) {
                // 在通知栏展示自定义消息
                NotificationHelper.getInstance(context).showMessage(context, title, messageBean);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtil.d("JPush", "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LogUtil.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.d("JPush", "[MyReceiver] 用户点击打开了通知");

            // 打开启动页
            Intent i = new Intent(context, SplashActivity.class);
            // All push extras are copied onto the splash intent, so SplashActivity sees the same
            // payload the SDK delivered.
            i.putExtras(bundle);
            // NEW_TASK is required because a receiver's Context is not an Activity. CLEAR_TOP
            // reuses an existing SplashActivity in the task, finishing the activities above it
            // instead of stacking a second copy.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtil.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The connection state defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtil.d("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtil.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String dumpExtras(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra. Type-specific getters are used for the
        // int notification id and the boolean connection flag. The JSON in EXTRA_EXTRA is expanded
        // into one line per JSON key. For example, {"a":"1","b":"2"} yields "value: [a - 1]" and
        // "value: [b - 2]", each under the EXTRA_EXTRA key.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {

            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // A missing or empty extra JSON adds no line for that key, only an info log.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    LogUtil.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse failure drops the lines for this key only, and the loop goes on to
                    // the remaining keys.
                    LogUtil.e("JPush", "Get message extra JSON error!");
                }
            } else {
                // Bundle.getString returns null for values that are not Strings, so such extras
                // print as "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
