// 环信 EaseUI 的替身 (stand-in for com.easemob.easeui.controller.EaseUI)
package com.easemob.easeui.controller;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;

public class EaseUI {
	private static final EaseUI INSTANCE = new EaseUI();
	private EaseUserProfileProvider userProfileProvider;

	public static EaseUI getInstance() {
		return INSTANCE;
	}

	/** 初始化聊天 (本机存储), 总是成功 */
	public synchronized boolean init(Context context) {
		EMChatManager.getInstance().init(context);
		return true;
	}

	public void setUserProfileProvider(EaseUserProfileProvider provider) {
		userProfileProvider = provider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProfileProvider;
	}

	/** 按环信用户名给出昵称和头像, 可返回 null */
	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}
}
