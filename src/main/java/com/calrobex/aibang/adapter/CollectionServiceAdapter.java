/*
 * Binds each favourited entry to a list row by casting it to CollectionBean, loading its head
 * image into the logo view and showing its nickname.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.CollectionBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class CollectionServiceAdapter<T> extends CommonAdapter<T> {
	
	/**
	 * 
	 * @param context context
	 * @param mDatas datas
	 * @param itemLayoutId xml
	 */
	public CollectionServiceAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, T item, final int position) {
		final ImageView img_photo = (ImageView) helper.getView(R.id.iv_logo);
		final TextView tv_username = (TextView) helper.getView(R.id.tv_nickname);
		// T must be CollectionBean or this cast throws ClassCastException.
		CollectionBean bean = (CollectionBean) item;
		
		// When the head image fails to load, icon_108 is shown instead.
		Glide.with(mContext).load(bean.getHead_path()).error(R.drawable.icon_108).into(img_photo);
		tv_username.setText(bean.getNick_name());
	}
}
