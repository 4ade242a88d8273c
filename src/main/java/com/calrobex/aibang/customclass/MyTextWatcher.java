/*
 * Text watcher whose three callbacks do nothing, so an anonymous subclass overrides only the
 * callback it needs.
 */
package com.calrobex.aibang.customclass;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 空实现的TextWatcher,子类只需重写需要的方法
 */
public class MyTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
