// Stand-in for the OpenInstall SDK (com.fm.openinstall): answers the install query with the install
// data a test has set (none by default: empty data "{}", no inviter), and the wake-up query with the
// query parameters of the Uri that opened the screen. Listeners are called on the main thread.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

public class OpenInstall {

    private static String installData;

    /** Nothing to set up: the stand-in keeps no connection to the vendor's server. */
    public static void init(Context context) {
    }

    /** Only tests call this: the install parameters (a JSON object text) the next install queries get. */
    public static void setInstallDataForTest(String json) {
        installData = json;
    }

    public static void getInstall(final AppInstallListener listener) {
        final AppData data = new AppData();
        data.setData(installData == null ? "{}" : installData);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallFinish(data, null);
            }
        });
    }

    /** Calls back only when the intent carries a Uri (the screen was opened by a link). */
    public static void getWakeUp(Intent intent, final AppWakeUpListener listener) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque()) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception ignored) {
            // org.json only throws for a null name, which a Uri does not give
        }
        final AppData data = new AppData();
        data.setData(params.toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWakeUpFinish(data, null);
            }
        });
    }
}
