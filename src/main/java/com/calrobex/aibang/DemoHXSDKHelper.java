/*
 * Holds the chat account id and password in memory for the single instance kept in MyApp. It
 * answers whether a user counts as logged in, and on logout clears both fields before asking
 * EMChatManager to log out.
 */
package com.calrobex.aibang;

import com.calrobex.aibang.app.MyApp;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信帮助类:保存当前环信账号,由MyApp持有唯一实例
 */
public class DemoHXSDKHelper {
	private String hxId;
	private String password;

	public DemoHXSDKHelper() {
	}

	/** MyApp中创建的实例 */
	public static DemoHXSDKHelper getInstance() {
		return MyApp.hxSDKHelper;
	}

	/** 是否已登录(登录了app即会登录环信) */
	public boolean isLogined() {
		// Either a stored chat id or the app's own login flag is enough to return true.
		return hxId != null || MyApp.isLogin;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** 退出环信,清空账号 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		hxId = null;
		password = null;
		EMChatManager.getInstance().logout(callback);
	}
}
