/*
 * Read-only comment record with the author's avatar and nickname. CommentInfoBean extends it for
 * service reviews, so these fields are shared by both.
 */
package com.calrobex.aibang.beans;

public class CommentBean {
	private String id;// 评论id
	private String head_path;
	private String nickname;
	private String ctime;// 评论时间
	private String comment;// 评论内容

	public String getId() {
		return id;
	}

	public String getHead_path() {
		return head_path;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCtime() {
		return ctime;
	}

	public String getComment() {
		return comment;
	}

}
