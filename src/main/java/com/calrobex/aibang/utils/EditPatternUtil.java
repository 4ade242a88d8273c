/*
 * Attaches a watcher that rewrites a price field as it is typed. Whenever the text changes, the
 * cursor moves to the end.
 */
package com.calrobex.aibang.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框格式限制
 */
public class EditPatternUtil {

	/** 价格输入:最多两位小数,"."开头补成"0.",不允许"01"这样的前导0 */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				String fixed = text;
				int dot = text.indexOf(".");
				// Each pass applies one fix: "12.345" becomes "12.34", ".5" becomes "0.5" and "05"
				// becomes "5". setText fires the watcher again, so "007" takes two passes, and the
				// loop stops once the text is unchanged.
				if (dot >= 0 && text.length() - 1 - dot > 2) {
					fixed = text.substring(0, dot + 3);
				} else if (text.startsWith(".")) {
					fixed = "0" + text;
				} else if (text.length() > 1 && text.startsWith("0") && text.charAt(1) != '.') {
					fixed = text.substring(1);
				}
				if (!fixed.equals(text)) {
					editText.setText(fixed);
					editText.setSelection(fixed.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
