// 极光推送 JPush SDK 的替身 (stand-in for cn.jpush.android.api.TagAliasCallback)
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
