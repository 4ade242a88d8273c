/*
 * Plain data holder for one refund record, with a getter and setter for each field. Every scalar
 * value is kept as a String, so nothing is parsed, converted or checked here, and callers must
 * convert amounts and times themselves. The two image lists hold Id_Path_Bean items and stay null
 * until a setter or a deserializer fills them.
 */
package com.calrobex.aibang.beans;

import java.util.List;

public class RefundDetailBean {
	/**
	 * Both status fields are stored exactly as received; this class defines no allowed values and
	 * does not check them.
	 */
	private String orderstatus;
	private String pay_fee;
	private String refund_info;
	private String refund_time;
	private String refundstatus;
	private String shenrefund_time;
	private String returncancel_info;
	private String returncancel_time;
	/**
	 * Both lists are stored by reference, not copied, so a list passed to a setter is shared with
	 * the caller.
	 */
	private List<Id_Path_Bean> return_order_cancel_images;
	private List<Id_Path_Bean> tuihuan_skill_return_images;

	/**
	 * Returns the stored list itself, so adding to or removing from it changes this bean.
	 */
	public List<Id_Path_Bean> getTuihuan_skill_return_images() {
		return tuihuan_skill_return_images;
	}

	public void setTuihuan_skill_return_images(List<Id_Path_Bean> tuihuan_skill_return_images) {
		this.tuihuan_skill_return_images = tuihuan_skill_return_images;
	}

	public List<Id_Path_Bean> getReturn_order_cancel_images() {
		return return_order_cancel_images;
	}

	public void setReturn_order_cancel_images(List<Id_Path_Bean> return_order_cancel_images) {
		this.return_order_cancel_images = return_order_cancel_images;
	}

	public String getShenrefund_time() {
		return shenrefund_time;
	}

	public void setShenrefund_time(String shenrefund_time) {
		this.shenrefund_time = shenrefund_time;
	}

	public String getPay_fee() {
		return pay_fee;
	}

	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}

	public String getRefund_info() {
		return refund_info;
	}

	public void setRefund_info(String refund_info) {
		this.refund_info = refund_info;
	}

	public String getRefund_time() {
		return refund_time;
	}

	public void setRefund_time(String refund_time) {
		this.refund_time = refund_time;
	}

	public String getRefundstatus() {
		return refundstatus;
	}

	public void setRefundstatus(String refundstatus) {
		this.refundstatus = refundstatus;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getReturncancel_info() {
		return returncancel_info;
	}

	public void setReturncancel_info(String returncancel_info) {
		this.returncancel_info = returncancel_info;
	}

	public String getReturncancel_time() {
		return returncancel_time;
	}

	public void setReturncancel_time(String returncancel_time) {
		this.returncancel_time = returncancel_time;
	}

}
