/*
 * Shows the details of one service: it reads a service id from the launching Intent, fetches the
 * service over HTTP, and fills the title, price, rating, owner, collection, comment and message
 * views once the reply parses into a ServiceInfoBean. Views whose handlers read that bean stay
 * non-clickable until convertView enables them, so those handlers run only after the bean exists.
 * Messages arrive in pages: convertView asks for page 1, onScroll asks for the next page at the
 * bottom of the scroll view, and the shared fields serviceinfo_page, is_end and is_loading gate
 * those requests. A bottom ViewSwitcher flips between the action bar and a message input, tracked
 * by switcher_location so Back closes the input first. Reporting, collecting, chatting, ordering
 * and sharing each start from the shared click listener.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.HomeWhoLookedGridAdapter;
import com.calrobex.aibang.adapter.ImageShowPerfectAdapter;
import com.calrobex.aibang.adapter.ServiceMessageAdapter;
import com.calrobex.aibang.app.Constant;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.HXBean;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.LookerBean;
import com.calrobex.aibang.beans.MessageBean;
import com.calrobex.aibang.beans.ServiceCommentBean;
import com.calrobex.aibang.beans.ServiceInfoBean;
import com.calrobex.aibang.hx.ChatActivity;
import com.calrobex.aibang.utils.ArrayTimeUtil;
import com.calrobex.aibang.utils.KeyBoardUtils;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.MyLinearLayoutInterface;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.CircleImageView;
import com.calrobex.aibang.views.MyLinearLayoutForListView;
import com.calrobex.aibang.views.MyScrollView;
import com.calrobex.aibang.views.NoScrollListView;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务详情
 */
