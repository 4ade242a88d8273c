/*
 * Shows a grid of named time slots. Each slot is drawn with a single image chosen by whether its
 * morning, afternoon and night flags are on.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.TimeBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.ViewHolder;

import java.util.List;

public class TimeGridAdapter<T> extends CommonAdapter<T> {

	public TimeGridAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, T item, int position) {
		ImageView iv_logo = (ImageView) helper.getView(R.id.iv_logo);
		TextView tv_title_home = (TextView) helper.getView(R.id.tv_title_home);


		// Items must be TimeBean instances, or this cast throws ClassCastException.
		final TimeBean bean = (TimeBean) item;
		setImage(iv_logo, bean);
		tv_title_home.setText(bean.getName());

	}

	// 图片名后三位依次表示上午、下午、晚上是否开启
	private void setImage(ImageView img, TimeBean bean) {
		// The eight checks cover every combination of the three flags and never overlap, so
		// exactly one image is set per call. Example: morning on, afternoon off and night on match
		// only the sixth check, which sets time101.
		if ((!bean.isMorning()) && (!bean.isAfternoon()) && (!bean.isNight())) {
			img.setImageResource(R.drawable.time000);
		}
		if ((!bean.isMorning()) && (!bean.isAfternoon()) && (bean.isNight())) {
			img.setImageResource(R.drawable.time001);
		}
		if ((!bean.isMorning()) && (bean.isAfternoon()) && (!bean.isNight())) {
			img.setImageResource(R.drawable.time010);
		}
		if ((!bean.isMorning()) && (bean.isAfternoon()) && (bean.isNight())) {
			img.setImageResource(R.drawable.time011);
		}
		if ((bean.isMorning()) && (!bean.isAfternoon()) && (!bean.isNight())) {
			img.setImageResource(R.drawable.time100);
		}
		if ((bean.isMorning()) && (!bean.isAfternoon()) && (bean.isNight())) {
			img.setImageResource(R.drawable.time101);
		}
		if ((bean.isMorning()) && (bean.isAfternoon()) && (!bean.isNight())) {
			img.setImageResource(R.drawable.time110);
		}
		if ((bean.isMorning()) && (bean.isAfternoon()) && (bean.isNight())) {
			img.setImageResource(R.drawable.time111);
		}
	
	}
}
