/*
 * Shows service categories in two panes: parent categories in a list and the children of the
 * chosen parent in a grid. The parent list is cached in a static field after the first successful
 * fetch, and later launches reuse it without a request. onCreate reads the request type before
 * initView so the title can depend on it. initEvent then fills both panes from the cache or calls
 * getCategory, and attaches the item listener. Tapping a parent marks it in the parent adapter and
 * swaps the grid's adapter for one over that parent's children; at first the first parent's
 * children are shown.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.ServiceAdapterSon_wg;
import com.calrobex.aibang.adapter.ServiceAdapter_wg;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.ServiceTypeBean;
import com.calrobex.aibang.beans.ServiceTypeSonBean;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.Tst;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务分类页面
 */
public class ServiceTypeActivity_wg extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private TextView tv_title_right;
	private ListView lview_all_type;
	/**
	 * Right pane; its adapter is replaced on each parent tap rather than refreshed.
	 */
	private GridView lview_all_type_son;
	private Context context;
	// 发布服务
	public static final int PUBLISH_SERVICE = 0;
	// 发布任务
	public static final int PUBLISH_TASK = 1;

	/**
	 * Separate from ServiceTypeActivity.serviceTypeList, so each screen fetches and caches its own
	 * copy.
	 */
	public static List<ServiceTypeBean> serviceTypeList;

	private ServiceAdapter_wg<ServiceTypeBean> adapter;
	/**
	 * Picks the title in initView and is passed to both adapters.
	 */
	private int requestType = PUBLISH_SERVICE;
	private static final String TAG = "ServiceTypeActivity";

	public static void actionStart(Context context, int requestType) {
		Intent intent = new Intent(context, ServiceTypeActivity_wg.class);
		intent.putExtra("requestType", requestType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_type_wg);

		// Must run before initView, which picks the title from it; a missing extra gives 0,
		// PUBLISH_SERVICE.
		requestType = getIntent().getIntExtra("requestType", 0);

		initView();
		initEvent();
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		tv_title_right.setVisibility(View.GONE);

		// 已经存在了服务器数据，在这里直接使用
		if (serviceTypeList != null && !serviceTypeList.isEmpty()) {
			adapter = new ServiceAdapter_wg<ServiceTypeBean>(
					ServiceTypeActivity_wg.this, serviceTypeList,
					R.layout.servicetype_item_wg, requestType);
			lview_all_type.setAdapter(adapter);

			// The grid starts with the first parent's children until a parent is tapped.
			List<ServiceTypeSonBean> sonList1 = serviceTypeList.get(0)
					.getSonclass();
			ServiceAdapterSon_wg sonAdapter = new ServiceAdapterSon_wg(this,
					sonList1, requestType);
			lview_all_type_son.setAdapter(sonAdapter);
		} else {
			getCategory();
		}
		// Attached in both branches; it reads adapter and the static list at click time, so after
		// a fetch it sees what onSuccess installed.
		lview_all_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes serviceTypeList directly, because the parent list view
				// shows that same list.
				adapter.changeSelected(position);
				ServiceTypeBean bean = serviceTypeList.get(position);
				List<ServiceTypeSonBean> sonList1 = bean.getSonclass();
				// A new child adapter is built on every tap instead of updating the old one;
				// requestType is passed along each time.
				ServiceAdapterSon_wg sonAdapter = new ServiceAdapterSon_wg(
						ServiceTypeActivity_wg.this, sonList1, requestType);
				lview_all_type_son.setAdapter(sonAdapter);
			}
		});
	}

	private void initView() {
		context = this;
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.GONE);
		lview_all_type = (ListView) findViewById(R.id.lview_all_type);
		lview_all_type_son = (GridView) findViewById(R.id.lview_all_type_son);

		// Any value other than 0 or 1 leaves the title as the layout set it.
		if (requestType == PUBLISH_SERVICE) {
			tv_title_center.setText("服务分类");
		} else if (requestType == PUBLISH_TASK) {
			tv_title_center.setText("求助分类");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * 获取多级分类
	 */
	private void getCategory() {
		// 15000 ms timeout for the category request.
		HttpUtils httpUtils = new HttpUtils(1000 * 15);
		String url = "http://www.app-server.example/O2OServer/ActionServlet?path=get_all_category&token=YOUR_API_TOKEN";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						missLoadingDialog();
						if (!TextUtils.isEmpty(arg0.result)) {
							try {
								String result = arg0.result.replaceAll("<br>",
										"");
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result")
										.equals("ok")) {
									// Overwrites the static cache with the parsed DataList, so
									// later launches reuse it.
									serviceTypeList = MyApp.gson.fromJson(
											jsonObject.getJSONObject(
													"Response").getString(
													"DataList"),
											new TypeToken<List<ServiceTypeBean>>() {
											}.getType());
									if (serviceTypeList != null
											&& serviceTypeList.size() != 0) {
										adapter = new ServiceAdapter_wg<ServiceTypeBean>(
												ServiceTypeActivity_wg.this,
												serviceTypeList,
												R.layout.servicetype_item_wg,
												requestType);
										lview_all_type.setAdapter(adapter);

										// Mirrors initEvent: after a fetch, the grid shows the
										// first parent's children.
										List<ServiceTypeSonBean> sonList1 = serviceTypeList
												.get(0).getSonclass();
										ServiceAdapterSon_wg sonAdapter = new ServiceAdapterSon_wg(
												ServiceTypeActivity_wg.this,
												sonList1, requestType);
										lview_all_type_son
												.setAdapter(sonAdapter);
									} else {
										// A null or empty list shows a toast, and both panes stay
										// without adapters.
										Tst.showShort(context, "获取列表失败");
									}
								} else {
									L.i(TAG + ":getCategory", "请求服务器成功,返回数据非成功标志");
								}
							} catch (JSONException e) {
								// A missing key in the response also lands here; nothing is shown
								// to the user.
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						missLoadingDialog();
						L.i(TAG + ":getCategory", "请求服务器异常,获取分类失败");
					}

					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog covers the request; both callbacks dismiss it.
						showLoadingDialog();
					}
				});
	}
}
