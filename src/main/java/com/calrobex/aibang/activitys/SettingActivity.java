/*
 * Shows the settings screen, whose rows open notifications, clear the cache, check for updates,
 * show about, open feedback, call customer service, and log in or out. The logout label follows
 * MyApp.isLogin and is refreshed in onResume, after logout, and in onActivityResult. Feedback
 * needs a login. Without one, the login screen starts with REQUEST_FEEDBACK, and a RESULT_OK
 * continues on to feedback. Cache clearing runs in an AsyncTask, with the loading dialog shown
 * around it.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.utils.ButtonUtil;
import com.calrobex.aibang.utils.DataCleanManager;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.utils.UpdateManager;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private ImageView	iv_title_back;
	private TextView	tv_title_center;
	private RelativeLayout  rlayout_msg;			//消息提醒
	private RelativeLayout 	rlayout_clear_cache;	//清除缓存
	private RelativeLayout	rlayout_check_update;	//检查更新
	private RelativeLayout	rlayout_about;			//关于
	private RelativeLayout	rlayout_feedback;		//意见反馈
	private TextView		txt_logout;				//退出登录
	private TextView 		app_size;
	private RelativeLayout  rlayout_kf;
	/**
	 * The two request codes tell onActivityResult which action started the login screen.
	 */
	public static final int  REQUEST_LOGIN=0;
	public static final int  REQUEST_FEEDBACK=1;

	public static void actionStart(Context context){
		Intent intent = new Intent(context,SettingActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs each time the screen comes back to the front, so a login or logout done on
		// another screen shows up here.
		if(MyApp.isLogin){
			txt_logout.setText("退出当前账号");
		}else{
			txt_logout.setText("请登录");
		}
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		rlayout_msg.setOnClickListener(this);
		rlayout_clear_cache.setOnClickListener(this);
		rlayout_check_update.setOnClickListener(this);
		rlayout_about.setOnClickListener(this);
		rlayout_feedback.setOnClickListener(this);
		txt_logout.setOnClickListener(this);
		rlayout_kf.setOnClickListener(this);
		
	}

	private void initView() {
		iv_title_back = (ImageView)findViewById(R.id.iv_title_back);
		tv_title_center = (TextView)findViewById(R.id.tv_title_center);
		rlayout_msg = (RelativeLayout)findViewById(R.id.rlayout_msg);
		rlayout_clear_cache = (RelativeLayout)findViewById(R.id.rlayout_clear_cache);
		rlayout_check_update = (RelativeLayout)findViewById(R.id.rlayout_check_update);
		rlayout_about = (RelativeLayout)findViewById(R.id.rlayout_about);
		rlayout_feedback = (RelativeLayout)findViewById(R.id.rlayout_feedback);
		rlayout_kf =(RelativeLayout)findViewById(R.id.rlayout_kf);
		txt_logout = (TextView)findViewById(R.id.txt_logout);
		tv_title_center.setText("设置");
		app_size = (TextView) findViewById(R.id.app_size);
		try {
			// The size is read from the app's internal cache directory, built from the package
			// name. Any exception is printed and the label keeps its layout text.
			app_size.setText("清除缓存: "+DataCleanManager.getCacheSize(new File("/data/data/"+context.getPackageName()+"/cache")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.rlayout_msg:
			NotifyAndMsgActivity.actionStart(context);
			break;
		case R.id.rlayout_clear_cache:
			// onPreExecute and onPostExecute run on the UI thread, so the dialog is shown and
			// dismissed there. The deletions in doInBackground run off the UI thread.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showLoadingDialog();
				}
				@Override
				protected Void doInBackground(Void... params) {
					DataCleanManager.cleanInternalCache(context);
					DataCleanManager.cleanExternalCache(context);
					DataCleanManager.cleanFiles(context);
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					Tst.showShort(context, "清除缓存成功");
					try {
						// A failure while measuring is only printed, and missLoadingDialog still
						// runs after it.
						app_size.setText("清除缓存："+DataCleanManager.getCacheSize(getApplicationContext().getExternalCacheDir()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					missLoadingDialog();
				}
			}.execute();
			break;
		case R.id.rlayout_check_update:
			// The update check is skipped when ButtonUtil reports a fast repeat tap for this view
			// id.
			if(!ButtonUtil.isFastDoubleClick(v.getId())){
				// The UpdateManager is built for the work its constructor does; the instance is
				// not kept.
				new UpdateManager(this,"2");
			}
			break;
		case R.id.rlayout_feedback:
			// Without a login, feedback is deferred until login returns RESULT_OK under
			// REQUEST_FEEDBACK.
			if(MyApp.isLogin)
				FeedBackActivity.actionStart(context);
			else
				LoginActivity.actionStartForResult(context,REQUEST_FEEDBACK);
			break;
		case R.id.rlayout_about:
			AboutActivity.actionStart(this);
			break;
		case R.id.rlayout_kf:
			// ACTION_CALL dials straight away rather than opening the dialer, and Android requires
			// the CALL_PHONE permission for it.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:10000000000")); 
			startActivity(intent);
			break;
		case R.id.txt_logout:
			if(MyApp.isLogin){
				// The label is updated here at once, because onResume will not run again while
				// this screen stays in front.
				MyApp.logout();
				txt_logout.setText("请登录");
			}else{
				LoginActivity.actionStartForResult(context,REQUEST_LOGIN);
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_LOGIN:
			// isLogin is checked again instead of trusting the result code alone. Any result other
			// than RESULT_OK leaves the label unchanged.
			if(resultCode == RESULT_OK){
				if(MyApp.isLogin){
					txt_logout.setText("退出当前账号");
				}else{
					txt_logout.setText("请登录");
				}
			}
			break;
		case REQUEST_FEEDBACK:
			if(resultCode == RESULT_OK){
				// After a successful login, the user continues to the feedback screen they first
				// asked for.
				FeedBackActivity.actionStart(context);
			}
			break;
		}
	}

}
