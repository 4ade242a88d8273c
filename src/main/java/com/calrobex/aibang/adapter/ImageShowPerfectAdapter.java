/*
 * Builds the views for a list of photos, one for each Id_Path_Bean, for use with
 * LinearLayoutBaseAdapter. Each call inflates a new item_lv_image view and loads the bean's path
 * with Glide, falling back to the user logo icon. The list passed to the constructor must hold
 * only Id_Path_Bean objects, because it is cast unchecked.
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 显示照片列表
 */
public class ImageShowPerfectAdapter extends LinearLayoutBaseAdapter {
    private Context mContext;
    private List<Id_Path_Bean> id_Path_Beans = new ArrayList<>();

    public ImageShowPerfectAdapter(Context context, List<? extends Object> list) {
        super(context, list);
        mContext = context;
        // The empty list set by the field initializer is replaced here, so the adapter reads the
        // same list object it was given.
        id_Path_Beans = (List<Id_Path_Bean>) list;
    }

    @Override
    public View getView(int position) {
        // Nothing is recycled, and with a null root the XML layout params of item_lv_image are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_image, null);
        ImageView img = (ImageView) view.findViewById(R.id.img_photo);
        Id_Path_Bean bean=id_Path_Beans.get(position);
        Glide.with(mContext).load(bean.getPath()).error(R.drawable.icon_user_logo).into(img);

        return view;
    }
}
