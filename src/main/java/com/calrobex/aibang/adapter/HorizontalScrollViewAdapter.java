/*
 * Supplies item views for a horizontally scrolling list of services. It has the same method set as
 * an Android list adapter but extends no framework adapter type, so the caller must ask it for
 * each position by hand. Each view is inflated from item_gridview_service once, its children are
 * cached in a private ViewHolder tag, and the cached views are rebound from the ServiceItemBean at
 * that position.
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.ServiceItemBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平滑动列表的适配器
 */
public class HorizontalScrollViewAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This empty list is replaced by the constructor argument, which may be null. getCount and
     * getItem allow for a null list.
     */
    private List<ServiceItemBean> mDatas = new ArrayList<ServiceItemBean>();

    public HorizontalScrollViewAdapter(Context context, List<ServiceItemBean> mDatas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public Object getItem(int position) {
        // A null list returns null, but a position outside a non-null list still throws
        // IndexOutOfBoundsException.
        return mDatas == null ? null : mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 重置每个Item的状态
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Passing parent with attachToRoot false gives the item the parent's layout params
            // without adding it to the parent; the caller is expected to add it.
            convertView = mInflater.inflate(R.layout.item_gridview_service, parent, false);
            viewHolder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
            viewHolder.txt_service_name = (TextView) convertView.findViewById(R.id.txt_service_name);
            viewHolder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            viewHolder.txt_order_num = (TextView) convertView.findViewById(R.id.txt_order_num);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This reads mDatas directly, so it is valid only for positions below getCount().
        ServiceItemBean bean = mDatas.get(position);
        // With no image object, the placeholder is set directly; with one, Glide loads its path
        // and uses the same placeholder if loading fails.
        if (bean.getImage() != null) {
            Glide.with(mContext).load(bean.getImage().getPath()).error(R.drawable.pictures_no).into(viewHolder.img_photo);
        } else {
            viewHolder.img_photo.setImageResource(R.drawable.pictures_no);
        }

        viewHolder.txt_service_name.setText(bean.getTitle());
        // This shows price and unit separated by a slash; for example, price "30" and unit "hour"
        // show as "30/hour".
        viewHolder.txt_price.setText(bean.getPrice() + "/" + bean.getUnit());
        viewHolder.txt_order_num.setText("成交量:" + bean.getOrder_num());
        return convertView;
    }

    private class ViewHolder {
        ImageView img_photo;
        TextView txt_service_name;
        TextView txt_price;
        TextView txt_order_num;
    }
}
