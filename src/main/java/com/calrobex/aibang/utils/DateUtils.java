/*
 * Formats Unix timestamps as date strings in the device's default time zone and turns a past
 * timestamp into a relative "days/hours/minutes ago" phrase.
 */
package com.calrobex.aibang.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * 时间戳转换成  yyyy-MM-dd
	 * */
	public static String getFormatedDateYMD(long seconds)
	{
		// The input is in seconds, so it is scaled to the milliseconds that Date expects.
		Date temp = new Date(seconds*1000L);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(temp);
	}
	
	/**
	 * 时间戳转换成  yyyy-MM-dd
	 * */
	public static String getDateYMD(long timeStamp)
	{
		// Unlike the other methods here, this one takes milliseconds and applies no scaling.
		Date temp = new Date(timeStamp);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(temp);
	}
	
	/**
	 * 将时间戳转换成 yyyy-MM-dd HH:mm:ss
	 * */
	public static String getFormatedDateYMDHMS(long seconds)
	{
		Date temp = new Date(seconds*1000L);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(temp);
	}
	
	
	/**
	 * 将时间戳转换成 yyyy-MM-dd HH:mm
	 * */
	public static String getFormatedDateYMDHM(long seconds)
	{
		Date temp = new Date(seconds*1000L);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(temp);
	}
	
	
	public static String getToLastStr(long senconds){
		long nowSe= System.currentTimeMillis() / 1000;
		int day = 24 * 60 * 60;
		int hour = 60 * 60;
		int minu = 60;
		
		// Each unit is measured from the same difference, and the largest unit that is at least 1
		// wins. A 7200-second gap gives f1 0 and f2 2, so the hours form is returned. A future
		// time gives negative values and falls through to the last text.
		int f1 = (int) ((nowSe - senconds) / day);
		int f2 = (int) ((nowSe - senconds) / hour);
		int f3 = (int) ((nowSe - senconds) / minu);
		
		return f1 >= 1 ? f1 + "天前" : (f2 >= 1 ? f2 + "小时前" : (f3 >= 1 ? f3 + "分钟前" : "刚刚"));
	}
	
}
