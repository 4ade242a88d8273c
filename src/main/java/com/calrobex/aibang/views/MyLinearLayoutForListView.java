/*
 * Shows every adapter item at once as children of this vertical layout, with no recycling or
 * scrolling of its own, and reports a click with the clicked view, the adapter's item and its
 * index.
 */
package com.calrobex.aibang.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calrobex.aibang.adapter.LinearLayoutBaseAdapter;

/**
 * 用LinearLayout代替ListView(放在ScrollView中全部显示)
 */
public class MyLinearLayoutForListView extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClicked(View v, Object obj, int position);
	}

	private OnItemClickListener mOnItemClickListener;

	public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);// 像ListView一样竖排
	}

	/** 加入适配器的每一项;点击时才取监听,可在之后设置 */
	public void setAdapter(final LinearLayoutBaseAdapter adapter) {
		// Children are appended and never removed, so a second call adds a second copy of the
		// list.
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View view = adapter.getView(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClicked(v, adapter.getItem(position), position);
					}
				}
			});
			addView(view);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
