/*
 * Shows the list of sign-ups for one task, either taken from the launching intent (type 1) or
 * loaded from the task-detail endpoint (type 2). comeType chooses between the ordinary list
 * adapter (0) and the owner's view adapter (any other value). convertView builds the adapter from
 * taskJoinInBeans and runs once in onCreate. It runs again whenever a detail response delivers a
 * list, and for the owner's view a result under REQUEST_BM triggers such a reload.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.TaskJoinInAdapter;
import com.calrobex.aibang.adapter.TaskJoinInAdapterMineLook;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.TaskInfoBean;
import com.calrobex.aibang.beans.TaskJoinInBean;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.NoScrollListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfoBMActivity extends BaseActivity {
	private static final String TAG = "TaskInfoBMActivity";
	// 布局子控件声明
	private ImageView iv_title_back;
	private TextView iv_title;

	private NoScrollListView lview_join;
	// 报名列表适配器
	private TaskJoinInAdapter<TaskJoinInBean> taskJoinInAdapter;
	private TaskJoinInAdapterMineLook<TaskJoinInBean> taskJoinInAdapterMineLook;
	private List<TaskJoinInBean> taskJoinInBeans;
	private TaskInfoBean taskInfoBean;
	/**
	 * Results arriving under this request code trigger a reload of the list, but only in the
	 * owner's view.
	 */
	public static final int REQUEST_BM = 0x001;

	/**
	 * Defaults to 0 when the extra is missing, in which case neither branch in onCreate fills the
	 * list.
	 */
	private int type;// 1为直接传入报名列表，2为从服务器获取任务详情
	private int comeType;// 0使用普通报名列表，其他值为发布者浏览自己任务的报名信息
	private String taskId;

	/**
	 * 
	 * 跳转到当前页面
	 * 
	 * @param context
	 * @param taskID
	 *            任务id
	 * @param list
	 *            报名列表
	 * @param comeType
	 *            0使用普通报名列表，其他值为发布者浏览自己任务报名信息
	 * @param type
	 *            1使用传入的报名列表，2通过获取详情接口加载报名列表
	 */
	public static void actionStart(Context context, String taskID,
			List<TaskJoinInBean> list, int comeType, int type) {
		Intent intent = new Intent(context, TaskInfoBMActivity.class);
		intent.putExtra("taskid", taskID);
		// The cast requires a Serializable List implementation such as ArrayList, or it throws
		// ClassCastException.
		intent.putExtra("list", (Serializable) list);
		intent.putExtra("comeType", comeType);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_bm_list);

		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		taskId = intent.getStringExtra("taskid");
		comeType = intent.getIntExtra("comeType", 0);
		if (type == 1) {
			// Unchecked cast from the Serializable extra back to the list handed to actionStart.
			taskJoinInBeans = (List<TaskJoinInBean>) intent
					.getSerializableExtra("list");
		} else if (type == 2) {
			// Asynchronous; convertView below runs first with no list yet, and the response
			// handler builds the adapter again once the list arrives.
			getTaskInfo(taskId, MyApp.lon, MyApp.lat);
		}
		initView();
		convertView();
	}

	/**
	 * 根据来源设置报名列表适配器
	 */
	private void convertView() {
		// Each call creates a new adapter and replaces the one on the list view, so a reload shows
		// fresh data.
		if (comeType == 0) {
			taskJoinInAdapter = new TaskJoinInAdapter<TaskJoinInBean>(this,
					taskJoinInBeans, R.layout.item_lv_task_joinin, "");
			lview_join.setAdapter(taskJoinInAdapter);
		} else {
			taskJoinInAdapterMineLook = new TaskJoinInAdapterMineLook<TaskJoinInBean>(
					this, taskJoinInBeans, R.layout.item_lv_task_joinin_minelook,
					"1");
			lview_join.setAdapter(taskJoinInAdapterMineLook);
		}

	}

	/**
	 * 初始化子控件
	 */
	private void initView() {
		lview_join = (NoScrollListView) findViewById(R.id.lview_join);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title = (TextView) findViewById(R.id.tv_title_center);
		iv_title.setText("报名列表");
		iv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_BM:
			// Only the owner's view refreshes after returning under REQUEST_BM; the ordinary list
			// keeps its data.
			if (comeType != 0) {
				getTaskInfo(taskId, MyApp.lon, MyApp.lat);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 获取详情
	 * 
	 * @param taskId
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 */
	private void getTaskInfo(String taskId, String lon, String lat) {
		// Connection timeout of 5000 ms; the longitude goes out under the "log" key.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("task_id", taskId);
		params.addBodyParameter("log", lon);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://service.example/O2OServer/ActionServlet?path=get_task_info",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									JSONObject taskInfo = jsonObject
											.getJSONObject("Response");
									// The whole Response object is mapped onto TaskInfoBean by
									// Gson, and its task_orders become the displayed list.
									taskInfoBean = MyApp.gson.fromJson(
											taskInfo.toString(), TaskInfoBean.class);
									if (taskInfoBean != null) {
										taskJoinInBeans = taskInfoBean
												.getTask_orders();
									}
									// The adapter is only rebuilt when a list came back; otherwise
									// the previously shown list stays.
									if (taskJoinInBeans != null) {
										convertView();
									}
								} else if (jsonObject.getString("result").equals(
										"fail")) {
									String errtext = jsonObject.getJSONObject(
											"Response").getString("errorText");
									Tst.showShort(context,errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					// Network failures are ignored, so the list keeps whatever it last showed and
					// the user gets no message.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
}
