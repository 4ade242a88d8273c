/*
 * One banner. HomePageAdapter loads its image and opens its url on tap, and the same type also
 * holds the advert inside MarkedNearBySaledBean.
 */
package com.calrobex.aibang.beans;

// 广告
public class HomeBannerBean {
	private String id;
	private String title;
	private String image;// 图片url
	private String url;// 链接

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

}
