/*
 * Home banner item that adds a favourite flag with a setter, so a list can change that flag in
 * place.
 */
package com.calrobex.aibang.beans;

// 周边折扣广告
public class NearBySaleBean extends HomeBannerBean {
	private String is_shoucang;// 0未收藏

	public String getIs_shoucang() {
		return is_shoucang;
	}

	public void setIs_shoucang(String is_shoucang) {
		this.is_shoucang = is_shoucang;
	}

}
