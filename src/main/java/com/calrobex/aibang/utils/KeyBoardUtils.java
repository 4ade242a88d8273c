/*
 * Static helpers that hide or show the soft keyboard through the input method service.
 */
package com.calrobex.aibang.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeyBoardUtils {

	/** 隐藏当前界面的软键盘 */
	public static void hideSoftInput(Context context) {
		// Only an Activity can supply a focused view to take a window token from; any other
		// context returns without doing anything.
		if (!(context instanceof Activity)) {
			return;
		}
		View view = ((Activity) context).getCurrentFocus();
		if (view == null) {
			// When nothing has focus, the decor view still provides a token for the same window.
			view = ((Activity) context).getWindow().getDecorView();
		}
		imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideSoftInput(Context context, EditText editText) {
		imm(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 弹出软键盘,先让输入框获得焦点 */
	public static void showSoftInput(Context context, EditText editText) {
		// Focus is forced first because the keyboard is requested for this view. SHOW_IMPLICIT
		// marks the request as one the user did not ask for directly.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
