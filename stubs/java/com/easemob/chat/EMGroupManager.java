// 环信聊天 SDK 2.x 的替身 (stand-in for com.easemob.chat.EMGroupManager); 本应用没有群组
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public void loadAllGroups() {
	}
}
