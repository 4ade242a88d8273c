/*
 * Shows a discovery screen with two switchable feeds: services in an auto-loading list, and tasks
 * in a grid inside a scroll view. Each feed can be sorted three ways: 0 "time", 1 "juli" and 2
 * "zonghe". Every feed and sort pair owns its own list, adapter, last-loaded page number and
 * footer state, so switching tabs fetches page 1 only when the chosen list is still empty. The
 * radio group sets locationTab, the three sort labels call setTab, and both send requests through
 * getAllService or getAllTask, whose callbacks fill the matching list and page counter.
 * Pull-to-refresh reloads page 1 of the visible feed, while the list's load-next listener and the
 * scroll view's bottom check ask for the next page. Detail screens open only for a logged-in user;
 * otherwise the clicked item is kept, login is started, and onActivityResult reopens that item.
 */
package com.calrobex.aibang.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.activitys.SearchActivity;
import com.calrobex.aibang.activitys.ServiceInfoActivity;
import com.calrobex.aibang.activitys.TaskInfoActivity;
import com.calrobex.aibang.adapter.FindServiceAdapter;
import com.calrobex.aibang.adapter.FindTaskAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.ServiceBean;
import com.calrobex.aibang.beans.TaskBean;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.AutoLoadListView;
import com.calrobex.aibang.views.AutoLoadListView.OnLoadNextListener;
import com.calrobex.aibang.views.LoadingFooter.State;
import com.calrobex.aibang.views.MyScrollView;
import com.calrobex.aibang.views.NoScrollGridView;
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
 * Implements OnRefreshListener for the swipe layout, and MyScrollView.OnMyScrollListener so the
 * task scroll view reports its scroll position to onScroll.
 */
