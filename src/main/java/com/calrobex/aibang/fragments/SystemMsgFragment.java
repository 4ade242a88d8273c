/*
 * Builds one row per message type when the view is created; each row opens the message list for
 * its type. The rows are then filled from the local push-message store. A refresh runs on resume,
 * when the message list returns with request code 40, and whenever a broadcast with action
 * "MainActivity" arrives. The receiver is registered in onCreateView and unregistered in
 * onDestroyView, so those two calls must stay paired. The rows array is shared by creation and
 * refresh, and refresh does nothing until the rows exist.
 */
package com.calrobex.aibang.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.MessageListActivity;
import com.calrobex.aibang.push.db.DBUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统消息:活动公告、系统通知、订单动态,显示未读数和最新一条
 */
public class SystemMsgFragment extends Fragment {
	/** 打开消息列表的请求码(与首页各tab的请求码不重复) */
	public static final int REQUEST_MESSAGE_LIST = 40;
	/** 消息类型:1活动公告;2系统通知;3订单动态 */
	private static final String[] TYPES = { "1", "2", "3" };
	private static final String[] TYPE_NAMES = { "活动公告", "系统通知", "订单动态" };
	/**
	 * Row views indexed the same way as TYPES. They are created in onCreateView and reused by
	 * refresh, which treats a null first entry as "not built yet".
	 */
	private View[] rows = new View[TYPES.length];
	/**
	 * Times are shown as month-day and 24-hour time, with no year.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_system_msg, container, false);
		LinearLayout llayout_msg_types = (LinearLayout) parentView.findViewById(R.id.llayout_msg_types);
		for (int i = 0; i < TYPES.length; i++) {
			// Copied into a final local so that each click listener opens the list for its own
			// row's type.
			final String type = TYPES[i];
			// Inflated without attaching, so the title is set before the row is added explicitly
			// below.
			rows[i] = inflater.inflate(R.layout.item_system_msg_type, llayout_msg_types, false);
			((TextView) rows[i].findViewById(R.id.txt_type_title)).setText(TYPE_NAMES[i]);
			rows[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageListActivity.actionStartForResult(getActivity(), type, REQUEST_MESSAGE_LIST);
				}
			});
			llayout_msg_types.addView(rows[i]);
		}
		// Any broadcast with this action triggers a refresh; the action text must match what the
		// sender uses.
		IntentFilter intentFilter = new IntentFilter("MainActivity");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		getActivity().registerReceiver(mainBroadcastReceiver, intentFilter);
		return parentView;
	}

	// 收到推送时刷新
	private BroadcastReceiver mainBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_MESSAGE_LIST) {
			refresh();
		}
	}

	@Override
	public void onDestroyView() {
		// Paired with the registration in onCreateView, so each view instance registers exactly
		// once and unregisters exactly once.
		getActivity().unregisterReceiver(mainBroadcastReceiver);
		super.onDestroyView();
	}

	/** 从推送消息库读每类的未读数和最新一条 */
	private void refresh() {
		// Guards against a refresh before onCreateView has built the rows, or after the fragment
		// has lost its activity, for example when a broadcast arrives late.
		if (getActivity() == null || rows[0] == null) {
			return;
		}
		DBUtil dbUtil = DBUtil.getInstance(getActivity());
		for (int i = 0; i < TYPES.length; i++) {
			TextView txt_type_content = (TextView) rows[i].findViewById(R.id.txt_type_content);
			TextView txt_type_time = (TextView) rows[i].findViewById(R.id.txt_type_time);
			TextView txt_type_num = (TextView) rows[i].findViewById(R.id.txt_type_num);
			int unread = 0;
			String latest = null, time = "";
			// Rows come newest first, so the first row gives the latest title and time. The loop
			// still walks every row to count the unread ones.
			Cursor cur = dbUtil.selectData(TYPES[i]);// 新的在前
			if (cur != null) {
				while (cur.moveToNext()) {
					if (latest == null) {
						latest = cur.getString(cur.getColumnIndex("title"));
						try {
							// The stored push_time is epoch milliseconds as text. Non-numeric or
							// null text leaves the time blank instead of failing the whole
							// refresh.
							time = dateFormat.format(new Date(Long.parseLong(cur.getString(cur.getColumnIndex("push_time")))));
						} catch (NumberFormatException e) {
							time = "";
						}
					}
					// Only the exact text "0" counts as unread; null and any other value count as
					// read.
					if ("0".equals(cur.getString(cur.getColumnIndex("readstate")))) {
						unread++;
					}
				}
				// Closed after every row has been read, so each refresh releases its cursor.
				cur.close();
			}
			txt_type_content.setText(latest == null ? "暂无消息" : latest);
			txt_type_time.setText(time);
			// Counts above 99 show as "99+": 150 unread shows 99+ and 42 shows 42. A count of zero
			// hides the badge instead.
			txt_type_num.setText(unread > 99 ? "99+" : String.valueOf(unread));
			txt_type_num.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
