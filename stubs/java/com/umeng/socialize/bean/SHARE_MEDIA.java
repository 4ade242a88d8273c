// 友盟分享 SDK 的替身 (stand-in for com.umeng.socialize.bean.SHARE_MEDIA)
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
