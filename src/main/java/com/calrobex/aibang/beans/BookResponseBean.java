/*
 * Holds an order response (order id, code, goods title and total fee) as a Serializable bean, so
 * it can travel in an Intent or Bundle.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;

public class BookResponseBean implements Serializable {
	private String orders_id;
	private String code;
	private String goods_title;
	/**
	 * The only numeric field here kept as a double rather than text.
	 */
	private double total_fee;
	
	public String getOrders_id() {
		return orders_id;
	}
	public void setOrders_id(String orders_id) {
		this.orders_id = orders_id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getGoods_title() {
		return goods_title;
	}
	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}
	public double getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(double total_fee) {
		this.total_fee = total_fee;
	}
	
	
	
}
