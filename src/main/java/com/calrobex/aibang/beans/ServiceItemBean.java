/*
 * Read-only summary of one service on a personal page: id, title, price and unit as text, an order
 * count and one Id_Path_Bean image.
 */
package com.calrobex.aibang.beans;

// 个人主页的服务
public class ServiceItemBean {
	private String id;
	private String title;
	private String price;
	private String unit;
	private String order_num;
	private Id_Path_Bean image;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getOrder_num() {
		return order_num;
	}

	public Id_Path_Bean getImage() {
		return image;
	}

}
