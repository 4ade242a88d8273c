/*
 * Binds a new work phone number in two steps: request an SMS code, then submit the code.
 * checkPhoneAndGetSms validates an 11-digit number, disables the get-code button and calls
 * getSmsCode. A reply of "1" starts a Handler countdown that re-enables the button after about a
 * minute. checkSmsCodeAndBind then posts the last requested number and the code to update_myinfo.
 * On "ok" it updates the cached user's work phone, saves the user through SPUtils under
 * "userinfo", and finishes with RESULT_OK.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.utils.MyStringUtils;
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

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * sendEmptyMessage(0) and sendEmptyMessageDelayed(0, …) pass a literal 0, which matches this
	 * value.
	 */
	public static final int WHAT_LOOP_TIME = 0;
	public static final int LOOPTIME = 1000;
	/**
	 * Seconds left before a resend is allowed; reset to 60 when the countdown ends.
	 */
	private int remainsTime = 60;
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private TextView txt_current_phone;
	private EditText etext_phone;
	private EditText etext_phone_code;
	private TextView txt_get_phone_code;
	private TextView txt_bind;
	private String phone;
	private String phoneCode;

	public static void actionStartForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, BindPhoneActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initView();
		initEvent();
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		txt_get_phone_code.setOnClickListener(this);
		txt_bind.setOnClickListener(this);
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		txt_current_phone = (TextView) findViewById(R.id.txt_current_phone);
		etext_phone = (EditText) findViewById(R.id.etext_phone);
		etext_phone_code = (EditText) findViewById(R.id.etext_phone_code);
		txt_get_phone_code = (TextView) findViewById(R.id.txt_get_phone_code);
		txt_bind = (TextView) findViewById(R.id.txt_bind);

		tv_title_center.setText("绑定手机号");
		txt_current_phone.setText("当前工作号码:" + (TextUtils.isEmpty(MyApp.userBean.getWork_phone()) ? "无"
				: MyApp.userBean.getWork_phone()));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.txt_get_phone_code:
			// Kept in a field so the bind step sends the number from the last get-code tap; it
			// stays null until that button is tapped.
			phone = etext_phone.getText().toString();
			//检验手机号,获取验证码
			checkPhoneAndGetSms(phone);
			break;
		case R.id.txt_bind:
			phoneCode = etext_phone_code.getText().toString();
			//检验验证码,然后绑定手机号
			checkSmsCodeAndBind(phoneCode);
			break;
		default:
			break;
		}
	}

	private void checkSmsCodeAndBind(String smsCode) {
		if(TextUtils.isEmpty(smsCode)){
			Tst.showShort(context, "验证码不可为空");
		}else{
			//bind
			changeInfo("work_phone", phone, smsCode);
		}
	}

	private void checkPhoneAndGetSms(String phone) {
		if(TextUtils.isEmpty(phone)){
			Tst.showShort(context, "手机号不能为空");
		}else if(phone.length()!=11){
			Tst.showShort(context, "手机号应为11位");
		}else if(phone.matches(MyStringUtils.phoneZZ)){
			// Disabled before the request so a second tap cannot send another SMS; it is
			// re-enabled on failure, on a non-"1" reply, or when the countdown ends.
			txt_get_phone_code.setEnabled(false);
			getSmsCode(phone);
		}else{
			Tst.showShort(context, "请输入正确的手机号码");
		}
	}
	
	/**
	 * 获取验证码.
	 */
	private void getSmsCode(String phone) {
		String url = "http://www.shop-api.example/O2OServer/ActionServlet?path=get_sms_verification_code&token=YOUR_API_TOKEN&phone_number=" + phone;
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if(!TextUtils.isEmpty(result)){
					// This endpoint answers with plain text, not JSON; only "1" counts as sent.
					if(result.equals("1")){
						// 倒计时结束后由bindHandler重新启用按钮
						bindHandler.sendEmptyMessage(0);
					}else{
						txt_get_phone_code.setEnabled(true);
						Tst.showShort(context,"发送短信失败,请核实手机号码后重新发送");
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				txt_get_phone_code.setEnabled(true);
			}
		});
	}

	// 重新发送倒计时,每秒刷新一次按钮文字
	private Handler bindHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_LOOP_TIME:
				// Trace: 60 becomes 59 and shows "59s后重新发送", then repeats every 1000 ms. The tick
				// that finds 1 shows "0s…", and the next tick finds 0, resets to 60 and re-enables
				// the button, about 61 seconds in all.
				if(remainsTime>0){
					remainsTime--;
					txt_get_phone_code.setText(remainsTime+"s后重新发送");
					bindHandler.sendEmptyMessageDelayed(0, LOOPTIME);
				}else{
					remainsTime = 60;
					txt_get_phone_code.setText("重新发送");
					txt_get_phone_code.setEnabled(true);
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 
	 * changeInfo:(修改用户资料).
	 * @param uType 需要修改的字段
	 * @param uData 需要修改的数据
	 */
	private void changeInfo(final String uType ,final String uData,String smsCode) {
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		// Posts the member id, the field name, the new value and the SMS code together, so the
		// server checks the code and applies the change in one request.
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("utype", uType);
		params.addBodyParameter("udata", uData);
		params.addBodyParameter("phone_code", smsCode);
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.shop-api.example/O2oserver/ActionServlet?path=update_myinfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									Tst.showShort(context, "修改资料成功");
									// The local update always writes the work phone, which matches
									// the only caller's uType of "work_phone".
									MyApp.userBean.setWork_phone(uData);
									String saveValue = MyApp.gson.toJson(MyApp.userBean);
									SPUtils.put(context, "userinfo", saveValue);
									setResult(RESULT_OK);
									finish();
								} else if (jsonObject.getString("result").equals("fail")) {
									String errtext = jsonObject.getJSONObject("Response").getString("errorText");
									Tst.showShort(context, errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// Network failures show nothing, and the screen stays open.
					@Override
					public void onFailure(HttpException exception, String message) {
					}
				});
	}
}
