/*
 * Lets the user edit their hobby text and saves it to the server. The caller passes the current
 * hobby, which onCreate stores in content before initView copies it into the edit box. A text
 * watcher keeps content and the character counter in step with typing. Confirming posts content as
 * the "hobby" field. On success it updates the in-memory user, saves it through SPUtils and
 * returns RESULT_OK to the caller.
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

import org.json.JSONException;
import org.json.JSONObject;

public class SetInterestingActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private TextView tv_title_right;
	private EditText etext_interesting;
	private TextView txt_content_number;
	/**
	 * Text to submit; it starts as the passed hobby, so confirming without edits sends that value
	 * unchanged.
	 */
	private String content;

	/**
	 * After a successful save, the caller's requestCode comes back with RESULT_OK to its
	 * onActivityResult.
	 */
	public static void actionStartForResult(Activity context, int requestCode,
			String hobby) {
		Intent intent = new Intent(context, SetInterestingActivity.class);
		intent.putExtra("hobby", hobby);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_interesting);

		String hobby = getIntent().getStringExtra("hobby");
		// A null or empty extra leaves content null, which the confirm check rejects.
		if (hobby != null && !TextUtils.isEmpty(hobby)) {
			this.content = hobby;
		}

		initView();
		initEvent();
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);

		etext_interesting.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				super.afterTextChanged(arg0);
				// After any edit, content equals the box text, and that text is what confirm
				// submits.
				content = arg0.toString();
				if (TextUtils.isEmpty(content)) {
					txt_content_number.setText("0/250字");
				} else {
					// The counter only displays the length, for example 12 characters shows
					// "12/250字"; the watcher neither trims nor blocks longer text.
					txt_content_number.setText(content.length() + "/250字");
				}
			}
		});
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		etext_interesting = (EditText) findViewById(R.id.etext_interesting);
		txt_content_number = (TextView) findViewById(R.id.txt_content_number);

		tv_title_center.setText("兴趣爱好");
		tv_title_right.setText("确认");

		if (content != null && !TextUtils.isEmpty(content)) {
			etext_interesting.setText(content);
			// Puts the cursor after the last character of the prefilled text.
			etext_interesting.setSelection(content.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.tv_title_right:
			// The empty check also covers a null content left by a missing extra.
			if (TextUtils.isEmpty(content)) {
				Tst.showShort(context, "内容不能为空哦");
				return;
			}
			KeyBoardUtils.hideSoftInput(context);
			// The first argument becomes utype, which names the profile field the server changes.
			changeInfo("hobby", content);
			break;
		}
	}

	private void changeInfo(final String type, final String value) {
		// 5000 ms timeout for the update request.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		// MyApp.userBean must already be set, since its id identifies the member being updated.
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("utype", type);
		params.addBodyParameter("udata", value);
		params.addBodyParameter("token", "YOUR_API_TOKEN");

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.app-server.example/O2oserver/ActionServlet?path=update_myinfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						missLoadingDialog();
						String result = arg0.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result")
										.equals("ok")) {
									Tst.showShort(context, "修改资料成功");
									// The in-memory user changes only after the server confirms;
									// it is then written as JSON under the "userinfo" key.
									MyApp.userBean.setHobby(value);
									String saveValue = MyApp.gson
											.toJson(MyApp.userBean);
									SPUtils.put(context, "userinfo", saveValue);
									// Tells the caller the save succeeded, then closes the screen.
									setResult(RESULT_OK);
									finish();
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									// A "fail" result carries its message in Response.errorText;
									// any other result value is ignored without feedback.
									String errtext = jsonObject.getJSONObject(
											"Response").getString("errorText");
									Tst.showShort(context, errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network error only dismisses the dialog, and the screen stays open for
						// another try.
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
