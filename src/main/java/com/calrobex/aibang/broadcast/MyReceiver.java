/*
 * Handles JPush broadcasts, acting only on custom messages and on opened notifications. A custom
 * message is parsed from JSON into a PushMessage, given a title and, for known mid values, a role,
 * and then stored as a database row through DBUtil. If MainActivity.isForeground is set, it then
 * broadcasts to MainActivity. An opened notification either sends that broadcast or starts
 * MainActivity, depending on the same flag.
 */
package com.calrobex.aibang.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.PushMessage;
import com.calrobex.aibang.push.db.DBUtil;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();

		// Comparing with the constant on the left means a null action fails every test and falls
		// through to the last else without throwing.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 注册ID，暂不处理
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 自定义消息
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// 通知
			// TODO 暂不处理通知
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 用户点击通知
			processPush(context, bundle);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

		} else {
			// TODO 暂不处理其他业务
		}
	}

	/**
	 * 处理自定义消息
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		String extraInfo = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		PushMessage pushMessage = MyApp.gson.fromJson(extraInfo, PushMessage.class);
		// mid arrives as a string and is parsed to an int, so a value that is not numeric throws
		// NumberFormatException before anything is stored.
		int mid = Integer.valueOf(pushMessage.getMid()).intValue();
		// Each branch sets the title to msg, and the known mids also set a role: for example, mid
		// 9 gives role "1", mid 2 gives "2", mid 8 gives "3" and mid 6 gives "4". Any other mid
		// keeps whatever role came from the JSON.
		if (mid == 3 || mid == 4 || mid == 5 || mid == 9 || mid == 10 || mid == 11) {
			pushMessage.setRole("1");
			pushMessage.setTitle(pushMessage.getMsg());
		} else if (mid == 1 || mid == 2) {
			pushMessage.setRole("2");
			pushMessage.setTitle(pushMessage.getMsg());
		} else if (mid == 7 || mid == 8) {
			pushMessage.setRole("3");
			pushMessage.setTitle(pushMessage.getMsg());
		} else if (mid == 6) {
			pushMessage.setRole("4");
			pushMessage.setTitle(pushMessage.getMsg());
		} else {
			pushMessage.setTitle(pushMessage.getMsg());
		}

		if (pushMessage.getMsgtype() == 2) {
			pushMessage.setTitle(pushMessage.getMsg());
		}

		// mid为0且msgtype为3时按角色2处理
		if (mid == 0 & pushMessage.getMsgtype() == 3) {
			pushMessage.setRole("2");
			pushMessage.setTitle(pushMessage.getMsg());
		}

		// 保存push消息到数据库
		DBUtil dbUtil = DBUtil.getInstance(context);
		ContentValues cv = new ContentValues();
		// push_time is the local receive time in epoch milliseconds, not a time taken from the
		// message, and readstate always starts at 0.
		cv.put("push_time", System.currentTimeMillis());
		cv.put("title", pushMessage.getTitle());
		cv.put("msg", pushMessage.getMsg());
		cv.put("msgtype", pushMessage.getMsgtype());
		cv.put("orderid", pushMessage.getOrderid());
		cv.put("mid", pushMessage.getMid());
		cv.put("readstate", 0);
		cv.put("role", pushMessage.getRole());

		dbUtil.insertData(cv);
		if (MainActivity.isForeground) {
			// 发送MainActivity刷新消息
			Intent msgIntent = new Intent();
			// setPackage limits delivery to receivers in this app. The receiver must match the
			// action "MainActivity" with the default category, and the original push bundle
			// travels under the "bundle" extra.
			msgIntent.setPackage(context.getPackageName());
			msgIntent.putExtra("bundle", bundle);
			msgIntent.setAction("MainActivity");
			msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
			context.sendBroadcast(msgIntent);
		}
	}

	/**
	 * 前台时通知MainActivity，否则启动MainActivity
	 */
	private void processPush(Context context, Bundle bundle) {
		if (MainActivity.isForeground) {
			Intent msgIntent = new Intent();
			msgIntent.setPackage(context.getPackageName());
			msgIntent.putExtra("bundle", bundle);
			msgIntent.setAction("MainActivity");
			msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
			context.sendBroadcast(msgIntent);
		} else {
			// Starting an activity from a receiver's Context, which is not an Activity, requires
			// FLAG_ACTIVITY_NEW_TASK, so it is set below. The push bundle's extras are copied
			// straight into the launch intent.
			Intent openIntent = new Intent(context, MainActivity.class);
			openIntent.putExtras(bundle);
			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(openIntent);
		}
	}
}
