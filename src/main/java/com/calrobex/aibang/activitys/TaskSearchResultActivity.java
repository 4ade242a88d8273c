/*
 * Shows task search results in one list that switches between three sort tabs, requesting each
 * tab's pages from the server over HTTP GET with the keyword, city and coordinates held in MyApp.
 * Each tab has its own list, adapter, last loaded page and footer state, so switching tabs swaps
 * the adapter and restores that tab's state rather than refetching. The network callback is the
 * only place that advances a tab's page counter and fills its list. Swipe refresh and the search
 * button reload page 1, and scrolling to the end loads the next page. Tapping a task opens its
 * detail screen, going through login first when the user is not logged in.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.HomeTaskAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.TaskBean;
import com.calrobex.aibang.customclass.MyTextWatcher;
import com.calrobex.aibang.utils.KeyBoardUtils;
import com.calrobex.aibang.utils.SPUtils;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.AutoLoadListView;
import com.calrobex.aibang.views.AutoLoadListView.OnLoadNextListener;
import com.calrobex.aibang.views.LoadingFooter.State;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskSearchResultActivity extends BaseActivity implements
		OnRefreshListener {

	/**
	 * Request code for the login screen, matched in onActivityResult to resume opening the tapped
	 * task.
	 */
	public static final int REQUEST_LOGIN = 0;

	/**
	 * 1的时候是搜索附近，0是搜索最近
	 */
	private int locationTab = 1;
	/**
	 * One shared listener for the back arrow, search button and three tab headers, dispatched by
	 * view id.
	 */
	private SearchResultClick click;
	private String searchContent = "";
	/**
	 * Id and owner of the last tapped task, kept so the detail screen can still be opened after
	 * the login screen returns.
	 */
	private String clickedServiceId;
	private String member_id;

	private ImageView img_title_back;
	private EditText etext_search;
	private TextView txt_search, txt_last, txt_nearby, txt_all;
	private View txt_last_bottom, txt_nearby_bottom, txt_all_bottom;
	private SwipeRefreshLayout swipe_refresh;
	private AutoLoadListView listview_main;
	private List<TaskBean> taskList_time, taskList_juli, taskList_zonghe;
	private HomeTaskAdapter<TaskBean> taskAdapter_time, taskAdapter_juli,
			taskAdapter_zonghe;

	private String classify_id = "";
	/**
	 * Last page successfully loaded per tab; a next-page request asks for this value plus one.
	 */
	private int timePage = 1, juliPage = 1, zongPage = 1;
	/**
	 * Footer state per tab, restored onto the shared list view whenever its tab is selected.
	 */
	private State timeState = State.Idle, juliState = State.Idle,
			zongState = State.Idle;
	private int textNormalColor, textPressedColor, line_color;

	/**
	 * Starts the screen with no extras, so the content and classify_id extras read in initView
	 * come back null.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, TaskSearchResultActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// Views must be bound before initEvent attaches listeners and before initData sets the
		// adapter and triggers the first load.
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		taskList_time = new ArrayList<TaskBean>();
		taskAdapter_time = new HomeTaskAdapter<TaskBean>(this, taskList_time,
				R.layout.item_lv_task_home_wg);

		taskList_juli = new ArrayList<TaskBean>();
		taskAdapter_juli = new HomeTaskAdapter<TaskBean>(this, taskList_juli,
				R.layout.item_lv_task_home_wg);

		taskList_zonghe = new ArrayList<TaskBean>();
		taskAdapter_zonghe = new HomeTaskAdapter<TaskBean>(this,
				taskList_zonghe, R.layout.item_lv_task_home_wg);

		// locationTab starts at 1, so the distance list is shown first, matching the type that
		// onRefresh requests below.
		listview_main.setAdapter(taskAdapter_juli);

		// The spinner is shown by hand because calling onRefresh directly does not make
		// SwipeRefreshLayout display it.
		swipe_refresh.setRefreshing(true);
		onRefresh();
	}

	private void initEvent() {
		click = new SearchResultClick();
		img_title_back.setOnClickListener(click);
		txt_search.setOnClickListener(click);
		txt_last.setOnClickListener(click);
		txt_nearby.setOnClickListener(click);
		txt_all.setOnClickListener(click);
		etext_search.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Keeps the keyword in step with the edit box so search, refresh and paging all
				// send the current text.
				searchContent = s.toString();
			}
		});
		listview_main.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads through the list view's current adapter, which is the active tab's
				// adapter.
				TaskBean bean = (TaskBean) listview_main.getAdapter().getItem(
						position);
				clickedServiceId = bean.getTaskid();
				member_id = bean.getMember_id();
				if (MyApp.isLogin) {
					// Mode 1 is passed when the logged-in user owns the task, 0 otherwise.
					if (MyApp.userBean.getId().equals(member_id)) {
						TaskInfoActivity.actionStart(context, clickedServiceId,
								1);
					} else {
						TaskInfoActivity.actionStart(context, clickedServiceId,
								0);
					}
				} else {
					LoginActivity.actionStartForResult(context, REQUEST_LOGIN);
				}
			}
		});
		listview_main.setOnLoadNextListener(new OnLoadNextListener() {

			@Override
			public void onLoadNext() {
				// Requests the page after the tab's last loaded one; the counter only advances on
				// a non-empty success, so a failed or empty load asks for the same page next time.
				if (locationTab == 0) {
					getSearchService(searchContent, MyApp.location_city,
							"time", timePage + 1, MyApp.lon, MyApp.lat);
				} else if (locationTab == 1) {
					getSearchService(searchContent, MyApp.location_city,
							"juli", juliPage + 1, MyApp.lon, MyApp.lat);
				} else {
					getSearchService(searchContent, MyApp.location_city,
							"zonghe", zongPage + 1, MyApp.lon, MyApp.lat);
				}
			}
		});
		swipe_refresh.setOnRefreshListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_LOGIN:
			// Repeats the owner check from the item click, using the id and owner saved before
			// login was launched; a cancelled login does nothing.
			if (resultCode == RESULT_OK && MyApp.isLogin) {
				if (MyApp.userBean.getId().equals(member_id)) {
					TaskInfoActivity.actionStart(context, clickedServiceId, 1);
				} else {
					TaskInfoActivity.actionStart(context, clickedServiceId, 0);
				}
			}
			break;

		default:
			break;
		}
	}

	private void initView() {
		searchContent = this.getIntent().getStringExtra("content");
		classify_id = this.getIntent().getStringExtra("classify_id");
		
		// The pressed color is used both for the selected tab's text and for its underline.
		textNormalColor = getResources().getColor(R.color.text_normal);
		textPressedColor = getResources().getColor(R.color.titlebar_color);

		line_color = getResources().getColor(R.color.gray);
		
		img_title_back = (ImageView) findViewById(R.id.img_title_back);
		etext_search = (EditText) findViewById(R.id.etext_search);
		txt_search = (TextView) findViewById(R.id.txt_search);
		txt_last = (TextView) findViewById(R.id.txt_last);
		txt_last_bottom = (View) findViewById(R.id.txt_last_bottom);
		txt_nearby = (TextView) findViewById(R.id.txt_nearby);
		txt_nearby_bottom = (View) findViewById(R.id.txt_nearby_bottom);
		txt_all = (TextView) findViewById(R.id.txt_all);
		txt_all_bottom = (View) findViewById(R.id.txt_all_bottom);

		swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		listview_main = (AutoLoadListView) findViewById(R.id.listview_main);

		swipe_refresh.setColorScheme(
				android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Paints every tab header and underline in the normal colors so setTab only has to highlight
	 * one.
	 */
	private void resetTab() {
		txt_last.setTextColor(textNormalColor);
		txt_last_bottom.setBackgroundColor(line_color);
		txt_nearby.setTextColor(textNormalColor);
		txt_nearby_bottom.setBackgroundColor(line_color);
		txt_all.setTextColor(textNormalColor);
		txt_all_bottom.setBackgroundColor(line_color);
	}

	/**
	 * Records the chosen tab first, since refresh, paging and search all branch on locationTab.
	 */
	private void setTab(int i) {
		locationTab = i;
		resetTab();
		switch (i) {
		case 0:
			txt_last.setTextColor(textPressedColor);
			txt_last_bottom.setBackgroundColor(textPressedColor);
			break;
		case 1:
			txt_nearby.setTextColor(textPressedColor);
			txt_nearby_bottom.setBackgroundColor(textPressedColor);
			break;
		case 2:
			txt_all.setTextColor(textPressedColor);
			txt_all_bottom.setBackgroundColor(textPressedColor);
			break;
		default:
			break;
		}
	}

	private class SearchResultClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_title_back:
				onBackPressed();
				break;
			case R.id.txt_search:
				// An empty keyword only shows a short toast and sends no request.
				if (TextUtils.isEmpty(searchContent)) {
					Tst.showShort(context, "请输入搜索内容");
					return;
				}
				setSearchHistroy(searchContent);
				KeyBoardUtils.hideSoftInput(context);
				// All three lists are cleared so the other tabs see an empty list and fetch
				// results for the new keyword when they are next selected.
				taskList_time.clear();
				taskList_juli.clear();
				taskList_zonghe.clear();
				if (locationTab == 0) {
					taskAdapter_time.notifyDataSetChanged();
					getSearchService(searchContent, MyApp.location_city, "time",
							1, MyApp.lon, MyApp.lat);
				} else if (locationTab == 1) {
					taskAdapter_juli.notifyDataSetChanged();
					getSearchService(searchContent, MyApp.location_city, "juli",
							1, MyApp.lon, MyApp.lat);
				} else if (locationTab == 2) {
					taskAdapter_zonghe.notifyDataSetChanged();
					getSearchService(searchContent, MyApp.location_city,
							"zonghe", 1, MyApp.lon, MyApp.lat);
				}
				break;
			case R.id.txt_last:
				// Reselecting the current tab is ignored, which avoids resetting the adapter and
				// scroll position.
				if (locationTab == 0) {
					return;
				}
				// The tab's saved footer state is restored before the adapter swap; a list that is
				// already filled is shown as is without a new request.
				listview_main.setState(timeState);
				setTab(0);
				listview_main.setAdapter(taskAdapter_time);
				if (taskList_time.size() == 0) {
					getSearchService(searchContent, MyApp.location_city, "time",
							1, MyApp.lon, MyApp.lat);
				}
				break;
			case R.id.txt_nearby:
				if (locationTab == 1) {
					return;
				}
				listview_main.setState(juliState);
				setTab(1);
				listview_main.setAdapter(taskAdapter_juli);
				if (taskList_juli.size() == 0) {
					getSearchService(searchContent, MyApp.location_city, "juli",
							1, MyApp.lon, MyApp.lat);
				}
				break;
			case R.id.txt_all:
				if (locationTab == 2) {
					return;
				}
				listview_main.setState(zongState);
				setTab(2);
				listview_main.setAdapter(taskAdapter_zonghe);
				if (taskList_zonghe.size() == 0) {
					getSearchService(searchContent, MyApp.location_city,
							"zonghe", 1, MyApp.lon, MyApp.lat);
				}
				break;
			}
		}
	}

	private void getSearchService(String key, String city, final String type,
			final int page, String lon, String lat) {
		// Passes a 5000 ms timeout to the xUtils client.
		HttpUtils httpUtils = new HttpUtils(5000);
		String encodedKey = key;
		// The keyword is URL-encoded as UTF-8; a null keyword is passed through unencoded.
		if (key != null) {
			try {
				encodedKey = URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String url = "https://www.service.example/O2OServer/ActionServlet"
				+ "?path=get_alltask_list&city=" + city + "&currrent_page="
				+ page + "&longitude=" + lon + "&latitude=" + lat
				+ "&serachkey=" + encodedKey + "&type=" + type + "&token="
				+ "YOUR_TOKEN";
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The spinner is stopped as soon as any response arrives, whether or not
						// it parses.
						swipe_refresh.setRefreshing(false);
						// Every "<br>" is removed from the body before it is parsed as JSON.
						String result = responseInfo.result.replaceAll("<br>",
								"");
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								// Only a result field equal to "ok" is handled; any other value,
								// or a JSON error, leaves the lists and footer unchanged.
								if ("ok".equals(jsonObject.getString("result"))) {

									List<TaskBean> tempBeans = MyApp.gson
											.fromJson(
													jsonObject
															.getJSONObject(
																	"Response")
															.getString(
																	"DataList"),
													new TypeToken<List<TaskBean>>() {
													}.getType());
									if (tempBeans != null
											&& tempBeans.size() != 0) {
										if (type.equals("juli")) {
											juliPage = page;
											// A server page is taken to hold 10 items, so a
											// shorter page marks the end of this tab's results.
											// For example, 10 items on page 2 keep it Idle so page
											// 3 can be requested, while 7 items set TheEnd.
											if (tempBeans.size() < 10) {
												juliState = State.TheEnd;
											} else {
												juliState = State.Idle;
											}
											listview_main
													.setState(juliState);
											// Page 1 replaces the list, so a refresh or a new
											// search does not append to old results.
											if (page == 1) {
												taskList_juli.clear();
											}
											taskList_juli.addAll(tempBeans);
											taskAdapter_juli
													.notifyDataSetChanged();
										} else if (type.equals("time")) {
											timePage = page;
											if (tempBeans.size() < 10) {
												timeState = State.TheEnd;
											} else {
												timeState = State.Idle;
											}
											listview_main
													.setState(timeState);
											if (page == 1) {
												taskList_time.clear();
											}
											taskList_time.addAll(tempBeans);
											taskAdapter_time
													.notifyDataSetChanged();
										} else if (type.equals("zonghe")) {
											zongPage = page;
											if (tempBeans.size() < 10) {
												zongState = State.TheEnd;
											} else {
												zongState = State.Idle;
											}
											listview_main
													.setState(zongState);
											if (page == 1) {
												taskList_zonghe.clear();
											}
											taskList_zonghe.addAll(tempBeans);
											taskAdapter_zonghe
													.notifyDataSetChanged();
										}
									} else {
										// An empty or missing list ends paging on the list view
										// without updating any tab's saved state or page counter.
										listview_main
												.setState(State.TheEnd);
										// The toast tells apart no results on the first page from
										// no further results on later pages.
										if (page == 1
												&& (tempBeans == null || tempBeans
														.size() == 0)) {
											Tst.showShort(context, "暂无内容");
										} else if (page != 1
												&& (tempBeans == null || tempBeans
														.size() == 0)) {
											Tst.showShort(
													context,
													"没有更多内容了");
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only stops the spinner; the page counter and footer
						// state stay as they were.
						swipe_refresh.setRefreshing(false);
					}
				});
	}

	@Override
	public void onRefresh() {
		// Always reloads page 1 of the current tab; other tabs keep their loaded pages.
		if (locationTab == 0) {
			getSearchService(searchContent, MyApp.location_city, "time", 1,
					MyApp.lon, MyApp.lat);
		} else if (locationTab == 1) {
			getSearchService(searchContent, MyApp.location_city, "juli", 1,
					MyApp.lon, MyApp.lat);
		} else {
			getSearchService(searchContent, MyApp.location_city, "zonghe", 1,
					MyApp.lon, MyApp.lat);
		}
	}
	
	/**
	 * Keeps up to five recent keywords in preferences histroy1 to histroy5, newest first.
	 */
	private void setSearchHistroy(String txt) {
		String histroy1 = (String) SPUtils.get(context, "histroy1", "");
		String histroy2 = (String) SPUtils.get(context, "histroy2", "");
		String histroy3 = (String) SPUtils.get(context, "histroy3", "");
		String histroy4 = (String) SPUtils.get(context, "histroy4", "");
		String histroy5 = (String) SPUtils.get(context, "histroy5", "");
		
		// A keyword not already stored goes into slot 1 and every slot shifts down one, dropping
		// slot 5. For example, with a,b,c,d,e stored, searching x gives x,a,b,c,d.
		if (!txt.equals(histroy1) && !txt.equals(histroy2) && !txt.equals(histroy3) && !txt.equals(histroy4) && !txt.equals(histroy5)) {
			SPUtils.put(context, "histroy1", txt);
			SPUtils.put(context, "histroy2", histroy1);
			SPUtils.put(context, "histroy3", histroy2);
			SPUtils.put(context, "histroy4", histroy3);
			SPUtils.put(context, "histroy5", histroy4);
		} else  if (!txt.equals(histroy1)) {
			if (txt.equals(histroy2)) {
				SPUtils.put(context, "histroy1", txt);
				SPUtils.put(context, "histroy2", histroy1);
			} else if (txt.equals(histroy3)) {
				SPUtils.put(context, "histroy1", txt);
				SPUtils.put(context, "histroy2", histroy1);
				SPUtils.put(context, "histroy3", histroy2);
			} else if (txt.equals(histroy4)) {
				SPUtils.put(context, "histroy1", txt);
				SPUtils.put(context, "histroy2", histroy1);
				SPUtils.put(context, "histroy3", histroy2);
				SPUtils.put(context, "histroy4", histroy3);
			} else if (txt.equals(histroy5)) {
				SPUtils.put(context, "histroy1", txt);
				SPUtils.put(context, "histroy2", histroy1);
				SPUtils.put(context, "histroy3", histroy2);
				SPUtils.put(context, "histroy4", histroy3);
				SPUtils.put(context, "histroy5", histroy4);
			}
		}
	}
}
