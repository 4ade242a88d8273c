/*
 * Form for creating or editing a delivery address, then posting it to the server.
 * actionStartForResult passes a type of 0 for a new address or 1 for editing, with the AddressBean
 * attached only for 1; onCreate reads both before initView so the edit form can be prefilled. The
 * save button validates the fields in a fixed order and sends one POST: to the update path with
 * address_id when editing, and to the add path otherwise. A reply of ok finishes with RESULT_OK so
 * the caller can reload its list.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.AddressBean;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.MyStringUtils;
import com.calrobex.aibang.utils.Tst;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**添加地址*/
public class AddressAddActivity extends BaseActivity {

	private ImageView iv_title_back;
	private TextView tv_title_center, tv_title_right;
	// 用户名称
	private EditText etext_name;
	// 手机号码
	private EditText etext_phone;
	// 所在地区和详细地址
	private EditText etext_address, etext_address_info;
	// 设为默认地址
	private LinearLayout lin_check;
	private ImageView img_check;
	/**
	 * The two states of the default-address check icon, loaded once in initView and swapped on
	 * each toggle.
	 */
	private Drawable check_pressed, check_normal;

	/**
	 * Filled by checkContentAndAdd on each save: address comes from the detail field and city from
	 * the region field.
	 */
	private String name, phone, address, city;
	AddressAddClick click;
	/**
	 * Sent as is_default 1 or 0; when editing it starts from the bean's is_default, and it flips
	 * on each tap of lin_check.
	 */
	private boolean isDefault = false;
	/**
	 * 0 for add, 1 for edit; any other value shows the edit title but posts to the add path
	 * without prefilling.
	 */
	private int type;
	private AddressBean bean;

	public static void actionStartForResult(Activity context, int requestCode,
			int type, AddressBean bean) {
		Intent intent = new Intent(context, AddressAddActivity.class);
		intent.putExtra("type", type);
		// Only the edit case needs the bean, so a new-address caller may pass null.
		if (type == 1) {
			intent.putExtra("bean", bean);
		}
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		if (type == 1) {
			bean = (AddressBean) intent.getSerializableExtra("bean");
		}
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		click = new AddressAddClick();
		iv_title_back.setOnClickListener(click);
		tv_title_right.setOnClickListener(click);
		lin_check.setOnClickListener(click);
	}

	private void initData() {

	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		// 用户名称
		etext_name = (EditText) findViewById(R.id.etext_name);
		// 手机号码
		etext_phone = (EditText) findViewById(R.id.etext_phone);
		// 所在地区和详细地址
		etext_address = (EditText) findViewById(R.id.etext_address);
		etext_address_info = (EditText) findViewById(R.id.etext_address_info);
		// 设为默认地址
		lin_check = (LinearLayout) findViewById(R.id.lin_check);
		img_check = (ImageView) findViewById(R.id.check_icon);
		tv_title_right.setText("保存");
		// 设置颜色
		tv_title_center.setTextColor(Color.WHITE);
		tv_title_right.setTextColor(Color.WHITE);

		check_pressed = getResources()
				.getDrawable(R.drawable.address_pressed);
		check_normal = getResources()
				.getDrawable(R.drawable.address_normal);
		if (type == 0) {
			tv_title_center.setText("添加地址");
		} else {
			tv_title_center.setText("修改地址");
			// Prefills every field from the bean and restores its default flag; the cursor is
			// placed at the end of the name.
			if (bean != null) {
				etext_name.setText(bean.getAddress_name());
				etext_name.setSelection(bean.getAddress_name().length());
				etext_phone.setText(bean.getAddress_phone());
				etext_address.setText(bean.getCity());
				etext_address_info.setText(bean.getAddress_info());
				// The server encodes the default flag as the string 1; any other value, including
				// null, counts as not default.
				if ("1".equals(bean.getIs_default())) {
					isDefault = true;
					img_check.setImageDrawable(check_pressed);
				} else {
					isDefault = false;
					img_check.setImageDrawable(check_normal);
				}
			}
		}
	}

	class AddressAddClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 选中按钮
			case R.id.lin_check:
				if (isDefault) {
					img_check.setImageDrawable(check_normal);
				} else {
					img_check.setImageDrawable(check_pressed);
				}
				// The icon is swapped according to the old value before the flag flips, so icon
				// and flag stay in step.
				isDefault = !isDefault;
				break;
			// 返回
			case R.id.iv_title_back:
				// Result code 0 equals RESULT_CANCELED, so the caller skips its refresh.
				setResult(0);
				onBackPressed();
				break;
			// 请求网络，添加地址
			case R.id.tv_title_right:
				checkContentAndAdd();
				break;
			}
		}
	}

	/**检查内容，通过后添加地址*/
	private void checkContentAndAdd() {
		name = etext_name.getEditableText().toString();
		phone = etext_phone.getEditableText().toString();
		address = etext_address_info.getEditableText().toString();
		city = etext_address.getEditableText().toString();
		// Checks run in order and stop at the first failure, each showing its own toast: name,
		// phone present, phone matching MyStringUtils.phoneZZ, region, then detail address. The
		// request is sent only when all of them pass.
		if (TextUtils.isEmpty(name)) {
			Tst.showShort(context, "请完善用户名称");
		} else if (TextUtils.isEmpty(phone)) {
			Tst.showShort(context, "请完善手机号码");
		} else if (!phone.matches(MyStringUtils.phoneZZ)) {
			Tst.showShort(context, "请输入正确的手机号码");
		} else if (TextUtils.isEmpty(city)) {
			Tst.showShort(context, "请完善所在地区信息");
		} else if (TextUtils.isEmpty(address)) {
			Tst.showShort(context, "请完善详细地址信息");
		} else {
			addAddress();
		}

	}

	private void addAddress() {
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("address_name", name);
		params.addBodyParameter("address_phone", phone);
		params.addBodyParameter("city", city);
		params.addBodyParameter("address_info", address);
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		params.addBodyParameter("is_default", (isDefault ? "1" : "0"));
		String url = null;

		// Editing adds the existing record's id and targets the update path; otherwise the same
		// parameters create a new record.
		if (type == 1) {
			params.addBodyParameter("address_id", bean.getId());
			url = "http://www.o2o-service.example/O2oserver/ActionServlet?path=update_address";
		} else {
			url = "http://www.o2o-service.example/O2oserver/ActionServlet?path=add_address";

		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									// Setting the result before closing hands RESULT_OK back to
									// the starting activity, which for AddressChoiceActivity
									// triggers a list reload.
									AddressAddActivity.this.setResult(RESULT_OK);
									AddressAddActivity.this.onBackPressed();
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									// A fail reply's message comes from Response.errorText; other
									// result values are ignored.
									String errtext = jsonObject
											.getJSONObject("Response")
											.getString("errorText");
									Tst.showShort(context, errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// Transport errors are only logged through L.e, and the form stays open
						// for another try.
						L.e(msg, "服务器异常:" + exception.toString());
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
