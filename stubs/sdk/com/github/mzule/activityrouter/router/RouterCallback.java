// Stand-in for ActivityRouter (com.github.mzule.activityrouter): what Routers reports about each URL
// it is asked to open (no screen found, before and after opening, failure).
package com.github.mzule.activityrouter.router;

import android.content.Context;
import android.net.Uri;

public interface RouterCallback {
    void notFound(Context context, Uri uri);

    /**
     * @return true to stop the opening (the callback has handled the URL itself).
     */
    boolean beforeOpen(Context context, Uri uri);

    void afterOpen(Context context, Uri uri);

    void error(Context context, Uri uri, Throwable e);
}
