/*
 * Toast helpers that create and show a new toast on every call. showShort fixes the short
 * duration, while show takes the duration from the caller.
 */
package com.calrobex.aibang.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class Tst {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
