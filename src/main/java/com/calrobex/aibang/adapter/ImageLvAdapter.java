/*
 * Shows one image per Id_Path_Bean in a list row by loading the bean's path with Glide into
 * img_photo. If loading fails, the icon_108 drawable is shown instead.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class ImageLvAdapter<T> extends CommonAdapter<T> {


    public ImageLvAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, T item, int position) {
        ImageView img_photo = helper.getView(R.id.img_photo);
        Id_Path_Bean bean = (Id_Path_Bean) item;
        Glide.with(mContext).load(bean.getPath()).error(R.drawable.icon_108).into(img_photo);


    }

}
