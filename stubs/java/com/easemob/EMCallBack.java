// 环信聊天 SDK 2.x 的替身 (stand-in for com.easemob.EMCallBack)
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
