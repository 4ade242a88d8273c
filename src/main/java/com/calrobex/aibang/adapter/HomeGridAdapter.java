/*
 * Fills a grid with service categories by using the standard view-holder pattern. A cell is
 * inflated from tab_item_view only when no recycled view is offered. Its three child views are
 * cached in a ViewHolder stored as the view's tag, and each call rebinds the cached views from the
 * ServiceTypeSonBean at that position.
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.ServiceTypeSonBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceTypeSonBean> list;

    public HomeGridAdapter(Context context, List<ServiceTypeSonBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells. getItem does not repeat
        // this guard and relies on being called only for positions below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public ServiceTypeSonBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            // Inflating with a null parent means the row has no layout params from the grid, and
            // the grid applies its own.
            convertView = View.inflate(context, R.layout.tab_item_view, null);

            vHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            vHolder.tv_title_home = (TextView) convertView.findViewById(R.id.tv_title_home);
            vHolder.tv_footer_home = (TextView) convertView.findViewById(R.id.tv_footer_home);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        ServiceTypeSonBean bean = getItem(position);
        // If the image URL is missing or fails to load, Glide shows the default category icon
        // instead.
        Glide.with(context).load(bean.getImage()).error(R.drawable.icon_default_category).into(vHolder.iv_logo);
        vHolder.tv_title_home.setText(bean.getTitle());
        // The footer text is hidden in every cell, so this adapter never uses it.
        vHolder.tv_footer_home.setVisibility(View.GONE);

        return convertView;
    }


    public class ViewHolder {
        ImageView iv_logo;
        TextView tv_title_home;
        TextView tv_footer_home;
    }

}
