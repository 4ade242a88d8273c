/*
 * Declares a home list adapter with two row layouts: the item at position 0 reports view type 0
 * and every later item reports view type 1. Two nested holder classes name the views of each
 * layout. One is a header with a top banner pager, two center banner images, a center menu pager
 * and their page indicators. The other is a works row with date, name, content, a photo grid and a
 * delete label.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.views.CirclePageIndicator;
import com.calrobex.aibang.views.NoScrollGridView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * 首页列表的适配器
 */


public class FragmentHomeAdapter<T> extends CommonAdapter<T> {

    final int VIEW_TYPE = 2;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;


    /**
     * Toasts the platform with the share outcome and logs it under the taskinfo tag.
     */
    private UMShareListener umShareListener=new UMShareListener() {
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


    public FragmentHomeAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);

    }

    /**
     * Android requires every value from getItemViewType to lie between 0 and this count minus one,
     * and TYPE_1 and TYPE_2 meet that rule.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_1 : TYPE_2;
    }

    static class ViewHolderHead {
        ViewPager vp_home_top_banner;
        ImageView img_center_banner1, img_center_banner2;
        ViewPager vp_home_center_menu;
        CirclePageIndicator indicator_top_banner;
        CirclePageIndicator indicator_center_menu;
    }

    /**
     * This nested ViewHolder hides the utility ViewHolder's simple name, which is why convert
     * names the latter with its full package.
     */
    static class ViewHolder {
        TextView txt_works_month, txt_works_day, txt_works_name, txt_works_content;
        NoScrollGridView img_works_photos;
        TextView txt_task_delete;
    }


    @Override
    public void convert(com.calrobex.aibang.utils.ViewHolder helper, T item, int position) {
        getItemViewType(position);
    }

}
