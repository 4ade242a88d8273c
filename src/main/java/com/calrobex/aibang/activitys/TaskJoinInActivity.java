/*
 * Lets the signed-in user apply for a task by entering a description of their strengths and a
 * price quote, then posting both to the server. The task shown and applied for is read from the
 * static TaskInfoActivity.taskInfoBean, so that bean must be filled before this screen starts.
 * onCreate looks up the views, then attaches the listeners, then fills the views. The message text
 * is kept in a field by a text watcher and checked together with the price before the POST. A
 * reply of "ok" returns RESULT_OK to the caller and closes the screen.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.TaskInfoBean;
import com.calrobex.aibang.customclass.MyTextWatcher;
import com.calrobex.aibang.utils.EditPatternUtil;
import com.calrobex.aibang.utils.KeyBoardUtils;
import com.calrobex.aibang.utils.Tst;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务 _报名
 * 
 */

public class TaskJoinInActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private ImageView img_user_logo;// 用户logo
	private TextView txt_user_name;// 昵称
	private ImageView img_service_photo;// 照片
	private TextView txt_service_type;// 服务类型
	private TextView txt_service_price;// 服务价格(原价)
	private TextView txt_service_name;// 服务项目名称
	private EditText etext_message;// 文字描述
	private TextView txt_content_num;// 内容字数统计
	private EditText etext_price;// 报价
	private TextView txt_submit;// title报名
	private TextView txt_task_fcnum;// 收藏人数
	private TextView txt_task_plnum;// 评论数
	private TextView txt_task_looknum;// 浏览数
	private LinearLayout task_join_lin;

	/**
	 * Updated by the watcher on every edit. It stays null until the first edit, which the empty
	 * check in checkValueAndSubmit treats the same as an empty string.
	 */
	private String message;// 优势描述内容
	private Button btn_submit;// btn报名

	/**
	 * The caller's onActivityResult receives RESULT_OK after a successful application, or
	 * RESULT_CANCELED when the back icon is tapped.
	 */
	public static void actionStartForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, TaskJoinInActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_task_join_in);

		// This order matters: initEvent and initData both use the fields assigned here, and would
		// throw NullPointerException if run first.
		initView();

		initEvent();

		initData();
	}

	// 展示数据
	private void initData() {
		// If TaskInfoActivity has not loaded the bean, this line and every following read throw
		// NullPointerException.
		TaskInfoBean joinInTaskBean = TaskInfoActivity.taskInfoBean;

		// 显示收藏数
		int collectNum = joinInTaskBean.getTask_collection_num();
		txt_task_fcnum.setText(collectNum + "人收藏");

		// 用户头像
		Glide.with(context).load(TaskInfoActivity.taskInfoBean.getHead_path())
				.error(R.drawable.icon_user_logo)
				.into(img_user_logo);

		// 用户名
		txt_user_name.setText(TaskInfoActivity.taskInfoBean.getNick_name());

		// 展示图片
		if ((TaskInfoActivity.taskInfoBean.getImages() != null)
				&& TaskInfoActivity.taskInfoBean.getImages().size() > 0) {
			// Only the first image is shown. The list element is cast to Id_Path_Bean, and a
			// failed load falls back to the pictures_no drawable.
			Glide.with(context)
					.load(((Id_Path_Bean) TaskInfoActivity.taskInfoBean.getImages().get(0))
							.getPath())
					.error(R.drawable.pictures_no).into(img_service_photo);
		}

		// 服务方式
		if (TaskInfoActivity.taskInfoBean.getService_method().equals("1")) {
			// Codes "1" to "4" each set a label. Any other code leaves the layout's own text, and
			// a null code throws NullPointerException on equals.
			txt_service_type.setText("类型: 去他家");
		} else if (TaskInfoActivity.taskInfoBean.getService_method().equals("2")) {
			txt_service_type.setText("类型: 到店");
		} else if (TaskInfoActivity.taskInfoBean.getService_method().equals("3")) {
			txt_service_type.setText("类型: 线上造");
		} else if (TaskInfoActivity.taskInfoBean.getService_method().equals("4")) {
			txt_service_type.setText("类型: 邮寄");
		}

		// 标题
		txt_service_name.setText(TaskInfoActivity.taskInfoBean.getTitle());

		// 原价
		txt_service_price.setText("价格:" + TaskInfoActivity.taskInfoBean.getPrice() + "元");
	}

	// 初始化事件
	private void initEvent() {
		iv_title_back.setOnClickListener(this);

		txt_submit.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		task_join_lin.setOnClickListener(this);

		EditPatternUtil.setPricePoint(etext_price);
		// 字数统计的监听
		etext_message.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				super.afterTextChanged(arg0);
				// 字数
				message = arg0.toString();
				// The text is only counted here, not cut. For example, 12 characters show
				// "12/50字".
				txt_content_num.setText(message.length() + "/50字");
			}
		});
	}

	// 初始化控件
	private void initView() {
		txt_task_fcnum = (TextView) findViewById(R.id.txt_task_fcnum);
		txt_task_plnum = (TextView) findViewById(R.id.txt_task_plnum);
		txt_task_looknum = (TextView) findViewById(R.id.txt_task_looknum);
		task_join_lin = (LinearLayout) findViewById(R.id.task_join_lin);

		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		img_user_logo = (ImageView) findViewById(R.id.img_user_logo);
		txt_user_name = (TextView) findViewById(R.id.txt_user_name);
		img_service_photo = (ImageView) findViewById(R.id.img_service_photo);
		txt_service_type = (TextView) findViewById(R.id.txt_service_type);
		txt_service_price = (TextView) findViewById(R.id.txt_service_price);
		txt_service_name = (TextView) findViewById(R.id.txt_service_name);
		etext_message = (EditText) findViewById(R.id.etext_message);
		txt_content_num = (TextView) findViewById(R.id.txt_content_num);
		etext_price = (EditText) findViewById(R.id.etext_price);
		txt_submit = (TextView) findViewById(R.id.txt_submit);

		tv_title_center.setText("报名");

		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	public void onClick(View v) {
		// Both the title text and the button run the same validation and submit path.
		switch (v.getId()) {
		case R.id.btn_submit:
		case R.id.txt_submit:
			checkValueAndSubmit();
			break;

		case R.id.iv_title_back:
			// The result is set before onBackPressed, so the caller sees a cancel rather than the
			// default result.
			setResult(RESULT_CANCELED);
			onBackPressed();
			break;

		case R.id.task_join_lin:
			// Tapping the background layout only hides the soft keyboard.
			KeyBoardUtils.hideSoftInput(context);
			break;

		default:
			break;
		}
	}

	// 检查数据
	private void checkValueAndSubmit() {
		// The message is not trimmed, so text made only of spaces passes this check. The price, by
		// contrast, is trimmed before its own check.
		if (TextUtils.isEmpty(message)) {
			Tst.showShort(context, "请填写你的优势");
			return;
		}
		String price = etext_price.getText().toString().trim();
		if (TextUtils.isEmpty(price)) {
			Tst.showShort(context, "请填写你的服务价格");
			return;
		}
		submit(TaskInfoActivity.taskInfoBean.getId(), message, price);
	}

	private View.OnKeyListener onkeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Returning false, even after submitting, lets the key event continue to its default
			// handling.
			if (keyCode == 66) {// 66 键盘确定键
				KeyBoardUtils.hideSoftInput(context);
				// 检查信息
				checkValueAndSubmit();
			}
			return false;
		}

	};
	
	private void submit(String taskid ,String message ,String price){
		// 报名
				HttpUtils httpUtils = new HttpUtils(5000);
				RequestParams params = new RequestParams();
				// MyApp.userBean must hold the signed-in user, or this line throws before any
				// request is sent.
				params.addBodyParameter("member_id", MyApp.userBean.getId());
				params.addBodyParameter("task_id", taskid);
				params.addBodyParameter("message", message);
				params.addBodyParameter("money", price);
				params.addBodyParameter("token", "API_TOKEN_PLACEHOLDER");

				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://www.api-server.example/O2OServer/ActionServlet?path=tenders_task", params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String result = arg0.result;
								// An empty body ends the callback with no message, and the screen
								// stays open.
								if (TextUtils.isEmpty(result)) {
									return;
								}
								try {
									JSONObject jsonObject = new JSONObject(result);

									// A "fail" reply shows Response.errorText as a toast, and any
									// other value does nothing. A missing key throws
									// JSONException, which is caught and printed.
									if (jsonObject.getString("result").equals("ok")) {
										Tst.showShort(context, "报名成功");
										setResult(RESULT_OK);
										finish();
									} else if (jsonObject.getString("result").equals(
											"fail")) {
										// 取出错误返回信息
										String errtext = jsonObject.getJSONObject(
												"Response").getString("errorText");
										Tst.showShort(context, errtext);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// A network failure leaves the screen as it is with no message, so the
							// user can tap submit again.
							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}
						});
	}
}
