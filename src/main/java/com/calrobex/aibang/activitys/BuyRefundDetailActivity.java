/*
 * Displays the refund_buy_detail layout and nothing else; it extends Activity directly instead of
 * BaseActivity, and its init helpers have empty bodies.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.calrobex.aibang.R;

public class BuyRefundDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_buy_detail);
	}

	private void initView() {
		
	}

	private void initEvent() {
		
	}

	private void initData() {
		
	}
	
}
