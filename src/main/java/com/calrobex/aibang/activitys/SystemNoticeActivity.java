/*
 * Screen for system notices; onCreate only calls the base class and sets no layout.
 */
package com.calrobex.aibang.activitys;

import android.os.Bundle;

/**
 * 系统公告
 */
public class SystemNoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
