/*
 * Binds a task entry to a home-list row. It shows the poster's avatar, sex icon, name and
 * real-name badge, the task's title, description, end date, distance and price, and an optional
 * photo grid. The photo grid gets its own ServicePhotoGridAdapter, and a tap on the avatar either
 * opens the poster's page or asks the user to log in. Items must be TaskBean instances, and the
 * login state is read from the static MyApp fields at bind time.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.activitys.PersonPageActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.TaskBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.ViewHolder;
import com.calrobex.aibang.views.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class HomeTaskAdapter<T> extends CommonAdapter<T> {


    public HomeTaskAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, T item, int position) {

        TextView task_timelast = helper.getView(R.id.task_timelast);
        final CircleImageView img_task_logo = helper.getView(R.id.img_task_logo);
        ImageView img_sex = helper.getView(R.id.img_sex);
        TextView txt_name = helper.getView(R.id.txt_name);
        TextView txt_task_name = helper.getView(R.id.txt_task_name);
        GridView gview_photo = helper.getView(R.id.gview_photo);
        TextView txt_task_content = helper.getView(R.id.txt_task_content);
        TextView txt_task_over_date = helper.getView(R.id.txt_task_over_date);
        TextView txt_task_distance = helper.getView(R.id.txt_task_distance);
        TextView txt_service_price = helper.getView(R.id.txt_service_price);
        TextView txt_user_authe = (TextView) helper.getView(R.id.txt_user_authe);
        TextView txt_user_unauthe = (TextView) helper.getView(R.id.txt_user_unauthe);
        LinearLayout lin_type = helper.getView(R.id.lin_type);
        // The type row is hidden on every row this adapter binds.
        lin_type.setVisibility(View.GONE);
        final TaskBean bean = (TaskBean) item;
        // Only sex "1" selects the male icon; any other value, including an empty string, shows
        // the female icon. getSex() must not be null.
        if (bean.getSex().equals("1")) {
            img_sex.setImageResource(R.drawable.icon_man_2);
        } else {
            img_sex.setImageResource(R.drawable.icon_wman_2);
        }

        //用户是否实名认证
        String realnamestatus = bean.getRealnamestatus();
        // The constant comes first in the comparison, so a null status is simply treated as not
        // verified and shows the unverified badge.
        if ("1".equals(realnamestatus)) {       //1通过
            txt_user_authe.setVisibility(View.VISIBLE);
            txt_user_unauthe.setVisibility(View.GONE);
        } else {
            txt_user_authe.setVisibility(View.GONE);
            txt_user_unauthe.setVisibility(View.VISIBLE);
        }

        // pub_time must parse as an int, or NumberFormatException is thrown. DateUtils turns it
        // into text, and 发布 ("published") is appended.
        task_timelast.setText(DateUtils.getToLastStr(Integer.parseInt(bean.getPub_time())) + "发布");

        Glide.with(mContext).load(bean.getHead_path()).error(R.drawable.icon_user_logo).into(img_task_logo);
        txt_name.setText(bean.getNickname());//昵称
        txt_task_name.setText(bean.getTitle());//需求标题
        List<Id_Path_Bean> images = bean.getImages();
        // A null or empty image list hides the grid completely, so no sub-adapter is built for it.
        if (images == null || images.size() == 0) {
            gview_photo.setVisibility(View.GONE);
        } else {//有图
            gview_photo.setVisibility(View.VISIBLE);
            boolean isHide = false;
            // isHide is true only for a logged-in user viewing a task whose member_id equals their
            // own id, and this value is passed as the last argument to the photo adapter. The
            // order of the checks matters, because userBean is read only after isLogin is
            // confirmed.
            if (MyApp.isLogin && (bean.getMember_id()).equals(MyApp.userBean.getId())) {//本人发布的需求
                isHide = true;
            }

            // A new sub-adapter is created on every bind, including for recycled rows, so the grid
            // always shows the current task's images.
            ServicePhotoGridAdapter servicePhotoGridAdapter = new ServicePhotoGridAdapter(mContext, images, bean.getTaskid(), null, false, false, isHide);
            gview_photo.setAdapter(servicePhotoGridAdapter);
        }

        // These are set whether or not the grid is visible, so the embedded grid never takes
        // clicks or shows a pressed state.
        gview_photo.setClickable(false);
        gview_photo.setPressed(false);
        gview_photo.setEnabled(false);
        txt_task_content.setText(bean.getDescribe());//需求内容
        // end_time must be a numeric string for Long.parseLong; it is shown with the 结束日期 (end
        // date) prefix.
        txt_task_over_date.setText("结束日期:" + DateUtils.getFormatedDateYMD(Long.parseLong(bean.getEnd_time())));//截止日期
        txt_task_distance.setText(bean.getDistance() + "km");//距离
        txt_service_price.setText(bean.getPrice() + "元");//酬金
        img_task_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//查看个人主页
                // The avatar's click behaviour depends on the login state at the moment of the
                // tap, not at bind time. Logged-out users are sent to LoginActivity with request
                // code 37.
                if (MyApp.isLogin) {
                    PersonPageActivity.actionStart(mContext, bean.getMember_id());
                } else {
                    LoginActivity.actionStartForResult(mContext, 37);
                }

            }
        });
    }

}
