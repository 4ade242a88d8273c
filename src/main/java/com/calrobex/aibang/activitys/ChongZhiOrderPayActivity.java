/*
 * Top-up payment screen that reuses the order pay layout. It shows the amount from the "money"
 * extra, hides the balance option, pre-checks the first third-party option and hands the amount to
 * ThirdPay. A completed payment finishes with RESULT_OK and no data; otherwise
 * OrderPayActivity.payCancel shows a notice and finishes with RESULT_CANCELED.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrobex.aibang.R;

import pay.ThirdPay;

/**
 * 充值支付界面: 只能用支付宝/微信, 付款成功返回RESULT_OK, 由ChongZhiActivity调用up_member_money
 */
public class ChongZhiOrderPayActivity extends BaseActivity implements View.OnClickListener {
	private RadioGroup rgroup_pay_type;
	private String money;

	public static void actionStartForResult(Activity context, int requestCode, String money) {
		Intent intent = new Intent(context, ChongZhiOrderPayActivity.class);
		intent.putExtra("money", money);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		money = getIntent().getStringExtra("money");
		((TextView) findViewById(R.id.tv_title_center)).setText("充值");
		((TextView) findViewById(R.id.txt_pay_title)).setText("账户充值");
		((TextView) findViewById(R.id.txt_pay_money)).setText("￥" + money);
		findViewById(R.id.rbtn_pay_balance).setVisibility(View.GONE);//充值不能用余额
		((RadioButton) findViewById(R.id.rbtn_pay_alipay)).setChecked(true);
		rgroup_pay_type = (RadioGroup) findViewById(R.id.rgroup_pay_type);
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.btn_pay:
			// The balance button is hidden and a third-party option is pre-checked, so payTypeOf
			// normally resolves to ThirdPay.ALIPAY or ThirdPay.WXPAY rather than the balance value
			// 0.
			int payType = OrderPayActivity.payTypeOf(rgroup_pay_type);
			if (ThirdPay.pay(payType, money)) {
				setResult(RESULT_OK);
				finish();
			} else {
				OrderPayActivity.payCancel(context, payType);
			}
			break;
		}
	}
}
