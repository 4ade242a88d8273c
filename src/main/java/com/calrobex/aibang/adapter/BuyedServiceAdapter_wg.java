/*
 * Binds each purchased-service order in the list to a row and, from its order status, pay status,
 * refund status and extension flag, picks a status label and which of seven action buttons are
 * visible. Clicks either open another screen with the row's bean, or (cancel, extend, confirm
 * completion) go through showTopAlertDialog1, which on confirmation posts the change via
 * updateMyBuyedServiceStatus. A successful reply mutates the same bean in mDatas and calls
 * notifyDataSetChanged, so convert runs again and the row's buttons follow the new state.
 * mContext, mDatas and the alertDialog1 field are shared by these callbacks.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.AdditionalPaymentActivity;
import com.calrobex.aibang.activitys.CommentServiceActivity;
import com.calrobex.aibang.activitys.DrawBackActivity;
import com.calrobex.aibang.activitys.MyBuyedServiceActivity;
import com.calrobex.aibang.activitys.MyBuyedServiceActivity_wg;
import com.calrobex.aibang.activitys.OrderPayActivity;
import com.calrobex.aibang.activitys.ReplyCommentActivity;
import com.calrobex.aibang.activitys.SaleRefundDetailActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.BuyedServiceBean;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我买到的服务的adapter
 * @param <T>
 */
public class BuyedServiceAdapter_wg<T> extends CommonAdapter<T> {
	
	/**
	 * Row index of the last click that opened a confirmation dialog; the dialog and update methods
	 * receive the index as a parameter rather than reading this field.
	 */
	private int current_position = 0;
	/**
	 * The dialog most recently built by showTopAlertDialog1; its cancel and confirm listeners
	 * close it through this field, so each new dialog replaces the reference.
	 */
	private AlertDialog alertDialog1;
	/**
	 * 
	 * @param context context
	 * @param mDatas datas
	 * @param itemLayoutId xml
	 */
	public BuyedServiceAdapter_wg(Activity context, List<T> mDatas, int itemLayoutId) {
		// Hands the host Activity, the shared order list and the row layout to CommonAdapter,
		// which supplies the mContext and mDatas used below.
		super(context, mDatas, itemLayoutId);
	}

