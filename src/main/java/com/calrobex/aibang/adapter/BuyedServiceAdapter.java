/*
 * Renders each purchased-service order as a list row, turning its pay, order and refund status
 * codes into a status caption and a set of up to six action buttons, and wires those buttons to
 * other screens or to server calls. convert picks the caption and the visible buttons, fills the
 * seller, photo and price fields, and attaches click handlers that capture the row's bean and
 * position. Some handlers start activities; others send an HTTP request straight away or after a
 * confirmation dialog, to delete the order or change its status. On an "ok" reply the adapter
 * updates mDatas and calls notifyDataSetChanged, so convert runs again and the new status chooses
 * the buttons. The dialog path needs current_position to be set before the dialog is shown.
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
import com.calrobex.aibang.activitys.OrderPayActivity;
import com.calrobex.aibang.activitys.ReplyCommentActivity;
import com.calrobex.aibang.activitys.SaleRefundDetailActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.BuyedServiceBean;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.L;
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
 * Items are cast to BuyedServiceBean wherever they are read, so at runtime T must be that type or
 * a ClassCastException follows.
 */
public class BuyedServiceAdapter<T> extends CommonAdapter<T> {

	/**
	 * Holds the most recently created confirmation dialog, so that its cancel and confirm buttons
	 * can close it; each new dialog replaces the reference.
	 */
	private AlertDialog alertDialog1;
	/**
	 * Row index that the dialog's confirm button acts on; the menu1 and menu2 handlers store their
	 * row's position here just before opening the dialog.
	 */
	private int current_position = 0;

