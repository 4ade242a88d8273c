/*
 * Static debounce whose single id and time are shared by every caller in the process.
 */
package com.calrobex.aibang.utils;

/**
 * 防止按钮重复点击
 */
public class ButtonUtil {
	private static final long INTERVAL = 800;
	private static long lastClickTime;
	private static int lastViewId;

	/** 同一控件在间隔内再次点击返回true */
	public static synchronized boolean isFastDoubleClick(int viewId) {
		long time = System.currentTimeMillis();
		// Every call updates the stored id and time. Taps on id 5 at 0, 500 and 1400 ms return
		// false, true, false.
		boolean fast = viewId == lastViewId && time - lastClickTime < INTERVAL;
		lastViewId = viewId;
		lastClickTime = time;
		return fast;
	}
}
