/*
 * Serializable bean holding a member's id, head image path and nickname, with plain getters and
 * setters that Gson fills by field name.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;

public class CollectionBean implements Serializable {
	private String member_id;
	private String head_path;
	private String nick_name;
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getHead_path() {
		return head_path;
	}
	public void setHead_path(String head_path) {
		this.head_path = head_path;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	
	
	
	
}
