/*
 * Shows one service order's details with the buyer's comment on it and any seller reply, and lets
 * the seller post a reply. Callers start it through one of two actionStart overloads, which put an
 * order bean, the order id and a type flag into the Intent. onCreate reads these back, then
 * initView binds views, initEvent wires clicks, and initData fills the order card and starts the
 * comment request. The fetched comments are kept in fields and rendered by convortView;
 * checkContentAndSend can only post a reply once comment_info has been loaded.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.BuyedServiceBean;
import com.calrobex.aibang.beans.CommentBean;
import com.calrobex.aibang.beans.SaledServiceBean;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.KeyBoardUtils;
import com.calrobex.aibang.utils.Tst;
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
 * 回复
 */
public class ReplyCommentActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_title_back;// 返回
	private TextView tv_title_center;// 标题
	private LinearLayout lin_main;//根布局

	/** 我卖出的服务 */
	private ScrollView scl_main;//根布局
	private ImageView img_service_photo;// 商家分享图
	private ImageView img_service_user_logo;// 服务人员头像
	private TextView txt_service_user_name;// 服务人员姓名
	private TextView txt_order_states;// 订单状态
	private TextView txt_service_type;// 服务方式
	private TextView txt_service_title;// 服务标题
	private TextView txt_service_price;// 服务价格
	private TextView txt_service_date;// 服务日期
	private TextView txt_service_phone;// 联系方式
	private TextView txt_service_location;// 地点
	private TextView txt_add_monery;// 追加付款
	private TextView txt_all_monery;// 费用总计

	private ImageView img_user_logo;// 消费者头像
	private TextView txt_user_name;//消费者名字
	private TextView txt_date;//时间
	private TextView txt_replay;//回复
	private TextView buyed_say;//购卖人说
	private TextView saled_replay;//卖家回复

	/** 底部布局 */
	private LinearLayout llayout_bootom;
	private EditText etext_msg;//输入框
	private TextView txt_send;//发送

	/** 服务详情不同的类型 0我卖出的，1我买入的 */
	private int type = 0;

	private String orderId;//订单号
	/**
	 * Filled only by a successful comment-info response; while it is null, tapping send does
	 * nothing, because its id is required as comment_id.
	 */
	private CommentBean comment_info;//评论信息
	/**
	 * The seller's existing reply, if any; convortView shows it only when its comment text is
	 * non-null and non-empty.
	 */
	private CommentBean huifu_comment_info;// 回复信息
	/**
	 * Set only when type is 0; with any other type it stays null and buyedServiceBean is used
	 * instead.
	 */
	private SaledServiceBean saledServiceBean;//我卖出的订单实体类
	private BuyedServiceBean buyedServiceBean;//我买入的订单实体类

	/**
	 * onCreate reads the saledServiceBean extra only when type is 0, so with any other type this
	 * bean is ignored. This overload accepts any Context, not only an Activity.
	 */
	public static void actionStart(Context context, SaledServiceBean saledServiceBean, String orderId, int type) { // 我卖出的
		Intent intent = new Intent(context, ReplyCommentActivity.class);
		intent.putExtra("saledServiceBean", saledServiceBean);
		intent.putExtra("orderId", orderId);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * onCreate reads the buyedServiceBean extra only when type is not 0, so callers pass a nonzero
	 * type with this overload.
	 */
	public static void actionStart(Activity context, BuyedServiceBean buyedServiceBean, String orderId, int type) { // 我买入的
		Intent intent = new Intent(context, ReplyCommentActivity.class);
		intent.putExtra("buyedServiceBean", buyedServiceBean);
		intent.putExtra("orderId", orderId);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_comment);
		Intent intent = getIntent();//获取传递过来的意图
		orderId = intent.getStringExtra("orderId");//订单号
		// A missing extra defaults to 0, which selects the sold-order path.
		type = intent.getIntExtra("type", 0);//不同的类型
		if (type == 0) {
			saledServiceBean = (SaledServiceBean) intent.getSerializableExtra("saledServiceBean");//我卖出的订单实体类
		} else {
			buyedServiceBean = (BuyedServiceBean) intent.getSerializableExtra("buyedServiceBean");//我买入的订单实体类
		}
		// Order matters: type must already be set because initView reads it, and initView must run
		// before initEvent and initData, which use the bound views.
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		// The request is asynchronous, so the comment section is filled later by convortView,
		// after the order card below has been filled synchronously.
		getMySaledServiceCommentInfo(orderId);//我卖出的服务评论信息
		if (type == 0) {//回复
			// A sold order without a reply shows the reply button. convortView may still hide it
			// once the fetched reply arrives.
			if (saledServiceBean.getHuifu() == null) {
				txt_replay.setVisibility(View.VISIBLE);
			} else {
				txt_replay.setVisibility(View.GONE);
			}
		} else {
			txt_replay.setVisibility(View.GONE);
		}
		// Both modes show the logged-in user from MyApp.userBean in the header, falling back to
		// icon_user_logo if the image fails to load.
		Glide.with(context).load(MyApp.userBean.getHead_path()).error(R.drawable.icon_user_logo).into(img_service_user_logo);
		txt_service_user_name.setText(MyApp.userBean.getNickname());
		if (type == 0) {
			if (saledServiceBean != null) {
				if (saledServiceBean.getImage() != null && saledServiceBean.getImage().size() > 0) {
					// Only the first image of the order is shown; with no images the view keeps
					// its layout default.
					Glide.with(context).load(saledServiceBean.getImage().get(0).getPath()).error(R.drawable.pictures_no).into(img_service_photo);
				}
				// 订单状态：1等待接单，2进行中，3/4/6按退款状态显示，5已完成
				if (saledServiceBean.getOrderstatus().equals("1")) {
					txt_order_states.setText("等待接单");
				} else if (saledServiceBean.getOrderstatus().equals("2")) {
					txt_order_states.setText("进行中");
				} else if (saledServiceBean.getOrderstatus().equals("3") || saledServiceBean.getOrderstatus().equals("4") || saledServiceBean.getOrderstatus().equals("6")) {
					// Statuses 3, 4 and 6 take their label from refundstatus. For example,
					// orderstatus "4" with refundstatus "2" shows "同意退款"; an empty or unlisted
					// refund status leaves the label unchanged.
					if (!TextUtils.isEmpty(saledServiceBean.getRefundstatus())) {
						if (saledServiceBean.getRefundstatus().equals("1")) {
							txt_order_states.setText("申请退款");
						} else if (saledServiceBean.getRefundstatus().equals("2")) {
							txt_order_states.setText("同意退款");
						} else if (saledServiceBean.getRefundstatus().equals("3")) {
							txt_order_states.setText("拒绝退款");
						} else if (saledServiceBean.getRefundstatus().equals("4")) {
							txt_order_states.setText("资金退回中");
						} else if (saledServiceBean.getRefundstatus().equals("5")) {
							txt_order_states.setText("已退款");
						}
					}
				} else if (saledServiceBean.getOrderstatus().equals("5")) {
					txt_order_states.setText("已完成");
				}

				// 服务方式：1：上门，2：到店，3：线上，4：邮寄
				if (saledServiceBean.getService_method().equals("1")) {
					txt_service_type.setText("上门");
				} else if (saledServiceBean.getService_method().equals("2")) {
					txt_service_type.setText("到店");
				} else if (saledServiceBean.getService_method().equals("3")) {
					txt_service_type.setText("线上");
					// Online service hides the location row. Its text is still set below, but the
					// view stays gone.
					txt_service_location.setVisibility(View.GONE);
				} else if (saledServiceBean.getService_method().equals("4")) {
					txt_service_type.setText("邮寄");
				}

				txt_service_title.setText("服务: " + saledServiceBean.getGoods_title());
				txt_service_price.setText("价格: " + saledServiceBean.getPrice());
				// createtime must be a decimal integer string; Long.parseLong throws
				// NumberFormatException for anything else.
				txt_service_date.setText("时间: " + DateUtils.getFormatedDateYMDHMS(Long.parseLong(saledServiceBean.getCreatetime())));
				txt_service_phone.setText("联系方式:" + saledServiceBean.getPhone());
				txt_service_location.setText("地点:" + saledServiceBean.getService_address_info());
				txt_add_monery.setText("追加付款:" + saledServiceBean.getFee() + "元");
				txt_all_monery.setText("费用总计: " + saledServiceBean.getPay_fee() + "元");
			}
		} else {
			if (buyedServiceBean != null) {
				if (buyedServiceBean.getImage() != null && buyedServiceBean.getImage().size() > 0) {
					Glide.with(context).load(buyedServiceBean.getImage().get(0).getPath()).error(R.drawable.pictures_no).into(img_service_photo);
				}
				// 订单状态：1等待接单，2进行中，3/4/6按退款状态显示，5已完成
				if (buyedServiceBean.getOrderstatus().equals("1")) {
					txt_order_states.setText("等待接单");
				} else if (buyedServiceBean.getOrderstatus().equals("2")) {
					txt_order_states.setText("进行中");
				} else if (buyedServiceBean.getOrderstatus().equals("3") || buyedServiceBean.getOrderstatus().equals("4") || buyedServiceBean.getOrderstatus().equals("6")) {
					if (!TextUtils.isEmpty(buyedServiceBean.getRefundstatus())) {
						if (buyedServiceBean.getRefundstatus().equals("1")) {
							txt_order_states.setText("申请退款");
						} else if (buyedServiceBean.getRefundstatus().equals("2")) {
							txt_order_states.setText("同意退款");
						} else if (buyedServiceBean.getRefundstatus().equals("3")) {
							txt_order_states.setText("拒绝退款");
						} else if (buyedServiceBean.getRefundstatus().equals("4")) {
							txt_order_states.setText("资金退回中");
						} else if (buyedServiceBean.getRefundstatus().equals("5")) {
							txt_order_states.setText("已退款");
						}
					}
				} else if (buyedServiceBean.getOrderstatus().equals("5")) {
					txt_order_states.setText("已完成");
				}

				// 服务方式：1：上门，2：到店，3：线上，4：邮寄
				if (buyedServiceBean.getService_method().equals("1")) {
					txt_service_type.setText("上门");
				} else if (buyedServiceBean.getService_method().equals("2")) {
					txt_service_type.setText("到店");
				} else if (buyedServiceBean.getService_method().equals("3")) {
					txt_service_type.setText("线上");
					// Same online rule as the sold branch: the location row is hidden even though
					// its text is filled below.
					txt_service_location.setVisibility(View.GONE);
				} else if (buyedServiceBean.getService_method().equals("4")) {
					txt_service_type.setText("邮寄");
				}

				txt_service_title.setText("服务: " + buyedServiceBean.getGoods_title());
				txt_service_price.setText("价格: " + buyedServiceBean.getPrice());
				txt_service_date.setText("时间: " + DateUtils.getFormatedDateYMDHMS(Long.parseLong(buyedServiceBean.getCreatetime())));
				// Unlike the sold branch, the buyer view hides the contact phone row entirely.
				txt_service_phone.setVisibility(View.GONE);
				txt_service_location.setText("地点:" + buyedServiceBean.getService_address_info());
				txt_add_monery.setText("追加付款:" + buyedServiceBean.getFee() + "元");
				txt_all_monery.setText("费用总计: " + buyedServiceBean.getPay_fee() + "元");
			}
		}
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);//返回
		txt_replay.setOnClickListener(this);//回复
		txt_send.setOnClickListener(this);//发送
		// Tapping the root layout hides the soft keyboard.
		lin_main.setOnClickListener(this);
	}

	private void initView() {
		lin_main = (LinearLayout) findViewById(R.id.lin_main);
		scl_main = (ScrollView) findViewById(R.id.scl_main);
		img_service_photo = (ImageView) findViewById(R.id.img_service_photo);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		img_service_user_logo = (ImageView) findViewById(R.id.img_service_user_logo);
		txt_service_user_name = (TextView) findViewById(R.id.txt_service_user_name);
		txt_order_states = (TextView) findViewById(R.id.txt_order_states);
		txt_service_type = (TextView) findViewById(R.id.txt_service_type);
		txt_service_title = (TextView) findViewById(R.id.txt_service_title);
		txt_service_price = (TextView) findViewById(R.id.txt_service_price);
		txt_service_date = (TextView) findViewById(R.id.txt_service_date);
		txt_service_phone = (TextView) findViewById(R.id.txt_service_phone);
		txt_service_location = (TextView) findViewById(R.id.txt_service_location);
		txt_add_monery = (TextView) findViewById(R.id.txt_add_monery);
		txt_all_monery = (TextView) findViewById(R.id.txt_all_monery);
		img_user_logo = (ImageView) findViewById(R.id.img_user_logo);
		txt_user_name = (TextView) findViewById(R.id.txt_user_name);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_replay = (TextView) findViewById(R.id.txt_replay);
		buyed_say = (TextView) findViewById(R.id.buyed_say);
		saled_replay = (TextView) findViewById(R.id.saled_replay);
		llayout_bootom = (LinearLayout) findViewById(R.id.llayout_bootom);
		etext_msg = (EditText) findViewById(R.id.etext_msg);
		txt_send = (TextView) findViewById(R.id.txt_send);

		if (type == 0) {
			tv_title_center.setText("我售出的服务");
		} else {
			tv_title_center.setText("我购入的服务");
			// Buyer mode hides the reply button here, before any data arrives, and initData hides
			// it again.
			txt_replay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:// 返回
			onBackPressed();
			break;
		case R.id.lin_main://收起软键盘
			KeyBoardUtils.hideSoftInput(context);
			break;
		case R.id.txt_replay://回复按钮
			// The reply button toggles the input bar and the keyboard together, so they show and
			// hide as a pair.
			if (llayout_bootom.getVisibility() == View.VISIBLE) {
				llayout_bootom.setVisibility(View.GONE);
				KeyBoardUtils.hideSoftInput(context, etext_msg);
			} else {
				llayout_bootom.setVisibility(View.VISIBLE);
				KeyBoardUtils.showSoftInput(context, etext_msg);
			}
			break;
		case R.id.txt_send://发送按钮
			checkContentAndSend();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While the input bar is open, Back closes it, discards the draft and hides the keyboard.
		// Only a second Back leaves the screen.
		if (llayout_bootom.getVisibility() == View.VISIBLE) {
			llayout_bootom.setVisibility(View.GONE);
			etext_msg.getText().clear();
			KeyBoardUtils.hideSoftInput(context, etext_msg);
		} else {
			super.onBackPressed();
		}
	}

	private void checkContentAndSend() {
		String comment = etext_msg.getText().toString();//评论内容
		// Only a zero-length string is rejected; whitespace such as "  " passes TextUtils.isEmpty
		// and is sent.
		if (TextUtils.isEmpty(comment)) {
			Tst.showShort(context, "请输入回复内容");
		} else {
			// If the comment info has not loaded yet, nothing is sent and no message is shown.
			if (comment_info != null) {
				commentMySaledService(orderId, comment, comment_info.getId());//评论我卖出的服务
			}
		}
	}

	private void getMySaledServiceCommentInfo(String orderID) {
		// The constructor argument is the connection timeout in milliseconds, here 5 seconds.
		HttpUtils httpUtils = new HttpUtils(5000);
		// Sends a GET with the order id and the token as query parameters.
		String url = "https://api.service.example/O2oserver/ActionServlet?path=order_commentinfo&order_id=" + orderID + "&token=API_TOKEN";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// The response carries a "result" of "ok" or "fail" with its payload under
						// "Response". Any other result value is ignored, and a missing key raises
						// a JSONException that is caught below.
						if (jsonObject.getString("result").equals("ok")) {
							JSONObject responseJsonObject = jsonObject.getJSONObject("Response");
							comment_info = MyApp.gson.fromJson(responseJsonObject.getString("comment_info"), CommentBean.class);
							// If "huifu_comment_info" is absent, getString throws before
							// convortView runs, so even the buyer's comment is not rendered.
							huifu_comment_info = MyApp.gson.fromJson(responseJsonObject.getString("huifu_comment_info"), CommentBean.class);
							// Both comment fields are assigned before rendering, because
							// convortView reads them.
							convortView();
						} else if (jsonObject.getString("result").equals("fail")) {
							String errtext = jsonObject.getJSONObject("Response").getString("errorText");
							Toast.makeText(context, errtext, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 评论我卖出的服务
	 */
	private void commentMySaledService(final String orderID, final String comment, String comment_id) {
		// Posts a form body with the current user id, the order id, the reply text, the token and
		// the id of the buyer comment being answered.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", MyApp.userBean.getId());//用户id
		params.addBodyParameter("order_id", orderID);//订单id
		params.addBodyParameter("content", comment);//评论/回复的内容
		params.addBodyParameter("token", "API_TOKEN");//令牌
		params.addBodyParameter("comment_id", comment_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/O2oserver/ActionServlet?path=comment_orders", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("result").equals("ok")) {
							// On success the screen is updated locally with the sent text instead
							// of fetching the comments again.
							Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
							KeyBoardUtils.hideSoftInput(context, etext_msg);
							llayout_bootom.setVisibility(View.GONE);
							saled_replay.setVisibility(View.VISIBLE);
							saled_replay.setText("卖家回复: " + comment);
							// INVISIBLE keeps the button's space in the layout, whereas the other
							// code paths use GONE.
							txt_replay.setVisibility(View.INVISIBLE);
						} else if (jsonObject.getString("result").equals("fail")) {
							// A failure response shows the server's errorText; the draft and the
							// open input bar are kept so the user can retry.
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

	private void convortView() {
		if (comment_info != null) {
			// The avatar falls back to icon_user_logo if the image fails to load.
			Glide.with(context).load(comment_info.getHead_path()).error(R.drawable.icon_user_logo).into(img_user_logo);//用户头像
			txt_user_name.setText(comment_info.getNickname());//用户昵称
			// ctime is parsed as a long in the same way as createtime and is shown through the
			// minute-precision formatter.
			txt_date.setText(DateUtils.getFormatedDateYMDHM(Long.parseLong(comment_info.getCtime())));//评论时间
			buyed_say.setText(comment_info.getComment());//评论内容
		}

		// A reply counts only when it is non-null and non-empty. For example, a comment of ""
		// falls to the else branch. Finding a reply also hides the reply button, so a second reply
		// cannot be started.
		if (huifu_comment_info != null && huifu_comment_info.getComment() != null && !"".equals(huifu_comment_info.getComment())) {
			txt_replay.setVisibility(View.GONE);
			saled_replay.setVisibility(View.VISIBLE);
			saled_replay.setText("卖家回复: " + huifu_comment_info.getComment());
		} else {
			// With no reply, the reply row is hidden and the reply button keeps the visibility set
			// earlier in initData.
			saled_replay.setVisibility(View.GONE);
		}
	}
}
