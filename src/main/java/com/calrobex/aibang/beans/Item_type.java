/*
 * Plain holder that pairs an int res with a title string.
 */
package com.calrobex.aibang.beans;

public class Item_type {
	private int res;
	private String titleString;
	public int getRes() {
		return res;
	}
	public void setRes(int res) {
		this.res = res;
	}
	public String getTitleString() {
		return titleString;
	}
	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}
	
}
