// Stand-in for ActivityRouter (com.github.mzule.activityrouter): opens an app URL such as
// dyl://host?k=v by an ACTION_VIEW intent with that Uri, limited to this app's package, so the
// activity whose manifest intent-filter matches the scheme and host is started. Each query value is
// also put as a String extra under its key (percent-decoded).
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Routers {

    public static boolean open(Context context, String url, RouterCallback callback) {
        return doOpen(context, url, callback, -1);
    }

    public static boolean openForResult(Activity activity, String url, int requestCode) {
        return doOpen(activity, url, callbackOf(activity), requestCode);
    }

    private static RouterCallback callbackOf(Context context) {
        Context app = context.getApplicationContext();
        return app instanceof RouterCallbackProvider ? ((RouterCallbackProvider) app).provideRouterCallback() : null;
    }

    private static boolean doOpen(Context context, String url, RouterCallback callback, int requestCode) {
        Uri uri = Uri.parse(url);
        if (callback != null && callback.beforeOpen(context, uri)) {
            return false;
        }
        boolean opened = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(context.getPackageName());
            // The activity is found by its intent filter, whereas the library matches the URL
            // against paths declared with @Router.
            ResolveInfo target = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (target != null && target.activityInfo != null) {
                intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
                // Only the query pairs become extras; the library's Routers also stores the raw
                // URL under KEY_RAW_URL and converts values to the types declared on @Router.
                putQueryExtras(intent, url);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
                opened = true;
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.error(context, uri, e);
            }
        }
        if (callback != null) {
            if (opened) {
                callback.afterOpen(context, uri);
            } else {
                callback.notFound(context, uri);
            }
        }
        return opened;
    }

    /**
     * Reads the query from the URL text itself (the app puts raw JSON there, which may hold '#'),
     * splitting pairs on '&' and each pair on its first '='.
     */
    private static void putQueryExtras(Intent intent, String url) {
        int start = url.indexOf('?');
        if (start < 0) {
            return;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            intent.putExtra(decode(key), decode(value));
        }
    }

    /** Decodes %XX escapes as UTF-8; a '%' not followed by two hex digits is kept as it is. */
    private static String decode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        StringBuilder out = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
                continue;
            }
            if (bytes.size() > 0) {
                out.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                bytes.reset();
            }
            out.append(c);
            i++;
        }
        if (bytes.size() > 0) {
            out.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
        return out.toString();
    }
}
