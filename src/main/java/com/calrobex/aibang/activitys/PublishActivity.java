/*
 * Shows a publish menu that fades in and out over the current screen. Tapping the backdrop or the
 * bottom icon closes it, and each of the three menu icons opens its next screen and then finishes
 * this one so the menu does not stay behind.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrobex.aibang.R;

public class PublishActivity extends BaseActivity {
	private ImageView iv_bottom;
	private RelativeLayout rl_publish;
	private ImageView img_menu1, img_menu2, img_menu3;
	private PublishClick click;

	/**
	 * Takes an Activity because the fade transition is applied on the caller right after this
	 * screen is started.
	 */
	public static void actionStart(Activity context) {
		Intent intent = new Intent(context, PublishActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_wg);
		initView();
	}

	private void initView() {
		click = new PublishClick();
		rl_publish = (RelativeLayout) findViewById(R.id.rl_publish);
		iv_bottom = (ImageView) findViewById(R.id.iv_bottom);
		rl_publish.setOnClickListener(click);
		iv_bottom.setOnClickListener(click);
		img_menu1 = (ImageView) findViewById(R.id.img_menu1);
		img_menu2 = (ImageView) findViewById(R.id.img_menu2);
		img_menu3 = (ImageView) findViewById(R.id.img_menu3);
		img_menu1.setOnClickListener(click);
		img_menu2.setOnClickListener(click);
		img_menu3.setOnClickListener(click);
	}

	private class PublishClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_publish:
			case R.id.iv_bottom:
				onBackPressed();
				break;
			// The first two items open the same service-type screen, told apart only by the 0 or 1
			// argument.
			case R.id.img_menu1:
				ServiceTypeActivity_wg.actionStart(PublishActivity.this, 0);
				finish();
				break;
			case R.id.img_menu2:
				ServiceTypeActivity_wg.actionStart(PublishActivity.this, 1);
				finish();
				break;
			case R.id.img_menu3:
				PublishWorksActivity.actionStart(context);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
