// Stand-in for Umeng Share 6.x (com.umeng.socialize): sign-in with WeChat or Weibo. No platform app
// is present, so a sign-in answers cancelled (onCancel), unless a test has set the profile the next
// sign-in returns with setProfileForTest. The listener gets onStart at once and the answer on the
// main thread, as after returning from the platform app.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> nextProfile;

    public static UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        return INSTANCE;
    }

    /** Only tests call this: the profile the next sign-in returns (null = the sign-in is cancelled). */
    public static void setProfileForTest(Map<String, String> profile) {
        nextProfile = profile;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile = nextProfile == null ? null : new HashMap<>(nextProfile);
        // The set profile serves one sign-in only; the copy keeps later changes to the test's map
        // out of the answer.
        nextProfile = null;
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
                } else {
                    listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, profile);
                }
            }
        });
    }

    /** The answers are delivered without a platform app's result, so there is nothing to read here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
