/*
 * One cell of an image picker, holding either a local file path or a drawable resource, plus a
 * selection flag that starts false. The fields are public and are set directly.
 */
package com.calrobex.aibang.beans;

// 选图格子: 本地路径或网络图片, 或"添加"占位图
public class CustomGallery {
	public String sdcardPath;
	public int drawableRes;
	public boolean isSeleted = false;

	public String getSdcardPath() {
		return sdcardPath;
	}

}
