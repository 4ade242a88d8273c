/*
 * Shows the signed-in user's published help requests in a pull-to-refresh list that pages as the
 * user scrolls, and a tap opens the task's detail screen. onCreate binds views, attaches listeners
 * and then starts the page-1 load. A refresh fetches page 1 and replaces the rows, while load-next
 * fetches page+1 and appends, and page only moves forward when a reply carries rows. The screen
 * layout and row layout are the same ones the published-services screen uses.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.MinePublishedTaskAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.MinePublishedTaskBean;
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
 * Descrition:我发布的求助
 */
public class MinePublishedTaskActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout swipe_refresh;
    private AutoLoadListView lv_main;
    private ImageView iv_title_back;
    private TextView tv_title_center;
    /**
     * Last page that loaded with rows; an empty or failed request leaves it unchanged.
     */
    private int page = 1;
    private List<MinePublishedTaskBean> minePublishedTaskBeans;
    private MinePublishedTaskAdapter<MinePublishedTaskBean> minePublishedTaskAdapter;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MinePublishedTaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_published_service);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        lv_main.setState(LoadingFooter.State.TheEnd);
        super.onDestroy();
    }

    private void initData() {
        minePublishedTaskBeans = new ArrayList<MinePublishedTaskBean>();
        // Rows use the published-service item layout, backed by minePublishedTaskBeans.
        minePublishedTaskAdapter = new MinePublishedTaskAdapter<MinePublishedTaskBean>(this, minePublishedTaskBeans, R.layout.item_lv_published_service);
        lv_main.setAdapter(minePublishedTaskAdapter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The task is read through the adapter at the tapped position, and its id is
                // passed on.
                TaskInfoActivity.actionStart(MinePublishedTaskActivity.this, minePublishedTaskAdapter.getItem(position).getId(),1);
            }
        });
        // The spinner is turned on by posting to the view's queue, and onRefresh is called
        // directly because turning it on in code does not call the refresh listener.
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(true);
            }
        });
        onRefresh();
    }

    private void initEvent() {
        iv_title_back.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
        lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Asks for the page after the last loaded one; page only moves forward on a
                // non-empty reply.
                getPublishedTask(page + 1);
            }
        });
    }

    private void initView() {
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        lv_main = (AutoLoadListView) findViewById(R.id.lv_main);
        tv_title_center.setText("我发布的求助");
        swipe_refresh.setColorScheme(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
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
     * GETs one page with a 5000 ms timeout and a 5000 ms cache expiry. A reply of "ok" has its
     * Response.DataList parsed into task beans.
     */
    private void getPublishedTask(final int tempPage) {
        String url = "http://www.o2o-host.example/O2oserver/ActionServlet?path=get_mytask_list&user_id=" + MyApp.userBean.getId() + "&currrent_page=" + tempPage + "&token=YOUR_TOKEN";
        HttpUtils httpUtils = new HttpUtils(5000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is hidden for every reply, including empty or unparsable ones.
                swipe_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe_refresh.setRefreshing(false);
                    }
                });
                String result = responseInfo.result;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result").equals("ok")) {
                        List<MinePublishedTaskBean> tempBeans = (List<MinePublishedTaskBean>) MyApp.gson.fromJson(jsonObject.getJSONObject("Response").getString("DataList"), new TypeToken<List<MinePublishedTaskBean>>() {
                        }.getType());

                        if (tempBeans != null && tempBeans.size() != 0) {
                            // A page holds up to 10 rows: fewer than 10 marks the last page, and
                            // exactly 10 leaves the footer Idle for another request.
                            if (tempBeans.size() < 10) {
                                lv_main.setState(LoadingFooter.State.TheEnd);
                            } else {
                                lv_main.setState(LoadingFooter.State.Idle);
                            }
                            // The clear tests tempPage rather than page, so a refresh empties the
                            // list even when several pages were loaded before.
                            if (tempPage == 1) {
                                minePublishedTaskBeans.clear();
                            }
                            page = tempPage;
                            minePublishedTaskBeans.addAll(tempBeans);
                            minePublishedTaskAdapter.notifyDataSetChanged();
                        } else {
                            // An empty reply ends paging without clearing rows. An empty page 1
                            // shows the "none yet" toast, and a later empty page shows the "no
                            // more" toast.
                            lv_main.setState(LoadingFooter.State.TheEnd);
                            if (tempPage == 1) {
                                Tst.showShort(context, "暂无已发布求助");
                            } else {
                                Tst.showShort(context, "没有更多了");
                            }
                        }
                    } else if (jsonObject.getString("result").equals("fail")) {
                        // On a server "fail", the error text is shown and the list and footer stay
                        // as they were.
                        String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                        Tst.showShort(context, errtext);
                    }

                } catch (JSONException e) {
                    // Missing keys also land here; the error is logged and the reply is ignored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                swipe_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe_refresh.setRefreshing(false);
                    }
                });
                // After a network failure the footer stays at TheEnd until a later load sets it
                // back to Idle.
                lv_main.setState(LoadingFooter.State.TheEnd);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    @Override
    public void onRefresh() {
        getPublishedTask(1);
    }
}
