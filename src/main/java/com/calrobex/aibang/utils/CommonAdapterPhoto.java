/*
 * Abstract CommonAdapter subtype whose constructor only passes the activity, the data list and the
 * item layout to its parent.
 */
package com.calrobex.aibang.utils;

import android.app.Activity;

import java.util.List;

/**
 * 选图网格用的通用适配器(子类在第0格放拍照),getView走子类的getItem
 */
public abstract class CommonAdapterPhoto<T> extends CommonAdapter<T> {

	public CommonAdapterPhoto(Activity context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
}
