/*
 * Draws a bar in the title-bar color, one tab wide and 2dp high, along the bottom edge on top of
 * the child tabs. scroll stores a tab index and a fractional offset and redraws, and the bar's
 * left edge is (position + offset) tab widths.
 */
package com.calrobex.aibang.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calrobex.aibang.R;

/**
 * 选项卡下划线:在第position个选项卡下画一条线
 */
public class Indicator extends LinearLayout {
	private static final int DEFAULT_TABS = 2;
	private final Paint mPaint = new Paint();
	private final int mLineHeight;
	private int mPosition;
	private float mOffset;

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(context.getResources().getColor(R.color.titlebar_color));
		mLineHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	/** 移动下划线,可在布局前调用 */
	public void scroll(int position, float offset) {
		mPosition = position;
		mOffset = offset;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// With no children the width is split as if there were 2 tabs.
		int tabs = getChildCount() > 0 ? getChildCount() : DEFAULT_TABS;
		float tabWidth = getWidth() / (float) tabs;
		// For example width 720, 3 tabs, position 1 and offset 0.5 give left = 1.5 * 240 = 360.
		float left = (mPosition + mOffset) * tabWidth;
		canvas.drawRect(left, getHeight() - mLineHeight, left + tabWidth, getHeight(), mPaint);
	}
}
