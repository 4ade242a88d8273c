/*
 * One message left on a service, with the author's avatar and nickname. It is Serializable so a
 * list of messages can be passed in an intent extra.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;

// 服务留言
public class MessageBean implements Serializable {
	private String head_path;
	private String nickname;
	private String message;

	public String getHead_path() {
		return head_path;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMessage() {
		return message;
	}

}
