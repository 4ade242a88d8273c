/*
 * Shows the signed-in user's saved items in three categories, skill, task and nearby offers, each
 * with its own list, adapter, page counter and footer state, and lets the user delete one selected
 * entry in an edit mode. onCreate builds the views, wires listeners, creates the per-category
 * lists and adapters, then loads page 1 of the current tab. getMarked fetches one page over HTTP
 * GET, and solveResponse hands the body to a parser by type; the parser replaces or appends items,
 * advances that category's page and sets its footer state. tabPosition and locationType pick the
 * category that paging, tab switching and deletion act on, and isLoadingMore lets only one
 * scroll-triggered load run at a time.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.MyMarkedNearByAdapter;
import com.calrobex.aibang.adapter.MyMarkedServiceAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.MarkedNearBySaledBean;
import com.calrobex.aibang.beans.MarkedServiceBean;
import com.calrobex.aibang.beans.ServiceBean;
import com.calrobex.aibang.customclass.SwipeListViewOnScrollListener;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.AutoLoadListView;
import com.calrobex.aibang.views.Indicator;
import com.calrobex.aibang.views.LoadingFooter;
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

public class MyMarkedActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MyScrollView.OnMyScrollListener {

    private ImageView iv_title_back;
    private TextView tv_title_left;
    private TextView tv_title_center;
    private TextView tv_title_right;
    /**
     * Underline under the tab header, moved by setTopMenuColor to the selected position.
     */
    private Indicator indicator_top;
    private TextView txt_task;
    private TextView txt_service;

    /**
     * Read once in initView: the normal colour for unselected tab labels, the select colour for
     * the active one.
     */
    private int textNormalColor;
    private int textSelectColor;

    private SwipeRefreshLayout swipe_refresh;
    /**
     * Scroll view whose scroll callback switches pull-to-refresh on and off and starts a next-page
     * load at the bottom; the grid inside it is given the same adapter as lv_main when tabs
     * change.
     */
    private MyScrollView nsv_find_task;
    private NoScrollGridView gv_find_task;
    private AutoLoadListView lv_main;
    /**
     * Backing lists per category, handed to the adapters in initData. The parsers clear or extend
     * these same list objects and then call notifyDataSetChanged on the matching adapter.
     */
    private List<MarkedServiceBean> serviceBeans;
    private List<MarkedServiceBean> taskBeans;
    private List<MarkedNearBySaledBean> nearBySalesBeans;
    /**
     * One adapter class serves both skill and task; the last constructor argument, 0 or 1, tells
     * them apart.
     */
    private MyMarkedServiceAdapter<MarkedServiceBean> markedServiceAdapter;
    private MyMarkedServiceAdapter<MarkedServiceBean> markedTaskAdapter;
    private MyMarkedNearByAdapter<MarkedNearBySaledBean> markedNearBySalesAdapter;
    /**
     * Picks which adapter edit and delete act on and is sent as the delete type; setTopMenuColor
     * sets it only for positions 0 and 1.
     */
    private String locationType = "skill";//当前获取的 task(任务)、skill(技能)、ad(周边优惠)

    /**
     * Footer state per category. TheEnd stops scroll2BottomLoadMore for that category, and the
     * saved value is put back on lv_main when its tab is selected again.
     */
    private LoadingFooter.State skillState = LoadingFooter.State.Idle;
    private LoadingFooter.State taskState = LoadingFooter.State.Idle;
    private LoadingFooter.State nearByState = LoadingFooter.State.Idle;
    /**
     * Read but not written in this activity: it blocks tab switches and makes back leave edit mode
     * instead of closing the screen.
     */
    public static boolean isEditStatus = false;

    private int tabPosition = 0;// 当前顶部菜单位置 0 技能，1 任务，其他 周边优惠

    /**
     * Last page that came back with items; the next-page load asks for this value plus one. It
     * only moves when a non-empty page arrives.
     */
    private int skillPage = 1;// 当前技能界面的页面

    private int taskPage = 1;// 当前任务界面的页面

    private int nearbyPage = 1;// 当前周边优惠界面的页面

    /**
     * Set only by scroll2BottomLoadMore and cleared by both the success and failure callbacks of
     * getMarked.
     */
    private boolean isLoadingMore = false;// 是否正在加载下一页

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MyMarkedActivity.class);
        context.startActivity(intent);
    }

    /**
     * The order matters: initView looks up the views and calls setTopMenuColor(0) so tabPosition
     * is 0, initEvent then attaches listeners to those views, and initData uses them and starts
     * the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_marked);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Sets the list footer to its end state while the screen is being destroyed.
        lv_main.setState(LoadingFooter.State.TheEnd);
        super.onDestroy();
    }

    private void initData() {
        serviceBeans = new ArrayList<>();
        markedServiceAdapter = new MyMarkedServiceAdapter<>(this, serviceBeans, R.layout.item_lv_marked_service_wg, 0);
        taskBeans = new ArrayList<>();
        markedTaskAdapter = new MyMarkedServiceAdapter<>(this, taskBeans, R.layout.item_lv_marked_service_wg, 1);
        nearBySalesBeans = new ArrayList<>();
        markedNearBySalesAdapter = new MyMarkedNearByAdapter<>(this, nearBySalesBeans, R.layout.item_lv_marked_service_wg);

        // At start only the grid receives an adapter; lv_main gets one when a tab label is tapped.
        gv_find_task.setAdapter(markedServiceAdapter);

        // Posted to the UI thread's queue so the spinner is switched on in a later pass; the load
        // below starts right away and does not wait for it.
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(true);

            }
        });
        // setRefreshing(true) does not call the refresh listener, so page 1 is requested here
        // explicitly.
        onRefresh();
    }

    private void initEvent() {
        iv_title_back.setOnClickListener(this);
        tv_title_left.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        txt_task.setOnClickListener(this);
        txt_service.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
        nsv_find_task.setOnScrollListener(this);
        lv_main.setOnScrollListener(new SwipeListViewOnScrollListener(swipe_refresh));
        // Loads the next page of whichever tab is active, one past that category's last loaded
        // page.
        lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {

                if (tabPosition == 0) {
                    getMarked("skill", skillPage + 1);
                } else if (tabPosition == 1) {
                    getMarked("task", taskPage + 1);
                } else {
                    getMarked("ad", nearbyPage + 1);
                }
            }
        });
        // Only the skill tab responds to taps: the id of the item at the tapped position is passed
        // to ServiceInfoActivity.
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tabPosition == 0) {
                    ServiceBean serviceBean = new ServiceBean();
                    serviceBean.setId(serviceBeans.get(position).getId());
                    ServiceInfoActivity.actionStart(context, serviceBeans.get(position).getId());
                }
            }
        });
    }

    private void initView() {
        textNormalColor = getResources().getColor(R.color.text_normal);
        textSelectColor = getResources().getColor(R.color.titlebar_color);

        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        indicator_top = (Indicator) findViewById(R.id.indicator_top);
        txt_task = (TextView) findViewById(R.id.txt_task_2);
        txt_service = (TextView) findViewById(R.id.txt_service_2);

        tv_title_center.setText("我的收藏");
        tv_title_right.setText("编辑");
        tv_title_left.setText("取消");

        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        nsv_find_task = (MyScrollView) findViewById(R.id.nsv_find_task);
        gv_find_task = (NoScrollGridView) findViewById(R.id.gv_find_task);
        lv_main = (AutoLoadListView) findViewById(R.id.lv_main);

        // Colours the pull-to-refresh spinner cycles through.
        swipe_refresh.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        // Marks the skill tab as active: sets tabPosition to 0, locationType to "skill" and
        // highlights its label.
        setTopMenuColor(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                onBackPressed();
                break;
            case R.id.tv_title_left://取消
                onBackPressed();
                break;
            case R.id.tv_title_right:
                // Edit mode is read from the right title label. Entering it hides the back arrow,
                // shows the cancel label, switches the right label to the delete text and tells
                // the current category's adapter to enter edit mode.
                if (tv_title_right.getText().toString().equals("编辑")) {// 进入编辑状态
                    iv_title_back.setVisibility(View.GONE);
                    tv_title_left.setVisibility(View.VISIBLE);
                    tv_title_right.setText("删除");
                    if (locationType.equals("task")) {
                        markedTaskAdapter.setEditStatus(true);
                    } else if (locationType.equals("skill")) {
                        markedServiceAdapter.setEditStatus(true);
                    } else {
                        markedNearBySalesAdapter.setEditStatus(true);
                    }
                } else {// 删除收藏

                    // The current category's adapter reports the selected entry's id. An empty id
                    // shows a toast and keeps the screen in edit mode.
                    String id = null;
                    if (locationType.equals("task")) {
                        id = markedTaskAdapter.getDeletePosition();
                    } else if (locationType.equals("skill")) {
                        id = markedServiceAdapter.getDeletePosition();
                    } else {
                        id = markedNearBySalesAdapter.getDeletePosition();
                    }
                    if (TextUtils.isEmpty(id)) {
                        Tst.showShort(context, "请选择要删除的收藏");
                        return;
                    }
                    deleteMarked(locationType, id);
                }
                break;
            // Tapping the tab that is already active does nothing, and switching is refused while
            // editing. Otherwise the skill footer state is restored, both views get the skill
            // adapter, and page 1 is fetched only when the category has no items yet, so pages
            // loaded earlier are kept.
            case R.id.txt_service_2:
                if (tabPosition != 0) {
                    if (isEditStatus) {
                        Tst.showShort(context, "请先完成本页编辑");
                        return;
                    }
                    lv_main.setState(skillState);
                    setTopMenuColor(0);
                    lv_main.setAdapter(markedServiceAdapter);
                    gv_find_task.setAdapter(markedServiceAdapter);
                    if (markedServiceAdapter.getCount() == 0) {
                        getMarked("skill", 1);
                    }

                }
                break;
            // Same steps as the skill tab, using the task list, adapter, footer state and position
            // 1.
            case R.id.txt_task_2:
                if (tabPosition != 1) {
                    if (isEditStatus) {
                        Tst.showShort(context, "请先完成本页编辑");
                        return;
                    }
                    lv_main.setState(taskState);
                    setTopMenuColor(1);
                    lv_main.setAdapter(markedTaskAdapter);
                    gv_find_task.setAdapter(markedTaskAdapter);
                    if (markedTaskAdapter.getCount() == 0) {
                        getMarked("task", 1);
                    }
                }
                break;
        }
    }

    /**
     * Sets both tab labels back to the normal colour before one is highlighted.
     */
    private void resetTopMenuColor() {
        txt_task.setTextColor(textNormalColor);
        txt_service.setTextColor(textNormalColor);

    }
    /**
     * Position 0 selects skill and 1 selects task. Any other value still moves the indicator and
     * sets tabPosition, but leaves locationType and the label colours unchanged.
     */
    private void setTopMenuColor(int position) {
        resetTopMenuColor();
        indicator_top.scroll(position, 0);// 移动下划线
        tabPosition = position;
        switch (position) {
            case 0:
                locationType = "skill";
                txt_service.setTextColor(textSelectColor);
                break;
            case 1:
                locationType = "task";
                txt_task.setTextColor(textSelectColor);
                break;
        }
    }

    /**
     * Asynchronous GET for one page of the user's saved items of the given type, with a 5000 ms
     * timeout and a 5000 ms cache expiry set on this HttpUtils instance.
     */
    private void getMarked(final String type, final int page) {
        String url = "http://www.o2o-host.example/O2oserver/ActionServlet?path=get_mycollection_list&member_id=" + MyApp.userBean.getId() + "&ctype=" + type + "&currrent_page=" + page + "&token=YOUR_API_TOKEN";
        HttpUtils httpUtils = new HttpUtils(5 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // The spinner is switched off through post, and isLoadingMore is cleared before
                // parsing so the next scroll can start a load.
                swipe_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe_refresh.setRefreshing(false);
                    }
                });
                isLoadingMore = false;
                solveResponse(type, result, page);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed load leaves the list, page and footer state as they were. With
                // skillPage at 2, a failed request for page 3 keeps it at 2, so the next bottom
                // scroll asks for page 3 again.
                isLoadingMore = false;
                swipe_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe_refresh.setRefreshing(false);
                    }
                });
            }
        });
    }


    /**
     * Deletes one saved entry by id for the given type. On "ok" it shows a toast, leaves edit mode
     * for the locationType adapter, restores the title bar and reloads page 1. On "fail" it shows
     * the server's errorText. The failure callback is empty, so the screen stays in edit mode.
     */
    private void deleteMarked(final String type, String id) {
        String url = "http://www.o2o-host.example/O2oserver/ActionServlet?path=del_collection&user_id=" + MyApp.userBean.getId() + "&dtype="
                + type + "&collection_id=" + id + "&token=YOUR_API_TOKEN";
        HttpUtils httpUtils = new HttpUtils(5 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("result").equals("ok")) {
                            Tst.showShort(context, "删除成功");
                            tv_title_right.setText("编辑");
                            iv_title_back.setVisibility(View.VISIBLE);
                            tv_title_left.setVisibility(View.GONE);
                            if (locationType.equals("task")) {
                                markedTaskAdapter.setEditStatus(false);
                            } else if (locationType.equals("skill")) {
                                markedServiceAdapter.setEditStatus(false);
                            } else {
                                markedNearBySalesAdapter.setEditStatus(false);
                            }
                            // Page 1 clears the category's list before filling it, so the deleted
                            // entry drops out of view.
                            getMarked(type, 1);
                        } else if (jsonObject.getString("result").equals("fail")) {
                            String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                            Tst.showShort(context, errtext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * While editing, back only leaves edit mode: the current adapter leaves edit mode, the right
     * label returns to the edit text, the back arrow is shown and cancel is hidden.
     */
    @Override
    public void onBackPressed() {
        if (isEditStatus) {
            if (locationType.equals("task")) {
                markedTaskAdapter.setEditStatus(false);
            } else if (locationType.equals("skill")) {
                markedServiceAdapter.setEditStatus(false);
            } else {
                markedNearBySalesAdapter.setEditStatus(false);
            }
            tv_title_right.setText("编辑");
            iv_title_back.setVisibility(View.VISIBLE);
            tv_title_left.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Skill and task share one parser because both hold MarkedServiceBean items; "ad" goes to the
     * nearby parser, and any other type is ignored.
     */
    private void solveResponse(String type, String result, int page) {
        if (type.equals("skill")) {
            solveResponseTask(type, result, page);
        } else if (type.equals("task")) {
            solveResponseTask(type, result, page);
        } else if (type.equals("ad")) {
            solveResponseNearBy(type, result, page);
        }
    }

    /**
     * Parses a skill or task page. The body must have "result"; on "ok" it reads Response.DataList
     * as a JSON array of beans. A missing key throws JSONException, which is only logged. Example:
     * page 1 returns 10 items, so skillPage is 1 and the state is Idle; the next load asks for
     * page 2, which returns 4, so skillPage becomes 2, the state TheEnd and the list holds 14.
     */
    private void solveResponseTask(String type, String result, int temppage) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("result").equals("ok")) {
                    String responseString = jsonObject.getString("Response");
                    if (!TextUtils.isEmpty(responseString)) {
                        String dataListString = jsonObject.getJSONObject("Response").getString("DataList");
                        if (!TextUtils.isEmpty(dataListString)) {
                            List<MarkedServiceBean> tempBeans = MyApp.gson.fromJson(dataListString,
                                    new TypeToken<List<MarkedServiceBean>>() {
                                    }.getType());

                            if (type.equals("skill")) {
                                // A page-1 result always replaces the list. An empty result on any
                                // page sets TheEnd so no further page is requested.
                                if (temppage == 1) {
                                    serviceBeans.clear();
                                    if (tempBeans == null || tempBeans.size() == 0) {
                                        skillState = LoadingFooter.State.TheEnd;
                                        lv_main.setState(skillState);
                                    }
                                } else {
                                    if (tempBeans == null || tempBeans.size() == 0) {
                                        skillState = LoadingFooter.State.TheEnd;
                                        lv_main.setState(skillState);
                                    }
                                }
                                // Fewer than 10 items is taken as the last page. A full page keeps
                                // the state Idle, so one more request is made, and if that page is
                                // empty the page number stays where it was.
                                if (tempBeans != null && tempBeans.size() != 0) {
                                    skillPage = temppage;
                                    if (tempBeans.size() < 10) {
                                        skillState = LoadingFooter.State.TheEnd;
                                        lv_main.setState(skillState);
                                    } else {
                                        skillState = LoadingFooter.State.Idle;
                                        lv_main.setState(skillState);
                                    }
                                    serviceBeans.addAll(tempBeans);
                                }
                                // Runs even when nothing was added, so a cleared page 1 shows as
                                // empty.
                                markedServiceAdapter.notifyDataSetChanged();
                            } else if (type.equals("task")) {
                                if (temppage == 1) {
                                    taskBeans.clear();
                                    if (tempBeans == null || tempBeans.size() == 0) {
                                        taskState = LoadingFooter.State.TheEnd;
                                        lv_main.setState(taskState);
                                    }
                                } else {
                                    if (tempBeans == null || tempBeans.size() == 0) {
                                        taskState = LoadingFooter.State.TheEnd;
                                        lv_main.setState(taskState);
                                    }
                                }
                                if (tempBeans != null && tempBeans.size() != 0) {
                                    taskPage = temppage;
                                    if (tempBeans.size() < 10) {
                                        taskState = LoadingFooter.State.TheEnd;
                                        lv_main.setState(taskState);
                                    } else {
                                        taskState = LoadingFooter.State.Idle;
                                        lv_main.setState(taskState);
                                    }
                                    taskBeans.addAll(tempBeans);
                                }
                                markedTaskAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // An empty DataList string sets that category to TheEnd and leaves its
                            // list as it was, even on page 1.
                            if (type.equals("skill")) {
                                skillState = LoadingFooter.State.TheEnd;
                                lv_main.setState(skillState);
                            } else {
                                taskState = LoadingFooter.State.TheEnd;
                                lv_main.setState(taskState);
                            }
                        }

                    } else {
                        // The same handling applies when the Response string itself is empty.
                        if (type.equals("skill")) {
                            skillState = LoadingFooter.State.TheEnd;
                            lv_main.setState(skillState);
                        } else {
                            taskState = LoadingFooter.State.TheEnd;
                            lv_main.setState(taskState);
                        }
                    }

                } else if (jsonObject.getString("result").equals("fail")) {
                    String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                    Tst.showShort(context, errtext);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as solveResponseTask for nearby offers, using nearBySalesBeans, nearbyPage and
     * nearByState. It also shows a toast when page 1 is empty and a different toast when a later
     * page is empty.
     */
    private void solveResponseNearBy(String type, String result, int temppage) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("result").equals("ok")) {
                    String responseString = jsonObject.getString("Response");
                    if (!TextUtils.isEmpty(responseString)) {
                        String dataListString = jsonObject.getJSONObject("Response").getString("DataList");
                        if (!TextUtils.isEmpty(dataListString)) {
                            List<MarkedNearBySaledBean> tempBeans = MyApp.gson.fromJson(dataListString,
                                    new TypeToken<List<MarkedNearBySaledBean>>() {
                                    }.getType());
                            if (temppage == 1) {
                                nearBySalesBeans.clear();
                                if (tempBeans == null || tempBeans.size() == 0) {
                                    Tst.showShort(context, "暂无收藏优惠");
                                    nearByState = LoadingFooter.State.TheEnd;
                                    lv_main.setState(nearByState);
                                }
                            } else {
                                if (tempBeans == null || tempBeans.size() == 0) {
                                    Tst.showShort(context, "没有更多了");
                                    nearByState = LoadingFooter.State.TheEnd;
                                    lv_main.setState(nearByState);
                                }
                            }
                            if (tempBeans != null && tempBeans.size() != 0) {
                                nearbyPage = temppage;
                                // The same 10-item threshold marks the last page for offers.
                                if (tempBeans.size() < 10) {
                                    nearByState = LoadingFooter.State.TheEnd;
                                    lv_main.setState(nearByState);
                                } else {
                                    nearByState = LoadingFooter.State.Idle;
                                    lv_main.setState(nearByState);
                                }
                                nearBySalesBeans.addAll(tempBeans);
                            }
                            markedNearBySalesAdapter.notifyDataSetChanged();
                        } else {
                            nearByState = LoadingFooter.State.TheEnd;
                            lv_main.setState(nearByState);
                        }
                    } else {
                        nearByState = LoadingFooter.State.TheEnd;
                        lv_main.setState(nearByState);
                    }
                } else if (jsonObject.getString("result").equals("fail")) {
                    String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                    Tst.showShort(context, errtext);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Called by the pull gesture and by initData; always reloads page 1 of the active tab, which
     * replaces that category's list.
     */
    @Override
    public void onRefresh() {
        Log.e("AA", tabPosition+"=onRefresh");
        if (tabPosition == 0) {
            getMarked("skill", 1);
        } else if (tabPosition == 1) {
            getMarked("task", 1);
        } else {
            getMarked("ad", 1);
        }
    }

    @Override
    public void onScroll(int scrollY) {

        // Pull-to-refresh is enabled only when the scroll view is at the very top, so dragging
        // down inside scrolled content scrolls instead of refreshing.
        if (scrollY == 0) {
            swipe_refresh.setEnabled(true);
        } else {
            swipe_refresh.setEnabled(false);
        }
        // Distance from the viewport bottom to the bottom of the last child. Example: child bottom
        // 2000, view height 800 and scrollY 1200 give 0, which triggers a load; any nonzero value,
        // including a negative one, does not.
        View view = nsv_find_task.getChildAt(nsv_find_task.getChildCount() - 1);
        int d = view.getBottom();
        d -= (nsv_find_task.getHeight() + nsv_find_task.getScrollY());
        if (d == 0) {// 划到最底部
            scroll2BottomLoadMore();
        }
    }

    /**
     * Picks the active category's footer state and returns if a load is already running or that
     * category has reached its end. Otherwise it marks a load as running and requests the page
     * after the last one loaded.
     */
    private void scroll2BottomLoadMore() {
        LoadingFooter.State state = tabPosition == 0 ? skillState : (tabPosition == 1 ? taskState : nearByState);
        if (isLoadingMore || state == LoadingFooter.State.TheEnd) {
            return;
        }
        isLoadingMore = true;
        if (tabPosition == 0) {
            getMarked("skill", skillPage + 1);
        } else if (tabPosition == 1) {
            getMarked("task", taskPage + 1);
        } else {
            getMarked("ad", nearbyPage + 1);
        }
    }
}
