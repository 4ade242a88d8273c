/*
 * Task detail that adds to the list row an account, a service method, a favourite flag, sign-up
 * and collection counts and two nested lists.
 */
package com.calrobex.aibang.beans;

import java.util.List;

// 求助详情
public class TaskInfoBean extends TaskBean {
	/**
	 * This id is a separate field from the inherited taskid, and nothing here keeps the two equal.
	 */
	private String id;// 任务id
	private String haccount;
	private String nick_name;
	private String service_method;
	private String is_shoucang;
	private String task_orders_num;// 报名数
	private int task_collection_num;// 收藏数
	private List<TaskJoinInBean> task_orders;// 报名
	private List<LookerBean> task_collection;// 收藏的人

	public String getId() {
		return id;
	}

	public String getHaccount() {
		return haccount;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getService_method() {
		return service_method;
	}

	public String getIs_shoucang() {
		return is_shoucang;
	}

	public String getTask_orders_num() {
		return task_orders_num;
	}

	public int getTask_collection_num() {
		return task_collection_num;
	}

	/**
	 * The setter takes text and parses it, so "12" stores 12. Non-numeric text or null throws
	 * NumberFormatException and leaves the old value.
	 */
	public void setTask_collection_num(String task_collection_num) {
		this.task_collection_num = Integer.parseInt(task_collection_num);
	}

	public List<TaskJoinInBean> getTask_orders() {
		return task_orders;
	}

	public List<LookerBean> getTask_collection() {
		return task_collection;
	}

}
