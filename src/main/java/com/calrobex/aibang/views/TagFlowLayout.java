/*
 * Shows a TagAdapter's items as tag views wrapped by FlowLayout and tracks which positions the
 * user has toggled on. setAdapter registers this layout for the adapter's change notifications.
 * Both setAdapter and onChanged clear the selection and rebuild every tag view. Each click toggles
 * that position, then calls the tag-click listener and then the select listener.
 */
package com.calrobex.aibang.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签流式布局:由TagAdapter提供标签,点击回调
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}

	private TagAdapter mTagAdapter;
	private OnTagClickListener mOnTagClickListener;
	private OnSelectListener mOnSelectListener;
	/**
	 * Holds adapter positions, not views, so it must be cleared whenever the views are rebuilt.
	 */
	private final Set<Integer> mSelectedView = new HashSet<Integer>();

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter adapter) {
		mTagAdapter = adapter;
		mTagAdapter.setOnDataChangedListener(this);
		// Clearing here drops positions that belonged to the previous adapter's items.
		mSelectedView.clear();
		changeAdapter();
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	@Override
	public void onChanged() {
		mSelectedView.clear();
		changeAdapter();
	}

	@SuppressWarnings("unchecked")
	private void changeAdapter() {
		removeAllViews();
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			final int position = i;
			final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove returns false when the position was not selected, so the same tap
					// adds it instead.
					if (!mSelectedView.remove(position)) {
						mSelectedView.add(position);
					}
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
					}
					if (mOnSelectListener != null) {
						// Listeners get a copy, so changing it does not touch the layout's own
						// selection.
						mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedView));
					}
				}
			});
			addView(tagView);
		}
	}
}
