/*
 * Shows chosen photos for publishing in a grid of at most six cells, each with a delete mark and a
 * "封面n" label. An entry with no sdcard path loads its drawable resource instead; when that entry
 * is the last one in the list, its delete mark is hidden. Deleting removes the photo from the
 * shared list and from CustomeGalleryAdapter's static selection, then notifies the optional
 * listener. The listener is also called on every notifyDataSetChanged.
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.CustomGallery;
import com.bumptech.glide.Glide;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	private Context context;
	private List<CustomGallery> list;
	private LayoutInflater inflater;

	public PhotoGridAdapter(Context context, List<CustomGallery> list) {
		this.context = context;
		// The caller's list is stored by reference, so deletions here change that same list.
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count is capped at six: a list of 8 shows only its first 6 entries, and null shows
		// none.
		return list == null ? 0 : list.size() > 6 ? 6 : list.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_gridview_publish, parent, false);
			vHolder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
			vHolder.img_left_top_x = (ImageView) convertView.findViewById(R.id.img_left_top_x);
			vHolder.txt_right_top = (TextView) convertView.findViewById(R.id.txt_right_top);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		CustomGallery bean = getItem(position);
		// Only the last list entry can lose its delete mark, and only when it has no sdcard path;
		// every other cell keeps it visible.
		vHolder.img_left_top_x
				.setVisibility(position == list.size() - 1 ? (TextUtils.isEmpty(bean.sdcardPath) ? View.GONE
						: View.VISIBLE)
						: View.VISIBLE);
		if (TextUtils.isEmpty(bean.sdcardPath)) {
			Glide.with(context).load(bean.drawableRes)
					.into(vHolder.img_pic);
		} else {
			Glide.with(context).load(bean.sdcardPath)
					.error(R.drawable.pictures_no).into(vHolder.img_pic);
		}
		/** 删除操作 */
		vHolder.img_left_top_x.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The path is read before removal so the same photo can then be dropped from the
				// gallery's static selection.
				String customGallery = list.get(position).getSdcardPath();
				list.remove(position);
				if(CustomeGalleryAdapter.mSelectedImage != null && CustomeGalleryAdapter.mSelectedImage.contains(customGallery)){
					CustomeGalleryAdapter.mSelectedImage.remove(customGallery);
				}
				if (onDataChange != null) {
					// notifyDataSetChanged below calls the listener again, so a single delete
					// reaches it twice.
					onDataChange.changed();
				}
				notifyDataSetChanged();
			}
		});
		// Labels are one-based: position 0 shows "封面1".
		vHolder.txt_right_top.setText("封面" + (position + 1));
		return convertView;
	}

	class ViewHolder {
		ImageView img_pic;
		ImageView img_left_top_x;
		TextView txt_right_top;
	}

	/**
	 * 删除一个图片或数据变化时，通知外部刷新视图
	 */
	private OnDataChange onDataChange;

	public void setListDataChangeListener(OnDataChange onDataChange) {
		this.onDataChange = onDataChange;
	}

	public interface OnDataChange {
		void changed();
	}

	/**
	 * Every refresh, including the ones the delete handler triggers, also tells the listener, so
	 * outside views stay in step with the grid.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (onDataChange != null) {
			onDataChange.changed();
		}
	}
}
