/*
 * Logs a user in by phone number and SMS code in three chained network steps: request a code, post
 * the phone and code to the login path, then fetch the member's saved addresses before finishing.
 * loginOk runs whether or not the address fetch succeeds. It stores the member in MyApp statics
 * and SPUtils, binds the push alias, starts the chat login and returns RESULT_OK. The loading
 * dialog stays up from the login post until loginOk or an error path dismisses it.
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

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.AddressBean;
import com.calrobex.aibang.beans.MemberBean;
import com.calrobex.aibang.fragments.MineFragment;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.MyStringUtils;
import com.calrobex.aibang.utils.SPUtils;
import com.calrobex.aibang.utils.Tst;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 登录:手机号+短信验证码,成功后返回RESULT_OK
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "LoginActivity";
	/**
	 * Message code for the resend countdown. LOOPTIME is its tick in milliseconds, and remainsTime
	 * counts the seconds left and is reset to 60 when the countdown ends.
	 */
	public static final int WHAT_LOOP_TIME = 0;
	public static final int LOOPTIME = 1000;
	private int remainsTime = 60;
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private EditText etext_phone;
	private EditText etext_phone_code;
	private TextView txt_get_phone_code;
	private TextView txt_login;

	public static void actionStartForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		etext_phone = (EditText) findViewById(R.id.etext_phone);
		etext_phone_code = (EditText) findViewById(R.id.etext_phone_code);
		txt_get_phone_code = (TextView) findViewById(R.id.txt_get_phone_code);
		txt_login = (TextView) findViewById(R.id.txt_login);
		tv_title_center.setText("登录");
		iv_title_back.setOnClickListener(this);
		txt_get_phone_code.setOnClickListener(this);
		txt_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.txt_get_phone_code:
			checkPhoneAndGetSms(etext_phone.getText().toString());
			break;
		case R.id.txt_login:
			login(etext_phone.getText().toString(), etext_phone_code.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * The button is disabled before the request so repeated taps cannot send several codes. Every
	 * failing reply re-enables it, while a successful one leaves it off until the countdown
	 * finishes. The checks run in order: empty, not 11 characters, then the MyStringUtils.phoneZZ
	 * pattern.
	 */
	private void checkPhoneAndGetSms(String phone) {
		if (TextUtils.isEmpty(phone)) {
			Tst.showShort(context, "手机号不能为空");
		} else if (phone.length() != 11) {
			Tst.showShort(context, "手机号应为11位");
		} else if (phone.matches(MyStringUtils.phoneZZ)) {
			txt_get_phone_code.setEnabled(false);
			getSmsCode(phone);
		} else {
			Tst.showShort(context, "请输入正确的手机号码");
		}
	}

	/**
	 * 获取验证码.
	 */
	private void getSmsCode(String phone) {
		String url = "http://www.app-server.example/O2OServer/ActionServlet?path=get_sms_verification_code&token=YOUR_TOKEN&phone_number="
				+ phone;
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configDefaultHttpCacheExpiry(0);// 每次都要发新的验证码
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The server answers with the bare string "1" on success; any other body,
				// including an empty one, counts as a failure.
				if ("1".equals(responseInfo.result)) {
					// 倒计时结束后由loginHandler重新启用按钮
					loginHandler.sendEmptyMessage(WHAT_LOOP_TIME);
				} else {
					txt_get_phone_code.setEnabled(true);
					Tst.showShort(context, "发送短信失败,请核实手机号码后重新发送");
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				txt_get_phone_code.setEnabled(true);
				Tst.showShort(context, "服务器异常,请重试");
			}
		});
	}

	// 重新发送倒计时,每秒刷新一次按钮文字
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_LOOP_TIME) {
				// Each message decrements the counter and schedules the next one a second later.
				// Starting from 60, the label reads 59s down to 0s, and the sixty-first message,
				// about 60 seconds after the first, resets the counter and re-enables the button.
				if (remainsTime > 0) {
					remainsTime--;
					txt_get_phone_code.setText(remainsTime + "s后重新发送");
					loginHandler.sendEmptyMessageDelayed(WHAT_LOOP_TIME, LOOPTIME);
				} else {
					remainsTime = 60;
					txt_get_phone_code.setText("重新发送");
					txt_get_phone_code.setEnabled(true);
				}
			}
		};
	};

	/**
	 * 用验证码登录,手机号没注册过的由服务器新建会员
	 */
	private void login(String phone, String code) {
		if (TextUtils.isEmpty(phone)) {
			Tst.showShort(context, "手机号不能为空");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			Tst.showShort(context, "验证码不可为空");
			return;
		}
		showLoadingDialog();
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);
		params.addBodyParameter("token", "YOUR_TOKEN");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/O2OServer/ActionServlet?path=login",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							// An "ok" reply carries the member JSON in "Response" and moves on to
							// the address fetch with the dialog still showing; any other result is
							// expected to carry Response.errorText.
							if (jsonObject.getString("result").equals("ok")) {
								MemberBean bean = MyApp.gson.fromJson(jsonObject.getString("Response"), MemberBean.class);
								getAddressAndFinish(bean);
								return;
							}
							missLoadingDialog();
							Tst.showShort(context, jsonObject.getJSONObject("Response").getString("errorText"));
						} catch (Exception e) {// 空数据或格式不对
							missLoadingDialog();
							Tst.showShort(context, "登录失败,请重试");
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						missLoadingDialog();
						Tst.showShort(context, "服务器异常,请重试");
					}
				});
	}

	/**
	 * 获取我的地址,然后完成登录
	 */
	private void getAddressAndFinish(final MemberBean bean) {
		String url = "http://www.app-server.example/O2OServer/ActionServlet?path=get_myaddress&token=YOUR_TOKEN&member_id="
				+ bean.getId();
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The list stays null when the result is not ok or the JSON cannot be parsed;
				// loginOk turns null into an empty list, so a missing address list never stops the
				// login.
				List<AddressBean> addressBeans = null;
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getString("result").equals("ok")) {
						addressBeans = MyApp.gson.fromJson(jsonObject.getString("Response"),
								new TypeToken<List<AddressBean>>() {
								}.getType());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loginOk(bean, addressBeans);
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				// A network failure here still completes the login, only without saved addresses.
				loginOk(bean, null);
			}
		});
	}

	/**
	 * 保存登录信息(与MyApp.initValue读取的一致),绑定推送别名,登录环信
	 */
	private void loginOk(MemberBean bean, List<AddressBean> addressBeans) {
		// MyApp statics are set before the SPUtils writes, so the saved address JSON is the
		// normalised list and never null.
		missLoadingDialog();
		MyApp.isLogin = true;
		MyApp.userBean = bean;
		MyApp.phone = bean.getPhone();
		MyApp.nickname = bean.getNickname();
		MyApp.head_path = bean.getHead_path();
		MyApp.addressBeans = addressBeans != null ? addressBeans : new ArrayList<AddressBean>();
		SPUtils.put(context, "isLogin", true);
		SPUtils.put(context, "userinfo", MyApp.gson.toJson(bean));
		SPUtils.put(context, "address", MyApp.gson.toJson(MyApp.addressBeans));
		MyApp.savaMyValue2Hx();
		// The member id becomes the push alias. The callback only logs, and a result code of 0
		// means success.
		JPushInterface.setAlias(getApplicationContext(), bean.getId(), new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				if (arg0 == 0) {
					L.i(TAG, "极光推送设置别名成功:" + arg1);
				} else {
					L.i(TAG, "极光推送设置别名失败,错误代码:" + arg0);
				}
			}
		});
		// A member without a chat account skips the chat login. Otherwise the account name is used
		// as the user id and, with a fixed suffix appended, as the password.
		if (!TextUtils.isEmpty(bean.getHaccount())) {
			MyApp.loginEM(bean.getHaccount(), bean.getHaccount() + "blb");
		}
		// Raises MineFragment's static refresh flag so the new member's info can be picked up
		// there.
		MineFragment.isChangeInfoRefresh = true;
		Tst.showShort(context, "登录成功");
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
