/*
 * Lists named time slots with an on/off icon for morning, afternoon and night, and lets the user
 * flip each one by tapping its icon. A tap changes the flag directly on the TimeBean held in the
 * adapter's list, then calls the registered TimeChangeedListener if there is one. Icons are set
 * from the flags only in convert, so a change becomes visible once the row is bound again.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.TimeBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.ViewHolder;

import java.util.List;

public class TimeLvAdapter<T> extends CommonAdapter<T> {

	/**
	 * Optional. While it is null, taps still change the beans but nothing is notified.
	 */
	private TimeChangeedListener timeChangeedListener;

	public TimeLvAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, T item, int position) {
		TextView tv_title = (TextView) helper.getView(R.id.tv_title);
		ImageView img_morning = (ImageView) helper.getView(R.id.img_morning);
		ImageView img_afternoon = (ImageView) helper
				.getView(R.id.img_afternoon);
		ImageView img_night = (ImageView) helper.getView(R.id.img_night);

		final TimeBean bean = (TimeBean) item;
		tv_title.setText(bean.getName());

		if (bean.isMorning()) {
			img_morning.setImageResource(R.drawable.open_icon);
		} else {
			img_morning.setImageResource(R.drawable.close_icon);
		}

		if (bean.isAfternoon()) {
			img_afternoon.setImageResource(R.drawable.open_icon);
		} else {
			img_afternoon.setImageResource(R.drawable.close_icon);
		}

		if (bean.isNight()) {
			img_night.setImageResource(R.drawable.open_icon);
		} else {
			img_night.setImageResource(R.drawable.close_icon);
		}

		// Each listener captures this row's bean, so a tap changes only that item. Example: a
		// morning flag of false becomes true, then TimeChangeed runs.
		img_morning.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bean.setMorning(!bean.isMorning());
				if (timeChangeedListener != null) {
					timeChangeedListener.TimeChangeed();
				}
			}
		});
		// Same as the morning handler, but for the afternoon flag.
		img_afternoon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bean.setAfternoon(!bean.isAfternoon());
				if (timeChangeedListener != null) {
					timeChangeedListener.TimeChangeed();
				}
			}
		});
		// Same as the morning handler, but for the night flag.
		img_night.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bean.setNight(!bean.isNight());
				if (timeChangeedListener != null) {
					timeChangeedListener.TimeChangeed();
				}
			}
		});
	}

	public void setOnTimeChangeedListener (
			TimeChangeedListener time) {
		this.timeChangeedListener = time;
	}

	public interface TimeChangeedListener {
		public void TimeChangeed();
	}
}
