// Stand-in for the NetEase video SDK's log (com.netease.vcloud.video): writes to android.util.Log.
package com.netease.vcloud.video;

import android.util.Log;

public class AbstractLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
