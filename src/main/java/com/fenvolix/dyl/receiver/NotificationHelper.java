/*
 * Posts notifications for custom push messages. showMessage increments a per-instance counter and
 * uses it both as the notification id and as the PendingIntent request code, so each message gets
 * its own entry and its own click intent. createPendingIntent wraps the bean in a broadcast to
 * NotificationClickReceiver. buildNotification fills a NotificationCompat.Builder and hands it to
 * showNotification, which adds sound and vibration defaults before posting. When no click intent
 * is produced, a placeholder activity intent is attached instead.
 */
package com.fenvolix.dyl.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.fenvolix.dyl.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送消息的通知栏展示
 */

public class NotificationHelper {
    /**
     * Created lazily with no locking, so calls are expected from a single thread, such as the main
     * thread that onReceive runs on.
     */
    private static NotificationHelper instance;

    /**
     * 通知栏消息提示的code
     */
    private int code = 0;
    /**
     * Fetched once in the constructor from the Context of the first getInstance call. Contexts
     * passed later do not change it.
     */
    private NotificationManager notificationManager;

    // 通知时间的格式
    private SimpleDateFormat format = new SimpleDateFormat("");

    private NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService("");
    }

    /**
     * The Context argument matters only on the first call. Later calls return the existing
     * instance unchanged.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /**
     * 显示通知并添加点击事件
     *
     * @param context
     * @param title 推送标题
     * @param messageBean 消息对象
     */
    public void showMessage(Context context,
                            String title, MessageBean messageBean) {
        // The counter is incremented before the PendingIntent is created, so the request code and
        // the notification id match. The first message gets 1, the third gets 3, posted with
        // notify(3, ...) and getBroadcast(..., 3, ...). The counter is bumped even when no branch
        // below matches. After Integer.MAX_VALUE it wraps to negative values.
        code++;
        // This stays null on every path here, so buildNotification always takes the local
        // large-icon branch.
        String bigImageUrl = null;
        PendingIntent pendingIntent = createPendingIntent(context, messageBean);

        // The first matching type builds the notification. The push title is passed in the
        // contentText position. A type that matches no branch posts nothing.
        if (messageBean.getType().equals("")) {
            buildNotification(context, "", title,
                    bigImageUrl, pendingIntent, code, R.mipmap.ic_logo_circle);

        } else if (messageBean.getType().equals("")) {
            buildNotification(context, "", title,
                    bigImageUrl, pendingIntent, code, R.mipmap.ic_logo_circle);

        } else if (messageBean.getType().equals("")) {
            buildNotification(context, "", title,
                    bigImageUrl, pendingIntent, code, R.mipmap.ic_logo_circle);

        } else if (messageBean.getType().equals("")) {
            buildNotification(context, "", title,
                    bigImageUrl, pendingIntent, code, R.mipmap.ic_logo_circle);

        } else if (messageBean.getType().equals("")) {
            buildNotification(context, "", title,
                    bigImageUrl, pendingIntent, code, R.mipmap.ic_logo_circle);

        } else if (messageBean.getType().equals("")) {
            buildNotification(context, "", title,
                    bigImageUrl, pendingIntent, code, R.mipmap.ic_logo_circle);

        } else if (messageBean.getType().equals("")) {
            buildNotification(context, "", title,
                    bigImageUrl, pendingIntent, code, R.mipmap.ic_logo_circle);

        } else if (messageBean.getType().equals("")) {
            buildNotification(context, "", title,
                    bigImageUrl, pendingIntent, code, R.mipmap.ic_logo_circle);

        } else if (messageBean.getType().equals("")) {
            buildNotification(context, "", title,
                    bigImageUrl, pendingIntent, code, R.mipmap.ic_logo_circle);
        } else if (messageBean.getType().equals("")) {
            buildNotification(context, "", title,
                    bigImageUrl, pendingIntent, code, R.mipmap.ic_logo_circle);
        }
    }

    /**
     * 创建点击通知时发送的广播意图
     *
     * @param context
     * @param messageBean
     * @return
     */
    private PendingIntent createPendingIntent(Context context, MessageBean messageBean) {
        Intent intent;
        // Any type outside this list returns null, and buildNotification then falls back to the
        // placeholder intent.
        if (messageBean.getType().equals("")
                || messageBean.getType().equals("")
                || messageBean.getType().equals("")
                || messageBean.getType().equals("")
                || messageBean.getType().equals("")
                || messageBean.getType().equals("")
                || messageBean.getType().equals("")
                || messageBean.getType().equals("")
                || messageBean.getType().equals("")
                || messageBean.getType().equals("")) {
            intent = new Intent(context, NotificationClickReceiver.class);
            intent.putExtra(NotificationClickReceiver.EXTRA_DATA, messageBean);
            // PendingIntents that differ only in extras count as equal. A distinct request code
            // per message therefore stops FLAG_UPDATE_CURRENT from overwriting the bean held by an
            // earlier notification's click intent.
            return PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return null;
    }

    /**
     * 构造通知
     *
     * @param context
     * @param title 标题
     * @param contentText 内容
     * @param bigImageUrl 大图
     * @param pendingIntent 点击事件
     * @param code 通知code
     * @param smallIconId 通知小图标
     */
    private void buildNotification(final Context context,
                                   final String title,
                                   final String contentText,
                                   final String bigImageUrl,
                                   PendingIntent pendingIntent,
                                   final int code,
                                   final int smallIconId) {
        try {
            // 设置通知时间
            Date date = new Date();
            final String timeFormat = format.format(date);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            if (pendingIntent != null) {
                //点击
                builder.setContentIntent(pendingIntent);
            } else {
                // The notification always gets a content intent; this one comes from
                // getDefaultIntent when there is no click broadcast.
                builder.setContentIntent(getDefaultIntent(context, Notification.FLAG_AUTO_CANCEL));
            }
            //设置标题
            builder.setContentTitle(title)
                    //消息内容
                    .setContentText(contentText);

            // The post time uses the same Date as timeFormat. Tapping dismisses the notification.
            // The light blinks green, 300 ms on and 1000 ms off.
            builder.setTicker("")
                    //发送时间
                    .setWhen(date.getTime())
                    //消息优先级
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    //点击后是否自动消失
                    .setAutoCancel(true)
                    //通知小图标
                    .setSmallIcon(smallIconId)
                    //呼吸灯
                    .setLights(Color.GREEN, 300, 1000);

            // On this path the notification is posted only from Glide's asynchronous callback,
            // after buildNotification has already returned.
            if (!TextUtils.isEmpty(bigImageUrl)) {
                // 有带大图的推送通知
                Glide.with(context)
                        .load(bigImageUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // A null bitmap falls back to the small icon resource as the large
                                // icon.
                                if (resource != null) {
                                    //设置大图
                                    builder.setLargeIcon(resource);
                                } else {
                                    //图片加载失败就使用本地的图标
                                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIconId));
                                }

                                // Posting happens inside the callback so the large icon is set
                                // before build() is called.
                                showNotification(builder, code, context, bigImageUrl, title, contentText, timeFormat);
                            }
                        });
            } else {
                //没有大图就使用本地的图标
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIconId));
                // Without an image URL, the notification is posted at once, in the same call.
                showNotification(builder, code, context, bigImageUrl, title, contentText, timeFormat);
            }
        } catch (Exception e) {
            // Any failure while building is printed and swallowed, so that message shows no
            // notification but the caller continues.
            e.printStackTrace();
        }
    }

    private void showNotification(NotificationCompat.Builder builder,
                                  final int code,
                                  final Context context,
                                  final String bigImageUrl,
                                  final String title,
                                  final String contentText,
                                  final String timeFormat) {
        // The defaults are ORed in after build(), adding sound and vibration on top of whatever
        // the builder set. Notifying with an id that is already in use replaces that notification.
        Notification notification = builder.build();

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(code, notification);

    }

    /**
     * 默认的空Intent
     *
     * @param context
     * @param flags
     * @return
     */
    private PendingIntent getDefaultIntent(Context context, int flags) {
        // Uses a fixed request code of 1 and an empty Intent, so every fallback notification
        // shares this one PendingIntent.
        return PendingIntent.getActivity(context, 1, new Intent(), flags);
    }
}
