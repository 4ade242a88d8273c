// 友盟分享 SDK 的替身 (stand-in for com.umeng.socialize.PlatformConfig); 分享走系统分享面板, 各平台 key 用不到
package com.umeng.socialize;

public class PlatformConfig {
	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}
}
