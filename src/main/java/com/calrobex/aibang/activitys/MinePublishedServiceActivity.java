/*
 * Shows the signed-in user's published services in a pull-to-refresh list that loads further pages
 * as the user scrolls. Depending on how it was launched, a tap either opens the service's detail
 * screen or hands the tapped item back to the caller. The static launch helpers set comeType,
 * which is read both by initData to pick one of two adapters over the same backing list and by the
 * item click handler. A refresh fetches page 1 and replaces the rows, while load-next fetches
 * page+1 and appends, and page only moves forward when a reply carries rows. A RESULT_OK under
 * REQUEST_UP_SERVICE sends a POST that pins the service held in MinePublishedServiceAdapter's
 * static field, and server-reported failures are retried a limited number of times.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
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
import com.calrobex.aibang.adapter.MinePublishedServiceAdapter;
import com.calrobex.aibang.adapter.MinePublishedServiceNeedResultAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.MinePublishedServiceBean;
import com.calrobex.aibang.beans.ServiceBean;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.AutoLoadListView;
import com.calrobex.aibang.views.LoadingFooter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Descrition:我发布的服务
 */
public class MinePublishedServiceActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Request code that onActivityResult checks; a RESULT_OK under this code starts the pin
     * request, and any other outcome shows a cancellation toast.
     */
    public static final int REQUEST_UP_SERVICE = 0;
    private SwipeRefreshLayout swipe_refresh;
    private AutoLoadListView lv_main;
    private ImageView iv_title_back;
    private TextView tv_title_center;
    /**
     * Last page that loaded with rows. An empty or failed next-page request leaves it unchanged,
     * so the next scroll asks for the same page number again.
     */
    private int page = 1;
    /**
     * The one list behind both adapters, so whichever adapter is attached sees the same rows; it
     * is cleared on page 1 and appended to on later pages.
     */
    private List<MinePublishedServiceBean> minePublishedServiceBeans;
    private MinePublishedServiceAdapter<MinePublishedServiceBean> minePublishedServiceAdapter;
    /**
     * Counts "fail" replies to the pin request. A retry is sent only while the count is below 2,
     * and nothing resets it, so one instance sends at most two retries in total.
     */
    private int try2TopCount = 0;
    /**
     * Launch mode: 0 means browse (a tap opens details) and 1 means pick (a tap returns the item).
     * Because the field is static, whichever launch helper ran last decides the mode for the next
     * instance.
     */
    private static int comeType = 0;
    private MinePublishedServiceNeedResultAdapter<MinePublishedServiceBean> minePublishedServiceNeedResultAdapter;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MinePublishedServiceActivity.class);
        context.startActivity(intent);
        comeType = 0;
    }

    /**
     * Pick-mode launch: the caller gets RESULT_OK with the tapped bean under the "servicebean"
     * extra.
     */
    public static void actionStartForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, MinePublishedServiceActivity.class);
        context.startActivityForResult(intent, requestCode);
        comeType = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_published_service);
        // Views are bound first because initEvent attaches listeners to them and initData sets the
        // adapter and starts the first load.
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
        minePublishedServiceBeans = new ArrayList<MinePublishedServiceBean>();
        // Both adapters wrap the same list with different row layouts, and only the one chosen by
        // comeType is attached.
        minePublishedServiceAdapter = new MinePublishedServiceAdapter<MinePublishedServiceBean>(this, minePublishedServiceBeans, R.layout.item_lv_published_service);
        minePublishedServiceNeedResultAdapter = new MinePublishedServiceNeedResultAdapter<MinePublishedServiceBean>(this, minePublishedServiceBeans, R.layout.item_lv_published_service_need_result);
        if (comeType == 0) {
            lv_main.setAdapter(minePublishedServiceAdapter);
        } else {
            lv_main.setAdapter(minePublishedServiceNeedResultAdapter);
        }
        // The spinner is turned on by posting to the view's queue, which shows it for the load
        // that begins just below.
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(true);
            }
        });
        // The first page is requested directly, because turning the spinner on in code does not
        // call the refresh listener.
        onRefresh();
    }

    private void initEvent() {
        iv_title_back.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
        lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Asks for the page after the last loaded one; page itself changes only in the
                // success handler.
                getPublishedService(page + 1);
            }
        });
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(comeType == 0){
                    ServiceBean serviceBean = new ServiceBean();
                    serviceBean.setId(minePublishedServiceBeans.get(position).getId());
                    ServiceInfoActivity.actionStart(MinePublishedServiceActivity.this, minePublishedServiceBeans.get(position).getId());
                }else{
                    // In pick mode the tapped bean goes back as an extra and onBackPressed closes
                    // the screen with that result. The cast requires MinePublishedServiceBean to
                    // be Serializable.
                    Intent intent = new Intent();
                    intent.putExtra("servicebean",(Serializable) minePublishedServiceBeans.get(position));
                    setResult(RESULT_OK,intent);
                    onBackPressed();
                }

            }
        });
    }

    private void initView() {
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        lv_main = (AutoLoadListView) findViewById(R.id.lv_main);
        tv_title_center.setText("我发布的服务");
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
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
     * Fetches one page with a GET that carries the user id, page number and token in the query,
     * using a 5000 ms timeout and a 5000 ms cache expiry. A reply of result "ok" has its
     * Response.DataList parsed into beans, and "fail" has its errorText shown.
     */
    private void getPublishedService(final int temppage) {
        String url = "http://www.o2o-host.example/O2oserver/ActionServlet?path=get_myskill_list&user_id=" + MyApp.userBean.getId() + "&currrent_page=" + temppage + "&token=YOUR_TOKEN";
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
                        List<MinePublishedServiceBean> tempBeans = (List<MinePublishedServiceBean>) MyApp.gson.fromJson(jsonObject.getJSONObject("Response").getString("DataList"), new TypeToken<List<MinePublishedServiceBean>>() {
                        }.getType());

                        // An empty page ends paging and leaves both page and the list as they
                        // were, so a refresh that returns nothing keeps the old rows on screen.
                        if (tempBeans == null || tempBeans.size() == 0) {
                            lv_main.setState(LoadingFooter.State.TheEnd);
                            return;
                        }
                        page = temppage;
                        // A page holds up to 10 rows. For example, 7 rows means this is the last
                        // page (TheEnd), while 10 rows leaves the footer Idle so scrolling can ask
                        // for more. If the total is an exact multiple of 10, that extra request
                        // comes back empty and ends paging in the branch above.
                        if (tempBeans.size() < 10) {
                            lv_main.setState(LoadingFooter.State.TheEnd);
                        } else {
                            lv_main.setState(LoadingFooter.State.Idle);
                        }
                        // Page 1 replaces the rows. For example, after pages 1 to 3 (30 rows), a
                        // pull-to-refresh clears all 30 before adding the fresh first page.
                        if (page == 1) {
                            minePublishedServiceBeans.clear();
                        }
                        minePublishedServiceBeans.addAll(tempBeans);
                        // Only the adapter that initData attached is notified, chosen by the same
                        // comeType test.
                        if(comeType == 0){
                            minePublishedServiceAdapter.notifyDataSetChanged();
                        }else{
                            minePublishedServiceNeedResultAdapter.notifyDataSetChanged();
                        }
                    } else if (jsonObject.getString("result").equals("fail")) {
                        String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                        Tst.showShort(context, errtext);
                    }

                } catch (JSONException e) {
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
        });
    }

    @Override
    public void onRefresh() {
        getPublishedService(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_UP_SERVICE:
                if (resultCode == RESULT_OK) {
                    makeService2Top();
                } else {
                    Tst.showShort(context, "置顶取消");
                }
                break;
        }
    }

    /**
     * 把服务置顶
     */
    private void makeService2Top() {
        // Pins the service chosen in MinePublishedServiceAdapter by POSTing its skill id, the
        // member id and the token. On "ok" it shows a toast and calls MyApp.addBalance with -3. On
        // "fail" it shows the server's errorText and may send the same request again.
        HttpUtils httpUtils = new HttpUtils(5000);
        httpUtils.configCurrentHttpCacheExpiry(5000L);
        RequestParams params = new RequestParams();
        // The adapter's static bean must already be set when this runs, because its id is read
        // here.
        params.addBodyParameter("skill_id", MinePublishedServiceAdapter.minePublishedServiceBean.getId());
        params.addBodyParameter("member_id", MyApp.userBean.getId());
        params.addBodyParameter("token", "YOUR_TOKEN");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.o2o-host.example/O2oserver/ActionServlet?path=top_myskill", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                swipe_refresh.setRefreshing(false);
                String result = responseInfo.result;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result").equals("ok")) {
                        Tst.showShort(context, "置顶成功");
                        MyApp.addBalance(context, -3);
                    } else if (jsonObject.getString("result").equals("fail")) {
                        String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                        Tst.showShort(context, errtext);
                        // Trace: the first fail sees a count of 0 and retries, the second sees 1
                        // and retries, and the third sees 2, sends nothing and bumps the count to
                        // 3. The increment happens before a retry's reply can arrive, since the
                        // send is asynchronous.
                        if (try2TopCount < 2) {
                            makeService2Top();
                        }
                        try2TopCount++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                swipe_refresh.setRefreshing(false);
                lv_main.setState(LoadingFooter.State.TheEnd);
            }
        });
    }

}
