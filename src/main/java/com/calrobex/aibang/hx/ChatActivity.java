/*
 * Runs a one-to-one text chat with one chat user. onCreate reads the other user's id from the
 * intent and the signed-in id from EMChatManager, and closes at once if either is missing. It then
 * binds the conversation's message list to a CommonAdapter that lays out rows as mine or theirs.
 * Tapping a file message opens it or goes to a download page. Sending a message clears the input,
 * redraws the adapter from the same conversation list and scrolls to the last row.
 */
package com.calrobex.aibang.hx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.BaseActivity;
import com.calrobex.aibang.activitys.ShowNormalFileActivity;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.utils.ViewHolder;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.util.FileUtils;

import java.io.File;

/**
 * 单聊界面: 与一个环信用户的消息列表 + 输入框 + 发送
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private static final String EXTRA_USER = "hxUser";
	/** 对方和自己的环信id */
	private String toUser, me;
	private EMConversation conversation;
	private CommonAdapter<EMMessage> adapter;
	private ListView lv_chat_msg;
	private EditText et_chat_input;

	public static void actionStart(Context context, String hxUser) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(EXTRA_USER, hxUser);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toUser = getIntent().getStringExtra(EXTRA_USER);
		me = EMChatManager.getInstance().getCurrentUser();
		// Everything below assumes both ids are present, so returning here keeps later code, such
		// as me.equals in convert, from hitting null.
		if (me == null || TextUtils.isEmpty(toUser)) {
			Tst.showShort(context, "聊天未登录,请稍后再试");
			finish();
			return;
		}
		// 对方的昵称和头像
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		// Without a profile provider or profile, the title falls back to the raw chat id and no
		// avatar is shown.
		EaseUser other = provider == null ? null : provider.getUser(toUser);
		final String avatar = other == null ? null : other.getAvatar();
		((TextView) findViewById(R.id.tv_title_center))
				.setText(other != null && other.getNick() != null ? other.getNick() : toUser);
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		findViewById(R.id.btn_chat_send).setOnClickListener(this);
		et_chat_input = (EditText) findViewById(R.id.et_chat_input);
		lv_chat_msg = (ListView) findViewById(R.id.lv_chat_msg);

		conversation = EMChatManager.getInstance().getConversation(toUser);
		// The adapter reads the conversation's message list directly. The item click handler
		// indexes the same list, so their positions line up.
		adapter = new CommonAdapter<EMMessage>(context, conversation.getAllMessages(), R.layout.item_chat_msg) {
			@Override
			public void convert(ViewHolder helper, EMMessage item, int position) {
				// A message counts as mine when its sender equals the signed-in id. Such messages
				// sit on the right with no avatar and a green background.
				boolean mine = me.equals(item.getFrom());
				LinearLayout row = helper.getView(R.id.llayout_chat_msg);
				row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
				ImageView iv_avatar = helper.getView(R.id.iv_chat_avatar);
				// The other side's avatar is shown only when the profile supplied a non-empty URL.
				if (mine || TextUtils.isEmpty(avatar)) {
					iv_avatar.setVisibility(View.GONE);
				} else {
					iv_avatar.setVisibility(View.VISIBLE);
					Glide.with(context).load(avatar).into(iv_avatar);
				}
				TextView tv_content = helper.getView(R.id.tv_chat_content);
				tv_content.setBackgroundColor(mine ? 0xffa0e75a : 0xffffffff);
				// File messages show "[文件]" followed by the file name, and every other type shows
				// its text.
				tv_content.setText(item.getType() == EMMessage.Type.FILE ? "[文件] "
						+ item.getFileBody().getFileName() : item.getText());
			}
		};
		lv_chat_msg.setAdapter(adapter);
		// Jumps to the newest message, which is the last row.
		lv_chat_msg.setSelection(adapter.getCount() - 1);
		lv_chat_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMMessage msg = conversation.getAllMessages().get(position);
				if (msg.getType() == EMMessage.Type.FILE) {
					openFile(msg.getFileBody());
				}
			}
		});
	}

	/** 文件已在本地就直接打开, 否则到下载页 */
	private void openFile(FileMessageBody body) {
		// The file's local path decides the branch: an existing file opens directly, otherwise the
		// message body goes to ShowNormalFileActivity as "msgbody".
		File file = new File(body.getLocalUrl());
		if (file.exists()) {
			FileUtils.openFile(file, this);
		} else {
			Intent intent = new Intent(context, ShowNormalFileActivity.class);
			intent.putExtra("msgbody", body);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.btn_chat_send:
			// The text is trimmed first, so input made only of spaces counts as empty and is not
			// sent.
			String text = et_chat_input.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				Tst.showShort(context, "请输入消息内容");
				return;
			}
			EMChatManager.getInstance().sendMessage(EMMessage.createTxtMessage(me, toUser, text), new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String error) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
			// The input is cleared and the list redrawn and scrolled right after the send call,
			// without waiting for its callback.
			et_chat_input.setText("");
			adapter.notifyDataSetChanged();
			lv_chat_msg.setSelection(adapter.getCount() - 1);
			break;
		default:
			break;
		}
	}
}
