/*
 * Builds, in code, a centered row holding a small spinner and padded gray text, and exposes it
 * through getView for use as a list footer. setState records the state and sets the two views'
 * visibility and text, and the constructor calls it with Idle so both start hidden.
 */
package com.calrobex.aibang.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载提示:Idle不显示,Loading显示进度,TheEnd显示已到底
 */
public class LoadingFooter {

	public static enum State {
		Idle, Loading, TheEnd
	}

	private final LinearLayout mView;
	private final ProgressBar mProgress;
	private final TextView mText;
	private State mState = State.Idle;

	public LoadingFooter(Context context) {
		// 10dp in pixels, used as padding on every side of the text.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.HORIZONTAL);
		mView.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mText = new TextView(context);
		mText.setTextColor(Color.GRAY);
		mText.setPadding(pad, pad, pad, pad);
		mView.addView(mProgress);
		mView.addView(mText);
		setState(State.Idle);
	}

	public View getView() {
		return mView;
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		mState = state;
		// A null state is stored first and then makes this switch throw NullPointerException.
		switch (state) {
		case Loading:
			mProgress.setVisibility(View.VISIBLE);
			mText.setVisibility(View.VISIBLE);
			mText.setText("正在加载...");
			break;
		case TheEnd:
			mProgress.setVisibility(View.GONE);
			mText.setVisibility(View.VISIBLE);
			mText.setText("已经到底了");
			break;
		default:
			mProgress.setVisibility(View.GONE);
			mText.setVisibility(View.GONE);
			break;
		}
	}
}
