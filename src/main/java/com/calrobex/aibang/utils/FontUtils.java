/*
 * Eager singleton that replaces the static Typeface.DEFAULT field, through reflection, with a font
 * loaded from assets. Any failure is logged and the existing default is kept.
 */
package com.calrobex.aibang.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 用assets中的字体替换系统默认字体;字体文件不存在时保持默认字体
 */
public class FontUtils {
	private static final FontUtils instance = new FontUtils();

	public static FontUtils getInstance() {
		return instance;
	}

	public void replaceSystemDefaultFontFromAsset(Context context, String fontPath) {
		try {
			InputStream in = context.getAssets().open(fontPath);// 没有这个字体时抛出异常
			// The stream is opened only to prove that the asset exists, and it is closed right
			// away.
			in.close();
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
			Field field = Typeface.class.getDeclaredField("DEFAULT");
			field.setAccessible(true);
			field.set(null, typeface);
		} catch (Throwable e) {
			L.i("FontUtils", "字体未替换:" + e.getMessage());
		}
	}
}
