/*
 * Serializable holder for a single avatar path, with one getter and one setter.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;

// 服务详情里的头像
public class ServiceCommentBean implements Serializable {
	private String head_path;

	public String getHead_path() {
		return head_path;
	}

	public void setHead_path(String head_path) {
		this.head_path = head_path;
	}

}
