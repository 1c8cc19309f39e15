// Stand-in for the JPush SDK (cn.jpush.android.api): told the result of setting the alias
// (responseCode 0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
