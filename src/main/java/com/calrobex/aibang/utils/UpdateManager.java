/*
 * Constructing an instance starts an asynchronous GET for the server version at once; there is no
 * separate start call. On success, the reply must carry result "ok" and a Response object whose
 * version_code is compared with the installed versionCode. A higher server code opens a download
 * prompt. Every error path goes through fail, which logs the error and shows a toast only for type
 * "2". Callbacks arrive later, so the dialog step first checks whether the activity is finishing.
 */
package com.calrobex.aibang.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 检查更新:向服务器要最新版本,比较versionCode
 * type "1":首页自动检查,已是最新时不提示;"2":设置里手动检查,已是最新时提示
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	private static final String URL = "http://www.app-server.example/O2OServer/ActionServlet?path=get_version&token=YOUR_TOKEN";
	private Context mContext;
	private String type;

	public UpdateManager(Context context, String type) {
		this.mContext = context;
		this.type = type;
		checkUpdate();
	}

	private boolean isManual() {
		return "2".equals(type);
	}

	private void checkUpdate() {
		// 5000 ms timeout. A cache expiry of 0 sends every check to the network instead of reusing
		// an earlier reply.
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (!"ok".equals(json.getString("result"))) {
						fail("检查更新失败");
						return;
					}
					JSONObject response = json.getJSONObject("Response");
					// Trimmed before parsing, so " 12 " reads as 12. Non-numeric text throws and
					// is reported through the catch below.
					int serverCode = Integer.parseInt(response.getString("version_code").trim());
					int localCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					// An equal or lower server code counts as up to date: server 11 against local
					// 12 only shows a toast in manual mode.
					if (serverCode > localCode) {
						showUpdateDialog(response.optString("version_name"), response.optString("url"));
					} else if (isManual()) {
						Tst.showShort(mContext, "当前已是最新版本");
					}
				} catch (Exception e) {
					fail("检查更新失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				fail("网络异常,检查更新失败");
			}
		});
	}

	private void fail(String msg) {
		L.e(TAG, msg);
		if (isManual()) {
			Tst.showShort(mContext, msg);
		}
	}

	/** 有新版本时提示下载 */
	private void showUpdateDialog(String versionName, final String url) {
		// No dialog is shown for an activity that is already finishing.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本 " + versionName)
				.setMessage("是否下载最新版本？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// NEW_TASK lets startActivity work even when the stored context is not an
						// activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
