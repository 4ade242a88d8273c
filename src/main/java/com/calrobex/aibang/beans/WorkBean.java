/*
 * Serializable, read-only portfolio entry: an id, description text, the name of a linked service,
 * a creation time and a list of Id_Path_Bean pictures.
 */
package com.calrobex.aibang.beans;

import java.io.Serializable;
import java.util.List;

// 作品秀
public class WorkBean implements Serializable {
	private String id;
	private String title;// 作品描述
	private String skill_name;// 关联的服务
	private String ctime;
	private List<Id_Path_Bean> picshow;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSkill_name() {
		return skill_name;
	}

	public String getCtime() {
		return ctime;
	}

	public List<Id_Path_Bean> getPicshow() {
		return picshow;
	}

}
