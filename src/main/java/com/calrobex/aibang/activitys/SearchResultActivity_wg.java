/*
 * Shows search results for a keyword as two switchable paged lists, services and tasks, each with
 * three sort modes sent to the server as the strings "time", "juli" and "zonghe". Each of the six
 * combinations has its own backing list, adapter, last-loaded page number and footer state. The
 * fields isService, serviceType and taskType choose which combination is on screen. Tab taps,
 * pull-to-refresh, scroll-to-end and search submits all end in getRecommendService or
 * getRecommendTask, whose async callbacks clear the list on page 1 or append otherwise, set the
 * footer state and notify the adapter. Item taps open a detail screen, or login first when the
 * user is not logged in, and each submitted keyword is also saved to a five-slot history in shared
 * preferences.
 */
package com.calrobex.aibang.activitys;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.FindServiceAdapter;
import com.calrobex.aibang.adapter.HomeTaskAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.ServiceBean;
import com.calrobex.aibang.beans.TaskBean;
import com.calrobex.aibang.customclass.MyTextWatcher;
import com.calrobex.aibang.utils.KeyBoardUtils;
import com.calrobex.aibang.utils.L;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the pull gesture on swipe_refresh calls onRefresh, which reloads
 * page 1 of whichever tab and sort mode is active.
 */
