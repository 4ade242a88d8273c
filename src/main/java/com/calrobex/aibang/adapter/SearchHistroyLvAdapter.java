/*
 * Lists past search strings, one padded TextView per entry, and reuses the row view the list hands
 * back.
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrobex.aibang.R;

import java.util.List;

/**
 * 搜索历史列表,每行一条记录
 */
public class SearchHistroyLvAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public SearchHistroyLvAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			// Converts twelve density-independent pixels to pixels; at density 3.0 the padding is
			// 36 pixels on each side.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			tv = new TextView(context);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextColor(context.getResources().getColor(R.color.text_normal));
		}
		// Set on every bind so that a reused row shows its new entry.
		tv.setText(getItem(position));
		return tv;
	}
}
