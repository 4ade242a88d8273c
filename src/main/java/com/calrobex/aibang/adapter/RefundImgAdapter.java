/*
 * Shows refund proof images in a grid, one square ImageView per Id_Path_Bean. It reuses recycled
 * views and loads each path with Glide, falling back to a placeholder drawable when loading fails.
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.utils.ScreenUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 退款凭证图片网格
 */
public class RefundImgAdapter extends BaseAdapter {
	private Context context;
	private List<Id_Path_Bean> list;

	public RefundImgAdapter(Context context, List<Id_Path_Bean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Id_Path_Bean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = (ImageView) convertView;
		if (img == null) {
			// Three cells per row, with 100 pixels of screen width set aside for spacing. On a
			// 1080-pixel-wide screen each cell is (1080 - 100) / 3 = 326 pixels square.
			int size = (ScreenUtils.getScreenWidth(context) - 100) / 3;
			img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		// Runs for reused views too, so a recycled cell loads its new image instead of keeping the
		// old one.
		Glide.with(context).load(getItem(position).getPath()).error(R.drawable.pictures_no).into(img);
		return img;
	}
}
