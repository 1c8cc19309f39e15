// Stand-in for ActivityRouter (com.github.mzule.activityrouter): the Application implements this to
// hand Routers the callback it reports each opening to.
package com.github.mzule.activityrouter.router;

public interface RouterCallbackProvider {
    RouterCallback provideRouterCallback();
}
