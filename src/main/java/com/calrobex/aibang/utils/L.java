/*
 * Log wrapper that writes info and error lines only in debug builds. String.valueOf turns a null
 * message into the text "null".
 */
package com.calrobex.aibang.utils;

import android.util.Log;

import com.calrobex.aibang.BuildConfig;

/**
 * 日志工具,调试时才输出
 */
public class L {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
