/*
 * Fragment base that forwards loading-dialog calls to the host activity when that host is a
 * BaseActivity. The calls are skipped otherwise, including when the fragment is detached and
 * getActivity is null.
 */
package com.calrobex.aibang.fragments;

import android.support.v4.app.Fragment;

import com.calrobex.aibang.activitys.BaseActivity;

/**
 * 首页各个tab的基类:加载对话框交给所在的BaseActivity
 */
public class BaseFragment extends Fragment {

	public void showLoadingDialog() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showLoadingDialog();
		}
	}

	public void dissMissLoadingDialog() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).missLoadingDialog();
		}
	}
}
