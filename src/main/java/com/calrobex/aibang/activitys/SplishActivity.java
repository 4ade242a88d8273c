/*
 * Splash screen that after TIME_DELAY (3000 ms), or on a tap, opens the welcome screen on first
 * launch and the main screen otherwise. The "splish_first" preference defaults to true and is set
 * to false as soon as it has been read, so the welcome screen is chosen only once. The tap handler
 * and the delayed message share isClicked, so only one of them navigates.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrobex.aibang.R;
import com.calrobex.aibang.utils.SPUtils;

public class SplishActivity extends BaseActivity {
	public static final int WHAT_WELCOME = 0;
	public static final int WHAT_GOMAIN = 1;
	private Context context;
	private RelativeLayout rlayout_splish;
	private boolean isClicked = false;
	public static final int TIME_DELAY = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splish);
		context = this;
		final boolean splish_first = (Boolean) SPUtils.get(context,
				"splish_first", true);
		if (splish_first) {//启动应用查看
			splishHandler.sendEmptyMessageDelayed(
					WHAT_WELCOME, TIME_DELAY);
			// The flag is written before any navigation, so even a launch that is left during the
			// splash counts as the first one.
			SPUtils.put(context, "splish_first", false);
		} else {//直接首页查看
			splishHandler.sendEmptyMessageDelayed(WHAT_GOMAIN,
					TIME_DELAY);
		}
		rlayout_splish = (RelativeLayout) findViewById(R.id.rlayout_splish);
		rlayout_splish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting isClicked makes the pending delayed message do nothing when it arrives,
				// which prevents a second navigation.
				isClicked = true;
				if (splish_first) {//启动进入引导页
					WelcomeActivity.actionStart(context);
				} else {
					MainActivity.actionStart(context);
				}
				SplishActivity.this.finish();
			}
		});
	}

	/**
	 * The delayed message from onCreate leads to the same target as a tap, but only if no tap has
	 * happened yet.
	 */
	private Handler splishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_WELCOME:
				if (!isClicked) {
					WelcomeActivity.actionStart(context);
					SplishActivity.this.finish();
				}
				break;
			case WHAT_GOMAIN:
				if (!isClicked) {
					MainActivity.actionStart(context);
					SplishActivity.this.finish();
				}
				break;
			}
		};
	};

	/**
	 * The back key is ignored, so the splash can only be left by a tap or when the timer fires.
	 */
	@Override
	public void onBackPressed() {
		
	}
}
