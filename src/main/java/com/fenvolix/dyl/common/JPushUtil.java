/*
 * Registers the user id as this device's JPush alias so pushes can target that user, then logs the
 * result code that JPush returns asynchronously.
 */
package com.fenvolix.dyl.common;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dream.base.common.LogUtil;

import java.util.Set;

public class JPushUtil {

    private static String TAG = "JPushUtil";

    private static int aliasSequence = 1;

    public static void setUserAlias(final Context context, final String userId) {
        JPushInterface.setAlias(context, userId, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // Only codes 0 and 6002 are logged; any other code is ignored without a trace.
                switch (responseCode) {
                    case 0:
                        LogUtil.i(TAG, "JPushUtil setAlias success ： " + userId);
                        break;
                    case 6002:
                        LogUtil.e(TAG, "JPushUtil setAlias fail");
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
