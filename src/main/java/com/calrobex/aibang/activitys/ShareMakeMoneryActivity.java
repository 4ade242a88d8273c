/*
 * Shows one of two paged lists in an auto-loading list view, chosen by the "type" extra: 0 loads
 * nearby discount items and any other value loads shareable articles. initData creates only the
 * matching list and adapter and requests page 1. Pull-to-refresh asks for page 1 again, and
 * reaching the bottom asks for localPage + 1. Each successful response clears the backing list
 * when the page is 1, appends the parsed beans and sets the footer to Idle for a full page of 10
 * or to TheEnd otherwise. Tapping a row opens WebActivity with that item's url, title and id, plus
 * a 0 or 1 flag for the mode.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.ShareMakeMoneryAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.NearBySaleBean;
import com.calrobex.aibang.beans.ShareMakeMoneryBean;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.AutoLoadListView;
import com.calrobex.aibang.views.LoadingFooter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareMakeMoneryActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private View layout1;
	private SwipeRefreshLayout swipe_refresh;
	private AutoLoadListView lv_share;
	private List<ShareMakeMoneryBean> shareMakeMoneryBeans;
	private List<NearBySaleBean> nearBySaleBeans;
	private ShareMakeMoneryAdapter<ShareMakeMoneryBean> shareMakeMoneryAdapter;
	private ShareMakeMoneryAdapter<NearBySaleBean> nearByAdapter;
	/**
	 * Holds the last page that returned at least one item. Next-page loads request localPage + 1,
	 * so an empty or failed page leaves it unchanged and the next load asks for the same page
	 * number again.
	 */
	private int localPage = 1;
	private int comeType; // 0from 周边折扣信息，1 from 转发文章赚大钱
	
	/**
	 * The type goes in the "type" extra. onCreate reads it with a default of 0, so a caller that
	 * omits it gets the nearby discount list.
	 */
	public static void actionStart(Context context, int type) {
		Intent intent = new Intent(context, ShareMakeMoneryActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_make_monery);
		// comeType has to be set before initView and initData, because both branch on it to choose
		// the title, the list and the adapter.
		comeType = getIntent().getIntExtra("type", 0);
		initView();
		initEvent();
		initData();
	}

	/**
	 * Only one list and adapter pair is created and the other stays null, so every later use must
	 * branch on comeType in the same way.
	 */
	private void initData() {
		if(comeType==0){
			nearBySaleBeans = new ArrayList<NearBySaleBean>();
			nearByAdapter = new ShareMakeMoneryAdapter<NearBySaleBean>(
					context, nearBySaleBeans,
					R.layout.item_lv_share_make_monery, 0);
			lv_share.setAdapter(nearByAdapter);
			showLoadingDialog();
			getNearByShop(MyApp.userBean.getId(), MyApp.lon, MyApp.lat, 1);
		}else{
			shareMakeMoneryBeans = new ArrayList<ShareMakeMoneryBean>();
			shareMakeMoneryAdapter = new ShareMakeMoneryAdapter<ShareMakeMoneryBean>(
					context, shareMakeMoneryBeans,
					R.layout.item_lv_share_make_monery, 1);
			lv_share.setAdapter(shareMakeMoneryAdapter);
			showLoadingDialog();
			getShareBanner(MyApp.userBean.getId(), MyApp.lon, MyApp.lat, 1);
		}
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		lv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as an index into the list that backs the adapter for
				// the current mode.
				if(comeType==0){
					WebActivity.actionStart(context, nearBySaleBeans
							.get(position).getUrl(), nearBySaleBeans.get(position)
							.getTitle(), 0, nearBySaleBeans.get(position)
							.getId());	
				}else{
					WebActivity.actionStart(context, shareMakeMoneryBeans
							.get(position).getUrl(), shareMakeMoneryBeans
							.get(position).getTitle(), 1, shareMakeMoneryBeans
							.get(position).getId());		
				}
			
			}
		});
		lv_share.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// Asks for the page after the last one that returned items. For example, with
				// localPage 2 this requests page 3.
				if(comeType==0){
					getNearByShop(MyApp.userBean.getId(), MyApp.lon, MyApp.lat,
							localPage + 1);
				}else{
					getShareBanner(MyApp.userBean.getId(), MyApp.lon, MyApp.lat,
							localPage + 1);
				}
			}
		});
		swipe_refresh.setOnRefreshListener(this);
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		layout1 = findViewById(R.id.layout1);
		swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		lv_share = (AutoLoadListView) findViewById(R.id.lv_share);
		if(comeType==0){
			tv_title_center.setText("最近最新的周边折扣");
		}else{
			tv_title_center.setText("转发文章赚大钱");
		}
		tv_title_center.setTextColor(Color.BLACK);
		layout1.setBackgroundColor(Color.parseColor("#EBEBEB"));

		swipe_refresh.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void getShareBanner(String userid, String lon, String lat,
			final int page) {
		// HttpUtils is built with a timeout of 5 * 1000 ms, which is 5 seconds.
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		String url = "http://www.shop.example/O2OServer/ActionServlet?path=get_advertise_list"
				+ "&user_id="
				+ userid
				+ "&longitude="
				+ lon
				+ "&latitude="
				+ lat
				+ "&currrent_page=" + page + "&token=YOUR_TOKEN";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				lv_share.setState(LoadingFooter.State.TheEnd);
				missLoadingDialog();
				swipe_refresh.setRefreshing(false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loading dialog and the refresh spinner are cleared before the body is
				// checked, so they stop whatever the response contains.
				missLoadingDialog();
				swipe_refresh.setRefreshing(false);
				// Any "<br>" tags are removed from the raw body before it is parsed as JSON.
				String result = responseInfo.result.replaceAll("<br>", "");
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						String status = jsonObject.getString("result");
						if ("ok".equals(status)) {
							// Response is first read as a string so that an empty value or the
							// literal "null" can be caught before DataList is read from it.
							String dataList = jsonObject.getString("Response");
							if (!TextUtils.isEmpty(dataList)
									&& !dataList.equals("null")) {
								String dataListd = jsonObject.getJSONObject(
										"Response").getString("DataList");
								if (!TextUtils.isEmpty(dataListd)) {
									List<ShareMakeMoneryBean> tempList = MyApp.gson
											.fromJson(
													dataListd,
													new TypeToken<List<ShareMakeMoneryBean>>() {
													}.getType());
									if (page == 1) {// 如果是下拉刷新，要清空列表记录
										// The old rows are cleared only after the new page has
										// parsed, so they stay on screen until then.
										shareMakeMoneryBeans.clear();
									}
									if (tempList == null
											|| tempList.size() == 0) {
										lv_share.setState(LoadingFooter.State.TheEnd);
										if (page == 1) {
											Tst.showShort(context, "暂无广告");
										} else {
											Tst.showShort(context, "没有更多了");
										}
									} else {
										localPage = page;
										// A page holds up to 10 items, and fewer than 10 means it
										// is the last one. For example, 7 items sets TheEnd, while
										// 10 sets Idle so the next scroll to the bottom asks for
										// page + 1.
										if (tempList.size() < 10) {
											lv_share.setState(LoadingFooter.State.TheEnd);
										} else {
											lv_share.setState(LoadingFooter.State.Idle);
										}
									}
									// Gson can return null here. The null check skips addAll, but
									// the adapter is still refreshed, so a cleared page 1 shows an
									// empty list.
									if (tempList != null) {
										shareMakeMoneryBeans.addAll(tempList);
									}
									shareMakeMoneryAdapter
											.notifyDataSetChanged();
								} else {
									lv_share.setState(LoadingFooter.State.TheEnd);
									Tst.showShort(context, "暂无广告");
								}
							} else {
								lv_share.setState(LoadingFooter.State.TheEnd);
								Tst.showShort(context, "暂无广告");
							}

						} else {
							// When result is not "ok", the server's message is read from
							// Response.errorText and shown as a toast.
							lv_share.setState(LoadingFooter.State.TheEnd);
							String errorText = jsonObject.getJSONObject(
									"Response").getString("errorText");
							Tst.showShort(context, errorText);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					lv_share.setState(LoadingFooter.State.TheEnd);
				}
			}
		});
	}

	private void getNearByShop(String userid, String lon, String lat,
			final int page) {
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		// A cache expiry of 0 stops xUtils from answering this GET from its response cache.
		httpUtils.configCurrentHttpCacheExpiry(0);
		String url = "http://www.shop.example/O2OServer/ActionServlet?path=get_adzhoubian_list"
				+ "&user_id=" + userid
				+ "&longitude=" + lon + "&latitude=" + lat + "&currrent_page="
				+ page + "&token=YOUR_TOKEN";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				swipe_refresh.setRefreshing(false);
				missLoadingDialog();
				lv_share.setState(LoadingFooter.State.TheEnd);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				swipe_refresh.setRefreshing(false);
				missLoadingDialog();
				String result = responseInfo.result.replaceAll("<br>", "");
				if (!TextUtils.isEmpty(result)) {
					JSONObject objectt;
					try {
						objectt = new JSONObject(result);
						String status = objectt.getString("result");
						if ("ok".equals(status)) {
							// DataList is read without checking for null first. A missing Response
							// or DataList throws JSONException, which the catch below turns into
							// TheEnd.
							String dataList = objectt
									.getJSONObject("Response").getString(
											"DataList");
							List<NearBySaleBean> tempList = MyApp.gson
									.fromJson(dataList,
											new TypeToken<List<NearBySaleBean>>() {
											}.getType());
							if (page == 1) {
								nearBySaleBeans.clear();
							}
							// An empty page only ends the footer here; no toast is shown in this
							// mode.
							if (tempList == null || tempList.size() == 0) {
								lv_share.setState(LoadingFooter.State.TheEnd);
							} else {
								localPage = page;
								if (tempList.size() < 10) {
									lv_share.setState(LoadingFooter.State.TheEnd);
								} else {
									lv_share.setState(LoadingFooter.State.Idle);
								}
								nearBySaleBeans.addAll(tempList);
							}
							nearByAdapter.notifyDataSetChanged();
						} else {
							lv_share.setState(LoadingFooter.State.TheEnd);
							String errorText = objectt.getJSONObject(
									"Response").getString("errorText");
							Tst.showShort(context, errorText);
						}
					} catch (JSONException e) {
						// Setting TheEnd on a parse error stops the list from trying to auto-load
						// more.
						lv_share.setState(LoadingFooter.State.TheEnd);
						e.printStackTrace();
					}
				} else {
					lv_share.setState(LoadingFooter.State.TheEnd);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		if(comeType==0){
			getNearByShop(MyApp.userBean.getId(), MyApp.lon, MyApp.lat, 1);
		}else{
			getShareBanner(MyApp.userBean.getId(), MyApp.lon, MyApp.lat, 1);
		}
	}
}
