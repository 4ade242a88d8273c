/*
 * Turns each HotTagBean into a single TextView for a TagFlowLayout by inflating
 * item_taglayout_hottag and setting the keyword as its text. A fresh view is built on every call,
 * and items must be HotTagBean instances because of the unchecked cast.
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.HotTagBean;
import com.calrobex.aibang.views.FlowLayout;
import com.calrobex.aibang.views.TagAdapter;
import com.calrobex.aibang.views.TagFlowLayout;

import java.util.List;

public class HotTagAdapter<T> extends TagAdapter<T> {
    private LayoutInflater mInflater;
    private TagFlowLayout tagFlowLayout;

    public HotTagAdapter(Context context, List<T> datas, TagFlowLayout tagFlowLayout) {
        super(datas);
        this.tagFlowLayout = tagFlowLayout;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(FlowLayout parent, int position, T s) {
        // The stored tagFlowLayout supplies the layout params instead of the parent argument.
        // attachToRoot is false, so the layout adds the tag itself.
        TextView tv = (TextView) mInflater.inflate(R.layout.item_taglayout_hottag,
                tagFlowLayout, false);
        HotTagBean bean = (HotTagBean) s;
        tv.setText(bean.getKeyword());
        return tv;
    }
}
