/*
 * Fills each row of the user's own published-service list and runs the row actions against the
 * server. convert picks a status label and a set of up to four action buttons from the bean's
 * status, then shows the thumbnail, title, date, price, service mode and counters. The buttons
 * open the edit screen, open a confirmation dialog, or send an xUtils HttpUtils request directly.
 * Delete, take-down and relist responses change mDatas in place and call notifyDataSetChanged, so
 * the row is redrawn under its new status. Pinning stores the row position in selectItem, checks
 * the balance in showTopAlertDialog, then calls makeService2Top.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.ChongZhiActivity;
import com.calrobex.aibang.activitys.PublishedSkillEditActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.MinePublishedServiceBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.Tst;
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
 * T is declared generic, but every method casts items to MinePublishedServiceBean, so the list
 * must hold only that type.
 */
public class MinePublishedServiceAdapter<T> extends CommonAdapter<T> {

	/**
	 * Built and shown only by showTopDialog.
	 */
	private Dialog topDialog;
	/**
	 * Kept as a field so the pin dialog's button listeners can close it; each showTopAlertDialog
	 * call replaces it.
	 */
	private AlertDialog alertDialog;
	/**
	 * Holds the current delete-confirmation dialog, so its own buttons can cancel it.
	 */
	private AlertDialog alertDialog1;
	/**
	 * Position of the row whose pin button was tapped last; the pin dialog's confirm button reads
	 * it when it runs.
	 */
	private int selectItem=0;
	/**
	 * Public and static, so it can be read without a reference to the adapter; it holds the bean
	 * of the row whose pin button was tapped last.
	 */
	public static MinePublishedServiceBean minePublishedServiceBean;

