/*
 * One favourited nearby advert: the favourite record id, the publisher in the same nested
 * memberinfo shape that MarkedServiceBean uses, and the advert itself as a HomeBannerBean.
 */
package com.calrobex.aibang.beans;

// 我收藏的周边广告
public class MarkedNearBySaledBean {
	private String id;// 收藏id
	private MarkedServiceBean.memberinfo memberinfo;
	private HomeBannerBean info;// 广告

	public String getId() {
		return id;
	}

	public MarkedServiceBean.memberinfo getMemberinfo() {
		return memberinfo;
	}

	public HomeBannerBean getInfo() {
		return info;
	}

}
