/*
 * Handles each incoming RongIM message by raising the app's new-message flag through App and
 * posting a ReceiveMessageEvent.
 */
package com.fenvolix.dyl.im;

import android.content.Context;

import com.fenvolix.dyl.App;
import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.im.event.ReceiveMessageEvent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 收取消息监听
 */
public class ReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

    private String TAG = "MyReceiveMessageListener";
    private Context context;

    public ReceiveMessageListener(Context context) {
        this.context = context;
    }

    /** 收到消息的处理。
     *
     * @param message 收到的消息实体。
     * @param left 剩余未拉取消息数目。
     * @return 收到消息是否处理完成，true 表示自己处理铃声和消息指示，false 走融云默认处理方式。
     */
    @Override
    public boolean onReceived(Message message, int left) {
        // Nothing about the message itself is used. While left is above zero more calls follow,
        // and each one sets the flag and posts another event.
        App.setHasNewMessage(context, true);
        EventBusHolder.getInstance().post(new ReceiveMessageEvent());
        return false;
    }
}
