/*
 * Fills each message row with the sender's avatar, nickname and text from a MessageBean. Items
 * must be MessageBean because convert casts them, and mContext comes from CommonAdapter.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.MessageBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class ServiceMessageAdapter<T>  extends CommonAdapter<T> {

    public ServiceMessageAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(final  ViewHolder helper, T item, int position) {
        //获取组件
        final ImageView img_user_logo= helper.getView(R.id.img_user_logo);
        final TextView txt_user_name= helper.getView(R.id.txt_user_name);
        final TextView txt_content= helper.getView(R.id.txt_content);
        MessageBean  bean = (MessageBean)item;
        // If the avatar path fails to load, Glide shows the default user icon in its place.
        Glide.with(mContext).load( bean.getHead_path()).error(R.drawable.icon_user_logo).into(img_user_logo);
        txt_user_name.setText(bean.getNickname());
        txt_content.setText(bean.getMessage());
    }
}
