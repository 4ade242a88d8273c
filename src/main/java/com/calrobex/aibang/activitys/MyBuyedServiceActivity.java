/*
 * Shows the signed-in user's bought services in six swipeable tabs, each a paging list with its
 * own bean list and adapter. One GET request per page fetches every order, and solveResponse adds
 * the whole page to the first tab's list and copies each order into at most one of the other five
 * lists, chosen by its pay, order, refund and comment fields. A RadioGroup of six generated
 * buttons and a ViewPager with a blank page before and after the six list pages are kept in step:
 * checking a button slides the indicator image and moves the pager, and selecting a pager page
 * clicks the matching button. The shared page field holds the last page handled, and every tab's
 * load-more asks for the page after it, so all tabs page together.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.BuyedServiceAdapter_wg;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.BuyedServiceBean;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.AutoLoadListView;
import com.calrobex.aibang.views.LoadingFooter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：我购入的服务
 */
public class MyBuyedServiceActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener {
    /**
     * 未付款之付款的请求码
     */
    public static int REQUEST_ORDERPAY = 1;
    /**
     * 未付款之付款的状态码
     */
    public static int REQUEST_ORDERPAY_APPEND = 2;

    private ImageView iv_title_back;
    private TextView tv_title_center;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Last page number whose reply reached the DataList branch of solveResponse; read by every
     * tab's load-more listener, and 1 means the lists were just refilled from scratch.
     */
    private int page = 1;
    /**
     * Every order of every loaded page in arrival order, shown in the first tab; serviceBeans1 to
     * serviceBeans5 each hold a filtered subset, filled in solveResponse.
     */
    private List<BuyedServiceBean> serviceBeans;
    private List<BuyedServiceBean> serviceBeans1;
    private List<BuyedServiceBean> serviceBeans2;
    private List<BuyedServiceBean> serviceBeans3;
    private List<BuyedServiceBean> serviceBeans4;
    private List<BuyedServiceBean> serviceBeans5;

    /**
     * One adapter per tab, each built in initData over the list with the same suffix; after a list
     * changes, its adapter is notified.
     */
    private BuyedServiceAdapter_wg<BuyedServiceBean> buyedServiceAdapter;
    private BuyedServiceAdapter_wg<BuyedServiceBean> buyedServiceAdapter1;
    private BuyedServiceAdapter_wg<BuyedServiceBean> buyedServiceAdapter2;
    private BuyedServiceAdapter_wg<BuyedServiceBean> buyedServiceAdapter3;
    private BuyedServiceAdapter_wg<BuyedServiceBean> buyedServiceAdapter4;
    private BuyedServiceAdapter_wg<BuyedServiceBean> buyedServiceAdapter5;

    private RadioGroup mRadioGroup;
    private ImageView mImageView;
    private HorizontalScrollView mHorizontalScrollView;
    private ViewPager mViewPager;

    /**
     * Radio button ids, set to 0 to PagerCount - 1 by saveID, so a button's id equals its tab
     * index and the pager page holding that tab is id + 1.
     */
    private int[] iDs;
    private String[] titleArr;

    private ArrayList<View> mViews;
    /**
     * Number of tabs; the pager holds PagerCount + 2 pages because of the blank page at each end.
     */
    private int PagerCount = 6;

    private int textNormalColor;

    private int textSelectColor;

    /**
     * Pixel offset the indicator image slides from on the next check change.
     */
    private float mCurrentCheckedRadioLeft;
    private int CURRENTPAGE = 0;

