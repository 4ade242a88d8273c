/*
 * Binds TaskBean items to list rows: avatar, title, description, the first task image or a
 * placeholder, distance and price. The task image view is resized on every bind from the current
 * screen width.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.TaskBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.ScreenUtils;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class FindTaskAdapter<T> extends CommonAdapter<T> {

    private Drawable drawableMan;
    private Drawable drawableWomen;

    public FindTaskAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);

        drawableMan = mContext.getResources().getDrawable(R.drawable.icon_man_2);
        drawableWomen = mContext.getResources().getDrawable(R.drawable.icon_wman_2);

    }

    @Override
    public void convert(ViewHolder helper, T item, int position) {

        ImageView img_user_logo = helper.getView(R.id.img_user_logo);
        TextView txt_user_sex_tasktype = helper.getView(R.id.txt_user_sex_tasktype);
        ImageView img_user_photo = helper.getView(R.id.img_user_photo);
        TextView txt_distance = helper.getView(R.id.txt_distance); //距离
        TextView txt_monery = helper.getView(R.id.txt_monery);       //任务价格
        TextView txt_conntent = helper.getView(R.id.txt_service_content);  //描述内容

        TaskBean bean = (TaskBean) item;

        int width = ScreenUtils.getScreenWidth(mContext);

        android.view.ViewGroup.LayoutParams lp = img_user_photo.getLayoutParams();
        // With integer division, a 1080-pixel-wide screen gives (1080-50)/2 = 515 wide and
        // (1080-65)/2 = 507 high.
        lp.width = (width - 50) / 2;
        lp.height = (width - 65) / 2;
        img_user_photo.setLayoutParams(lp);

        Glide.with(mContext).load(bean.getHead_path()).error(R.drawable.icon_user_logo).into(img_user_logo);
        txt_user_sex_tasktype.setText(bean.getTitle());
        txt_conntent.setText(bean.getDescribe());

        // Only the first image is shown. With no images the placeholder is set directly, so a
        // recycled row never keeps another task's picture, and a failed load falls back to the
        // same placeholder.
        if (bean.getImages() != null && bean.getImages().size() > 0) {
            Glide.with(mContext).load(bean.getImages().get(0).getPath()).error(R.drawable.empty_photo).into(img_user_photo);
        } else {
            img_user_photo.setImageResource(R.drawable.empty_photo);
        }
        txt_distance.setText("相距" + bean.getDistance() + "km");
        // Price is shown as given, with no unit, while distance gets a prefix and a km suffix.
        txt_monery.setText(bean.getPrice());

    }
}