public class SearchResultActivity_wg extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Request code given to LoginActivity by the service list tap; onActivityResult acts only on
	 * this code, opening the remembered service once login returns RESULT_OK.
	 */
	public static final int REQUEST_LOGIN = 0;
	protected static final String TAG = null;
	private LinearLayout lin_result_search;
	private ImageView img_title_back;
	private EditText etext_search;
	private TextView txt_search;
	private TextView txt_last, txt_nearby, txt_all;
	private View txt_last_bottom, txt_nearby_bottom, txt_all_bottom;
	
	private TextView txt_groom_service;//服务标签
	private TextView txt_groom_task;//任务标签
	private View txt_groom_service_line;//服务底部线
	private View txt_groom_task_line;//任务底部线
	
	private RelativeLayout home_re_service;//服务
	private RelativeLayout home_re_task;//任务
	
	private SwipeRefreshLayout swipe_refresh;// 下拉刷新控件
	private AutoLoadListView listview_main_task;// 任务
	private AutoLoadListView listview_main_service;// 服务
	private HomeTaskAdapter<TaskBean> taskAdapter_time, taskAdapter_juli, taskAdapter_zonghe;
	private List<TaskBean> taskList_time, taskList_juli, taskList_zonghe;
	
	private FindServiceAdapter<ServiceBean> timeServiceAdapter;
	private List<ServiceBean> timeServiceList;
	private FindServiceAdapter<ServiceBean> zongServiceAdapter;
	private List<ServiceBean> zongServiceList;
	
	/**
	 * Search key for every request. initView overwrites it with the intent's "content" extra, and
	 * afterwards the text watcher keeps it equal to the search box.
	 */
	private String searchContent = "";
	private SearchResultClick click;
	private String clickedTaskId;
	/**
	 * Holds the whole tapped ServiceBean, not just an id. It is saved as JSON in
	 * onSaveInstanceState and restored in onCreate, so the service can still be opened after login
	 * even if the activity was recreated.
	 */
	private ServiceBean clickedServiceId;
	private String classify_id = "";
	private int line_color;
	private int textPressedColor;
	
	private int timePage = 1;
	private int juliPage = 1;
	private int zongPage = 1;
	private LoadingFooter.State timeState = LoadingFooter.State.Idle;
	private LoadingFooter.State juliState = LoadingFooter.State.Idle;
	private LoadingFooter.State zongState = LoadingFooter.State.Idle;
	
	private List<ServiceBean> serviceList, serviceList_time, serviceList_juli, serviceList_zonghe;// 服务
	private FindServiceAdapter<ServiceBean> serviceAdapter, serviceAdapter_juli, serviceAdapter_time, serviceAdapter_zonghe;// 服务
	/**
	 * serviceClick and taskClick change this only when it differs, so tapping the tab that is
	 * already active reloads nothing.
	 */
	private int isService = 0;// 0:服务1：任务
	/**
	 * Also picks which service adapter the list shows and which page counter onLoadNext advances;
	 * taskType does the same for the task list.
	 */
	private int serviceType = 0;// 0:最新1：离我最近2：综合排序
	/**
	 * Last page that loaded data for each service mode. onSuccess sets it only when the response
	 * is non-empty, so an empty or failed request leaves it unchanged and the next scroll asks for
	 * the same page + 1 again.
	 */
	private int service_time_page = 1;
	private int service_juli_page = 1;
	private int service_zonghe_page = 1;
	
	private int taskType = 0;// 0:最新1：离我最近2：综合排序
	private int task_time_page = 1;
	private int task_juli_page = 1;
	private int task_zonghe_page = 1;
	
	/**
	 * Passed to TaskInfoActivity; the task tap sets it to 1 when the task's member_id equals the
	 * logged-in user's id.
	 */
	private int taskInfoComeType = 0;//0.从别人那点进来 1.从自己这点进来
	
	/* 服务分页标志 */
	private LoadingFooter.State serviceJuliState = LoadingFooter.State.Idle;
	/**
	 * Each sort mode keeps its own footer state, so timeClick, juliClick and zongheClick can
	 * restore whether that list shows TheEnd or may load more.
	 */
	private LoadingFooter.State serviceTimeState = LoadingFooter.State.Idle;
	private LoadingFooter.State serviceZongState = LoadingFooter.State.Idle;
	/* 任务分页标志 */
	private LoadingFooter.State taskJuliState = LoadingFooter.State.Idle;
	private LoadingFooter.State taskTimeState = LoadingFooter.State.Idle;
	private LoadingFooter.State taskZongState = LoadingFooter.State.Idle;
	
	/**
	 * Starts this screen with the initial search key and a classify_id. Only service requests send
	 * the classify_id; the task URL leaves it out.
	 */
	public static void actionStart(Context context, String content, String id) {
		Intent intent = new Intent(context, SearchResultActivity_wg.class);
		intent.putExtra("content", content);
		intent.putExtra("classify_id", id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the tapped service before any view exists, so onActivityResult can still open
		// it when login returns to a recreated activity.
		if (savedInstanceState != null
				&& savedInstanceState.getString("clickedService") != null) {
			clickedServiceId = MyApp.gson.fromJson(
					savedInstanceState.getString("clickedService"),
					ServiceBean.class);
		}
		setContentView(R.layout.activity_search_result_wg);
		// Order matters: initView reads the extras and finds the views, initEvent attaches
		// listeners (including the text watcher), and initData then fills the search box, which
		// fires that watcher, builds the lists and starts the first load.
		initView();
		initEvent();
		initData();
	}

	/**
	 * Creates the six empty lists and their adapters. Each adapter is built on its list, so
	 * content changes later by clear/addAll on the list followed by notifyDataSetChanged on the
	 * adapter.
	 */
	private void initData() {
		etext_search.setText(searchContent);
		taskList_time = new ArrayList<TaskBean>();
		taskAdapter_time = new HomeTaskAdapter<TaskBean>(SearchResultActivity_wg.this, taskList_time,
				R.layout.item_lv_task_home_wg);
		taskList_juli = new ArrayList<TaskBean>();
		taskAdapter_juli = new HomeTaskAdapter<TaskBean>(SearchResultActivity_wg.this, taskList_juli,
				R.layout.item_lv_task_home_wg);
		taskList_zonghe = new ArrayList<TaskBean>();
		taskAdapter_zonghe = new HomeTaskAdapter<TaskBean>(SearchResultActivity_wg.this, taskList_zonghe,
				R.layout.item_lv_task_home_wg);
	
		serviceList_time = new ArrayList<ServiceBean>();
		serviceAdapter_time = new FindServiceAdapter<ServiceBean>(this, serviceList_time, R.layout.item_lv_service_wg2);
		serviceList_juli = new ArrayList<ServiceBean>();
		serviceAdapter_juli = new FindServiceAdapter<ServiceBean>(this, serviceList_juli, R.layout.item_lv_service_wg2);
		serviceList_zonghe = new ArrayList<ServiceBean>();
		serviceAdapter_zonghe = new FindServiceAdapter<ServiceBean>(this, serviceList_zonghe, R.layout.item_lv_service_wg2);
		// These starting adapters match the defaults isService 0, serviceType 0 and taskType 0.
		listview_main_service.setAdapter(serviceAdapter_time);
		listview_main_task.setAdapter(taskAdapter_time);
		
		// At start only the service list loads, page 1 in "time" mode. The task list loads when
		// taskClick finds its current list empty.
		getRecommendService(searchContent, MyApp.location_city, "time", service_time_page, MyApp.lon, MyApp.lat);
	}

	private void initEvent() {
		click = new SearchResultClick();
		img_title_back.setOnClickListener(click);
		txt_search.setOnClickListener(click);
		txt_last.setOnClickListener(click);
		txt_nearby.setOnClickListener(click);
		txt_all.setOnClickListener(click);
		home_re_service.setOnClickListener(click);
		home_re_task.setOnClickListener(click);
		lin_result_search.setOnClickListener(click);
		// Keeps searchContent in step with the box, so the search button submits what is typed
		// without reading the EditText.
		etext_search.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				searchContent = s.toString();
			}
		});
		swipe_refresh.setOnRefreshListener(this);
		// Both lists share the one swipe layout; onRefresh uses isService to decide which list
		// reloads.
		listview_main_service.setSwipeRefreshLayout(swipe_refresh);
		listview_main_task.setSwipeRefreshLayout(swipe_refresh);
		listview_main_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When logged in, the item is taken from the adapter that serviceType selects,
				// which is the one set on the list. When not logged in, the item is remembered and
				// login is started with REQUEST_LOGIN so onActivityResult can open it afterwards.
				if(MyApp.isLogin){
					if (serviceType == 0) {
						clickedServiceId = serviceAdapter_time.getItem(position);
						ServiceInfoActivity.actionStart(SearchResultActivity_wg.this, clickedServiceId.getId());
					}else if(serviceType == 1){
						clickedServiceId =serviceAdapter_juli.getItem(position);
						ServiceInfoActivity.actionStart(SearchResultActivity_wg.this, clickedServiceId.getId());
					}else if(serviceType == 2){
						clickedServiceId =serviceAdapter_zonghe.getItem(position);
						ServiceInfoActivity.actionStart(SearchResultActivity_wg.this, clickedServiceId.getId());
					}
					
				}else{
					// Takes the item from whatever adapter the list holds right now, which is the
					// same adapter serviceType selects.
					clickedServiceId = (ServiceBean) parent.getAdapter().getItem(position);
					LoginActivity.actionStartForResult(SearchResultActivity_wg.this, REQUEST_LOGIN);
				}
			}
		});
		listview_main_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(MyApp.isLogin){
					// A task posted by the current user opens with come type 1 and any other task
					// with 0. This reads MyApp.userBean, so it runs only on the logged-in branch.
					if(((TaskBean) parent.getAdapter().getItem(position)).getMember_id().equals(MyApp.userBean.getId())){
						taskInfoComeType = 1;
					}else{
						taskInfoComeType = 0;
					}
					if (taskType == 0) {
						// The click position indexes straight into the backing list that taskType
						// selects.
						clickedTaskId = taskList_time.get(position).getTaskid();
					}else if(taskType == 1){
						clickedTaskId = taskList_juli.get(position).getTaskid();
					}else if(taskType == 2){
						clickedTaskId = taskList_zonghe.get(position).getTaskid();
					}
					TaskInfoActivity.actionStart(SearchResultActivity_wg.this, clickedTaskId,taskInfoComeType);
				}else{
					if (taskType == 0) {
						clickedTaskId = taskList_time.get(position).getTaskid();
					}else if(taskType == 1){
						clickedTaskId = taskList_juli.get(position).getTaskid();
					}else if(taskType == 2){
						clickedTaskId = taskList_zonghe.get(position).getTaskid();
					}
					// Uses request code 3, which lands in the default branch of onActivityResult.
					LoginActivity.actionStartForResult(SearchResultActivity_wg.this, 3);
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the key only when a service has been tapped; onCreate checks for that key before
		// restoring.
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
			if(resultCode == RESULT_OK){
				// clickedServiceId was set by the service list tap or restored in onCreate.
				ServiceInfoActivity.actionStart(context, clickedServiceId.getId());
			}
			break;
		default:
			break;
		}
	}
	
	
	private void initView() {
		// getStringExtra returns null when the extra is absent; initData then puts that value into
		// the search box.
		searchContent = getIntent().getStringExtra("content");
		classify_id = getIntent().getStringExtra("classify_id");
		lin_result_search = (LinearLayout) findViewById(R.id.lin_result_search);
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
		listview_main_service = (AutoLoadListView) findViewById(R.id.listview_main_service);
		listview_main_task = (AutoLoadListView) findViewById(R.id.listview_main_task);
		
		home_re_service = (RelativeLayout) findViewById(R.id.home_re_service);
		home_re_task = (RelativeLayout) findViewById(R.id.home_re_task);
		txt_groom_service = (TextView) findViewById(R.id.txt_groom_service);
		txt_groom_task = (TextView) findViewById(R.id.txt_groom_task);
		
		txt_groom_service_line = findViewById(R.id.txt_groom_service_line);
		txt_groom_task_line = findViewById(R.id.txt_groom_task_line);
		
		
		// Scroll-to-end loader for services: it asks for the page after the last one stored for
		// the active mode. Example: with service_juli_page 2 in mode 1 it requests "juli" page 3,
		// and the counter moves to 3 only if that page has data.
		listview_main_service.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				if(serviceType == 0){
					getRecommendService(searchContent, MyApp.location_city, "time", service_time_page + 1, MyApp.lon, MyApp.lat);
				}else if(serviceType == 1){
					getRecommendService(searchContent, MyApp.location_city, "juli", service_juli_page + 1, MyApp.lon, MyApp.lat);
				}else if(serviceType == 2){
					getRecommendService(searchContent, MyApp.location_city, "zonghe", service_zonghe_page + 1, MyApp.lon, MyApp.lat);
				}
			}
		});
		// Same next-page logic for tasks, keyed by taskType and the task page counters.
		listview_main_task.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				if(taskType == 0){
					getRecommendTask(searchContent, MyApp.location_city, "time", task_time_page + 1, MyApp.lon, MyApp.lat);
				}else if(taskType == 1){
					getRecommendTask(searchContent, MyApp.location_city, "juli", task_juli_page + 1, MyApp.lon, MyApp.lat);
				}else if(taskType == 2){
					getRecommendTask(searchContent, MyApp.location_city, "zonghe", task_zonghe_page + 1, MyApp.lon, MyApp.lat);
				}
			}
		});
		
		// Colors cycled by the refresh spinner.
		swipe_refresh.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
		android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
	}
	
	/**
	 * Switches to the service tab only when the task tab was active. It fetches page 1 only if the
	 * list for the current serviceType is empty, so results already loaded are kept when the user
	 * comes back. Then it highlights the sort label that matches serviceType and the service tab
	 * label. The caller in onClick has already swapped list visibility.
	 */
	private void serviceClick() {
		if (isService != 0) {
			isService = 0;
			if(serviceType == 0){
				if (serviceList_time.size() == 0) {
					getRecommendService(searchContent, MyApp.location_city, "time", 1, MyApp.lon, MyApp.lat);
				}
			}else if(serviceType == 1){
				if (serviceList_juli.size() == 0) {
					getRecommendService(searchContent, MyApp.location_city, "juli", 1, MyApp.lon, MyApp.lat);
				}
			}else{
				if (serviceList_zonghe.size() == 0) {
					getRecommendService(searchContent, MyApp.location_city, "zonghe", 1, MyApp.lon, MyApp.lat);
				}
			}
			// The three sort labels are shared by both tabs, so they are repainted for this tab's
			// own mode, which may differ from the task tab's.
			if (serviceType == 0) {
				txt_last.setTextColor(getResources().getColor(R.color.titlebar_color));
				txt_last_bottom.setVisibility(View.VISIBLE);
				txt_nearby.setTextColor(getResources().getColor(R.color.text_normal));
				txt_nearby_bottom.setVisibility(View.GONE);
				txt_all.setTextColor(getResources().getColor(R.color.text_normal));
				txt_all_bottom.setVisibility(View.GONE);
				
			}else if(serviceType == 1){
				txt_last.setTextColor(getResources().getColor(R.color.text_normal));
				txt_last_bottom.setVisibility(View.GONE);
				txt_nearby.setTextColor(getResources().getColor(R.color.titlebar_color));
				txt_nearby_bottom.setVisibility(View.VISIBLE);
				txt_all.setTextColor(getResources().getColor(R.color.text_normal));
				txt_all_bottom.setVisibility(View.GONE);
			}else{
				txt_last.setTextColor(getResources().getColor(R.color.text_normal));
				txt_last_bottom.setVisibility(View.GONE);
				txt_nearby.setTextColor(getResources().getColor(R.color.text_normal));
				txt_nearby_bottom.setVisibility(View.GONE);
				txt_all.setTextColor(getResources().getColor(R.color.titlebar_color));
				txt_all_bottom.setVisibility(View.VISIBLE);
			}
			txt_groom_service.setTextColor(getResources().getColor(R.color.titlebar_color));
			txt_groom_service_line.setVisibility(View.VISIBLE);	
			txt_groom_task.setTextColor(getResources().getColor(R.color.text_normal));
			txt_groom_task_line.setVisibility(View.GONE);
		}
	}
	/**
	 * Task-tab twin of serviceClick: it switches only from the service tab, loads page 1 only when
	 * the current task list is empty, and repaints the shared sort labels for taskType.
	 */
	private void taskClick() {
		if (isService != 1) {
			isService = 1;
			if(taskType == 0){
				if (taskList_time.size() == 0) {
					getRecommendTask(searchContent, MyApp.location_city, "time", 1, MyApp.lon, MyApp.lat);
				}
			}else if(taskType == 1){
				if (taskList_juli.size() == 0) {
					getRecommendTask(searchContent, MyApp.location_city, "juli", 1, MyApp.lon, MyApp.lat);
				}
			}else{
				if (taskList_zonghe.size() == 0) {
					getRecommendTask(searchContent, MyApp.location_city, "zonghe", 1, MyApp.lon, MyApp.lat);
				}
			}
			// Example: if services were on "juli" and tasks on "time", switching here moves the
			// highlight from txt_nearby to txt_last.
			if(taskType == 0){
				txt_last.setTextColor(getResources().getColor(R.color.titlebar_color));
				txt_last_bottom.setVisibility(View.VISIBLE);
				txt_nearby.setTextColor(getResources().getColor(R.color.text_normal));
				txt_nearby_bottom.setVisibility(View.GONE);
				txt_all.setTextColor(getResources().getColor(R.color.text_normal));
				txt_all_bottom.setVisibility(View.GONE);
				
			}else if(taskType == 1){
				txt_last.setTextColor(getResources().getColor(R.color.text_normal));
				txt_last_bottom.setVisibility(View.GONE);
				txt_nearby.setTextColor(getResources().getColor(R.color.titlebar_color));
				txt_nearby_bottom.setVisibility(View.VISIBLE);
				txt_all.setTextColor(getResources().getColor(R.color.text_normal));
				txt_all_bottom.setVisibility(View.GONE);
			}else{
				txt_last.setTextColor(getResources().getColor(R.color.text_normal));
				txt_last_bottom.setVisibility(View.GONE);
				txt_nearby.setTextColor(getResources().getColor(R.color.text_normal));
				txt_nearby_bottom.setVisibility(View.GONE);
				txt_all.setTextColor(getResources().getColor(R.color.titlebar_color));
				txt_all_bottom.setVisibility(View.VISIBLE);
			}
			
			
			txt_groom_service.setTextColor(getResources().getColor(R.color.text_normal));
			txt_groom_service_line.setVisibility(View.GONE);
			txt_groom_task.setTextColor(getResources().getColor(R.color.titlebar_color));
			txt_groom_task_line.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Applies the "juli" sort to whichever tab is visible. It restores that mode's saved footer
	 * first. If the mode is already active it only re-notifies the adapter and returns, leaving
	 * the labels as they are. Otherwise it swaps in the mode's adapter, loads page 1 if the list
	 * is empty, and highlights txt_nearby.
	 */
	private void juliClick() {
		if (isService == 0) {
			// The footer is restored before the early return, so it is set even when the mode does
			// not change.
			listview_main_service.setState(serviceJuliState);
			if (serviceType == 1) {
				serviceAdapter_juli.notifyDataSetChanged();
				return;
			}
			serviceType = 1;
			listview_main_service.setAdapter(serviceAdapter_juli);
			if (serviceList_juli.size() == 0) {
				getRecommendService(searchContent, MyApp.location_city, "juli", 1, MyApp.lon, MyApp.lat);
			}
		}else{
			listview_main_task.setState(taskJuliState);
			if (taskType == 1) {
				taskAdapter_juli.notifyDataSetChanged();
				return;
			}
			taskType = 1;
			listview_main_task.setAdapter(taskAdapter_juli);
			if (taskList_juli.size() == 0) {
				getRecommendTask(searchContent, MyApp.location_city, "juli", 1, MyApp.lon, MyApp.lat);
			}
		}
		txt_last.setTextColor(getResources().getColor(R.color.text_normal));
		txt_last_bottom.setVisibility(View.GONE);
		txt_nearby.setTextColor(getResources().getColor(R.color.titlebar_color));
		txt_nearby_bottom.setVisibility(View.VISIBLE);
		txt_all.setTextColor(getResources().getColor(R.color.text_normal));
		txt_all_bottom.setVisibility(View.GONE);
	}

	/**
	 * Same flow as juliClick for mode 2 with the "zonghe" lists, highlighting txt_all.
	 */
	private void zongheClick() {
		if (isService == 0) {
			listview_main_service.setState(serviceZongState);
			if (serviceType == 2) {
				serviceAdapter_zonghe.notifyDataSetChanged();
				return;
			}
			serviceType = 2;
			listview_main_service.setAdapter(serviceAdapter_zonghe);
			if (serviceList_zonghe.size() == 0) {
				getRecommendService(searchContent, MyApp.location_city, "zonghe", 1, MyApp.lon, MyApp.lat);
			}
		}else{
			listview_main_task.setState(taskZongState);
			if (taskType == 2) {
				taskAdapter_zonghe.notifyDataSetChanged();
				return;
			}
			taskType = 2;
			listview_main_task.setAdapter(taskAdapter_zonghe);
			if (taskList_zonghe.size() == 0) {
				getRecommendTask(searchContent, MyApp.location_city, "zonghe", 1, MyApp.lon, MyApp.lat);
			}
		}
		
		txt_last.setTextColor(getResources().getColor(R.color.text_normal));
		txt_last_bottom.setVisibility(View.GONE);
		txt_nearby.setTextColor(getResources().getColor(R.color.text_normal));
		txt_nearby_bottom.setVisibility(View.GONE);
		txt_all.setTextColor(getResources().getColor(R.color.titlebar_color));
		txt_all_bottom.setVisibility(View.VISIBLE);
	}

	/**
	 * Same flow as juliClick for mode 0 with the "time" lists, highlighting txt_last.
	 */
	private void timeClick() {
		if (isService == 0) {
			listview_main_service.setState(serviceTimeState);
			if (serviceType == 0) {
				serviceAdapter_time.notifyDataSetChanged();
				return;
			}
			serviceType = 0;
			listview_main_service.setAdapter(serviceAdapter_time);
			if (serviceList_time.size() == 0) {
				getRecommendService(searchContent, MyApp.location_city, "time", 1, MyApp.lon, MyApp.lat);
			}
		}else{
			listview_main_task.setState(taskTimeState);
			if (taskType == 0) {
				taskAdapter_time.notifyDataSetChanged();
				return;
			}
			taskType = 0;
			listview_main_task.setAdapter(taskAdapter_time);
			if (taskList_time.size() == 0) {
				getRecommendTask(searchContent, MyApp.location_city, "time", 1, MyApp.lon, MyApp.lat);
			}
		}
		
		txt_last.setTextColor(getResources().getColor(R.color.titlebar_color));
		txt_last_bottom.setVisibility(View.VISIBLE);
		txt_nearby.setTextColor(getResources().getColor(R.color.text_normal));
		txt_nearby_bottom.setVisibility(View.GONE);
		txt_all.setTextColor(getResources().getColor(R.color.text_normal));
		txt_all_bottom.setVisibility(View.GONE);
	}
	
	/**
	 * One listener for every clickable view in initEvent, dispatching on the view id.
	 */
	private class SearchResultClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_title_back:
				onBackPressed();
				break;
			case R.id.txt_search:
				// An empty or null key shows a toast and sends no request.
				if (TextUtils.isEmpty(searchContent)) {
					Tst.showShort(context, "请输入搜索内容");
				} else {
					// The keyword is saved to history before the results are cleared and fetched
					// again.
					setSearchHistroy(searchContent);
					KeyBoardUtils.hideSoftInput(context);
					// Clears all six lists, not just the active one. Each tab and mode is
					// therefore empty, and when the user opens it next the tab and sort handlers
					// fetch page 1 with the new key.
					taskList_time.clear();
					taskList_juli.clear();
					taskList_zonghe.clear();
					serviceList_time.clear();
					serviceList_juli.clear();
					serviceList_zonghe.clear();
					taskAdapter_time.notifyDataSetChanged();
					taskAdapter_juli.notifyDataSetChanged();
					taskAdapter_zonghe.notifyDataSetChanged();
					serviceAdapter_time.notifyDataSetChanged();
					serviceAdapter_juli.notifyDataSetChanged();
					serviceAdapter_zonghe.notifyDataSetChanged();
					// Only the active tab and mode load now. Page 1 makes the callback clear the
					// list and reset that mode's counter to 1.
					if(isService == 1){
						if(taskType == 0){
							getRecommendTask(searchContent, MyApp.location_city, "time", 1, MyApp.lon, MyApp.lat);
						}else if(taskType == 1){
							getRecommendTask(searchContent, MyApp.location_city, "juli", 1, MyApp.lon, MyApp.lat);
						}else if(taskType == 2){
							getRecommendTask(searchContent, MyApp.location_city, "zonghe", 1, MyApp.lon, MyApp.lat);
						}
					}else{
						if(serviceType == 0){
							getRecommendService(searchContent, MyApp.location_city, "time", 1, MyApp.lon, MyApp.lat);
						}else if(serviceType == 1){
							getRecommendService(searchContent, MyApp.location_city, "juli", 1, MyApp.lon, MyApp.lat);
						}else if(serviceType == 2){
							getRecommendService(searchContent, MyApp.location_city, "zonghe", 1, MyApp.lon, MyApp.lat);
						}
					}
				}
				break;
			case R.id.txt_last:
				timeClick();
				break;
			case R.id.txt_nearby:
				juliClick();
				break;
			case R.id.txt_all:
				zongheClick();
				break;
			case R.id.lin_result_search:
				KeyBoardUtils.hideSoftInput(context);
				break;
				
			// Visibility is swapped here even if the tab is already active; serviceClick then does
			// nothing further.
			case R.id.home_re_service:
				listview_main_service.setVisibility(View.VISIBLE);
				listview_main_task.setVisibility(View.GONE);
				serviceClick();
				break;
			case R.id.home_re_task:
				listview_main_service.setVisibility(View.GONE);
				listview_main_task.setVisibility(View.VISIBLE);
				taskClick();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Only defers to the platform; the title back image also routes here through onClick.
		super.onBackPressed();
	}

	
	
	
	@Override
	public void onRefresh() {
		if(isService == 0){
			if(serviceType == 0){
				getRecommendService(searchContent, MyApp.location_city, "time", 1, MyApp.lon, MyApp.lat);
			}else if(serviceType == 1){
				getRecommendService(searchContent, MyApp.location_city, "juli", 1, MyApp.lon, MyApp.lat);
			}else if(serviceType == 2){
				getRecommendService(searchContent, MyApp.location_city, "zonghe", 1, MyApp.lon, MyApp.lat);
			}
		}else{
			if(taskType == 0){
				getRecommendTask(searchContent, MyApp.location_city, "time", 1, MyApp.lon, MyApp.lat);
			}else if(taskType == 1){
				getRecommendTask(searchContent, MyApp.location_city, "juli", 1, MyApp.lon, MyApp.lat);
			}else if(taskType == 2){
				getRecommendTask(searchContent, MyApp.location_city, "zonghe", 1, MyApp.lon, MyApp.lat);
			}
		}
	}
	
	/**
	 * Keeps up to five recent keywords in keys "histroy1" to "histroy5", newest in "histroy1".
	 * Example: stored [a,b,c,d,e]. Searching x gives [x,a,b,c,d], and e is dropped. Searching c
	 * gives [c,a,b,d,e]: the slots above c shift down one and the slots below stay put. Searching
	 * a writes nothing.
	 */
	private void setSearchHistroy(String txt) {
		String histroy1 = (String) SPUtils.get(context, "histroy1", "");
		String histroy2 = (String) SPUtils.get(context, "histroy2", "");
		String histroy3 = (String) SPUtils.get(context, "histroy3", "");
		String histroy4 = (String) SPUtils.get(context, "histroy4", "");
		String histroy5 = (String) SPUtils.get(context, "histroy5", "");
		
		// The keyword is new: it goes to the front, every slot shifts down one, and the old fifth
		// value is lost.
		if(!txt.equals(histroy1)&&!txt.equals(histroy2)&&!txt.equals(histroy3)&&!txt.equals(histroy4)&&!txt.equals(histroy5)){
			SPUtils.put(context, "histroy1", txt);
			SPUtils.put(context, "histroy2", histroy1);
			SPUtils.put(context, "histroy3", histroy2);
			SPUtils.put(context, "histroy4", histroy3);
			SPUtils.put(context, "histroy5", histroy4);
		}else if(!txt.equals(histroy1)){
			if(txt.equals(histroy2)){
				SPUtils.put(context, "histroy1", txt);
				SPUtils.put(context, "histroy2", histroy1);
			}else if(txt.equals(histroy3)){
				SPUtils.put(context, "histroy1", txt);
				SPUtils.put(context, "histroy2", histroy1);
				SPUtils.put(context, "histroy3", histroy2);
			}else if(txt.equals(histroy4)){
				SPUtils.put(context, "histroy1", txt);
				SPUtils.put(context, "histroy2", histroy1);
				SPUtils.put(context, "histroy3", histroy2);
				SPUtils.put(context, "histroy4", histroy3);
			}else if(txt.equals(histroy5)){
				SPUtils.put(context, "histroy1", txt);
				SPUtils.put(context, "histroy2", histroy1);
				SPUtils.put(context, "histroy3", histroy2);
				SPUtils.put(context, "histroy4", histroy3);
				SPUtils.put(context, "histroy5", histroy4);
			}
		}
	}

	/**
	 *功能：向服务端请求数据，获取推荐服务数据，page为1时刷新数据，否则追加数据
	 *页面：去请求数据-》数据完成-》显示数据、通知数据-》判断数据是否空，做TheEnd处理
	 */
	private void getRecommendService(String key,String city, final String type, final int page, String lon, String lat) {
		// 5000 ms connection timeout. The request runs asynchronously, and the callback updates
		// lists and views.
		HttpUtils httpUtils = new HttpUtils(5000);
		// type carries the sort mode string and also decides which list the response fills. The
		// search key, city and coordinates come from the caller, and classify_id comes from the
		// launching intent.
		String url = "http://api.example/O2OServer/ActionServlet?path=get_alltskill_list&city=" + city + "&currrent_page=" + page + "&longitude="
				+ lon + "&latitude=" + lat + "&serachkey=" + key + "&type=" +type +"&classify_id="+classify_id + "&token=YOUR_TOKEN";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The spinner and loading dialog close on every success before parsing, so they
				// close even when the body is empty or the JSON is malformed.
				swipe_refresh.setRefreshing(false);
				missLoadingDialog();
				// Strips every "<br>" from the body before it is parsed as JSON.
				String result = responseInfo.result.replaceAll("<br>", "");
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Only a result of "ok" is processed; any other value leaves the lists,
						// counters and footers unchanged.
						if ("ok".equals(jsonObject.getString("result"))) {
							JSONObject response = jsonObject.getJSONObject("Response");
							List<ServiceBean> tempList = MyApp.gson.fromJson(response.getString("DataList"),
									new TypeToken<List<ServiceBean>>() {
									}.getType());
							
							// A non-empty page records its number, clears the list when it is page
							// 1, and appends. Fewer than 10 items marks that mode TheEnd; 10 or
							// more keeps it Idle so a scroll asks for the next page. Example:
							// "time" page 3 returning 7 items sets service_time_page to 3 and the
							// footer to TheEnd.
							if (tempList != null && tempList.size() != 0) {
								if("time".equals(type)){
									service_time_page = page;
									if (page == 1) {
										serviceList_time.clear();
									}
									if (tempList.size() < 10) {
										serviceTimeState = LoadingFooter.State.TheEnd;
									}else{
										serviceTimeState = LoadingFooter.State.Idle;
									}
									// The state is also stored in its field, so switching back to
									// this mode later restores it.
									listview_main_service.setState(serviceTimeState);
									serviceList_time.addAll(tempList);
									serviceAdapter_time.notifyDataSetChanged();
								}else if("juli".equals(type)){
									service_juli_page = page;
									if (page == 1) {
										serviceList_juli.clear();
									}
									if (tempList.size() < 10) {
										serviceJuliState = LoadingFooter.State.TheEnd;
									}else{
										serviceJuliState = LoadingFooter.State.Idle;
									}
									listview_main_service.setState(serviceJuliState);
									serviceList_juli.addAll(tempList);
									serviceAdapter_juli.notifyDataSetChanged();
								}else{
									service_zonghe_page = page;
									if (page == 1) {
										serviceList_zonghe.clear();
									}
									if (tempList.size() < 10) {
										serviceZongState = LoadingFooter.State.TheEnd;
									}else{
										serviceZongState = LoadingFooter.State.Idle;
									}
									listview_main_service.setState(serviceZongState);
									serviceList_zonghe.addAll(tempList);
									serviceAdapter_zonghe.notifyDataSetChanged();
								}
							}else{
								if("time".equals(type)){//时间
									serviceTimeState = LoadingFooter.State.TheEnd;
									listview_main_service.setState(serviceTimeState);
								}else if("juli".equals(type)){//距离
									serviceJuliState = LoadingFooter.State.TheEnd;
									listview_main_service.setState(serviceJuliState);
								}else{//综合排序
									serviceZongState = LoadingFooter.State.TheEnd;
									listview_main_service.setState(serviceZongState);
								}
							}
						}
					} catch (JSONException e) {
						// A parse error is only printed; the spinner and dialog are already
						// closed.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				missLoadingDialog();
				swipe_refresh.setRefreshing(false);
			}

			@Override
			public void onStart() {
				// Service requests show no loading dialog here, unlike task requests.
				super.onStart();
			}
		});
	}
	
	/**
	 *从网络获取任务清单推荐List 
	 *功能：向服务端请求数据，获取推荐任务数据，page为1时刷新数据，否则追加数据
	 *页面：去请求数据-》显示动画-》数据完成-》关闭动画，显示数据、通知数据-》判断数据是否空，做TheEnd处理
	 */
	private void getRecommendTask(String content,final String city, final String type, final int page, String lon, String lat) {
		// Mirrors getRecommendService for tasks, with the same 5000 ms timeout. Its URL has no
		// classify_id.
		HttpUtils httpUtils = new HttpUtils(5000);
		String url = "http://api.example/O2OServer/ActionServlet?path=get_recommendtask_list&city=" + city + "&currrent_page=" + page + "&longitude="
				+ lon + "&latitude=" + lat + "&type=" +type +"&token=YOUR_TOKEN&serachkey=" + content;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				swipe_refresh.setRefreshing(false);
				missLoadingDialog();
				// The same "<br>" stripping before JSON parsing as the service request.
				String result = responseInfo.result.replaceAll("<br>", "");
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if ("ok".equals(jsonObject.getString("result"))) {
							JSONObject response = jsonObject.getJSONObject("Response");
							List<TaskBean> tempList = MyApp.gson.fromJson(response.getString("DataList"),
									new TypeToken<List<TaskBean>>() {
									}.getType());
							
							// Same paging rules as for services: page 1 clears, fewer than 10
							// items sets TheEnd, and the counter records the page that loaded
							// data.
							if (tempList != null && tempList.size() != 0) {
								if("time".equals(type)){
									task_time_page = page;
									if (page == 1) {
										taskList_time.clear();
									}
									if (tempList.size() < 10) {
										taskTimeState = LoadingFooter.State.TheEnd;
									}else{
										taskTimeState = LoadingFooter.State.Idle;
									}
									listview_main_task.setState(taskTimeState);
									taskList_time.addAll(tempList);
									taskAdapter_time.notifyDataSetChanged();
								}else if("juli".equals(type)){
									task_juli_page = page;
									if (page == 1) {
										taskList_juli.clear();
									}
									if (tempList.size() < 10) {
										taskJuliState = LoadingFooter.State.TheEnd;
									}else{
										taskJuliState = LoadingFooter.State.Idle;
									}
									listview_main_task.setState(taskJuliState);
									taskList_juli.addAll(tempList);
									taskAdapter_juli.notifyDataSetChanged();
								}else{
									task_zonghe_page = page;
									if (page == 1) {
										taskList_zonghe.clear();
									}
									if (tempList.size() < 10) {
										taskZongState = LoadingFooter.State.TheEnd;
									}else{
										taskZongState = LoadingFooter.State.Idle;
									}
									listview_main_task.setState(taskZongState);
									taskList_zonghe.addAll(tempList);
									taskAdapter_zonghe.notifyDataSetChanged();
								}
							}else{
								if("time".equals(type)){//时间
									taskTimeState = LoadingFooter.State.TheEnd;
									listview_main_task.setState(taskTimeState);
								}else if("juli".equals(type)){//距离
									taskJuliState = LoadingFooter.State.TheEnd;
									listview_main_task.setState(taskJuliState);
								}else{//综合排序
									taskZongState = LoadingFooter.State.TheEnd;
									listview_main_task.setState(taskZongState);
								}
								
							}
						}
					} catch (JSONException e) {
						// A JSON error is only printed; the spinner and dialog were closed at the
						// top.
						e.printStackTrace();
					}
				} else {
					// An empty body is logged and changes nothing else.
					L.e(TAG, "getRecommendTask请求网络成功:" + "得到了空数据");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure closes the dialog and spinner, logs the message, and leaves the lists
				// and counters unchanged.
				missLoadingDialog();
				swipe_refresh.setRefreshing(false);
				L.e(TAG, "getRecommendTask请求网络失败:" + msg);
			}

			@Override
			public void onStart() {
				super.onStart();
				// The blocking loading dialog appears only for page-1 loads; next-page loads rely
				// on the list footer instead.
				if(page == 1){
					showLoadingDialog();
				}
			}
		});
	}
}