    private AutoLoadListView lv_main;
    /**
     * The six tab list views in tab order, used to set every loading footer at once.
     */
    private ArrayList<AutoLoadListView> listViews;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MyBuyedServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        // Order matters: initView finds the refresh layout and back button that initData uses,
        // saveID fills iDs and titleArr that iniController reads, iniController finds the pager
        // and radio group that iniListener and iniVariable use, and iniVariable binds the adapters
        // made in initData.
        initView();
        initData();
        saveID();
        iniController();
        iniListener();
        iniVariable();
        // Page 1 is the first real tab, since page 0 is the leading blank page; the page listener
        // set just before then clicks the first button, which checks it.
        mViewPager.setCurrentItem(1);
        // Read after the first button is checked, so the indicator's starting offset matches the
        // checked tab.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(mRadioGroup);

    }

    /**
     * Gives the tabs the ids 0 to 5 and loads the tab titles; the title array must hold at least
     * PagerCount entries or iniController indexes past its end.
     */
    private void saveID() {
        iDs = new int[PagerCount];
        for (int i = 0; i < PagerCount; i++) {
            iDs[i] = i;
        }
        titleArr = getResources().getStringArray(R.array.mysaleorbuy_nav);
    }

    /**
     * Creates the six empty lists and their adapters; later code only clears and fills these same
     * list objects, never reassigning them, and then notifies each adapter.
     */
    private void initData() {
        serviceBeans = new ArrayList<BuyedServiceBean>();
        serviceBeans1 = new ArrayList<BuyedServiceBean>();
        serviceBeans2 = new ArrayList<BuyedServiceBean>();
        serviceBeans3 = new ArrayList<BuyedServiceBean>();
        serviceBeans4 = new ArrayList<BuyedServiceBean>();
        serviceBeans5 = new ArrayList<BuyedServiceBean>();
        buyedServiceAdapter = new BuyedServiceAdapter_wg<BuyedServiceBean>(this, serviceBeans, R.layout.item_lv_buyedservice);
        buyedServiceAdapter1 = new BuyedServiceAdapter_wg<BuyedServiceBean>(this, serviceBeans1, R.layout.item_lv_buyedservice);
        buyedServiceAdapter2 = new BuyedServiceAdapter_wg<BuyedServiceBean>(this, serviceBeans2, R.layout.item_lv_buyedservice);
        buyedServiceAdapter3 = new BuyedServiceAdapter_wg<BuyedServiceBean>(this, serviceBeans3, R.layout.item_lv_buyedservice);
        buyedServiceAdapter4 = new BuyedServiceAdapter_wg<BuyedServiceBean>(this, serviceBeans4, R.layout.item_lv_buyedservice);
        buyedServiceAdapter5 = new BuyedServiceAdapter_wg<BuyedServiceBean>(this, serviceBeans5, R.layout.item_lv_buyedservice);

        swipe_refresh.setRefreshing(true);
        iv_title_back.setOnClickListener(this);
        getBuyedService(1);
    }

    /**
     * Binds the list view of tab postion to that tab's adapter, the shared refresh layout, a
     * load-more listener and an item click that opens the tapped order's details with the value 1;
     * a postion outside 0 to 5 only sets the refresh listener.
     */
    private void initEvent(int postion, AutoLoadListView lv_main) {
        // Every tab sets the same refresh listener, so a pull on any tab reloads page 1 for all
        // six lists.
        swipe_refresh.setOnRefreshListener(this);
        if (postion == 0) {
            lv_main.setAdapter(buyedServiceAdapter);
            lv_main.setSwipeRefreshLayout(swipe_refresh);
            lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    Log.e("myBuyedServiceActivity", "mineBuy:加载更多");
                    // Asks for the page after the last one handled; the reply is added to every
                    // list, not only this tab's.
                    getBuyedService(MyBuyedServiceActivity.this.page + 1);
                }
            });
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes serviceBeans, the list this tab's adapter was given, so the
                    // same position opens different orders on different tabs.
                    OrderInfoActivity.actionStart(context, serviceBeans.get(position).getId(), 1);
                }
            });
        } else if (postion == 1) {
            lv_main.setAdapter(buyedServiceAdapter1);
            lv_main.setSwipeRefreshLayout(swipe_refresh);
            lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    getBuyedService(MyBuyedServiceActivity.this.page + 1);
                }
            });
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderInfoActivity.actionStart(context, serviceBeans1.get(position).getId(), 1);
                }
            });
        } else if (postion == 2) {
            lv_main.setAdapter(buyedServiceAdapter2);
            lv_main.setSwipeRefreshLayout(swipe_refresh);
            lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    getBuyedService(MyBuyedServiceActivity.this.page + 1);
                }
            });
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderInfoActivity.actionStart(context, serviceBeans2.get(position).getId(), 1);
                }
            });
        } else if (postion == 3) {
            lv_main.setAdapter(buyedServiceAdapter3);
            lv_main.setSwipeRefreshLayout(swipe_refresh);
            lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    getBuyedService(MyBuyedServiceActivity.this.page + 1);
                }
            });
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderInfoActivity.actionStart(context, serviceBeans3.get(position).getId(), 1);
                }
            });
        } else if (postion == 4) {
            lv_main.setAdapter(buyedServiceAdapter4);
            lv_main.setSwipeRefreshLayout(swipe_refresh);
            lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    getBuyedService(MyBuyedServiceActivity.this.page + 1);
                }
            });
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderInfoActivity.actionStart(context, serviceBeans4.get(position).getId(), 1);
                }
            });
        } else if (postion == 5) {
            lv_main.setAdapter(buyedServiceAdapter5);
            lv_main.setSwipeRefreshLayout(swipe_refresh);
            lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    getBuyedService(MyBuyedServiceActivity.this.page + 1);
                }
            });
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderInfoActivity.actionStart(context, serviceBeans5.get(position).getId(), 1);
                }
            });
        }
    }


    /**
     * Reads the normal and selected tab text colours, then finds the title bar, refresh layout and
     * scroll view.
     */
    private void initView() {
        textNormalColor = getResources().getColor(R.color.text_normal);
        textSelectColor = getResources().getColor(R.color.titlebar_color);
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        tv_title_center.setText("我购入的服务");
        swipe_refresh.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back button is handled; it acts like the system back key.
        switch (v.getId()) {
            case R.id.iv_title_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 获取已购买的服务
     */
    public void getBuyedService(final int page) {
        // The requested page and the id from the app-wide user bean go into the query string, so
        // the user bean must already be set.
        String url = "http://www.service.example/O2oserver/ActionServlet?path=get_mybuyskill_list&user_id=" + MyApp.userBean.getId()
                + "&currrent_page=" + page + "&token=YOUR_TOKEN";
        // HttpUtils is built with a 5000 millisecond connection timeout.
        HttpUtils httpUtils = new HttpUtils(5000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stops the spinner before parsing, so it stops even when the body cannot be
                // parsed.
                swipe_refresh.setRefreshing(false);
                String result = responseInfo.result;
                // The requested page is passed on so solveResponse can tell a reload (page 1) from
                // a load-more.
                solveResponse(result, page);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the lists, footers and page stay as they were; only the spinner
                // stops.
                swipe_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reloads from page 1, which empties all six lists before refilling them.
        getBuyedService(1);
    }

    /**
     * 处理响应
     *
     * @param result
     */
    private void solveResponse(String result, int temppage) {
        // Expects a JSON object whose result is ok, fail or something else; with ok,
        // Response.DataList holds a JSON array of orders.
        if (!TextUtils.isEmpty(result)) {
            try {
                final JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("result").equals("ok")) {
                    String responseString = jsonObject.getString("Response");
                    if (!TextUtils.isEmpty(responseString)) {
                        JSONObject jsonObject_Response = jsonObject.getJSONObject("Response");
                        String dataListResult = jsonObject_Response.getString("DataList");
                        if (!TextUtils.isEmpty(dataListResult)) {
                            // Gson turns the array into beans; a DataList of [] gives an empty
                            // list and lands in the no-data branch below.
                            List<BuyedServiceBean> tempBeans = MyApp.gson.fromJson(dataListResult, new TypeToken<List<BuyedServiceBean>>() {
                            }.getType());
                            // Only a page-1 reply clears the lists, so a refresh replaces their
                            // contents while a load-more appends.
                            if (temppage == 1) {
                                serviceBeans.clear();
                                serviceBeans1.clear();
                                serviceBeans2.clear();
                                serviceBeans3.clear();
                                serviceBeans4.clear();
                                serviceBeans5.clear();
                            }
                            // page is updated only when a reply reaches this point, so a failed
                            // load-more keeps the old page and the next attempt asks for the same
                            // number again.
                            this.page = temppage;
                            // An empty page ends paging on all six tabs, with a message that
                            // depends on whether this was the first page.
                            if (tempBeans == null || tempBeans.size() == 0) {
                                if (this.page == 1) {
                                    Tst.showShort(context, "暂无已购买服务");
                                } else {
                                    Tst.showShort(context, "没有更多了");
                                }
                                for (int i = 0; i < listViews.size(); i++) {
                                    listViews.get(i).setState(LoadingFooter.State.TheEnd);
                                }
                            } else {
                                // The first tab keeps every order, unfiltered.
                                serviceBeans.addAll(tempBeans);
                                //每页个数小于10, 就不让加载更多了, 并显示"没有更多了"
                                if (tempBeans.size() < 10) {
                                    // Footer state is set on all six lists together, because they
                                    // share one paged source; with 7 orders on the page, every tab
                                    // shows the end footer.
                                    for (int i = 0; i < listViews.size(); i++) {
                                        listViews.get(i).setState(LoadingFooter.State.TheEnd);
                                    }
                                } else {
                                    for (int i = 0; i < listViews.size(); i++) {
                                        listViews.get(i).setState(LoadingFooter.State.Idle);
                                    }
                                }
                                // 按支付/订单/退款状态分到各个标签页
                                for (BuyedServiceBean temp : tempBeans) {
                                    // For example, paystatus 1 with orderstatus 3 goes to the
                                    // second tab; paystatus 0, refundstatus 0 and orderstatus 2
                                    // goes to the fourth; paystatus 0, refundstatus 0, orderstatus
                                    // 5 and a null pinglun goes to the fifth, while the same order
                                    // with a pinglun goes to no filtered tab.
                                    boolean isPaid = temp.getPaystatus().equals("1");
                                    // Paid orders whose orderstatus is 4 do not stop here and fall
                                    // through to the refund check like unpaid ones.
                                    if (!temp.getOrderstatus().equals("4") & isPaid) {
                                        serviceBeans1.add(temp);
                                    } else if (temp.getRefundstatus().equals("0")) {
                                        if (temp.getOrderstatus().equals("1")) {
                                            serviceBeans2.add(temp);
                                        } else if (temp.getOrderstatus().equals("2")) {
                                            serviceBeans3.add(temp);
                                        } else {
                                            boolean isOrderDone = temp.getOrderstatus().equals("5");
                                            if (temp.getPinglun() == null & isOrderDone) {
                                                serviceBeans4.add(temp);
                                            }
                                        }
                                    } else {
                                        // Reached by unpaid orders, or paid orders with
                                        // orderstatus 4, whose refundstatus is not 0.
                                        serviceBeans5.add(temp);
                                    }
                                }
                            }
                            // All six adapters are notified, since a page-1 reply clears every
                            // list even when the new page adds nothing to some of them.
                            buyedServiceAdapter.notifyDataSetChanged();
                            buyedServiceAdapter1.notifyDataSetChanged();
                            buyedServiceAdapter2.notifyDataSetChanged();
                            buyedServiceAdapter3.notifyDataSetChanged();
                            buyedServiceAdapter4.notifyDataSetChanged();
                            buyedServiceAdapter5.notifyDataSetChanged();
                        } else {
                            // An empty DataList is always reported as having no bought services,
                            // whatever the page, and ends paging on every tab.
                            Tst.showShort(context, "暂无已购买服务");
                            for (int i = 0; i < listViews.size(); i++) {
                                listViews.get(i).setState(LoadingFooter.State.TheEnd);
                            }
                        }
                    } else {
                        // Here page still holds the value from the last handled reply, since it is
                        // only updated in the DataList branch.
                        if (this.page == 1) {
                            Tst.showShort(context, "暂无已购买服务");
                        } else {
                            Tst.showShort(context, "没有更多了");
                        }
                        for (int i = 0; i < listViews.size(); i++) {
                            listViews.get(i).setState(LoadingFooter.State.TheEnd);
                        }
                    }
                } else if (jsonObject.getString("result").equals("fail")) {
                    // A fail reply carries its message in Response.errorText, shown as is.
                    JSONObject responseJObj = jsonObject.getJSONObject("Response");
                    String errtext = responseJObj.getString("errorText");
                    Tst.showShort(context, errtext);
                } else {
                    Tst.showShort(context, "返回数据异常,不是成功,也不是失败");
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key is only logged; lists, page and footers are left
                // unchanged.
                e.printStackTrace();
            }
        } else {
            // The request succeeded but the body was empty; nothing else changes.
            Tst.showShort(context, "访问服务器成功,返回数据为空");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ORDERPAY || requestCode != REQUEST_ORDERPAY_APPEND) {
        }
    }


    /**
     * Builds the pager pages: a blank container page, the six list pages in tab order, then
     * another blank page, so tab i sits at pager position i + 1 and listViews.get(i) is tab i's
     * list.
     */
    private void iniVariable() {
        mViews = new ArrayList();
        listViews = new ArrayList<AutoLoadListView>();
        // 首尾各加一个占位页
        mViews.add(getLayoutInflater().inflate(R.layout.mysaleorbuy_contianner, null));
        for (int i = 0; i < PagerCount; i++) {
            View childList = getLayoutInflater().inflate(R.layout.mysaleorbuy_contianner_listview, null);
            AutoLoadListView childLV = (AutoLoadListView) childList.findViewById(R.id.lv_main);
            // Each list is wired to its own tab's adapter and listeners before being stored.
            initEvent(i, childLV);
            mViews.add(childList);
            listViews.add(childLV);
        }
        mViews.add(getLayoutInflater().inflate(R.layout.mysaleorbuy_contianner, null));
        mViewPager.setAdapter(new MyPagerAdapter());
    }


    /**
     * RadioGroup状态监听器
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AnimationSet animationSet = new AnimationSet(true);
        // Recolours every button and, for the one whose id equals checkedId, slides the indicator
        // and moves the pager to that tab's page.
        for (int i = 0; i < PagerCount; i++) {
            RadioButton childRB = (RadioButton) mRadioGroup.getChildAt(i);
            if (checkedId == iDs[i]) {
                childRB.setTextColor(textSelectColor);
                CURRENTPAGE = checkedId;
                // The slide runs from the stored offset to i * 80 dp, the button width set in
                // iniController; for tab 2 at density 2 that is 160 dp, or 320 px.
                TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, dip2px(context, i * 80), 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillAfter(true);
                animationSet.setDuration(300);
                mImageView.startAnimation(animationSet);

                // Moving the pager fires onPageSelected, which clicks this same button again; a
                // RadioButton that is already checked stays checked, so no further change event
                // follows.
                mViewPager.setCurrentItem(i + 1);
            } else {
                childRB.setTextColor(textNormalColor);

            }
        }

        // Measured again after the check so the next slide starts from here; the scroll view then
        // moves to that offset minus the rdo2 dimension.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(mRadioGroup);
        mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
    }

    /**
     * Returns i * 100 dp in pixels for the first checked button whose id equals its index, or 0
     * when none is checked; with tab 3 checked at density 1.5 it gives 450.
     */
    private float getCurrentCheckedRadioLeft(RadioGroup mRadioGroup) {
        int count = mRadioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton childRB = (RadioButton) mRadioGroup.getChildAt(i);
            if (childRB.getId() == iDs[i] && childRB.isChecked()) {
                return dip2px(context, i * 100);
            }
        }
        return 0;
    }

    private void iniListener() {
        // Check changes drive the pager, and page selections click buttons, so the two stay in
        // step in both directions.
        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
    }

    /**
     * Creates one radio button per tab from the nav layout with id iDs[i], title titleArr[i], the
     * normal colour and an 80 dp width, then finds the indicator image, scroll view and pager.
     */
    private void iniController() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        for (int i = 0; i < PagerCount; i++) {
            RadioButton childLayout = (RadioButton) View.inflate(context, R.layout.activity_mysaleorbuy_nav_radiobtn, null);
            childLayout.setId(iDs[i]);
            childLayout.setText(titleArr[i]);
            childLayout.setTextColor(textNormalColor);
            int px = dip2px(context, 80);
            childLayout.setWidth(px);
            mRadioGroup.addView(childLayout);
        }

        mImageView = (ImageView) findViewById(R.id.img1);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    /**
     * Serves the fixed mViews list: each position always maps to the same inflated view, added to
     * the pager on instantiate and removed on destroy, and the page object is the view itself,
     * which isViewFromObject relies on.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * Only page selection is handled; scroll events are ignored.
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Bounces off the blank end pages: position 0 jumps to page 1 and position PagerCount
            // + 1 jumps to page PagerCount; any other position p clicks button p - 1, so swiping
            // to page 3 checks the third tab.
            for (int i = 0; i < PagerCount; i++) {
                if (position == 0) {
                    mViewPager.setCurrentItem(1);
                } else if (position == (PagerCount + 1)) {
                    mViewPager.setCurrentItem(PagerCount);
                } else if (position == iDs[i] + 1) {
                    // Clicking the button checks it, which runs onCheckedChanged and updates the
                    // colours and indicator to match the pager.
                    mRadioGroup.getChildAt(position - 1).performClick();
                }
            }
        }
    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 so the int cast rounds to nearest;
     * 80 dp at density 2.75 gives 220.5, cast to 220.
     */
    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
