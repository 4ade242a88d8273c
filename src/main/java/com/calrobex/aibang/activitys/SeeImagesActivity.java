/*
 * Shows a full-screen image layout that slides in from the bottom. Tapping the rl_publish area or
 * pressing back closes it with the reverse slide.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calrobex.aibang.R;

/**
 * @describe 查看图片 宣传照片
 */
public class SeeImagesActivity extends BaseActivity {

	private PublishClick click;

	private LinearLayout rl_publish;

	/**
	 * 跳转
	 * 
	 * @param context
	 */
	public static void actionStart(Activity context) {
		Intent intent = new Intent(context, SeeImagesActivity.class);
		context.startActivity(intent);
		// Called right after startActivity so this slide replaces the default opening animation;
		// this method exists on Activity, hence the Activity parameter.
		context.overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_top);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_image);
		initView();
	}

	private void initView() {
		click = new PublishClick();
		rl_publish = (LinearLayout) findViewById(R.id.rl_publish);
		rl_publish.setOnClickListener(click);
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super.onBackPressed, then sets the closing slide so
		// it runs in place of the default.
		finish();
		overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);

	}

	/**
	 * 点击关闭页面
	 */
	private class PublishClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_publish:
				onBackPressed();
				break;

			default:
				break;
			}
		}
	}
}
