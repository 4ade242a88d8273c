/*
 * Shows the comments for one service, fetched page by page by GET using the service_id from the
 * intent. When the screen opens it shows the refresh spinner and loads page 1 through onRefresh.
 * Pull-to-refresh also reloads page 1, and the auto-loading list asks for Page + 1. getCommentData
 * clears the shared commentInfoBeans list on page 1, appends each non-empty page, records it in
 * Page and notifies the adapter. It sets no footer state and shows no toast, so empty pages and
 * server errors leave the list unchanged.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.CommentServiceInfoAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.CommentInfoBean;
import com.calrobex.aibang.customclass.SwipeListViewOnScrollListener;
import com.calrobex.aibang.views.AutoLoadListView;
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

public class CommentServiceInfoActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView iv_title_back;
    private TextView tv_title_center;
    private AutoLoadListView lview_collection;
    private SwipeRefreshLayout swipe_refresh;


    /**
     * Last page that returned items; the next auto-load asks for this value plus one.
     */
    private int Page = 1;
    private List<CommentInfoBean> commentInfoBeans;
    private CommentServiceInfoAdapter<CommentInfoBean> commentServiceInfoAdapter;
    /**
     * Read from the intent in initView and sent as skill_id on every request.
     */
    private String service_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_serviceinfo);
        initView();
        initEvent();
        initData();
    }


    /**
     * The extra is needed, because initView reads it back through getExtras().
     */
    public static void actionStart(Context context, String service_id) {
        Intent intent = new Intent(context, CommentServiceInfoActivity.class);
        intent.putExtra("service_id", service_id);
        context.startActivity(intent);
    }

    private void initEvent() {
        iv_title_back.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
        lview_collection.setOnScrollListener(new SwipeListViewOnScrollListener(swipe_refresh));
        lview_collection.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Asks for the page after the last one loaded, e.g. page 2 after the first load.
                getCommentData(service_id, Page + 1);
            }
        });
    }


    private void initView() {
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        lview_collection = (AutoLoadListView) findViewById(R.id.lview_collection);
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        tv_title_center.setText("评价");
        service_id = getIntent().getExtras().getString("service_id");
        // These are the colours of the pull-to-refresh spinner.
        swipe_refresh.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
    }

    private void initData() {
        commentInfoBeans = new ArrayList<CommentInfoBean>();
        commentServiceInfoAdapter = new CommentServiceInfoAdapter<CommentInfoBean>(this, commentInfoBeans, R.layout.item_listview_comment_serviceinfo_wg);
        lview_collection.setAdapter(commentServiceInfoAdapter);
        //开始显示刷新动画
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(true);
            }
        });
        // The first load reuses the refresh path, so it always starts at page 1.
        onRefresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                onBackPressed();
                break;
        }
    }


    private void getCommentData(String skill_id, final int page) {
        HttpUtils httpUtils = new HttpUtils(5000);
        String url = "http://www.server.example/O2oserver/ActionServlet?path=get_skill_all_comment&skill_id=" + skill_id + "&currrent_page=" + page + "&token=YOUR_API_TOKEN";
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is stopped through the view's queue on both success and failure.
                swipe_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe_refresh.setRefreshing(false);
                    }
                });
                String result = responseInfo.result.replaceAll("<br>", "");
                // The raw reply, with "<br>" already removed, is logged at error level under the
                // tag "TAG".
                Log.e("TAG", "getCommentData=" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("ok".equals(jsonObject.getString("result"))) {
                            if (page == 1) {// 翻页时接在后面
                                commentInfoBeans.clear();
                                // A refresh also resets Page to 1, so if page 1 comes back empty
                                // the next auto-load still asks for page 2.
                                Page = 1;
                            }
                            List<CommentInfoBean> tempBeans = MyApp.gson.fromJson(jsonObject.getJSONObject("Response").getString("DataList"), new TypeToken<List<CommentInfoBean>>() {
                            }.getType());
                            // A null or empty page leaves the list and Page unchanged, so the next
                            // auto-load asks for the same page again.
                            if (tempBeans != null && tempBeans.size() != 0) {
                                commentInfoBeans.addAll(tempBeans);
                                Page = page;
                                commentServiceInfoAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                swipe_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe_refresh.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the first load both request page 1.
        getCommentData(service_id, 1);
    }

}
