/*
 * Lets a user confirm and place an order for one service, then hand it to payment. The service
 * arrives as a serializable intent extra. onCreate binds the views, wires the listeners, then
 * fills the screen from that service and from the address list held in MyApp. Quantity edits flow
 * through a text watcher that keeps goodsNum and the totals in step. Submitting posts a booking,
 * remembers the quantity, address id and message it was made with, and opens the payment screen
 * for a result. That result either ends at the order details or triggers a second request that
 * reports the chosen payment to the server.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.AddressBean;
import com.calrobex.aibang.beans.BookResponseBean;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.ServiceInfoBean;
import com.calrobex.aibang.customclass.MyTextWatcher;
import com.calrobex.aibang.utils.KeyBoardUtils;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.CircleImageView;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单界面
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Service being ordered, read from the launching intent in initData; convertView and both
	 * requests read it.
	 */
	private ServiceInfoBean serviceInfoBean;
	private TextView txt_service_type;
	private TextView txt_service_address;
	private TextView txt_service_user;
	private ImageView img_service_photo;
	private TextView txt_service_name;
	private TextView txt_service_price;
	private TextView txt_service_express;
	private TextView txt_service_all_price;
	private TextView txt_service_pay_num;
	private TextView txt_service_num_sub;
	private TextView txt_service_num_add;
	private TextView txt_submit;
	private RelativeLayout rlayout_address;
	private EditText etext_num;
	private EditText etext_msg;
	/**
	 * Chosen delivery address; stays null when MyApp holds no addresses and none was picked, which
	 * blocks booking for service methods 1 and 4.
	 */
	private AddressBean addressBean;
	/**
	 * Request codes that onActivityResult tells apart.
	 */
	public static final int REQUEST_ADDRESS = 0;
	public static final int REQUEST_PAY = 1;
	/**
	 * Current quantity; only the etext_num watcher assigns it, so the plus and minus buttons
	 * change it by rewriting that field.
	 */
	private int goodsNum = 1;
	private TextView sale_name;
	private CircleImageView sale_user_img;
	private TextView service_price_unit;
	private LinearLayout ll_bg;
	private TextView txt_service_num;
	private TextView tv_title_center;
	/**
	 * Parsed from the service price string in convertView; the totals multiply it by goodsNum.
	 */
	private double goodsPrice; //商品单价
	/**
	 * Last successful booking; non-null means an order exists on the server, and its code, fee and
	 * order id feed the payment steps.
	 */
	private BookResponseBean bookResponseBean;
	/**
	 * Quantity, address id and message the current booking was made with; onClick compares them to
	 * the live inputs to decide whether the booking can be reused.
	 */
	private int theFinalGoodsNum = 1;
	private String theFinalAddressId;
	private String msg;
	private String theFinalMessage;
	private View line_address;
	private ImageView iv_title_back;
	
	/**
	 * 启动提交订单界面
	 * @param context
	 * @param serviceInfoBean 需要支付的服务  有关于服务的各种信息  其中一些需要传递到服务器  如 id
	 */
	public static void actionStart(Context context,ServiceInfoBean serviceInfoBean) {
		Intent intent = new Intent(context, SubmitOrderActivity.class);
		intent.putExtra("serviceInfo", serviceInfoBean);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		// Must run after initView, since convertView writes into the views that initView binds.
		serviceInfoBean = (ServiceInfoBean) getIntent().getSerializableExtra("serviceInfo");
		convertView();
	}

	private void convertView() {
		// Service methods 1 and 4 show the address row and later require an address, while 2 and 3
		// hide it; any other value leaves the type label and the row as laid out.
		if ("1".equals(serviceInfoBean.getService_method())) {
			txt_service_type.setText("服务方式:"+"上门");
			line_address.setVisibility(View.VISIBLE);
			rlayout_address.setVisibility(View.VISIBLE);
		} else if ("2".equals(serviceInfoBean.getService_method())) {
			txt_service_type.setText("服务方式:"+"到店");
			line_address.setVisibility(View.GONE);
			rlayout_address.setVisibility(View.GONE);
		} else if ("3".equals(serviceInfoBean.getService_method())) {
			txt_service_type.setText("服务方式:"+"线上");
			rlayout_address.setVisibility(View.GONE);
			line_address.setVisibility(View.GONE);
		} else if ("4".equals(serviceInfoBean.getService_method())) {
			txt_service_type.setText("服务方式:"+"邮寄");
			rlayout_address.setVisibility(View.VISIBLE);
			line_address.setVisibility(View.VISIBLE);
		}
		Log.e("", MyApp.addressBeans==null?"address==null":"addressbeans="+MyApp.addressBeans.size());
		//地址
		if(MyApp.addressBeans==null||MyApp.addressBeans.size()==0){
			txt_service_address.setText("请选择收货地址");
		}else{
			if(MyApp.haveDefaultAddress()){
				addressBean=MyApp.getDefaultAddress();
				txt_service_address.setText("联系人:"+addressBean.getAddress_name()+" "+addressBean.getAddress_phone()+"\n"+addressBean.getAddress_info());
			}else{
				addressBean=MyApp.addressBeans.get(0);
				txt_service_address.setText("联系人:"+addressBean.getAddress_name()+" "+addressBean.getAddress_phone()+"\n"+addressBean.getAddress_info());
			}
		}
		txt_service_user.setText(serviceInfoBean.getTitle());
		//商品图片
		if(serviceInfoBean.getImages()!=null&&serviceInfoBean.getImages().size()>0){
			try {
				Glide.with(context)
						.load(((Id_Path_Bean) serviceInfoBean.getImages().get(0)).getPath())
						.error(R.drawable.pictures_no).into(img_service_photo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//服务单位
		service_price_unit.setText(serviceInfoBean.getPrice() + "/"+ serviceInfoBean.getUnit());
		// Every price label starts at one unit's price, matching the initial goodsNum of 1.
		goodsPrice=Double.valueOf(serviceInfoBean.getPrice());
		//商品名称
		txt_service_name.setText(serviceInfoBean.getClassify_name());
		//商品价格
		txt_service_price.setText("￥"+serviceInfoBean.getPrice());
		//商品总价
		txt_service_all_price.setText("￥"+serviceInfoBean.getPrice());
		//实付款
		txt_service_pay_num.setText("￥"+serviceInfoBean.getPrice());
		//让布局显现出来
		ll_bg.setVisibility(View.VISIBLE);
		//卖家昵称
		sale_name.setText(serviceInfoBean.getNickname());
		//卖家头像
		Glide.with(this)
				.load(serviceInfoBean.getHead_path())
				.error(R.drawable.icon_user_logo).into(sale_user_img);
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		rlayout_address.setOnClickListener(this);
		ll_bg.setOnClickListener(this);
		txt_service_num_sub.setOnClickListener(this);
		txt_service_num_add.setOnClickListener(this);
		txt_submit.setOnClickListener(this);

		// Single place that turns the quantity text into goodsNum and the totals. Clearing the
		// field writes "0", which fires this watcher again, so goodsNum becomes 0 and the totals
		// show ￥0.0; submission then stops at the quantity check. Example: price 12.5 and text "3"
		// give goodsNum 3 and ￥37.5.
		etext_num.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if(TextUtils.isEmpty(s.toString())){
					etext_num.setText("0");
				}else{
					txt_service_num.setText("x"+s.toString());
					goodsNum=Integer.valueOf(s.toString());
					txt_service_all_price.setText("￥"+(goodsNum*goodsPrice));
					txt_service_pay_num.setText("￥"+goodsNum*goodsPrice);
				}
			}
		});
	}

	private void initView() {
		sale_user_img = (CircleImageView) findViewById(R.id.sale_user_img);
		sale_name = (TextView) findViewById(R.id.sale_name);
		service_price_unit = (TextView) findViewById(R.id.service_price_unit);//单价和单位
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		txt_service_type = (TextView) findViewById(R.id.txt_service_type);
		rlayout_address = (RelativeLayout) findViewById(R.id.rlayout_address);
		txt_service_address = (TextView) findViewById(R.id.txt_service_address);
		txt_service_num_sub = (TextView) findViewById(R.id.txt_service_num_sub);
		txt_service_num_add = (TextView) findViewById(R.id.txt_service_num_add);
		etext_num = (EditText) findViewById(R.id.etext_num);
		etext_msg = (EditText) findViewById(R.id.etext_msg);
		txt_service_user = (TextView) findViewById(R.id.txt_service_user);
		img_service_photo = (ImageView) findViewById(R.id.img_service_photo);
		txt_service_name = (TextView) findViewById(R.id.txt_service_name);
		txt_service_price = (TextView) findViewById(R.id.txt_service_price);
		txt_service_num = (TextView) findViewById(R.id.txt_service_num);
		txt_service_express = (TextView) findViewById(R.id.txt_service_express);
		txt_service_all_price = (TextView) findViewById(R.id.txt_service_all_price);
		txt_service_pay_num = (TextView) findViewById(R.id.txt_service_pay_num);
		txt_submit = (TextView) findViewById(R.id.txt_submit);

		tv_title_center.setText("提交订单");
		line_address = findViewById(R.id.line_address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_submit:
			// Reuses the existing booking only when quantity, message and address id all match the
			// values stored when it was made; any change, or no booking yet, books again.
			// TextUtils.equals treats two nulls as equal, so a service with no address can still
			// match.
			if(bookResponseBean!=null){
				if(goodsNum==theFinalGoodsNum&&etext_msg.getText().toString().equals(theFinalMessage)&&TextUtils.equals(addressBean==null?null:addressBean.getId(), theFinalAddressId)){
					OrderPayActivity.actionStartForResult(context, 0, 1, serviceInfoBean, bookResponseBean, theFinalGoodsNum+"");
				}else{
					checkValueAndBook();
				}
			}else{
				checkValueAndBook();
			}
			
			break;
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.ll_bg:
			KeyBoardUtils.hideSoftInput(context);
			break;
		case R.id.rlayout_address:
			AddressChoiceActivity_wg.actionStartForResult(context, REQUEST_ADDRESS);
			break;
		case R.id.txt_service_num_sub:
			// Example: goodsNum 3 writes "2" and the watcher sets goodsNum to 2; at 1 the button
			// refuses, though typing 0 into the field is still possible.
			if(goodsNum>1){
				etext_num.setText(""+(goodsNum-1));
			}else{
				Tst.showShort(context, "不能再少了");
			}
			break;
		case R.id.txt_service_num_add:
			etext_num.setText(""+(goodsNum+1));
			break;
		default:
			break;
		}
	}

	private void checkValueAndBook(){
		// The address is checked only for methods 1 and 4, the same ones whose request carries
		// service_address_id, so bookService never reads a null addressBean there.
		if(("1".equals(serviceInfoBean.getService_method())||"4".equals(serviceInfoBean.getService_method()))&&addressBean==null){
			Tst.showShort(context, "请选择你的地址");
		}else if(goodsNum==0){
			Tst.showShort(context, "请输入你要购买的数量");
		}else{
			msg = etext_msg.getText().toString();
			bookService(serviceInfoBean.getId(), msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ADDRESS:
			if(resultCode==Activity.RESULT_OK){
				// Replaces the address chosen in convertView; if its id differs from
				// theFinalAddressId, the next submit books again.
				addressBean = (AddressBean) data.getSerializableExtra("address");
				txt_service_address.setText("联系人:"+addressBean.getAddress_name()+" "+addressBean.getAddress_phone()+"\n"+addressBean.getAddress_info());
			}
			break;
		case REQUEST_PAY:
			if(resultCode==Activity.RESULT_OK){
				// Type 0 finishes here; other values go to pay2Server, which sends 1 as alipay and
				// 2 as wxpay.
				int payType = data.getIntExtra("payType", 0);
				
				if(payType==0){//余额支付,跳转到订单详情界面
					OrderInfoActivity.actionStart(context, bookResponseBean.getOrders_id(), 1);
					onBackPressed();
				}else{//微信或者支付宝支付
					pay2Server(payType,bookResponseBean.getCode(), serviceInfoBean.getId(), bookResponseBean.getTotal_fee());
				}
			}else{
				// Any result other than RESULT_OK only shows a toast; bookResponseBean is kept, so
				// a later unchanged submit goes straight to payment.
				Tst.showShort(context, "支付取消");
			}
			break;
		default:
			break;
		}
	}

	private void bookService(String skill_id, final String msg) {
		// Five-second timeout, given in milliseconds.
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		RequestParams params = new RequestParams();
		// MyApp.userBean must be set, since its id is read unconditionally.
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("item_id", skill_id);
		params.addBodyParameter("goods_title", serviceInfoBean.getTitle());
		params.addBodyParameter("service_method", serviceInfoBean.getService_method());
		if ("1".equals(serviceInfoBean.getService_method())||"4".equals(serviceInfoBean.getService_method())) {
			params.addBodyParameter("service_address_id", addressBean.getId());
		}
		params.addBodyParameter("num", ""+goodsNum);
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		params.addBodyParameter("info", msg);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.appserver.example/O2OServer/ActionServlet?path=booking_skill", params,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						missLoadingDialog();
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// On ok, stores the booking and snapshots the inputs before
								// opening payment. The address id is overwritten only when an
								// address exists, so a null address keeps the previous snapshot.
								if (jsonObject.getString("result").equals("ok")) {
									bookResponseBean = MyApp.gson.fromJson(jsonObject.getString("Response"), BookResponseBean.class);
									theFinalGoodsNum=goodsNum;
									if(addressBean!=null&&addressBean.getId()!=null)
										theFinalAddressId=addressBean.getId();
									
									theFinalMessage=msg;
									OrderPayActivity.actionStartForResult(context, 0, 1, serviceInfoBean, bookResponseBean, theFinalGoodsNum+"");
								} else if (jsonObject.getString("result").equals("fail")) {
									String errtext = jsonObject.getJSONObject("Response").getString("errorText");
									Tst.showShort(context, errtext);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// Network failures only close the loading dialog, with no message to the
						// user.
						missLoadingDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						// Paired with missLoadingDialog in both the success and failure callbacks.
						showLoadingDialog();
					}
				});
	}
	//支付
	private void pay2Server(int payType,String code,String item_id,double monery){
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("code", code);
		params.addBodyParameter("item_id", item_id);
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		params.addBodyParameter("is_additional_pay", "0");//0代表第一次支付
		// Exactly one amount field is sent, named after the payment type; a type outside 0 to 2
		// sends none.
		if(payType==0){
			params.addBodyParameter("balancepay", ""+monery);
		}else if(payType==1){
			params.addBodyParameter("alipay", ""+monery);
		}else if(payType==2){
			params.addBodyParameter("wxpay", ""+monery);
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.appserver.example/O2OServer/ActionServlet?path=pay_order", params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						missLoadingDialog();
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// Success ends the same way as a balance payment: order details
								// for the booked order, then this screen closes.
								if (jsonObject.getString("result").equals("ok")) {
									Tst.showShort(context, "支付成功,和服务器同步成功");
									OrderInfoActivity.actionStart(context, bookResponseBean.getOrders_id(), 1);
									onBackPressed();
								} else if (jsonObject.getString("result").equals("fail")) {
									String errtext = jsonObject.getJSONObject("Response").getString("errorText");
									Tst.showShort(context, errtext);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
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
