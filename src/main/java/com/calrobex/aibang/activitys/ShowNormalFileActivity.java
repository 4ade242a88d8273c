/*
 * Downloads the file attached to a chat file message, passed in the "msgbody" extra, to that
 * message's local path and shows progress as it goes. When the download finishes, the file is
 * opened with FileUtils and the screen closes. On error, the partly written local file is deleted,
 * a toast with the failure string and the error message is shown, and the screen closes.
 */
package com.calrobex.aibang.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载非图片类文件
 * 
 */
public class ShowNormalFileActivity extends BaseActivity {
	private ProgressBar progressBar;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		FileMessageBody fileMessageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
		file = new File(fileMessageBody.getLocalUrl());
		
		// The request headers carry "share-secret" only when the message has a secret; otherwise
		// an empty map is passed.
		Map<String, String> maps = new HashMap<String, String>();
		if (!TextUtils.isEmpty(fileMessageBody.getSecret())) {
			maps.put("share-secret", fileMessageBody.getSecret());
		}
		EMChatManager.getInstance().downloadFile(fileMessageBody.getRemoteUrl(), fileMessageBody.getLocalUrl(), maps, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Each callback posts its work through runOnUiThread, so view and activity calls
				// run on the main thread whichever thread the callback arrives on.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						FileUtils.openFile(file, ShowNormalFileActivity.this);
						finish();
					}
				});
			}

			@Override
			public void onProgress(final int progress, String status) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressBar.setProgress(progress);
					}
				});
			}

			@Override
			public void onError(int error, final String msg) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Removes the partly written file before reporting the error.
						if (file != null && file.exists() && file.isFile()) {
							file.delete();
						}
						
						String st4 = getResources().getString(R.string.Failed_to_download_file);
						Toast.makeText(ShowNormalFileActivity.this, st4 + msg, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		});
	}
}
