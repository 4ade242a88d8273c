/*
 * Shows the details of a single service order, either one the user bought or one the user sold,
 * chosen by the comeType extra. onCreate binds the views and click listeners, then starts one HTTP
 * GET for the order. The JSON reply is parsed with Gson into a buyer-side or seller-side bean, and
 * a matching convet method fills the screen from it. The bean field stays null until that reply
 * arrives, and onClick reads it to build chat, call and service-detail actions. Before opening a
 * chat, the chat action also writes the other party's name and avatar to a local xUtils database.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.BuyedServiceInfoBean;
import com.calrobex.aibang.beans.HXBean;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.SaledServiceInfoBean;
import com.calrobex.aibang.beans.ServiceBean;
import com.calrobex.aibang.hx.ChatActivity;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.Tst;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 *
 */
public class OrderInfoActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = "OrderInfoActivity";

	private String orderId;// 订单Id

	private ImageView iv_title_back;// 返回

	private TextView tv_title_center;// 标题

	private RelativeLayout serice_detail;// 去服务详情

	// -----------------------状态区----------------------

	private TextView txt_order_state;// 订单状态

	/**
	 * Logistics row. Clicking it opens a parcel-tracking web page. The fill methods hide it for
	 * home, in-store and online service, and for refused orders.
	 */
	private RelativeLayout rlayout_wuliu;// 物流区

	private TextView txt_order_wuliu_title;// 物流标题（物流：什么什么物流：411231）

	//------------------------服务方区----------------------

	private ImageView img_order_user_logo;// 服务方头像

	private TextView txt_order_user_name;// 服务方昵称

	//------------------------服务区------------------------
	private TextView txt_service_name;// 服务名称

	private TextView txt_service_price;// 服务价格

	private TextView txt_service_price_add;// 附加费用

	private TextView txt_service_all_price;// 服务总计

	private ImageView img_service_logo;// 服务logo

	//-----------------操作区----------------------------
	private TextView txt_order_chat;// 聊天

	private TextView txt_order_telephone;// 拨打电话

	//-----------------详细信息区------------------------
	private TextView txt_service_type; // 服务类型

	private TextView txt_service_type_tool;// 服务方式

	private TextView txt_service_user_name;// 联系人

	private TextView txt_service_user_phone;// 联系方式

	private TextView txt_make_order_time;// 下单时间

	private TextView txt_service_address;// 服务方地址

	private TextView txt_order_num;// 订单编号

	/** 下单时间 */
	private TextView txt_createtime ;
	/** 接单时间*/
	private TextView txt_agreetime  ;
	/** 服务完成时间 */
	private TextView txt_completetime  ;
	/** 申请退款时间 */
	private TextView txt_shenrefund_time ;
	/** 同意退款时间*/
	private TextView txt_refund_time;
    /**拒绝退款时间*/
	private TextView returncancel_time;
    /**申请客服介入时间*/
	private TextView returnshensu_time;
	/** 数量 */
	private TextView txt_service_num ;

	private TextView txt_order_ly;// 留言
	
	/**
	 * Selects which order side is shown. The value 1 means an order the user bought, and any other
	 * value means an order the user sold. It also defaults to 1 when the launching intent leaves
	 * it out.
	 */
	private int comeType = 1;
	
	/**
	 * Holds the bought-order details. It is null until getBuyedOrderInfo gets an "ok" reply. Only
	 * one of the two beans is ever filled, the one matching comeType.
	 */
	private BuyedServiceInfoBean buyedServiceInfoBean  ;
	/**
	 * Holds the sold-order details. It is filled only by getSaledOrderInfo and read only when
	 * comeType is not 1.
	 */
	private SaledServiceInfoBean saledServiceInfoBean;

	/**
	 * Launches this screen for an order. orderId is sent to the server as given, and comeType
	 * picks the buyer or seller request and layout logic.
	 */
	public static void actionStart(Context context , String  orderId ,int comeType){
		Intent intent = new Intent(context , OrderInfoActivity.class);
		intent.putExtra("orderId" , orderId);
		intent.putExtra("comeType" , comeType);
		context.startActivity(intent);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info_wg);
		Intent intent = getIntent();
		// The order id may be null if the extra is missing; it is then concatenated into the
		// request URL as the text "null".
		orderId = intent.getStringExtra("orderId");
		comeType = intent.getIntExtra("comeType", 1);
		// Views must be bound before initEvent attaches listeners and before initData's callback
		// writes to them. Changing this order would cause a NullPointerException.
		initView();
		initEvent();
		initData();
		
	}

	

	private void initData() {
		// Only the exact value 1 takes the bought-order path. For example, comeType 0 or 2 both
		// load the sold order.
		if(comeType==1 ){
			//买到的服务订单
			getBuyedOrderInfo(orderId);
		}else {
			//卖出的服务订单
			getSaledOrderInfo(orderId);
		}
	}
    /**
     * 填充购买的服务订单详情
     */
	private void convetBuyedServieInfoView() {
		// Builds the status text in layers, where each later setText overwrites the earlier one.
		// Pay status comes first, then order status, then the prolong flags, then refund status.
		// Example: paystatus "2", orderstatus "2", sale_prolong "1", refundstatus "1" ends as
		// "申请退款". Unknown codes leave the previous text unchanged. The status getters must return
		// non-null strings, or equals throws.
		if(buyedServiceInfoBean.getPaystatus().equals("1")){
			txt_order_state.setText("未付款");
		}else if(buyedServiceInfoBean.getPaystatus().equals("2")){
			txt_order_state.setText("已付款");

			// Order-status codes are only checked once payment is "2". An unpaid order always
			// shows "未付款", whatever its order or refund status.
			if(buyedServiceInfoBean.getOrderstatus().equals("1")){
				txt_order_state.setText("待接单");
				if(buyedServiceInfoBean.getRefundstatus().equals("1")){
					txt_order_state.setText("申请退款");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("2")){
					txt_order_state.setText("同意退款");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("3")){
					txt_order_state.setText("拒绝退款");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("4")){
					txt_order_state.setText("资金退回中");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("5")){
					txt_order_state.setText("退款成功");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("6")){
					txt_order_state.setText("退款申诉中");
				}

			}
			else if(buyedServiceInfoBean.getOrderstatus().equals("2")){
				txt_order_state.setText("已接单");
				// The outer "not 0" test is redundant with the inner "1" test. Only the value "1"
				// changes the text. When both flags are "1", the seller text wins because it is
				// set last.
				if (!buyedServiceInfoBean.getBuy_prolong().equals("0") ) {
					if(buyedServiceInfoBean.getBuy_prolong().equals("1")){
						txt_order_state.setText("买家已经延期");
					}
				}
				if (!buyedServiceInfoBean.getSale_prolong().equals("0") ) {
					if (buyedServiceInfoBean.getSale_prolong().equals("1")) {
						txt_order_state.setText("卖家已经延期");
					}
				}
				// Any refund code from 1 to 6 replaces the accepted or prolonged text. Refund
				// state therefore takes priority over delivery state within this branch.
				if(buyedServiceInfoBean.getRefundstatus().equals("1")){
					txt_order_state.setText("申请退款");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("2")){
					txt_order_state.setText("同意退款");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("3")){
					txt_order_state.setText("拒绝退款");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("4")){
					txt_order_state.setText("资金退回中");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("5")){
					txt_order_state.setText("退款成功");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("6")){
					txt_order_state.setText("退款申诉中");
				}
			}
			else if(buyedServiceInfoBean.getOrderstatus().equals("3")){
				// A refused order is greyed out and loses its logistics row. A refund code can
				// still replace the text, but the grey colour stays.
				txt_order_state.setText("拒绝接单");
				txt_order_state.setTextColor(Color.GRAY);
				rlayout_wuliu.setVisibility(View.GONE);

				if(buyedServiceInfoBean.getRefundstatus().equals("1")){
					txt_order_state.setText("申请退款");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("2")){
					txt_order_state.setText("同意退款");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("3")){
					txt_order_state.setText("拒绝退款");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("4")){
					txt_order_state.setText("资金退回中");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("5")){
					txt_order_state.setText("退款成功");
				}else if(buyedServiceInfoBean.getRefundstatus().equals("6")){
					txt_order_state.setText("退款申诉中");
				}

			}
			else if(buyedServiceInfoBean.getOrderstatus().equals("4")){
				txt_order_state.setText("取消订单");
				txt_order_state.setTextColor(Color.GRAY);
			}
			else if(buyedServiceInfoBean.getOrderstatus().equals("5")){
				txt_order_state.setText("服务成功");
			}
			else if(buyedServiceInfoBean.getOrderstatus().equals("6")){
				txt_order_state.setText("服务关闭");
			}
			else if(buyedServiceInfoBean.getOrderstatus().equals("7")){
				txt_order_state.setText("卖家关闭订单");
				txt_order_state.setTextColor(Color.GRAY);
			}
		}


		// ------------------------卖方-----------------------
		try {
			// Glide loads the seller's avatar and falls back to the default user icon on error.
			// Any exception from Glide is caught and printed, so the rest of the view filling
			// still runs.
			Glide.with(context).load(buyedServiceInfoBean.getSale_headpath()).error(R.drawable.icon_user_logo).into(img_order_user_logo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		txt_order_user_name.setText(buyedServiceInfoBean.getSale_nickname());

		// ------------------服务logo--------------------
		if (buyedServiceInfoBean.getImage()!=null &&buyedServiceInfoBean.getImage().size()>0) {
			Glide.with(context).load(((Id_Path_Bean) buyedServiceInfoBean.getImage().get(0)).getPath()).error(R.drawable.pictures_no).into(img_service_logo);
		}

		// --------------------物流信息设置-----------------------
		if (!TextUtils.isEmpty(buyedServiceInfoBean.getShipp_type())) {
			// The carrier name and tracking code are joined with no separator. The row is left
			// untouched when the carrier is null or empty.
			String str_ship_info = "物流信息：" + buyedServiceInfoBean.getShipp_type()
					+ buyedServiceInfoBean.getShipp_code();
			txt_order_wuliu_title.setText(str_ship_info);
		}

		// --------------------服务名字-----------------------
		txt_service_name.setText(buyedServiceInfoBean.getGoods_title());
		// ----------------------服务价格---------------------
		txt_service_price.setText("价格:" + buyedServiceInfoBean.getPrice()
				+ "元");
		// ----------------------附加费用---------------------
		txt_service_price_add.setText(buyedServiceInfoBean.getFee() + "元");

		// ----------------------实际付费-----------------------
		if ("0.00".equals(buyedServiceInfoBean.getPay_fee())) {
			txt_service_all_price
					.setText(buyedServiceInfoBean.getTotal_fee() + "元");
		} else {
			txt_service_all_price.setText(buyedServiceInfoBean.getPay_fee()
					+ "元");

		}
		txt_service_type.setText("类型:" + buyedServiceInfoBean.getClassname());

		// 服务方式
		/*	1 上门服务 2 到店服务 3 线上服务 4 邮寄 */
		if (buyedServiceInfoBean.getService_method().equals("1")) {
			// 1：上门服务 2：到店 4：邮寄
			// service_address_info
			txt_service_type_tool.setText("服务方式:上门");
			txt_service_address.setVisibility(View.VISIBLE);
			txt_service_address.setText("服务地址:"
					+ buyedServiceInfoBean.getService_address_info());
			rlayout_wuliu.setVisibility(View.GONE);
		} else if (buyedServiceInfoBean.getService_method().equals("2")) {
			// 到店
			// skill_address
			txt_service_type_tool.setText("服务方式:到店");
			txt_service_address.setVisibility(View.VISIBLE);
			txt_service_address.setText("服务地址:" + buyedServiceInfoBean.getSkill_address());
			rlayout_wuliu.setVisibility(View.GONE);
		} else if (buyedServiceInfoBean.getService_method().equals("3")) {
			txt_service_type_tool.setText("服务方式:线上");
			txt_service_address.setVisibility(View.GONE);
			rlayout_wuliu.setVisibility(View.GONE);
		} else if (buyedServiceInfoBean.getService_method().equals("4")){
			//  4 邮寄
			txt_service_type_tool.setText("服务方式:邮寄");
			txt_service_address.setVisibility(View.VISIBLE);
			txt_service_address.setText("服务地址:"+buyedServiceInfoBean.getService_address_info());
		}

		txt_service_user_name.setText("联系人:" + buyedServiceInfoBean.getSale_nickname());
		txt_service_user_phone.setText("联系方式:" + buyedServiceInfoBean.getPhone());
		// Long.parseLong needs createtime to be a numeric string, because it is parsed here
		// without the emptiness check used a few lines below. A non-numeric value throws
		// NumberFormatException and stops the fill.
		txt_make_order_time.setText("下单时间:   "
				+ DateUtils.getFormatedDateYMD(Long.parseLong(buyedServiceInfoBean.getCreatetime())));
		txt_order_num.setText("订单编号:" + buyedServiceInfoBean.getCode());
		// Each optional timestamp row is filled and made visible only when its field is non-empty.
		// The value must then parse as a long before DateUtils formats it.
		if (!TextUtils.isEmpty(buyedServiceInfoBean.getAgreetime())) {
			txt_agreetime.setText("接单时间： "  + DateUtils.getFormatedDateYMDHMS(Long.parseLong(buyedServiceInfoBean.getAgreetime())));
			txt_agreetime.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(buyedServiceInfoBean.getCreatetime())) {
			txt_createtime.setText("下单时间： " +DateUtils.getFormatedDateYMDHMS(Long.parseLong(buyedServiceInfoBean.getCreatetime())));
			txt_createtime.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(buyedServiceInfoBean.getCompletetime())) {
			txt_completetime.setText("服务完成时间： " + DateUtils.getFormatedDateYMDHMS(Long.parseLong(buyedServiceInfoBean.getCompletetime())));
			txt_completetime.setVisibility(View.VISIBLE);
		}
		// The refund-request time is also skipped when it is "0", so a zero placeholder does not
		// become a date row. The other optional times only check for emptiness.
		if (!TextUtils.isEmpty(buyedServiceInfoBean.getShenrefund_time()) && !buyedServiceInfoBean.getShenrefund_time().equals("0")) {
			txt_shenrefund_time.setText("申诉退款时间： "  + DateUtils.getFormatedDateYMDHMS(Long.parseLong(buyedServiceInfoBean.getShenrefund_time())));
			txt_shenrefund_time.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(buyedServiceInfoBean.getRefund_time())) {
			txt_refund_time.setText("同意退款时间： "  + DateUtils.getFormatedDateYMDHMS(Long.parseLong(buyedServiceInfoBean.getRefund_time())));
			txt_refund_time.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(buyedServiceInfoBean.getReturncancel_time())) {
			returncancel_time.setText("拒绝退款时间： "  + DateUtils.getFormatedDateYMDHMS(Long.parseLong(buyedServiceInfoBean.getReturncancel_time())));
			returncancel_time.setVisibility(View.VISIBLE);
		}


		if (!TextUtils.isEmpty(buyedServiceInfoBean.getReturnshensu_time())) {
			returnshensu_time.setText("申请客服介入时间： "  + DateUtils.getFormatedDateYMDHMS(Long.parseLong(buyedServiceInfoBean.getReturnshensu_time())));
			returnshensu_time.setVisibility(View.VISIBLE);
			}
		 txt_service_num.setText("数量："+buyedServiceInfoBean.getNum());




		// A null message hides the row. An empty string still shows the "留言：" label with nothing
		// after it.
		if (buyedServiceInfoBean.getInfo() !=null) {
			txt_order_ly.setText("留言：" + buyedServiceInfoBean.getInfo());

		}else {
			txt_order_ly.setVisibility(View.GONE);
		}
	}

	/*****
	 * 填充卖出的服务订单详情
	 *
	 */
	private void convetSaledServieInfoView() {
		// Seller view of the same order. The call button, buyer phone and address rows are made
		// visible up front, and the shipping method below may hide some again. Status text follows
		// the same layered overwrite rules as the buyer view.
		txt_order_telephone.setVisibility(View.VISIBLE);
		txt_service_user_phone.setVisibility(View.VISIBLE);
		txt_service_address.setVisibility(View.VISIBLE);

		if(saledServiceInfoBean.getPaystatus().equals("1")){
			txt_order_state.setText("未付款");
		}else if(saledServiceInfoBean.getPaystatus().equals("2")){
			txt_order_state.setText("已付款");

		         // The text for orderstatus "1" is "等待接单" here, versus "待接单" on the buyer side.
		         // For "5" the seller text is "服务完成".
		         if(saledServiceInfoBean.getOrderstatus().equals("1")){
					 txt_order_state.setText("等待接单");
			   		if(saledServiceInfoBean.getRefundstatus().equals("1")){
						txt_order_state.setText("申请退款");
					}else if(saledServiceInfoBean.getRefundstatus().equals("2")){
						txt_order_state.setText("同意退款");
					}else if(saledServiceInfoBean.getRefundstatus().equals("3")){
						txt_order_state.setText("拒绝退款");
					}else if(saledServiceInfoBean.getRefundstatus().equals("4")){
						txt_order_state.setText("资金退回中");
					}else if(saledServiceInfoBean.getRefundstatus().equals("5")){
						txt_order_state.setText("退款成功");
					}else if(saledServiceInfoBean.getRefundstatus().equals("6")){
						txt_order_state.setText("退款申诉中");
					}

			}
			else if(saledServiceInfoBean.getOrderstatus().equals("2")){
				 txt_order_state.setText("已接单");
				if (!saledServiceInfoBean.getBuy_prolong().equals("0") ) {
					if(saledServiceInfoBean.getBuy_prolong().equals("1")){
						txt_order_state.setText("买家已经延期");
					}
				}
				if  (!saledServiceInfoBean.getSale_prolong().equals("0") ) {
					if (saledServiceInfoBean.getSale_prolong().equals("1")) {
						txt_order_state.setText("卖家已经延期");
					}
				}
				if(saledServiceInfoBean.getRefundstatus().equals("1")){
					txt_order_state.setText("申请退款");
				}else if(saledServiceInfoBean.getRefundstatus().equals("2")){
					txt_order_state.setText("同意退款");
				}else if(saledServiceInfoBean.getRefundstatus().equals("3")){
					txt_order_state.setText("拒绝退款");
				}else if(saledServiceInfoBean.getRefundstatus().equals("4")){
					txt_order_state.setText("资金退回中");
				}else if(saledServiceInfoBean.getRefundstatus().equals("5")){
					txt_order_state.setText("退款成功");
				}else if(saledServiceInfoBean.getRefundstatus().equals("6")){
					txt_order_state.setText("退款申诉中");
				}

			}
			else if(saledServiceInfoBean.getOrderstatus().equals("3")){
				txt_order_state.setText("拒绝接单");
				txt_order_state.setTextColor(Color.GRAY);
				rlayout_wuliu.setVisibility(View.GONE);

				if(saledServiceInfoBean.getRefundstatus().equals("1")){
					txt_order_state.setText("申请退款");
				}else if(saledServiceInfoBean.getRefundstatus().equals("2")){
					txt_order_state.setText("同意退款");
				}else if(saledServiceInfoBean.getRefundstatus().equals("3")){
					txt_order_state.setText("拒绝退款");
				}else if(saledServiceInfoBean.getRefundstatus().equals("4")){
					txt_order_state.setText("资金退回中");
				}else if(saledServiceInfoBean.getRefundstatus().equals("5")){
					txt_order_state.setText("退款成功");
				}else if(saledServiceInfoBean.getRefundstatus().equals("6")){
					txt_order_state.setText("退款申诉中");
				}

			}
			else if(saledServiceInfoBean.getOrderstatus().equals("4")){
				txt_order_state.setText("取消订单");
				txt_order_state.setTextColor(Color.GRAY);
			}
			else if(saledServiceInfoBean.getOrderstatus().equals("5")){
				txt_order_state.setText("服务完成");
			}
			else if(saledServiceInfoBean.getOrderstatus().equals("6")){
				txt_order_state.setText("服务关闭");
			}
			else if(saledServiceInfoBean.getOrderstatus().equals("7")){
				txt_order_state.setText("卖家关闭订单");
				txt_order_state.setTextColor(Color.GRAY);
			}

		}


		// Shows the buyer's avatar and nickname, since the counterpart of a sold order is the
		// buyer. Unlike the buyer view, this Glide call has no try/catch.
		Glide.with(context).load(saledServiceInfoBean.getBuy_headpath()).error(R.drawable.icon_user_logo).into(img_order_user_logo);
		txt_service_type.setText("类型:" + saledServiceInfoBean.getClassname());
		txt_order_user_name.setText(saledServiceInfoBean.getBuy_nickname());
		if (saledServiceInfoBean.getImage() != null && saledServiceInfoBean.getImage().size()>0) {
			Glide.with(context).load(((Id_Path_Bean) saledServiceInfoBean.getImage().get(0)).getPath()).error(R.drawable.pictures_no).into(img_service_logo);
		}
		txt_service_name.setText(saledServiceInfoBean.getGoods_title());
		txt_service_price.setText("价格:" + saledServiceInfoBean.getPrice());
		// Seller-side fee and total values are shown exactly as received, with no "元" suffix. The
		// total uses the same "0.00" fallback to total_fee.
		txt_service_price_add.setText(saledServiceInfoBean.getFee());
		if ("0.00".equals(saledServiceInfoBean.getPay_fee())) {
			txt_service_all_price.setText(saledServiceInfoBean.getTotal_fee());
		} else {
			txt_service_all_price.setText(saledServiceInfoBean.getPay_fee());
		}

		// The method code is trimmed before comparing, so " 1" still matches home visit. For mail,
		// the buyer phone row is hidden in this branch.
		if (saledServiceInfoBean.getService_method().trim().equals("1")) {
			// 1：上门服务 2：到店 4：邮寄
			// service_address_info
			rlayout_wuliu.setVisibility(View.GONE);
			txt_service_address.setVisibility(View.VISIBLE);
			txt_service_type_tool.setText("服务方式:上门");
			txt_service_address.setText("服务地址:"+ saledServiceInfoBean.getService_address_info());
		} else if (saledServiceInfoBean.getService_method().trim().equals("2")) {
			// 到店
			// skill_address
			rlayout_wuliu.setVisibility(View.GONE);
			txt_service_type_tool.setText("服务方式:到店");
			txt_service_address.setVisibility(View.VISIBLE);
			txt_service_address.setText("服务地址:" + saledServiceInfoBean.getSkill_address());

		} else if (saledServiceInfoBean.getService_method().trim().equals("3")) {
			rlayout_wuliu.setVisibility(View.GONE);
			txt_service_type_tool.setText("服务方式:线上");
			txt_service_address.setVisibility(View.GONE);
		}else if (saledServiceInfoBean.getService_method().trim().equals("4")){
			//  4 邮寄
			txt_service_type_tool.setText("服务方式:邮寄");
			txt_service_user_phone.setVisibility(View.GONE);
			txt_service_address.setVisibility(View.VISIBLE);
			txt_service_address.setText("服务地址:"+saledServiceInfoBean.getService_address_info());
		}
		if (!TextUtils.isEmpty(saledServiceInfoBean.getShipp_type())) {
			String str_ship_info = "快递信息：" + saledServiceInfoBean.getShipp_type()
					+ saledServiceInfoBean.getShipp_code();
			txt_order_wuliu_title.setText(str_ship_info);
		}
		// These three calls leave the contact-name row hidden and the phone row visible. This is
		// the last visibility set on the phone row in this method, so it overrides the mail branch
		// above.
		txt_service_user_name.setVisibility(View.VISIBLE);
		txt_service_user_phone.setVisibility(View.VISIBLE);
		txt_service_user_name.setVisibility(View.GONE);
		txt_service_user_phone.setText("联系方式:" + saledServiceInfoBean.getPhone());
		// The create time is parsed with no emptiness check, so a non-numeric or empty value
		// throws NumberFormatException here.
		txt_make_order_time.setText("下单时间:"
				+ DateUtils.getFormatedDateYMDHMS(Long.parseLong(saledServiceInfoBean.getCreatetime())));
		txt_order_num.setText("订单编号:" + saledServiceInfoBean.getCode());
		if (!TextUtils.isEmpty(saledServiceInfoBean.getAgreetime())) {
			txt_agreetime.setText("接单时间： "   + DateUtils.getFormatedDateYMDHMS(Long.parseLong(saledServiceInfoBean.getAgreetime())));
			txt_agreetime.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(saledServiceInfoBean.getCreatetime())) {
			txt_createtime.setText("下单时间：    " + DateUtils.getFormatedDateYMDHMS(Long.parseLong(saledServiceInfoBean.getCreatetime())));
			txt_createtime.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(saledServiceInfoBean.getCompletetime())) {
			txt_completetime.setText("服务完成时间： "  + DateUtils.getFormatedDateYMDHMS(Long.parseLong(saledServiceInfoBean.getCompletetime())));
			txt_completetime.setVisibility(View.VISIBLE);
		}
		// Each optional time row follows the buyer-side rules: it is shown only when non-empty,
		// and the refund-request time is also skipped when it is "0".
		if (!TextUtils.isEmpty(saledServiceInfoBean.getShenrefund_time()) && !saledServiceInfoBean.getShenrefund_time().equals("0")) {
			txt_shenrefund_time.setText("申诉退款时间： "  + DateUtils.getFormatedDateYMDHMS(Long.parseLong(saledServiceInfoBean.getShenrefund_time())));
			txt_shenrefund_time.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(saledServiceInfoBean.getRefund_time())) {
			txt_refund_time.setText("同意退款时间："+DateUtils.getFormatedDateYMDHMS(Long.parseLong(saledServiceInfoBean.getRefund_time())));
			txt_refund_time.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(saledServiceInfoBean.getReturncancel_time())) {
			returncancel_time.setText("拒绝退款时间："+DateUtils.getFormatedDateYMDHMS(Long.parseLong(saledServiceInfoBean.getReturncancel_time())));
			returncancel_time.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(saledServiceInfoBean.getReturnshensu_time())) {
			returnshensu_time.setText("申请客服介入时间："+DateUtils.getFormatedDateYMDHMS(Long.parseLong(saledServiceInfoBean.getReturnshensu_time())));
			returnshensu_time.setVisibility(View.VISIBLE);
		}

		txt_service_num.setText("数量："+saledServiceInfoBean.getNum());

		if (saledServiceInfoBean.getInfo() !=null) {
			txt_order_ly.setText("留言：" + saledServiceInfoBean.getInfo());
	       }else {
			txt_order_ly.setVisibility(View.GONE);
		}
	}

	private void initEvent() {
		// The back button, chat, call, logistics row, service logo and service-detail row all use
		// this activity as their listener. The service-detail row has no case in onClick, so its
		// clicks end at the default branch.
		iv_title_back.setOnClickListener(this);

		txt_order_chat.setOnClickListener(this);
		txt_order_telephone.setOnClickListener(this);
		rlayout_wuliu.setOnClickListener(this);
		img_service_logo.setOnClickListener(this);
		serice_detail.setOnClickListener(this);
	}

	private void initView() {
		// These lookups depend on the ids in activity_order_info_wg. An id missing from that
		// layout gives null, and the later setText or listener call then throws.
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		
		serice_detail = (RelativeLayout) findViewById(R.id.serice_detail);

		// ==================状态区=========================
		txt_order_state = (TextView) findViewById(R.id.txt_order_state);

		rlayout_wuliu = (RelativeLayout) findViewById(R.id.rlayout_wuliu);
		// 物流标题
		txt_order_wuliu_title = (TextView) findViewById(R.id.txt_order_wuliu_title);
		// =================卖方区===========================
		img_order_user_logo = (ImageView) findViewById(R.id.img_order_user_logo);// 头像

		txt_order_user_name = (TextView) findViewById(R.id.txt_order_user_name);// 昵称

		// =================服务区===========================
		img_service_logo = (ImageView) findViewById(R.id.img_service_logo);

		txt_service_name = (TextView) findViewById(R.id.txt_service_name);
		txt_service_price = (TextView) findViewById(R.id.txt_service_price);// 价格
		txt_service_price_add = (TextView) findViewById(R.id.txt_service_price_add);// 附加费用
		txt_service_all_price = (TextView) findViewById(R.id.txt_service_all_price);// 总计
		txt_order_chat = (TextView) findViewById(R.id.txt_order_chat);
		txt_order_telephone = (TextView) findViewById(R.id.txt_order_telephone);
		// =================详细信息区======================
		txt_service_type = (TextView) findViewById(R.id.txt_service_type);// 类型
		txt_service_type_tool = (TextView) findViewById(R.id.txt_service_type_tool);//服务方式
		
		txt_service_user_name = (TextView) findViewById(R.id.txt_service_user_name);//联系人
		txt_service_user_phone = (TextView) findViewById(R.id.txt_service_user_phone);//联系电话
		txt_make_order_time = (TextView) findViewById(R.id.txt_make_order_time);//下单时间
		txt_service_address = (TextView) findViewById(R.id.txt_service_address);//详细地址
		txt_order_num = (TextView) findViewById(R.id.txt_order_num);//订单编号
		tv_title_center.setText("订单详情");

		txt_createtime= (TextView) findViewById(R.id.txt_createtime);
		txt_agreetime = (TextView) findViewById(R.id.txt_agreetime);
		txt_completetime = (TextView) findViewById(R.id.txt_completetime);
		txt_shenrefund_time = (TextView) findViewById(R.id.txt_shenrefund_time);
		txt_refund_time = (TextView) findViewById(R.id.txt_refund_time);
		txt_service_num = (TextView) findViewById(R.id.txt_service_num);
		txt_order_ly = (TextView) findViewById(R.id.txt_order_ly);
		returncancel_time = (TextView) findViewById(R.id.txt_returncancel_time);
		returnshensu_time = (TextView) findViewById(R.id.txt_returnshensu_time);
	}

	@Override
	public void onClick(View v) {
		// Blocks every click except back and logistics until the bean for the current side has
		// loaded. Example: with comeType 2 and saledServiceInfoBean still null, tapping chat does
		// nothing, while back still works.
		if (v.getId() != R.id.iv_title_back && v.getId() != R.id.rlayout_wuliu
				&& (comeType == 1 ? buyedServiceInfoBean == null : saledServiceInfoBean == null)) {
			return;
		}
		switch (v.getId()) {
		case R.id.img_service_logo:// 服务logo
		{
			if(comeType == 1){
				// Opens the service page by item id. The ServiceBean built here is not passed
				// along, so only item_id reaches ServiceInfoActivity.
				ServiceBean serviceBean = new ServiceBean();
				serviceBean.setId(buyedServiceInfoBean.getItem_id());
				serviceBean.setNickname(buyedServiceInfoBean.getSale_nickname());
				serviceBean.setHead_path(buyedServiceInfoBean.getSale_headpath());
				serviceBean.setHaccount(buyedServiceInfoBean.getHaccount());
			   ServiceInfoActivity.actionStart(this, buyedServiceInfoBean.getItem_id());
			}else {
				ServiceBean serviceBean = new ServiceBean();
				serviceBean.setId(saledServiceInfoBean.getItem_id());
				serviceBean.setNickname(saledServiceInfoBean.getBuy_nickname());
				serviceBean.setHead_path(saledServiceInfoBean.getBuy_headpath());
				serviceBean.setHaccount(saledServiceInfoBean.getHaccount());
			    ServiceInfoActivity.actionStart(this, saledServiceInfoBean.getItem_id());
			}
		} 
		break;
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.rlayout_wuliu:// 物流信息区
		{// 快递100
			// The tracking page is opened with fixed arguments, so it does not receive this
			// order's carrier or tracking code.
			WebActivity.actionStart(this , "http://m.kuaidi100.com" , "快递查询" ,
					0, "0");
		} 
		break;
		
		case R.id.txt_order_telephone:// 拨打电话
		{
			if (comeType == 1) {
				// ACTION_CALL dials at once rather than opening the dialer. It needs the
				// CALL_PHONE permission, and startActivity throws SecurityException without it.
				Intent intent = new Intent(Intent.ACTION_CALL, 
						Uri.parse("tel:" + buyedServiceInfoBean.getPhone()));
				startActivity(intent);
			}else {
				Intent intent = new Intent(Intent.ACTION_CALL, 
						Uri.parse("tel:" + saledServiceInfoBean.getPhone()));
				startActivity(intent);
				
			}
		}
			break;
		case R.id.txt_order_chat:// 聊天
		{

			
			if (comeType == 1) {

				// Prepares a chat contact keyed by the counterpart's chat account (haccount),
				// using the seller's id, avatar and nickname.
				HXBean hxBean = new HXBean();
				hxBean.setUid(buyedServiceInfoBean.getSale_id());
				hxBean.setHeadpath(buyedServiceInfoBean.getSale_headpath());
				hxBean.setHx_id(buyedServiceInfoBean.getHaccount());
				hxBean.setNickname(buyedServiceInfoBean.getSale_nickname());
				try {
					// An upsert by hx_id. If a row already exists, only the first match gets its
					// avatar and nickname refreshed; otherwise the new HXBean is saved. A
					// DbException is logged and swallowed, so the chat still opens either way.
					List<HXBean> all = MyApp.dbUtils.findAll(Selector.from(HXBean.class).where("hx_id", "=", buyedServiceInfoBean.getHaccount()));
					if(all !=null && all.size()!=0){
						HXBean hxBean2 = all.get(0);
						hxBean2.setHeadpath(buyedServiceInfoBean.getSale_headpath());
						hxBean2.setNickname(buyedServiceInfoBean.getSale_nickname());
						MyApp.dbUtils.update(hxBean2);
						L.i("orderinfo", "更新环信数据库成功:更新");						
					}else {
						MyApp.dbUtils.save(hxBean);
						L.i("orderinfo", "更新环信数据库成功:存储");		
					}
					L.i("orderinfo", "更新环信数据库成功");

				} catch (DbException e) {
					L.i("orderinfo", "更新环信数据库失败");
					e.printStackTrace();
				}
				ChatActivity.actionStart(context ,buyedServiceInfoBean.getHaccount());
			}else {
				
				// Seller side: the stored avatar and nickname are the buyer's, and the row is
				// keyed by the same haccount field.
				HXBean hxBean = new HXBean();
				hxBean.setUid(saledServiceInfoBean.getSale_id());
				hxBean.setHeadpath(saledServiceInfoBean.getBuy_headpath());
				hxBean.setHx_id(saledServiceInfoBean.getHaccount());
				hxBean.setNickname(saledServiceInfoBean.getBuy_nickname());
				try {
					List<HXBean> all = MyApp.dbUtils.findAll(Selector.from(HXBean.class).where("hx_id", "=", saledServiceInfoBean.getHaccount()));
					if(all !=null && all.size()!=0){
						
						HXBean hxBean2 = all.get(0);	
						hxBean2.setHeadpath(saledServiceInfoBean.getBuy_headpath());
						hxBean2.setNickname(saledServiceInfoBean.getBuy_nickname());
						MyApp.dbUtils.update(hxBean2);
						L.i("orderinfo", "更新环信数据库成功:更新");						
					}else {
						MyApp.dbUtils.save(hxBean);
						L.i("orderinfo", "更新环信数据库成功:存储");		
					}
					L.i("orderinfo", "更新环信数据库成功");

				} catch (DbException e) {
					L.i("orderinfo", "更新环信数据库失败");
					e.printStackTrace();
				}

				// The chat is opened after the local contact write, so the chat screen can read
				// the refreshed name and avatar when it looks up this account.
				ChatActivity.actionStart(context ,saledServiceInfoBean.getHaccount());
			}
		}
			break;
		default:
			break;
		}
	}

	/*****
	 * 获取我买到的服务详情
	 * 
	 * @param orderId
	 */
	private void getBuyedOrderInfo(String orderId) {
		// The request identifies the caller by the logged-in user id and the order id.
		// MyApp.userBean must be set, or getId throws.
		String url = "http://www.service-host.example/O2oserver"
				+ "/ActionServlet?path=get_mybuyskill_info&user_id="
				+ MyApp.userBean.getId() + "&order_id="+orderId
				+"&token="+"YOUR_API_TOKEN";						
		// Each call creates a fresh xUtils client with a 5000 ms timeout and sends the request
		// asynchronously. Its callback assigns the bean field and fills the views.
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The loading dialog is dismissed before parsing, so it closes on empty, failing
				// and unparseable replies too.
				missLoadingDialog();
				if (!TextUtils.isEmpty(result)) {
					try {
						// A reply with "result" "ok" carries the order in "Response". With "fail",
						// Response.errorText is shown as a toast, and any other result is ignored.
						// A missing key throws JSONException, which is printed, and the screen
						// stays unfilled.
						JSONObject jsonObject = new JSONObject(result);
						//判断结果是否成功 // 成功获取数据 随即填充界面
						if (jsonObject.getString("result").equals("ok")) {
							buyedServiceInfoBean = MyApp.gson.fromJson(jsonObject.getString("Response"),
									BuyedServiceInfoBean.class);
							// Gson returns null for a JSON null "Response". Skipping the fill then
							// leaves the bean null, so onClick keeps ignoring data-dependent taps.
							if (buyedServiceInfoBean !=null) {
								convetBuyedServieInfoView();
								
							}
						} else if (jsonObject.getString("result").equals("fail")) {// 结果返回失败情况下
							String errtext = jsonObject.getJSONObject("Response").getString("errorText");
							Tst.showShort(context, errtext);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure only the dialog is closed. The bean stays null, and the
				// screen keeps its layout defaults.
				missLoadingDialog();
			}
			
			@Override
			public void onStart() {
				super.onStart();
				// onStart runs before the request is sent, so the dialog is up while the request
				// is in flight.
				showLoadingDialog();
			}
		});
		
	}
	/*****
	 * 获取卖出去的服务详情
	 * 
	 * @param orderId
	 */
	private void getSaledOrderInfo(String orderId) {
		 // Same request and reply handling as the bought-order fetch, but against the sold-order
		 // path, filling saledServiceInfoBean.
		 String url = "http://www.service-host.example/O2oserver"
					+ "/ActionServlet?path=get_mysaleskill_info&user_id="
					+ MyApp.userBean.getId() + "&order_id="+orderId
					+"&token="+"YOUR_API_TOKEN";					
			HttpUtils httpUtils = new HttpUtils(5000);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// Empty replies, "fail" replies and JSON errors are handled as in the
					// bought-order fetch. This callback never shows or closes the loading dialog.
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							//判断结果是否成功 // 成功获取数据 随即填充界面
							if (jsonObject.getString("result").equals("ok")) {
								saledServiceInfoBean = MyApp.gson.fromJson(jsonObject.getString("Response"), 
										SaledServiceInfoBean.class);
								if (saledServiceInfoBean !=null) {
									convetSaledServieInfoView();
								}
							} else if (jsonObject.getString("result").equals("fail")) {// 结果返回失败情况下
								String errtext = jsonObject.getJSONObject("Response").getString("errorText");
								Tst.showShort(context, errtext);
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
