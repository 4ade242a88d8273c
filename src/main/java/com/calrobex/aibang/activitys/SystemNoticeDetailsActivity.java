/*
 * Shows the details of one service, chosen by the service_id extra, and lets the user chat with
 * its provider, hire it, collect it, report it, open its reviews and leave a message. onCreate
 * binds the views, attaches an empty message adapter and starts a GET request whose success
 * callback parses the reply into serviceInfoBean and calls convertView to fill every section. The
 * collect, report and message actions each POST to the server and react only to a reply whose
 * result is ok or fail. A successful message switches the bottom ViewSwitcher back and re-runs the
 * details request, so convertView runs more than once per screen. switcher_location records which
 * bottom child is showing, and onBackPressed reads it.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.HomeWhoLookedGridAdapter;
import com.calrobex.aibang.adapter.ImageShowPerfectAdapter;
import com.calrobex.aibang.adapter.ServiceMessageAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.LookerBean;
import com.calrobex.aibang.beans.MessageBean;
import com.calrobex.aibang.beans.ServiceInfoBean;
import com.calrobex.aibang.hx.ChatActivity;
import com.calrobex.aibang.utils.KeyBoardUtils;
import com.calrobex.aibang.utils.MyLinearLayoutInterface;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.MyLinearLayoutForListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeDetailsActivity extends BaseActivity implements
		MyLinearLayoutInterface {
	/**
	 * Picture entries for lv_info_pic; replaced by the list from serviceInfoBean on each
	 * convertView call.
	 */
	private List<Id_Path_Bean> list = new ArrayList<Id_Path_Bean>();
	/**
	 * Stays null until the first details reply with result ok, so the chat and hire clicks check
	 * it before use.
	 */
	private ServiceInfoBean serviceInfoBean;
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private ScrollView sl_info_main;
	private MyLinearLayoutForListView lv_info_pic;
	private TextView tv_info_link;
	private TextView tv_info_hire;
	private TextView tv_info_name;
	private TextView tv_info_monery;
	private RatingBar rb_info_main;
	private TextView tv_info_suggest;
	private LinearLayout ll_servicecomment;
	private TextView txt_info_successnum;
	private TextView txt_info_assertnum;
	private TextView txt_mark_number;
	private GridView gview_who_mark;
	private TextView txt_message_number;
	private ListView lview_message;
	private RelativeLayout rlayout_mark;
	private ImageView img_mark;
	private TextView txt_mark;
	private RelativeLayout rlayout_msg;
	private ImageView img_msg;
	private TextView txt_service_type;
	private TextView txt_service_distance;
	private TextView txt_service_report;
	private ViewSwitcher vswitch_bottom;
	private EditText et_msg;
	private TextView txt_add_msg;
	private ImageShowPerfectAdapter lvAdapter;
	private ImageView img_mark_number_right;
	private ServiceMessageAdapter<MessageBean> serviceMessageAdapter;
	/**
	 * This same list instance is handed to serviceMessageAdapter, so convertView refills it in
	 * place with clear and addAll instead of assigning a new list.
	 */
	private List<MessageBean> messageBeans;
	/**
	 * Read from the intent in onCreate and reused by every request and by the screens opened from
	 * this one.
	 */
	private String service_id;
	/**
	 * vswitch_bottom页面所处位置 0: 收藏、留言 1: edittext、btn_commit
	 */
	private int switcher_location = 0;
	/**
	 * One listener shared by most clickable views; it tells them apart by view id.
	 */
	private ServiceInfoClick click;

	/**
	 * Puts the id under the key service_id, the same key onCreate reads back, so the two must stay
	 * in step.
	 */
	public static void actionStart(Context context, String service_id) {
		Intent intent = new Intent(context, SystemNoticeDetailsActivity.class);
		intent.putExtra("service_id", service_id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemnoticedetails);
		service_id = getIntent().getStringExtra("service_id");
		// initView must run first because initData sets an adapter on lview_message, which is only
		// found in initView.
		initView();
		initData();
	}

	private void initData() {
		// The adapter is created empty here so the list exists before the first reply; convertView
		// later fills it and notifies the adapter.
		messageBeans = new ArrayList<MessageBean>();
		serviceMessageAdapter = new ServiceMessageAdapter<MessageBean>(this,
				messageBeans, R.layout.item_lv_servicemsg);
		lview_message.setAdapter(serviceMessageAdapter);
		// Location comes from MyApp as strings and is sent as is; the reply drives convertView.
		getServiceInfo(service_id, MyApp.lon, MyApp.lat);
	}

	private void initView() {
		click = new ServiceInfoClick();
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		sl_info_main = (ScrollView) findViewById(R.id.sl_info_main);
		lv_info_pic = (MyLinearLayoutForListView) findViewById(R.id.lv_info_pic);
		tv_info_link = (TextView) findViewById(R.id.tv_info_link);
		tv_info_hire = (TextView) findViewById(R.id.tv_info_hire);
		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		tv_info_monery = (TextView) findViewById(R.id.tv_info_monery);
		rb_info_main = (RatingBar) findViewById(R.id.rb_info_main);
		tv_info_suggest = (TextView) findViewById(R.id.tv_info_suggest);
		txt_info_successnum = (TextView) findViewById(R.id.txt_info_successnum);
		txt_info_assertnum = (TextView) findViewById(R.id.txt_info_assertnum);
		txt_mark_number = (TextView) findViewById(R.id.txt_mark_number);
		gview_who_mark = (GridView) findViewById(R.id.gview_who_mark);
		txt_message_number = (TextView) findViewById(R.id.txt_message_number);
		lview_message = (ListView) findViewById(R.id.lview_message);
		rlayout_mark = (RelativeLayout) findViewById(R.id.rlayout_mark);
		img_mark = (ImageView) findViewById(R.id.img_mark);
		txt_mark = (TextView) findViewById(R.id.txt_mark);
		rlayout_msg = (RelativeLayout) findViewById(R.id.rlayout_msg);
		img_msg = (ImageView) findViewById(R.id.img_msg);
		txt_service_type = (TextView) findViewById(R.id.txt_service_type);
		txt_service_distance = (TextView) findViewById(R.id.txt_service_distance);
		txt_service_report = (TextView) findViewById(R.id.txt_service_report);
		vswitch_bottom = (ViewSwitcher) findViewById(R.id.vswitch_bottom);
		et_msg = (EditText) findViewById(R.id.et_msg);
		txt_add_msg = (TextView) findViewById(R.id.txt_add_msg);
		img_mark_number_right = (ImageView) findViewById(R.id.img_mark_number_right);
		ll_servicecomment = (LinearLayout) findViewById(R.id.ll_servicecomment);
		ll_servicecomment.setOnClickListener(click);
		iv_title_back.setOnClickListener(click);
		tv_info_link.setOnClickListener(click);
		tv_info_hire.setOnClickListener(click);
		rlayout_msg.setOnClickListener(click);
		// Scrolls to the top so the screen opens at the title and pictures rather than at any
		// focused child further down.
		sl_info_main.smoothScrollTo(0, 0);
		txt_add_msg.setOnClickListener(click);
		img_mark_number_right.setOnClickListener(click);
		tv_title_center.setText("服务详情");
		txt_service_report.setOnClickListener(click);
	}

	@Override
	public void onBackPressed() {
		// When the message editor is showing (state 1), back only flips the switcher to the first
		// child and resets the state; a second back then leaves the screen.
		if (switcher_location == 1) {
			vswitch_bottom.showPrevious();
			switcher_location = 0;
		} else {
			super.onBackPressed();
		}
	}

	private class ServiceInfoClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; the collect row does its work through the
			// listener that convertView installs on rlayout_mark.
			switch (v.getId()) {
			case R.id.iv_title_back:
				onBackPressed();
				break;
			case R.id.tv_title_right:
				Tst.showShort(SystemNoticeDetailsActivity.this, "分享");
				break;
			// 收藏数右箭头 跳转到 收藏列表
			case R.id.img_mark_number_right:
				CollectionServiceActivity.actionStart(context, service_id,
						"skill");
				break;
			// 服务评价
			case R.id.ll_servicecomment:
				CommentServiceInfoActivity.actionStart(context, service_id);
				break;
			// 举报
			case R.id.txt_service_report:
				reportService(service_id);
				break;
			// 收藏
			case R.id.rlayout_mark:
				markService(service_id);
				break;
			// 弹出 edittext
			case R.id.rlayout_msg:
				// Moves the switcher to its second child, the edit box and send button, and
				// records state 1 so back can undo it.
				vswitch_bottom.showNext();
				switcher_location = 1;
				break;
			// 沟通 聊天
			case R.id.tv_info_link:
				// Ignores the tap until the details have loaded, since the chat account comes from
				// serviceInfoBean.
				if (serviceInfoBean == null)
					break;
				Tst.showShort(SystemNoticeDetailsActivity.this, "沟通");
				ChatActivity.actionStart(context,serviceInfoBean.getHaccount());
				break;
			// 雇佣 下单
			case R.id.tv_info_hire:
				// Same guard as chat: the order screen receives the whole loaded bean.
				if (serviceInfoBean == null)
					break;
				SubmitOrderActivity
						.actionStart(context, serviceInfoBean);
				break;
			// 发表服务留言
			case R.id.txt_add_msg:
				String content = et_msg.getText().toString();
				// Blank input shows a prompt and returns without any request.
				if (TextUtils.isEmpty(content)) {
					Tst.showShort(context, "请输入留言内容");
					return;
				}
				addServiceMessage(service_id, content);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 举报服务
	 */
	private void reportService(String serviceId) {
		// The int passed to HttpUtils is xUtils' connection timeout in milliseconds, here 5
		// seconds; the other requests use the same value.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("link_id", serviceId);
		// The link type skill marks the id as a service id; markService sends the same type and
		// the collection list screen is opened with it.
		params.addBodyParameter("link_type", "skill");
		params.addBodyParameter("token", "YOUR_TOKEN");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.service-host.example/O2oserver/ActionServlet?path=add_report", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						final String result = arg0.result;
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								// Replies are expected as a JSON object with result set to ok or
								// fail, and on fail an errorText inside Response; any other result
								// value is ignored without feedback.
								if (jsonObject.getString("result").equals("ok")) {
									Tst.showShort(context, "感谢举报,我们会核实该服务");
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject.getJSONObject(
											"Response").getString("errorText");
									Tst.showShort(context, errtext);
								}
							} catch (JSONException e) {
								// A body that is not valid JSON or lacks these keys is only
								// logged, so the user sees nothing.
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
	 * 获取 服务信息
	 */
	private void getServiceInfo(String serviceId, String lon, String lat) {
		// The longitude goes in the query parameter named log and the latitude in lat; values are
		// concatenated into the URL as they are.
		String url = "https://www.service-host.example/O2OServer/ActionServlet?path=get_servicedetails&skill_id=" + serviceId
				+ "&member_id=" + MyApp.userBean.getId() + "&log=" + lon + "&lat="
				+ lat + "&token=" + "YOUR_TOKEN";
		HttpUtils httpUtils = new HttpUtils(5000);
		// Cache expiry 0 stops xUtils from serving a cached GET, which matters when this request
		// is repeated after posting a message and must return the new message list.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				final String result = arg0.result;
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.getString("result").equals("ok")) {
							// The Response object is mapped to ServiceInfoBean with Gson, so its
							// field names must match the server's keys.
							serviceInfoBean = MyApp.gson
									.fromJson(
											jsonObject.getString("Response"),
											ServiceInfoBean.class);
							// Runs in the success callback, which xUtils delivers on the main
							// thread, so the views can be updated here.
							convertView();
						} else if (jsonObject.getString("result").equals("fail")) {
							String errtext = jsonObject.getJSONObject(
									"Response").getString("errorText");
							Tst.showShort(context, errtext);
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
	 * 添加 服务 留言
	 */
	private void addServiceMessage(String skill_id, final String msg) {
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("skill_id", skill_id);
		// The message text is sent under the key describe.
		params.addBodyParameter("describe", msg);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.service-host.example/O2OServer/ActionServlet?path=add_service_message", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						final String result = arg0.result;
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									Tst.showShort(context, "留言成功");
									// On success the keyboard is hidden, the switcher returns to
									// its first child with state 0, and the details are fetched
									// again so the message list and count show the new entry.
									KeyBoardUtils.hideSoftInput(context);
									vswitch_bottom.showPrevious();
									switcher_location = 0;
									getServiceInfo(service_id, MyApp.lon, MyApp.lat);
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject.getJSONObject(
											"Response").getString("errorText");
									Tst.showShort(context, errtext);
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
	 * 收藏 服务
	 */
	private void markService(String skill_id) {
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		// The service id is sent as service_id here, although the method's parameter is named
		// skill_id.
		params.addBodyParameter("service_id", skill_id);
		params.addBodyParameter("service_type", "skill");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.service-host.example/O2OServer/ActionServlet?path=add_collection", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						final String result = arg0.result;
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									Tst.showShort(context, "收藏成功");
									// Switches the icon to the selected state at once; the label
									// text and the row's listener keep their old state until
									// convertView runs again.
									img_mark.setImageResource(R.drawable.icon_mark_selected);
									img_mark.setClickable(false);
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject.getJSONObject(
											"Response").getString("errorText");
									Tst.showShort(context, errtext);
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

	/** 将服务信息填充到界面 */
	private void convertView() {
		// Fills every section from serviceInfoBean and expects it to be non-null, which holds
		// because only the ok branch of getServiceInfo calls this.
		tv_info_name.setText(serviceInfoBean.getTitle());
		// Price and unit are joined, e.g. price 50 and unit hour give ￥50/hour.
		tv_info_monery.setText("￥" + serviceInfoBean.getPrice() + "/"
				+ serviceInfoBean.getUnit());
		tv_info_suggest.setText(serviceInfoBean.getDescribe());
		txt_info_successnum.setText("成交" + serviceInfoBean.getOrder_num() + "单");
		txt_info_assertnum.setText(serviceInfoBean.getComment_num() + "人评价");
		// 服务方式: 1 去他家 2 到店 3 线上造 4 寄给他
		if (serviceInfoBean.getService_method().equals("1")) {
			txt_service_type.setText("去他家");
			Drawable drawable1 = getResources().getDrawable(
					R.drawable.icon_service_type_go);
			// 这一步必须要做,否则不会显示.
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			// setCompoundDrawables draws with the drawable's current bounds, which is why the
			// bounds are set to its minimum size first.
			txt_service_type.setCompoundDrawables(null, drawable1, null, null);
		} else if (serviceInfoBean.getService_method().equals("2")) {
			txt_service_type.setText("到店");
			Drawable drawable2 = getResources().getDrawable(
					R.drawable.icon_service_type_come);
			// 这一步必须要做,否则不会显示.
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			txt_service_type.setCompoundDrawables(null, drawable2, null, null);
		} else if (serviceInfoBean.getService_method().equals("3")) {
			txt_service_type.setText("线上造");
			Drawable drawable3 = getResources().getDrawable(
					R.drawable.icon_service_type_netline);
			// 这一步必须要做,否则不会显示.
			drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
					drawable3.getMinimumHeight());
			txt_service_type.setCompoundDrawables(null, drawable3, null, null);
		} else if (serviceInfoBean.getService_method().equals("4")) {
			txt_service_type.setText("寄给他");
			Drawable drawable4 = getResources().getDrawable(
					R.drawable.icon_service_type_express);
			// 这一步必须要做,否则不会显示.
			drawable4.setBounds(0, 0, drawable4.getMinimumWidth(),
					drawable4.getMinimumHeight());
			txt_service_type.setCompoundDrawables(null, drawable4, null, null);
		}
		txt_service_distance.setText(serviceInfoBean.getDistance() + "km");
		txt_mark_number.setText("收藏(" + serviceInfoBean.getCollection_num()
				+ ")");
		// Each call builds a new adapter over the latest image list.
		list = serviceInfoBean.getImages();
		// Clears rows left from an earlier call so a refresh does not stack a second set of
		// pictures under the first.
		lv_info_pic.removeAllViews();
		lvAdapter = new ImageShowPerfectAdapter(this, list);
		lv_info_pic.setAdapter(lvAdapter);
		// Ratings above five are clamped, e.g. 7 shows as 5 stars while 3 shows as 3.
		if (serviceInfoBean.getXingxing() >= 5) {
			rb_info_main.setRating(5);
		} else {
			rb_info_main.setRating((float) serviceInfoBean.getXingxing());
		}

		// is_shoucang 0 means not yet collected: the row shows the normal icon and its click calls
		// markService; any other value shows the selected icon and its click only shows a toast.
		if (serviceInfoBean.getIs_shoucang().equals("0")) {
			img_mark.setImageResource(R.drawable.icon_mark_normal);
			txt_mark.setText("喜欢");
			rlayout_mark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					markService(service_id);
				}
			});
		} else {
			img_mark.setImageResource(R.drawable.icon_mark_selected);
			txt_mark.setText("已喜欢");
			rlayout_mark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tst.showShort(context, "无需重复收藏");
				}
			});
		}

		// 设置收藏 用户
		List<LookerBean> lookerBeans = serviceInfoBean.getCollection_list();
		HomeWhoLookedGridAdapter<LookerBean> whoLookedGridAdapter = new HomeWhoLookedGridAdapter<LookerBean>(
				context, lookerBeans, R.layout.item_gridview_only_1_img);
		gview_who_mark.setAdapter(whoLookedGridAdapter);
		txt_message_number.setText("留言区(" + serviceInfoBean.getMessage_num()
				+ ")");
		// Clearing before adding keeps a refresh from duplicating messages; a null or empty server
		// list leaves the area empty.
		messageBeans.clear();
		List<MessageBean> tempMessageBeans = serviceInfoBean.getMessage();
		if (tempMessageBeans != null && tempMessageBeans.size() != 0) {
			messageBeans.addAll(tempMessageBeans);
		}
		serviceMessageAdapter.notifyDataSetChanged();

		// When the logged-in user owns the service, the whole bottom bar with collect and message
		// is hidden.
		if (MyApp.isLogin
				&& MyApp.userBean.getId().equals(serviceInfoBean.getMember_id())) {
			vswitch_bottom.setVisibility(View.GONE);
		}
	}

	/**
	 * These MyLinearLayoutInterface methods supply no items; the picture list gets its rows from
	 * lvAdapter instead.
	 */
	@Override
	public View getView(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

}
