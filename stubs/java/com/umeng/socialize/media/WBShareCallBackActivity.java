// 友盟分享 SDK 的替身 (stand-in for com.umeng.socialize.media.WBShareCallBackActivity, 新浪微博分享回调页)
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
