/*
 * When the helper reports a logged-in user, reads the from and type extras of the received
 * broadcast and writes one debug log line; otherwise it does nothing.
 */
package com.calrobex.aibang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrobex.aibang.DemoHXSDKHelper;
import com.easemob.util.EMLog;

public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		//如果用户已经登陆，则记录来电
		if(DemoHXSDKHelper.getInstance().isLogined()){
			String from = intent.getStringExtra("from");
			String type = intent.getStringExtra("type");
			EMLog.d("CallReceiver", "app received a incoming call");
			
		}
	}

}
