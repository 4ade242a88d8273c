// 环信 EaseUI 的替身 (stand-in for com.easemob.easeui.domain.EaseUser): 用户的昵称和头像
package com.easemob.easeui.domain;

public class EaseUser {
	private String username, nick, avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
