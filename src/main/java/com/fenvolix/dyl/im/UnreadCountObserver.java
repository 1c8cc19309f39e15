/*
 * Observes the RongIM kit's unread-message count and only logs each new value under TAG, with no
 * state or UI change.
 */
package com.fenvolix.dyl.im;

import com.dream.base.common.LogUtil;

import io.rong.imkit.manager.IUnReadMessageObserver;

public class UnreadCountObserver implements IUnReadMessageObserver {
    private String TAG = "UnreadMessageObserver";
    @Override
    public void onCountChanged(int count) {
        LogUtil.i(TAG, "onCountChanged : " + count);
    }
}
