/*
 * Stand-in for the push service's alias and tags callback (the push service is not rebuilt here).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