	public BuyedServiceAdapter(Activity context, List<T> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);

	}

	@Override
	public void convert(ViewHolder helper, T item, int position) {
		ImageView img_user_logo = helper.getView(R.id.img_user_logo);
		TextView txt_user_name = helper.getView(R.id.txt_user_name);
		TextView txt_order_states = helper.getView(R.id.txt_order_states);
		ImageView img_service_photo = helper.getView(R.id.img_service_photo);
		TextView txt_service_type = helper.getView(R.id.txt_service_type);
		TextView txt_service_name = helper.getView(R.id.txt_service_name);
		TextView txt_service_price = helper.getView(R.id.txt_service_price);
		TextView txt_order_num = helper.getView(R.id.txt_order_num);
		TextView txt_order_monery = helper.getView(R.id.txt_order_monery);
		TextView txt_add_monery = helper.getView(R.id.txt_add_monery);
		TextView txt_all_monery = helper.getView(R.id.txt_all_monery);
		TextView txt_menu1 = helper.getView(R.id.txt_menu1);
		TextView txt_menu2 = helper.getView(R.id.txt_menu2);
		TextView txt_menu3 = helper.getView(R.id.txt_menu3);
		TextView txt_menu4 = helper.getView(R.id.txt_menu4);
		TextView txt_menu5 = helper.getView(R.id.txt_menu5);
		TextView txt_menu6 = helper.getView(R.id.txt_menu6);
		final BuyedServiceBean bean = (BuyedServiceBean) item;
		// 按付款状态、订单状态和退款状态决定状态文字和可见的操作按钮
		if (bean.getPaystatus().equals("1")) {
			if (bean.getOrderstatus().equals("4")) {
				txt_order_states.setText("已取消");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.VISIBLE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.GONE);
				txt_menu3.setText("删除");
			} else {
				txt_order_states.setText("未支付");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.VISIBLE);
				txt_menu4.setText("取消订单");
				txt_menu5.setVisibility(View.VISIBLE);
				txt_menu5.setText("去付款");
				txt_menu6.setVisibility(View.GONE);
			}
		} else if (bean.getOrderstatus().equals("1")) {
			if (bean.getRefundstatus().equals("0")) {
				txt_order_states.setText("已付款，待发货");
				txt_menu1.setText("取消订单");
				txt_menu3.setText("追加付款");
				txt_menu1.setVisibility(View.VISIBLE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.VISIBLE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.GONE);
			} else if (bean.getRefundstatus().equals("1")) {
				txt_order_states.setText("申请退款中");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
			} else if (bean.getRefundstatus().equals("2")) {
				txt_order_states.setText("已同意退款");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
			} else if (bean.getRefundstatus().equals("3")) {
				txt_order_states.setText("拒绝退款");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
			} else if (bean.getRefundstatus().equals("4")) {
				txt_order_states.setText("资金退回中");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
			} else if (bean.getRefundstatus().equals("5")) {
				txt_order_states.setText("已退款");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
			}
		}
		// 已经接单后的状态
		else if (bean.getOrderstatus().equals("2")) {
			if (bean.getRefundstatus().equals("0")) {
				txt_order_states.setText("已经接单");
				txt_menu1.setVisibility(View.VISIBLE);
				txt_menu3.setVisibility(View.VISIBLE);
				txt_menu4.setVisibility(View.VISIBLE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.GONE);
				// buy_prolong "0" means the extension is still available; a successful
				// yanchi_order sets it to "1", and the next redraw hides menu2.
				if (bean.getBuy_prolong().equals("0")) {
					txt_menu2.setVisibility(View.VISIBLE);
					txt_menu2.setText("延长时间");
				} else {
					txt_menu2.setVisibility(View.GONE);
				}
				txt_menu1.setText("申请退款");
				txt_menu3.setText("追加付款");
				txt_menu4.setText("确认收货");

			} else if (bean.getRefundstatus().equals("1")) {
				txt_order_states.setText("已申请退款");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
			} else if (bean.getRefundstatus().equals("2")) {
				txt_order_states.setText("已同意退款");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
			} else if (bean.getRefundstatus().equals("3")) {
				txt_order_states.setText("拒绝退款");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
			} else if (bean.getRefundstatus().equals("4")) {
				txt_order_states.setText("资金退回中");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
			} else if (bean.getRefundstatus().equals("5")) {
				txt_order_states.setText("已退款");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.VISIBLE);
				txt_menu1.setText("退款详情5");
			}
		} else if (bean.getOrderstatus().equals("3")
				|| bean.getOrderstatus().equals("4")
				|| bean.getOrderstatus().equals("6")) {
			txt_menu1.setVisibility(View.GONE);
			txt_menu2.setVisibility(View.GONE);
			txt_menu3.setVisibility(View.GONE);
			txt_menu4.setVisibility(View.GONE);
			txt_menu5.setVisibility(View.GONE);
			txt_menu6.setVisibility(View.GONE);
			txt_order_states.setText("");
			if (!TextUtils.isEmpty(bean.getRefundstatus())) {
				if (bean.getRefundstatus().equals("1")) {
					txt_order_states.setText("申请退款");
				} else if (bean.getRefundstatus().equals("2")) {
					txt_order_states.setText("同意退款");
				} else if (bean.getRefundstatus().equals("3")) {
					txt_order_states.setText("拒绝退款");
				} else if (bean.getRefundstatus().equals("4")) {
					txt_order_states.setText("资金退回中");
				} else if (bean.getRefundstatus().equals("5")) {
					txt_order_states.setText("已退款");
				}
			}
		} else if (bean.getOrderstatus().equals("5")) {
			// A null pinglun means no review exists yet, so menu4 offers writing one; otherwise it
			// opens the existing review. The menu4 handler applies the same null test.
			if (bean.getPinglun() == null) {
				txt_menu4.setVisibility(View.VISIBLE);
				txt_menu4.setText("评价");
			} else {
				txt_menu4.setVisibility(View.VISIBLE);
				txt_menu4.setText("查看评价");
			}
			txt_order_states.setText("交易成功");
			txt_menu1.setVisibility(View.GONE);
			txt_menu2.setVisibility(View.GONE);
			txt_menu3.setVisibility(View.GONE);
			txt_menu5.setVisibility(View.GONE);
			txt_menu6.setVisibility(View.GONE);
		}
		// If the seller avatar fails to load, Glide shows icon_user_logo instead.
		Glide.with(mContext).load(bean.getSale_headpath())
				.error(R.drawable.icon_user_logo).into(img_user_logo);
		txt_user_name.setText("卖家：" + bean.getSale_nickname());
		// Only the first image's path is shown; the null and size checks keep get(0) from running
		// on a missing or empty list.
		if (bean.getImage() != null && bean.getImage().size() > 0) {
			Glide.with(mContext).load(((Id_Path_Bean) bean.getImage().get(0)).getPath())
					.error(R.drawable.default_image).into(img_service_photo);
		}
		// Service-method codes "1" to "4" map to four labels; any other code leaves the
		// service-type text unchanged.
		if (bean.getService_method().equals("1")) {
			txt_service_type.setText("去ta家");
		} else if (bean.getService_method().equals("2")) {
			txt_service_type.setText("来我这");
		} else if (bean.getService_method().equals("3")) {
			txt_service_type.setText("线上造");
		} else if (bean.getService_method().equals("4")) {
			txt_service_type.setText("寄给他");
		}
		txt_service_name.setText("服务：" + bean.getGoods_title());
		// Price, quantity and the three amounts are shown exactly as the bean returns them, with a
		// unit suffix and no number formatting.
		txt_service_price.setText("价格:" + bean.getPrice() + "元");
		txt_order_num.setText("x" + bean.getNum());
		txt_order_monery.setText(bean.getTotal_fee() + "元");
		txt_add_monery.setText(bean.getFee() + "元");
		txt_all_monery.setText(bean.getPay_fee() + "元");
		// Handlers are created on every convert and capture the final bean and position, so they
		// act on the row as it was bound on this pass.
		txt_menu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An accepted order (status "2") opens DrawBackActivity with argument 4. Any other
				// status asks for confirmation and then posts return_order with a fixed reason as
				// cancel_info.
				if (bean.getOrderstatus().equals("2")) {
					DrawBackActivity.actionStart(mContext, bean, 4);
				} else {
					current_position = position;
					showTopAlertDialog1("确定要申请退款吗？", position, bean.getId(),
							"return_order", "售出服务者不接单！");
				}
			}
		});
		txt_menu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must run before showTopAlertDialog1, because the confirm button reads
				// current_position, not the position passed to it.
				current_position = position;
				showTopAlertDialog1("确定要延长7天吗？", position, bean.getId(),
						"yanchi_order", "");
			}
		});
		txt_menu3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// What menu3 does depends on the status: for "1" or "2" it opens additional
				// payment for a result under REQUEST_ORDERPAY_APPEND, which MyBuyedServiceActivity
				// receives; for "4" it deletes the order at once without confirmation.
				if (bean.getOrderstatus().equals("2") || bean.getOrderstatus().equals("1")) {
					AdditionalPaymentActivity.actionStartForResult(mContext, 1, 1,
							MyBuyedServiceActivity.REQUEST_ORDERPAY_APPEND, bean);
				} else if (bean.getOrderstatus().equals("4")) {
					deleteMyBuyedService(position, bean.getId());
				}
			}
		});
		txt_menu4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status "1" posts cancel_order at once without a dialog; status "2" posts
				// end_order; status "5" either opens the existing review or the comment screen;
				// any other status only shows a toast.
				if (bean.getOrderstatus().equals("1")) {
					Toast.makeText(mContext, "退单:" + bean.getGoods_title(), 0)
							.show();
					updateMyBuyedServiceStatus(position, bean.getId(),
							"cancel_order", "退单原因"); // 退单原因
				} else if (bean.getOrderstatus().equals("2")) {
					Toast.makeText(mContext,
							"确认收货:" + bean.getGoods_title(), 0).show();
					updateMyBuyedServiceStatus(position, bean.getId(),
							"end_order", "确认收货");
				} else if (bean.getOrderstatus().equals("5")) {
					if (bean.getPinglun() != null) {
						ReplyCommentActivity.actionStart(mContext, bean,
								bean.getId(), 1);
					} else {
						Toast.makeText(mContext, "评价:" + bean.getGoods_title(),
								0).show();
						CommentServiceActivity.actionStart(mContext,
								bean.getId(), 3);
					}
				} else {
					Toast.makeText(mContext,
							"进度查询:" + bean.getGoods_title(), 0).show();
				}
			}
		});
		txt_menu5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the payment screen for a result under REQUEST_ORDERPAY, so the hosting
				// activity receives the outcome.
				OrderPayActivity.actionStartForResult(mContext, 1,
						0, MyBuyedServiceActivity.REQUEST_ORDERPAY, bean);
			}
		});
		txt_menu6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the order's current refund status and id, so the detail screen opens on
				// that refund state.
				SaleRefundDetailActivity.startActivity(mContext, 1, "1",
						bean.getRefundstatus(), bean.getId(), null, bean);
			}
		});

	}

	// 购买者的操作
	private void deleteMyBuyedService(int location, String orderID) {
		// Sends the delete as a GET with the user id from MyApp.userBean and the order id in the
		// query string; on an "ok" reply it removes the row at location and redraws the list.
		String url = "https://www.order-service.example/O2oserver/ActionServlet?path=del_mybuyskill&user_id="
				+ MyApp.userBean.getId() + "&order_id=" + orderID
				+ "&token=YOUR_API_TOKEN";
		// xUtils HttpUtils built with a 5000 ms timeout; a new instance is made for each request.
		HttpUtils httpUtils = new HttpUtils(5000);
		L.e("buyserviceadapter", "getBuyedService url:" + url);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				L.e("buyserviceadapter", "getBuyedService onSuccess:" + result);
				// An empty reply is ignored, "result" values other than "ok" and "fail" do
				// nothing, and a malformed JSON reply only prints a stack trace.
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.getString("result").equals("ok")) {
							Toast.makeText(mContext, "删除成功", 0).show();
							// Removes by the index captured when the row was bound, not by
							// matching the order id.
							mDatas.remove(location);
							notifyDataSetChanged();
						} else if (jsonObject.getString("result").equals("fail")) {
							// A "fail" reply is expected to carry a Response object with an
							// errorText string, which is shown to the user as is.
							String errtext = jsonObject.getJSONObject(
									"Response").getString("errorText");
							Toast.makeText(mContext, errtext, 0).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// A network failure leaves the list unchanged and shows nothing to the user.
			@Override
			public void onFailure(HttpException exception, String message) {

			}
		});

	}

	/**
	 * Posts a status change named by type as dtype and sends content as cancel_info for every
	 * type. On "ok" it updates the bean at postion for that type and redraws. For example, an
	 * end_order success sets orderstatus to "5", so the next convert shows "交易成功" and a review
	 * button.
	 */
	private void updateMyBuyedServiceStatus(final int postion, String orderID,
			final String type, final String content) {
		HttpUtils httpUtils = new HttpUtils(5000);
		String url = "https://www.order-service.example/O2oserver/ActionServlet?path=update_orderstatus";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", MyApp.userBean.getId());
		params.addBodyParameter("orders_id", orderID);
		params.addBodyParameter("dtype", type);
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		// cancel_info goes with every type: for end_order it carries the fixed receipt text, and
		// for yanchi_order it carries the empty string passed by the menu2 handler.
		params.addBodyParameter("cancel_info", content);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						L.e("buyserviceadapter", "getBuyedService onSuccess:"
								+ result);
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									if (type.equals("cancel_order")) {
										Toast.makeText(mContext, "取消订单成功",
												0).show();
										// Removing the same object and adding it back at the same
										// index leaves the list order unchanged; the redraw after
										// the setter is what changes the row. Example:
										// cancel_order sets status "4", and with pay status "1"
										// the row then reads "已取消" with a delete button.
										BuyedServiceBean mbean = (BuyedServiceBean) mDatas
												.get(postion);
										mbean.setOrderstatus("4");
										mDatas.remove(postion);
										mDatas.add(postion, (T) mbean);
										notifyDataSetChanged();
									} else if (type.equals("yanchi_order")) {
										Toast.makeText(mContext, "延迟成功", 0)
												.show();
										BuyedServiceBean mbean = (BuyedServiceBean) mDatas
												.get(postion);
										mbean.setBuy_prolong("1");
										mDatas.remove(postion);
										mDatas.add(postion, (T) mbean);
										notifyDataSetChanged();
									} else if (type.equals("return_order")) {
										Toast.makeText(mContext, "申请退款成功",
												0).show();
										BuyedServiceBean mbean = (BuyedServiceBean) mDatas
												.get(postion);
										// Refund status "1" makes the next convert show a
										// refund-in-progress caption and only the menu6
										// refund-detail button.
										mbean.setRefundstatus("1");
										mDatas.remove(postion);
										mDatas.add(postion, (T) mbean);
										notifyDataSetChanged();
									} else if (type.equals("end_order")) {
										Toast.makeText(mContext, "确认收货成功",
												0).show();
										BuyedServiceBean mbean = (BuyedServiceBean) mDatas
												.get(postion);
										mbean.setOrderstatus("5");
										mDatas.remove(postion);
										mDatas.add(postion, (T) mbean);
										notifyDataSetChanged();
									}
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject.getJSONObject(
											"Response").getString("errorText");
									// Same "fail" handling as in the delete call: the server's
									// errorText is shown in a toast.
									Toast.makeText(mContext, errtext, 0).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {

					}
				});
	}

	/**
	 * Builds a titled confirmation dialog from dialog_set2top. Confirming closes it and calls
	 * updateMyBuyedServiceStatus with current_position, orderID, type and content1; content is
	 * only the text shown to the user.
	 */
	private void showTopAlertDialog1(String content, int postio,
			final String orderID, final String type, final String content1) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_set2top, null, false);
		TextView txt_content = (TextView) view
				.findViewById(R.id.txt_content);
		TextView txt_cancel = (TextView) view
				.findViewById(R.id.txt_cancel);
		TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("提醒");
		txt_content.setText(content);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and sends no request.
				alertDialog1.cancel();
			}
		});
		txt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the request is sent, so a second tap on confirm has
				// no dialog to act through.
				alertDialog1.cancel();
				updateMyBuyedServiceStatus(current_position, orderID, type, content1);
			}
		});
		builder.setView(view);
		// Stored in the field before show() so that both button listeners, created above, can
		// reach this instance when tapped.
		alertDialog1 = builder.create();
		alertDialog1.show();
	}
}
