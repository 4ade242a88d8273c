/*
 * Holder for one push message, with a getter and a setter for every field so it can be built one
 * field at a time. Being Serializable, it can be put into an Intent or a Bundle extra. Only
 * msgtype is an int; all other fields are text.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;

// 极光推送的自定义消息,也存在本地推送库
public class PushMessage implements Serializable {
	private String mid;// 0为系统消息
	private String title;
	private String msg;
	private int msgtype;// 1,2,3
	private String orderid;// 订单/服务/任务id
	private String role;// 1-4
	/**
	 * The push_time column of the local message store is parsed as epoch milliseconds by
	 * SystemMsgFragment and matched exactly by DBUtil.updatePushStatus.
	 */
	private String push_time;
	/**
	 * DBUtil.updatePushStatus writes "1" into the stored read state when a message is marked as
	 * read.
	 */
	private String readstate;// 0未读

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getPush_time() {
		return push_time;
	}

	public void setPush_time(String push_time) {
		this.push_time = push_time;
	}

	public String getReadstate() {
		return readstate;
	}

	public void setReadstate(String readstate) {
		this.readstate = readstate;
	}

}
