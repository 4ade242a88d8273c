/*
 * Shows the about screen: the installed version name read from the package manager, a title, a
 * back arrow, and two entries that open AboutXY with a type code. Each entry's row layout and its
 * inner text view share one listener, so tapping either one opens the same document page.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout re_xieyi, re_yinsi;
	private TextView about_version, about_xieyi, about_yinsi;
	private TextView tv_title_center;
	private ImageView iv_title_back;
	private String vesionName;
	private int versionCode;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
		// Runs after initView so about_version is already bound; if the package lookup throws, the
		// version text keeps whatever the layout set.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			vesionName = info.versionName;
			versionCode = info.versionCode;
			about_version.setText(vesionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title_back.setVisibility(View.VISIBLE);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		about_version = (TextView) findViewById(R.id.about_version);
		tv_title_center.setText("\u5173\u4e8e\u5e2e\u4e50\u5b9d");
		re_xieyi = (RelativeLayout) findViewById(R.id.re_xieyi);
		re_yinsi = (RelativeLayout) findViewById(R.id.re_yinsi);
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow behaves exactly like the system back key.
				AboutActivity.this.onBackPressed();
			}
		});
		about_xieyi = (TextView) findViewById(R.id.about_xieyi);
		about_yinsi = (TextView) findViewById(R.id.about_yinsi);
		about_xieyi.setOnClickListener(this);
		about_yinsi.setOnClickListener(this);
		re_yinsi.setOnClickListener(this);
		re_xieyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Type 2 opens the yinsi page and type 1 the xieyi page, matching the codes AboutXY maps
		// to its endpoints.
		switch (v.getId()) {
		case R.id.re_yinsi:
		case R.id.about_yinsi:
			AboutXY.actionActivity(context, 2);
			break;
		case R.id.re_xieyi:
		case R.id.about_xieyi:
			AboutXY.actionActivity(context, 1);
			break;
		}
	}
}
