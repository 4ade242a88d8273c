/*
 * Binds each published help request in the list to a row, and connects the row's action buttons to
 * server requests. convert checks is_turnover first and then status to choose the status label,
 * which of menu buttons 1–7 and divider lines are visible, and which click handlers are attached.
 * Those handlers open the edit screen, re-list, take down, confirm completion or ask before
 * deleting. A successful delete removes the item from the shared mDatas, and a successful
 * take-down changes its status; both then call notifyDataSetChanged so rows rebind, while re-list
 * and confirm-finish only show a toast. Both binding and every request read MyApp.userBean
 * directly.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.PublishedTaskEditActivity;
import com.calrobex.aibang.activitys.TaskInfoBMActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.MinePublishedServiceBean;
import com.calrobex.aibang.beans.MinePublishedTaskBean;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is generic in T, but convert and the request methods cast each item to
 * MinePublishedTaskBean, so the list must hold only that type or a ClassCastException is thrown.
 */
public class MinePublishedTaskAdapter<T> extends CommonAdapter<T>
{

	/**
	 * Holds the delete-confirmation dialog most recently built by showTopAlertDialog; its cancel
	 * and confirm handlers close whichever dialog this field points to when they are clicked.
	 */
	private AlertDialog alertDialog;

	public MinePublishedTaskAdapter(Activity context, List<T> mDatas,
                                    int itemLayoutId)
	{
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, T item, final int position)
	{
		ImageView img_user_logo = helper.getView(R.id.img_user_logo);
		TextView txt_user_name = helper.getView(R.id.txt_user_name);
		TextView txt_status = helper.getView(R.id.txt_status);

		ImageView img_service_photo = helper.getView(R.id.img_service_photo);
		TextView txt_service_type = helper.getView(R.id.txt_service_type);
		TextView txt_service_price = helper.getView(R.id.txt_service_price);
		TextView txt_service_date = helper.getView(R.id.txt_service_date);
		ImageView service_type = helper.getView(R.id.service_type);
		TextView txt_service_title = helper.getView(R.id.txt_service_title);
		TextView collection_num = helper.getView(R.id.collection_num);

		TextView look_num = helper.getView(R.id.look_num);
		TextView bm_num = helper.getView(R.id.bm_num);
		TextView evaluate_num = helper.getView(R.id.evaluate_num);
		// The row layout also has an evaluation count; this adapter always hides it and shows the
		// sign-up count instead.
		evaluate_num.setVisibility(View.GONE);
		bm_num.setVisibility(View.VISIBLE);

		final TextView txt_menu1 = helper.getView(R.id.txt_menu1);
		final TextView txt_menu2 = helper.getView(R.id.txt_menu2);
		final TextView txt_menu3 = helper.getView(R.id.txt_menu3);
		final TextView txt_menu4 = helper.getView(R.id.txt_menu4);
		TextView txt_menu5 = helper.getView(R.id.txt_menu5);
		TextView txt_menu6 = helper.getView(R.id.txt_menu6);
		final TextView txt_menu7 = helper.getView(R.id.txt_menu7);

		View v_line1 = helper.getView(R.id.v_line1);
		View v_line2 = helper.getView(R.id.v_line2);
		View v_line3 = helper.getView(R.id.v_line3);
		View v_line4 = helper.getView(R.id.v_line4);
		View v_line5 = helper.getView(R.id.v_line5);
		View v_line6 = helper.getView(R.id.v_line6);

		final MinePublishedTaskBean bean = (MinePublishedTaskBean) item;
		// The avatar and nickname come from the logged-in user, not from the bean, so every row
		// shows the same user; if the avatar fails to load, icon_user_logo is shown.
		Glide.with(mContext).load(MyApp.userBean.getHead_path())
				.error(R.drawable.icon_user_logo).into(img_user_logo);
		txt_user_name.setText(MyApp.userBean.getNickname());

		service_type.setImageResource(R.drawable.ican_red);

		// is_turnover is checked first: "1" is waiting for confirmation, "0" is split further by
		// status, "2" is in progress and "3" is completed. Any other value leaves the status text
		// and menus as the recycled view had them.
		if (bean.getIs_turnover().equals("1"))
		{
			// While waiting for confirmation, every action button and divider is hidden.
			txt_status.setText("等待确认");
			txt_menu1.setVisibility(View.GONE);
			txt_menu2.setVisibility(View.GONE);
			txt_menu3.setVisibility(View.GONE);
			txt_menu4.setVisibility(View.GONE);
			txt_menu5.setVisibility(View.GONE);
			txt_menu6.setVisibility(View.GONE);
			txt_menu7.setVisibility(View.GONE);
			v_line1.setVisibility(View.GONE);
			v_line2.setVisibility(View.GONE);
			v_line3.setVisibility(View.GONE);
			v_line4.setVisibility(View.GONE);
			v_line5.setVisibility(View.GONE);
			v_line6.setVisibility(View.GONE);

		} else if (bean.getIs_turnover().equals("0"))
		{

			// Taken down ("-1") and rejected ("-2") get the same three buttons, edit, re-list and
			// delete, and differ only in their label.
			if (bean.getStatus().equals("-1")|| bean.getStatus().equals("-2"))
			{
				if (bean.getStatus().equals("-1"))
				{
					txt_status.setText("已下架");
				} else
				{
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

				txt_menu1.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						PublishedTaskEditActivity.actionStart(mContext, bean);
					}
				});
				txt_menu2.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A taken-down task is posted again directly with its cached fields; a
						// rejected one opens the edit screen instead.
						if (bean.getStatus().equals("-1")) {
							publishTask(position);
						}else {
							PublishedTaskEditActivity.actionStart(mContext, bean);
						}
					}
				});
				txt_menu3.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Deleting always goes through a confirmation dialog, which receives the
						// row position and task id captured when this row was bound.
						showTopAlertDialog("确定删除该求助吗？", position,
								bean.getId());
					}
				});
			} else if (bean.getStatus().equals("1"))
			{
				// Pending review shows only menu1 and menu3, with v_line1 hidden and v_line2 kept
				// as the single divider between them.
				txt_status.setText("待审核");
				txt_menu1.setVisibility(View.VISIBLE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.VISIBLE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.GONE);
				v_line1.setVisibility(View.GONE);
				v_line2.setVisibility(View.VISIBLE);
				v_line3.setVisibility(View.GONE);
				v_line4.setVisibility(View.GONE);
				v_line5.setVisibility(View.GONE);
				txt_menu1.setText("编辑");
				txt_menu3.setText("删除");

				txt_menu1.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						PublishedTaskEditActivity.actionStart(mContext, bean);
					}
				});
				txt_menu3.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showTopAlertDialog("确定删除该求助吗？", position,
								bean.getId());
					}
				});
			} else if (bean.getStatus().equals("2"))
			{
				// A listed task offers take-down on menu2 in place of re-list.
				txt_status.setText("已上架");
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
				txt_menu2.setText("下架");
				txt_menu3.setText("删除");

				txt_menu1.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						PublishedTaskEditActivity.actionStart(mContext, bean);
					}
				});
				txt_menu2.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// On success this sets the item's status to "-1", so the next bind shows
						// the taken-down label and buttons without a reload.
						downMinePublishedService(position, bean.getId());
					}
				});
				txt_menu3.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showTopAlertDialog("确定删除该求助吗？", position,
								bean.getId());
					}
				});
			} else if (bean.getStatus().equals("0"))
			{
				// A failed review uses the same edit/delete layout as pending review.
				txt_status.setText("审核未通过");
				txt_menu1.setVisibility(View.VISIBLE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.VISIBLE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.GONE);
				v_line1.setVisibility(View.GONE);
				v_line2.setVisibility(View.VISIBLE);
				v_line3.setVisibility(View.GONE);
				v_line4.setVisibility(View.GONE);
				v_line5.setVisibility(View.GONE);
				txt_menu1.setText("编辑");
				txt_menu3.setText("删除");
				txt_menu1.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						PublishedTaskEditActivity.actionStart(mContext, bean);
					}
				});
				txt_menu3.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showTopAlertDialog("确定删除该求助吗？", position,
								bean.getId());
					}
				});
			} else if (bean.getStatus().equals("3"))
			{
				// During an appeal every button is hidden, and no listeners are attached in this
				// branch.
				txt_menu1.setVisibility(View.GONE);
				txt_menu2.setVisibility(View.GONE);
				txt_menu3.setVisibility(View.GONE);
				txt_menu4.setVisibility(View.GONE);
				txt_menu5.setVisibility(View.GONE);
				txt_menu6.setVisibility(View.GONE);
				v_line1.setVisibility(View.GONE);
				v_line2.setVisibility(View.GONE);
				v_line3.setVisibility(View.GONE);
				v_line4.setVisibility(View.GONE);
				v_line5.setVisibility(View.GONE);
				txt_status.setText("申诉中");
			}

		} else if (bean.getIs_turnover().equals("2"))
		{
			// The constant is compared first, so a null reminder flag shows the "in progress" text
			// instead of throwing.
			if ("1".equals(bean.getIs_tixingpay())) {
				txt_status.setText("中标人提醒已完成");
			}else {
				txt_status.setText("正在进行中");
			}

			txt_menu1.setVisibility(View.GONE);
			txt_menu2.setVisibility(View.GONE);
			txt_menu3.setVisibility(View.GONE);
			txt_menu4.setVisibility(View.GONE);
			txt_menu5.setVisibility(View.VISIBLE);
			txt_menu6.setVisibility(View.GONE);
			v_line1.setVisibility(View.GONE);
			v_line2.setVisibility(View.GONE);
			v_line3.setVisibility(View.GONE);
			v_line4.setVisibility(View.GONE);
			v_line5.setVisibility(View.GONE);
			txt_menu5.setVisibility(View.VISIBLE);
			txt_menu5.setText("确定完成");
			// menu5 is the only visible action while the task is in progress, and it asks the
			// server to mark the task finished.
			txt_menu5.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					comfirmFinish(bean.getId());
				}
			});

		} else if (bean.getIs_turnover().equals("3"))
		{
			// A completed task again offers only edit and delete.
			txt_status.setText("求助圆满完成");
			txt_menu1.setVisibility(View.VISIBLE);
			txt_menu2.setVisibility(View.GONE);
			txt_menu3.setVisibility(View.VISIBLE);
			txt_menu4.setVisibility(View.GONE);
			txt_menu5.setVisibility(View.GONE);
			txt_menu6.setVisibility(View.GONE);
			v_line1.setVisibility(View.GONE);
			v_line2.setVisibility(View.VISIBLE);
			v_line3.setVisibility(View.GONE);
			v_line4.setVisibility(View.GONE);
			v_line5.setVisibility(View.GONE);
			txt_menu1.setText("编辑");
			txt_menu3.setText("删除");

			txt_menu1.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					PublishedTaskEditActivity.actionStart(mContext, bean);
				}
			});
			txt_menu3.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showTopAlertDialog("确定删除该求助吗？", position, bean.getId());
				}
			});
		}

		// The sign-up list button shows only when order_num is non-empty, not the text "null" and
		// not "0". For example, "3" shows it and "0" hides it, matching the count text set below.
		if (!TextUtils.isEmpty(bean.getOrder_num())
				&& !"null".equals(bean.getOrder_num())
				&& !"0".equals(bean.getOrder_num()))
		{
			txt_menu7.setVisibility(View.VISIBLE);
			v_line6.setVisibility(View.VISIBLE);
		} else
		{
			txt_menu7.setVisibility(View.GONE);
			v_line6.setVisibility(View.GONE);
		}
		// The listener is attached even when the button is hidden, so a recycled row that later
		// shows it already has a current handler.
		txt_menu7.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The fourth argument is 1 only when the logged-in user's id equals the task's
				// member_id; with no user or another member it is 0. The final 2 is passed in
				// every case.
				if (MyApp.userBean == null)
				{
					TaskInfoBMActivity.actionStart(mContext, bean.getId(),
							null, 0, 2);
				} else if (MyApp.userBean.getId().equals(bean.getMember_id()))
				{
					TaskInfoBMActivity.actionStart(mContext, bean.getId(),
							null, 1, 2);
				} else
				{
					TaskInfoBMActivity.actionStart(mContext, bean.getId(),
							null, 0, 2);
				}
			}
		});
		// Only the first image is shown; a null or empty image list falls back to pictures_no.
		if (bean.getImage() != null && bean.getImage().size() > 0)
		{
			Glide.with(mContext).load(bean.getImage().get(0).getPath())
					.error(R.drawable.pictures_no).into(img_service_photo);
		} else
		{
			img_service_photo.setImageResource(R.drawable.pictures_no);
		}
		txt_service_type.setText(bean.getTitle());
		// The type view receives the title but is always hidden; the visible title is
		// txt_service_title.
		txt_service_type.setVisibility(View.GONE);
		txt_service_title.setText(bean.getTitle());
		// ctime must be a numeric string of a long; null or non-numeric text makes Long.parseLong
		// throw NumberFormatException during binding.
		txt_service_date.setText(DateUtils.getFormatedDateYMDHM(Long
				.parseLong(bean.getCtime())));
		txt_service_price.setText("价格:" + bean.getPrice() + "元");

		// An empty or "null" count is shown as 0, so a row never displays the literal text "null".
		if (!TextUtils.isEmpty(bean.getCollection_num())
				&& !"null".equals(bean.getCollection_num()))
		{
			collection_num.setText(bean.getCollection_num() + "人收藏");
		} else
		{
			collection_num.setText("0" + "人收藏");
		}

		if (!TextUtils.isEmpty(bean.getLook_num())
				&& !"null".equals(bean.getLook_num()))
		{
			look_num.setText(bean.getLook_num() + "人查看");
		} else
		{
			look_num.setText("0" + "人查看");
		}

		// This uses the same test as the menu7 visibility above, so a hidden sign-up button always
		// goes with a "0人报名" count.
		if (!TextUtils.isEmpty(bean.getOrder_num())
				&& !"null".equals(bean.getOrder_num())
				&& !"0".equals(bean.getOrder_num()))
		{
			bm_num.setText(bean.getOrder_num() + "人报名");
		} else
		{
			bm_num.setText("0" + "人报名");
		}
	}

	/** 删除已发布求助 **/
	private void deleteMinePublishedService(final int location,
			String serviceId)
	{
		// Sends a GET request with the member id and task id in the query string. HttpUtils(5000)
		// sets a five-second connection timeout.
		String url = "http://www.service-host.example/O2oserver/ActionServlet?path=del_mytask&member_id="
				+ MyApp.userBean.getId()
				+ "&task_id="
				+ serviceId
				+ "&token=YOUR_TOKEN";
		L.i("deleteMinePublishedService", "getMarked:" + url);
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>()
		{
			// A failed request is ignored: the row stays and no message is shown.
			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				String result = arg0.result;
				if (!TextUtils.isEmpty(result))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						// The server answers with result "ok" or "fail", and a failure carries
						// Response.errorText. Any other value does nothing, and a missing key
						// raises a JSONException that is caught and printed.
						if (jsonObject.getString("result").equals("ok"))
						{
							// Removes the item at the position captured when the row was bound,
							// then redraws the list.
							mDatas.remove(location);
							notifyDataSetChanged();
						} else if (jsonObject.getString("result").equals("fail"))
						{
							String errtext = jsonObject
									.getJSONObject("Response").getString(
											"errorText");
							Toast.makeText(mContext, errtext, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void downMinePublishedService(final int location, String serviceId)
	{
		// Takes the task down with a GET request built from the user id and task id, parsed by the
		// same ok/fail rules as delete.
		String url = "http://www.service-host.example/O2oserver/ActionServlet?path=down_myskill&user_id="
				+ MyApp.userBean.getId()
				+ "&skill_id="
				+ serviceId
				+ "&token=YOUR_TOKEN";
		L.i("deleteMinePublishedService", "getMarked:" + url);
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				String result = arg0.result;
				L.e("deleteMinePublishedService",
						"deleteMinePublishedService onSuccess:" + result);
				if (!TextUtils.isEmpty(result))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("result").equals("ok"))
						{
							((MinePublishedTaskBean) mDatas.get(location))
									.setStatus("-1");
							// Marking the cached item "-1" locally makes convert choose the
							// taken-down branch on rebind, with no reload needed.
							notifyDataSetChanged();
						} else if (jsonObject.getString("result").equals("fail"))
						{
							String errtext = jsonObject
									.getJSONObject("Response").getString(
											"errorText");
							Toast.makeText(mContext, errtext, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void publishTask(final int location)
	{
		// Builds the publish form again from the cached bean and posts it; service_method is
		// always "1".
		MinePublishedTaskBean bean = (MinePublishedTaskBean) mDatas.get(location);
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("classify_id", bean.getClassify_id());
		params.addBodyParameter("title", bean.getTitle());
		params.addBodyParameter("token", "YOUR_TOKEN");
		params.addBodyParameter("describe", bean.getDescribe());
		// Concatenating with "" turns price and day into strings whatever their declared type.
		params.addBodyParameter("price", "" + bean.getPrice());
		params.addBodyParameter("day", "" + bean.getDay());
		params.addBodyParameter("service_method", "1");

		// The image list is sent as JSON only when it is non-empty; otherwise the parameter is
		// left out.
		if (bean.getImage() != null && bean.getImage().size() > 0)
		{
			String image = MyApp.gson.toJson(bean.getImage());
			params.addBodyParameter("image", image);
		}

		httpUtils.send(HttpMethod.POST,
				"http://www.service-host.example/O2OServer/pub_task.html", params,
				new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						// The loading dialog opened in onStart is dismissed on both failure and
						// success, before the response is parsed.
						missLoadingDialog();
					}

					@Override
					public void onStart()
					{
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0)
					{
						missLoadingDialog();
						String result = arg0.result;
						if (!TextUtils.isEmpty(result))
						{
							try
							{
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok"))
								{
									// Only a toast follows success; the item's local status stays
									// unchanged, so the row keeps its taken-down state until the
									// list is reloaded.
									Tst.showShort(mContext, "重新上架成功");
								} else if (jsonObject.getString("result").equals(
										"fail"))
								{
									String errtext = jsonObject.getJSONObject(
											"Response").getString("errorText");
									Tst.showShort(mContext, errtext);
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
				});
	}

	/** 确认完成 **/
	private void comfirmFinish(String task_id)
	{
		// Posts the member id and task id to finish the task; the row is not updated locally, and
		// the outcome appears only as a toast.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("task_id", task_id);
		params.addBodyParameter("token", "YOUR_TOKEN");
		httpUtils.send(HttpMethod.POST,
				"http://www.service-host.example/O2oserver/ActionServlet?path=end_mytask",
				params, new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						missLoadingDialog();
						// The failure message string is used as the log tag, with the exception
						// text as the log message.
						L.e(arg1, "服务器异常:" + arg0.toString());
					}

					@Override
					public void onStart()
					{
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0)
					{
						missLoadingDialog();
						String result = arg0.result;
						if (!TextUtils.isEmpty(result))
						{
							try
							{
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok"))
								{
									Tst.showShort(mContext, "确认完成成功");
								} else if (jsonObject.getString("result").equals(
										"fail"))
								{
									String errtext = jsonObject.getJSONObject(
											"Response").getString("errorText");
									Tst.showShort(mContext, errtext);
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void showTopAlertDialog(String content, final int position,
			final String id)
	{
		// Builds a custom dialog from dialog_set2top. The title is always "删除" whatever content is
		// passed, and each call replaces the alertDialog field.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_set2top, null, false);
		TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("删除");
		txt_content.setText(content);
		txt_cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.cancel();
			}
		});

		txt_sure.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The dialog closes before the asynchronous delete starts, so it is not left open
				// while the request runs; the list updates only when onSuccess arrives.
				alertDialog.cancel();
				deleteMinePublishedService(position, id);
			}
		});
		builder.setView(view);
		alertDialog = builder.create();
		alertDialog.show();
	}
}