public class FindFragment extends BaseFragment implements
        OnRefreshListener, MyScrollView.OnMyScrollListener {
    @SuppressWarnings("unused")
    private static String TAG = "FindFragment";
    /**
     * Root view inflated in onCreateView; initView finds every child through it, so it must be set
     * before initView runs.
     */
    private View parentView;
    /* 用来切换认领栏目（技能和认领任务） */
    private RadioGroup rgroup_type;
    /**
     * Works only as a button: initEvent removes its key listener and opens the search screen when
     * it is tapped.
     */
    private EditText et_find_search;
    /**
     * Shared by both feeds; it is switched on before most first-page requests and switched off at
     * the start of every success and failure callback.
     */
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Service feed; its adapter is swapped per sort tab and its footer is set from the matching
     * service state field.
     */
    private AutoLoadListView lv_find_main;
    /**
     * Scroll view that wraps the task grid; it is visible only while the task feed is chosen, and
     * its scroll events drive task paging through onScroll.
     */
    private MyScrollView nsv_find_task;
    private NoScrollGridView gv_find_task;

    /**
     * Sort labels and their underline views: txt_last is tab 0 (time), txt_nearby is tab 1 (juli)
     * and txt_all is tab 2 (zonghe).
     */
    private TextView txt_last;
    private View txt_last_bottom;
    private TextView txt_nearby;
    private View txt_nearby_bottom;
    private TextView txt_all;
    private View txt_all_bottom;
    /**
     * One handler shared by the three sort labels.
     */
    private FindClick click;

    // 字体原色
    private int textNormalColor;
    // 字体选中色
    private int textPressedColor;
    // 底线颜色
    private int line_color;
    /**
     * 用来标识是切换认领的是技能列表还是任务列表
     */
    private int locationTab = 1;
    // 每次切换服务列表或任务列表点哪个Tab
    private int service_Location_Tab = 1;
    /**
     * Sort tab of each feed (0 time, 1 juli, 2 zonghe). setTab writes only the one for the feed
     * named by locationTab, and both start at 1 to match the first request made in initData.
     */
    private int task_Location_Tab = 1;
    // 任务列表中
    private State taskJuliState = State.Idle;
    /**
     * Footer states for the task tabs; TheEnd stops scroll2BottomLoadMore from asking that tab for
     * more, and Idle lets it continue.
     */
    private State taskTimeState = State.Idle;
    private State taskZongState = State.Idle;
    /**
     * Last page loaded for each task tab; a load-more asks for this value plus one, and getAllTask
     * compares it with the incoming page so the same page is not added twice.
     */
    private int taskJuliPage = 1;
    private int taskTimePage = 1;
    private int taskZongPage = 1;
    // 服务列表中
    private State serviceJuliState = State.Idle;
    /**
     * Footer states for the service tabs; FindClick restores them into lv_find_main when a sort
     * label is tapped, so each tab keeps its own end-of-data footer.
     */
    private State serviceTimeState = State.Idle;
    private State serviceZongState = State.Idle;
    /**
     * Last page loaded for each service tab; onLoadNext asks for this value plus one, and it is
     * updated only when a page comes back with items.
     */
    private int serviceJuliPage = 1;
    private int serviceTimePage = 1;
    private int serviceZongPage = 1;

    /**
     * One backing list per sort tab. The adapters built in initData wrap these same list objects,
     * so the callbacks change the lists and then call notifyDataSetChanged.
     */
    private List<TaskBean> taskList_juli;
    private List<TaskBean> taskList_time;
    private List<TaskBean> taskList_zonghe;
    private FindTaskAdapter<TaskBean> taskAdapter_juli;
    private FindTaskAdapter<TaskBean> taskAdapter_time;
    private FindTaskAdapter<TaskBean> taskAdapter_zonghe;
    private List<ServiceBean> serviceList_juli;
    private List<ServiceBean> serviceList_time;
    private List<ServiceBean> serviceList_zonghe;
    private FindServiceAdapter<ServiceBean> serviceAdapter_juli;
    private FindServiceAdapter<ServiceBean> serviceAdapter_time;
    private FindServiceAdapter<ServiceBean> serviceAdapter_zonghe;
    /**
     * 点击任务时记录任务的id
     */
    private String clickedTaskId;

    /**
     * Holds the whole clicked service bean, not only its id, so onActivityResult can open it after
     * login.
     */
    private ServiceBean clickedServiceId;

    /**
     * Set only by getAllTask and cleared in its callbacks; scroll2BottomLoadMore checks it so
     * repeated bottom-scroll events do not start overlapping task page requests.
     */
    private boolean isLoadingMore = false;// 任务列表是否正在加载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initView fills the view fields that initEvent and initData use, and
        // initData creates the lists before any request callback can write to them.
        parentView = inflater.inflate(R.layout.fragment_find, container, false);
        initView();
        initEvent();
        initData();
        return parentView;
    }

    /**
     * Builds one list and one adapter for each feed and sort pair, shows the service "juli"
     * adapter first, and starts loading its page 1 with the spinner showing.
     */
    private void initData() {
        taskList_juli = new ArrayList<TaskBean>();
        taskAdapter_juli = new FindTaskAdapter<TaskBean>(
                getActivity(), taskList_juli,
                R.layout.item_gridview_task_wg);
        taskList_time = new ArrayList<TaskBean>();
        taskAdapter_time = new FindTaskAdapter<TaskBean>(
                getActivity(), taskList_time,
                R.layout.item_gridview_task_wg);
        taskList_zonghe = new ArrayList<TaskBean>();
        taskAdapter_zonghe = new FindTaskAdapter<TaskBean>(
                getActivity(), taskList_zonghe,
                R.layout.item_gridview_task_wg);
        serviceList_juli = new ArrayList<ServiceBean>();
        serviceAdapter_juli = new FindServiceAdapter<ServiceBean>(
                getActivity(), serviceList_juli,
                R.layout.item_lv_service_wg2);
        serviceList_time = new ArrayList<ServiceBean>();
        serviceAdapter_time = new FindServiceAdapter<ServiceBean>(
                getActivity(), serviceList_time,
                R.layout.item_lv_service_wg2);
        serviceList_zonghe = new ArrayList<ServiceBean>();
        serviceAdapter_zonghe = new FindServiceAdapter<ServiceBean>(
                getActivity(), serviceList_zonghe,
                R.layout.item_lv_service_wg2);
        // The default view is the service feed sorted by "juli", which matches locationTab 1 and
        // service_Location_Tab 1.
        lv_find_main.setAdapter(serviceAdapter_juli);
        gv_find_task.setAdapter(taskAdapter_juli);
        // The spinner is switched on by hand because setRefreshing does not fire onRefresh; the
        // request callback switches it off again.
        swipe_refresh.setRefreshing(true);

        getAllService(MyApp.location_city, "", "juli", 1,
                MyApp.lon, MyApp.lat);
    }

    private void initEvent() {
        click = new FindClick();
        txt_last.setOnClickListener(click);
        txt_nearby.setOnClickListener(click);
        txt_all.setOnClickListener(click);
        // 刷新监听
        swipe_refresh.setOnRefreshListener(this);
        lv_find_main.setSwipeRefreshLayout(swipe_refresh);
        lv_find_main.setOnLoadNextListener(new OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                // Asks for the page after the last one loaded for the current service sort tab;
                // getAllService stores the new page number only if that page returns items, so an
                // empty page is requested again on the next load.
                if (service_Location_Tab == 0) {
                    getAllService(MyApp.location_city, "", "time",
                            serviceTimePage + 1, MyApp.lon, MyApp.lat);
                } else if (service_Location_Tab == 1) {
                    getAllService(MyApp.location_city, "", "juli",
                            serviceJuliPage + 1, MyApp.lon, MyApp.lat);
                } else {
                    getAllService(MyApp.location_city, "", "zonghe",
                            serviceZongPage + 1, MyApp.lon, MyApp.lat);
                }
            }
        });
        // Switches feeds. locationTab is set before setTab, so setTab re-applies the chosen feed's
        // own sort tab; for example, choosing tasks with task_Location_Tab 0 writes 0 back to
        // task_Location_Tab and highlights txt_last.
        rgroup_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.rbtn_service:
                        locationTab = 1;
                        nsv_find_task.setVisibility(View.GONE);
                        lv_find_main.setVisibility(View.VISIBLE);
                        if (service_Location_Tab == 0) {// 创建时间
                            setTab(0);
                            // Page 1 is fetched only when this tab's list is empty; otherwise the
                            // items already loaded are shown again without a request.
                            if (serviceList_time.size() == 0) {
                                swipe_refresh.setRefreshing(true);
                                getAllService(MyApp.location_city, "", "time", 1,
                                        MyApp.lon, MyApp.lat);
                            }
                        } else if (service_Location_Tab == 1) {// 离我最近
                            setTab(1);
                            if (serviceList_juli.size() == 0) {
                                swipe_refresh.setRefreshing(true);
                                getAllService(MyApp.location_city, "", "juli", 1,
                                        MyApp.lon, MyApp.lat);
                            }
                        } else if (service_Location_Tab == 2) {// 综合
                            setTab(2);
                            if (serviceList_zonghe.size() == 0) {
                                swipe_refresh.setRefreshing(true);
                                getAllService(MyApp.location_city, "", "zonghe", 1,
                                        MyApp.lon, MyApp.lat);
                            }
                        }
                        break;
                    case R.id.rbtn_task:
                        locationTab = 2;
                        // Shows the task scroll view in place of the service list; the grid
                        // adapter that was last set stays in place.
                        nsv_find_task.setVisibility(View.VISIBLE);
                        lv_find_main.setVisibility(View.GONE);
                        if (task_Location_Tab == 0) {// 创建时间
                            setTab(0);
                            if (taskList_time.size() == 0) {
                                swipe_refresh.setRefreshing(true);
                                getAllTask(MyApp.location_city, 1, "", "time",
                                        MyApp.lon, MyApp.lat);
                            }
                        } else if (task_Location_Tab == 1) {// 离我最近
                            setTab(1);
                            if (taskList_juli.size() == 0) {
                                swipe_refresh.setRefreshing(true);
                                getAllTask(MyApp.location_city, 1, "", "juli",
                                        MyApp.lon, MyApp.lat);
                            }
                        } else if (task_Location_Tab == 2) {// 综合
                            setTab(2);
                            if (taskList_zonghe.size() == 0) {
                                swipe_refresh.setRefreshing(true);
                                getAllTask(MyApp.location_city, 1, "", "zonghe",
                                        MyApp.lon, MyApp.lat);
                            }
                        }
                        break;
                }
            }
        });
        lv_find_main.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Logged-in users go straight to the detail screen; others are sent to login
                // first.
                if (MyApp.isLogin) {
                    // Takes the item from the adapter of the current service sort tab, so position
                    // is read against that tab's list.
                    if (service_Location_Tab == 0) {// 创建时间
                        clickedServiceId = serviceAdapter_time.getItem(position);
                        ServiceInfoActivity.actionStart(getActivity(), clickedServiceId.getId());

                    } else if (service_Location_Tab == 1) {// 离我最近
                        clickedServiceId = serviceAdapter_juli.getItem(position);
                        ServiceInfoActivity.actionStart(getActivity(), clickedServiceId.getId());

                    } else if (service_Location_Tab == 2) {// 综合
                        clickedServiceId = serviceAdapter_zonghe.getItem(position);
                        ServiceInfoActivity.actionStart(getActivity(), clickedServiceId.getId());
                    }
                } else {// 未登录
                    // Not logged in: the item is saved so onActivityResult can open it after
                    // login, and request code 33 is the one it checks for services.
                    clickedServiceId = (ServiceBean) parent.getAdapter().getItem(position);
                    LoginActivity.actionStartForResult(getActivity(), 33);
                }

            }
        });
        nsv_find_task.setOnScrollListener(this);
        gv_find_task.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 判断是否登录
                // 已登录
                if (MyApp.isLogin) {// 点了哪个Tab，点哪个Tab下的对象，之前要判断请求哪个Tabde数据
                    // Reads the task from the list of the current task sort tab, because position
                    // is an index into the grid showing that tab.
                    if (task_Location_Tab == 0) {// 创建时间
                        clickedTaskId = taskList_time.get(position).getTaskid();
                        // Compares the task's member id with the logged-in user's id. A match sets
                        // come type 1 (the user's own task), any other value sets 0, and the value
                        // is passed on to TaskInfoActivity.
                        if (taskList_time.get(position).getMember_id()
                                .equals(MyApp.userBean.getId())) {
                            taskInfoComeType = 1;
                        } else {
                            taskInfoComeType = 0;
                        }
                    } else if (task_Location_Tab == 1) {// 离我最近
                        clickedTaskId = taskList_juli.get(position).getTaskid();
                        if (taskList_juli.get(position).getMember_id()
                                .equals(MyApp.userBean.getId())) {
                            taskInfoComeType = 1;
                        } else {
                            taskInfoComeType = 0;
                        }
                    } else if (task_Location_Tab == 2) {// 综合
                        clickedTaskId = taskList_zonghe.get(position).getTaskid();
                        if (taskList_zonghe.get(position).getMember_id()
                                .equals(MyApp.userBean.getId())) {
                            taskInfoComeType = 1;
                        } else {
                            taskInfoComeType = 0;
                        }
                    }

                    TaskInfoActivity.actionStart(getActivity(), clickedTaskId, taskInfoComeType);
                } else {// 未登录
                    // Only the task id is kept here; after login, onActivityResult opens the task
                    // with come type 0 whoever owns it.
                    if (task_Location_Tab == 0) {// 创建时间
                        clickedTaskId = taskList_time.get(position).getTaskid();
                    } else if (task_Location_Tab == 1) {// 离我最近
                        clickedTaskId = taskList_juli.get(position).getTaskid();
                    } else if (task_Location_Tab == 2) {// 综合
                        clickedTaskId = taskList_zonghe.get(position).getTaskid();
                    }
                    // 去登录
                    LoginActivity.actionStartForResult(getActivity(), 34);
                }
            }
        });
        // 去搜索
        et_find_search.setKeyListener(null);
        // With its key listener removed, the field takes no typed input, so a tap only opens
        // SearchActivity.
        et_find_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchActivity.actionStart(getActivity());
            }
        });
    }

    /**
     * Reads the three tab colours and binds every view field. textPressedColor is used both for
     * the selected label and for its underline, and line_color for the underlines of the other
     * labels.
     */
    private void initView() {
        textNormalColor = getResources().getColor(R.color.text_normal);
        textPressedColor = getResources().getColor(R.color.titlebar_color);
        line_color = getResources().getColor(R.color.bg_color);

        rgroup_type = (RadioGroup) parentView.findViewById(R.id.rgroup_type);
        et_find_search = (EditText) parentView
                .findViewById(R.id.et_find_search);
        txt_last = (TextView) parentView.findViewById(R.id.txt_last);
        txt_last_bottom = parentView.findViewById(R.id.txt_last_bottom);
        txt_nearby = (TextView) parentView.findViewById(R.id.txt_nearby);
        txt_nearby_bottom = parentView.findViewById(R.id.txt_nearby_bottom);
        txt_all = (TextView) parentView.findViewById(R.id.txt_all);
        txt_all_bottom = parentView.findViewById(R.id.txt_all_bottom);
        swipe_refresh = (SwipeRefreshLayout) parentView
                .findViewById(R.id.swipe_refresh);
        lv_find_main = (AutoLoadListView) parentView
                .findViewById(R.id.lv_find_main);
        nsv_find_task = (MyScrollView) parentView
                .findViewById(R.id.nsv_find_task);
        gv_find_task = (NoScrollGridView) parentView
                .findViewById(R.id.gv_find_task);
        // Sets the colours the refresh spinner cycles through.
        swipe_refresh
                .setColorScheme(android.R.color.holo_red_light,
                        android.R.color.holo_green_light,
                        android.R.color.holo_blue_bright,
                        android.R.color.holo_orange_light);
    }

    /**
     * Returns all three labels and underlines to their normal colours; setTab calls it first so
     * only one tab stays highlighted.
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
     * Stores i as the sort tab of the feed named by locationTab, then highlights the label for i.
     * A value other than 0, 1 or 2 is still stored but leaves every label unhighlighted.
     */
    private void setTab(int i) {
        resetTab();
        // locationTab 1 is the service feed; any other value updates the task feed's tab.
        if (locationTab == 1) {
            service_Location_Tab = i;
        } else {
            task_Location_Tab = i;
        }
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

    /**
     * Each sort label highlights its tab, shows that tab's adapter in the visible feed, and loads
     * page 1 if the tab's list is still empty.
     */
    private class FindClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 标题栏返回钮
                case R.id.iv_title_back:
                    Tst.showShort(getActivity(), "返回");
                    break;
                /** 最近添加、离我最近、综合 **/
                case R.id.txt_last:
                    setTab(0);
                    if (locationTab == 1) {
                        // Restores this tab's saved footer state before swapping the adapter, so
                        // the list shows the right end-of-data or idle footer for the new tab.
                        lv_find_main.setState(serviceTimeState);
                        lv_find_main.setAdapter(serviceAdapter_time);
                        if (serviceList_time.size() == 0) {
                            swipe_refresh.setRefreshing(true);
                            getAllService(MyApp.location_city, "", "time", 1,
                                    MyApp.lon, MyApp.lat);
                        }
                    } else {
                        // Task loads started here do not switch the spinner on; getAllTask's
                        // callbacks still switch it off.
                        gv_find_task.setAdapter(taskAdapter_time);
                        if (taskList_time.size() == 0) {
                            getAllTask(MyApp.location_city, 1, "", "time",
                                    MyApp.lon, MyApp.lat);
                        }
                    }
                    break;
                case R.id.txt_nearby:
                    setTab(1);
                    if (locationTab == 1) {
                        lv_find_main.setState(serviceJuliState);
                        lv_find_main.setAdapter(serviceAdapter_juli);
                        if (serviceList_juli.size() == 0) {
                            swipe_refresh.setRefreshing(true);
                            getAllService(MyApp.location_city, "", "juli", 1,
                                    MyApp.lon, MyApp.lat);
                        }
                    } else {
                        gv_find_task.setAdapter(taskAdapter_juli);
                        if (taskList_juli.size() == 0) {
                            getAllTask(MyApp.location_city, 1, "", "juli",
                                    MyApp.lon, MyApp.lat);
                        }
                    }
                    break;
                case R.id.txt_all:
                    setTab(2);
                    if (locationTab == 1) {
                        lv_find_main.setState(serviceZongState);
                        lv_find_main.setAdapter(serviceAdapter_zonghe);
                        if (serviceList_zonghe.size() == 0) {
                            swipe_refresh.setRefreshing(true);
                            getAllService(MyApp.location_city, "", "zonghe", 1,
                                    MyApp.lon, MyApp.lat);
                        }
                    } else {
                        gv_find_task.setAdapter(taskAdapter_zonghe);
                        if (taskList_zonghe.size() == 0) {
                            getAllTask(MyApp.location_city, 1, "", "zonghe",
                                    MyApp.lon, MyApp.lat);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 获取服务列表
     */
    private void getAllService(String city, String keyWords, String type,
                               final int currentPage, String lon, String lat) {

        // Maps the sort type back to a tab index: "time" gives 0, "juli" gives 1, and anything
        // else gives 2. The callback then fills that tab's list even if the user has switched tabs
        // since the request.
        final int requestTab = "time".equals(type) ? 0 : "juli".equals(type) ? 1 : 2;
        // 5000 is passed to the xUtils HttpUtils constructor as its connection timeout in
        // milliseconds.
        HttpUtils httpUtils = new HttpUtils(5000);
        // Builds a GET query from the city, page number, coordinates, keyword and sort type; every
        // caller in this class passes an empty keyword.
        String url = "http://www.app-server.example/O2OServer/ActionServlet?path=get_alltskill_list&"
                + "city=" + city + "&currrent_page=" + currentPage
                + "&longitude=" + lon + "&latitude=" + lat + "&keyword="
                + keyWords + "&type=" + type + "&token="
                + "YOUR_API_TOKEN";

        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Stops the spinner first, so it stops even when the body then proves
                        // empty or cannot be parsed.
                        swipe_refresh.setRefreshing(false);
                        // Removes every "<br>" from the body before parsing; if the body is empty
                        // after that, the method returns and the lists are unchanged.
                        String result = responseInfo.result.replaceAll("<br>", "");
                        if (TextUtils.isEmpty(result))
                            return;

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String res = jsonObject.getString("result");
                            // Only result "ok" is read for Response.DataList; any other result
                            // shows Response.errorText as a short toast.
                            if ("ok".equals(res)) {
                                String dataList = jsonObject.getJSONObject(
                                        "Response").getString("DataList");
                                // Gson turns the DataList string into ServiceBean objects; the
                                // TypeToken subclass keeps the generic List type available at
                                // runtime.
                                List<ServiceBean> tempList = MyApp.gson
                                        .fromJson(dataList,
                                                new TypeToken<List<ServiceBean>>() {
                                                }.getType());
                                if (tempList != null && tempList.size() != 0) {
                                    if (requestTab == 0) {
                                        // The page number is stored before the items are added, so
                                        // the next load-more asks for currentPage plus one. Page 1
                                        // clears the list first, so a refresh replaces the items
                                        // instead of appending to them.
                                        serviceTimePage = currentPage;
                                        if (currentPage == 1) {
                                            serviceList_time.clear();
                                        }
                                        // Fewer than 10 items means the last page: 7 items set
                                        // TheEnd, while exactly 10 keep Idle so another page can
                                        // be requested.
                                        if (tempList.size() < 10) {
                                            // 说明到了底部;
                                            serviceTimeState = State.TheEnd;
                                        } else {
                                            serviceTimeState = State.Idle;
                                        }
                                        // Pushes the new state to the list so its footer matches.
                                        lv_find_main.setState(serviceTimeState);
                                        serviceList_time.addAll(tempList);
                                        serviceAdapter_time
                                                .notifyDataSetChanged();
                                    } else if (requestTab == 1) {
                                        serviceJuliPage = currentPage;
                                        if (currentPage == 1) {
                                            serviceList_juli.clear();
                                        }
                                        if (tempList.size() < 10) {
                                            // 说明到了底部
                                            serviceJuliState = State.TheEnd;
                                        } else {
                                            serviceJuliState = State.Idle;
                                        }
                                        lv_find_main.setState(serviceJuliState);
                                        serviceList_juli.addAll(tempList);
                                        serviceAdapter_juli
                                                .notifyDataSetChanged();
                                    } else if (requestTab == 2) {
                                        serviceZongPage=currentPage;
                                        if (currentPage == 1) {
                                            serviceList_zonghe.clear();
                                        }
                                        if (tempList.size() < 10) {
                                            // 说明到了底部;
                                            serviceZongState = State.TheEnd;
                                        } else {
                                            serviceZongState = State.Idle;
                                        }
                                        lv_find_main.setState(serviceZongState);
                                        serviceList_zonghe.addAll(tempList);
                                        serviceAdapter_zonghe
                                                .notifyDataSetChanged();
                                    }
                                } else {// 没数据了
                                    // An empty first page clears all three service lists, not only
                                    // the requested one, and notifies their adapters; an empty
                                    // later page leaves the shown items in place.
                                    if (currentPage == 1) {
                                        serviceList_time.clear();
                                        serviceList_juli.clear();
                                        serviceList_zonghe.clear();
                                        serviceAdapter_time.notifyDataSetChanged();
                                        serviceAdapter_juli.notifyDataSetChanged();
                                        serviceAdapter_zonghe
                                                .notifyDataSetChanged();
                                    }
                                    // Marks only the requested tab as finished; its page number is
                                    // left unchanged.
                                    if (requestTab == 0) {
                                        serviceTimeState = State.TheEnd;
                                        lv_find_main.setState(serviceTimeState);
                                    } else if (requestTab == 1) {
                                        serviceJuliState = State.TheEnd;
                                        lv_find_main.setState(serviceJuliState);
                                    } else {
                                        serviceZongState = State.TheEnd;
                                        lv_find_main.setState(serviceZongState);
                                    }
                                }
                            } else {
                                // On a result other than "ok", this shows the server's text as a
                                // short toast.
                                String errorText = jsonObject.getJSONObject(
                                        "Response").getString("errorText");
                                Tst.showShort(getActivity(), errorText);
                            }
                        } catch (JSONException e) {
                            // A malformed body is only printed; lists, pages and states keep their
                            // earlier values.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only stops the spinner; lists and page numbers stay as
                        // they were, so the next load asks for the same page again.
                        swipe_refresh.setRefreshing(false);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });

    }

    /**
     * 获取任务列表
     */
    private void getAllTask(String city, final int currentPage,
                            String keyWords, String type, String lon, String lat) {
        // Same type-to-tab mapping as getAllService: "time" gives 0, "juli" gives 1, and anything
        // else gives 2.
        final int requestTab = "time".equals(type) ? 0 : "juli".equals(type) ? 1 : 2;
        HttpUtils httpUtils = new HttpUtils(5000);
        String url = "http://www.app-server.example/O2OServer/ActionServlet?path=get_alltask_list&"
                + "city=" + city + "&currrent_page=" + currentPage
                + "&longitude=" + lon + "&latitude=" + lat + "&keyword="
                + keyWords + "&type=" + type + "&token="
                + "YOUR_API_TOKEN";

        // Set before sending and cleared in both callbacks, so scroll2BottomLoadMore waits until
        // this request has finished.
        isLoadingMore = true;
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        swipe_refresh.setRefreshing(false);
                        // Cleared before the empty-body check, so an empty response does not leave
                        // task paging blocked.
                        isLoadingMore = false;
                        String result = responseInfo.result.replaceAll("<br>", "");
                        if (TextUtils.isEmpty(result))
                            return;

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String res = jsonObject.getString("result");
                            if ("ok".equals(res)) {
                                String dataList = jsonObject.getJSONObject(
                                        "Response").getString("DataList");
                                List<TaskBean> tempList = MyApp.gson
                                        .fromJson(dataList,
                                                new TypeToken<List<TaskBean>>() {
                                                }.getType());
                                // Unlike the service callback, the task callback does not touch
                                // any list footer, because the grid has none.
                                if (tempList != null && tempList.size() > 0) {
                                    if (requestTab == 0) {
                                        // Page 1 clears the tab's list first, so a refresh
                                        // replaces its items.
                                        if (currentPage == 1) {
                                            taskList_time.clear();
                                        }
                                        // Fewer than 10 items marks the last page: 4 items set
                                        // TheEnd, and 10 keep Idle.
                                        if (tempList.size() < 10) {
                                            // 说明到了底部;
                                            taskTimeState = State.TheEnd;
                                        } else {
                                            taskTimeState = State.Idle;
                                        }
                                        // Skips adding when this page number was already loaded,
                                        // unless it is page 1. For example, with taskTimePage at
                                        // 2, a second reply for page 2 is dropped while page 3 is
                                        // added. On this tab the adapter is notified only when
                                        // items were added.
                                        if (taskTimePage != currentPage
                                                || currentPage == 1) {
                                            taskList_time.addAll(tempList);
                                            taskAdapter_time
                                                    .notifyDataSetChanged();
                                        }
                                        // Updated after the comparison, because the check above
                                        // needs the previous value.
                                        taskTimePage = currentPage;
                                    } else if (requestTab == 1) {
                                        if (currentPage == 1) {
                                            taskList_juli.clear();
                                        }
                                        if (tempList.size() < 10) {
                                            // 说明到了底部
                                            taskJuliState = State.TheEnd;
                                        } else {
                                            taskJuliState = State.Idle;
                                        }
                                        if (taskJuliPage != currentPage
                                                || currentPage == 1) {
                                            taskList_juli.addAll(tempList);
                                        }
                                        // The juli and zonghe tabs notify their adapter even when
                                        // a repeated page was skipped.
                                        taskAdapter_juli
                                                .notifyDataSetChanged();
                                        taskJuliPage = currentPage;
                                    } else if (requestTab == 2) {
                                        if (currentPage == 1) {
                                            taskList_zonghe.clear();
                                        }
                                        if (tempList.size() < 10) {
                                            // 说明到了底部
                                            taskZongState = State.TheEnd;
                                        } else {
                                            taskZongState = State.Idle;
                                        }
                                        if (taskZongPage != currentPage
                                                || currentPage == 1) {
                                            taskList_zonghe.addAll(tempList);
                                        }
                                        taskAdapter_zonghe
                                                .notifyDataSetChanged();
                                        taskZongPage = currentPage;
                                    }
                                } else {// 没数据了
                                    // An empty first page clears all three task lists and their
                                    // adapters; an empty later page keeps what is shown.
                                    if (currentPage == 1) {
                                        taskList_time.clear();
                                        taskList_juli.clear();
                                        taskList_zonghe.clear();
                                        taskAdapter_time.notifyDataSetChanged();
                                        taskAdapter_juli.notifyDataSetChanged();
                                        taskAdapter_zonghe.notifyDataSetChanged();
                                    }
                                    // Task states are read only by scroll2BottomLoadMore, so
                                    // TheEnd here stops further bottom-scroll requests for that
                                    // tab.
                                    if (requestTab == 0) {
                                        taskTimeState = State.TheEnd;
                                    } else if (requestTab == 1) {
                                        taskJuliState = State.TheEnd;
                                    } else {
                                        taskZongState = State.TheEnd;
                                    }
                                }
                            } else {
                                String errorText = jsonObject.getJSONObject(
                                        "Response").getString("errorText");
                                // On a result other than "ok", this shows the server's text as a
                                // short toast.
                                Tst.showShort(getActivity(), errorText);
                            }
                        } catch (JSONException e) {
                            // A malformed body is only printed; isLoadingMore was already cleared,
                            // so paging can continue.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failure clears the loading flag so the next bottom scroll can retry
                        // the same page number.
                        swipe_refresh.setRefreshing(false);
                        isLoadingMore = false;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Pull-to-refresh reloads page 1 of whichever feed and sort tab is showing; because the page
     * is 1, the callback clears that list before adding the new items.
     */
    @Override
    public void onRefresh() {
        if (locationTab == 1) {// 技能列表刷新
            if (service_Location_Tab == 0) {// 创建时间
                getAllService(MyApp.location_city, "", "time", 1,
                        MyApp.lon, MyApp.lat);
            } else if (service_Location_Tab == 1) {// 离我最近
                getAllService(MyApp.location_city, "", "juli", 1,
                        MyApp.lon, MyApp.lat);
            } else {// 综合
                getAllService(MyApp.location_city, "", "zonghe", 1,
                        MyApp.lon, MyApp.lat);
            }
        } else {// 任务列表刷新
            if (task_Location_Tab == 0) {// 创建时间
                getAllTask(MyApp.location_city, 1, "", "time",
                        MyApp.lon, MyApp.lat);
            } else if (task_Location_Tab == 1) {// 离我最近
                getAllTask(MyApp.location_city, 1, "", "juli",
                        MyApp.lon, MyApp.lat);
            } else {// 综合
                getAllTask(MyApp.location_city, 1, "", "zonghe",
                        MyApp.lon, MyApp.lat);
            }
        }
    }

    /*** 以下代码用以判断是否滑到底部刷新数据 ****/
    @Override
    public void onScroll(int scrollY) {
        // Refresh is allowed only when the task scroll view is at the very top, so a downward drag
        // lower in the list scrolls instead of refreshing.
        if (scrollY == 0) {
            swipe_refresh.setEnabled(true);
        } else {
            swipe_refresh.setEnabled(false);
        }

        // Measures the distance from the bottom of the scroll view's last child to the bottom edge
        // of the viewport: child bottom 2000, height 800 and scrollY 1200 give 0.
        View view = (View) nsv_find_task
                .getChildAt(nsv_find_task.getChildCount() - 1);
        int d = view.getBottom();
        d -= (nsv_find_task.getHeight() + nsv_find_task.getScrollY());
        // Only an exact 0 counts as reaching the bottom; any positive gap does not trigger a load.
        if (d == 0) {
            scroll2BottomLoadMore();
        }
    }

    /**
     * 当滑到底部后的回调方法
     */
    private void scroll2BottomLoadMore() {
        // Ignores bottom events while a task request is still running, so fast scrolling does not
        // ask for the same next page several times.
        if (isLoadingMore) {
            return;
        }
        // Reads only the task sort tab, since this is reached from the task scroll view. Each tab
        // asks for its own next page unless its state is TheEnd.
        if (task_Location_Tab == 0) {// 最新
            if (taskTimeState != State.TheEnd) {
                getAllTask(MyApp.location_city, taskTimePage + 1, "",
                        "time", MyApp.lon, MyApp.lat);
            }
        } else if (task_Location_Tab == 1) {// 附近
            if (taskJuliState != State.TheEnd) {
                getAllTask(MyApp.location_city, taskJuliPage + 1, "",
                        "juli", MyApp.lon, MyApp.lat);
            }
        } else {// 综合
            if (taskZongState != State.TheEnd) {
                getAllTask(MyApp.location_city, taskZongPage + 1, "",
                        "zonghe", MyApp.lon, MyApp.lat);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reopens the detail screen the user picked before being sent to login: 33 matches the
        // service click and 34 matches the task click.
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens without a result Intent, even when resultCode is RESULT_OK.
        if (data != null) {
            switch (requestCode) {
                case 33:
                    if (resultCode == Activity.RESULT_OK) {
                        // Uses the bean saved by the list click, so clickedServiceId must have
                        // been set before login was started.
                        ServiceInfoActivity.actionStart(getActivity(), clickedServiceId.getId());
                    }
                    break;
                case 34:
                    if (resultCode == Activity.RESULT_OK) {
                        // The task opens with come type 0 here, without the owner check made for
                        // logged-in clicks.
                        TaskInfoActivity.actionStart(getActivity(), clickedTaskId, 0);
                    }
                    break;
            }
        }
    }

    /**
     * Set by the task grid click: 1 when the clicked task's member id equals the logged-in user's
     * id, otherwise 0, and passed to TaskInfoActivity.
     */
    private int taskInfoComeType = 0;
}
