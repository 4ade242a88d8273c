/*
 * One favourited service or help request. The favourite id is separate from link_id, the id of the
 * item itself, so code that opens the item must use link_id. The two nested static classes model
 * the publisher and the item summary, and MarkedNearBySaledBean reuses memberinfo.
 */
package com.calrobex.aibang.beans;

// 我收藏的服务/求助
public class MarkedServiceBean {
	private String id;// 收藏id
	private String link_id;// 服务/求助id
	private Id_Path_Bean image;
	private memberinfo memberinfo;
	private Info info;

	public String getId() {
		return id;
	}

	public String getLink_id() {
		return link_id;
	}

	public Id_Path_Bean getImage() {
		return image;
	}

	public memberinfo getMemberinfo() {
		return memberinfo;
	}

	public Info getInfo() {
		return info;
	}

	// 发布人
	public static class memberinfo {
		private String member_id;
		private String head_path;
		private String nickname;
		private String haccount;

		public String getMember_id() {
			return member_id;
		}

		public String getHead_path() {
			return head_path;
		}

		public String getNickname() {
			return nickname;
		}

		public String getHaccount() {
			return haccount;
		}
	}

	/**
	 * Summary of the favourited item; the price is text as received.
	 */
	public static class Info {
		private String title;
		private String price;
		private String describe;

		public String getTitle() {
			return title;
		}

		public String getPrice() {
			return price;
		}

		public String getDescribe() {
			return describe;
		}
	}

}
