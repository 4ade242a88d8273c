/*
 * Contract for supplying a count, plus an item and a view for each position.
 */
package com.calrobex.aibang.utils;

import android.view.View;

public interface MyLinearLayoutInterface {
	public Object getItem(int position);

	public View getView(int position);

	public int getCount();
}
