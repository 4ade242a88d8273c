// 友盟分享 SDK 的替身 (stand-in for com.umeng.socialize.utils.Log)
package com.umeng.socialize.utils;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
