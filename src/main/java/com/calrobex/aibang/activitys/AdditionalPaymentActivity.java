/*
 * Lets the user pay an extra amount on an order they bought. onCreate reads the order bean and
 * payKind from the intent that actionStartForResult fills in, shows the order title and total, and
 * preselects balance payment. The pay button checks the typed amount and may run a third-party
 * payment first. payAppend then posts to the server, and on success returns RESULT_OK to the
 * caller and closes.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.BuyedServiceBean;
import com.calrobex.aibang.utils.Tst;
import com.lidroid.xutils.http.RequestParams;

import pay.ThirdPay;

/**
 * 追加支付: 输入追加金额, pay_order(is_additional_pay=1), 成功返回RESULT_OK
 */
public class AdditionalPaymentActivity extends BaseActivity implements View.OnClickListener {
	private RadioGroup rgroup_pay_type;
	private EditText etext_pay_money;
	private BuyedServiceBean bean;
	/**
	 * Sent to the server as is_additional_pay; when the intent has no payKind extra it defaults to
	 * 1.
	 */
	private int payKind;//1追加支付

	public static void actionStartForResult(Activity context, int comeType, int payKind, int requestCode, BuyedServiceBean bean) {
		Intent intent = new Intent(context, AdditionalPaymentActivity.class);
		intent.putExtra("comeType", comeType);
		intent.putExtra("payKind", payKind);
		intent.putExtra("order", bean);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		// The order extra is required, because the next lines dereference bean for its title and
		// total.
		bean = (BuyedServiceBean) getIntent().getSerializableExtra("order");
		payKind = getIntent().getIntExtra("payKind", 1);
		((TextView) findViewById(R.id.tv_title_center)).setText("追加支付");
		((TextView) findViewById(R.id.txt_pay_title)).setText(bean.getGoods_title());
		((TextView) findViewById(R.id.txt_pay_money)).setText("订单金额:￥" + bean.getTotal_fee());
		etext_pay_money = (EditText) findViewById(R.id.etext_pay_money);
		etext_pay_money.setVisibility(View.VISIBLE);
		RadioButton rbtn_pay_balance = (RadioButton) findViewById(R.id.rbtn_pay_balance);
		rbtn_pay_balance.setText("余额支付(余额:￥" + MyApp.userBean.getBalance() + ")");
		rbtn_pay_balance.setChecked(true);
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
			String money = etext_pay_money.getText().toString();
			// An amount is rejected when it is empty, not a number, zero or negative, since
			// parseMoney turns non-numbers into 0: "abc", "0" and "-3" all toast, while "12.5"
			// passes.
			if (TextUtils.isEmpty(money) || parseMoney(money) <= 0) {
				Tst.showShort(context, "请输入追加金额");
				break;
			}
			int payType = OrderPayActivity.payTypeOf(rgroup_pay_type);
			// Pay type 0 goes straight to the server. Any other type calls ThirdPay.pay first and
			// posts only if that returns true.
			if (payType == 0 || ThirdPay.pay(payType, money)) {
				payAppend(payType, money);
			} else {
				OrderPayActivity.payCancel(context, payType);
			}
			break;
		}
	}

	/**
	 * Returns 0 for text that is not a number, so the caller's "<= 0" check also covers bad input.
	 */
	private static double parseMoney(String money) {
		try {
			return Double.valueOf(money);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void payAppend(int payType, String money) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("code", bean.getCode());
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		// The typed money string itself, not its parsed value, is what payToServer receives.
		params.addBodyParameter("is_additional_pay", "" + payKind);
		// The Runnable runs after the server accepts the payment, so RESULT_OK reaches the caller
		// only on success.
		OrderPayActivity.payToServer(this, "pay_order", params, payType, money, new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
