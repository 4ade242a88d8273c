/*
 * One help request the current user published, with its reward, deadline, moderation status,
 * tender progress, counters and images. Every field except the image list is a string, so the
 * status codes and counts are compared and shown as text. Setters exist only for the status and
 * the payment-reminder flag, the two fields a screen changes locally after an action.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;
import java.util.List;

// 我发布的求助
public class MinePublishedTaskBean implements Serializable {
	private String id;// 任务id
	private String member_id;
	private String classify_id;
	private String title;
	private String describe;
	private String price;// 赏金
	private String day;
	private String ctime;
	private String end_time;// 截止时间
	private String status;// -1下架,-2驳回
	private String is_turnover;// 0投标中,1已选中标人,2进行中,3已完成
	private String is_tixingpay;// 1中标人已提醒付款
	/**
	 * Counts arrive as strings and must be parsed before any numeric comparison.
	 */
	private String order_num;// 报名数
	private String collection_num;
	private String look_num;
	private List<Id_Path_Bean> image;

	public String getId() {
		return id;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getClassify_id() {
		return classify_id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescribe() {
		return describe;
	}

	public String getPrice() {
		return price;
	}

	public String getDay() {
		return day;
	}

	public String getCtime() {
		return ctime;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIs_turnover() {
		return is_turnover;
	}

	public String getIs_tixingpay() {
		return is_tixingpay;
	}

	public void setIs_tixingpay(String is_tixingpay) {
		this.is_tixingpay = is_tixingpay;
	}

	public String getOrder_num() {
		return order_num;
	}

	public String getCollection_num() {
		return collection_num;
	}

	public String getLook_num() {
		return look_num;
	}

	public List<Id_Path_Bean> getImage() {
		return image;
	}

}
