/*
 * Fills each row of a service list from a ServiceBean: age of the post, avatar, sex icon,
 * verification label, distance, title, delivery method, description, price and the view, favourite
 * and comment counts. Each row also holds a photo grid driven by a ServicePhotoGridAdapter.
 * Tapping the favourite or comment count opens the service detail screen, but only for a logged-in
 * user. Tapping the avatar opens the publisher's page when logged in and the login screen
 * otherwise. Login state comes from the static MyApp.isLogin and is read when the tap happens, not
 * when the row is bound.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.activitys.PersonPageActivity;
import com.calrobex.aibang.activitys.ServiceInfoActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.ServiceBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * 首页服务list ---列表
 */
public class FindServiceAdapter<T> extends CommonAdapter<T> {


    /**
     * Shows a toast naming the platform with a success, failure or cancel message, and logs the
     * same under the taskinfo tag.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的回调
            L.e("taskinfo", "分享成功");
            Toast.makeText(mContext, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调
            L.e("taskinfo", "分享失败");
            Toast.makeText(mContext, platform + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调
            L.e("taskinfo", "分享取消");
            Toast.makeText(mContext, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };


    public FindServiceAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);

    }

    @Override
    public void convert(ViewHolder helper, T item, int position) {

        TextView service_timelast = helper.getView(R.id.service_timelast);
        ImageView img_service_logo = helper.getView(R.id.img_service_logo);  //头像
        ImageView img_sex = helper.getView(R.id.img_sex);                    //性别
        TextView txt_name = helper.getView(R.id.txt_name);
        TextView txt_service_name = helper.getView(R.id.txt_service_name);
        TextView txt_service_type = helper.getView(R.id.txt_service_type);
        TextView txt_service_content = helper.getView(R.id.txt_service_content);
        TextView txt_service_price = helper.getView(R.id.txt_service_price);      //价格
        GridView gview_photo = helper.getView(R.id.gview_photo);

        TextView txt_looks_people_number = helper.getView(R.id.txt_looks_people_number);
        TextView txt_star_number = helper.getView(R.id.txt_star_number);
        TextView txt_common_number = helper.getView(R.id.txt_common_number);

        TextView txt_distance = helper.getView(R.id.txt_distance);

        TextView txt_user_authe = helper.getView(R.id.txt_user_authe);
        TextView txt_user_unauthe = helper.getView(R.id.txt_user_unauthe);

        final ServiceBean bean = (ServiceBean) item;
        // pub_time must hold an integer string; Integer.parseInt throws NumberFormatException on
        // empty or non-numeric text. The DateUtils result gets a "published" suffix.
        service_timelast.setText(DateUtils.getToLastStr(Integer.parseInt(bean.getPub_time())) + "发布");

        Glide.with(mContext).load(bean.getHead_path()).error(R.drawable.icon_user_logo).into(img_service_logo);
        // Sex "1" selects the male icon and any other non-empty value selects the female icon; an
        // empty or null value sets no icon.
        if (!TextUtils.isEmpty(bean.getSex())){
            if (bean.getSex().equals("1")) {
                img_sex.setImageResource(R.drawable.icon_man_2);
            } else {
                img_sex.setImageResource(R.drawable.icon_wman_2);
            }
        }
        String realnamestatus = bean.getRealnamestatus();
        // Comparing from the literal side means a null status simply counts as unverified.
        if ("1".equals(realnamestatus)) {
            txt_user_authe.setVisibility(View.VISIBLE);
            txt_user_unauthe.setVisibility(View.GONE);
        } else {
            txt_user_authe.setVisibility(View.GONE);
            txt_user_unauthe.setVisibility(View.VISIBLE);
        }


        txt_distance.setText(bean.getDistance() + "km");
        txt_name.setText(bean.getNickname());

        txt_service_name.setText(bean.getTitle());
        //1上门,2到店,3线上,4 邮寄
        if (bean.getService_method().equals("1")) {
            txt_service_type.setText("上门");
        } else if (bean.getService_method().equals("2")) {
            txt_service_type.setText("到店");
        } else if (bean.getService_method().equals("3")) {
            txt_service_type.setText("线上");
        } else if (bean.getService_method().equals("4")) {
            txt_service_type.setText("邮寄");
        }
        txt_service_content.setText(bean.getDescribe());
        txt_service_price.setText(bean.getPrice() + "元");

        // A new grid adapter is built on every bind, holding this bean, its id and its image list.
        ServicePhotoGridAdapter servicePhotoGridAdapter = new ServicePhotoGridAdapter(
                mContext, bean.getImages(), bean.getId(), bean, false, true, false);
        gview_photo.setAdapter(servicePhotoGridAdapter);
        gview_photo.setClickable(false);
        gview_photo.setPressed(false);
        gview_photo.setEnabled(false);

        txt_looks_people_number.setText(bean.getLook_num());  //浏览数
        // Appending an empty string passes a String, so setText never treats the count as a
        // resource id.
        txt_star_number.setText(bean.getCollection_num() + "");   //服务者的服务被收藏数
        txt_common_number.setText(bean.getMessage_num() + "");      //服务评论数


        // Both count labels open the same detail screen, keyed by the service id; when logged out
        // the tap does nothing.
        txt_star_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.isLogin) {
                    ServiceInfoActivity.actionStart(mContext, bean.getId());
                }
            }
        });

        txt_common_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.isLogin) {
                    ServiceInfoActivity.actionStart(mContext, bean.getId());
                }
            }
        });

        // The bean is final, so each listener captures its own row's data. When logged out, the
        // login screen is started for a result with request code 37.
        img_service_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.isLogin){
                    PersonPageActivity.actionStart(mContext, bean.getMember_id());
                }else{
                    LoginActivity.actionStartForResult(mContext, 37);
                }
            }
        });
    }


}
