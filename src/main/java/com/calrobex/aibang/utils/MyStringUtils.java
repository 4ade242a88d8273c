package com.calrobex.aibang.utils;

/**
 * 常用正则
 */
public class MyStringUtils {
	/** 11位大陆手机号 */
	public static final String phoneZZ = "^1[3-9]\\d{9}$";
	/** 15位或18位身份证号,末位可为X */
	public static final String idCard = "^(\\d{15}|\\d{17}[\\dXx])$";
}