public class ServiceInfoActivity_wg extends BaseActivity implements
		MyLinearLayoutInterface, MyScrollView.OnMyScrollListener {

	private ImageView iv_title_back;
	private TextView tv_title_center;
	private MyScrollView sl_info_main;
	private MyLinearLayoutForListView lv_info_pic;
	private ImageShowPerfectAdapter lvAdapter;
	private TextView tv_info_link, tv_info_hire, tv_info_name, tv_info_monery;
	private RatingBar rb_info_main;
	private RelativeLayout rl_serviceinfo;
	private RelativeLayout servcie_person_detail;
	private TextView tv_info_suggest, txt_info_successnum, txt_info_assertnum,
			txt_mark_number, txt_message_number, txt_mark, txt_service_type,
			txt_service_distance, txt_service_report; // 报错,举报
	private ImageView img_mark; // 收藏的按钮
	private ImageView img_mark_number_right;
	private GridView gview_who_mark;
	private NoScrollListView lview_message;
	/**
	 * Replaced in convertView by the bean's image list, which then backs the picture adapter.
	 */
	private List<Id_Path_Bean> list = new ArrayList<Id_Path_Bean>();
	/**
	 * Null until getServiceInfo gets an "ok" reply; convertView and several click cases read it.
	 */
	private ServiceInfoBean serviceInfoBean;
	private RelativeLayout rlayout_mark, rlayout_msg;
	private ViewSwitcher vswitch_bottom;
	/**
	 * 0 means the switcher shows its first child, 1 means the message input shown by showNext;
	 * onBackPressed and addServiceMessage set it back to 0 when they call showPrevious.
	 */
	private int switcher_location = 0; // 当前处于上还是下
	private EditText et_msg;
	private TextView txt_add_msg;

	private CircleImageView iv_mine_logo;
	private String service_id;
	/**
	 * initData swaps in a fresh list and hands it to serviceMessageAdapter; getMessageList then
	 * only clears and appends to that instance, so the adapter always sees the current messages.
	 */
	private List<MessageBean> messageBeans = new ArrayList<MessageBean>();

	private ServiceMessageAdapter<MessageBean> serviceMessageAdapter;
	/**
	 * Replaced in convertView by the bean's collection list; markService inserts the current user
	 * at index 0 after a successful collect.
	 */
	private List<LookerBean> lookerBeans = new ArrayList<LookerBean>();

	/**
	 * Created in convertView over the comment list, so it is null before the details load.
	 */
	private HomeWhoLookedGridAdapter<ServiceCommentBean> whoLookedGridAdapter;
	/**
	 * One listener instance shared by every clickable view, which dispatches on the view id.
	 */
	private ServiceInfoClick click;
	/**
	 * Last page that returned at least one message; onScroll requests this value plus one.
	 */
	private int serviceinfo_page = 1;
	/**
	 * Set when a page returns fewer than 20 messages or none, and cleared only when page 1 returns
	 * data.
	 */
	private boolean is_end = false; // 留言内容是否到底
	/**
	 * Set just before each message request and cleared in both callbacks, so onScroll cannot start
	 * a second request while one is in flight.
	 */
	private boolean is_loading = false; // 留言是否正在加载

	private List<ServiceCommentBean> serviceComment;
	private ImageView service_user_sex;
	private TextView service_username;
	private TextView yuedan_num;
	private TextView authe_state;
	private TextView is_keyue;
	private ImageView title_share;
	/**
	 * Passed twice to setListenerList in the share case; each callback logs and toasts the
	 * platform name with the outcome.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			L.e("taskinfo", "分享成功");
			Toast.makeText(ServiceInfoActivity_wg.this,
					platform + " 分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			L.e("taskinfo", "分享失败");
			Toast.makeText(ServiceInfoActivity_wg.this,
					platform + " 分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			L.e("taskinfo", "分享取消");
			Toast.makeText(ServiceInfoActivity_wg.this,
					platform + " 分享取消", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Launches ServiceInfoActivity with the id under the "serviceId" extra, the same key onCreate
	 * reads here.
	 */
	public static void actionStart(Context context, String serviceId) {
		Intent intent = new Intent(context, ServiceInfoActivity.class);
		intent.putExtra("serviceId", serviceId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_info_wg);
		service_id = getIntent().getStringExtra("serviceId");
		initView();
		initData();
	}

	/**
	 * Attaches the message adapter to an empty list before the detail request, so later message
	 * pages fill a list that is already on screen; the location comes from MyApp.lon and
	 * MyApp.lat.
	 */
	private void initData() {
		messageBeans = new ArrayList<MessageBean>();
		serviceMessageAdapter = new ServiceMessageAdapter<MessageBean>(this,
				messageBeans, R.layout.item_lv_servicemsg);
		lview_message.setAdapter(serviceMessageAdapter);
		serviceComment = new ArrayList<ServiceCommentBean>();
		getServiceInfo(service_id, MyApp.lon, MyApp.lat);

	}

	/**
	 * Finds every view, points the click views at the shared listener and the scroll view at this
	 * activity, then turns clicks off until data arrives.
	 */
	private void initView() {
		click = new ServiceInfoClick();
		// 找视图
		title_share = (ImageView) findViewById(R.id.title_share);
		is_keyue = (TextView) findViewById(R.id.is_keyue);
		servcie_person_detail = (RelativeLayout) findViewById(R.id.servcie_person_detail);
		title_share.setVisibility(View.VISIBLE);

		authe_state = (TextView) findViewById(R.id.authe_state);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		sl_info_main = (MyScrollView) findViewById(R.id.sl_info_main);
		lv_info_pic = (MyLinearLayoutForListView) findViewById(R.id.lv_info_pic);

		tv_info_link = (TextView) findViewById(R.id.tv_info_link);
		tv_info_hire = (TextView) findViewById(R.id.tv_info_hire);

		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		tv_info_monery = (TextView) findViewById(R.id.tv_info_monery);
		rb_info_main = (RatingBar) findViewById(R.id.rb_info_main);
		rl_serviceinfo = (RelativeLayout) findViewById(R.id.rl_serviceinfo);
		tv_info_suggest = (TextView) findViewById(R.id.tv_info_suggest);
		txt_info_successnum = (TextView) findViewById(R.id.txt_info_successnum);
		txt_info_assertnum = (TextView) findViewById(R.id.txt_info_assertnum);
		txt_mark_number = (TextView) findViewById(R.id.txt_mark_number);
		gview_who_mark = (GridView) findViewById(R.id.gview_who_mark);
		txt_message_number = (TextView) findViewById(R.id.txt_message_number);
		lview_message = (NoScrollListView) findViewById(R.id.lview_message);

		rlayout_mark = (RelativeLayout) findViewById(R.id.rlayout_mark);
		img_mark = (ImageView) findViewById(R.id.img_mark);
		txt_mark = (TextView) findViewById(R.id.txt_mark);

		rlayout_msg = (RelativeLayout) findViewById(R.id.rlayout_msg);
		txt_service_type = (TextView) findViewById(R.id.txt_service_type);
		txt_service_distance = (TextView) findViewById(R.id.txt_service_distance);
		txt_service_report = (TextView) findViewById(R.id.txt_service_report);
		vswitch_bottom = (ViewSwitcher) findViewById(R.id.vswitch_bottom);
		et_msg = (EditText) findViewById(R.id.et_msg);
		txt_add_msg = (TextView) findViewById(R.id.txt_add_msg);

		img_mark_number_right = (ImageView) findViewById(R.id.img_mark_number_right);

		yuedan_num = (TextView) findViewById(R.id.yuedan_num);

		iv_mine_logo = (CircleImageView) findViewById(R.id.iv_mine_logo);
		service_user_sex = (ImageView) findViewById(R.id.service_user_sex);
		service_username = (TextView) findViewById(R.id.service_username);

		// 视图绑定事件
		iv_title_back.setOnClickListener(click);
		tv_info_link.setOnClickListener(click);
		tv_info_hire.setOnClickListener(click);
		rlayout_msg.setOnClickListener(click);
		sl_info_main.smoothScrollTo(0, 0);
		txt_add_msg.setOnClickListener(click);
		tv_title_center.setText("服务详情");
		txt_service_report.setOnClickListener(click);
		// Scroll events feed onScroll, which drives message paging.
		sl_info_main.setOnScrollListener(this);
		rl_serviceinfo.setOnClickListener(click);
		txt_info_assertnum.setOnClickListener(click);
		img_mark_number_right.setOnClickListener(click);
		title_share.setOnClickListener(click);
		servcie_person_detail.setOnClickListener(click);
		// setOnClickListener makes a view clickable, so these setClickable(false) calls must come
		// after the listeners are set; convertView re-enables the same views once the bean is
		// loaded.
		servcie_person_detail.setClickable(false);
		txt_service_report.setClickable(false);
		rl_serviceinfo.setClickable(false);
		tv_info_link.setClickable(false);
		rlayout_mark.setClickable(false);
		rlayout_msg.setClickable(false);
		tv_info_hire.setClickable(false);
		img_mark_number_right.setClickable(false);
		txt_info_assertnum.setClickable(false);
	}

	@Override
	public void onBackPressed() {
		if (switcher_location == 1) {
			vswitch_bottom.showPrevious();
			switcher_location = 0;
		} else {
			KeyBoardUtils.hideSoftInput(context);
			super.onBackPressed();
		}
	}

	/**
	 * 举报按钮
	 *
	 * @param serviceId
	 */
	private void reportService(String serviceId) {
		// The constructor argument is the xUtils connection timeout, 5000 ms.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("link_id", serviceId);
		params.addBodyParameter("link_type", "skill");
		params.addBodyParameter("token", "YOUR_TOKEN");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.service.example/O2oserver/ActionServlet?path=add_report", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {

							try {
								JSONObject jsonObject = new JSONObject(
										result);
								if (jsonObject.getString("result")
										.equals("ok")) {
									Tst.showShort(context, "感谢举报,我们会核实该服务");
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									jsonObject
											.getJSONObject("Response")
											.getString("errorText");
								} else {
									Tst.showShort(context,
											"返回数据异常,不是成功,也不是失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Tst.showShort(context,
									"访问服务器成功,返回数据为空");
						}

					}

					@Override
					public void onFailure(HttpException error,
							String message) {
					}
				});
	}

	/**
	 * 访问服务器,获取服务详情页
	 *
	 * @param serviceId
	 * @param mCurrentlon
	 * @param mCurrentlat
	 */
	private void getServiceInfo(String serviceId, String mCurrentlon,
			String mCurrentlat) {
		String url = "http://www.service.example/O2OServer/ActionServlet?path=get_servicedetails"
				+ "&skill_id=" + serviceId
				+ "&member_id=" + MyApp.userBean.getId() + "&log="
				+ mCurrentlon + "&lat=" + mCurrentlat + "&token="
				+ "YOUR_TOKEN";
		HttpUtils httpUtils = new HttpUtils(5000);
		// An expiry of 0 stops xUtils from serving a cached reply, so each visit fetches current
		// details.
		httpUtils.configCurrentHttpCacheExpiry(0);

		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {

							try {
								JSONObject jsonObject = new JSONObject(
										result);
								if (jsonObject.getString("result")
										.equals("ok")) {
									serviceInfoBean = MyApp.gson
											.fromJson(
													jsonObject
															.getString("Response"),
													ServiceInfoBean.class);
									convertView();
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject
											.getJSONObject("Response")
											.getString("errorText");
									Tst.showShort(context, errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException error,
							String message) {
					}

				});
	}

	/**
	 * 添加服务的留言的
	 *
	 * @param msg
	 */
	private void addServiceMessage(String skill_id, final String msg) {
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("skill_id", skill_id);
		params.addBodyParameter("describe", msg);
		params.addBodyParameter("token", "YOUR_TOKEN");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.service.example/O2OServer/ActionServlet?path=add_service_message", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {

							try {
								JSONObject jsonObject = new JSONObject(
										result);
								if (jsonObject.getString("result")
										.equals("ok")) {
									// The count is shown as the loaded message_num plus one; for
									// example "4" becomes 留言区(5). Integer.valueOf needs
									// message_num to be a numeric string.
									int leave_message = Integer
											.valueOf(serviceInfoBean
													.getMessage_num()) + 1;
									txt_message_number
											.setText("留言区("
													+ leave_message + ")");
									KeyBoardUtils.hideSoftInput(context);
									vswitch_bottom.showPrevious();
									switcher_location = 0;
									// Asking for page 1 makes getMessageList clear the list and
									// reset is_end before it appends.
									getMessageList(1, service_id);
									et_msg.setText("");

								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject
											.getJSONObject("Response")
											.getString("errorText");
									Tst.showShort(context, errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException error,
							String message) {
					}
				});
	}

	/**
	 * 收藏服务
	 *
	 * @param skill_id
	 */
	private void markService(String skill_id) {
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("service_id", skill_id);
		params.addBodyParameter("service_type", "skill");
		params.addBodyParameter("token", "YOUR_TOKEN");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.service.example/O2OServer/ActionServlet?path=add_collection", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(responseInfo.result)) {
							try {
								JSONObject jsonObject = new JSONObject(
										result);
								if (jsonObject.getString("result")
										.equals("ok")) {
									Tst.showShort(context, "收藏成功");
									img_mark.setImageResource(R.drawable.icon_mark_selected);
									img_mark.setClickable(false);
									LookerBean lookerBean = new LookerBean();
									lookerBean.setHead_path(MyApp.userBean
											.getHead_path());
									lookerBean.setMember_id(MyApp.userBean
											.getId());
									lookerBeans.add(0, lookerBean);
									// whoLookedGridAdapter exists here because the only path to
									// markService is a listener that convertView sets after it
									// creates the adapter.
									whoLookedGridAdapter
											.notifyDataSetChanged();
									// For example, collection_num "7" makes the label read 8人收藏.
									int refresh_num = Integer
											.valueOf(serviceInfoBean
													.getCollection_num()) + 1;
									txt_mark_number
											.setText(refresh_num
													+ "人收藏");

								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject
											.getJSONObject("Response")
											.getString("errorText");
									Tst.showShort(context, errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException error,
							String message) {
					}
				});
	}

	/**
	 * 刷新界面的执行
	 */
	private void convertView() {
		if (serviceInfoBean != null) {
			servcie_person_detail.setClickable(true);
			txt_service_report.setClickable(true);
			rl_serviceinfo.setClickable(true);
			tv_info_link.setClickable(true);
			rlayout_mark.setClickable(true);
			rlayout_msg.setClickable(true);
			tv_info_hire.setClickable(true);
			img_mark_number_right.setClickable(true);
			txt_info_assertnum.setClickable(true);
			// Only the exact string "1" counts as verified; any other value, null included, gets
			// the unverified styling.
			if ("1".equals(serviceInfoBean.getRealnamestatus())) {
				authe_state.setTextColor(getResources().getColor(
						R.color.white));
				authe_state
						.setBackgroundResource(R.drawable.authe_bg_shape);
				authe_state.setText("已认证");
			} else {
				authe_state.setTextColor(getResources().getColor(
						R.color.text_normal));
				authe_state
						.setBackgroundResource(R.drawable.authe_bg_shape_un);
				authe_state.setText("未认证");
			}
			Glide.with(this).load(serviceInfoBean.getHead_path())
					.error(R.drawable.icon_user_logo).into(iv_mine_logo);
			service_username.setText(serviceInfoBean.getNickname());
			if ("1".equals("1")) {
				service_user_sex.setImageResource(R.drawable.icon_man_2);
			} else {
				service_user_sex.setImageResource(R.drawable.icon_wman_2);
			}
			tv_info_name.setText(serviceInfoBean.getTitle());
			tv_info_monery.setText("￥" + serviceInfoBean.getPrice() + "/"
					+ serviceInfoBean.getUnit());
			tv_info_suggest.setText(serviceInfoBean.getDescribe());
			txt_info_successnum.setText("成交"
					+ serviceInfoBean.getOrder_num() + "单");
			txt_info_assertnum.setText("评价("
					+ serviceInfoBean.getComment_num() + ")");
			// Codes "1" to "4" map to on-site, in-store, online and by-post; any other code leaves
			// txt_service_type unchanged.
			if (serviceInfoBean.getService_method().equals("1")) {
				txt_service_type.setText("上门");
			} else if (serviceInfoBean.getService_method().equals("2")) {
				txt_service_type.setText("到店");
			} else if (serviceInfoBean.getService_method().equals("3")) {
				txt_service_type.setText("线上");
			} else if (serviceInfoBean.getService_method().equals("4")) {
				txt_service_type.setText("邮寄");
			}
			txt_service_distance.setText(serviceInfoBean.getDistance()
					+ "km");
			txt_mark_number.setText(serviceInfoBean.getCollection_num()
					+ "人收藏");
			list = serviceInfoBean.getImages();
			// Old image rows are removed before the new adapter is attached.
			lv_info_pic.removeAllViews();
			lvAdapter = new ImageShowPerfectAdapter(this, list);
			lv_info_pic.setAdapter(lvAdapter);
			// A tap on any picture opens the comment list for this service, whatever the position.
			lv_info_pic
					.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
						@Override
						public void onItemClicked(View v, Object obj,
								int position) {
							CommentServiceInfoActivity.actionStart(ServiceInfoActivity_wg.this, service_id);
						}
					});
			yuedan_num.setText(serviceInfoBean.getOrder_num() + "人约单");
			// 赋值星星
			rb_info_main.setRating(serviceInfoBean.getXingxing());
			// Only ratings strictly between 0 and 5 are kept; 3.5 shows 3.5, while 0, a negative
			// value or 5 shows five stars.
			if (serviceInfoBean.getXingxing() < 5
					&& serviceInfoBean.getXingxing() > 0) {
				rb_info_main.setRating(serviceInfoBean.getXingxing());
			} else {
				rb_info_main.setRating(5);
			}
			// 处理收藏和点击事件
			if (serviceInfoBean.getIs_shoucang().equals("0")) {
				img_mark.setImageResource(R.drawable.icon_mark_normal);
				txt_mark.setText("收藏");
				rlayout_mark.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						markService(service_id);
					}
				});
			} else {
				img_mark.setImageResource(R.drawable.icon_mark_selected);
				txt_mark.setText("已收藏");
				rlayout_mark.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tst.showShort(context, "无需重复收藏");
					}
				});
			}
			serviceComment = serviceInfoBean.getComment();
			lookerBeans = serviceInfoBean.getCollection_list();
			// The grid is fed the comment list, not lookerBeans, using the single-image item
			// layout.
			whoLookedGridAdapter = new HomeWhoLookedGridAdapter<ServiceCommentBean>(
					context, serviceComment,
					R.layout.item_gridview_only_1_img); // 适配器
			gview_who_mark.setAdapter(whoLookedGridAdapter); // 赋值
			txt_message_number.setText("留言区("
					+ serviceInfoBean.getMessage_num() + ")");

			// 如果是登陆的，先判断服务是谁的，	如果是自己的把下面的发送留言框给隐藏了
			if (MyApp.isLogin) {
				if (MyApp.userBean.getId().equals(serviceInfoBean.getMember_id())) {
					vswitch_bottom.setVisibility(View.GONE);
				} else {

					vswitch_bottom.setVisibility(View.VISIBLE);
				}
			}

			// 读取识别
			ArrayTimeUtil time_array = new ArrayTimeUtil();
			String str = time_array.isKY(serviceInfoBean
					.getTime_array());
			is_keyue.setText(str);
			getMessageList(1, service_id);

		}
	}

	/**
	 * These MyLinearLayoutInterface methods report no items and return no item or view.
	 */
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public View getView(int position) {
		return null;
	}

	/**
	 * 获取留言信息
	 *
	 * @param page
	 * @param skill_id
	 */
	private void getMessageList(final int page, String skill_id) {
		String url = "http://www.service.example/O2oserver/ActionServlet?path=get_service_message_list"
				+ "&currrent_page="
				+ page + "&service_id=" + skill_id + "&token="
				+ "YOUR_TOKEN";
		is_loading = true;
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.configCurrentHttpCacheExpiry(0);

		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						is_loading = false;
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {

							try {
								JSONObject jsonObject = new JSONObject(
										result);
								if (jsonObject.getString("result")
										.equals("ok")) {
									List<MessageBean> tempMessageBeans = MyApp.gson
											.fromJson(
													jsonObject
															.getJSONObject(
																	"Response")
															.getString(
																	"DataList"),
													new TypeToken<List<MessageBean>>() {

													}.getType());
									if (tempMessageBeans != null
											&& tempMessageBeans
													.size() != 0) {
										serviceinfo_page = page;
										if (page == 1) {
											messageBeans.clear();
											is_end = false;
										}
										messageBeans
												.addAll(tempMessageBeans);
										serviceMessageAdapter
												.notifyDataSetChanged();
										if (tempMessageBeans.size() < 20) {
											is_end = true;
										}
									} else {
										is_end = true;
									}
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject
											.getJSONObject("Response")
											.getString("errorText");
									Tst.showShort(context, errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException error,
							String message) {
						is_loading = false;
					}
				});
	}

	@Override
	public void onScroll(int scrollY) {
		View view = (View) sl_info_main.getChildAt(sl_info_main
				.getChildCount() - 1);
		int d = view.getBottom();
		d -= (sl_info_main.getHeight() + sl_info_main.getScrollY());

		// 滚动到底部时加载下一页留言
		if (d == 0 && !is_end && !is_loading) {
			int page = serviceinfo_page + 1;
			getMessageList(page, service_id);
		}

	}

	/**
	 * 点击事件的内部类
	 *
	 */
	private class ServiceInfoClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// 返回
				case R.id.iv_title_back:
					onBackPressed();
					break;
				// 分享
				case R.id.tv_title_right:
					Tst.showShort(ServiceInfoActivity_wg.this, "分享");
					break;

				// 查看更多的评价
				case R.id.img_mark_number_right: //	【评价+】跳转到评论列表 数量>0才能查看
				case R.id.txt_info_assertnum:
				case R.id.rl_serviceinfo:
					// A count above 0 opens the comment list, and 0 or less only shows a "no
					// reviews" toast.
					int num = serviceInfoBean.getComment_num();
					if (num > 0) {
						CommentServiceInfoActivity.actionStart(context,
								service_id);
					} else {
						Tst.showShort(context, "暂无评价");

					}
					break;
				case R.id.txt_service_report: // 举报
					reportService(service_id);
					break;
				case R.id.rlayout_mark://	收藏
					markService(service_id);
					break;
				case R.id.rlayout_msg://	留言
					// Shows the message input; switcher_location 1 lets Back and a sent message
					// flip the switcher back.
					vswitch_bottom.showNext();
					switcher_location = 1;
					break;
				// 对话服务商
				case R.id.tv_info_link: {
					// Before opening the chat, it stores this provider's HXBean row keyed by
					// hx_id, so the chat side can read the latest avatar and nickname.
					if (serviceInfoBean == null)
						break;
					HXBean hxBean = new HXBean();
					hxBean.setUid(serviceInfoBean.getMember_id());
					hxBean.setHeadpath(serviceInfoBean.getHead_path());
					hxBean.setHx_id(serviceInfoBean.getHaccount());
					hxBean.setNickname(serviceInfoBean.getNickname());
					try {
						List<HXBean> list = MyApp.dbUtils.findAll(Selector.from(HXBean.class)
								.where("hx_id", "=", serviceInfoBean.getHaccount()));
						// An existing row only gets its head path and nickname refreshed, and
						// otherwise the new bean with uid and hx_id is saved.
						if (list != null && list.size() != 0) {
							HXBean hxBean2 = list.get(0);
							hxBean2.setHeadpath(serviceInfoBean.getHead_path());
							hxBean2.setNickname(serviceInfoBean.getNickname());
							MyApp.dbUtils.update(hxBean2);
							L.i("myapp", "更新环信数据库成功:更新");
						} else {
							MyApp.dbUtils.save(hxBean);
							L.i("myapp", "更新环信数据库成功:存储");
						}
						L.i("myapp", "更新环信数据库成功");
					} catch (DbException e) {
						L.i("myapp", "更新环信数据库失败");
						e.printStackTrace();
					}
					// The chat opens even when the database step threw a DbException.
					ChatActivity.actionStart(context, serviceInfoBean.getHaccount());
					break;
				}
				// 雇佣服务商
				case R.id.tv_info_hire:
					if (serviceInfoBean == null)
						break;
					// The whole loaded bean is handed to the order screen.
					SubmitOrderActivity.actionStart(context, serviceInfoBean);
					break;
				// 添加留言
				case R.id.txt_add_msg:
					String content = et_msg.getText().toString();
					// Empty input shows a prompt and sends nothing.
					if (!TextUtils.isEmpty(content)) {
						addServiceMessage(service_id, content);
					} else {
						Tst.showShort(context, "请输入留言内容");
					}
					break;
				case R.id.servcie_person_detail:
						PersonPageActivity.actionStart(context, serviceInfoBean.getMember_id());
					break;
				case R.id.title_share:	// umeng分享
					// Opens the share board for the platforms in Constant.DISPLAYLIST, sharing
					// fixed text, title, target link and app icon, with umShareListener reporting
					// the outcome.
					new ShareAction(ServiceInfoActivity_wg.this)
							.setDisplayList(Constant.DISPLAYLIST)
							.withText("一个免费的广告平台，分享你的技能开始赚钱吧！")
							.withTitle("示例应用")
							.withTargetUrl("http://www.service.example/xiazai")
							.withMedia(new UMImage(ServiceInfoActivity_wg.this, R.drawable.icon_108))
							.setListenerList(umShareListener, umShareListener)
							.open();
					break;
			}

		}
	}



}
