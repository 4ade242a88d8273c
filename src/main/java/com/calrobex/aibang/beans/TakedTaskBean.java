/*
 * Extends MinePublishedTaskBean with a bidder id, a fee amount and a nested publisher summary, all
 * of them read-only.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;

// 我接的求助
public class TakedTaskBean extends MinePublishedTaskBean {
	private String getuid;// 中标人id
	private String total_fee;// 托管的赏金
	private SendMember sendmemberinfo;// 发布人

	public String getGetuid() {
		return getuid;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public SendMember getSendmemberinfo() {
		return sendmemberinfo;
	}

	/**
	 * Read-only publisher avatar path and nickname. It is Serializable as well, so it can travel
	 * with the outer record.
	 */
	public static class SendMember implements Serializable {
		private String head_path;
		private String nickname;

		public String getHead_path() {
			return head_path;
		}

		public String getNickname() {
			return nickname;
		}
	}

}
