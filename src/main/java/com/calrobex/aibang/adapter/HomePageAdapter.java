/*
 * Feeds the home-screen banner pager. Each page is an ImageView created on demand, filled by Glide
 * from the banner's image url, and removed when the pager drops it. A tap opens the banner's link
 * in WebActivity in view-only mode.
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.WebActivity;
import com.calrobex.aibang.beans.HomeBannerBean;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 首页顶部广告轮播,点击打开广告链接
 */
public class HomePageAdapter extends PagerAdapter {
	private Context context;
	private List<HomeBannerBean> list;

	public HomePageAdapter(Context context, List<HomeBannerBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so instantiateItem is never reached with it.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final HomeBannerBean bean = list.get(position);
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(context).load(bean.getImage()).error(R.drawable.pictures_no).into(img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Banners without a link are display-only, and a tap does nothing.
				if (!TextUtils.isEmpty(bean.getUrl())) {
					// Type 0 opens the page without the share button.
					WebActivity.actionStart(context, bean.getUrl(), bean.getTitle(), 0, bean.getId());
				}
			}
		});
		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