	/**
	 * Each item is cast to BuyedServiceBean, so T must be that type or the cast throws
	 * ClassCastException. Branches are tested in order: order status 1 or 2 first (unpaid, then
	 * refund status 0 to 6), then statuses 3 to 7; each matched branch sets its status label and
	 * the buttons it shows.
	 */
	@Override
	public void convert(final ViewHolder helper, T item, final int position) {
		final TextView txt_service_order_num = (TextView) helper.getView(R.id.txt_service_order_num);
		final ImageView img_user_logo = (ImageView) helper.getView(R.id.img_user_logo);
		final TextView txt_user_name = (TextView) helper.getView(R.id.txt_user_name);
		final TextView txt_order_states = (TextView) helper.getView(R.id.txt_order_states);
		final ImageView img_service_photo = (ImageView) helper.getView(R.id.img_service_photo);
		final TextView txt_service_type = (TextView) helper.getView(R.id.txt_service_type);
		final TextView txt_service_name = (TextView) helper.getView(R.id.txt_service_name);
		final TextView txt_service_price = (TextView) helper.getView(R.id.txt_service_price);
		final TextView txt_order_num = (TextView) helper.getView(R.id.txt_order_num);
		final TextView txt_order_monery = (TextView) helper.getView(R.id.txt_order_monery);
		final TextView txt_add_monery = (TextView) helper.getView(R.id.txt_add_monery);
		final TextView txt_all_monery = (TextView) helper.getView(R.id.txt_all_monery);
		final TextView txt_service_order = (TextView) helper.getView(R.id.txt_service_order);
		final TextView txt_service_date = (TextView) helper.getView(R.id.txt_service_date);
		final TextView txt_menu1 = (TextView) helper.getView(R.id.txt_menu1);
		final TextView txt_menu2 = (TextView) helper.getView(R.id.txt_menu2);
		final TextView txt_menu3 = (TextView) helper.getView(R.id.txt_menu3);
		final TextView txt_menu4 = (TextView) helper.getView(R.id.txt_menu4);
		final TextView txt_menu5 = (TextView) helper.getView(R.id.txt_menu5);
		final TextView txt_menu6 = (TextView) helper.getView(R.id.txt_menu6);
		final TextView txt_menu7 = (TextView) helper.getView(R.id.txt_menu7);
		
		final BuyedServiceBean bean = (BuyedServiceBean) item;
		//判断订单状态
		if ("1".equals(bean.getOrderstatus()) || "2".equals(bean.getOrderstatus())) {
			//判断订单状态是否是未支付
			if ("1".equals(bean.getOrderstatus()) && "1".equals(bean.getPaystatus())) {
				//未付款
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				// Unpaid order: only the pay button (menu5) and the cancel button (menu7) remain
				// visible.
				txt_menu5.setVisibility(View.VISIBLE);
				txt_menu6.setVisibility(View.GONE);
				txt_menu7.setVisibility(View.VISIBLE);
				txt_order_states.setText("未付款");
			}else if (bean.getRefundstatus().equals("0")) {
				// Reached only when the order is not unpaid; refund status 0 means no refund
				// request, so the normal paid-order buttons apply. getRefundstatus() is
				// dereferenced without a null check, so it must be set for status 1 and 2 orders.
				if ("1".equals(bean.getOrderstatus())) {
					//已支付，待接单
					txt_menu1.setVisibility(View.VISIBLE);
					txt_menu2.setVisibility(View.GONE);
					txt_menu3.setVisibility(View.VISIBLE);
					txt_menu4.setVisibility(View.GONE);
					txt_menu5.setVisibility(View.GONE);
					txt_menu6.setVisibility(View.GONE);
					txt_menu7.setVisibility(View.GONE);
					txt_order_states.setText("已付款，待接单");
				}else if ("2".equals(bean.getOrderstatus())) {
					//服务中
					txt_menu1.setVisibility(View.VISIBLE);
					txt_order_states.setText("服务中");
					//判断买家是否延长订单时间
					if ("1".equals(bean.getBuy_prolong())) {
						// Extension is offered once: after a successful yanchi_order reply the
						// bean's buy_prolong becomes "1" and this button hides on the next redraw.
						txt_menu2.setVisibility(View.GONE);
					}else {
						txt_menu2.setVisibility(View.VISIBLE);
					}
					txt_menu3.setVisibility(View.VISIBLE);
					txt_menu4.setVisibility(View.VISIBLE);
					// In the serving state menu4 acts as the confirm-completion button; its click
					// handler checks order status 2 before sending end_order.
					txt_menu4.setText("服务完成");
					txt_menu5.setVisibility(View.GONE);
					txt_menu6.setVisibility(View.GONE);
					txt_menu7.setVisibility(View.GONE);
				}
			}else if(bean.getRefundstatus().equals("1")) {
				//申请退款中
				txt_order_states.setText("申请退款中");
				// Refund statuses 1 to 6 share one layout: only the refund detail button (menu6)
				// is visible, beside the label set above. A status 1 or 2 bean with a refund
				// status outside 0 to 6 matches no branch, so no label or button is set for it.
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
				txt_menu7.setVisibility(View.GONE);
			}else if(bean.getRefundstatus().equals("2")) {
				//已同意退款
				txt_order_states.setText("已同意退款");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
				txt_menu7.setVisibility(View.GONE);
			}else if(bean.getRefundstatus().equals("3")) {
				//拒绝退款
				txt_order_states.setText("拒绝退款");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
				txt_menu7.setVisibility(View.GONE);
			}else if(bean.getRefundstatus().equals("4")) {
				//资金退回中
				txt_order_states.setText("资金退回中");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
				txt_menu7.setVisibility(View.GONE);
			}else if(bean.getRefundstatus().equals("5")) {
				//已退款
				txt_order_states.setText("已退款");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
				txt_menu7.setVisibility(View.GONE);
			}else if(bean.getRefundstatus().equals("6")) {
				//退款申诉中
				txt_order_states.setText("退款申诉中");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
				txt_menu7.setVisibility(View.GONE);
			}
		}else if ("3".equals(bean.getOrderstatus())) {
			//卖家拒单，退款完成
			txt_order_states.setText("卖家拒单，退款完成");
			// Seller-rejected orders, like statuses 4, 6 and 7 below, show only a label with every
			// action button hidden.
			txt_menu1.setVisibility(View.GONE);
			txt_menu2.setVisibility(View.GONE);
			txt_menu3.setVisibility(View.GONE);
			txt_menu4.setVisibility(View.GONE);
			txt_menu5.setVisibility(View.GONE);
			txt_menu6.setVisibility(View.GONE);
			txt_menu7.setVisibility(View.GONE);
		}else if ("4".equals(bean.getOrderstatus())) {
			//已取消订单
			txt_order_states.setText("已取消订单");
			txt_menu1.setVisibility(View.GONE);
			txt_menu2.setVisibility(View.GONE);
			txt_menu3.setVisibility(View.GONE);
			txt_menu4.setVisibility(View.GONE);
			txt_menu5.setVisibility(View.GONE);
			txt_menu6.setVisibility(View.GONE);
			txt_menu7.setVisibility(View.GONE);
		}else if ("5".equals(bean.getOrderstatus())) {
			//服务完成
			txt_order_states.setText("服务完成");
			// A null comment object means the buyer has not reviewed yet, so menu4 offers to write
			// one; otherwise it offers to view the existing review. The click handler uses the
			// same null test to choose the screen.
			if (bean.getPinglun() == null) {
				txt_menu4.setVisibility(View.VISIBLE);
				txt_menu4.setText("评价");
			}else {
				txt_menu4.setVisibility(View.VISIBLE);
				txt_menu4.setText("查看评价");
			}
			txt_order_states.setText("服务完成");
			txt_menu4.setVisibility(View.VISIBLE);
			txt_menu1.setVisibility(View.GONE);
			txt_menu2.setVisibility(View.GONE);
			txt_menu3.setVisibility(View.GONE);
			txt_menu5.setVisibility(View.GONE);
			txt_menu6.setVisibility(View.GONE);
			txt_menu7.setVisibility(View.GONE);
		}else if ("6".equals(bean.getOrderstatus())) {
			//卖家退款，服务关闭
			txt_order_states.setText("卖家退款，服务关闭");
			txt_menu1.setVisibility(View.GONE);
			txt_menu2.setVisibility(View.GONE);
			txt_menu3.setVisibility(View.GONE);
			txt_menu4.setVisibility(View.GONE);
			txt_menu5.setVisibility(View.GONE);
			txt_menu6.setVisibility(View.GONE);
			txt_menu7.setVisibility(View.GONE);
		}else if ("7".equals(bean.getOrderstatus())) {
			//卖家关闭服务
			txt_order_states.setText("卖家关闭服务");
			txt_menu1.setVisibility(View.GONE);
			txt_menu2.setVisibility(View.GONE);
			txt_menu3.setVisibility(View.GONE);
			txt_menu4.setVisibility(View.GONE);
			txt_menu5.setVisibility(View.GONE);
			txt_menu6.setVisibility(View.GONE);
			txt_menu7.setVisibility(View.GONE);
		}
		
		//加载图片
		Glide.with(mContext).load(bean.getSale_headpath()).error(R.drawable.icon_user_logo).into(img_user_logo);
		// The seller avatar loaded above falls back to icon_user_logo when loading fails; the
		// nickname is shown after a seller prefix.
		txt_user_name.setText("卖家：" + bean.getSale_nickname());
		// Only the first image of the service is shown; with a null or empty list no load starts
		// and the image view is left as it was.
		if (bean.getImage() != null) {
			if (bean.getImage().size() > 0) {
				Glide.with(mContext).load(((Id_Path_Bean) bean.getImage().get(0)).getPath()).error(R.drawable.default_image).into(img_service_photo);
			}
		}
		// Service method codes 1 to 4 map to on-site, in-store, online and mail labels; any other
		// code leaves the text unchanged, and a null code throws here.
		if (bean.getService_method().equals("1")) {
			txt_service_type.setText("上门");
		}else if (bean.getService_method().equals("2")) {
			txt_service_type.setText("到店");
		}else if (bean.getService_method().equals("3")) {
			txt_service_type.setText("线上");
		}else if(bean.getService_method().equals("4")){
			txt_service_type.setText("邮寄");
		}
		txt_service_order_num.setText("数量：" + bean.getNum()+"");
		txt_service_name.setText("服务："+ bean.getGoods_title());
		txt_service_price.setText("价格:"+bean.getPrice() + "元");
		txt_order_num.setText("x"+bean.getNum());
		txt_service_order.setText("订单号："+bean.getCode());
		// createtime must be a decimal long string; otherwise Long.parseLong throws
		// NumberFormatException and binding of this row stops.
		txt_service_date.setText(DateUtils.getFormatedDateYMDHMS(Long.parseLong(bean.getCreatetime())));
		// The total shows the paid amount unless it is exactly the string "0.00", in which case
		// the order total is used: pay_fee "0.00" with total_fee "50.00" shows "50.00元". The test
		// is a string compare, so "0" would be shown as is.
		if ("0.00".equals(bean.getPay_fee())) {
			txt_all_monery.setText(bean.getTotal_fee()+"元");
		}else{
			txt_all_monery.setText(bean.getPay_fee()+"元");
		}
		// The order amount always shows total_fee, whichever value the total above used.
		txt_order_monery.setText(bean.getTotal_fee()+"元");
		//fee是附加价格
		txt_add_monery.setText(bean.getFee()+"元");
		
		//给按钮设置点击事件
		//点击申请退款
		txt_menu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the refund request screen for this bean, with REQUEST_DRAW as the request
				// code.
				DrawBackActivity.actionStart(mContext, bean, MyBuyedServiceActivity_wg.REQUEST_DRAW);
			}
		});
		//延长7天
		txt_menu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row index and order id are captured now; the index is reused when the server
				// replies to find the bean to update.
				current_position = position;
				showTopAlertDialog1("确定要延长7天吗？", position, bean.getId(), "yanchi_order", "");
			}
		});
		//追加支付
		txt_menu3.setOnClickListener(new View.OnClickListener() {
			// Additional payment opens only for status 1 or 2 orders; for any other status the
			// click does nothing.
			@Override
			public void onClick(View v) {
				//判断订单状态
				 if (bean.getOrderstatus().equals("2")||bean.getOrderstatus().equals("1")) {
					//跳转到追加支付的界面
					AdditionalPaymentActivity.actionStartForResult(mContext, 1, 1, MyBuyedServiceActivity.REQUEST_ORDERPAY_APPEND, bean);
				}
			}
		});
		//确认付款,和回复评论
		txt_menu4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击确认付款
				if (bean.getOrderstatus().equals("2")) {
					// Status 2 means service in progress, so menu4 confirms completion with
					// end_order; on success the bean becomes status 5 and the row redraws with the
					// review button.
					current_position = position;
					showTopAlertDialog1("  服务完成,确认付款吗？  ", position, bean.getId(), "end_order", "");
				}else{
					//跳转到回复界面
					if (bean.getOrderstatus().equals("5")) {
						// Status 5 rows branch on the same null comment test used for the label,
						// so the label and the opened screen agree; other statuses do nothing on
						// click.
						if (bean.getPinglun() != null) {
							//如果有评论
							ReplyCommentActivity.actionStart(mContext, bean, bean.getId(), 1);
						}else {
							//如果没有评论
							CommentServiceActivity.actionStart(mContext, bean.getId(), MyBuyedServiceActivity_wg.REQUEST_COMMENT);
						}
					}
				}
			}
		});
		//订单付款
		txt_menu5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts payment for this order with REQUEST_ORDERPAY as the request code and the
				// bean as the order to pay.
				OrderPayActivity.actionStartForResult(mContext, 1, 0, MyBuyedServiceActivity.REQUEST_ORDERPAY, bean);
			}
		});
		//申请退款详情
		txt_menu6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the refund detail screen with the current refund status, order id and
				// bean, matching the refund state the row label shows.
				SaleRefundDetailActivity.startActivity(mContext, 
						1, "1", bean.getRefundstatus(), bean.getId(), null,bean);
			}
		});
		//取消订单
		txt_menu7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancellation goes through the confirm dialog; on success the bean's order status
				// becomes 4 and the row shows the cancelled label with no buttons.
				current_position = position;
				showTopAlertDialog1("确定要取消订单吗？", position, bean.getId(), "cancel_order", "");
			}
		});
	}
	
	/**
	 * 删除已买到的服务
	 * @param location
	 * @param orderID
	 */
	@SuppressWarnings("unused")
	private void deleteMyBuyedService(final int location,String orderID) {
		// Sends the delete as a GET with user id, order id and token in the query string. On
		// result "ok" the row at location is removed and the list redrawn; on "fail" the server's
		// Response.errorText is toasted.
		String url = "http://api.service-host.example/O2oserver/ActionServlet?path=del_mybuyskill&user_id="
				+ MyApp.userBean.getId()
				+ "&order_id="
				+ orderID
				+ "&token=YOUR_TOKEN";
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// Empty bodies are ignored; malformed JSON or a missing key is caught as
				// JSONException and only printed.
				if(!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						//返回成功时就把当前刷新
						if(jsonObject.getString("result").equals("ok")) {
							// Duration 0 is the value of Toast.LENGTH_SHORT.
							Toast.makeText(mContext, "删除成功", 0).show();
							//移除当前的这个服务
							mDatas.remove(location);
							//刷新数据
							notifyDataSetChanged();
						}else if(jsonObject.getString("result").equals("fail")){
							String errtext = jsonObject.getJSONObject("Response").getString("errorText");
							Toast.makeText(mContext, errtext, 0).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Network failures are dropped without feedback; the list stays as it was.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	/**
	 * 更新我买到的服务状态
	 * @param postion
	 * @param orderID
	 * @param type 取消订单（cancel_order）、申请退款(return_order)、延长7天（yanchi_order）、服务完成（end_order）
	 * @param content 附加的理由
	 */
	private void updateMyBuyedServiceStatus(final int postion,String orderID,final String type,String content) {
		// Posts the change as form fields with the action name in dtype. On "ok" it sets the bean
		// at postion to the new state, reinserts it at the same index and calls
		// notifyDataSetChanged so convert re-runs: cancel_order sets order status 4, yanchi_order
		// sets buy_prolong "1", return_order sets refund status "1", end_order sets order status
		// 5.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", MyApp.userBean.getId());
		params.addBodyParameter("orders_id", orderID);
		params.addBodyParameter("dtype", type);
		params.addBodyParameter("token", "YOUR_TOKEN");
		// The reason text is attached only for yanchi_order (as refuse_info) or cancel_info (as
		// cancel_info); any other type sends just the four base fields.
		if("yanchi_order".equals(type)) {
			params.addBodyParameter("refuse_info", content);
		}else if("cancel_info".equals(type)){
			params.addBodyParameter("cancel_info", content);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.service-host.example/O2oserver/ActionServlet?path=update_orderstatus", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if(!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getString("result").equals("ok")) {
							if(type.equals("cancel_order")) {
								//取消订单
								Toast.makeText(mContext, "取消订单成功", 0).show();
								// Example: cancelling row 3 fetches its bean, sets status "4",
								// removes it and adds it back at index 3, so list size and order
								// stay the same.
								BuyedServiceBean buyedServiceBean = (BuyedServiceBean) mDatas.get(postion);
								buyedServiceBean.setOrderstatus("4");
								mDatas.remove(postion);//移除当前的这个服务
								mDatas.add(postion, (T) buyedServiceBean);
								//刷新数据
								notifyDataSetChanged();
							}else if(type.equals("yanchi_order")) {
								//延长7天
								Toast.makeText(mContext, "延迟成功", 0).show();
								BuyedServiceBean buyedServiceBean = (BuyedServiceBean) mDatas.get(postion);
								buyedServiceBean.setBuy_prolong("1");
								mDatas.remove(postion);//移除当前的这个服务
								mDatas.add(postion, (T) buyedServiceBean);
								//刷新数据
								notifyDataSetChanged();
							}else if(type.equals("return_order")) {
								//申请退款
								Toast.makeText(mContext, "申请退款成功", 0).show();
								// Refund status "1" makes convert show the refund-pending label
								// with only the detail button.
								BuyedServiceBean buyedServiceBean = (BuyedServiceBean) mDatas.get(postion);
								buyedServiceBean.setRefundstatus("1");
								mDatas.remove(postion);//移除当前的这个服务
								mDatas.add(postion, (T) buyedServiceBean);
								//刷新数据
								notifyDataSetChanged();
							}else if(type.equals("end_order")) {
								//确定服务完成
								Toast.makeText(mContext, "确认服务成功", 0).show();
								BuyedServiceBean buyedServiceBean = (BuyedServiceBean) mDatas.get(postion);
								// Status "5" makes convert show the completed label and menu4 as
								// the review button.
								buyedServiceBean.setOrderstatus("5");
								mDatas.remove(postion);//移除当前的这个服务
								mDatas.add(postion, (T) buyedServiceBean);
								//刷新数据
								notifyDataSetChanged();
							}
						}else if(jsonObject.getString("result").equals("fail")){
							// On "fail" the server's Response.errorText is shown; any other result
							// value leaves the list unchanged.
							String errtext = jsonObject.getJSONObject("Response").getString("errorText");
							Toast.makeText(mContext, errtext, 0).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Network failures are dropped without feedback, so the row keeps its old state.
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
		
		
	}
	/**
	 * 确认操作的dialog
	 */
	private void showTopAlertDialog1(final String content,final int postio,final String orderID,final String type,String content1) {
		// Builds a confirmation dialog from dialog_set2top with the given message. Cancel only
		// closes it; confirm closes it and then calls updateMyBuyedServiceStatus with the captured
		// position, order id and type, always passing an empty reason.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_set2top, null, false);
		TextView txt_content = (TextView)view.findViewById(R.id.txt_content);
		TextView txt_cancel = (TextView)view.findViewById(R.id.txt_cancel);
		TextView txt_sure = (TextView)view.findViewById(R.id.txt_sure);
		TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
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
				updateMyBuyedServiceStatus(postio, orderID, type, "");
			}
		});
		builder.setView(view);
		// The listeners above are created before the dialog exists; they read alertDialog1 at
		// click time, so assigning it here lets both close this dialog.
		alertDialog1 = builder.create();
		alertDialog1.show();
	}

}
