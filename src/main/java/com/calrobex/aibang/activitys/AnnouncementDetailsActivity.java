/*
 * Shows one push message passed in the "pushMessage" intent extra. The title is chosen from the
 * message type and the body text fills the content view. The back arrow closes the screen. A
 * right-hand "删除" title item is set up but hidden, and its click branch deletes database rows
 * matching the message's push time.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.PushMessage;
import com.calrobex.aibang.push.db.DBUtil;

public class AnnouncementDetailsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private TextView tv_title_right;
	private TextView tv_content;
	private PushMessage pushMessage;

	public static void actionStartForResult(Activity context, PushMessage pushMessage, int requestCode) {
		Intent intent = new Intent(context, AnnouncementDetailsActivity.class);
		intent.putExtra("pushMessage", pushMessage);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement_details);
		initView();
		initEvent();
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
	}

	private void initView() {
		// Requires the "pushMessage" extra that actionStartForResult puts in; any launch without
		// extras makes getExtras() return null here.
		pushMessage = (PushMessage) getIntent().getExtras().getSerializable("pushMessage");
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setText("删除");
		tv_title_right.setVisibility(View.GONE);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// Types 1, 2 and 3 map to announcement, system notice and order; any other type keeps the
		// layout's default title.
		if (pushMessage.getMsgtype() == 1) {
			tv_title_center.setText("公告");
		} else if (pushMessage.getMsgtype() == 2) {
			tv_title_center.setText("系统通知");
		} else if (pushMessage.getMsgtype() == 3) {
			tv_title_center.setText("订单");
		}
		tv_content.setText(pushMessage.getMsg());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.tv_title_right:
			// Removes every stored row whose push_time equals this message's push time.
			DBUtil.getInstance(this).deleteData("push_time=?",
					new String[] { pushMessage.getPush_time() });
			break;
		default:
			break;
		}
	}
}
