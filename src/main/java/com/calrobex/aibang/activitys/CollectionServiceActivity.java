/*
 * Shows a paged list of members who also collected a service, fetched by GET using the service_id
 * and ctype passed in the launching intent. Pull-to-refresh reloads page 1, and the auto-loading
 * list asks for Page + 1 when the user reaches its end. Both routes go through getCollectionData,
 * which clears the shared collectionBeans list on page 1 and appends later pages. It records the
 * loaded page in Page, and it sets the list footer to TheEnd when a page brings fewer than 20
 * items or none at all. Tapping a row opens that member's personal page.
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
import com.calrobex.aibang.adapter.CollectionServiceAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.CollectionBean;
import com.calrobex.aibang.customclass.SwipeListViewOnScrollListener;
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
 * <p>
 * FileName:CollectionServiceActivity.java
 * <p>
 * Description:  TA们也收藏
 */

public class CollectionServiceActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView iv_title_back;
    private TextView tv_title_center;
    private AutoLoadListView lview_collection;
    private SwipeRefreshLayout swipe_refresh;


    /**
     * Last page that returned items; starts at 1, and the next auto-load asks for this value plus
     * one.
     */
    private int Page = 1;
    private List<CollectionBean> collectionBeans;
    private CollectionServiceAdapter<CollectionBean> collectionServiceAdapter;
    private String service_id;
    private String ctype;
    /**
     * Mirrors the footer state most recently set on the list.
     */
    private LoadingFooter.State  allState= LoadingFooter.State.Idle;

    /**
     * Both extras are needed, because initView reads them back through getExtras().
     */
    public static void actionStart(Context context, String service_id,String ctype) {
        Intent intent = new Intent(context, CollectionServiceActivity.class);
        intent.putExtra("service_id", service_id);
        intent.putExtra("ctype", ctype);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_service);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        iv_title_back.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
        lview_collection.setOnScrollListener(new SwipeListViewOnScrollListener(swipe_refresh));
        lview_collection.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Asks for the page after the last one loaded, e.g. page 3 when Page is 2.
                getCollectionData(service_id, Page + 1,ctype);
            }
        });
    }


    private void initView() {
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        lview_collection = (AutoLoadListView) findViewById(R.id.lview_collection);
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        tv_title_center.setText("TA们也收藏");
        // getExtras() is null if the activity was started without extras, so it has to be launched
        // through actionStart.
        service_id = getIntent().getExtras().getString("service_id");
        ctype = getIntent().getExtras().getString("ctype");
        lview_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes straight into the adapter's items, and the chosen
                // item's member id opens the personal page.
                PersonPageActivity.actionStart(CollectionServiceActivity.this,((CollectionBean) collectionServiceAdapter.getItem(position)).getMember_id());
            }
        });
    }

    private void initData() {
        collectionBeans = new ArrayList<CollectionBean>();
        // The adapter is given the same list instance that getCollectionData clears and fills, so
        // notifyDataSetChanged is enough to show new data; assigning a new list to the field would
        // leave the adapter showing the old one.
        collectionServiceAdapter = new CollectionServiceAdapter<CollectionBean>(this, collectionBeans, R.layout.listview_collection_sevice_item);
        lview_collection.setAdapter(collectionServiceAdapter);
        getCollectionData(service_id, 1,ctype);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                onBackPressed();
                break;
        }
    }


    private void getCollectionData(String skill_id,int page,String ctype) {
        HttpUtils httpUtils = new HttpUtils(5000);
        // The service id is sent as skill_id, and all values are joined into the query string
        // without URL encoding.
        String url="http://www.server.example/O2oserver/ActionServlet?path=get_skill_all_collection&skill_id=" + skill_id+"&currrent_page="+page+"&ctype="+ctype+"&token=YOUR_API_TOKEN";
        httpUtils.send(HttpRequest.HttpMethod.GET,url , new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is stopped first on every reply, and onFailure stops it as well.
                swipe_refresh.setRefreshing(false);
                // "<br>" tags are removed from the raw reply before it is parsed as JSON.
                String result = responseInfo.result.replaceAll("<br>","");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("ok".equals(jsonObject.getString("result"))) {
                            // Items come from Response.DataList, which holds a JSON array stored
                            // as a string and is parsed by Gson into CollectionBean objects.
                            List<CollectionBean> tempBeans = MyApp.gson.fromJson(jsonObject.getJSONObject("Response").getString("DataList"), new TypeToken<List<CollectionBean>>() {
                            }.getType());
                            // Page 1 replaces the list, as on a refresh or first load, and later
                            // pages append to it.
                            if (page==1){
                                collectionBeans.clear();
                            }
                            if (tempBeans != null && tempBeans.size() != 0) {
                                collectionBeans.addAll(tempBeans);
                                // remember the last loaded page for the next load
                                Page = page;
                                // A full page is 20 items: a page of 13 marks the footer TheEnd,
                                // while exactly 20 keeps it Idle so another load can follow.
                                if (tempBeans.size()<20){
                                    allState= LoadingFooter.State.TheEnd;
                                    lview_collection.setState(allState);
                                }else {
                                    allState= LoadingFooter.State.Idle;
                                    lview_collection.setState(allState);
                                }
                                collectionServiceAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page also ends loading. On page 1 the list has already
                                // been cleared, so it shows as empty with the "no records" toast,
                                // and later pages show "no more".
                                allState= LoadingFooter.State.TheEnd;
                                lview_collection.setState(allState);
                                if (page==1) {
                                    Tst.showShort(context, "暂无记录");
                                }else {
                                    Tst.showShort(context, "没有更多了");
                                }
                            }
                        } else {
                            // Any "result" other than "ok" only shows a toast and leaves the list
                            // as it was.
                            Tst.showShort(context, "请求网络成功:标志位为失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Tst.showShort(context, "请求网络成功:得到了空数据");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                swipe_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1.
        getCollectionData(service_id, 1,ctype);
    }

}
