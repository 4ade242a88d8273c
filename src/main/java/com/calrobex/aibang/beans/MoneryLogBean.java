/*
 * Read-only income and expense record: a type, a message, two money amounts and a creation time,
 * all kept as text, and nothing in the class assigns them.
 */
package com.calrobex.aibang.beans;

// 收支明细
public class MoneryLogBean {
	private String type;// moneyin/moneyreturn为收入
	private String msg;
	private String total_money;
	private String new_money;
	private String ctime;

	public String getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}

	public String getTotal_money() {
		return total_money;
	}

	public String getNew_money() {
		return new_money;
	}

	public String getCtime() {
		return ctime;
	}

}
