/*
 * Shows the user's cash balance read from MyApp.userBean and opens three other screens from its
 * menu rows. The balance is written into two labels in initView and written again when the screen
 * opened with REQUEST_TIXIAN returns RESULT_OK. Leaving by back or the title arrow always reports
 * RESULT_OK to the caller.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;

public class MineYueActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private TextView tv_mine_menu1_num;
	private TextView tv_mine_menu4_num;
	private RelativeLayout rlayout_menu1;
	private RelativeLayout rlayout_menu2;
	private RelativeLayout rlayout_menu3;
	/**
	 * Request code for TiXianActivity; onActivityResult compares against it to decide whether to
	 * reread the balance.
	 */
	private int REQUEST_TIXIAN = 1;

	public static void actionStartForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, MineYueActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_yue);
		initView();
		initEvent();
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		rlayout_menu1.setOnClickListener(this);
		rlayout_menu2.setOnClickListener(this);
		rlayout_menu3.setOnClickListener(this);
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		rlayout_menu1 = (RelativeLayout) findViewById(R.id.rlayout_menu1);
		tv_mine_menu1_num = (TextView) findViewById(R.id.tv_mine_menu1_num);
		tv_mine_menu4_num = (TextView) findViewById(R.id.tv_mine_menu4_num);
		rlayout_menu2 = (RelativeLayout) findViewById(R.id.rlayout_menu2);
		rlayout_menu3 = (RelativeLayout) findViewById(R.id.rlayout_menu3);
		tv_title_center.setText("现金余额");
		// The balance text is shown as given; a null or empty value becomes "0", so the labels
		// read "0元" rather than a bare "元".
		String monery = MyApp.userBean.getBalance();
		if(TextUtils.isEmpty(monery)){
			monery = "0";
		}
		tv_mine_menu1_num.setText(new StringBuilder().append(monery)
				.append("元").toString());
		tv_mine_menu4_num.setText(new StringBuilder().append(monery)
				.append("元").toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			this.onBackPressed();
			break;
		case R.id.rlayout_menu1:
			MineShouZhiActivity.actionStart(context);
			break;
		case R.id.rlayout_menu2:
			TiXianActivity.actionStartForResult(context, REQUEST_TIXIAN);
			break;
		case R.id.rlayout_menu3:
			TiXianInfoActivity.actionStart(context);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, or results other than RESULT_OK, leave the labels unchanged. The
		// value is reread from MyApp.userBean, so it only differs if that bean was updated before
		// returning.
		if (requestCode == REQUEST_TIXIAN) {
			if (resultCode == Activity.RESULT_OK) {
				String monery = MyApp.userBean.getBalance();
				if(TextUtils.isEmpty(monery)){
					monery = "0";
				}
				tv_mine_menu1_num.setText(new StringBuilder().append(monery)
						.append("元").toString());
				tv_mine_menu4_num.setText(new StringBuilder().append(monery)
						.append("元").toString());
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity; the title arrow
		// also comes through here, so the caller gets RESULT_OK whether or not anything changed.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}
}
