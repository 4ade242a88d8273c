/*
 * Settings screen for notifications and messages: it opens the welcome-text editor, shows a toast
 * for the blacklist row, and toggles a do-not-disturb switch. The switch state is stored through
 * SPUtils under isWuRaoOpendSTR. initView reads the stored flag to pick the switch image, and each
 * tap flips the in-memory flag, redraws the switch and writes the new value back.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.utils.SPUtils;
import com.calrobex.aibang.utils.Tst;

/**
 * 通知与消息
 */
public class NotifyAndMsgActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView			iv_title_back;
	private TextView			tv_title_center;
	private RelativeLayout		rlayout_welcome;
	private RelativeLayout		rlayout_black;
	private ImageView			img_wurao;
	
	private boolean isWuRaoOpend;
	/**
	 * The key is public so other code can read the same stored flag. Renaming it would leave any
	 * previously saved value unread.
	 */
	public static String isWuRaoOpendSTR="isWuRaoOpend";

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, NotifyAndMsgActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_and_msg);
		initView();
		initEvent();
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		rlayout_welcome.setOnClickListener(this);
		rlayout_black.setOnClickListener(this);
		img_wurao.setOnClickListener(this);
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		rlayout_welcome = (RelativeLayout) findViewById(R.id.rlayout_welcome);
		rlayout_black = (RelativeLayout) findViewById(R.id.rlayout_black);
		img_wurao = (ImageView) findViewById(R.id.img_wurao);
		
		tv_title_center.setText("通知与消息");
		
		// The default false applies when nothing is stored yet. The Boolean cast relies on this
		// key only ever holding a boolean, which is what the put in onClick writes.
		isWuRaoOpend=(Boolean) SPUtils.get(context, isWuRaoOpendSTR, false);
		
		// slid_pressed marks the switch as on and slid_normal as off. onClick repeats the same
		// mapping.
		if (isWuRaoOpend) {
			img_wurao.setImageResource(R.drawable.slid_pressed);
		} else {
			img_wurao.setImageResource(R.drawable.slid_normal);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back: // 返回
			onBackPressed();
			break;
		case R.id.rlayout_welcome: // 设置欢迎语
			
			
			// The screen is started without expecting a result, so nothing here changes when it
			// returns.
			SetWelcomeTextActivity.actionStart(context);
		
			break;
		case R.id.rlayout_black: // 聊一聊 黑名单
			Tst.showShort(context, "点击聊一聊 黑名单");
			break;
		case R.id.img_wurao: // 消息免打扰
			// The flag is flipped, redrawn and then saved. For example, a stored false becomes
			// true on a tap, the pressed image shows, and true is persisted, so reopening the
			// screen shows the switch on.
			isWuRaoOpend=!isWuRaoOpend;
			if (isWuRaoOpend) {
				img_wurao.setImageResource(R.drawable.slid_pressed);
			} else {
				img_wurao.setImageResource(R.drawable.slid_normal);
			}
			
			SPUtils.put(context, isWuRaoOpendSTR, isWuRaoOpend);
			break;
		}
	}
}
