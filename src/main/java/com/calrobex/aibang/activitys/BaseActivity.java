/*
 * Base class for the app's screens: it stores the activity as context in onCreate and owns one
 * lazily built progress dialog, which subclasses and static helpers show and dismiss around
 * network calls; onDestroy dismisses that dialog.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类:提供context和加载对话框
 */
public class BaseActivity extends FragmentActivity {
	protected Activity context;
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/** 显示加载对话框(可取消) */
	public void showLoadingDialog() {
		showLoadingDialog(true);
	}

	/** 显示加载对话框,已显示时不重复显示 */
	public void showLoadingDialog(boolean cancelable) {
		// A finishing activity's window may already be gone, so no dialog is shown for it.
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
		}
		// Cancelability is set again on every call because the same dialog is reused by every
		// caller.
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setCanceledOnTouchOutside(false);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/** 关闭加载对话框,未显示时什么也不做 */
	public void missLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		missLoadingDialog();
		super.onDestroy();
	}
}
