/*
 * One service category that owns a list of ServiceTypeSonBean subtypes, plus an isOpend flag kept
 * separately from the category's data fields.
 */
package com.calrobex.aibang.beans;

import java.util.List;

public class ServiceTypeBean {
	private String id;// 一级类别id
	private String title;// 类别标题
	private String image;
	private List<ServiceTypeSonBean> sonclass;//子服务类型
	
	
	/**
	 * Starts false and changes only through setOpend; following the boolean getter convention, the
	 * accessor pair is isOpend and setOpend.
	 */
	private boolean isOpend=false;
	

	public boolean isOpend() {
		return isOpend;
	}

	public void setOpend(boolean isOpend) {
		this.isOpend = isOpend;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored list itself, which may be null if it was never set.
	 */
	public List<ServiceTypeSonBean> getSonclass() {
		return sonclass;
	}

	public void setSonclass(List<ServiceTypeSonBean> sonclass) {
		this.sonclass = sonclass;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
