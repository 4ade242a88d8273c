/*
 * Lets the user edit a personal tag and send it to the server as a profile update. A caller starts
 * the screen for a result and passes the current tag as an extra. While the user types, the text
 * watcher adds a line break after every five characters on a line. Confirm sends the text to the
 * server. When the server answers "ok", the in-memory user bean is updated and saved to
 * preferences, RESULT_OK is set and the screen closes.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.customclass.MyTextWatcher;
import com.calrobex.aibang.utils.KeyBoardUtils;
import com.calrobex.aibang.utils.SPUtils;
import com.calrobex.aibang.utils.Tst;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPersonTagActivity extends BaseActivity implements View.OnClickListener{
	private final static String TAG = "SetPersonTagActivity";
	private ImageView	iv_title_back;
	private TextView 	tv_title_center;
	private TextView	tv_title_right;
	private EditText	etext_person_tag;
	
	private String		personTag;
	private String		content;
	
	/**
	 * The extra key "personTag" must match the key read back in onCreate. The caller's
	 * onActivityResult sees RESULT_OK only after the server accepts the change.
	 */
	public static void actionStartForResult(Activity context,int requestCode,String  content){
		Intent intent = new Intent(context,SetPersonTagActivity.class);
		intent.putExtra("personTag", content);
		context.startActivityForResult(intent,requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_person_tag);
		// This is null when the caller did not supply the extra.
		personTag = getIntent().getStringExtra("personTag");
		// initView must run before initEvent, because initEvent attaches listeners to the views
		// initView looks up.
		initView();
		initEvent();
	}
	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		etext_person_tag.addTextChangedListener(new MyTextWatcher(){
			// Holds the length from the previous callback, so a break is added only when the text
			// grows. Deleting back to five characters on a line does not add a new break.
			private int lastLength = 0;
			@Override
			public void afterTextChanged(Editable arg0) {
				super.afterTextChanged(arg0);
				String tempContent = arg0.toString();
				boolean grew = tempContent.length() > lastLength;
				lastLength = tempContent.length();
				if(!TextUtils.isEmpty(tempContent)){
					//输入5个字符自动换行
					String lastLine = tempContent.substring(tempContent.lastIndexOf('\n') + 1);
					if(grew && lastLine.length() == 5){
						tempContent = tempContent+"\n";
						// setText fires this watcher again. In that nested call the last line is
						// empty, so no second break is added, and lastLength becomes the new
						// length. Moving the selection to the end keeps the cursor after the
						// break.
						etext_person_tag.setText(tempContent);
						etext_person_tag.setSelection(tempContent.length());
					}
				}

			}
		});
		
	}

	private void initView() {
		iv_title_back =(ImageView)findViewById(R.id.iv_title_back);
		tv_title_center = (TextView)findViewById(R.id.tv_title_center);
		tv_title_right = (TextView)findViewById(R.id.tv_title_right);
		etext_person_tag = (EditText)findViewById(R.id.etext_person_tag);
		tv_title_center.setText("个性标签");
		tv_title_right.setText("确认");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.tv_title_right:
			// Any auto-inserted line breaks are sent as part of the tag.
			content = etext_person_tag.getText().toString();
			Log.e(TAG, "content="+content);
			// Only a zero-length string is rejected here; text made only of spaces or breaks goes
			// through.
			if(TextUtils.isEmpty(content)){
				Tst.showShort(context, "内容不能为空哦");
			}else{
				KeyBoardUtils.hideSoftInput(context);
				changeInfo("tags", content);
			}
			break;
		}
	}

	/**
	 * 修改个人资料
	 * @param type		需要修改的类型
	 * @param value		修改的内容
	 */
	private void changeInfo(final String type, final String value) {
		// A new HttpUtils with a 5000 ms timeout is created for each request.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		// Assumes MyApp.userBean is set, which requires a logged-in user. utype names the profile
		// field to change and udata carries the new value.
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("utype",type);
		params.addBodyParameter("udata", value);
		params.addBodyParameter("token","YOUR_API_TOKEN");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.api.example/O2oserver/ActionServlet?path=update_myinfo", params,
		new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// onStart shows the loading dialog, and both onSuccess and onFailure dismiss it.
				missLoadingDialog();
				String result = arg0.result;
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A missing "result" key throws JSONException, which is only printed. Any
						// value other than "ok" or "fail" leaves the screen open with no message.
						if(jsonObject.getString("result").equals("ok")){
							Tst.showShort(context, "修改资料成功");
							// The whole bean is serialized again so the copy saved under
							// "userinfo" matches memory. setResult is called before finish so the
							// caller receives RESULT_OK.
							MyApp.userBean.setTags(value);
							String saveValue = MyApp.gson.toJson(MyApp.userBean);
							SPUtils.put(context, "userinfo", saveValue);
							setResult(RESULT_OK);
							finish();
						}else if(jsonObject.getString("result").equals("fail")){
							// On "fail", the message shown is read from Response.errorText.
							String errtext = jsonObject.getJSONObject("Response").getString("errorText");
							Tst.showShort(context, errtext);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure only closes the dialog; the user stays on the screen with the
				// text intact.
				missLoadingDialog();
			}
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
		});
	}
}
