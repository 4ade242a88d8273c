/*
 * Binds comment records to list rows: each item is cast to CommentInfoBean, and its avatar,
 * nickname, star rating, post date, text and optional shop reply go into views looked up through
 * the ViewHolder. The private date helper turns the stored timestamp string into a year-month-day
 * string with DateUtils. The static helper builds a relative "N units ago" label from a timestamp
 * in seconds.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.CommentInfoBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentServiceInfoAdapter<T> extends CommonAdapter<T> {

    public CommentServiceInfoAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);

    }

    @Override
    public void convert(ViewHolder helper, T item, int position) {

        ImageView img_photo = helper.getView(R.id.iv_logo);
        TextView tv_username = helper.getView(R.id.tv_nickname);
        RatingBar rb_info_main = helper.getView(R.id.rb_info_main);
        TextView tv_commment_time = helper.getView(R.id.tv_commment_time);
        TextView tv_commment_content = helper.getView(R.id.tv_commment_content);
        LinearLayout lin_comment_sale = helper.getView(R.id.lin_comment_sale);
        TextView tv_commment_content_sale = helper.getView(R.id.tv_commment_content_sale);

        // Every list item must be a CommentInfoBean; any other type throws ClassCastException
        // here.
        CommentInfoBean bean = (CommentInfoBean) item;

        Glide.with(mContext).load(bean.getHead_path()).error(R.drawable.icon_user_logo).into(img_photo);
        tv_username.setText(bean.getNickname());
        // Only levels 1 to 4 are shown as given; 0, negatives and anything from 5 up all display
        // five stars, so a level of 7 shows 5.
        if (bean.getComment_level() < 5 && bean.getComment_level() > 0) {
            rb_info_main.setRating(bean.getComment_level());
        } else {
            rb_info_main.setRating(5);
        }

        //时间戳转成时间串
        tv_commment_time.setText(getDateYMD(bean.getCtime()));
        tv_commment_content.setText(bean.getComment());
        // The reply box is hidden on every bind because rows are recycled; without this, a row
        // reused from a comment that had a reply would keep showing it.
        lin_comment_sale.setVisibility(View.GONE);
        // The reply box shows only when the reply avatar path is non-empty and not the literal
        // text "null"; its text is the reply comment after a shop-reply prefix.
        if (!TextUtils.isEmpty(bean.getHf_head_path()) && !"null".equals(bean.getHf_head_path())) {
            lin_comment_sale.setVisibility(View.VISIBLE);
            tv_commment_content_sale.setText("店家回复：" + bean.getHf_comment());
        }


    }


    private String getDateYMD(String timeStr) {
        String formatedDateYMD = "";
        // Empty, null or literal "null" input gives an empty string; other text is parsed as a
        // long, so non-numeric text throws NumberFormatException.
        if (!TextUtils.isEmpty(timeStr) && !"null".equals(timeStr)) {
            long t = Long.parseLong(timeStr);
            formatedDateYMD = DateUtils.getFormatedDateYMD(t);  //发表时间
        }
        return formatedDateYMD;
    }


    /**
     * 通过时间戳获得多少分钟、多少小时或者多少天前字符串
     * ps：传的时间戳是秒， 秒，不是毫秒
     */
    public static String getStandardDate(String timeStr) {

        // The gap to now is taken in milliseconds and each unit count is rounded up, and the
        // largest unit above one wins. For example, 90 minutes ago gives day 1, hour 2 and minute
        // 90, so the result is 2小时前.
        StringBuffer sb = new StringBuffer();

        long t = Long.parseLong(timeStr);
        //时间戳----》此刻时间 的毫秒（时间差）
        long time = System.currentTimeMillis() - (t * 1000);

        long mill = (long) Math.ceil(time / 1000);// 秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

        if (day - 1 > 0) {
            sb.append(day + "天");
        } else {
            if (hour - 1 > 0) {
                // For gaps between 23 and 24 hours, hour rounds up to 24 while day is still 1, so
                // they read as one day; the 60-minute and 60-second checks below cover the same
                // edge.
                if (hour >= 24) {
                    sb.append("1天");
                } else {
                    sb.append(hour + "小时");
                }
            } else {
                if (minute - 1 > 0) {
                    if (minute == 60) {
                        sb.append("1小时");
                    } else {
                        sb.append(minute + "分钟");
                    }
                } else {
                    if (mill - 1 > 0) {
                        if (mill == 60) {
                            sb.append("1分钟");
                        } else {
                            sb.append(mill + "秒");
                        }
                    } else {
                        // Reached when fewer than two whole seconds have passed or the timestamp
                        // lies in the future, since every count is then at most 1.
                        sb.append("刚刚");
                    }
                }
            }
        }
        if (!sb.toString().equals("刚刚")) {

            sb.append("前");
        }
        return sb.toString();
    }

}
