/*
 * A hot search keyword with its id. The id can be set but not read here, so only the keyword is
 * readable.
 */
package com.calrobex.aibang.beans;

public class HotTagBean {
	private String id;
	private String keyword;

	public void setId(String id) {
		this.id = id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
