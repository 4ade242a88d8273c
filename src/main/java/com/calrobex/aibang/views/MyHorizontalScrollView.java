/*
 * Shows each adapter item as a view in one horizontal row inside this scroll view, and forwards a
 * click with the item's index to the listener from setOnNewItemClickListener. initDatas takes a
 * LinearLayout already present as the first child; otherwise it removes all children and adds a
 * new horizontal one, and then it refills that row.
 */
package com.calrobex.aibang.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calrobex.aibang.adapter.HorizontalScrollViewAdapter;

/**
 * 横向滑动列表:把适配器的每一项放进一行
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface OnNewItemClickListener {
		void onClick(View view, int pos);
	}

	private OnNewItemClickListener mOnItemClickListener;
	private LinearLayout mContainer;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnNewItemClickListener(OnNewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 每次加载数据时重建全部子项,空列表时清空 */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		// The container is found or created on the first call only and kept for later calls.
		if (mContainer == null) {
			if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
				mContainer = (LinearLayout) getChildAt(0);
			} else {
				removeAllViews();
				mContainer = new LinearLayout(getContext());
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				addView(mContainer);
			}
		}
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int pos = i;
			// convertView is null, so no item view is reused between calls.
			View view = adapter.getView(i, null, mContainer);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onClick(v, pos);
					}
				}
			});
			mContainer.addView(view);
		}
	}
}
