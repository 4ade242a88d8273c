/*
 * Shows a web page inside the app under a title bar, and for the share type adds a share action.
 * actionStart packs the url, title and type into the intent. onCreate loads the url into a WebView
 * with JavaScript on, and uses the type to decide whether the right title button shares the page
 * or is hidden. Back presses walk the page history before closing the screen.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.Constant;
import com.umeng.socialize.ShareAction;

/**
 * 网页:type 0 周边折扣/快递查询等只看;1 转发文章赚钱,可分享
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	public static final int TYPE_SHARE = 1;
	private WebView web_content;
	private String url, title;

	/**
	 * @param type 0:只看;1:文章,可分享
	 * @param id   条目id
	 */
	public static void actionStart(Context context, String url, String title, int type, String id) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_title_center)).setText(title);
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		// A missing type extra reads as 0, so only callers that pass TYPE_SHARE get the share
		// button and its click listener.
		if (getIntent().getIntExtra("type", 0) == TYPE_SHARE) {
			tv_title_right.setText("分享");
			tv_title_right.setOnClickListener(this);
		} else {
			tv_title_right.setVisibility(View.GONE);
		}
		web_content = (WebView) findViewById(R.id.web_content);
		web_content.getSettings().setJavaScriptEnabled(true);
		web_content.setWebViewClient(new WebViewClient());// 链接在本页打开
		web_content.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		// The shared text is the title, and the link is the url this screen first loaded, not any
		// page the user has moved to since.
		case R.id.tv_title_right:
			new ShareAction(this).setDisplayList(Constant.DISPLAYLIST).withText(title).withTitle("帮乐宝")
					.withTargetUrl(url).open();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Going back in the WebView first means the screen closes only once there is no earlier
		// page.
		if (web_content.canGoBack()) {
			web_content.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
