package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.RefundImgAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.BuyedServiceBean;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.RefundDetailBean;
import com.calrobex.aibang.beans.SaledServiceBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleRefundDetailActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout lin_refund_1, lin_refund_2, lin_refund_3, refund_sale_lin, refund_buy_lin, lin2_title,
			lin_refund_3_content, lin_refund_4, btn_lin;
	private TextView refund_time, refund_reason, order_money, refuse_reason, refuse_time, txt_end, btn_1, btn_2,
			txt2_title, top_txt, txt_3, txt_4, tv_title_center;
	private GridView refund_img, refund_img_2;
	private AlertDialog alertDialog1; // 弹窗
	private String isBuy = "", refundState = "";
	private String orderId;
	private RefundDetailBean rbean = new RefundDetailBean();
	private SaledServiceBean orderBean;
	private BuyedServiceBean orderBean2;
	private ImageView iv_title_back;
	private View lin_line_3;

	public static int REFUSE_RETURN = 1;

	public static void startActivity(Activity mcontent, int requestCode, String isBuy, String refundState,
			String orderId, SaledServiceBean orderBean, BuyedServiceBean orderBean2) {
		Intent i = new Intent(mcontent, SaleRefundDetailActivity.class);
		i.putExtra("isBuy", isBuy);
		i.putExtra("refundState", refundState);
		i.putExtra("orderId", orderId);
		i.putExtra("orderBean", orderBean);
		i.putExtra("orderBean2", orderBean2);
		mcontent.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_sale_detail);
		Intent intent = getIntent();
		isBuy = intent.getStringExtra("isBuy");
		refundState = intent.getStringExtra("refundState");
		orderId = intent.getStringExtra("orderId");
		if ("1".equals(isBuy)) {
			orderBean2 = (BuyedServiceBean) intent.getSerializableExtra("orderBean2");
			orderBean2.getRefundstatus();
		} else if ("2".equals(isBuy)) {
			orderBean = (SaledServiceBean) intent.getSerializableExtra("orderBean");
			orderBean.getRefundstatus();
		}

		initView();
		getRefundDetail(orderId);
		initEvent();
		initData();
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);

		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("退款详情");
		lin_refund_1 = (LinearLayout) findViewById(R.id.lin_refund_1);
		lin_refund_2 = (LinearLayout) findViewById(R.id.lin_refund_2);
		lin_refund_3 = (LinearLayout) findViewById(R.id.lin_refund_3);
		refund_time = (TextView) findViewById(R.id.refund_time);
		refund_sale_lin = (LinearLayout) findViewById(R.id.refund_sale_lin);
		refund_buy_lin = (LinearLayout) findViewById(R.id.refund_buy_lin);
		lin2_title = (LinearLayout) findViewById(R.id.lin2_title);
		lin_refund_3_content = (LinearLayout) findViewById(R.id.lin_refund_3_content);
		lin_refund_4 = (LinearLayout) findViewById(R.id.lin_refund_4);

		refund_reason = (TextView) findViewById(R.id.refund_reason);
		order_money = (TextView) findViewById(R.id.order_money);
		refuse_reason = (TextView) findViewById(R.id.refuse_reason);
		refuse_time = (TextView) findViewById(R.id.refuse_time);
		txt_end = (TextView) findViewById(R.id.txt_end);
		btn_1 = (TextView) findViewById(R.id.btn_1);
		btn_2 = (TextView) findViewById(R.id.btn_2);
		txt2_title = (TextView) findViewById(R.id.txt2_title);
		top_txt = (TextView) findViewById(R.id.top_txt);
		txt_3 = (TextView) findViewById(R.id.txt_3);
		txt_4 = (TextView) findViewById(R.id.txt_4);
		btn_lin = (LinearLayout) findViewById(R.id.btn_lin);
		refund_img = (GridView) findViewById(R.id.refund_img);
		refund_img_2 = (GridView) findViewById(R.id.refund_img_2);
		lin_line_3 = (View) findViewById(R.id.lin_line_3);
	}

	private void initEvent() {
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);
	}

	private void initData() {
		if ("2".equals(isBuy)) {// 卖家的退款情况
			if ("1".equals(refundState)) {// 未处理
				refund_sale_lin.setVisibility(View.VISIBLE);
				lin_refund_1.setVisibility(View.VISIBLE);
				refund_buy_lin.setVisibility(View.GONE);
				txt2_title.setText("第二阶段：等待您处理");
				txt2_title.setTextColor(getResources().getColor(R.color.gray));
				lin2_title.setVisibility(View.GONE);
				txt_end.setVisibility(View.GONE);
				btn_lin.setVisibility(View.VISIBLE);
				order_money.setText(orderBean.getPay_fee());
			} else if ("2".equals(refundState)) {// 卖家同意
				refund_sale_lin.setVisibility(View.GONE);
				lin_refund_1.setVisibility(View.VISIBLE);
				refund_buy_lin.setVisibility(View.VISIBLE);
				txt2_title.setText("第二阶段：您同意了退款");
				txt2_title.setTextColor(getResources().getColor(R.color.text_normal));
				top_txt.setText("您同意退款！");
				txt_end.setVisibility(View.GONE);// gone
				btn_lin.setVisibility(View.GONE);
			} else if ("3".equals(refundState)) {// 卖家拒绝
				refund_sale_lin.setVisibility(View.GONE);
				lin_refund_1.setVisibility(View.VISIBLE);
				refund_buy_lin.setVisibility(View.VISIBLE);
				lin_refund_2.setVisibility(View.VISIBLE);
				lin2_title.setVisibility(View.VISIBLE);
				txt2_title.setText("第二阶段：您拒绝了退款申请");
				txt2_title.setTextColor(getResources().getColor(R.color.text_normal));
				top_txt.setText("您拒绝了退款申请");
				lin_refund_3.setVisibility(View.GONE);
				btn_lin.setVisibility(View.GONE);
			} else if ("4".equals(refundState)) {// 资金退回中
				refund_sale_lin.setVisibility(View.GONE);
				lin_refund_1.setVisibility(View.VISIBLE);
				refund_buy_lin.setVisibility(View.VISIBLE);
				top_txt.setText("资金退回中");
				txt2_title.setText("第二阶段：您同意了退款申请");
				txt2_title.setTextColor(getResources().getColor(R.color.text_normal));
				lin2_title.setVisibility(View.GONE);
				btn_lin.setVisibility(View.GONE);
			} else if ("5".equals(refundState)) {// 已退款

			} else if ("6".equals(refundState)) {// 买家申诉
				refund_sale_lin.setVisibility(View.GONE);
				lin_refund_1.setVisibility(View.VISIBLE);
				refund_buy_lin.setVisibility(View.VISIBLE);
				lin2_title.setVisibility(View.VISIBLE);
				lin_refund_2.setVisibility(View.VISIBLE);
				top_txt.setText("因为您拒绝退款，买家提出了退款申诉");
				txt2_title.setTextColor(getResources().getColor(R.color.text_normal));
				txt2_title.setText("第二阶段：您拒绝了退款申请");
				lin_refund_3.setVisibility(View.VISIBLE);
				lin_line_3.setVisibility(View.VISIBLE);
				txt_3.setText("客服处理中");
				txt_3.setTextColor(getResources().getColor(R.color.text_normal));
				btn_lin.setVisibility(View.GONE);
			}
		} else if ("1".equals(isBuy)) {
			if ("1".equals(refundState)) {// 未处理
				refund_sale_lin.setVisibility(View.GONE);
				refund_buy_lin.setVisibility(View.VISIBLE);
				top_txt.setText("申请退款中");
				lin_refund_1.setVisibility(View.VISIBLE);
				lin_refund_2.setVisibility(View.VISIBLE);
				txt2_title.setVisibility(View.VISIBLE);
				txt2_title.setText("第二阶段：等待卖家处理");
				txt2_title.setTextColor(getResources().getColor(R.color.text_normal));
				lin2_title.setVisibility(View.GONE);
				lin_refund_3.setVisibility(View.GONE);
				txt_4.setText("退款结果");
				txt_4.setTextColor(getResources().getColor(R.color.gray));
			} else if ("2".equals(refundState)) {// 卖家同意
				refund_sale_lin.setVisibility(View.GONE);
				refund_buy_lin.setVisibility(View.VISIBLE);
				top_txt.setText("退款中");
				lin_refund_1.setVisibility(View.VISIBLE);
				lin_refund_2.setVisibility(View.VISIBLE);
				txt2_title.setVisibility(View.VISIBLE);
				txt2_title.setText("第二阶段：卖家同意退款");
				txt2_title.setTextColor(getResources().getColor(R.color.text_normal));
				lin2_title.setVisibility(View.GONE);
				lin_refund_3.setVisibility(View.GONE);
				txt_4.setText("退款结果");
				txt_4.setTextColor(getResources().getColor(R.color.gray));
			} else if ("3".equals(refundState)) {// 卖家拒绝
				refund_sale_lin.setVisibility(View.GONE);
				refund_buy_lin.setVisibility(View.VISIBLE);
				top_txt.setText("卖家拒绝退款");
				lin_refund_1.setVisibility(View.VISIBLE);
				lin_refund_2.setVisibility(View.VISIBLE);
				txt2_title.setVisibility(View.VISIBLE);
				txt2_title.setTextColor(getResources().getColor(R.color.text_normal));
				lin2_title.setVisibility(View.VISIBLE);
				lin_refund_3.setVisibility(View.GONE);
				txt_4.setText("退款结果");
				txt_4.setTextColor(getResources().getColor(R.color.gray));
				btn_lin.setVisibility(View.VISIBLE);
				btn_1.setText("撤销退款申请");
				btn_2.setText("申请客服介入");
			} else if ("4".equals(refundState)) {// 资金退回中
			} else if ("5".equals(refundState)) {// 已退款
			} else if ("6".equals(refundState)) {// 已申诉
				refund_sale_lin.setVisibility(View.GONE);
				refund_buy_lin.setVisibility(View.VISIBLE);
				top_txt.setText("客服处理中");
				lin_refund_1.setVisibility(View.VISIBLE);
				lin_refund_2.setVisibility(View.VISIBLE);
				txt2_title.setVisibility(View.VISIBLE);
				txt2_title.setTextColor(getResources().getColor(R.color.text_normal));
				lin2_title.setVisibility(View.VISIBLE);
				lin_refund_3.setVisibility(View.VISIBLE);
				lin_line_3.setVisibility(View.VISIBLE);
				txt_3.setText("申请客服处理中");
				txt_3.setTextColor(getResources().getColor(R.color.text_normal));
				txt_4.setText("退款结果");
				txt_4.setTextColor(getResources().getColor(R.color.gray));
				btn_lin.setVisibility(View.GONE);
				
			}
		}
	}

	private void convertView() {
		refund_reason.setText("原因：" + rbean.getRefund_info());
		refund_time.setText("申请退款时间：" + TimeStamp2Date(rbean.getShenrefund_time()));
		order_money.setText("金额：" + rbean.getPay_fee());
		List<Id_Path_Bean> list = rbean.getTuihuan_skill_return_images();
		if (list != null && list.size() > 0) {
			RefundImgAdapter adapter = new RefundImgAdapter(this, list);
			refund_img.setAdapter(adapter);
		}
		List<Id_Path_Bean> list2 = rbean.getReturn_order_cancel_images();
		if (list2 != null && list2.size() > 0) {
			RefundImgAdapter adapter = new RefundImgAdapter(this, list2);
			refund_img_2.setAdapter(adapter);
		}
		refuse_reason.setText("原因：" + rbean.getReturncancel_info());
		refuse_time.setText("拒绝退款时间：" + TimeStamp2Date(rbean.getReturncancel_time()));
	}

	public static String TimeStamp2Date(String timestamp) {
		String date = "";
		if (!(timestamp == null || "null".equals(timestamp) || TextUtils.isEmpty(timestamp))) {
			Long time = Long.parseLong(timestamp) * 1000;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			date = sdf.format(new Date(time));
		}
		return date;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.btn_1:
			if ("1".equals(isBuy)) {
				showTopAlertDialog1("确认撤销退款吗？", orderId, "", 1);
			} else {
				RefuseReturnActivity.actionStartForResult(this, orderBean, "return_order_cancel", REFUSE_RETURN);
			}
			break;
		case R.id.btn_2:
			if ("1".equals(isBuy)) {
				showTopAlertDialog1("确认要申请客服介入吗？", orderId, "", 3);
			} else {
				showTopAlertDialog1("确认完成后钱将打给买家，确定要同意退款吗？", orderId, "", 4);
			}
			break;

		default:
			break;
		}

	}

	/** 更新买家已购服务的状态 */
	private void updateMyBuyedServiceStatus(String orderID, final String type, String content) {
		final String url = "http://www.service.example/O2oserver/ActionServlet?path=update_orderstatus";
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", MyApp.userBean.getId());
		params.addBodyParameter("orders_id", orderID);
		params.addBodyParameter("dtype", type);
		params.addBodyParameter("token", "YOUR_TOKEN");
		params.addBodyParameter("cancel_info", content);
		params.addBodyParameter("returnshensu_info", "卖家拒绝退款");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						final String resultCode = jsonObject.getString("result");
						if (resultCode.equals("ok")) {
							if (type.equals("return_order_cancel")) {
								Toast.makeText(SaleRefundDetailActivity.this, "撤销退款成功", Toast.LENGTH_SHORT).show();
							} else if (type.equals("return_shensu")) {
								Toast.makeText(SaleRefundDetailActivity.this, "申诉成功，客服会尽快处理，请耐心等待", Toast.LENGTH_SHORT)
										.show();
							}
							setBackResult();
						} else if (resultCode.equals("fail")) {
							final JSONObject jo = jsonObject.getJSONObject("Response");
							String errtext = jo.getString("errorText");
							Toast.makeText(SaleRefundDetailActivity.this, errtext, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});

	}

	/** 更新卖家已售服务的状态 */
	private void updateMySaledServiceStatus(String orderID, final String dtype, String extraTitle, String extraContent) {
		final String url = "http://www.service.example/O2oserver/ActionServlet?path=update_saleorderstatus";
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", MyApp.userBean.getId());
		params.addBodyParameter("orders_id", orderID);
		params.addBodyParameter("dtype", dtype.trim());
		params.addBodyParameter("token", "YOUR_TOKEN");
		if (!TextUtils.isEmpty(extraTitle) && !TextUtils.isEmpty(extraContent)) {
			params.addBodyParameter(extraTitle, extraContent);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						final String resultCode = jsonObject.getString("result");
						if (resultCode.equals("ok")) {
							if (dtype.equals("return_order_cancel")) {
								Toast.makeText(SaleRefundDetailActivity.this, "已拒绝退款！", Toast.LENGTH_SHORT).show();
							} else if (dtype.equals("return_order_ok")) {
								Toast.makeText(SaleRefundDetailActivity.this, "已同意退款", Toast.LENGTH_SHORT).show();
							}
							setBackResult();
							btn_lin.setVisibility(View.GONE);
						} else if (resultCode.equals("fail")) {
							final JSONObject jo = jsonObject.getJSONObject("Response");
							String errtext = jo.getString("errorText");
							Toast.makeText(SaleRefundDetailActivity.this, errtext, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	private void setBackResult() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REFUSE_RETURN && resultCode == RESULT_OK) {
			setBackResult();
		}
	}

	private void showTopAlertDialog1(String content, final String orderID, final String content1, final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_set2top, null, false);
		TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("提醒");
		txt_content.setText(content);
		txt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog1.cancel();
			}
		});
		txt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog1.cancel();
				if (type == 1) {
					updateMyBuyedServiceStatus(orderID, "recoke_and_end_order", content1);
				} else if (type == 2) {
				} else if (type == 3) {
					updateMyBuyedServiceStatus(orderId, "return_shensu", content1);
				} else if (type == 4) {
					updateMySaledServiceStatus(orderId, "return_order_ok", "", "");
				}
			}
		});
		builder.setView(view);
		alertDialog1 = builder.create();
		alertDialog1.show();
	}

	private void getRefundDetail(String orderID) {
		final String url = "http://www.service.example/O2oserver/ActionServlet?path=return_money_info";
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", MyApp.userBean.getId());
		params.addBodyParameter("order_id", orderID);
		params.addBodyParameter("token", "YOUR_TOKEN");
		if ("1".equals(isBuy)) {
			params.addBodyParameter("ctype", "buy_id");
		} else {
			params.addBodyParameter("ctype", "sale_id");
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						final String resultCode = jsonObject.getString("result");
						if (resultCode.equals("ok")) {
							rbean = MyApp.gson.fromJson(jsonObject.getString("Response"), RefundDetailBean.class);
							initData();
							convertView();
						} else if (resultCode.equals("fail")) {
							final JSONObject jo = jsonObject.getJSONObject("Response");
							String errtext = jo.getString("errorText");
							Toast.makeText(SaleRefundDetailActivity.this, errtext, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

}
