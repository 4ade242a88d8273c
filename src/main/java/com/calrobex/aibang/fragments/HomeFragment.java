/*
 * Builds the home screen: a shared header with an advertisement pager, a paged icon menu and two
 * centre banners sits above two auto-loading lists, one of recommended services and one of
 * recommended tasks, and only one list is visible at a time. onCreateView runs initView, initEvent
 * and initData in that order, because the later two use the views that initView finds. isService
 * picks the visible list, and serviceType or taskType picks one of three sort orders ("time",
 * "juli", "zonghe"). Each order has its own list, adapter, page counter and footer state, so
 * switching order keeps what was already loaded. getRecommendService and getRecommendTask fetch
 * one page over HTTP and then replace or extend the list for that order. Clicks, pull-to-refresh,
 * load-next and activity results all go through these two methods.
 */
package com.calrobex.aibang.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.CityChoiceActivity;
import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.activitys.MyMarkedActivity;
import com.calrobex.aibang.activitys.SearchActivity;
import com.calrobex.aibang.activitys.ServiceInfoActivity;
import com.calrobex.aibang.activitys.ShareMakeMoneryActivity;
import com.calrobex.aibang.activitys.TaskInfoActivity;
import com.calrobex.aibang.adapter.FindServiceAdapter;
import com.calrobex.aibang.adapter.HomePageAdapter;
import com.calrobex.aibang.adapter.HomePageMenuAdapter;
import com.calrobex.aibang.adapter.HomeTaskAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.HomeBannerBean;
import com.calrobex.aibang.beans.ServiceBean;
import com.calrobex.aibang.beans.ServiceTypeSonBean;
import com.calrobex.aibang.beans.TaskBean;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.utils.UpdateManager;
import com.calrobex.aibang.views.AutoLoadListView;
import com.calrobex.aibang.views.CirclePageIndicator;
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
 * 首页
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	public static final int MSG_LOAD_MORE = 1;
	public static final int MSG_REFRESH = 2;
	public static final int WHAT_VIEWPAGER_LOOP = 0;
	public static final int banner_loop_time = 3000;
	private View parentView;
	
	//TopBar标题
	private TextView tv_title_city;// 城市切换
	private ImageView img_search;// 搜索
	private ImageView img_scan;// 扫描
	/** 广告容器数据 */
	private List<HomeBannerBean> bannerList;
	/** 广告与指示器，顶部banner */
	private CirclePageIndicator indicator_top_banner;
	private ViewPager vp_home_top_banner;
	/**
	 * Recreated from bannerList each time the advertisement request succeeds.
	 */
	private HomePageAdapter adapter;
	/** 图标容器数据，中间菜单 */
	private List<ServiceTypeSonBean> topMenuList;
	/** 图标容器的真实数据 */
	private List<List<ServiceTypeSonBean>> topMenuRealList;
	/** 图标与指示器，中间菜单 */
	private ViewPager vp_home_center_menu;
	private CirclePageIndicator indicator_center_menu;
	
	/** 中间banner */
	private ImageView img_center_banner1, img_center_banner2;
	/** 分割线 */
	private View m_txt_groom_service_line, m_txt_groom_task_line;
	/** 中间文字点击布局 */
	private RelativeLayout home_re_service, home_re_task;
	/** 中间精选服务/任务 */
	private TextView m_txt_groom_service1, m_txt_groom_task1;
	
	/** listView 精选服务 */
	private AutoLoadListView m_listv_home_groom;
	/** listView  精选任务*/
	private AutoLoadListView listv_home_groom_task;
	
	/**
	 * One adapter per service sort order. Setting a different one on m_listv_home_groom is how the
	 * visible order changes.
	 */
	private FindServiceAdapter<ServiceBean> serviceAdapter_time, serviceAdapter_juli,serviceAdapter_zonghe;
	/**
	 * Backing lists held by the adapters above. They are assigned only in initData, and the
	 * callbacks clear and addAll them in place before calling notifyDataSetChanged.
	 */
	private List<ServiceBean> serviceList_time,serviceList_juli,serviceList_zonghe;
	/**
	 * One task adapter per sort order, swapped on listv_home_groom_task the same way as the
	 * service adapters.
	 */
	private HomeTaskAdapter<TaskBean> taskAdapter_time, taskAdapter_juli,taskAdapter_zonghe;
	/**
	 * Backing lists for the task adapters. They are only mutated in place after initData creates
	 * them.
	 */
	private List<TaskBean> taskList_time,taskList_juli,taskList_zonghe;

	/** 文字常规色、选中色、背景色 */
	private int txt_normal_color, txt_select_color, bg_white_color;
	
	/**
	 * Sort buttons in the bottom bar. The fields ending in 1 are copies in the list header, and
	 * each highlight change is applied to both sets so that they agree.
	 */
	private TextView txt_last_update, txt_near_by,txt_zonghe;
	private TextView txt_last_update1, txt_near_by1,txt_zonghe1;
	/**
	 * Passed to both lists through setStopVisibility.
	 */
	private LinearLayout m_llayout_bottom;

	/**
	 * A single listener instance serves every clickable view and dispatches by view id.
	 */
	private HomeClickListener clickListener;
	/**
	 * Selects the visible list: 0 shows m_listv_home_groom and 1 shows listv_home_groom_task. Only
	 * serviceClick and taskClick change it.
	 */
	private int isService = 0;// 0：服务；1：任务--记录精选当前显示
	/**
	 * Same numbering as requestTab in getRecommendService, so the value picks both the adapter and
	 * the order name sent to the server.
	 */
	private int serviceType = 0;// 0：上传时间；1：距离；2：综合分析--记录精选当前显示
	/**
	 * Last page that returned items for each service order. It changes only in the response
	 * callback, and load-next asks for this value plus one.
	 */
	private int service_time_page=1,service_juli_page=1,service_zonghe_page=1;
	private int taskType = 0;// 0：上传时间；1：距离；2：综合分析--记录精选当前显示
	/**
	 * Last page that returned items for each task order. Load-next asks for this value plus one.
	 */
	private int task_time_page=1,task_juli_page=1,task_zonghe_page=1;//分页时使用
	public static final String TAG = "homeFragment";
	private SwipeRefreshLayout swipe_refresh;
	/**
	 * Task id from the last tapped task row, kept so that onActivityResult case 4 can open it
	 * after login.
	 */
	private String clickedTaskId;
	/**
	 * Holds the whole ServiceBean of the last tapped row, so that onActivityResult case 3 can read
	 * its id after login.
	 */
	private ServiceBean clickedServiceId;
	/**
	 * Recomputed on each logged-in task tap: 1 when the task's member_id equals the logged-in
	 * user's id, otherwise 0.
	 */
	private int taskInfoComeType = 0;// 1为查看自己发布的任务;0相反
	/**
	 * Footer state per service order, kept so that switching order restores it. It becomes TheEnd
	 * once a page returns fewer than 10 items or none at all.
	 */
	private LoadingFooter.State serviceJuliState=LoadingFooter.State.Idle,serviceTimeState=LoadingFooter.State.Idle,serviceZongState=LoadingFooter.State.Idle;
	/**
	 * Footer state per task order, with the same rules as the service states.
	 */
	private LoadingFooter.State taskJuliState=LoadingFooter.State.Idle,taskTimeState=LoadingFooter.State.Idle,taskZongState=LoadingFooter.State.Idle;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached by the fragment machinery.
		parentView = inflater.inflate(R.layout.fragment_home, container, false);
		// Order matters: initEvent and initData read fields that initView assigns, and initData
		// starts requests whose callbacks use the adapters it creates.
		initView();
		initEvent();
		initData();

		// 检查更新
		@SuppressWarnings("unused")
		UpdateManager updateManager = new UpdateManager(getActivity(), "1");
		return parentView;
	}

	/**
	 * Connects the shared click listener to the top bar, the header and both sort bars, and sets
	 * item click handling for both lists. It must run after initView, since every view used here
	 * is assigned there.
	 */
	private void initEvent() {
		clickListener=new HomeClickListener();
		home_re_task.setOnClickListener(clickListener);
		home_re_service.setOnClickListener(clickListener);
		tv_title_city.setOnClickListener(clickListener);
		img_search.setOnClickListener(clickListener);
		img_scan.setOnClickListener(clickListener);
		img_center_banner1.setOnClickListener(clickListener);
		img_center_banner2.setOnClickListener(clickListener);
		m_txt_groom_service1.setOnClickListener(clickListener);
		m_txt_groom_task1.setOnClickListener(clickListener);
		txt_last_update.setOnClickListener(clickListener);
		txt_last_update1.setOnClickListener(clickListener);
		txt_near_by.setOnClickListener(clickListener);
		txt_near_by1.setOnClickListener(clickListener);
		txt_zonghe.setOnClickListener(clickListener);
		txt_zonghe1.setOnClickListener(clickListener);
		swipe_refresh.setOnRefreshListener(this);
		
		m_listv_home_groom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are the two header views that initView adds (the header and
				// the sort bar), so data rows start at 2.
				if(position==0||position==1){
					return;
				}
				// All three sort branches do the same thing. getItem on the adapter returned by
				// the parent takes the raw position, headers included, and returns the item of
				// whichever order's adapter is currently set.
				if (MyApp.isLogin) {
					//前往服务详情
					if (serviceType == 0) {
						clickedServiceId=(ServiceBean) parent.getAdapter().getItem(position);
						ServiceInfoActivity.actionStart(getActivity(), clickedServiceId.getId());
					} else if (serviceType == 1) {
						clickedServiceId=(ServiceBean) parent.getAdapter().getItem(position);
						ServiceInfoActivity.actionStart(getActivity(), clickedServiceId.getId());
					} else if (serviceType == 2) {
						clickedServiceId=(ServiceBean) parent.getAdapter().getItem(position);
						ServiceInfoActivity.actionStart(getActivity(), clickedServiceId.getId());
					}
				} else {
					// 记录所点服务，登录成功后进入其详情
					clickedServiceId=(ServiceBean) parent.getAdapter().getItem(position);
					// Request code 3 is handled in onActivityResult, which opens clickedServiceId
					// once login returns RESULT_OK.
					LoginActivity.actionStartForResult(getActivity(), 3);
				}
			}
		});
		listv_home_groom_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position==0||position==1){
					return;
				}
				if (MyApp.isLogin) {
					// 前往任务详情,可同时查看他人任务以及自己的任务
					TaskBean taskBean=(TaskBean) parent.getAdapter().getItem(position);
					clickedTaskId=taskBean.getTaskid();
					// A task counts as the user's own when its poster's member_id equals the
					// logged-in user's id. That case is passed to TaskInfoActivity as come type 1.
					if (taskBean.getMember_id().equals(MyApp.userBean.getId())) {
						taskInfoComeType = 1;
					} else {
						taskInfoComeType = 0;
					}
					TaskInfoActivity.actionStart(getActivity(), clickedTaskId, taskInfoComeType);
				} else {
					// 记录所点任务，登录成功后进入其详情
					clickedTaskId=((TaskBean) parent.getAdapter().getItem(position)).getTaskid();
					// Request code 4: after login, onActivityResult opens the task with come type
					// 0 and does not repeat the ownership check.
					LoginActivity.actionStartForResult(getActivity(), 4);
				}
			}
		});
	}

	/**
	 * Creates the six list/adapter pairs and shows the time-ordered adapters first, which matches
	 * serviceType and taskType starting at 0. It then starts the three first requests. Only the
	 * service list is fetched here; the task list stays empty until taskClick finds it empty and
	 * loads page 1.
	 */
	private void initData() {
		tv_title_city.setText(MyApp.location_city);
		// 为当前listview设置数据源
		taskList_time = new ArrayList<TaskBean>();
		taskAdapter_time = new HomeTaskAdapter<TaskBean>(getActivity(), taskList_time,
				R.layout.item_lv_task_home_wg);
		taskList_juli = new ArrayList<TaskBean>();
		taskAdapter_juli = new HomeTaskAdapter<TaskBean>(getActivity(), taskList_juli,
				R.layout.item_lv_task_home_wg);
		taskList_zonghe = new ArrayList<TaskBean>();
		taskAdapter_zonghe = new HomeTaskAdapter<TaskBean>(getActivity(), taskList_zonghe,
				R.layout.item_lv_task_home_wg);
		
		serviceList_time = new ArrayList<ServiceBean>();
		serviceAdapter_time = new FindServiceAdapter<ServiceBean>(getActivity(),
				serviceList_time, R.layout.item_lv_service_wg2);
		serviceList_juli = new ArrayList<ServiceBean>();
		serviceAdapter_juli = new FindServiceAdapter<ServiceBean>(getActivity(),
				serviceList_juli, R.layout.item_lv_service_wg2);
		serviceList_zonghe = new ArrayList<ServiceBean>();
		serviceAdapter_zonghe = new FindServiceAdapter<ServiceBean>(getActivity(),
				serviceList_zonghe, R.layout.item_lv_service_wg2);
		
		m_listv_home_groom.setAdapter(serviceAdapter_time);
		listv_home_groom_task.setAdapter(taskAdapter_time);
		
		// 获取广告滚动图片
		getAdImg();
		getTopMenu();
		// Page 1 on start, since service_time_page is initialised to 1.
		getRecommendService(MyApp.location_city,"time",service_time_page,MyApp.lon,MyApp.lat);
	}

	private void initView() {
		// Colours are read once and reused by every click handler for the selected and unselected
		// looks.
		Resources resources = getActivity().getResources();
		txt_normal_color = resources.getColor(R.color.text_normal);
		txt_select_color = resources.getColor(R.color.titlebar_color);
		bg_white_color = resources.getColor(R.color.bg_color);

		// fragment_home.xml控件
		tv_title_city = (TextView) parentView.findViewById(R.id.tv_title_city);
		img_search = (ImageView) parentView.findViewById(R.id.img_search);
		img_scan = (ImageView) parentView.findViewById(R.id.img_scan);
		swipe_refresh = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh);
		// 底部排序栏
		m_llayout_bottom = (LinearLayout) parentView.findViewById(R.id.llayout_bottom);
		// The header sort bar inflated below uses the same ids, so each copy is looked up inside
		// its own container.
		txt_last_update = (TextView) m_llayout_bottom.findViewById(R.id.txt_last_update);
		txt_near_by = (TextView) m_llayout_bottom.findViewById(R.id.txt_near_by);
		txt_zonghe = (TextView) m_llayout_bottom.findViewById(R.id.txt_zonghe);
		// 顶部滚动图片以及两个图标
		View header = View.inflate(getActivity(), R.layout.fragment_home_top_wg2, null);
		vp_home_top_banner = (ViewPager) header.findViewById(R.id.vp_home_top_banner);
		indicator_top_banner = (CirclePageIndicator) header.findViewById(R.id.indicator_top_banner);

		// 中间菜单
		vp_home_center_menu = (ViewPager) header.findViewById(R.id.vp_home_center_menu);
		indicator_center_menu = (CirclePageIndicator) header.findViewById(R.id.indicator_center_menu);

		// 中间的两个banner图
		img_center_banner1 = (ImageView) header.findViewById(R.id.img_center_banner1);
		img_center_banner2 = (ImageView) header.findViewById(R.id.img_center_banner2);
		// 中间精选服务/任务
		m_txt_groom_service1 = (TextView) header.findViewById(R.id.txt_groom_service);
		m_txt_groom_task1 = (TextView) header.findViewById(R.id.txt_groom_task);
		// The initial highlight marks the service tab as selected, matching isService = 0.
		m_txt_groom_service1.setTextColor(txt_select_color);
		m_txt_groom_task1.setTextColor(txt_normal_color);
		home_re_service = (RelativeLayout) header.findViewById(R.id.home_re_service);
		home_re_task = (RelativeLayout) header.findViewById(R.id.home_re_task);
		m_txt_groom_service_line = header.findViewById(R.id.txt_groom_service_line);
		m_txt_groom_task_line = header.findViewById(R.id.txt_groom_task_line);

		// 精选服务
		m_listv_home_groom = (AutoLoadListView) parentView.findViewById(R.id.listv_home_groom);
		// Both lists share one SwipeRefreshLayout and one bottom sort bar.
		m_listv_home_groom.setSwipeRefreshLayout(swipe_refresh);
		m_listv_home_groom.setStopVisibility(m_llayout_bottom);
		// 精选任务
		listv_home_groom_task = (AutoLoadListView) parentView.findViewById(R.id.listv_home_groom_task);
		listv_home_groom_task.setSwipeRefreshLayout(swipe_refresh);
		listv_home_groom_task.setStopVisibility(m_llayout_bottom);
		// Header order fixes the positions: the header sits at 0 and the sort bar at 1, which is
		// why both item click listeners skip positions 0 and 1.
		m_listv_home_groom.addHeaderView(header);
		// 列表头部的排序栏
		View contorltopView = View.inflate(getActivity(), R.layout.layout_home_groom, null);
		txt_last_update1 = (TextView) contorltopView.findViewById(R.id.txt_last_update);
		txt_near_by1 = (TextView) contorltopView.findViewById(R.id.txt_near_by);
		txt_zonghe1 = (TextView) contorltopView.findViewById(R.id.txt_zonghe);
		m_listv_home_groom.addHeaderView(contorltopView);
		// Asks for the page after the last one stored for the current order. The page field only
		// advances on a non-empty response, so a failed request leaves it unchanged and the next
		// load-next asks for the same page again.
		m_listv_home_groom.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// 根据立即选中，距离最近，综合分析--记录精选当前显示
				if (serviceType == 0) {
					getRecommendService(MyApp.location_city,"time",service_time_page+1,MyApp.lon,MyApp.lat);
				}else if (serviceType == 1) {
					getRecommendService(MyApp.location_city,"juli",service_juli_page+1,MyApp.lon,MyApp.lat);
				}else if (serviceType == 2) {
					getRecommendService(MyApp.location_city,"zonghe",service_zonghe_page+1,MyApp.lon,MyApp.lat);
				}
			}
		});
		
		
		
		// The same header and sort bar instances are added to the task list as well, so both lists
		// carry the same two header rows.
		listv_home_groom_task.addHeaderView(header);
		listv_home_groom_task.addHeaderView(contorltopView);
		listv_home_groom_task.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// 根据立即选中，距离最近，综合分析--记录精选当前显示
				if (taskType == 0) {
					getRecommendTask(MyApp.location_city,"time",task_time_page+1,MyApp.lon,MyApp.lat);
				}else if (taskType == 1) {
					getRecommendTask(MyApp.location_city,"juli",task_juli_page+1,MyApp.lon,MyApp.lat);
				}else if (taskType == 2) {
					getRecommendTask(MyApp.location_city,"zonghe",task_zonghe_page+1,MyApp.lon,MyApp.lat);
				}
			}
		});
		//设置下拉刷新效果
		swipe_refresh.setColorScheme(android.R.color.holo_red_light, 
										      android.R.color.holo_green_light,
										      android.R.color.holo_blue_bright, 
										      android.R.color.holo_orange_light);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tracks whether the fragment is between onResume and onPause.
		isFragmentShow = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isFragmentShow = false;
	}

	/**
	 * Starts true, before the first onResume runs.
	 */
	private boolean isFragmentShow = true;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cases 2, 3 and 4 do not read the intent, but a null intent still skips them whatever the
		// resultCode is.
		if (data == null) {
			return;
		}
		// Request code 0 comes from the city chooser, 3 and 4 from the login started by a service
		// or task row, and 2 opens MyMarkedActivity on success.
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				String city = data.getStringExtra("city");
				// Only the title shows the returned city. The reloads below pass
				// MyApp.location_city.
				tv_title_city.setText(city);
				// Reloads page 1 of the visible mode in its current order and clears all three
				// lists of the hidden mode. serviceClick and taskClick fetch when the current
				// order's list is empty, so the hidden mode reloads on its next switch.
				if (isService == 0) {// 服务
					taskList_time.clear();// 换了城市,切到任务时重新获取
					taskList_juli.clear();
					taskList_zonghe.clear();
					if (serviceType == 0) {
						getRecommendService(MyApp.location_city, "time",1,MyApp.lon,MyApp.lat);
					} else if (serviceType == 1) {// 距离
						getRecommendService(MyApp.location_city, "juli",1,MyApp.lon,MyApp.lat);
					} else {// 综合分析
						getRecommendService(MyApp.location_city, "zonghe",1,MyApp.lon,MyApp.lat);
					}
				} else {// 任务
					serviceList_time.clear();// 换了城市,切到服务时重新获取
					serviceList_juli.clear();
					serviceList_zonghe.clear();
					if (taskType == 0) {
						getRecommendTask(MyApp.location_city, "time",1,MyApp.lon,MyApp.lat);
					} else if (taskType == 1) {// 距离
						getRecommendTask(MyApp.location_city, "juli",1,MyApp.lon,MyApp.lat);
					} else {// 综合分析
						getRecommendTask(MyApp.location_city, "zonghe",1,MyApp.lon,MyApp.lat);

					}
				}
			}
			break;
		case 24:
			if (resultCode == -1) {
				Bundle bundle = data.getExtras();
				String msg = bundle.getString("result");
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				MyMarkedActivity.actionStart(getActivity());
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				// clickedServiceId was set in the item click before login started.
				ServiceInfoActivity.actionStart(getActivity(), clickedServiceId.getId());
			}
			break;
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				// Always passes come type 0, whoever posted the task.
				TaskInfoActivity.actionStart(getActivity(), clickedTaskId, 0);
			}
			break;

		default:
			break;
		}
	}
	/**获取广告滚动图片*/
	private void getAdImg() {
		// Client with a 5000 ms timeout. A failure is only logged, which leaves bannerList null so
		// that onRefresh asks again.
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.o2o-server.example/O2OServer/ActionServlet?path=get_home_advertisement&token=YOUR_TOKEN",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// <br> tags are removed from the body before it is parsed as one JSON
						// object. A body that is empty after this is logged and ignored.
						result = result.replaceAll("<br>", "");
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);

								// Only result "ok" is accepted, and the banners come from
								// Response.DataList through Gson. A missing key throws
								// JSONException, which is caught and printed.
								if ("ok".equals(jsonObject.getString("result"))) {
									JSONObject jsonObject2 = jsonObject
											.getJSONObject("Response");// 确定为包含一种数据的数组，使用如下方式
									bannerList = MyApp.gson.fromJson(
											jsonObject2.getString("DataList"),
											new TypeToken<List<HomeBannerBean>>() {
											}.getType());

									// 设置滚动图片
									adapter = new HomePageAdapter(
											getActivity(), bannerList);
									// The adapter is replaced on each success, so a refresh after
									// an earlier load rebuilds the pager.
									vp_home_top_banner.setAdapter(adapter);
									// 设置广告滑动时不能下拉界面
									vp_home_top_banner.setOnTouchListener(new View.OnTouchListener() {

										@Override
										public boolean onTouch(View v, MotionEvent event) {
											// While a finger moves on the pager, pull-to-refresh
											// is turned off so horizontal swipes are not taken as
											// a pull. ACTION_UP runs on into ACTION_CANCEL, and
											// both turn it back on. Returning false leaves the
											// event to the pager.
											switch (event.getAction()) {
											case MotionEvent.ACTION_MOVE:
												swipe_refresh.setEnabled(false);
												break; 
											case MotionEvent.ACTION_UP:
												swipe_refresh.setEnabled(true);
											case MotionEvent.ACTION_CANCEL:
												swipe_refresh.setEnabled(true);
											}
											return false;
										}
									});
									// 为广告设置指示框
									indicator_top_banner.setViewPager(vp_home_top_banner);
								} else {
									L.i(TAG, "请求网络成功:标志位为失败");
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							L.i(TAG, "请求网络成功:得到了空数据");
							return;
						}

					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						L.i(TAG, "请求网络失败:" + msg);
					}
				});
	}
	
	/**中间菜单按钮*/
	private void getTopMenu() {
		// Same request and parse pattern as getAdImg. Failures are ignored and leave
		// topMenuRealList null, so onRefresh asks again.
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://www.o2o-server.example/O2OServer/ActionServlet?path=get_commen_category&token=YOUR_TOKEN",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						result = result.replaceAll("<br>", "");
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);

								if ("ok".equals(jsonObject.getString("result"))) {// 数据请求成功
									JSONObject jsonObject2 = jsonObject
											.getJSONObject("Response");// 确定为包含一种数据的数组，使用如下方式
									topMenuList = MyApp.gson.fromJson(
											jsonObject2.getString("DataList"),
											new TypeToken<List<ServiceTypeSonBean>>() {
											}.getType());
									// 超过10个图标时分成两页
									topMenuRealList = new ArrayList<List<ServiceTypeSonBean>>();
									// Splits the icons into at most two pages. For example, 14
									// items give subList(0,10) and subList(10,14), pages of 10 and
									// 4; 25 items give 10 and 15, since no third page is made.
									// Both sublists are views of topMenuList.
									int size = topMenuList.size();

									if (size > 10) {
										List<ServiceTypeSonBean> sonBeans1 = topMenuList.subList(0, 10);
										List<ServiceTypeSonBean> sonBeans2 = topMenuList.subList(10, size);
										topMenuRealList.add(sonBeans1);
										topMenuRealList.add(sonBeans2);
									} else {
										topMenuRealList.add(topMenuList);
									}
									HomePageMenuAdapter menuAdapter = new HomePageMenuAdapter(
											getActivity(), topMenuRealList);
									// Each inner list becomes one pager page of icons.
									vp_home_center_menu.setAdapter(menuAdapter);
									// 设置滑动时不能下拉界面
									vp_home_center_menu.setOnTouchListener(new View.OnTouchListener() {

										@Override
										public boolean onTouch(View v, MotionEvent event) {
											// Same touch handling as the banner pager: refresh is
											// off while dragging and back on for up or cancel.
											switch (event.getAction()) {
											case MotionEvent.ACTION_MOVE:
												swipe_refresh.setEnabled(false);
												break;
												
											case MotionEvent.ACTION_UP:
												swipe_refresh.setEnabled(true);
											case MotionEvent.ACTION_CANCEL:
												swipe_refresh.setEnabled(true);
											}
											return false;
										}
									});
									// 为设置指示框
									indicator_center_menu.setViewPager(vp_home_center_menu);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException exception, String msg) {
					}
				});
	}
	
	/**
	 * The header and bottom sort bars share ids, so txt_last_update and txt_last_update1 reach the
	 * same case, and likewise for the other two sort buttons.
	 */
	private class HomeClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_groom_service:
			case R.id.home_re_service:
				// 中部--精选服务
				serviceClick();
				break;

			case R.id.txt_groom_task:
			case R.id.home_re_task:
				//中部--精选任务
				taskClick();

				break;

			// Request code 0 brings the chosen city back through onActivityResult.
			case R.id.tv_title_city:
				// TopBar--城市切换
				CityChoiceActivity.actionStartForResult(getActivity(), 0);
				break;
			case R.id.img_search:
				// TopBar--搜索
				SearchActivity.actionStart(getActivity());
				break;

			// Login here uses request codes 5 and 6, which have no case in onActivityResult. After
			// a successful login the user stays on this screen.
			case R.id.img_center_banner1:
				// 中部--广播宝转发文案
				if (MyApp.isLogin) {
					ShareMakeMoneryActivity.actionStart(getActivity(), 0);
				} else {
					LoginActivity.actionStartForResult(getActivity(),5);
				}
				break;

			case R.id.img_center_banner2:
				// 中部--微广告
				if (MyApp.isLogin) {
					ShareMakeMoneryActivity.actionStart(getActivity(), 1);
				} else {
					LoginActivity.actionStartForResult(getActivity(),6);
				}
				break;

			case R.id.txt_last_update:
				// 最新上传
				timeClick();
				break;
			case R.id.txt_near_by:
				// 距离最近
				juliClick();
				break;
			case R.id.txt_zonghe:
				//综合分析
				zongheClick();

			// The zonghe case runs on into default, which only breaks.
			default:
				break;
			}
		}
		
	}
	/**服务点击*/
	private void serviceClick() {
		if (isService != 0) {// 当前不是服务时才切换到服务，否则不响应
			isService = 0;
			
			// Example: with serviceType 1 and serviceList_juli already holding 20 rows, no request
			// is made and the loaded rows reappear.
			if (serviceType == 0 && serviceList_time.size() == 0) {
				getRecommendService(MyApp.location_city,"time",1,MyApp.lon,MyApp.lat);
			} else if (serviceType == 1 && serviceList_juli.size() == 0) {
				getRecommendService(MyApp.location_city,"juli",1,MyApp.lon,MyApp.lat);
			} else if (serviceType == 2 && serviceList_zonghe.size() == 0) {
				getRecommendService(MyApp.location_city,"zonghe",1,MyApp.lon,MyApp.lat);
			}

			// 控制中间选择地位
			if (serviceType == 0) {
				txt_last_update.setTextColor(getResources().getColor(R.color.white));
				txt_last_update1.setTextColor(getResources().getColor(R.color.white));
				txt_last_update.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
				txt_last_update1.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
				txt_near_by.setTextColor(txt_normal_color);
				txt_near_by1.setTextColor(txt_normal_color);
				txt_zonghe.setTextColor(txt_normal_color);
				txt_zonghe1.setTextColor(txt_normal_color);
				txt_near_by.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_near_by1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_zonghe.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_zonghe1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
			} else if (serviceType == 1) { 
				txt_last_update.setTextColor(txt_normal_color);
				txt_last_update1.setTextColor(txt_normal_color);
				txt_last_update.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_last_update1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_near_by.setTextColor(getResources().getColor(R.color.white));
				txt_near_by1.setTextColor(getResources().getColor(R.color.white));
				txt_near_by.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
				txt_near_by1.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
				txt_zonghe.setTextColor(txt_normal_color);
				txt_zonghe1.setTextColor(txt_normal_color);
				txt_zonghe.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_zonghe1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
			}else{
				txt_last_update.setTextColor(txt_normal_color);
				txt_last_update1.setTextColor(txt_normal_color);
				txt_last_update.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_last_update1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_near_by.setTextColor(txt_normal_color);
				txt_near_by1.setTextColor(txt_normal_color);
				txt_near_by.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_near_by1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_zonghe.setTextColor(getResources().getColor(R.color.white));
				txt_zonghe1.setTextColor(getResources().getColor(R.color.white));
				txt_zonghe.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
				txt_zonghe1.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
			}
			
			// 控制中间上部对应的控件
			m_listv_home_groom.setVisibility(View.VISIBLE);
			listv_home_groom_task.setVisibility(View.GONE);
			// 控制两个分类地位
			m_txt_groom_service1.setTextColor(txt_select_color);
			m_txt_groom_task1.setTextColor(txt_normal_color);
			m_txt_groom_service_line.setBackgroundColor(txt_select_color);
			m_txt_groom_task_line.setBackgroundColor(bg_white_color);
		}
	}

	/**任务点击*/
	private void taskClick() {
		if (isService != 1) {// 当前不是任务时才切换到任务，否则不响应
			isService = 1;
			
			// 切换中间上部对应的显示项
			m_listv_home_groom.setVisibility(View.GONE);
			listv_home_groom_task.setVisibility(View.VISIBLE);
			
			// Because fetching happens only on an empty list, switching back and forth keeps the
			// pages already loaded.
			if (taskType == 0) {
				if (taskList_time.size()==0){
					getRecommendTask(MyApp.location_city,"time",1,MyApp.lon,MyApp.lat);
				}
			}else if (taskType == 1) {
				if (taskList_juli.size()==0){
					getRecommendTask(MyApp.location_city,"juli",1,MyApp.lon,MyApp.lat);
				}
				
			}else{
				if (taskList_zonghe.size()==0){
					getRecommendTask(MyApp.location_city,"zonghe",1,MyApp.lon,MyApp.lat);
				}
			}
			
			//控制中间状态
			if (taskType == 0) {
				txt_last_update.setTextColor(getResources().getColor(R.color.white));
				txt_last_update1.setTextColor(getResources().getColor(R.color.white));
				txt_last_update.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
				txt_last_update1.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
				txt_near_by.setTextColor(txt_normal_color);
				txt_near_by1.setTextColor(txt_normal_color);
				txt_zonghe.setTextColor(txt_normal_color);
				txt_zonghe1.setTextColor(txt_normal_color);
				txt_near_by.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_near_by1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_zonghe.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_zonghe1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
			} else if (taskType == 1) { 
				txt_last_update.setTextColor(txt_normal_color);
				txt_last_update1.setTextColor(txt_normal_color);
				txt_last_update.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_last_update1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_near_by.setTextColor(getResources().getColor(R.color.white));
				txt_near_by1.setTextColor(getResources().getColor(R.color.white));
				txt_near_by.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
				txt_near_by1.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
				txt_zonghe.setTextColor(txt_normal_color);
				txt_zonghe1.setTextColor(txt_normal_color);
				txt_zonghe.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_zonghe1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
			}else{
				txt_last_update.setTextColor(txt_normal_color);
				txt_last_update1.setTextColor(txt_normal_color);
				txt_last_update.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_last_update1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_near_by.setTextColor(txt_normal_color);
				txt_near_by1.setTextColor(txt_normal_color);
				txt_near_by.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_near_by1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
				txt_zonghe.setTextColor(getResources().getColor(R.color.white));
				txt_zonghe1.setTextColor(getResources().getColor(R.color.white));
				txt_zonghe.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
				txt_zonghe1.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
			}

			// 修改两个分类的颜色、背景
			m_txt_groom_service1.setTextColor(txt_normal_color);
			m_txt_groom_task1.setTextColor(txt_select_color);
			m_txt_groom_service_line.setBackgroundColor(bg_white_color);
			m_txt_groom_task_line.setBackgroundColor(txt_select_color);
		}
	}

	/**最新上传点击事件*/
	private void timeClick(){
		if (isService==0) {
			// The footer is set from the time order's stored state before the early return, so it
			// matches that order's data whichever path is taken.
			m_listv_home_groom.setState(serviceTimeState);
			if (serviceType == 0) {
				// 刷新数据,实际上不刷新，防止重复点击造成数据位置改变
				serviceAdapter_time.notifyDataSetChanged();
				return;
			}
			serviceType = 0;
			// setAdapter swaps the backing list. The other orders keep their lists, page counters
			// and states.
			m_listv_home_groom.setAdapter(serviceAdapter_time);
			if (serviceList_time.size() == 0) {
				getRecommendService(MyApp.location_city, "time",1,MyApp.lon,MyApp.lat);
			}
		}else{
			listv_home_groom_task.setState(taskTimeState);
			if (taskType == 0) {
				// 刷新数据,实际上不刷新，防止重复点击造成数据位置改变
				taskAdapter_time.notifyDataSetChanged();
				return;
			}
			taskType = 0;
			listv_home_groom_task.setAdapter(taskAdapter_time);
			if (taskList_time.size() == 0) {
				getRecommendTask(MyApp.location_city, "time",1,MyApp.lon,MyApp.lat);
			}
		}
		// The highlight runs only after a real switch and marks "time" in both sort bars.
		txt_last_update.setTextColor(getResources().getColor(R.color.white));
		txt_last_update1.setTextColor(getResources().getColor(R.color.white));
		txt_last_update.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
		txt_last_update1.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
			
		txt_near_by.setTextColor(txt_normal_color);
		txt_near_by1.setTextColor(txt_normal_color);
		txt_near_by.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
		txt_near_by1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
		
		txt_zonghe.setTextColor(txt_normal_color);
		txt_zonghe1.setTextColor(txt_normal_color);
		txt_zonghe.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
		txt_zonghe1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
	}
	
	/**距离最近点击事件*/
	private void juliClick(){
		if (isService==0) {
			m_listv_home_groom.setState(serviceJuliState);
			if (serviceType == 1) {
				// 刷新数据,实际上不刷新，防止重复点击造成数据位置改变
				serviceAdapter_juli.notifyDataSetChanged();
				return;
			}
			serviceType = 1;
			m_listv_home_groom.setAdapter(serviceAdapter_juli);
			if (serviceList_juli.size() == 0) {
				getRecommendService(MyApp.location_city, "juli",1,MyApp.lon,MyApp.lat);
			}
		}else{
			listv_home_groom_task.setState(taskJuliState);
			if (taskType == 1) {
				// 刷新数据,实际上不刷新，防止重复点击造成数据位置改变
				taskAdapter_juli.notifyDataSetChanged();
				return;
			}
			taskType = 1;
			listv_home_groom_task.setAdapter(taskAdapter_juli);
			if (taskList_juli.size() == 0) {
				getRecommendTask(MyApp.location_city, "juli",1,MyApp.lon,MyApp.lat);
			}
		}
		
		// Marks the distance button in both sort bars and unmarks the other two.
		txt_last_update.setTextColor(txt_normal_color);
		txt_last_update1.setTextColor(txt_normal_color);
		txt_last_update.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
		txt_last_update1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
		txt_near_by.setTextColor(getResources().getColor(R.color.white));
		txt_near_by1.setTextColor(getResources().getColor(R.color.white));
		txt_near_by.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
		txt_near_by1.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
		
		txt_zonghe.setTextColor(txt_normal_color);
		txt_zonghe1.setTextColor(txt_normal_color);
		txt_zonghe.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
		txt_zonghe1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
	}
	
	/**综合分析事件*/
	private void zongheClick(){
		if (isService == 0) {
			m_listv_home_groom.setState(serviceZongState);
			if (serviceType == 2) {
				// 刷新数据,实际上不刷新，防止重复点击造成数据位置改变
				serviceAdapter_zonghe.notifyDataSetChanged();
				return;
			}
			serviceType = 2;
			m_listv_home_groom.setAdapter(serviceAdapter_zonghe);
			if (serviceList_zonghe.size() == 0) {
				getRecommendService(MyApp.location_city, "zonghe", 1, MyApp.lon, MyApp.lat);
			}
		} else {
			listv_home_groom_task.setState(taskZongState);
			if (taskType == 2) {
				// 刷新数据,实际上不刷新，防止重复点击造成数据位置改变
				taskAdapter_zonghe.notifyDataSetChanged();
				return;
			}
			taskType = 2;
			listv_home_groom_task.setAdapter(taskAdapter_zonghe);
			if (taskList_zonghe.size() == 0) {
				getRecommendTask(MyApp.location_city, "zonghe", 1, MyApp.lon, MyApp.lat);
			}
		}
	
		// Marks the zonghe button in both sort bars and unmarks the other two.
		txt_last_update.setTextColor(txt_normal_color);
		txt_last_update1.setTextColor(txt_normal_color);
		txt_last_update.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
		txt_last_update1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);

		txt_near_by.setTextColor(txt_normal_color);
		txt_near_by1.setTextColor(txt_normal_color);
		txt_near_by.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);
		txt_near_by1.setBackgroundResource(R.drawable.home_fenlei_bg_unpresssed);

		txt_zonghe.setTextColor(getResources().getColor(R.color.white));
		txt_zonghe1.setTextColor(getResources().getColor(R.color.white));
		txt_zonghe.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
		txt_zonghe1.setBackgroundResource(R.drawable.home_fenlei_bg_presssed);
	}
	
	/**获取精选服务*/
	private void getRecommendService(String city,String type,final int page,String lon,String lat) {
		final int requestTab = "time".equals(type) ? 0 : "juli".equals(type) ? 1 : 2;
		HttpUtils httpUtils = new HttpUtils(5000);
		// Builds the GET query from the city, page, coordinates and order name.
		String url = "http://www.o2o-server.example/O2OServer/ActionServlet?path=get_recommendservice_list&city=" + city
				+ "&currrent_page=" + page + "&longitude=" + lon + "&latitude=" + lat + "&type=" + type
				+ "&token=YOUR_TOKEN";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The refresh spinner and loading dialog stop on any reply, even when the body is
				// then rejected.
				swipe_refresh.setRefreshing(false);
				dissMissLoadingDialog();
				String result = responseInfo.result;
				result = result.replaceAll("<br>", "");
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if ("ok".equals(jsonObject.getString("result"))) {// 数据请求成功
							JSONObject jsonObject2 = jsonObject.getJSONObject("Response");// 确定为包含一种数据的数组，使用如下方式
							List<ServiceBean> beans_temp = MyApp.gson.fromJson(jsonObject2.getString("DataList"),new TypeToken<List<ServiceBean>>(){}.getType());
							
							// A non-empty reply stores page as the order's current page. Page 1
							// clears the list first, so a refresh replaces the rows instead of
							// adding to them.
							if (beans_temp != null && beans_temp.size() != 0) {
								// 增加类型内容
								if (requestTab == 0) {
									service_time_page=page;
									if (page == 1) {
										serviceList_time.clear();
									}
									
									
									// Fewer than 10 items is treated as the last page. For
									// example, page 2 with 7 items sets service_time_page to 2,
									// the state to TheEnd and appends 7 rows. Exactly 10 items
									// keeps Idle, so one more load-next is made.
									if (beans_temp.size() < 10) {
										serviceTimeState=LoadingFooter.State.TheEnd;
									}else{
										serviceTimeState=LoadingFooter.State.Idle;
									}
									// m_listv_home_groom is shared by the three service adapters,
									// so its footer takes the state of the order this reply
									// belongs to.
									m_listv_home_groom.setState(serviceTimeState);
									serviceList_time.addAll(beans_temp);
									serviceAdapter_time.notifyDataSetChanged();
								} else if (requestTab == 1) {
									service_juli_page=page;
									if (page == 1) {
										serviceList_juli.clear();
									}
									
									if (beans_temp.size() < 10) {
										serviceJuliState=LoadingFooter.State.TheEnd;
									}else{
										serviceJuliState=LoadingFooter.State.Idle;
									}
									m_listv_home_groom.setState(serviceJuliState);
									serviceList_juli.addAll(beans_temp);
									serviceAdapter_juli.notifyDataSetChanged();
								} else {
									service_zonghe_page=page;
									if (page == 1) {
										serviceList_zonghe.clear();
									}
									
									if (beans_temp.size() < 10) {
										serviceZongState=LoadingFooter.State.TheEnd;
									}else{
										serviceZongState=LoadingFooter.State.Idle;
									}
									m_listv_home_groom.setState(serviceZongState);
									serviceList_zonghe.addAll(beans_temp);
									serviceAdapter_zonghe.notifyDataSetChanged();
								}
							} else {
								// An empty page 1 clears all three service lists, not only the
								// requested order, and notifies each adapter. An empty later page
								// keeps the data and only marks the order as ended.
								if (page == 1) {
									serviceList_time.clear();
									serviceList_juli.clear();
									serviceList_zonghe.clear();
									serviceAdapter_time.notifyDataSetChanged();
									serviceAdapter_juli.notifyDataSetChanged();
									serviceAdapter_zonghe.notifyDataSetChanged();
								}
								// Example: page 3 returning no items leaves service_juli_page at 2
								// and sets serviceJuliState to TheEnd.
								if (requestTab == 0) {
									serviceTimeState=LoadingFooter.State.TheEnd;
									m_listv_home_groom.setState(serviceTimeState);
								} else if (requestTab == 1) {
									serviceJuliState=LoadingFooter.State.TheEnd;
									m_listv_home_groom.setState(serviceJuliState);
								} else{
									serviceZongState=LoadingFooter.State.TheEnd;
									m_listv_home_groom.setState(serviceZongState);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// On failure only the indicators stop. The page and state stay as they were, so
				// the next load-next asks for the same page.
				dissMissLoadingDialog();
				swipe_refresh.setRefreshing(false);
			}
		});
	}
	
	/**获取精选任务*/		
	private void getRecommendTask(String city,String type,final int page,String lon,String lat) {
		final int requestTab = "time".equals(type) ? 0 : "juli".equals(type) ? 1 : 2;
		HttpUtils httpUtils = new HttpUtils(5000);
		String url = "http://www.o2o-server.example/O2OServer/ActionServlet?path=get_recommendtask_list&city=" + city
				+ "&currrent_page=" + page + "&longitude=" + lon + "&latitude=" + lat + "&type=" + type
				+ "&token=YOUR_TOKEN";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				swipe_refresh.setRefreshing(false);
				dissMissLoadingDialog();
				// Checked after the indicators are stopped, so the spinner still stops when the
				// fragment is detached. The message calls below need an activity.
				if (getActivity() == null) {
					return;
				}
				String result = responseInfo.result;
				result = result.replaceAll("<br>", "");
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if ("ok".equals(jsonObject.getString("result"))) {// 数据请求成功
							JSONObject jsonObject2 = jsonObject.getJSONObject("Response");// 确定为包含一种数据的数组，使用如下方式
							List<TaskBean> beans_temp = MyApp.gson.fromJson(jsonObject2.getString("DataList"),
									new TypeToken<List<TaskBean>>() {}.getType());
							if (beans_temp != null
									&& beans_temp.size() != 0) {
								// 增加类型内容
								if (requestTab == 0) {
									task_time_page=page;
									if (page == 1) {
										taskList_time.clear();
									}
									
									
									// Same rule of 10 items per page as for services: a shorter
									// page sets the order to TheEnd.
									if (beans_temp.size() < 10) {
										taskTimeState=LoadingFooter.State.TheEnd;
									}else{
										taskTimeState=LoadingFooter.State.Idle;
									}
									listv_home_groom_task.setState(taskTimeState);
									taskList_time.addAll(beans_temp);
									taskAdapter_time.notifyDataSetChanged();
								} else if (requestTab == 1) {
									task_juli_page=page;
									if (page == 1) {
										taskList_juli.clear();
									}
									if (beans_temp.size() < 10) {
										taskJuliState=LoadingFooter.State.TheEnd;
									}else{
										taskJuliState=LoadingFooter.State.Idle;
									}
									listv_home_groom_task.setState(taskJuliState);
									taskList_juli.addAll(beans_temp);
									taskAdapter_juli.notifyDataSetChanged();
								} else {
									task_zonghe_page=page;
									if (page == 1) {
										taskList_zonghe.clear();
									}
									
									if (beans_temp.size() < 10) {
										taskZongState=LoadingFooter.State.TheEnd;
									}else{
										taskZongState=LoadingFooter.State.Idle;
									}
									listv_home_groom_task.setState(taskZongState);
									taskList_zonghe.addAll(beans_temp);
									taskAdapter_zonghe.notifyDataSetChanged();
								}
							} else {
								// An empty page 1 clears all three task lists and notifies each
								// adapter.
								if (page == 1) {
									taskList_juli.clear();
									taskAdapter_juli.notifyDataSetChanged();
									taskList_time.clear();
									taskAdapter_time.notifyDataSetChanged();
									taskList_zonghe.clear();
									taskAdapter_zonghe.notifyDataSetChanged();
								}
								if (requestTab == 0) {
									taskTimeState=LoadingFooter.State.TheEnd;
									listv_home_groom_task.setState(taskTimeState);
								} else if (requestTab == 1) {
									taskJuliState=LoadingFooter.State.TheEnd;
									listv_home_groom_task.setState(taskJuliState);
								}else{
									taskZongState=LoadingFooter.State.TheEnd;
									listv_home_groom_task.setState(taskZongState);
								}
								// An empty page 1 means there is no content; an empty later page
								// means there is nothing more to load.
								if(page==1){
									Tst.showShort(getActivity(), "暂无内容");
								}else{
									Tst.showShort(getActivity(), "没有更多了");
								}
							}
						} else {
							L.e(TAG, "getRecommendTask"+"请求网络成功:标志位为失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					L.e(TAG, "getRecommendTask"+"请求网络成功:得到了空数据");
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				dissMissLoadingDialog();
				swipe_refresh.setRefreshing(false);
				L.e(TAG, "getRecommendTask"+"请求网络失败:" + msg);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Both requests are made again when either result is still null, for example after a
		// failed first load.
		if (bannerList == null||topMenuRealList==null) {
			getAdImg();
			getTopMenu();
		}
		// Reloads page 1 of the visible list in its current order. The reply clears that list
		// before adding rows, so the refresh replaces what was shown.
		if (isService == 0) {
			if (serviceType == 0) {
				getRecommendService(MyApp.location_city,"time",1,MyApp.lon,MyApp.lat);
			}else if(serviceType == 1) {
				getRecommendService(MyApp.location_city,"juli",1,MyApp.lon,MyApp.lat);
			}else if(serviceType == 2) {
				getRecommendService(MyApp.location_city,"zonghe",1,MyApp.lon,MyApp.lat);
			} 
		}else{
			if (taskType == 0) {
				getRecommendTask(MyApp.location_city,"time",1,MyApp.lon,MyApp.lat);
			}else if(taskType == 1) {
				getRecommendTask(MyApp.location_city,"juli",1,MyApp.lon,MyApp.lat);
			}else if(taskType == 2) {
				getRecommendTask(MyApp.location_city,"zonghe",1,MyApp.lon,MyApp.lat);
			} 
		}
	}
}
