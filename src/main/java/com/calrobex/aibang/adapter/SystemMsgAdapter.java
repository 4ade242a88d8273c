package com.calrobex.aibang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.beans.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for push messages; each row shows a type title, the text, an unread badge and a
 * relative push time.
 */
public class SystemMsgAdapter extends BaseAdapter {

	private List<PushMessage> pushMessages = new ArrayList<PushMessage>();
	private Context context;
	private LayoutInflater inflater;

	public SystemMsgAdapter(Context context, List<PushMessage> pushMessages) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends to the rows already shown and redraws only when something was added; an empty list
	 * is ignored, a null one is not accepted.
	 */
	public void addData(List<PushMessage> addpushMessages) {
		if (addpushMessages.size() > 0) {
			this.pushMessages.addAll(addpushMessages);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return pushMessages == null ? 0 : pushMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return pushMessages == null ? null : pushMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_lv_system_msg, parent, false);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
		TextView txt_readstate = (TextView) view
				.findViewById(R.id.txt_msg_num);
		TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
		PushMessage pushMessage = pushMessages.get(position);
		// A msgtype other than 1, 2 or 3 sets no title, so the row keeps the layout's default
		// text.
		if (pushMessage.getMsgtype() == 1) {
			txt_title.setText("活动公告");
		} else if (pushMessage.getMsgtype() == 2) {
			txt_title.setText("系统通知");
		} else if (pushMessage.getMsgtype() == 3) {
			txt_title.setText("订单动态");
		}
		if (!TextUtils.isEmpty(pushMessage.getMsg())) {
			txt_content.setText(pushMessage.getMsg());
		}

		// Read state "0" means unread and shows the badge; any other value hides it.
		if (pushMessage.getReadstate().equals("0")) {
			txt_readstate.setVisibility(View.VISIBLE);
		} else {
			txt_readstate.setVisibility(View.GONE);
		}
		txt_time.setText(getStandardDate(pushMessage.getPush_time()));
		return view;
	}

	/**
	 * Turns an epoch-millisecond string into a relative label. A non-numeric string makes
	 * parseLong throw.
	 */
	public static String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();

		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - t;
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		// Each unit is rounded up, so a step is used only when its value is at least 2. For 90,000
		// ms: seconds 90, minutes 2, hours 1, days 1, giving "2分钟前".
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			// A rounded-up 60 is shown in the next unit, so "60分钟" never appears.
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		// Every label except "刚刚" gets the "ago" suffix.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}
}
