/*
 * Accepts one applicant's tender on a task and holds the reward in escrow. A caller starts it
 * through actionStartForResult with the amount, task id and tender id, and onCreate reads these
 * back from the intent extras into fields. The pay button reads a payment type from the radio
 * group, may run a third-party payment, then posts the task and tender ids to the "pay_task"
 * endpoint through OrderPayActivity.payToServer. Only that call's completion step sets RESULT_OK
 * and finishes, so the caller learns of an accepted tender through onActivityResult.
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
import com.calrobex.aibang.app.MyApp;
import com.lidroid.xutils.http.RequestParams;

import pay.ThirdPay;

/**
 * 同意报名并托管赏金: pay_task 接受这个报名并托管赏金, 成功返回RESULT_OK
 */
public class TaskPayActivity extends BaseActivity implements View.OnClickListener {
	private RadioGroup rgroup_pay_type;
	private String money;
	private String taskId;
	private String tenderId;

	/**
	 * @param money 报名的价格
	 * @param taskId 任务id
	 * @param tenderId 报名id
	 */
	public static void actionStartForResult(Activity context, int requestCode, String money, String taskId, String tenderId) {
		Intent intent = new Intent(context, TaskPayActivity.class);
		intent.putExtra("money", money);
		intent.putExtra("taskId", taskId);
		intent.putExtra("tenderId", tenderId);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		money = getIntent().getStringExtra("money");
		taskId = getIntent().getStringExtra("taskId");
		tenderId = getIntent().getStringExtra("tenderId");
		((TextView) findViewById(R.id.tv_title_center)).setText("托管赏金");
		((TextView) findViewById(R.id.txt_pay_title)).setText("同意该报名并托管赏金");
		((TextView) findViewById(R.id.txt_pay_money)).setText("￥" + money);
		RadioButton rbtn_pay_balance = (RadioButton) findViewById(R.id.rbtn_pay_balance);
		rbtn_pay_balance.setText("余额支付(余额:￥" + MyApp.userBean.getBalance() + ")");
		// The balance option starts checked, so a user who presses pay without choosing gets
		// whatever type payTypeOf gives for this button.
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
			int payType = OrderPayActivity.payTypeOf(rgroup_pay_type);
			// Type 0 goes straight to the server. Any other type reaches the server only when
			// ThirdPay.pay returns true; a false result goes to payCancel instead.
			if (payType == 0 || ThirdPay.pay(payType, money)) {
				payTask(payType);
			} else {
				OrderPayActivity.payCancel(context, payType);
			}
			break;
		}
	}

	private void payTask(int payType) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("task_id", taskId);
		params.addBodyParameter("tender_id", tenderId);
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		// The Runnable is passed to payToServer as its completion step, and it is the only place
		// this screen sets RESULT_OK.
		OrderPayActivity.payToServer(this, "pay_task", params, payType, money, new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
