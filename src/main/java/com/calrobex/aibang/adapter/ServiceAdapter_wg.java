/*
 * Binds a list of ServiceTypeBean items to rows that each show an icon and a title, and highlights
 * one selected row. CommonAdapter calls convert once per position. convert casts each item to
 * ServiceTypeBean, so the list must hold only those. The highlighted index is kept in mSelect and
 * is changed only through changeSelected, which redraws the list.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.ServiceTypeBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class ServiceAdapter_wg<T> extends CommonAdapter<T> {

    private Context mContext;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before
     * changeSelected is ever called.
     */
    int mSelect=0;
    private ServiceTypeBean mBean;

    private int requestType=0;

    private  int itemLayoutId;
    public ServiceAdapter_wg(Activity context, List<T> mDatas, int itemLayoutId,int requestType) {
        super(context, mDatas, itemLayoutId);
            this.requestType =requestType;
        mContext=context;
    }


    @Override
    public void convert(final ViewHolder helper, T item, final int position) {
        ServiceTypeBean bean= (ServiceTypeBean) item;
        ImageView img = helper.getView(R.id.type_img);
       TextView name= helper.getView(R.id.type_name);
        RelativeLayout lin=helper.getView(R.id.service_item);
        // Both branches set a background, so a reused row view never keeps another position's
        // highlight.
        if (mSelect == position) {
            lin.setBackgroundResource(R.drawable.list_item_color);
        } else {
            lin.setBackgroundResource(R.drawable.list_item_color_2);
        }
        // A null image goes straight to the fallback icon, while a non-null one that fails to load
        // falls back through error().
        if(bean.getImage()!=null)
        {
            Glide.with(mContext).load(bean.getImage()).error(R.drawable.icon_fire).into(img);

        }
        else
        {
            Glide.with(mContext).load(R.drawable.icon_fire).error(R.drawable.icon_fire).into(img);

        }
        name.setText(bean.getTitle());
    }
    /**
     * Redraws only when the selection actually moves, so passing the current index does nothing.
     */
    public void changeSelected(int positon) { // 刷新方法
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }
}
