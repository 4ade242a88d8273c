/*
 * One image reference with an id and a url. It is Serializable so lists of it can travel inside
 * other beans in intent extras, and only the path is readable.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;

// 图片
public class Id_Path_Bean implements Serializable {
	private String id;
	private String path;// 图片url

	public String getPath() {
		return path;
	}

}
