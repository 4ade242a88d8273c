/*
 * Extends ServiceCommentBean with a member id that can only be set, so lists of it can go wherever
 * ServiceCommentBean rows are expected.
 */
package com.calrobex.aibang.beans;

// 收藏了的人,头像表格(HomeWhoLookedGridAdapter)按ServiceCommentBean读
public class LookerBean extends ServiceCommentBean {
	private String member_id;

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

}
