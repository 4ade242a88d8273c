/*
 * Shows one order's title and amount, lets the user choose balance, Alipay or WeChat, and settles
 * the payment. Two launchers fill different extras: comeType 0 carries the booking response and
 * service info, and any other comeType carries a bought-service order plus payKind. initData turns
 * either form into the shared code and money fields, which payOrder and payToServer later send. A
 * balance payment always goes through the server's pay_order. A successful third-party payment
 * goes to the server only when comeType is not 0; a failed one ends in payCancel. The static
 * helpers take the activity as a parameter and index PAY_KEYS by the payType from payTypeOf.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.BookResponseBean;
import com.calrobex.aibang.beans.BuyedServiceBean;
import com.calrobex.aibang.beans.ServiceInfoBean;
import com.calrobex.aibang.utils.Tst;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import pay.ThirdPay;

/**
 * 订单支付界面
 * comeType 0: 提交订单后支付(SubmitOrderActivity), 余额支付在这里完成, 支付宝/微信付完后返回payType由调用者同步服务器
 * comeType 1: 我买的服务里的未付款订单, 在这里完成整个pay_order
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {
	/** 0余额 1支付宝 2微信 对应pay_order/pay_task的金额参数名 */
	static final String[] PAY_KEYS = {"balancepay", "alipay", "wxpay"};
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private TextView txt_pay_title;
	private TextView txt_pay_money;
	private RadioGroup rgroup_pay_type;
	private RadioButton rbtn_pay_balance;
	private Button btn_pay;
	/**
	 * Set once in initData from the launching intent; decides which extras are read and whether a
	 * third-party payment is also posted to pay_order.
	 */
	private int comeType;
	private int payKind;//0第一次支付 1追加支付
	/**
	 * Only filled when comeType is 0, so item_id is sent to pay_order only in that case.
	 */
	private ServiceInfoBean serviceInfoBean;
	/**
	 * Order code that identifies the order to pay_order; comes from whichever bean the intent
	 * carried.
	 */
	private String code;
	/**
	 * Amount as a string; it is shown, sent under the PAY_KEYS entry and, for balance payments,
	 * subtracted from the local balance.
	 */
	private String money;

	/**
	 * 提交订单后支付
	 * @param requestCode 请求码, 返回RESULT_OK和int "payType"(0余额 1支付宝 2微信)
	 */
	public static void actionStartForResult(Activity context, int comeType, int requestCode, ServiceInfoBean serviceInfoBean, BookResponseBean bookResponseBean, String goodsNum) {
		Intent intent = new Intent(context, OrderPayActivity.class);
		intent.putExtra("comeType", comeType);
		intent.putExtra("serviceInfo", serviceInfoBean);
		intent.putExtra("bookResponse", bookResponseBean);
		// Stored as a string and only shown after " x" in the title.
		intent.putExtra("goodsNum", goodsNum);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 未付款订单支付
	 * @param payKind 0第一次支付 1追加支付
	 */
	public static void actionStartForResult(Activity context, int comeType, int payKind, int requestCode, BuyedServiceBean bean) {
		Intent intent = new Intent(context, OrderPayActivity.class);
		intent.putExtra("comeType", comeType);
		// The other launcher puts no payKind, so initData reads 0 (first payment) for that path.
		intent.putExtra("payKind", payKind);
		intent.putExtra("order", bean);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		initView();
		initData();
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		txt_pay_title = (TextView) findViewById(R.id.txt_pay_title);
		txt_pay_money = (TextView) findViewById(R.id.txt_pay_money);
		rgroup_pay_type = (RadioGroup) findViewById(R.id.rgroup_pay_type);
		rbtn_pay_balance = (RadioButton) findViewById(R.id.rbtn_pay_balance);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_title_center.setText("订单支付");
		iv_title_back.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
	}

	private void initData() {
		// A missing comeType defaults to 0, which then requires the serviceInfo and bookResponse
		// extras; bookResponse must be non-null or getCode throws.
		comeType = getIntent().getIntExtra("comeType", 0);
		payKind = getIntent().getIntExtra("payKind", 0);
		if (comeType == 0) {
			serviceInfoBean = (ServiceInfoBean) getIntent().getSerializableExtra("serviceInfo");
			BookResponseBean bookResponseBean = (BookResponseBean) getIntent().getSerializableExtra("bookResponse");
			code = bookResponseBean.getCode();
			// Total fee is turned into a string by concatenation here; the order bean already
			// supplies a string.
			money = "" + bookResponseBean.getTotal_fee();
			txt_pay_title.setText(bookResponseBean.getGoods_title() + " x" + getIntent().getStringExtra("goodsNum"));
		} else {
			BuyedServiceBean bean = (BuyedServiceBean) getIntent().getSerializableExtra("order");
			code = bean.getCode();
			money = bean.getTotal_fee();
			txt_pay_title.setText(bean.getGoods_title() + " x" + bean.getNum());
		}
		txt_pay_money.setText("￥" + money);
		// Reads MyApp.userBean, so a logged-in user must exist before this screen opens.
		rbtn_pay_balance.setText("余额支付(余额:￥" + MyApp.userBean.getBalance() + ")");
		// Preselecting balance means payTypeOf returns 0 unless the user picks another option.
		rbtn_pay_balance.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.btn_pay:
			int payType = payTypeOf(rgroup_pay_type);
			// A balance payment has no third-party step; the result is set only after the server
			// answers ok.
			if (payType == 0) {
				payOrder(0);
			} else if (ThirdPay.pay(payType, money)) {
				// With comeType 0 the activity returns payType at once without contacting the
				// server here.
				if (comeType == 0) {//调用者自己同步服务器
					finishPaid(payType);
				} else {
					payOrder(payType);
				}
			} else {
				// Any failed third-party payment cancels the result and closes the screen, leaving
				// the order unpaid.
				payCancel(context, payType);
			}
			break;
		}
	}

	private void payOrder(final int payType) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("code", code);
		// serviceInfoBean is null on the unpaid-order path, so item_id is omitted there.
		if (serviceInfoBean != null) {
			params.addBodyParameter("item_id", serviceInfoBean.getId());
		}
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		// Sends payKind as "0" for a first payment or "1" for an additional one.
		params.addBodyParameter("is_additional_pay", "" + payKind);
		// payToServer adds the amount parameter; the Runnable runs only when the server replies
		// ok, so a failed request leaves the screen open.
		payToServer(this, "pay_order", params, payType, money, new Runnable() {
			@Override
			public void run() {
				finishPaid(payType);
			}
		});
	}

	/**
	 * The caller gets RESULT_OK and an int "payType" extra of 0, 1 or 2.
	 */
	private void finishPaid(int payType) {
		Intent intent = new Intent();
		intent.putExtra("payType", payType);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 选中的支付方式: 0余额 1支付宝 2微信 */
	static int payTypeOf(RadioGroup group) {
		int id = group.getCheckedRadioButtonId();
		// Any other checked id, including -1 when nothing is checked, falls through to 0
		// (balance).
		if (id == R.id.rbtn_pay_alipay) {
			return ThirdPay.ALIPAY;
		} else if (id == R.id.rbtn_pay_wx) {
			return ThirdPay.WXPAY;
		}
		return 0;
	}

	/** 支付宝/微信没有付款: 提示, 订单保持未付款 */
	static void payCancel(Activity activity, int payType) {
		// Any payType other than ALIPAY is labelled WeChat in the toast.
		Tst.showShort(activity, (payType == ThirdPay.ALIPAY ? "支付宝" : "微信") + "支付未完成");
		// Sets RESULT_CANCELED before finishing so the caller can tell an unpaid exit from a paid
		// one.
		activity.setResult(RESULT_CANCELED);
		activity.finish();
	}

	/**
	 * 向服务器支付(pay_order / pay_task), 余额支付成功后更新本地余额
	 * 失败时显示服务器的errorText(如"余额不足"), 停在支付界面
	 */
	static void payToServer(final BaseActivity activity, String path, RequestParams params, final int payType, final String money, final Runnable onPaid) {
		// payType must be 0, 1 or 2 to index PAY_KEYS; for example payType 1 with money "25.00"
		// adds alipay=25.00 to the body.
		params.addBodyParameter(PAY_KEYS[payType], money);
		// The constructor argument is a 5000 ms connection timeout.
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		// The path query parameter selects the server action, pay_order or pay_task.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.appserver.example/O2OServer/ActionServlet?path=" + path, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog shown in onStart is dismissed in both callbacks, so it closes
				// whatever the outcome.
				activity.missLoadingDialog();
				String result = responseInfo.result;
				// An empty body produces no message and leaves the user on the screen.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// getString throws JSONException when "result" is missing; the catch below
						// only prints it.
						if (jsonObject.getString("result").equals("ok")) {
							if (payType == 0) {
								// Only balance payments change the local balance; money "20"
								// becomes addBalance(-20.0).
								MyApp.addBalance(activity, -Double.valueOf(money));
							}
							Tst.showShort(activity, "支付成功");
							onPaid.run();
						} else if (jsonObject.getString("result").equals("fail")) {
							String errtext = jsonObject.getJSONObject("Response").getString("errorText");
							Tst.showShort(activity, errtext);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				// A network failure only closes the dialog; no toast is shown and the screen stays
				// open.
				activity.missLoadingDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				activity.showLoadingDialog();
			}
		});
	}
}