	public MinePublishedServiceAdapter(Activity context, List<T> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, T item, final int position) {
		TextView collection_num = (TextView) helper.getView(R.id.collection_num);
		final TextView evaluate_num = (TextView) helper.getView(R.id.evaluate_num);
		TextView look_num = (TextView) helper.getView(R.id.look_num);
		// In this list the evaluation count is always shown and bm_num is always hidden.
		evaluate_num.setVisibility(View.VISIBLE);
		TextView bm_num = (TextView) helper.getView(R.id.bm_num);
		bm_num.setVisibility(View.GONE);
		ImageView img_user_logo = (ImageView) helper.getView(R.id.img_user_logo);
		TextView txt_status = (TextView) helper.getView(R.id.txt_status);
		ImageView img_service_photo = (ImageView) helper.getView(R.id.img_service_photo);
		TextView txt_service_type = (TextView) helper.getView(R.id.txt_service_type);
		TextView txt_service_title = (TextView) helper.getView(R.id.txt_service_title);
		TextView txt_service_price = (TextView) helper.getView(R.id.txt_service_price);
		TextView txt_service_date = (TextView) helper.getView(R.id.txt_service_date);
		TextView txt_menu1 = (TextView) helper.getView(R.id.txt_menu1);
		TextView txt_menu2 = (TextView) helper.getView(R.id.txt_menu2);
		TextView txt_menu3 = (TextView) helper.getView(R.id.txt_menu3);
		TextView txt_menu4 = (TextView) helper.getView(R.id.txt_menu4);
		TextView txt_menu5 = (TextView) helper.getView(R.id.txt_menu5);
		TextView txt_menu6 = (TextView) helper.getView(R.id.txt_menu6);
		View v_line1 = helper.getView(R.id.v_line1);
		View v_line2 = helper.getView(R.id.v_line2);
		View v_line3 = helper.getView(R.id.v_line3);
		View v_line4 = helper.getView(R.id.v_line4);
		View v_line5 = helper.getView(R.id.v_line5);
		final MinePublishedServiceBean bean = (MinePublishedServiceBean) item;
		// Every row shows the logged-in user's avatar from MyApp.userBean, not an image from the
		// bean; if loading fails, icon_user_logo is shown.
		Glide.with(mContext).load(MyApp.userBean.getHead_path())
				.error(R.drawable.icon_user_logo).into(img_user_logo);

		// Status is compared as a string, so a null status throws here. Statuses "-1" (taken down)
		// and "-2" (rejected) share one layout: edit, relist and delete.
		if (bean.getStatus().equals("-1") || bean.getStatus().equals("-2")) {
			if (bean.getStatus().equals("-1")) {
				txt_status.setText("已下架");
			} else {
				txt_status.setText("已驳回");
			}
			txt_menu1.setVisibility(View.VISIBLE);
			txt_menu2.setVisibility(View.VISIBLE);
			txt_menu3.setVisibility(View.VISIBLE);
			txt_menu4.setVisibility(View.GONE);
			txt_menu5.setVisibility(View.GONE);
			txt_menu6.setVisibility(View.GONE);
			v_line1.setVisibility(View.VISIBLE);
			v_line2.setVisibility(View.VISIBLE);
			v_line3.setVisibility(View.GONE);
			v_line4.setVisibility(View.GONE);
			v_line5.setVisibility(View.GONE);

			txt_menu1.setText("编辑");
			txt_menu2.setText("重新上架");
			txt_menu3.setText("删除");

			// Each listener captures the final bean and position of this bind, so a recycled view
			// always acts on the row it currently shows.
			txt_menu1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PublishedSkillEditActivity.actionStart(mContext, bean);
				}
			});
			txt_menu2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// upServiceCheck reads the item at position again. Status "-1" sends a relist
					// request, and "-2" opens the editor instead.
					upServiceCheck(position);
				}
			});
			txt_menu3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showTopAlertDialog1("确定删除该求助吗？", position, bean.getId());
				}
			});

		} else {
			// Status "1" (pending review) allows only edit and delete.
			if (bean.getStatus().equals("1")) {
				txt_status.setText("待审核");
				txt_menu1.setVisibility(View.VISIBLE);
				txt_menu2.setVisibility(View.VISIBLE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.GONE);
				v_line1.setVisibility(View.VISIBLE);
				v_line2.setVisibility(View.GONE);
				v_line3.setVisibility(View.GONE);
				v_line4.setVisibility(View.GONE);
				v_line5.setVisibility(View.GONE);

				txt_menu1.setText("编辑");
				txt_menu2.setText("删除");
				txt_menu1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PublishedSkillEditActivity.actionStart(mContext, bean);
					}
				});
				txt_menu2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showTopAlertDialog1("确定删除该求助吗？", position, bean.getId());
					}
				});
			} else if (bean.getStatus().equals("2")) {
				txt_status.setText("已上架");
				txt_menu1.setVisibility(View.VISIBLE);
				txt_menu2.setVisibility(View.VISIBLE);
				txt_menu3.setVisibility(View.VISIBLE);
				txt_menu4.setVisibility(View.VISIBLE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.GONE);
				v_line1.setVisibility(View.VISIBLE);
				v_line2.setVisibility(View.VISIBLE);
				v_line3.setVisibility(View.VISIBLE);
				v_line4.setVisibility(View.GONE);
				v_line5.setVisibility(View.GONE);

				txt_menu1.setText("置顶");
				txt_menu2.setText("编辑");
				txt_menu3.setText("下架");
				txt_menu4.setText("删除");

				txt_menu1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The bean goes into the static field and the position into selectItem.
						// The confirm button only runs after a later tap, so selectItem is set
						// before it is read.
						minePublishedServiceBean=bean;
						showTopAlertDialog("置顶一次收费3元","");
						selectItem=position;
					}
				});
				txt_menu2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PublishedSkillEditActivity.actionStart(mContext, bean);
					}
				});
				txt_menu3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Take-down needs no confirmation. On success the item becomes "-1", and
						// the next bind shows the relist buttons.
						downMinePublishedService(position, bean.getId());
					}
				});
				txt_menu4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showTopAlertDialog1("确定删除该求助吗？", position, bean.getId());
					}
				});

			} else if (bean.getStatus().equals("0")) {
				txt_status.setText("审核未通过");
				txt_menu1.setVisibility(View.VISIBLE);
				txt_menu2.setVisibility(View.VISIBLE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.GONE);
				v_line1.setVisibility(View.VISIBLE);
				v_line2.setVisibility(View.GONE);
				v_line3.setVisibility(View.GONE);

				txt_menu1.setText("编辑");
				txt_menu2.setText("删除");
				txt_menu1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PublishedSkillEditActivity.actionStart(mContext, bean);
					}
				});
				txt_menu2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showTopAlertDialog1("确定删除该服务吗？", position, bean.getId());
					}
				});
			}
		}

		// With no images the placeholder is shown; otherwise only the first entry's path is
		// loaded, with default_image on error.
		if (bean.getImage() == null || bean.getImage().size() <= 0) {
			img_service_photo.setImageResource(R.drawable.pictures_no);
		} else {
			Glide.with(mContext).load(((Id_Path_Bean) bean.getImage().get(0)).getPath())
					.error(R.drawable.default_image).into(img_service_photo);
		}

		txt_service_title.setText(bean.getTitle());
		// ctime must be a numeric string; a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		txt_service_date.setText(DateUtils.getFormatedDateYMDHM(Long
				.parseLong(bean.getCtime())));
		// For example, price 50 with unit "次" shows "价格:50/次".
		txt_service_price.setText("价格:" + bean.getPrice() + "/"
				+ bean.getUnit());

		// Service-method codes "1" to "4" map to door-to-door, in-store, online and by-post
		// labels; any other code leaves the text unchanged.
		if (bean.getService_method().equals("1")) {
			txt_service_type.setText("上门");
		} else if (bean.getService_method().equals("2")) {
			txt_service_type.setText("到店");
		} else if (bean.getService_method().equals("3")) {
			txt_service_type.setText("线上");
		} else if (bean.getService_method().equals("4")) {
			txt_service_type.setText("邮寄");
		}

		// Each counter is shown as its value followed by a fixed suffix, for example 12 gives
		// "12人看过".
		look_num.setText(bean.getLook_num() + "人看过");
		collection_num.setText(bean.getCollection_num() + "人收藏");
		evaluate_num.setText(bean.getEvaluate_num() + "人评价");

	}

	/**
	 * 请求 删除服务
	 * 
	 * @param location
	 * @param serviceId
	 */
	private void deleteMinePublishedService(final int location, String serviceId) {
		// The user id and skill id go into the query string of a GET request to the del_myskill
		// path.
		String url = "http://www.service.example/O2oserver/ActionServlet?path=del_myskill&user_id="
				+ MyApp.userBean.getId() + "&skill_id=" + serviceId
				+ "&token=YOUR_TOKEN";
		// The 5 * 1000 argument sets a 5000 ms connection timeout.
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				// An empty response body is ignored. A body that is not JSON, or that lacks the
				// expected keys, ends in the JSONException catch.
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// The server answers with "result" set to "ok" or "fail"; a fail carries
						// its message at Response.errorText. Any other value does nothing.
						if (jsonObject.getString("result").equals("ok")) {
							// location is the position captured when the row was bound. The list
							// must not have shifted since, or a different item is removed.
							mDatas.remove(location);
							notifyDataSetChanged();
						} else if (jsonObject.getString("result").equals("fail")) {
							String errtext = jsonObject
									.getJSONObject("Response").getString(
											"errorText");
							// Duration 0 is Toast.LENGTH_SHORT.
							Toast.makeText(mContext, errtext, 0).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Network failures give the user no feedback.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	/**
	 * 请求 下架服务
	 * 
	 * @param location
	 * @param serviceId
	 */
	private void downMinePublishedService(final int location, String serviceId) {
		// Same request shape as delete, sent to the down_myskill path.
		String url = "http://www.service.example/O2oserver/ActionServlet?path=down_myskill&user_id="
				+ MyApp.userBean.getId() + "&skill_id=" + serviceId
				+ "&token=YOUR_TOKEN";
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// Only the local status changes, to "-1", so the row switches to the
						// taken-down buttons without reloading the list.
						if (jsonObject.getString("result").equals("ok")) {
							((MinePublishedServiceBean) mDatas.get(location))
									.setStatus("-1");
							notifyDataSetChanged();
						} else if (jsonObject.getString("result").equals("fail")) {
							String errtext = jsonObject
									.getJSONObject("Response").getString(
											"errorText");
							Toast.makeText(mContext, errtext, 0).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	/**
	 * Shows dialog_set2top in a Dialog with the customDialog style; both buttons only cancel it,
	 * and the id argument is not read.
	 */
	private void showTopDialog(String id) {
		topDialog = new Dialog(mContext, R.style.customDialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_set2top, null, false);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		txt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				topDialog.cancel();
			}
		});
		txt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				topDialog.cancel();
			}
		});
		topDialog.setContentView(view);
		topDialog.show();

	}

	/**
	 * The id argument is not read; the item to pin comes from selectItem.
	 */
	private void showTopAlertDialog(String content, String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_set2top, null, false);
		TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		TextView view1 = (TextView) view.findViewById(R.id.txt_title);
		txt_content.setText(content);
		txt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		txt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				// An empty balance counts as "0". A non-numeric balance makes Double.valueOf throw
				// NumberFormatException.
				double mBalance = Double
						.valueOf(TextUtils.isEmpty(MyApp.userBean.getBalance()) ? "0"
								: MyApp.userBean.getBalance());
				// For example, a balance of "2.5" shows the insufficient-balance toast and opens
				// the recharge screen with request code 0, while "3" goes on to pin.
				if(mBalance<3){
					Tst.showShort(mContext, "余额不足,请先充值");
					ChongZhiActivity.actionStartForResult(mContext, 0);
					return;
				}
				// The field selectItem is used here, not a captured position, so the pin applies
				// to whichever row opened this dialog last.
				makeService2Top(selectItem);
				
			}
		});
		builder.setView(view);
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * 重新上架前检查
	 * @param location
	 */
	private void upServiceCheck(int location){
		// In convert this is reached only from the "-1" and "-2" layouts, so every status other
		// than "-1" opens the editor.
		MinePublishedServiceBean bean=(MinePublishedServiceBean)mDatas.get(location);
		if(bean.getStatus().equals("-1")){
			upServiceAgain(location);
		}else{
			PublishedSkillEditActivity.actionStart(mContext, bean);
		}
	}

	/**
	 * 重新上架服务
	 * 
	 * @param location
	 */
	private void upServiceAgain(final int location) {
		// Relisting sends the whole bean back in a POST to update_myskill, as an edit would,
		// instead of a status-only call.
		MinePublishedServiceBean bean=(MinePublishedServiceBean)mDatas.get(location);
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("skill_id", bean.getId());
		params.addBodyParameter("classify_id", bean.getClassify_id());
		params.addBodyParameter("title", bean.getTitle());
		params.addBodyParameter("describe", bean.getDescribe());
		params.addBodyParameter("price", bean.getPrice()+"");
		params.addBodyParameter("unit", bean.getUnit());
		params.addBodyParameter("token", "YOUR_TOKEN");
		params.addBodyParameter("service_method", bean.getService_method()+"");
		
		// The optional fields are first added as empty strings; the branch below then adds the
		// values its service method uses, under the same names.
		params.addBodyParameter("time_array","");
		params.addBodyParameter("city_name","");
		params.addBodyParameter("address_id","");
		params.addBodyParameter("stock","");
		// For example, method "2" adds time_array and address_id, and method "4" adds only stock.
		if (bean.getService_method().equals("1")) { // 上门
			params.addBodyParameter("time_array", bean.getTime_array());
			params.addBodyParameter("city_name", bean.getCity_name());
		} else if (bean.getService_method().equals("2")) {// 到店
			params.addBodyParameter("time_array", bean.getTime_array());
			params.addBodyParameter("address_id", bean.getAddress_id());
		} else if (bean.getService_method().equals("3")) {// 线上
			params.addBodyParameter("time_array", bean.getTime_array());
		} else if (bean.getService_method().equals("4")) {// 邮寄
			params.addBodyParameter("stock", bean.getStock());
		}
		// Images are sent as one JSON string built by MyApp.gson; with no images the image
		// parameter is left out.
		if (bean.getImage() == null || bean.getImage().size() == 0) {
		} else {
			String image = MyApp.gson.toJson(bean.getImage());
			params.addBodyParameter("image", image);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.service.example/O2oserver/ActionServlet?path=update_myskill",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									Tst.showShort(mContext, "重新上架申请成功");
									((MinePublishedServiceBean)mDatas.get(location)).setStatus("1");
									notifyDataSetChanged();
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject
											.getJSONObject("Response")
											.getString("errorText");
									Tst.showShort(mContext, errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

	
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the error is written to the log only, with arg1 as the tag.
						L.e(arg1, "服务器异常:" + arg0.toString());
					}
				});
	}
	/**
	 * Pins the item at location with a POST to top_myskill. The balance check happens only in
	 * showTopAlertDialog, before this call.
	 */
	private void makeService2Top(final int location) {
		MinePublishedServiceBean bean=(MinePublishedServiceBean)mDatas.get(location);
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("skill_id", bean.getId());
		params.addBodyParameter("token", "YOUR_TOKEN");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.service.example/O2oserver/ActionServlet?path=top_myskill",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									Tst.showShort(mContext, "置顶成功");
									// After a successful pin, 3 is taken from the locally held
									// balance. This matches the threshold in showTopAlertDialog
									// and the price shown in the dialog text.
									MyApp.addBalance(mContext, -3);
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject
											.getJSONObject("Response")
											.getString("errorText");
									Tst.showShort(mContext, errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						L.e(arg1, "服务器异常:" + arg0.toString());
					}
				});
	}
	/**
	 * Confirmation dialog for deleting. position and id are captured from the row, so confirming
	 * deletes that row's item through deleteMinePublishedService.
	 */
	private void showTopAlertDialog1(String content, final int position, final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_set2top, null, false);
		TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("删除");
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
				deleteMinePublishedService(position, id);
			}
		});
		builder.setView(view);
		alertDialog1 = builder.create();
		alertDialog1.show();
	}

}
