/*
 * Shows the user's withdrawal history as a paged list with pull-to-refresh and load-more. initData
 * creates the cashLogBeans list behind the adapter and requests page 1. Pulling down calls
 * onRefresh for page 1 again, and reaching the end of the list asks for localPage + 1. getCashLog
 * fetches one page, replaces the list on page 1 or appends to it on later pages, and sets the
 * footer to Idle or TheEnd depending on how many rows came back. localPage only advances when a
 * page returns rows, so an empty or failed load asks for the same next page again.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.TiXianInfoAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.CashLogBean;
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
 * 提现记录
 */
public class TiXianInfoActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
    private ImageView iv_title_back;//返回
    private TextView tv_title_center;//标题
    private SwipeRefreshLayout swipe_refresh;//下拉刷新
    private AutoLoadListView lview_tixianinfo;//提现明细
    private TiXianInfoAdapter<CashLogBean> cashAdapter;
    private List<CashLogBean> cashLogBeans;
    /**
     * Number of the last page that loaded rows; it starts at 1 and changes only when a request
     * returns a non-empty page.
     */
    private int localPage = 1;
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, TiXianInfoActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian_info);
        initView();
        initEvent();
        // Runs after initView and initEvent, because it needs the list view and fires the first
        // request.
        initData();
    }

    private void initData() {
        cashLogBeans = new ArrayList<>();
        cashAdapter = new TiXianInfoAdapter<>(context, cashLogBeans, R.layout.item_lv_tixianinfo);
        lview_tixianinfo.setAdapter(cashAdapter);
        // The first request is started directly below rather than through onRefresh, so the
        // spinner is turned on here by hand.
        swipe_refresh.setRefreshing(true);
        getCashLog(1);
    }

    private void initEvent() {
        iv_title_back.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
        lview_tixianinfo.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Asks for the page after the last one that loaded, e.g. after pages 1 and 2 have
                // loaded this requests page 3.
                getCashLog(localPage + 1);
            }
        });
    }

    private void initView() {
        iv_title_back = (ImageView)findViewById(R.id.iv_title_back);
        tv_title_center = (TextView)findViewById(R.id.tv_title_center);
        swipe_refresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        lview_tixianinfo = (AutoLoadListView)findViewById(R.id.lview_tixianinfo);
        tv_title_center.setText("提现明细");
        swipe_refresh.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back://返回
                onBackPressed();
                break;
        }
    }

    /**
     * 获取记录
     * @param page
     */
    private void getCashLog(final int page) {
        HttpUtils httpUtils = new HttpUtils(5 * 1000);

        // The member id and page number travel in the GET query string.
        String url = "http://www.o2o-service.example/O2oserver/ActionServlet?path=get_cashlog&member_id=" + MyApp.userBean.getId() + "&currrent_page=" + page + "&token=YOUR_API_TOKEN";

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is cleared before the body is examined, whatever the outcome.
                swipe_refresh.setRefreshing(false);
                String responseStr = responseInfo.result;
                // Removes "<br>" tags from the body before JSON parsing.
                responseStr = responseStr.replaceAll("<br>", "");
                if (!TextUtils.isEmpty(responseStr)) {
                    JSONObject rootObj;
                    try {
                        rootObj = new JSONObject(responseStr);
                        if ("ok".equals(rootObj.getString("result"))) {
                            JSONObject responseObj = rootObj.getJSONObject("Response");
                            String DataList = responseObj.getString("DataList");
                            // DataList is read as a string and deserialized by the shared Gson
                            // into CashLogBean objects.
                            List<CashLogBean> tempList = MyApp.gson.fromJson(DataList,
                                    new TypeToken<List<CashLogBean>>() {}.getType());

                            if (tempList != null && tempList.size() != 0) {
                                // Page 1 replaces the existing rows, so a refresh doesn't
                                // duplicate entries; later pages append.
                                if (page == 1) {
                                    cashLogBeans.clear();
                                }
                                localPage = page;
                                // Fewer than 10 rows marks the last page. For example, 7 rows sets
                                // TheEnd, while 10 rows leaves the footer Idle.
                                if (tempList.size() < 10) {
                                    lview_tixianinfo.setState(LoadingFooter.State.TheEnd);
                                }else {
                                    lview_tixianinfo.setState(LoadingFooter.State.Idle);
                                }
                                cashLogBeans.addAll(tempList);
                                cashAdapter.notifyDataSetChanged();

                            } else {
                                // An empty or missing page sets the footer to TheEnd and leaves
                                // localPage unchanged. The toast depends on the page: "no records"
                                // for page 1, "no more" for later pages.
                                lview_tixianinfo.setState(LoadingFooter.State.TheEnd);
                                if (page == 1) {
                                    Tst.showShort(context, "暂无记录");
                                }else {
                                    Tst.showShort(context, "没有更多了");
                                }
                            }
                        } else {
                            // Any result other than "ok" is treated as an error with its message
                            // under Response.errorText.
                            JSONObject responseObj = rootObj.getJSONObject("Response");
                            String errText = responseObj.getString("errorText");
                            Tst.showShort(context, errText);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure only stops the spinner; the footer state and localPage stay as they
                // were.
                swipe_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1, which clears the list once the response arrives with
        // rows.
        getCashLog(1);
    }
}
