/*
 * Runs the intro pager: three full-screen coloured text pages built in code, with a label that
 * reads as a skip prompt on early pages and a start prompt on the last. Tapping the label at any
 * time opens MainActivity and finishes this activity, so pressing back from the main screen does
 * not return here.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrobex.aibang.R;

/**
 * 引导页:第一次启动时看几页介绍,然后进入首页
 */
public class WelcomeActivity extends BaseActivity {
	/** 引导页文字与背景色 */
	private static final String[] PAGE_TEXTS = { "发布技能\n用你的本领赚钱", "发布求助\n身边的人来帮你", "帮乐宝\n身边的服务平台" };
	/**
	 * Paired with PAGE_TEXTS by index. The page count comes from PAGE_TEXTS, so this array must be
	 * at least as long.
	 */
	private static final int[] PAGE_COLORS = { 0xffff8a3d, 0xff3db0ff, 0xff4cc76a };
	private ViewPager vp_welcome;
	private TextView txt_welcome_start;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		vp_welcome = (ViewPager) findViewById(R.id.vp_welcome);
		txt_welcome_start = (TextView) findViewById(R.id.txt_welcome_start);
		vp_welcome.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return PAGE_TEXTS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a plain TextView made for its position and returned as the page
				// key, which is why isViewFromObject can compare the view with the object
				// directly.
				TextView page = new TextView(context);
				page.setText(PAGE_TEXTS[position]);
				page.setTextSize(26);
				page.setTextColor(0xffffffff);
				page.setGravity(Gravity.CENTER);
				page.setBackgroundColor(PAGE_COLORS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_welcome.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages, only position 2 shows the start text. Before the first swipe
				// the label keeps the layout's text, because this listener fires only when the
				// page changes.
				txt_welcome_start.setText(position == PAGE_TEXTS.length - 1 ? "立即体验" : "跳过");
			}
		});
		txt_welcome_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.actionStart(context);
				finish();
			}
		});
	}
}
