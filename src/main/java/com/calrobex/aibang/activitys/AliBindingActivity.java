/*
 * Binds an Alipay account and its holder's name to the current member. Both fields are prefilled
 * from the cached user, and both must hold non-blank text before bindAli posts them to the server.
 * On an "ok" reply it writes both values into MyApp.userBean, saves the user as JSON through
 * SPUtils under "userinfo", and finishes with RESULT_OK carrying "ali" and "ali_name".
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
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

public class AliBindingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private Button btn_submit;
	private EditText txt_ali;

	private EditText txt_ali_name;

	public static void actionStartForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, AliBindingActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangdingzhifubao);
		initView();
		initEvent();
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		// The submit button is looked up here rather than in initView, so initEvent must run after
		// setContentView.
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		txt_ali = (EditText) findViewById(R.id.zhifubao_account);
		txt_ali_name = (EditText) findViewById(R.id.zhifubao_username);
		tv_title_center.setText("绑定支付宝账号");

		// Prefills from the cached user; setSelection puts the cursor after the existing text.
		String code = MyApp.userBean.getAlipay_code();
		String codeName = MyApp.userBean.getAlipay_name();
		if (!TextUtils.isEmpty(code)) {
			txt_ali.setText(code + "");
			txt_ali.setSelection(code.length());
		}
		if (!TextUtils.isEmpty(codeName)) {
			txt_ali_name.setText(codeName + "");
			txt_ali_name.setSelection(codeName.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.btn_submit:
			checkContentAndGo();
			break;
		default:
			break;
		}
	}

	private void checkContentAndGo() {
		final String ali = txt_ali.getText().toString();
		// Whitespace-only input counts as empty; for example, "  " trims to "" and is rejected.
		if (TextUtils.isEmpty(ali) || "".equals(ali.trim())) {
			Tst.showShort(context, "请输入支付宝账号");
		} else {
			// The name is checked only once the account passes, so the user sees one message at a
			// time.
			final String ali_name = txt_ali_name.getText().toString();
			if (TextUtils.isEmpty(ali_name) || "".equals(ali_name.trim())) {
				Tst.showShort(context, "请输入支付宝账号人姓名");
			} else {
				// 绑定支付宝
				bindAli(ali, ali_name);
			}
		}
	}

	/**
	 * 
	 * bindAli:(提交支付宝账号到服务器绑定,成功后更新本地保存的用户信息并返回结果).
	 */
	private void bindAli(final String ali, final String ali_name) {
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("btype", "alipay");
		params.addBodyParameter("alipay_code", ali);
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		params.addBodyParameter("alipay_name", ali_name);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop-api.example/O2oserver/ActionServlet?path=bind_account", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								// The cache and stored copy are updated before setResult and
								// finish, so the caller already sees the new values in
								// MyApp.userBean.
								if (jsonObject.getString("result").equals("ok")) {
									Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.putExtra("ali", ali);
									intent.putExtra("ali_name", ali_name);

									MyApp.userBean.setAlipay_code(ali);
									MyApp.userBean.setAlipay_name(ali_name);
									String saveValue = MyApp.gson.toJson(MyApp.userBean);
									SPUtils.put(context, "userinfo", saveValue);

									setResult(RESULT_OK, intent);
									finish();
								} else if (jsonObject.getString("result").equals("fail")) {
									String errtext = jsonObject.getJSONObject("Response").getString("errorText");
									Toast.makeText(context, errtext, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// A network failure leaves the screen unchanged and shows nothing.
					@Override
					public void onFailure(HttpException exception, String message) {

					}
				});
	}
}
