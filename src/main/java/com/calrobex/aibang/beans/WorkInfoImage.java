/*
 * Serializable pair of a description string and a list of Id_Path_Bean images. The list is stored
 * and returned by reference and is null until set.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;
import java.util.List;

public class WorkInfoImage implements Serializable {
	private String describe;
	private List<Id_Path_Bean> images;

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public List<Id_Path_Bean> getImages() {
		return images;
	}

	public void setImages(List<Id_Path_Bean> images) {
		this.images = images;
	}

}
