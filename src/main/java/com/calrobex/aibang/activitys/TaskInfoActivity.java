/*
 * Shows the detail screen of one help task, whose id and caller type arrive as intent extras.
 * onCreate binds the views and keeps the interactive ones unclickable, then requests get_task_info
 * with the task id and the stored location. On an "ok" reply, Gson parses the "Response" object
 * into the static taskInfoBean and convertView fills the screen, re-enables clicks and wires the
 * favorite, chat and signup buttons. Click handlers read that shared bean, so they depend on
 * convertView having run. onResume, and an OK result from the join or pay screens, fetch the task
 * again and rebuild everything.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.HomeWhoLookedGridAdapter;
import com.calrobex.aibang.adapter.ImageShowPerfectAdapter;
import com.calrobex.aibang.adapter.TaskJoinInAdapter;
import com.calrobex.aibang.adapter.TaskJoinInAdapterMineLook;
import com.calrobex.aibang.app.Constant;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.HXBean;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.LookerBean;
import com.calrobex.aibang.beans.TaskInfoBean;
import com.calrobex.aibang.beans.TaskJoinInBean;
import com.calrobex.aibang.hx.ChatActivity;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.MyLinearLayoutForListView;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfoActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "TaskInfoActivity";

	/**
	 * Static, so every instance shares it and each successful fetch overwrites it; the
	 * person-detail and signup-list handlers dereference it, and those views are made clickable
	 * only in convertView.
	 */
	public static TaskInfoBean taskInfoBean;
	private HomeWhoLookedGridAdapter<LookerBean> whoLookedGridAdapter;
	/**
	 * Read from the "taskid" extra and sent as task_id, link_id or service_id depending on the
	 * request.
	 */
	private String taskId;

	// 头部
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private ImageView title_share;

	// 上部
	private TextView tv_info_name;// 名称
	private TextView tv_info_over_date;// 截止日期
	private TextView tv_info_monery;// 报酬
	private TextView tv_info_suggest;// 描述
	private MyLinearLayoutForListView lv_info_pic;
	private ImageShowPerfectAdapter lvAdapter;
	private TextView txt_task_distance;// 距离
	private TextView txt_mark_number;// 收藏人数
	private TextView txt_message_number;// 报名人数
	private ListView lview_join;// 报名listview
	// 分割线下部
	private LinearLayout rlayout_mark;
	private ImageView img_mark;
	private TextView txt_mark;

	// 被动对话
	private TextView tv_info_link;
	// 主动接活
	private TextView tv_info_hire;
	// 底部举报按钮
	private TextView tv_info_over_jubao;

	private TaskJoinInAdapter<TaskJoinInBean> taskJoinInAdapter;
	private TaskJoinInAdapterMineLook<TaskJoinInBean> taskJoinInAdapterMineLook;

	// 报名列表数据
	private List<TaskJoinInBean> taskJoinInBeans;

	/** 请求立即报名 */
	public static final int REQUEST_JOIN = 0;

	// 充值请求
	public static final int REQUEST_PAY = 1;


	private RelativeLayout rl_task_bmlist;// 查看，所有报名人

	// 操作状态
	private LinearLayout ll_info_bottom;

	// 区分从哪里跳过来的
	private int comeType;

	// 布局头部添加
	private ImageView iv_mine_logo;// 头像
	private TextView service_username;// 人名
	private ImageView service_user_sex;// 性别
	private TextView authe_state;// 认证状态
	private TextView user_detail;// 人名右边部分
	private RelativeLayout task_person_detail;

	/**
	 * A comeType of 0 shows the bottom action bar and uses TaskJoinInAdapter; any other value
	 * hides the bar and uses TaskJoinInAdapterMineLook.
	 */
	public static void actionStart(Context context, String taskID, int comeType) {
		Intent intent = new Intent(context, TaskInfoActivity.class);
		intent.putExtra("taskid", taskID);
		intent.putExtra("comeType", comeType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_info_wg);

		Intent intent = getIntent();
		taskId = intent.getStringExtra("taskid");
		// Defaults to 0 when the extra is absent, so such callers get the bottom bar and the
		// join-style list.
		comeType = intent.getIntExtra("comeType", 0);

		// comeType must be read before initView, which branches on it, and initView must run
		// before initEvent, which dereferences the bound views.
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onResume() {
		// onCreate has already called initData, so the first display sends two get_task_info
		// requests, and each successful reply rebuilds the views.
		initData();
		super.onResume();
	}

	private void initData() {
		 // A fresh list each time; convertView clears and refills it and hands this same reference
		 // to the signup adapter.
		 taskJoinInBeans = new ArrayList<TaskJoinInBean>();

		 // The longitude goes out under the parameter name "log", the latitude under "lat".
		 getTaskInfo(taskId, MyApp.lon, MyApp.lat);
	}

	private void initEvent() {

		// setOnClickListener makes a view clickable, so these registrations must come before the
		// setClickable(false) calls below or those calls would be undone; rlayout_mark,
		// tv_info_link and tv_info_hire get their listeners only in convertView.
		iv_title_back.setOnClickListener(this);
		title_share.setOnClickListener(this);
		rl_task_bmlist.setOnClickListener(this);
		task_person_detail.setOnClickListener(this);
		tv_info_over_jubao.setOnClickListener(this);

		// 当数据未请求下来前，禁止点击
		rl_task_bmlist.setClickable(false);
		rlayout_mark.setClickable(false);
		tv_info_link.setClickable(false);
		tv_info_hire.setClickable(false);
		task_person_detail.setClickable(false);
		tv_info_over_jubao.setClickable(false);

	}

	private void initView() {
		// 头像
		iv_mine_logo = (ImageView) findViewById(R.id.iv_mine_logo);
		// 昵称
		service_username = (TextView) findViewById(R.id.service_username);
		// 性别
		service_user_sex = (ImageView) findViewById(R.id.service_user_sex);
		// 人名后面部分
		user_detail = (TextView) findViewById(R.id.user_detail);

		// 用户点击区域
		task_person_detail = (RelativeLayout) findViewById(R.id.task_person_detail);

		// 报名列表
		rl_task_bmlist = (RelativeLayout) findViewById(R.id.rl_task_bmlist);

		// 实名认证
		authe_state = (TextView) findViewById(R.id.authe_state);

		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		title_share = (ImageView) findViewById(R.id.title_share);

		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		tv_info_over_date = (TextView) findViewById(R.id.tv_info_over_date);
		tv_info_monery = (TextView) findViewById(R.id.tv_info_monery);
		tv_info_suggest = (TextView) findViewById(R.id.tv_info_suggest);
		lv_info_pic = (MyLinearLayoutForListView) findViewById(R.id.lv_info_pic);
		txt_task_distance = (TextView) findViewById(R.id.txt_task_distance);
		txt_mark_number = (TextView) findViewById(R.id.txt_mark_number);
		txt_message_number = (TextView) findViewById(R.id.txt_message_number);
		lview_join = (ListView) findViewById(R.id.lview_join);
		rlayout_mark = (LinearLayout) findViewById(R.id.rlayout_mark);
		img_mark = (ImageView) findViewById(R.id.img_mark);
		txt_mark = (TextView) findViewById(R.id.txt_mark);

		tv_info_link = (TextView) findViewById(R.id.tv_info_link);
		tv_info_hire = (TextView) findViewById(R.id.tv_info_hire);

		ll_info_bottom = (LinearLayout) findViewById(R.id.ll_info_bottom);

		tv_info_over_jubao = (TextView) findViewById(R.id.tv_info_over_jubao);

		tv_title_center.setText("求助详情");
		title_share.setVisibility(View.VISIBLE);


		// convertView may still hide this bar later when the viewer owns the task.
		if (comeType == 0) {
			ll_info_bottom.setVisibility(View.VISIBLE);
		} else {
			ll_info_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.task_person_detail:
			// Uses the member id of the loaded task, which is available because this view is
			// enabled only after convertView.
			PersonPageActivity.actionStart(this, taskInfoBean.getMember_id());
			break;
		case R.id.tv_info_over_jubao:
			reportTask(taskId);
			break;
		case R.id.rl_task_bmlist:
			// With no logged-in user nothing happens; a non-owner gets a toast, and the owner
			// opens the signup list only when at least one order exists.
			if (MyApp.userBean != null) {
				if (MyApp.userBean.getId().equals(taskInfoBean.getMember_id())) {
					if (taskInfoBean.getTask_orders() != null
							&& taskInfoBean.getTask_orders().size() > 0) {
						TaskInfoBMActivity.actionStart(this, taskId,
								taskInfoBean.getTask_orders(), comeType,1);
					}
				} else {
					Tst.show(this, "抱歉，只有发布求助本人可以查看报名详情！", 0);
				}
			}
			break;
		case R.id.title_share:

			// Sharing needs a loaded task, but the shared text, title, link and image are fixed
			// and do not come from the task data.
			if (taskInfoBean != null) {
				new ShareAction(context)
						.setDisplayList(Constant.DISPLAYLIST)
						.withText("一个免费的广告平台，分享你的技能开始赚钱吧！")
						.withTitle("帮乐宝").withTargetUrl("http://www.service-site.example/xiazai")
						.withMedia(new UMImage(context, R.drawable.icon_108))
						.setListenerList(umShareListener, umShareListener)
						.open();
			}else {
				Tst.showShort(context, "求助为空,暂不能分享");
			}

			break;
		default:
			break;
		}
	}

	// ========================求助详情对接===============================

	// 获取求助详情
	private void getTaskInfo(String taskId, String lon, String lat) {

		// xUtils HttpUtils built with a 5000 ms timeout; the same setup is repeated for the report
		// and favorite requests.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();

		// MyApp.userBean is dereferenced without a check, so a logged-in user is a precondition of
		// every request in this class.
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("task_id", taskId);
		params.addBodyParameter("log", lon);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("token", "YOUR_API_TOKEN");

		// The server answers with JSON whose "result" is "ok", carrying data under "Response", or
		// "fail", carrying Response.errorText.
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"https://www.service-site.example/O2OServer/ActionServlet?path=get_task_info",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						// An empty body, any other result value, or malformed JSON leaves the
						// screen as it was; JSON errors are only printed.
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									JSONObject taskInfo = jsonObject
											.getJSONObject("Response");

									// Replaces the shared bean before the null check, so a null
									// parse also clears it for the click handlers.
									taskInfoBean = MyApp.gson.fromJson(
											taskInfo.toString(),
											TaskInfoBean.class);

									if (taskInfoBean != null) {
										convertView();
									}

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
				});
	}

	// 举报
	private void reportTask(String taskId) {
		// link_type "task" tells the server the reported id is a task; success only shows a
		// thank-you toast and nothing is refetched.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();

		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("link_id", taskId);
		params.addBodyParameter("link_type", "task");
		params.addBodyParameter("token", "YOUR_API_TOKEN");

		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						"https://www.service-site.example/O2oserver/ActionServlet?path=add_report", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								String result = response.result;
								if (!TextUtils.isEmpty(result)) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										if (jsonObject.getString("result")
												.equals("ok")) {

											Tst.showShort(context, "感谢举报,我们会核实该求助");

										} else if (jsonObject.getString(
												"result").equals("fail")) {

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
						});
	}

	/**
	 * On success the favorite state is updated locally instead of refetching: icon, label,
	 * listener, count and the avatar list all change here.
	 */
	private void markTask(String task_id) {
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();

		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("service_id", task_id);
		params.addBodyParameter("service_type", "task");
		params.addBodyParameter("token", "YOUR_API_TOKEN");

		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"https://www.service-site.example/O2OServer/ActionServlet?path=add_collection", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {

									// 收藏成功

									Tst.showShort(context, "收藏成功");
									img_mark.setImageResource(R.drawable.icon_mark_selected);
									txt_mark.setText("已收藏");
									txt_mark.setFocusable(false);
									// Swapping the listener stops a second add_collection request
									// from this screen until the next refresh rewires it.
									rlayout_mark.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											Tst.showShort(context, "无需重复收藏");
										}
									});

									// The count must be a numeric string; for example "4" becomes
									// 5, the label shows "5人收藏", and "5" is written back so a
									// later increment builds on it.
									int total_num = Integer.valueOf(
											taskInfoBean.getTask_collection_num())
											+ 1;

									txt_mark_number.setText(total_num + "人收藏");
									taskInfoBean.setTask_collection_num(total_num
											+ "");

									// 添加收藏成功的用户头像
									LookerBean lookerBean = new LookerBean();
									lookerBean.setHead_path(MyApp.userBean
											.getHead_path());
									lookerBean.setMember_id(MyApp.userBean
											.getId());

									// lookerBeans is the same list convertView passed to
									// whoLookedGridAdapter, and also the bean's own collection
									// list, so inserting at index 0 puts the current user's avatar
									// first and notifyDataSetChanged redraws it.
									lookerBeans.add(0, lookerBean);

									whoLookedGridAdapter.notifyDataSetChanged();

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
				});

	}

	/**
	 * Starts empty and is replaced in convertView by the task's collection list.
	 */
	private List<LookerBean> lookerBeans = new ArrayList<LookerBean>();
	private String webUrl;
	/**
	 * Set in convertView to the title followed by the description.
	 */
	private String webContent;

	private void convertView() {
		if (taskInfoBean != null) {

			// 数据已请求下来，允许点击
			rl_task_bmlist.setClickable(true);
			// These mirror the disables in initEvent; from here on the click handlers can rely on
			// taskInfoBean.
			rlayout_mark.setClickable(true);
			tv_info_link.setClickable(true);
			tv_info_hire.setClickable(true);
			task_person_detail.setClickable(true);
			tv_info_over_jubao.setClickable(true);
			// 填充布局头部
			// 已实名认证
			if ("1".equals(taskInfoBean.getRealnamestatus())) {
				authe_state.setTextColor(getResources().getColor(R.color.white));
				authe_state.setText("已认证");
				authe_state.setBackgroundResource(R.drawable.authe_bg_shape);

			} else {
				authe_state.setTextColor(getResources().getColor(
						R.color.text_normal));
				authe_state.setText("未认证");
				authe_state
						.setBackgroundResource(R.drawable.authe_bg_shape_un);
			}
			// 设置头像
			Glide.with(this).load(taskInfoBean.getHead_path())
					.error(R.drawable.icon_user_logo).into(iv_mine_logo);
			// 昵称
			service_username.setText(taskInfoBean.getNick_name());
			// 性别
			if ("1".equals(taskInfoBean.getSex())) {
				// The male icon is used only for "1"; any other value, including null, gets the
				// female icon.
				service_user_sex.setImageResource(R.drawable.icon_man_2);
			} else {
				service_user_sex.setImageResource(R.drawable.icon_wman_2);
			}

			webContent=taskInfoBean.getTitle()+taskInfoBean.getDescribe();

			// The publisher never sees the bottom bar, whatever comeType is, and nothing in this
			// class makes it visible again.
			if (MyApp.userBean.getId().equals(taskInfoBean.getMember_id())) {
				ll_info_bottom.setVisibility(View.GONE);
			}

			tv_info_name.setText(taskInfoBean.getTitle());
			// A null end time leaves the previous date text untouched; otherwise the string must
			// parse as a long.
			if (taskInfoBean.getEnd_time() != null) {
				tv_info_over_date.setText("截止时间:"
						+ DateUtils.getFormatedDateYMDHM(Long
								.parseLong(taskInfoBean.getEnd_time())));
			}
			tv_info_monery.setText(taskInfoBean.getPrice() + "元");
			tv_info_suggest.setText(taskInfoBean.getDescribe());

			// 图片列表
			List<Id_Path_Bean> imageList = taskInfoBean.getImages();

			// convertView runs on every refresh, so the old image children are removed before the
			// new adapter is attached.
			lv_info_pic.removeAllViews();
			lvAdapter = new ImageShowPerfectAdapter(this, imageList);
			lv_info_pic.setAdapter(lvAdapter);

			txt_task_distance.setText(taskInfoBean.getDistance() + "km");

			txt_mark_number
					.setText("收藏(" + taskInfoBean.getTask_collection_num() + ")");

			// The grid adapter is built on this same list, which markTask later mutates in place.
			lookerBeans = taskInfoBean.getTask_collection();

			whoLookedGridAdapter = new HomeWhoLookedGridAdapter<LookerBean>(
					context, lookerBeans, R.layout.item_gridview_only_1_img);

			txt_message_number.setText("报名(" + taskInfoBean.getTask_orders_num()
					+ ")");


				// Clearing and refilling keeps the adapter's list reference stable; null orders
				// leave it empty.
				taskJoinInBeans.clear();
				if (taskInfoBean.getTask_orders() != null) {
					taskJoinInBeans.addAll(taskInfoBean.getTask_orders());
				}

			// Both adapters receive the task's service method, and they share the same
			// taskJoinInBeans list.
			if (comeType == 0) {
				taskJoinInAdapter = new TaskJoinInAdapter<TaskJoinInBean>(this,
						taskJoinInBeans, R.layout.item_lv_task_joinin,taskInfoBean.getService_method());

				lview_join.setAdapter(taskJoinInAdapter);
			} else {
				taskJoinInAdapterMineLook = new TaskJoinInAdapterMineLook<TaskJoinInBean>(
						this, taskJoinInBeans,
						R.layout.item_lv_task_joinin_minelook,taskInfoBean.getService_method());
				lview_join.setAdapter(taskJoinInAdapterMineLook);
			}


			// Only "0" means not yet favorited and wires a click to markTask; any other value,
			// including null, shows the favorited state and a "no need to repeat" toast.
			if ("0".equals(taskInfoBean.getIs_shoucang())) {
				img_mark.setImageResource(R.drawable.icon_mark_normal);
				txt_mark.setText("收藏");
				rlayout_mark.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						markTask(taskId);
					}
				});

			} else {
				img_mark.setImageResource(R.drawable.icon_mark_selected);
				txt_mark.setText("已收藏");

				rlayout_mark.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Tst.showShort(context, "无需重复收藏");
					}
				});
			}

			// Before opening the chat, the publisher's chat id, avatar and nickname are saved to
			// the local HXBean table.
			tv_info_link.setOnClickListener(new View.OnClickListener() {//跳转到聊天界面

				@Override
				public void onClick(View v) {

					//当跳转到聊天页面时候，检查数据库
					HXBean hxBean=new HXBean();
					hxBean.setHeadpath(taskInfoBean.getHead_path());
					hxBean.setHx_id(taskInfoBean.getHaccount());
					hxBean.setNickname(taskInfoBean.getNick_name());
					try {
						//有就更新，没有就存储
						List<HXBean> list=MyApp.dbUtils.findAll(Selector.from(HXBean.class).where("hx_id", "=", taskInfoBean.getHaccount()));
						// Upsert keyed by hx_id: the first matching row gets the current avatar
						// and nickname, otherwise a new row is saved.
						if(list!=null&&list.size()!=0){
							HXBean hxBean2=list.get(0);
							hxBean2.setHeadpath(taskInfoBean.getHead_path());
							hxBean2.setNickname(taskInfoBean.getNick_name());
							MyApp.dbUtils.update(hxBean2);
							L.i("myapp", "更新环信数据库成功:更新");
						}else {
							MyApp.dbUtils.save(hxBean);
							L.i("myapp", "更新环信数据库成功:存储");
						}

						L.i("myapp", "更新环信数据库成功");
					} catch (DbException e) {
						L.i("myapp", "更新环信数据库失败");
						e.printStackTrace();
					}
					// Outside the try, so the chat opens even when the database write throws.
					ChatActivity.actionStart(context,
							taskInfoBean.getHaccount());

				}
			});

			// 立即报名按钮的状态
			/*
			 * 1.任务结束
			 * 2.用户已中标和未中标两种不同状态
			 */
			boolean ff1 = false;
			// ff1 records that some order has is_get "1", ff2 that such a winning order belongs to
			// the current user, and ff3 that the current user has any order at all.
			boolean ff2 = false;
			// 当前用户已报名
			boolean ff3 = false;
			// 任务已过期
			boolean ff4 = false;

			// A missing end time becomes Long.MAX_VALUE, so the task never expires; the end time
			// is compared with the current time in seconds.
			Long endTime = taskInfoBean.getEnd_time() != null ? Long
					.parseLong(taskInfoBean.getEnd_time()) : Long.MAX_VALUE;
			Long nowTime = System.currentTimeMillis() / 1000;

			// The check is strictly greater: with endTime 1000, a nowTime of 1000 is still open
			// and 1001 is expired.
			if (nowTime > endTime) {

				/*
				 * 任务已过期时只显示已过期，忽略我是否有报名等条件
				 */

				ff4 = true;

			}

			/*
			 * 判断当前是否需要显示接任务按钮，有一个条件不满足，都不需要显示接任务按钮 需要三个条件：
			 * 1.任务未过期，2.没有人中标，3.当前人没有报名
			 */

			if (ff4) {
				// 显示已过期
				tv_info_hire.setText("已过期");
				// Expiry takes priority, so the order checks below are skipped entirely.
				tv_info_hire.setBackgroundColor(getResources().getColor(
						R.color.gray));
				tv_info_hire.setTextColor(getResources().getColor(
						R.color.text_normal));
				tv_info_hire.setClickable(false);

			} else {
				if (taskInfoBean.getTask_orders() != null
						&& taskInfoBean.getTask_orders().size() > 0) {
					// The loop never breaks, so every order is checked; each order's member id is
					// compared with equals and must be non-null.
					for (int i = 0; i < taskInfoBean.getTask_orders().size(); i++) {
						if ("1".equals(taskInfoBean.getTask_orders().get(i)
								.getIs_get())) {
							// 已中标
							ff1 = true;
							if (taskInfoBean.getTask_orders().get(i)
									.getMember_id()
									.equals(MyApp.userBean.getId())) {
								ff2 = true;
							}
						}

						if (taskInfoBean.getTask_orders().get(i).getMember_id()
								.equals(MyApp.userBean.getId())) {
							// 当前人已报名
							ff3 = true;
						}
					}
				}

				// Priority after expiry: if anyone won, the button is disabled and shows "已中标"
				// when the winner is the current user, else "报名已结束"; otherwise "已报名" if the user
				// signed up; otherwise signup is enabled.
				if (ff1) {
					// 已有人中标，
					tv_info_hire.setText("报名已结束");
					tv_info_hire.setBackgroundColor(getResources().getColor(
							R.color.gray));
					tv_info_hire.setTextColor(getResources().getColor(
							R.color.text_normal));

					if (ff2) {

						tv_info_hire.setText("已中标");
					}

					tv_info_hire.setClickable(false);

				} else {
					// 无人中标
					if (ff3) {

						// 显示已报名
						tv_info_hire.setClickable(false);
						tv_info_hire.setText("已报名");
						tv_info_hire.setBackgroundColor(getResources()
								.getColor(R.color.gray));
						tv_info_hire.setTextColor(getResources().getColor(
								R.color.text_normal));

					} else {

						// 允许报名
						tv_info_hire.setClickable(true);
						tv_info_hire.setText("立即报名");
						tv_info_hire.setBackgroundColor(getResources()
								.getColor(R.color.titlebar_color));
						tv_info_hire.setTextColor(getResources().getColor(
								R.color.white));
						tv_info_hire.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// With REQUEST_JOIN, a RESULT_OK from the join screen makes
								// onActivityResult fetch the task again.
								TaskJoinInActivity.actionStartForResult(
										TaskInfoActivity.this, REQUEST_JOIN);
							}
						});

					}

				}

			}

		}

	}

	/**
	 * Each callback logs and toasts the outcome with the platform's enum name.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			L.e("taskinfo", "分享成功");
			Toast.makeText(context,  platform + " 分享成功", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			L.e("taskinfo", "分享失败");
			Toast.makeText(context, platform + " 分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			L.e("taskinfo", "分享取消");
			Toast.makeText(context, platform + " 分享取消", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the share SDK before the switch, so its own screens can
		// report back to umShareListener.
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// REQUEST_JOIN and REQUEST_PAY both trigger a full refetch on RESULT_OK; other request
		// codes are only forwarded to the share SDK.
		case REQUEST_JOIN:
			if (resultCode == RESULT_OK) {
				// 重新刷新所有的数据
				getTaskInfo(taskId, MyApp.lon, MyApp.lat);
			}
			break;
		case REQUEST_PAY:
			if (resultCode == RESULT_OK) {
				// 重新刷新所有的数据
				getTaskInfo(taskId, MyApp.lon, MyApp.lat);
			}
			break;
		}
	}

}
