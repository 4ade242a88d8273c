/*
 * Lets the user change their nickname. A text watcher mirrors the edit box into name, and the
 * confirm button posts it as the "nickname" field. On an "ok" reply, the in-memory user gets the
 * new nickname, MyApp.savaMyValue2Hx is called, the user is stored as JSON under "userinfo", and
 * RESULT_OK goes back to the caller that started it for a result. The edit box starts empty, since
 * nothing prefills it.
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

public class SetNickNameActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private TextView tv_title_right;
	private EditText etext_name;
	/**
	 * Null until the first edit, since nothing prefills the box; the confirm check treats null
	 * like empty.
	 */
	private String name;

	/**
	 * The result returns to the caller's onActivityResult under requestCode.
	 */
	public static void actionStartResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, SetNickNameActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_nick_name);

		initView();
		initEVent();
	}

	private void initEVent() {
		iv_title_back.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);

		etext_name.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				super.afterTextChanged(arg0);
				// Keeps name in step with the box after each edit.
				name = arg0.toString();
			}
		});
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		etext_name = (EditText) findViewById(R.id.etext_name);

		tv_title_center.setText("修改昵称");
		tv_title_right.setText("确认");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.tv_title_right:
			// Rejects both the untouched (null) and the cleared (empty) case before any request is
			// sent.
			if (TextUtils.isEmpty(name)) {
				Tst.showShort(context, "名字不能为空");
				return;
			}
			// The keyboard is hidden before the loading dialog appears.
			KeyBoardUtils.hideSoftInput(context);
			changeInfo();
			break;
		}
	}

	private void changeInfo() {
		// 5000 ms timeout for the update request.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		// The field name is fixed here, whereas SetInterestingActivity takes it as a parameter.
		params.addBodyParameter("utype", "nickname");
		params.addBodyParameter("udata", name);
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
									Tst.showShort(context, "修改昵称成功");
									// Set before serializing, so the saved JSON carries the new
									// nickname.
									MyApp.userBean.setNickname(name);
									String saveValue = MyApp.gson
											.toJson(MyApp.userBean);
									// Called after the nickname changes and before the user is
									// saved locally.
									MyApp.savaMyValue2Hx();
									SPUtils.put(context, "userinfo", saveValue);
									// The caller sees RESULT_OK only after a save the server
									// confirmed.
									setResult(RESULT_OK);
									finish();
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									// On "fail" the server's errorText is shown; other result
									// values do nothing.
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
						// Only the dialog is dismissed; the screen stays open for another try.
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
