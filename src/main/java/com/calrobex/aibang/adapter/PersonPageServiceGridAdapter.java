/*
 * Binds one service entry per grid cell, writing into the views fetched from the inherited helper:
 * a photo, the service title, price per unit and the order count. Each item is cast to
 * ServiceItemBean, so the list may only hold that type, whatever T is declared as.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.ServiceItemBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class PersonPageServiceGridAdapter<T> extends CommonAdapter<T> {

	public PersonPageServiceGridAdapter(Activity context, List<T> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);

	}

	@Override
	public void convert(ViewHolder helper, T item, int position) {
		ImageView img_photo = helper.getView(R.id.img_photo);
		TextView txt_service_name = helper.getView(R.id.txt_service_name);
		TextView txt_price = helper.getView(R.id.txt_price);
		TextView txt_order_num = helper.getView(R.id.txt_order_num);

		// A cast failure here throws ClassCastException, since T is not bound to ServiceItemBean.
		ServiceItemBean bean = (ServiceItemBean) item;
		// A null image skips Glide and sets the placeholder directly; a non-null image whose path
		// fails to load falls back to the same drawable through error().
		if (null != bean.getImage()) {
			Glide.with(mContext).load(bean.getImage().getPath())
					.error(R.drawable.pictures_no).into(img_photo);
		} else {
			img_photo.setImageResource(R.drawable.pictures_no);
		}
		txt_service_name.setText("我能:" + bean.getTitle());
		// The price and unit are joined with a slash, for example price 50 and unit "次" show as
		// "50/次".
		txt_price.setText(bean.getPrice() + "/" + bean.getUnit());
		txt_order_num.setText("成交量:" + bean.getOrder_num());
	}

}
