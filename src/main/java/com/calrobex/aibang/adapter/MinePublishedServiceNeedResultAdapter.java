/*
 * Shows only the title of each MinePublishedServiceBean in txt_service_name. Items are cast to
 * that type, so the list must hold only such beans.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.MinePublishedServiceBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.ViewHolder;

import java.util.List;

public class MinePublishedServiceNeedResultAdapter<T> extends CommonAdapter<T> {

	public MinePublishedServiceNeedResultAdapter(Activity context,
			List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, T item, final int position) {
		TextView txt_service_name = (TextView) helper.getView(R.id.txt_service_name);
		MinePublishedServiceBean bean = (MinePublishedServiceBean) item;
		txt_service_name.setText(bean.getTitle());
	}
}
