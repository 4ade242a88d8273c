/*
 * Shows a work's pictures as square tiles in a grid, reusing a layout whose corner text view is
 * always hidden. The count and items come straight from the list given to the constructor, and
 * getView recycles rows through a holder kept in the view tag. Each tile's side is worked out from
 * the screen width on every bind, and Glide loads the picture path into it.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.WorkBean;
import com.calrobex.aibang.utils.ScreenUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 作品图片网格，复用 item_gridview_img_txt
 */
public class PersonPageWorkAdapter extends BaseAdapter {
	private Activity context;
	private List<Id_Path_Bean> list;
	private WorkBean workBean;

	/**
	 * The list is kept by reference, so later changes the caller makes to it show on the next
	 * redraw.
	 */
	public PersonPageWorkAdapter(Activity context, List<Id_Path_Bean> list, WorkBean workBean, Boolean isShowAll) {
		this.context = context;
		this.list = list;
		this.workBean = workBean;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the grid shows nothing instead of throwing.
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
		ViewHolder vHolder = null;
		if (convertView == null) {
			vHolder = new ViewHolder();
			// Inflating with a null parent means layout params from the XML root are not applied,
			// but the ImageView's own params are resized just below.
			convertView = View.inflate(context, R.layout.item_gridview_img_txt, null);
			vHolder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
			vHolder.txt_right_bottom = (TextView) convertView.findViewById(R.id.txt_right_bottom);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		int width = ScreenUtils.getScreenWidth(context);
		ViewGroup.LayoutParams lp = vHolder.img_pic.getLayoutParams();
		// Three tiles share the screen width minus a 100 px allowance, so a 1080 px wide screen
		// gives (1080 - 100) / 3 = 326 px per side.
		lp.width = (width - 100) / 3;
		lp.height = (width - 100) / 3;
		// The size is set on every bind, not only on inflation, so recycled views pick up the same
		// square size.
		vHolder.img_pic.setLayoutParams(lp);

		Glide.with(context).load(getItem(position).getPath()).error(R.drawable.pictures_no).into(vHolder.img_pic);
		/** 作品照片 */
		vHolder.txt_right_bottom.setVisibility(View.GONE);
		return convertView;
	}

	public class ViewHolder {
		ImageView img_pic;
		TextView txt_right_bottom;
	}
}
