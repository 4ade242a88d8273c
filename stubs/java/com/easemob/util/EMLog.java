// 环信聊天 SDK 2.x 的替身 (stand-in for com.easemob.util.EMLog)
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
