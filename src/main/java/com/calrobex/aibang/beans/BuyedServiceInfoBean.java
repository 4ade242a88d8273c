/*
 * Carries one service order with both the buyer and seller sides: money fields, order, payment and
 * refund states, shipping and contact details, and a set of event times. Every field except the
 * two review fields and the image list is a string, including the numeric status codes. The class
 * is Serializable so a whole order can travel in an intent extra. Setters exist only for the order
 * status, the refund status and the two extension fields, which are the values a screen can change
 * locally after an action.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;
import java.util.List;

// 订单详情,含买卖双方: 买家/卖家的订单列表也是它
public class BuyedServiceInfoBean implements Serializable {
	private String id;// 订单id
	private String code;// 订单编号
	private String item_id;// 服务id
	private String goods_title;
	private String classname;// 类别
	private String price;
	private String num;
	private String fee;// 追加付款
	private String total_fee;
	/**
	 * Money values stay as received text, so a caller doing arithmetic must parse them first.
	 */
	private String pay_fee;// 实付
	private String paystatus;// 1未付,2已付
	/**
	 * Kept as text, so checks against these codes must compare strings such as "5", not integers.
	 */
	private String orderstatus;// 1待接单,2服务中,3拒单,4取消,5完成,6关闭,7卖家关闭
	private String refundstatus;// 0无,1申请,2同意,3拒绝,4退回中,5已退款,6申诉
	private String buy_prolong;// 买家延期
	private String sale_prolong;// 卖家延期
	/**
	 * The four method codes, 1 to 4, are held as text.
	 */
	private String service_method;// 1上门,2到店,3线上,4邮寄
	private String service_address_info;
	private String skill_address;
	private String info;// 买家留言
	private String shipp_type;// 快递公司
	private String shipp_code;// 快递单号
	private String sale_id;
	private String sale_headpath;
	private String sale_nickname;
	private String buy_headpath;
	private String buy_nickname;
	private String phone;// 对方电话
	private String haccount;// 对方环信号
	/**
	 * Declared as Object rather than a typed bean, so callers can only null-check it to see
	 * whether a review exists, and must cast it before reading its content.
	 */
	private Object pinglun;// 买家评论,没有为null
	private Object huifu;// 卖家回复,没有为null
	/**
	 * All event times stay as strings, and any formatting happens where they are shown.
	 */
	private String createtime;
	private String agreetime;
	private String completetime;
	private String shenrefund_time;
	private String refund_time;
	private String returncancel_time;
	private String returnshensu_time;
	private List<Id_Path_Bean> image;

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getItem_id() {
		return item_id;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public String getClassname() {
		return classname;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getFee() {
		return fee;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getPay_fee() {
		return pay_fee;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getRefundstatus() {
		return refundstatus;
	}

	public void setRefundstatus(String refundstatus) {
		this.refundstatus = refundstatus;
	}

	public String getBuy_prolong() {
		return buy_prolong;
	}

	public void setBuy_prolong(String buy_prolong) {
		this.buy_prolong = buy_prolong;
	}

	public String getSale_prolong() {
		return sale_prolong;
	}

	public void setSale_prolong(String sale_prolong) {
		this.sale_prolong = sale_prolong;
	}

	public String getService_method() {
		return service_method;
	}

	public String getService_address_info() {
		return service_address_info;
	}

	public String getSkill_address() {
		return skill_address;
	}

	public String getInfo() {
		return info;
	}

	public String getShipp_type() {
		return shipp_type;
	}

	public String getShipp_code() {
		return shipp_code;
	}

	public String getSale_id() {
		return sale_id;
	}

	public String getSale_headpath() {
		return sale_headpath;
	}

	public String getSale_nickname() {
		return sale_nickname;
	}

	public String getBuy_headpath() {
		return buy_headpath;
	}

	public String getBuy_nickname() {
		return buy_nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getHaccount() {
		return haccount;
	}

	public Object getPinglun() {
		return pinglun;
	}

	public Object getHuifu() {
		return huifu;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getAgreetime() {
		return agreetime;
	}

	public String getCompletetime() {
		return completetime;
	}

	public String getShenrefund_time() {
		return shenrefund_time;
	}

	public String getRefund_time() {
		return refund_time;
	}

	public String getReturncancel_time() {
		return returncancel_time;
	}

	public String getReturnshensu_time() {
		return returnshensu_time;
	}

	public List<Id_Path_Bean> getImage() {
		return image;
	}

}
