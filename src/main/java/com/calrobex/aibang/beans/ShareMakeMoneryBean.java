/*
 * Home banner item that adds one read-only amount, kept as text.
 */
package com.calrobex.aibang.beans;

// 转发赚钱广告
public class ShareMakeMoneryBean extends HomeBannerBean {
	private String share_money;// 每次转发的赏金

	public String getShare_money() {
		return share_money;
	}

}
