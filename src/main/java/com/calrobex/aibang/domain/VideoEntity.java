/*
 * Bare record with public mutable fields and no methods, read and written directly by callers.
 */
package com.calrobex.aibang.domain;

public class VideoEntity {
	public int ID;
	public int size;
	public String filePath;
	public String title;// 标题
	public int duration;// 持续时间
}
