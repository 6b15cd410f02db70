/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.TagAliasCallback (push needs the JPush
 * service, which cannot be had here).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
