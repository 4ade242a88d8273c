/*
 * Shows keyword search results in one list with three sort tabs ("time", "juli", "zonghe"). Each
 * tab has its own list, adapter, page counter and footer state, so switching tabs keeps rows
 * already loaded. getSearchService is the single network path: the first load, pull-to-refresh,
 * the search button, tab switches and the list's load-next callback all call it with a type and
 * page, and its callback routes parsed rows into the list for that type. locationTab holds the
 * visible tab and decides which type refresh and paging request. Tapping a row opens its details
 * when logged in; otherwise it starts login and remembers the row so it can be opened after a
 * successful login.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.FindServiceAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.ServiceBean;
import com.calrobex.aibang.customclass.MyTextWatcher;
import com.calrobex.aibang.utils.KeyBoardUtils;
import com.calrobex.aibang.utils.SPUtils;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.AutoLoadListView;
import com.calrobex.aibang.views.LoadingFooter;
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

/**
 * @describe 搜索结果
 */
public class SearchResultActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Request code handed to the login screen and matched again in onActivityResult.
	 */
	public static final int REQUEST_LOGIN = 0;

	private ImageView img_title_back;
	private TextView txt_search,// 搜索
			txt_last, txt_nearby, txt_all;
	private View txt_last_bottom, txt_nearby_bottom, txt_all_bottom;
	private EditText etext_search;

	/**
	 * One listener is shared by the back button, the search button and all three tabs, and it
	 * dispatches on the view id.
	 */
	private SearchResultClick click;

	private SwipeRefreshLayout swipe_refresh;
	private AutoLoadListView listview_main;

	// 颜色
	private int textNormalColor;
	/**
	 * Read once in initView: textPressedColor marks the selected tab's text and underline, and
	 * line_color is the underline of unselected tabs.
	 */
	private int textPressedColor;
	private int line_color;
	// 默认选中 附近
	private int locationTab = 1;
	// 搜索的内容
	private String searchContent = "";

	// 分类id
	private String classify_id = "";

	// 附近数据集
	private List<ServiceBean> serviceList;
	/**
	 * Adapter for the "juli" rows in serviceList; the list view has only one of the three adapters
	 * attached at a time.
	 */
	private FindServiceAdapter<ServiceBean> serviceAdapter;

	/**
	 * Rows for the "time" type, shown by tab 0.
	 */
	private List<ServiceBean> timeServiceList;
	private FindServiceAdapter<ServiceBean> timeServiceAdapter;

	/**
	 * Rows for the "zonghe" type, shown by tab 2.
	 */
	private List<ServiceBean> zongServiceList;
	private FindServiceAdapter<ServiceBean> zongServiceAdapter;

	// page
	private int timePage = 1;
	/**
	 * Last page loaded per type. Load-next asks for page + 1, and the counter only moves in
	 * onSuccess when rows arrive, so a failed or empty request leaves it unchanged.
	 */
	private int juliPage = 1;
	private int zongPage = 1;

	// 列表状态
	private LoadingFooter.State timeState = LoadingFooter.State.Idle;
	/**
	 * Footer state kept per type and given back to the list view when its tab is selected; it
	 * becomes TheEnd once a page returns fewer than 10 rows.
	 */
	private LoadingFooter.State juliState = LoadingFooter.State.Idle;
	private LoadingFooter.State zongState = LoadingFooter.State.Idle;

	/**
	 * Holds the whole tapped bean, not only its id, and is serialized with Gson in
	 * onSaveInstanceState.
	 */
	private ServiceBean clickedServiceId;

	/**
	 * 开启搜索结果
	 * 
	 * @param mContext
	 * @param content
	 *            搜索内容
	 * @param classify_id
	 *            分类id
	 */
	public static void actionStart(Context mContext, String content,
			String classify_id) {
		// The extra keys "content" and "classify_id" are read back in initView.
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("classify_id", classify_id);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the row tapped before the activity was recreated, so a login result that
		// arrives afterwards still has a row to open.
		if (savedInstanceState != null
				&& savedInstanceState.getString("clickedService") != null) {
			clickedServiceId = MyApp.gson.fromJson(
					savedInstanceState.getString("clickedService"),
					ServiceBean.class);
		}
		// Order matters: initView reads extras and finds views, initEvent attaches listeners to
		// those views, and initData needs both the views and searchContent.
		setContentView(R.layout.activity_search_result);
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		// From here on, the watcher registered in initEvent keeps searchContent equal to the text
		// in the box.
		etext_search.setText(searchContent);
		// 附近
		serviceList = new ArrayList<ServiceBean>();
		serviceAdapter = new FindServiceAdapter<ServiceBean>(context,
				serviceList, R.layout.item_lv_service);
		// 最近
		timeServiceList = new ArrayList<ServiceBean>();
		timeServiceAdapter = new FindServiceAdapter<ServiceBean>(context,
				timeServiceList, R.layout.item_lv_service);
		// 综合
		zongServiceList = new ArrayList<ServiceBean>();
		zongServiceAdapter = new FindServiceAdapter<ServiceBean>(context,
				zongServiceList, R.layout.item_lv_service);
		// The "juli" adapter is attached first because locationTab starts at 1. The spinner stays
		// until the first callback clears it.
		listview_main.setAdapter(serviceAdapter);
		swipe_refresh.setRefreshing(true);
		getSearchService(searchContent, MyApp.location_city, "juli", 1,
				MyApp.lon, MyApp.lat);
	}

	private void initEvent() {
		click = new SearchResultClick();
		img_title_back.setOnClickListener(click);
		txt_search.setOnClickListener(click);
		txt_last.setOnClickListener(click);
		txt_nearby.setOnClickListener(click);
		txt_all.setOnClickListener(click);
		// searchContent follows every edit, so refresh and paging use the current text even before
		// search is tapped.
		etext_search.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				searchContent = s.toString();
			}
		});
		listview_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Reads through the attached adapter rather than a specific list, so the row comes
				// from whichever tab is showing.
				ServiceBean item = ((ServiceBean) listview_main.getAdapter()
						.getItem(position));
				// Stored before the branch so that onActivityResult and onSaveInstanceState can
				// find the row after a login.
				clickedServiceId = item;
				// 已登陆 直接跳转详情
				if (MyApp.isLogin) {
					ServiceInfoActivity.actionStart(context, item.getId());
				} else {
					// 未登陆
					LoginActivity.actionStartForResult(context, REQUEST_LOGIN);
				}
			}
		});

		listview_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {

			@Override
			public void onLoadNext() {
				// Asks for the page after the last one loaded for the visible tab's type; for
				// example, juliPage 2 requests page 3.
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
		// The activity itself handles pull-to-refresh through onRefresh.
		swipe_refresh.setOnRefreshListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written only once a row has been tapped; onCreate checks for the same key.
		if (clickedServiceId != null) {
			outState.putString("clickedService",
					MyApp.gson.toJson(clickedServiceId));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_LOGIN:
			// The remembered row is opened only when login returns RESULT_OK; a cancelled login
			// leaves the user on the results.
			if (resultCode == Activity.RESULT_OK) {
				ServiceInfoActivity.actionStart(context,
						clickedServiceId.getId());
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		// Extras set by actionStart; initData later puts searchContent into the search box.
		searchContent = getIntent().getStringExtra("content");
		classify_id = getIntent().getStringExtra("classify_id");
		textNormalColor = getResources().getColor(R.color.text_normal);
		textPressedColor = getResources().getColor(R.color.titlebar_color);
		line_color = getResources().getColor(R.color.gray);
		img_title_back = (ImageView) findViewById(R.id.img_title_back);
		etext_search = (EditText) findViewById(R.id.etext_search);
		txt_search = (TextView) findViewById(R.id.txt_search);
		txt_last = (TextView) findViewById(R.id.txt_last);
		txt_last_bottom = findViewById(R.id.txt_last_bottom);
		txt_nearby = (TextView) findViewById(R.id.txt_nearby);
		txt_nearby_bottom = findViewById(R.id.txt_nearby_bottom);
		txt_all = (TextView) findViewById(R.id.txt_all);
		txt_all_bottom = findViewById(R.id.txt_all_bottom);
		swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		listview_main = (AutoLoadListView) findViewById(R.id.listview_main);
		// The refresh spinner cycles through these four colors.
		swipe_refresh.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
	}

	@Override
	public void onBackPressed() {
		// The title bar back icon also ends up here through SearchResultClick.
		super.onBackPressed();
	}

	/** 重置tab样式 */
	private void resetTab() {
		// Clears all three tabs so that only the one chosen in setTab stays highlighted.
		txt_last.setTextColor(textNormalColor);
		txt_last_bottom.setBackgroundColor(line_color);
		txt_nearby.setTextColor(textNormalColor);
		txt_nearby_bottom.setBackgroundColor(line_color);
		txt_all.setTextColor(textNormalColor);
		txt_all_bottom.setBackgroundColor(line_color);
	}

	private void setTab(int position) {
		// Refresh, paging and search all read locationTab. A position outside 0..2 is still stored
		// but leaves every tab unhighlighted.
		locationTab = position;
		resetTab();
		switch (position) {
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

	/** 对参数进行URL编码 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback to the raw
			// value is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** 查询技能 */
	private void getSearchService(String key, String city, final String type,
			final int page, String lon, String lat) {
		// A new HttpUtils with a 5000 ms timeout is created for each request.
		HttpUtils httpUtils = new HttpUtils(5000);
		// The query is built by concatenation: the key goes through encodeParam, type is one of
		// the three fixed values, and page is an int.
		String url = "http://www.app-server.example/O2OServer/ActionServlet?path=get_alltskill_list"
				+ "&city="
				+ city
				+ "&currrent_page="
				+ page
				+ "&longitude="
				+ lon
				+ "&latitude="
				+ lat
				+ "&serachkey="
				+ encodeParam(key)
				+ "&type="
				+ type
				+ "&classify_id=" + classify_id + "&token=YOUR_API_TOKEN";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The spinner is cleared on every response, including ones that turn out empty or
				// fail to parse below.
				swipe_refresh.setRefreshing(false);
				// Removes "<br>" tags from the body before it is parsed as JSON.
				String result = responseInfo.result.replaceAll("<br>", "");
				if (TextUtils.isEmpty(result)) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String rResult = jsonObject.getString("result");
					// Any result other than "ok" leaves the lists, page counters and footer states
					// untouched.
					if ("ok".equals(rResult)) {
						List<ServiceBean> tempBeans = MyApp.gson.fromJson(
								jsonObject.getJSONObject("Response").getString(
										"DataList"),
								new TypeToken<List<ServiceBean>>() {
								}.getType());
						// An empty page sets the footer to TheEnd and shows a different toast for
						// page 1 than for later pages. The per-type state field is not changed
						// here, so returning to that tab later restores its earlier state.
						if (tempBeans == null || tempBeans.size() == 0) {
							listview_main.setState(LoadingFooter.State.TheEnd);
							if(page==1 && (tempBeans == null || tempBeans.size() == 0)){
								Tst.showShort(context, "暂无内容");
							}else if(page!=1 && (tempBeans == null || tempBeans.size() == 0)){
								Tst.showShort(context, "没有更多内容了");
							}
						} else {
							// Each type branch records page as the last loaded and sets TheEnd
							// when fewer than 10 rows came back. For example, 7 rows on page 2
							// stops paging, while 10 rows keeps it Idle.
							if (type.equals("juli")) {
								juliPage = page;
								if (tempBeans.size() < 10) {
									juliState = LoadingFooter.State.TheEnd;
								} else {
									juliState = LoadingFooter.State.Idle;
								}
								listview_main.setState(juliState);
								// Page 1 replaces the list so a refresh or new search does not
								// append to old rows; later pages append.
								if (page == 1) {
									serviceList.clear();
								}
								serviceList.addAll(tempBeans);
								serviceAdapter.notifyDataSetChanged();
							} else if (type.equals("time")) {
								timePage = page;
								if (tempBeans.size() < 10) {
									timeState = LoadingFooter.State.TheEnd;
								} else {
									timeState = LoadingFooter.State.Idle;
								}
								listview_main.setState(timeState);
								if (page == 1) {
									timeServiceList.clear();
								}
								timeServiceList.addAll(tempBeans);
								timeServiceAdapter.notifyDataSetChanged();
							} else if (type.equals("zonghe")) {
								zongPage = page;
								if (tempBeans.size() < 10) {
									zongState = LoadingFooter.State.TheEnd;
								} else {
									zongState = LoadingFooter.State.Idle;
								}
								listview_main.setState(zongState);
								if (page == 1) {
									zongServiceList.clear();
								}
								zongServiceList.addAll(tempBeans);
								zongServiceAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					// On malformed JSON only the stack trace is printed; the lists stay as they
					// were.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only the spinner stops; the page counter and footer state stay as
				// they were.
				swipe_refresh.setRefreshing(false);
			}
		});
	}

	/** 刷新 */
	@Override
	public void onRefresh() {
		// Refresh always reloads page 1 of the visible tab's type, and the success branch then
		// clears that list before filling it.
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
	 * 设置搜索记录
	 * 
	 * @param txt
	 *            搜索
	 */
	private void setSearchHistroy(String txt) {
		// Five history slots are stored under histroy1..histroy5, with the most recent keyword in
		// histroy1.
		String histroy1 = (String) SPUtils.get(context, "histroy1", "");
		String histroy2 = (String) SPUtils.get(context, "histroy2", "");
		String histroy3 = (String) SPUtils.get(context, "histroy3", "");
		String histroy4 = (String) SPUtils.get(context, "histroy4", "");
		String histroy5 = (String) SPUtils.get(context, "histroy5", "");
		// A known keyword moves to slot 1, the entries above its old slot shift down one, and the
		// entries below it stay. For example, history [a,b,c,d,e] with "c" becomes [c,a,b,d,e].
		if (txt.equals(histroy1) || txt.equals(histroy2)
				|| txt.equals(histroy3) || txt.equals(histroy4)
				|| txt.equals(histroy5)) {
			if (txt.equals(histroy1)) {
				return;
			}
			// 如果和2相同 则依次排序
			else if (txt.equals(histroy2)) {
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
		} else {
			// A new keyword goes into slot 1 and every older entry shifts down, dropping slot 5.
			// For example, [a,b,c,d,e] with "f" becomes [f,a,b,c,d].
			SPUtils.put(context, "histroy1", txt);
			SPUtils.put(context, "histroy2", histroy1);
			SPUtils.put(context, "histroy3", histroy2);
			SPUtils.put(context, "histroy4", histroy3);
			SPUtils.put(context, "histroy5", histroy4);
		}
	}

	/**
	 * 搜索点击事件
	 */
	private class SearchResultClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_title_back:
				onBackPressed();
				break;
			case R.id.txt_search:
				// Empty text shows a toast and returns before history, the keyboard or any
				// request.
				if (TextUtils.isEmpty(searchContent)) {
					Tst.showShort(context, "请输入搜索内容");
					return;
				} else {
					// 设置搜索记录
					setSearchHistroy(searchContent);
				}
				KeyBoardUtils.hideSoftInput(context);
				// 重置
				serviceList.clear();
				timeServiceList.clear();
				zongServiceList.clear();
				if (locationTab == 0) {
					timeServiceAdapter.notifyDataSetChanged();
					getSearchService(searchContent, MyApp.location_city, "time",
							1, MyApp.lon, MyApp.lat);
				} else if (locationTab == 1) {
					serviceAdapter.notifyDataSetChanged();
					getSearchService(searchContent, MyApp.location_city, "juli",
							1, MyApp.lon, MyApp.lat);
				} else if (locationTab == 2) {
					zongServiceAdapter.notifyDataSetChanged();
					getSearchService(searchContent, MyApp.location_city,
							"zonghe", 1, MyApp.lon, MyApp.lat);
				}
				break;
			case R.id.txt_last:
				// Tapping the current tab does nothing. Switching restores that tab's footer
				// state, highlight and adapter, and fetches page 1 only if its list is empty.
				if (locationTab != 0) {
					listview_main.setState(timeState);
					setTab(0);
					listview_main.setAdapter(timeServiceAdapter);
					if (timeServiceList.size() == 0) {
						getSearchService(searchContent, MyApp.location_city,
								"time", 1, MyApp.lon, MyApp.lat);
					}
				}
				break;
			case R.id.txt_nearby:
				// Same steps as the "time" tab, using the "juli" list, adapter and state.
				if (locationTab != 1) {
					listview_main.setState(juliState);
					setTab(1);
					listview_main.setAdapter(serviceAdapter);
					if (serviceList.size() == 0) {
						getSearchService(searchContent, MyApp.location_city,
								"juli", 1, MyApp.lon, MyApp.lat);
					}
				}
				break;
			case R.id.txt_all:
				// Same steps as the "time" tab, using the "zonghe" list, adapter and state.
				if (locationTab != 2) {
					listview_main.setState(zongState);
					setTab(2);
					listview_main.setAdapter(zongServiceAdapter);
					if (zongServiceList.size() == 0) {
						getSearchService(searchContent, MyApp.location_city,
								"zonghe", 1, MyApp.lon, MyApp.lat);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
