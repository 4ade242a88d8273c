/*
 * Binds withdrawal log rows: each item is cast to CashLogBean, and its amount, creation time,
 * order code and status are shown. The status codes "0", "1" and "-1" are turned into processing,
 * completed and rejected labels.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.CashLogBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.ViewHolder;

import java.util.List;

public class TiXianInfoAdapter<T> extends CommonAdapter<T> {

	public TiXianInfoAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, T item, int position) {
		CashLogBean bean = (CashLogBean) item;
		TextView txt_tixian_monery = (TextView) helper
				.getView(R.id.txt_tixian_monery);// 提现
		TextView txt_type = (TextView) helper.getView(R.id.txt_type);//提现状态
		TextView txt_date = (TextView) helper.getView(R.id.txt_date);//提现日期
		TextView txt_yue = (TextView) helper.getView(R.id.txt_yue);//提现后还剩余多少
		txt_yue.setVisibility(View.GONE);
		TextView txt_order = (TextView) helper.getView(R.id.txt_order); //提现订单号

		txt_tixian_monery.setText(bean.getMoney());
		// ctime must be a decimal string that fits in a long. Otherwise Long.parseLong throws
		// NumberFormatException while the row is being bound.
		txt_date.setText(DateUtils.getFormatedDateYMDHMS(Long.parseLong(bean
				.getCtime())));
		txt_yue.setText(bean.getMoney());
		txt_order.setText(bean.getCode()); // 提现订单号

		// status must not be null. Any code other than the three below leaves txt_type's text as
		// it was.
		if (bean.getStatus().equals("0")) {
			txt_type.setText("正在处理中");
		} else if (bean.getStatus().equals("1")) {
			txt_type.setText("已完成");
		} else if (bean.getStatus().equals("-1")) {
			txt_type.setText("已驳回");
		}

	}

}
