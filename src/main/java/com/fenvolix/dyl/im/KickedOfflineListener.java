/*
 * Turns RongIM connection status changes into an event: only KICKED_OFFLINE_BY_OTHER_CLIENT posts
 * a KickedOfflineEvent on EventBusHolder, and every other status is ignored.
 */
package com.fenvolix.dyl.im;

import com.fenvolix.dyl.base.EventBusHolder;
import com.fenvolix.dyl.im.event.KickedOfflineEvent;

import io.rong.imlib.RongIMClient;

public class KickedOfflineListener implements RongIMClient.ConnectionStatusListener {

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                // 其它设备登录
                EventBusHolder.getInstance().post(new KickedOfflineEvent());
                break;
        }
    }
}
