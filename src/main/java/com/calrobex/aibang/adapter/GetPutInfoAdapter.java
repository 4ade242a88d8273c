/*
 * Binds one money-log record to each list row: the message becomes the title, the amount is signed
 * and coloured by the record's type, and the balance after the change and the creation time fill
 * the other views. Every item must really be a MoneryLogBean, because convert casts it without
 * checking.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.MoneryLogBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.ViewHolder;

import java.util.List;

public class GetPutInfoAdapter<T> extends CommonAdapter<T> {

    public GetPutInfoAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }


    @Override
    public void convert(ViewHolder helper, T item, int position) {
        TextView txt_info_title = helper.getView(R.id.txt_info_title);
        TextView txt_info_get_put_monery = helper.getView(R.id.txt_info_get_put_monery);
        TextView txt_info_monery = helper.getView(R.id.txt_info_monery);
        TextView txt_info_date = helper.getView(R.id.txt_info_date);


        MoneryLogBean bean = (MoneryLogBean) item;
        txt_info_title.setText(bean.getMsg());
        // Only "moneyin" and "moneyreturn" count as income; any other type, even an unknown one,
        // is shown as an outflow. For example, type "moneyreturn" with total_money "15" shows
        // "+15" in green. getType() must not be null.
        if (bean.getType().equals("moneyin") || bean.getType().equals("moneyreturn")) {
            txt_info_get_put_monery.setText("+" + bean.getTotal_money());
            txt_info_get_put_monery.setTextColor(Color.GREEN);
        } else {
            txt_info_get_put_monery.setText("-" + bean.getTotal_money());
            txt_info_get_put_monery.setTextColor(Color.RED);
        }
        txt_info_monery.setText("余额:" + bean.getNew_money());
        // ctime must be a plain numeric string, or Long.parseLong throws NumberFormatException and
        // the row is not bound.
        txt_info_date.setText(DateUtils.getFormatedDateYMD(Long.parseLong(bean.getCtime())));


    }

}
