// Stand-in for Umeng Share 6.x (com.umeng.socialize): a share to WeChat, Moments or Weibo. No
// platform app is present, so a share answers cancelled (onCancel), unless a test has set the
// answer of the next share with setResultForTest. The listener gets onStart at once and the answer
// on the main thread, as after returning from the platform app.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ContextUtil;

public class ShareAction {
    private static Boolean nextResult;

    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        ContextUtil.setContext(activity);
    }

    /** Only tests call this: true = the next share succeeds, false = it fails, null = cancelled. */
    public static void setResultForTest(Boolean shared) {
        nextResult = shared;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final Boolean result = nextResult;
        // The set answer serves one share only, and is used up even when no listener is given.
        nextResult = null;
        Log.i("ShareAction", "share to " + platform + ": " + media);
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onCancel(platform);
                } else if (result) {
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, new Throwable("share to " + platform + " failed"));
                }
            }
        });
    }
}
