/*
 * Second-level category with read-only id, title and image fields.
 */
package com.calrobex.aibang.beans;

// 二级类别
public class ServiceTypeSonBean {
	private String id;
	private String title;
	private String image;

	/**
	 * Local selection state, false on a new instance, and the only field with a setter.
	 */
	private boolean isSelected = false;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

}
