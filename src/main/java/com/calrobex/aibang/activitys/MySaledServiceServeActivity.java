/*
 * Lets a seller mark an after-sale order as shipped by choosing a courier and entering a tracking
 * number, then posting both with the order id to the server. The caller opens the screen through
 * actionStart, which passes orders_id for initView to read. Tapping the courier row opens
 * ExpressActivity, and onActivityResult writes the returned name into the view. On submit,
 * checkNoNull validates the two views and then calls bind_logistics. A reply of "ok" sets
 * RESULT_OK and closes the screen so the caller learns the order was marked.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.utils.Tst;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家  售后服务 标记发货
 */
public class MySaledServiceServeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView			iv_title_back;
	private TextView			tv_title_center;
	private TextView			tv_title_right;
	private RelativeLayout		rlayout_express;
	private TextView			txt_express_name;
	private EditText			etxt_express_num;
	private TextView			txt_submit;
	private ImageView			img_scan;

	/** intent传递过来的orders_id */
	private String				orders_id;

	/** 快递公司 */
	private String				express_name;
	/** 快递单号 */
	private String				express_num;

	/**
	 * Request codes let onActivityResult tell which screen returned: 0 is the courier picker, and
	 * 1 is a result carrying the tracking number under the "result" extra.
	 */
	public static final int		REQUEST_EXPRESS_NAME	= 0;
	public static final int		REQUEST_EXPRESS_NUM		= 1;

	/**
	 * The screen is started for a result so the caller receives RESULT_OK after a successful mark.
	 * The orders_id extra is required because initView reads it unconditionally.
	 */
	public static void actionStart(Activity context, String orders_id,int requestCode) {
		Intent intent = new Intent(context, MySaledServiceServeActivity.class);
		intent.putExtra("orders_id", orders_id);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_saled_service_serve);
		initView();
		initEvent();
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		rlayout_express.setOnClickListener(this);
		txt_submit.setOnClickListener(this);
		img_scan.setOnClickListener(this);
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);

		rlayout_express = (RelativeLayout) findViewById(R.id.rlayout_express);
		txt_express_name = (TextView) findViewById(R.id.txt_express_name);
		etxt_express_num = (EditText) findViewById(R.id.etxt_express_num);
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		img_scan = (ImageView) findViewById(R.id.img_scan);

		tv_title_center.setText("标记发货");
		tv_title_right.setText("无物流,请点我");
		// While the view is GONE it gets no clicks, so the tv_title_right branch in onClick runs
		// only if this view is made visible.
		tv_title_right.setVisibility(View.GONE);

		// getExtras() is non-null only when the intent carries extras, as actionStart's does.
		// Launching this screen any other way makes this line throw.
		orders_id = getIntent().getExtras().getString("orders_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_submit:
			checkNoNull();
			break;
		case R.id.rlayout_express:
			// ExpressActivity is expected to return the chosen courier under "expressName" with
			// RESULT_OK.
			ExpressActivity.actionStartForResult(context, REQUEST_EXPRESS_NAME);
			break;
		case R.id.iv_title_back: // 返回
			onBackPressed();
			break;
		case R.id.tv_title_right:
			Tst.showShort(context, "没有物流信息,标记已经服务");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves both fields and views unchanged, because data is
		// only read when resultCode is RESULT_OK.
		switch (requestCode) {
		case REQUEST_EXPRESS_NAME:
			if (resultCode == RESULT_OK) {
				express_name = data.getStringExtra("expressName");
				txt_express_name.setText(express_name);
			}
			break;
		case REQUEST_EXPRESS_NUM:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");

				// A returned number replaces whatever the user had typed in the tracking-number
				// box.
				express_num = scanResult;
				etxt_express_num.setText(express_num);

			}
			break;
		}

	}

	/**
	 * 检测是否有快递信息 不为空
	 */
	private void checkNoNull() {
		// Validation reads the views rather than express_name and express_num, so a hand-typed
		// number passes even though express_num stays null. The number is checked first, so when
		// both are empty only the tracking-number message shows.
		if (TextUtils.isEmpty(etxt_express_num.getText().toString())) {
			Tst.showShort(context, "快递单号不能为空");
		} else if (TextUtils.isEmpty(txt_express_name.getText().toString())) {
			Tst.showShort(context, "快递公司不能为空");
		} else {
			bind_logistics(txt_express_name.getText().toString(), etxt_express_num.getText().toString());
		}
	}

	/**
	 * 标记发货
	 * 
	 * @param shipp_type 快递公司
	 * @param shipp_code 快递单号
	 */
	private void bind_logistics(String shipp_type, String shipp_code) {
		// The 5000 passed here is the connection timeout in milliseconds.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("orders_id", orders_id);
	    params.addBodyParameter("user_id", MyApp.userBean.getId()); // 登录接口 ，user_id
		params.addBodyParameter("dtype", "send_order");
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		params.addBodyParameter("shipp_type", shipp_type); // 快递公司
		params.addBodyParameter("shipp_code", shipp_code); // 快递单号
		String url = "http://www.app-server.example/O2oserver/ActionServlet?path=update_saleorderstatus";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// The reply is expected to look like {"result":"ok"} or
						// {"result":"fail","Response":{"errorText":...}}. Any other result value
						// does nothing, and a missing key throws JSONException, which is caught
						// below.
						if (jsonObject.getString("result").equals("ok")) {
							Toast.makeText(context, "标记成功", Toast.LENGTH_SHORT).show();
							// RESULT_OK is delivered under the requestCode the caller passed to
							// actionStart.
							setResult(RESULT_OK);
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

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
}
