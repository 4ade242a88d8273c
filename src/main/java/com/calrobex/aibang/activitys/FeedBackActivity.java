/*
 * Sends a feedback text for the logged-in member to the server. The title's submit text checks
 * that the input is not empty, shows a loading dialog and posts the member id and content. An "ok"
 * response shows a success toast and leaves the screen; a "fail" response shows the server's
 * errorText. Network failures only dismiss the dialog, leaving the text in place for another try.
 * Screens open it through actionStart, which needs only a Context.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.utils.Tst;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_title_back;//标题 ：返回
	private TextView tv_title_center;//标题 ：标题栏
	private TextView tv_title_right;//标题 ：提交
	private EditText etext_content;
	/**
	 * Uses plain startActivity, so this screen sends no result back.
	 */
	public static void actionStart(Context context){
		Intent intent=new Intent(context,FeedBackActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initView();initEvent();
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
	}
	

	private void initView() {

		iv_title_back=(ImageView) findViewById(R.id.iv_title_back);
		tv_title_center=(TextView) findViewById(R.id.tv_title_center);
		tv_title_right=(TextView) findViewById(R.id.tv_title_right);
		etext_content=(EditText) findViewById(R.id.etext_content);
		
		tv_title_center.setText("意见反馈");
		tv_title_right.setText("提交");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:

			onBackPressed();
			break;
		case R.id.tv_title_right:
			String content=etext_content.getText().toString();
			checkContentAndFeedBack(content);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 
	 * @Describe 检查反馈操作
	 * @param content
	 * void
	 */
	private void checkContentAndFeedBack(String content) {
		// TextUtils.isEmpty rejects null and "" but lets whitespace-only text through.
		if (TextUtils.isEmpty(content)) {
			Tst.showShort(context, "反馈的内容不能为空");
		}else {
			showLoadingDialog(false);
			feedBack(content);
		}
		
	}

	/**
	 * 
	 * @Describe 反馈意见
	 * @param value
	 * void
	 */
	private void feedBack(String value) {
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("content", value);
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop-service.example/O2oserver/ActionServlet?path=add_feedback", params,
		    new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// The dialog is dismissed before parsing so it closes on both the ok and fail
					// paths, even if parsing throws.
					missLoadingDialog();
					String result=arg0.result;
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject jsonObject=new JSONObject(result);
							if (jsonObject.getString("result").equals("ok")) {
								Tst.showShort(context, "反馈成功");
								// After a successful submit, onBackPressed closes the screen.
								onBackPressed();
							}else if (jsonObject.getString("result").equals("fail")){
								// The error text is read from the nested Response object of a
								// "fail" reply.
								String errtext=jsonObject.getJSONObject("Response").getString("errorText");
								Tst.showShort(context, errtext);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
			    public void onFailure(HttpException arg0, String arg1) {
					// A network failure only dismisses the dialog; the typed content stays so the
					// user can submit again.
					missLoadingDialog();
			    }
		});
	}
}
