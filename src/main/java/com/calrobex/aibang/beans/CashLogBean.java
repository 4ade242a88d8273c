/*
 * Read-only record of one withdrawal request. All four fields are strings, including the amount
 * and the signed status code.
 */
package com.calrobex.aibang.beans;

public class CashLogBean {
	private String code;// 流水号
	private String money;// 提现金额
	private String ctime;// 申请时间
	private String status;// 0处理中,1已完成,-1已驳回

	public String getCode() {
		return code;
	}

	public String getMoney() {
		return money;
	}

	public String getCtime() {
		return ctime;
	}

	public String getStatus() {
		return status;
	}

}
