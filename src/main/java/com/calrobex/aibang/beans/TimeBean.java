/*
 * Mutable availability for one day, used locally: a day name plus three booleans for the morning,
 * afternoon and night slots.
 */
package com.calrobex.aibang.beans;

// 一周可约时间(本地)
public class TimeBean {
	private String name;// 星期几
	/**
	 * Every slot starts as false, so a new instance means unavailable all day until a setter is
	 * called.
	 */
	private boolean morning;
	private boolean afternoon;
	private boolean night;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMorning() {
		return morning;
	}

	public void setMorning(boolean morning) {
		this.morning = morning;
	}

	public boolean isAfternoon() {
		return afternoon;
	}

	public void setAfternoon(boolean afternoon) {
		this.afternoon = afternoon;
	}

	public boolean isNight() {
		return night;
	}

	public void setNight(boolean night) {
		this.night = night;
	}

}
