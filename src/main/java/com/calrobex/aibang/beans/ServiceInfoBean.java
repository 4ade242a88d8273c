/*
 * Service detail that extends ServiceBean with a category name, a status, bookable-time text, a
 * favourite flag, two counts, xingxing and three nested lists. Only the favourite flag has a
 * setter; everything else is read-only in this class.
 */
package com.calrobex.aibang.beans;

import java.util.List;

// 服务详情
public class ServiceInfoBean extends ServiceBean {
	private String classify_name;// 类别名
	private String status;// -2被驳回
	private String time_array;// 可约时间段
	private String is_shoucang;// 0未收藏
	private String order_num;
	/**
	 * The counts are typed differently: order_num stays text, while comment_num is an int that
	 * defaults to 0.
	 */
	private int comment_num;
	private int xingxing;// 星级
	/**
	 * These lists are not defaulted, so each one is null when it was never assigned.
	 */
	private List<ServiceCommentBean> comment;
	private List<LookerBean> collection_list;
	private List<MessageBean> message;

	public String getClassify_name() {
		return classify_name;
	}

	public String getStatus() {
		return status;
	}

	public String getTime_array() {
		return time_array;
	}

	public String getIs_shoucang() {
		return is_shoucang;
	}

	public void setIs_shoucang(String is_shoucang) {
		this.is_shoucang = is_shoucang;
	}

	public String getOrder_num() {
		return order_num;
	}

	public int getComment_num() {
		return comment_num;
	}

	public int getXingxing() {
		return xingxing;
	}

	public List<ServiceCommentBean> getComment() {
		return comment;
	}

	public List<LookerBean> getCollection_list() {
		return collection_list;
	}

	public List<MessageBean> getMessage() {
		return message;
	}

}
