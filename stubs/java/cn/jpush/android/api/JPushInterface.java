// 极光推送 JPush SDK 的替身 (stand-in for cn.jpush.android.api.JPushInterface)
// 没有推送服务器: 消息以下面这些 action 的广播到达 broadcast.MyReceiver (清单里的 receiver 过滤同样的 action)
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	/** 自定义消息内容(JSON)在 Bundle 里的 key */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		// Only logs when debug is on, whereas JPush's init starts its push service; no
		// registration broadcast follows from it here.
		if (debug) Log.d("JPush", "init " + context.getPackageName());
	}

	/** 设置别名: 本地记下即算成功, 在主线程回调 gotResult(0, alias, null) */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		if (debug) Log.d("JPush", "setAlias " + alias);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}
}
