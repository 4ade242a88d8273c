/*
 * Base for adapters of a linear-layout list view. It keeps the data list and answers count and
 * item lookups, while subclasses build each row in getView(position).
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.view.View;

import com.calrobex.aibang.utils.MyLinearLayoutInterface;

import java.util.List;

/**
 * MyLinearLayoutForListView的适配器基类
 */
public abstract class LinearLayoutBaseAdapter implements MyLinearLayoutInterface {
	private List<? extends Object> list;

	public LinearLayoutBaseAdapter(Context context, List<? extends Object> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, but getItem still needs a real list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public abstract View getView(int position);
}
