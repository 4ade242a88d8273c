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
import com.calrobex.aibang.activitys.MySaledServiceServeActivity;
import com.calrobex.aibang.activitys.RefuseReturnActivity;
import com.calrobex.aibang.activitys.ReplyCommentActivity;
import com.calrobex.aibang.activitys.SaleRefundDetailActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.SaledServiceBean;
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
 * List adapter for sold-service orders. Every item is cast to SaledServiceBean, both when a row is
 * drawn and when a status update returns, so T must be SaledServiceBean or a subclass.
 */
public class SaledServiceAdapter_wg<T> extends CommonAdapter<T> {

	
	/**
	 * Index of the row whose button was last tapped. The confirm button reads this field, not the
	 * position passed to the dialog, so each listener must set it before opening the dialog.
	 */
	private int current_position=0;
	public SaledServiceAdapter_wg(Activity context, List<T> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, final T item,final int position) {
		TextView txt_service_order_num=helper.getView(R.id.txt_service_order_num);
		ImageView img_user_logo=helper.getView(R.id.img_user_logo);
		TextView txt_user_name=helper.getView(R.id.txt_user_name);
		TextView txt_order_states=helper.getView(R.id.txt_order_states);
		TextView txt_service_type=helper.getView(R.id.txt_service_type);
		TextView txt_service_title=helper.getView(R.id.txt_service_title);
		TextView txt_service_price=helper.getView(R.id.txt_service_price);
		TextView txt_service_date=helper.getView(R.id.txt_service_date);
		TextView txt_service_order=helper.getView(R.id.txt_service_order);
		TextView txt_service_location=helper.getView(R.id.txt_service_location);
		ImageView img_service_photo=helper.getView(R.id.img_service_photo);
		TextView txt_add_monery=helper.getView(R.id.txt_add_monery);
		TextView txt_all_monery=helper.getView(R.id.txt_all_monery);
		TextView txt_menu1=helper.getView(R.id.txt_menu1);
		TextView txt_menu2=helper.getView(R.id.txt_menu2);
		TextView txt_menu3=helper.getView(R.id.txt_menu3);
		TextView txt_menu4=helper.getView(R.id.txt_menu4);
		TextView txt_menu5=helper.getView(R.id.txt_menu5);
		// A getter that returns null for orderstatus, refundstatus (where equals is called on it),
		// service_method, sale_prolong or createtime throws while the row is drawn.
		final SaledServiceBean bean=(SaledServiceBean) item;
		Glide.with(mContext).load(bean.getBuy_headpath()).error(R.drawable.icon_user_logo).into(img_user_logo);
		// Only the first image of the list is shown. With a null or empty list the photo view is
		// not touched.
		if (bean.getImage()!=null&&bean.getImage().size()>0) {
			Glide.with(mContext).load(((Id_Path_Bean) bean.getImage().get(0)).getPath()).error(R.drawable.default_image).into(img_service_photo);
		}
		txt_user_name.setText("买家："+bean.getBuy_nickname());
		txt_service_order.setText("订单号："+bean.getCode());
		
		// Order statuses 1 and 2 are resolved by pay status, then refund status. All other order
		// statuses are resolved by order status alone, with refund status also checked for status
		// 4.
		if(bean.getOrderstatus().equals("1")||bean.getOrderstatus().equals("2")){
			if ("1".equals(bean.getPaystatus())) {//未付款
				if ("0".equals(bean.getRefundstatus())) {
					txt_order_states.setText("未付款");
					txt_menu1.setVisibility(View.GONE);
					txt_menu2.setVisibility(View.GONE);
					txt_menu3.setVisibility(View.GONE);
					txt_menu4.setVisibility(View.GONE);
					txt_menu5.setVisibility(View.VISIBLE);
					txt_menu5.setText("关闭服务");
					txt_menu5.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							current_position=position;
							// "close_order" also sends the extra field close_info. Its value comes
							// from the last argument.
							showTopAlertDialog1("确定要关闭服务吗？", position,bean.getId(),"close_order","close_info","关闭服务");
						}
					});
				}
			}else if ("2".equals(bean.getPaystatus())) {//交易成功
				if (bean.getRefundstatus().equals("0")) {//未退款
					if ("1".equals(bean.getOrderstatus())) {
						txt_order_states.setText("待接单");
						txt_menu1.setVisibility(View.GONE);
						txt_menu2.setVisibility(View.GONE);
						txt_menu3.setVisibility(View.VISIBLE);
						txt_menu4.setVisibility(View.VISIBLE);
						txt_menu5.setVisibility(View.GONE);
					
						txt_menu3.setText("拒单");
						txt_menu4.setText("接单");
						txt_menu3.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								current_position=position;
								// Refusing sends refuse_info with a fixed text. On success the row
								// is redrawn as order status 6.
								showTopAlertDialog1("确定要拒单吗？", position,bean.getId(),"ju_order","refuse_info","我是卖家，我要拒单");
							}
						});
						txt_menu4.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								current_position=position;
								showTopAlertDialog1("确定要接单吗？", position,bean.getId(),"jie_order","","");
							}
						});
					}else if ("2".equals(bean.getOrderstatus())) {
						txt_order_states.setText("服务中");
						txt_menu1.setVisibility(View.GONE);
						txt_menu2.setVisibility(View.GONE);
						txt_menu5.setVisibility(View.GONE);
						// The mark-shipped button appears only for mail service ("4", see the
						// service type codes below) when no shipping code is set yet.
						if (TextUtils.isEmpty(bean.getShipp_code())&bean.getService_method().equals("4")) {
							txt_menu3.setVisibility(View.VISIBLE);
							txt_menu3.setText("标记发货");
						}else {
							txt_menu3.setVisibility(View.GONE);
						}
						// Extending is offered once. A successful "yanchi_order" sets sale_prolong
						// to "1", which hides the button on redraw.
						if (bean.getSale_prolong().equals("0")) {//0未延长  1已延长
							txt_menu4.setVisibility(View.VISIBLE);
							txt_menu4.setText("延长时间");
						}else {
							txt_menu4.setVisibility(View.GONE);
						}
						txt_menu3.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								MySaledServiceServeActivity.actionStart(mContext, bean.getId(), 0);
							}
						});
						txt_menu4.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								current_position=position;
								showTopAlertDialog1("确定要延长7天吗？", position,bean.getId(),"yanchi_order","","");
							}
						});
					}
				}else if (bean.getRefundstatus().equals("1")) {
					txt_order_states.setText("申请退款");
					txt_menu1.setVisibility(View.GONE);
					txt_menu2.setVisibility(View.GONE);
					txt_menu3.setVisibility(View.GONE);
					txt_menu4.setVisibility(View.GONE);
					txt_menu5.setVisibility(View.VISIBLE);
					txt_menu5.setText("退款详情");
					// menu3 and menu4 get labels and listeners here but stay hidden. Only the
					// refund-detail button is visible.
					txt_menu3.setText("同意退款");
					txt_menu4.setText("拒绝退款");
					txt_menu3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							current_position=position;
							showTopAlertDialog1("确定要同意退款吗？", position,bean.getId(),"return_order_ok","","");
						}
					});
					txt_menu4.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							RefuseReturnActivity.actionStart(mContext, bean,"return_order_cancel");
						}
					});
					txt_menu5.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SaleRefundDetailActivity.startActivity(mContext, 1, "2", bean.getRefundstatus(), bean.getId(),bean,null);
						}
					});
				}else if (bean.getRefundstatus().equals("2")) {
					txt_order_states.setText("审核退款中");
					txt_menu1.setVisibility(View.GONE);
					txt_menu2.setVisibility(View.GONE);
					txt_menu3.setVisibility(View.GONE);
					txt_menu4.setVisibility(View.GONE);
					txt_menu5.setVisibility(View.VISIBLE);
					txt_menu5.setText("退款详情");
					txt_menu5.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SaleRefundDetailActivity.startActivity(mContext, 1, "2", bean.getRefundstatus(), bean.getId(),bean,null);
						}
					});
				}else if (bean.getRefundstatus().equals("3")) {
					txt_order_states.setText("拒绝退款");
					txt_menu1.setVisibility(View.GONE);
					txt_menu2.setVisibility(View.GONE);
					txt_menu3.setVisibility(View.GONE);
					txt_menu4.setVisibility(View.GONE);
					txt_menu5.setVisibility(View.VISIBLE);
					txt_menu5.setText("退款详情");
					txt_menu5.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SaleRefundDetailActivity.startActivity(mContext, 1, "2", bean.getRefundstatus(), bean.getId(),bean,null);
						}
					});
				}else if (bean.getRefundstatus().equals("4")) {
					txt_order_states.setText("资金退回中");
					txt_menu1.setVisibility(View.GONE);
					txt_menu2.setVisibility(View.GONE);
					txt_menu3.setVisibility(View.GONE);
					txt_menu4.setVisibility(View.GONE);
					txt_menu5.setVisibility(View.VISIBLE);
					txt_menu5.setText("退款详情");
					txt_menu5.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SaleRefundDetailActivity.startActivity(mContext, 1, "2", bean.getRefundstatus(), bean.getId(),bean,null);
						}
					});
				}else if (bean.getRefundstatus().equals("5")) {
					txt_order_states.setText("退款成功");
					txt_menu1.setVisibility(View.GONE);
					txt_menu2.setVisibility(View.GONE);
					txt_menu3.setVisibility(View.GONE);
					txt_menu4.setVisibility(View.GONE);
					txt_menu5.setVisibility(View.VISIBLE);
					txt_menu5.setText("退款详情");
					txt_menu5.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SaleRefundDetailActivity.startActivity(mContext, 1, "2", bean.getRefundstatus(), bean.getId(),bean,null);
						}
					});
				}else if (bean.getRefundstatus().equals("6")) {
					txt_order_states.setText("退款申诉中");
					txt_menu1.setVisibility(View.GONE);
					txt_menu2.setVisibility(View.GONE);
					txt_menu3.setVisibility(View.GONE);
					txt_menu4.setVisibility(View.GONE);
					txt_menu5.setVisibility(View.VISIBLE);
					txt_menu5.setText("退款详情");
					txt_menu5.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SaleRefundDetailActivity.startActivity(mContext, 1, "2", bean.getRefundstatus(), bean.getId(),bean,null);
						}
					});
				}
			}
		}else {
			if (bean.getOrderstatus().equals("3")) {
				txt_order_states.setText("拒绝接单");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
			}else if ("4".equals(bean.getOrderstatus())) {
				if(!TextUtils.isEmpty(bean.getRefundstatus())){
					if (bean.getRefundstatus().equals("1")) {
						txt_order_states.setText("申请退款");
						txt_menu1.setVisibility(View.GONE);
						txt_menu2.setVisibility(View.GONE);
						txt_menu3.setVisibility(View.GONE);
						txt_menu4.setVisibility(View.GONE);
						txt_menu5.setVisibility(View.VISIBLE);
						txt_menu5.setText("退款详情");
						txt_menu3.setText("同意退款");
						txt_menu4.setText("拒绝退款");
						// In this branch agreeing to a refund calls the update directly, with no
						// confirmation dialog. The button stays hidden.
						txt_menu3.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								updateMySaledServiceStatus(position,bean.getId(),"return_order_ok","","");
							}
						});
						txt_menu4.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								RefuseReturnActivity.actionStart(mContext, bean,"return_order_cancel");
							}
						});
						txt_menu5.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								SaleRefundDetailActivity.startActivity(mContext, 1, "2", bean.getRefundstatus(), bean.getId(),bean,null);
							}
						});
					}else if (bean.getRefundstatus().equals("2")) {//同意退款
						txt_menu1.setVisibility(View.GONE);
						txt_menu2.setVisibility(View.GONE);
						txt_menu3.setVisibility(View.GONE);
						txt_menu4.setVisibility(View.GONE);
						txt_order_states.setText("同意退款");
						txt_menu5.setVisibility(View.VISIBLE);
						txt_menu5.setText("退款详情");
						txt_menu5.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								SaleRefundDetailActivity.startActivity(mContext, 1, "2", bean.getRefundstatus(), bean.getId(),bean,null);
							}
						});
					}else if (bean.getRefundstatus().equals("3")) {
						txt_menu1.setVisibility(View.GONE);
						txt_menu2.setVisibility(View.GONE);
						txt_menu3.setVisibility(View.GONE);
						txt_menu4.setVisibility(View.GONE);
						txt_order_states.setText("拒绝退款");
						txt_menu5.setVisibility(View.VISIBLE);
						txt_menu5.setText("退款详情");
						txt_menu5.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								SaleRefundDetailActivity.startActivity(mContext, 1, "2", bean.getRefundstatus(), bean.getId(),bean,null);
							}
						});
					}
					else if (bean.getRefundstatus().equals("4")) {
						txt_menu1.setVisibility(View.GONE);
						txt_menu2.setVisibility(View.GONE);
						txt_menu3.setVisibility(View.GONE);
						txt_menu4.setVisibility(View.GONE);
						txt_order_states.setText("资金退回中");
						txt_menu5.setVisibility(View.VISIBLE);
						txt_menu5.setText("退款详情");
						txt_menu5.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								SaleRefundDetailActivity.startActivity(mContext, 1, "2", bean.getRefundstatus(), bean.getId(),bean,null);
							}
						});
					}
					else if (bean.getRefundstatus().equals("5")) {
						txt_menu1.setVisibility(View.GONE);
						txt_menu2.setVisibility(View.GONE);
						txt_menu3.setVisibility(View.GONE);
						txt_menu4.setVisibility(View.GONE);
						txt_menu5.setVisibility(View.GONE);
						// A completed refund on a cancelled order shows no buttons at all.
						txt_order_states.setText("已退款，服务关闭");
					}
					else if (bean.getRefundstatus().equals("6")) {
						txt_menu1.setVisibility(View.GONE);
						txt_menu2.setVisibility(View.GONE);
						txt_menu3.setVisibility(View.GONE);
						txt_menu4.setVisibility(View.GONE);
						txt_menu5.setVisibility(View.VISIBLE);
						txt_menu5.setText("退款详情");
						txt_order_states.setText("退款申诉中");
						txt_menu5.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								SaleRefundDetailActivity.startActivity(mContext, 1, "2", bean.getRefundstatus(), bean.getId(),bean,null);
							}
						});
					}else {
						txt_menu1.setVisibility(View.GONE);
						txt_menu2.setVisibility(View.GONE);
						txt_menu3.setVisibility(View.GONE);
						txt_menu4.setVisibility(View.GONE);
						txt_menu5.setVisibility(View.GONE);
						txt_order_states.setText("买家取消订单，服务关闭");
					}
				}else {
					txt_menu1.setVisibility(View.GONE);
					txt_menu2.setVisibility(View.GONE);
					txt_menu3.setVisibility(View.GONE);
					txt_menu4.setVisibility(View.GONE);
					txt_menu5.setVisibility(View.GONE);
					txt_order_states.setText("买家取消订单，服务关闭");
				}
			}else if ("5".equals(bean.getOrderstatus())) {//服务完成
				txt_order_states.setText("服务完成");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.VISIBLE);
				txt_menu5.setVisibility(View.GONE);
				/*--------------------------评论--------------------------*/
				boolean is_pinlun=bean.getPinglun()==null;
				boolean is_huifu=bean.getHuifu()==null;
				if (!is_pinlun&!is_huifu) {
					txt_menu4.setVisibility(View.VISIBLE);
					txt_menu4.setText("查看评价");
				}else if (is_pinlun&is_huifu) {
					txt_menu4.setVisibility(View.GONE);
				}else if (!is_pinlun&is_huifu) {
					txt_menu4.setVisibility(View.VISIBLE);
					txt_menu4.setText("回复评价");
				}
				txt_menu4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ReplyCommentActivity.actionStart(mContext,bean, bean.getId(), 0);
					}
				});
			}else if ("6".equals(bean.getOrderstatus())) {//服务关闭
				txt_order_states.setText("服务关闭");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
			}else if ("7".equals(bean.getOrderstatus())) {//客户已关闭服务
				txt_order_states.setText("您已关闭服务");
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
			}
		}
		
		// A service method outside 1 to 4 leaves the type text unchanged.
		if (bean.getService_method().equals("1")) {//1 上门   2到店 3线上  4邮寄
			txt_service_type.setText("上门");
		}else if (bean.getService_method().equals("2")) {
			txt_service_type.setText("到店");
		}else if (bean.getService_method().equals("3")) {
			txt_service_type.setText("线上");
		}else if (bean.getService_method().equals("4")) {
			txt_service_type.setText("邮寄");
		}
		txt_service_title.setText(bean.getGoods_title());
		txt_service_price.setText("价格: "+bean.getPrice()+"元");
		// createtime must be a numeric string (a long). Anything else throws NumberFormatException
		// while binding.
		txt_service_date.setText(DateUtils.getFormatedDateYMDHMS(Long.parseLong(bean.getCreatetime())));
		txt_service_location.setText("地点:"+bean.getService_address_info());
		txt_add_monery.setText(bean.getFee()+"元");//加价金额
		// This is a plain string comparison. Only the exact text "0.00" falls back to total_fee,
		// so "0" or "0.0" would be shown as the paid amount.
		if ("0.00".equals(bean.getPay_fee())) {
			txt_all_monery.setText(bean.getTotal_fee()+"元");
		} else {
			txt_all_monery.setText(bean.getPay_fee()+"元");
		}
		txt_service_order_num.setText("数量："+bean.getNum());
		
	}
	
	
		    private AlertDialog alertDialog1;
			/**
			 * Builds and shows a confirmation dialog. Confirming posts the status change for the
			 * row in current_position. The postio argument is not read. Both buttons close the
			 * dialog through the alertDialog1 field, which holds the most recently created dialog.
			 */
			private void showTopAlertDialog1( String content , final int postio  , final String orderID, final String type,  final String content1, final String content2 ) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
				View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_set2top, null,false);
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
						// The dialog is closed before the request starts, so it is gone whatever
						// the request's outcome.
						updateMySaledServiceStatus(current_position,orderID,type,content1,content2);
					}
				});
				builder.setView(view);
				alertDialog1 = builder.create();
				alertDialog1.show();
			}
			
	    	/**
	    	 * Posts a status change ("dtype") for one order. On a result of "ok" it updates the
	    	 * row at postion locally to match.
	    	 */
	    	private void updateMySaledServiceStatus( final int postion,String orderID,final String type,String extraTitle,String extraContent ){
	    		// 5000 ms timeout.
	    		HttpUtils httpUtils=new HttpUtils(5000);
				RequestParams params=new RequestParams();
				params.addBodyParameter("user_id", MyApp.userBean.getId());
				params.addBodyParameter("orders_id", orderID);
				// Callers pass literal type names with no spaces, so the trimmed value sent
				// matches the untrimmed one compared below.
				params.addBodyParameter("dtype", type.trim());
				params.addBodyParameter("token", "YOUR_TOKEN");
				// The extra field is sent only when both its name and value are non-empty. For
				// example, ("close_info", "关闭服务") adds close_info=关闭服务. Accept and extend pass
				// empty strings and add nothing.
				if (!TextUtils.isEmpty(extraTitle)&&!TextUtils.isEmpty(extraContent)) {
					params.addBodyParameter(extraTitle, extraContent);
				}
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service-host.example/O2oserver/ActionServlet?path=update_saleorderstatus", params, new RequestCallBack<String>() {

					@Override
					public void onFailure( HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						// An empty response body is ignored.
						if ( !TextUtils.isEmpty( result )) {
							try {
								JSONObject jsonObject=new JSONObject(result);
								// Only "ok" and "fail" are handled. Any other result value, or a
								// body that is not JSON, changes nothing apart from the printed
								// stack trace.
								if (jsonObject.getString("result").equals("ok")){
									// Types without a branch here, such as "return_order_ok", get
									// no message and no local update on success.
									if(type.equals("ju_order")){//拒单
										Toast.makeText(mContext, "拒单订单成功", Toast.LENGTH_SHORT).show();
										// The bean is changed in place, then removed and
										// reinserted at the same index. List size and order stay
										// the same, and notifyDataSetChanged redraws the row from
										// the new statuses.
										SaledServiceBean  buyedServiceBean=(SaledServiceBean) mDatas.get(postion);
										// Order status 6 takes the "service closed" branch, which
										// ignores refund status and hides every button.
										buyedServiceBean.setOrderstatus("6");//6服务关闭
										buyedServiceBean.setRefundstatus("5");
										mDatas.remove(postion);
										mDatas.add(postion, (T) buyedServiceBean);
										SaledServiceAdapter_wg.this.notifyDataSetChanged();
									}else if (type.equals("yanchi_order")) {//延迟7天
										Toast.makeText(mContext, "延迟成功", Toast.LENGTH_SHORT).show();
										SaledServiceBean  buyedServiceBean=(SaledServiceBean) mDatas.get(postion);
										buyedServiceBean.setSale_prolong("1");//延长标记
										mDatas.remove(postion);
										mDatas.add(postion, (T) buyedServiceBean);
										SaledServiceAdapter_wg.this.notifyDataSetChanged();
									}else if (type.equals("jie_order")) {//接单
										Toast.makeText(mContext, "接单成功", Toast.LENGTH_SHORT).show();
										SaledServiceBean  buyedServiceBean=(SaledServiceBean) mDatas.get(postion);
										// Order status 2 with pay status 2 and refund status 0
										// redraws the row as "in service".
										buyedServiceBean.setOrderstatus("2");//接单
										mDatas.remove(postion);
										mDatas.add(postion, (T) buyedServiceBean);
										SaledServiceAdapter_wg.this.notifyDataSetChanged();
									}else if (type.equals("close_order")) {//关闭服务
										Toast.makeText(mContext, "关闭服务成功", Toast.LENGTH_SHORT).show();
										SaledServiceBean  buyedServiceBean=(SaledServiceBean) mDatas.get(postion);
										// Order status 7 redraws the row as closed by the seller,
										// with no buttons.
										buyedServiceBean.setOrderstatus("7");//客户关闭
										buyedServiceBean.setRefundstatus("5");
										mDatas.remove(postion);
										mDatas.add(postion, (T) buyedServiceBean);
										SaledServiceAdapter_wg.this.notifyDataSetChanged();
									}
								}else if (jsonObject.getString("result").equals("fail")) {
									// On "fail" the server's errorText from the Response object is
									// shown as is.
									String errtext=jsonObject.getJSONObject("Response").getString("errorText");
									Toast.makeText(mContext, errtext, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	    } 
	
}
