/*
 * Shows one avatar for each ServiceCommentBean in a grid, and falls back to the default user icon
 * if the image fails to load. Every item is reported as disabled, so the grid treats none of them
 * as clickable or selectable.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.ServiceCommentBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class HomeWhoLookedGridAdapter<T> extends CommonAdapter<T> {

    public HomeWhoLookedGridAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, T item, int position) {
        ImageView img_photo = helper.getView(R.id.img_photo);
        ServiceCommentBean bean = (ServiceCommentBean) item;
        Glide.with(mContext).load(bean.getHead_path()).error(R.drawable.icon_user_logo).into(img_photo);
    }


    /**
     * Returning false here, together with isEnabled, tells the AdapterView that not all items are
     * enabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // This returns false for every position, so no item click events are delivered for this
        // grid.
        return false;
    }
}
