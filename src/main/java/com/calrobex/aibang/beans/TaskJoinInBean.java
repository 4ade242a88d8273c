/*
 * Serializable, read-only record of one sign-up on a task: who applied, their message and quote,
 * when they applied, whether they won and a verification flag.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;

// 求助的报名
public class TaskJoinInBean implements Serializable {
	private String id;
	private String task_id;
	private String member_id;
	private String nickname;
	private String head_path;
	private String message;// 优势
	private String money;// 报价
	private String ctime;
	private String is_get;// 1中标
	/**
	 * This is the only int field, so it defaults to 0, while is_get and the others stay text.
	 */
	private int isrenzheng;// 0未认证

	public String getId() {
		return id;
	}

	public String getTask_id() {
		return task_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHead_path() {
		return head_path;
	}

	public String getMessage() {
		return message;
	}

	public String getMoney() {
		return money;
	}

	public String getCtime() {
		return ctime;
	}

	public String getIs_get() {
		return is_get;
	}

	public int getIsrenzheng() {
		return isrenzheng;
	}

}
