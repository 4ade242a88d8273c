/*
 * Shows each item as the text of one row; items must be Strings, since any other type throws
 * ClassCastException at the cast.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.ViewHolder;

import java.util.List;

/*物流名称选择*/
public class ExpressAdapter<T> extends CommonAdapter<T> {

    public ExpressAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);

    }

    @Override
    public void convert(ViewHolder helper, T item, int position) {

        TextView txt_express_name = helper.getView(R.id.txt_express_name);

        String bean = (String) item;

        txt_express_name.setText(bean);

    }


}
