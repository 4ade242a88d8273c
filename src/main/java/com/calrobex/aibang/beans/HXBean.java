/*
 * Local cache row that maps a member id to a chat account id, with the avatar and nickname shown
 * for that account. The id is the table key and has no accessor here, so callers work through the
 * other fields.
 */
package com.calrobex.aibang.beans;

// 环信用户本地缓存(DbUtils表)
public class HXBean {
	private int id;// 主键
	private String uid;// 会员id
	private String hx_id;// 环信号
	private String headpath;// 头像
	private String nickname;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setHx_id(String hx_id) {
		this.hx_id = hx_id;
	}

	public String getHeadpath() {
		return headpath;
	}

	public void setHeadpath(String headpath) {
		this.headpath = headpath;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
