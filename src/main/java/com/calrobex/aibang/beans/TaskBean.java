/*
 * One row of the help-request list: poster details, title and description, price, distance, end
 * time and publish time as text, and an image list. Every field is read-only here. TaskInfoBean
 * extends this class for the detail view.
 */
package com.calrobex.aibang.beans;

import java.util.List;

// 求助列表
public class TaskBean {
	private String taskid;// 任务id
	private String member_id;
	private String nickname;
	private String sex;
	private String head_path;
	private String realnamestatus;
	private String title;
	private String describe;
	private String price;
	/**
	 * Distance is kept as text, and nothing here converts it or attaches a unit.
	 */
	private String distance;
	private String end_time;
	private String pub_time;
	/**
	 * Not defaulted, so it is null when it was never assigned, and callers iterating it must allow
	 * for that.
	 */
	private List<Id_Path_Bean> images;

	public String getTaskid() {
		return taskid;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getHead_path() {
		return head_path;
	}

	public String getRealnamestatus() {
		return realnamestatus;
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

	public String getDistance() {
		return distance;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getPub_time() {
		return pub_time;
	}

	public List<Id_Path_Bean> getImages() {
		return images;
	}

}
