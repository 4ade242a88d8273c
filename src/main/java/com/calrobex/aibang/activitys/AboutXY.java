/*
 * Shows one text document fetched from the server, chosen by an integer type extra: 1 for xieyi, 2
 * for yinsi, 3 for guifan. onCreate sets the title and passes the matching endpoint to getInfo,
 * which issues an uncached GET. On an ok reply, getInfo pulls the field named after that document
 * out of the Response object and renders it as HTML in txt_xy. The callback picks that field by
 * comparing baseUrl against the same endpoint strings, so those strings must stay identical in
 * both places.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.utils.Tst;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutXY extends BaseActivity implements View.OnClickListener {
	private int type;
	private TextView txt_xy,tv_title_center;
	private String xieyi, yinsi, guifan;
	private ImageView iv_title_back;

	/**
	 * Callers such as AboutActivity pass the type that picks the document; it travels as the int
	 * extra named type.
	 */
	public static void actionActivity(Activity context, int type) {
		Intent intent = new Intent(context, AboutXY.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_xy);
		// A missing extra reads as 0, and like any value other than 1 to 3 it matches no branch
		// below, leaving the title unset and sending no request.
		type = getIntent().getIntExtra("type", 0);
		txt_xy = (TextView) findViewById(R.id.txt_xy);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		iv_title_back.setVisibility(View.VISIBLE);
		if (type == 1) {
			tv_title_center.setText("用户许可及服务条款");
			getInfo("http://www.o2o-service.example/O2oserver/ActionServlet?path=return_xieyi");
		} else if (type == 2) {
			tv_title_center.setText("隐私申明");
			getInfo("http://www.o2o-service.example/O2oserver/ActionServlet?path=return_yinsi");
		} else if (type == 3) {
			tv_title_center.setText("帮乐宝发布信息规范");
			getInfo("http://www.o2o-service.example/O2oserver/ActionServlet?path=return_guifan");
		}
		iv_title_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			this.onBackPressed();
			break;
		}

	}

	private void getInfo(final String baseUrl) {
		String url = baseUrl + "&token=YOUR_API_TOKEN";
		// Uses a 5000 ms timeout; the token is appended with an ampersand, so baseUrl must already
		// contain a query string.
		HttpUtils httpUtils = new HttpUtils(5000);
		// Cache expiry 0 makes every visit fetch the current text instead of reusing a cached
		// copy.
		httpUtils.configCurrentHttpCacheExpiry(0);// 无缓存
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									if (baseUrl
											.equals("http://www.o2o-service.example/O2oserver/ActionServlet?path=return_xieyi")) {
										xieyi = jsonObject.getJSONObject(
												"Response").getString("xieyi");
										txt_xy.setText(Html.fromHtml(xieyi));
									} else if (baseUrl
											.equals("http://www.o2o-service.example/O2oserver/ActionServlet?path=return_yinsi")) {
										yinsi = jsonObject.getJSONObject(
												"Response").getString("yinsi");
										txt_xy.setText(Html.fromHtml(yinsi));
									} else if (baseUrl
											.equals("http://www.o2o-service.example/O2oserver/ActionServlet?path=return_guifan")) {
										guifan = jsonObject.getJSONObject(
												"Response")
												.getString("guifan");
										txt_xy.setText(Html.fromHtml(guifan));
									}
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									// A fail reply carries its message in Response.errorText,
									// shown as a short toast; any other result value is ignored.
									String errtext = jsonObject.getJSONObject(
											"Response").getString("errorText");
									Tst.showShort(AboutXY.this.context, errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// On a network error nothing is shown and the text view keeps its layout
					// content.
					@Override
					public void onFailure(HttpException exception, String msg) {
					}
				});
	}

}
