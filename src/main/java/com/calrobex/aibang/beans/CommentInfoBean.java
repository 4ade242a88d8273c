/*
 * Adds a star rating and the shop's reply to the CommentBean fields. The rating is an int, unlike
 * the string fields, and an unset value is 0, below the 1 to 5 range.
 */
package com.calrobex.aibang.beans;

// 服务的评论,带星级和店家回复
public class CommentInfoBean extends CommentBean {
	private int comment_level;// 星级1-5
	private String hf_head_path;// 回复人头像
	private String hf_comment;// 店家回复

	public int getComment_level() {
		return comment_level;
	}

	public String getHf_head_path() {
		return hf_head_path;
	}

	public String getHf_comment() {
		return hf_comment;
	}

}
