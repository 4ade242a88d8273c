// 友盟分享 SDK 的替身 (stand-in for com.umeng.socialize.UMShareAPI)
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static final UMShareAPI INSTANCE = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	/** 分享交给系统分享面板, 没有要回传的结果 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
