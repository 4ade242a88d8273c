// 友盟分享 SDK 的替身 (stand-in for com.umeng.socialize.media.UMImage); 系统分享只带文字, 图片不传
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, int drawableRes) {
	}
}
