/*
 * Shows one portfolio work from a serialized WorkBean passed in the intent: a swipeable image
 * pager, the title, and a line that joins the skill name and the creation date. The pager opens on
 * the image the user tapped. The first position and each later page change both go through
 * showIndex to update the "n/total" counter. The images field is shared by the adapter, the
 * counter and the position check. A null picture list from the bean is replaced by an empty one,
 * so all three handle zero images.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.WorkBean;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 作品详情:作品的图片(从点击的那张开始翻页),标题,技能和时间
 */
public class WorkInfoActivity extends BaseActivity {
	private ViewPager vp_work_images;
	private TextView txt_work_index, txt_work_title, txt_work_info;
	private List<Id_Path_Bean> images;

	/**
	 * @param position 点击的是第几张图片
	 */
	public static void actionStart(Activity context, WorkBean workBean, int position) {
		Intent intent = new Intent(context, WorkInfoActivity.class);
		intent.putExtra("workBean", workBean);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_info);
		WorkBean workBean = (WorkBean) getIntent().getSerializableExtra("workBean");
		((TextView) findViewById(R.id.tv_title_center)).setText("作品详情");
		findViewById(R.id.tv_title_right).setVisibility(View.GONE);
		findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		vp_work_images = (ViewPager) findViewById(R.id.vp_work_images);
		txt_work_index = (TextView) findViewById(R.id.txt_work_index);
		txt_work_title = (TextView) findViewById(R.id.txt_work_title);
		txt_work_info = (TextView) findViewById(R.id.txt_work_info);

		images = workBean.getPicshow() != null ? workBean.getPicshow() : new ArrayList<Id_Path_Bean>();
		txt_work_title.setText(TextUtils.isEmpty(workBean.getTitle()) ? "" : workBean.getTitle());
		String info = TextUtils.isEmpty(workBean.getSkill_name()) ? "" : workBean.getSkill_name();
		if (!TextUtils.isEmpty(workBean.getCtime())) {
			// ctime holds seconds since the epoch and is scaled to milliseconds; for example,
			// "1500000000" becomes 1500000000000 ms. It must be a plain decimal number, since
			// Long.parseLong throws on anything else.
			info += "  " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(workBean.getCtime()) * 1000));
		}
		txt_work_info.setText(info);

		vp_work_images.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(context);
				Glide.with(context).load(images.get(position).getPath()).error(R.drawable.pictures_no).into(imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_work_images.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		// A position past the last image falls back to the first page. With no images, every
		// position does.
		if (position >= images.size()) {
			position = 0;
		}
		vp_work_images.setCurrentItem(position);
		// Called directly because setCurrentItem on the page already shown, such as 0, does not
		// fire onPageSelected, so without this the counter would stay empty.
		showIndex(position);
	}

	private void showIndex(int position) {
		// Positions start at zero, so the first of three images shows "1/3". With no images, the
		// placeholder text is shown instead.
		txt_work_index.setText(images.size() == 0 ? "暂无图片" : (position + 1) + "/" + images.size());
	}
}
