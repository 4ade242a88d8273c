/*
 * Holds the tag data list and one change callback, which only code in this package can register
 * through setOnDataChangedListener and which notifyDataChanged fires. getCount treats a null list
 * as empty, and subclasses create each tag's view in getView, given the FlowLayout parent.
 */
package com.calrobex.aibang.views;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout的适配器
 */
public abstract class TagAdapter<T> {
	private List<T> mTagDatas;
	private OnDataChangedListener mOnDataChangedListener;

	interface OnDataChangedListener {
		void onChanged();
	}

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	void setOnDataChangedListener(OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
	}

	public int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	/** 数据变化后重建标签 */
	public void notifyDataChanged() {
		if (mOnDataChangedListener != null) {
			mOnDataChangedListener.onChanged();
		}
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
