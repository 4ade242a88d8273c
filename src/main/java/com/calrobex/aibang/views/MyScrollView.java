/*
 * Passes each new vertical scroll offset to one listener; changes where only the horizontal offset
 * moves are not reported.
 */
package com.calrobex.aibang.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView
 */
public class MyScrollView extends ScrollView {

	public interface OnMyScrollListener {
		void onScroll(int scrollY);
	}

	private OnMyScrollListener mListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener, and null stops the reports.
	 */
	public void setOnScrollListener(OnMyScrollListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null && t != oldt) {
			mListener.onScroll(t);
		}
	}
}
