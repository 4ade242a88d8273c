/*
 * Shows the signed-in user's sold-service orders as six tabs: a strip of radio buttons above a
 * ViewPager whose pages each hold an AutoLoadListView. getSaledService fetches one page of orders
 * over HTTP, and solveResponse adds them to a combined list, sorts each order into the matching
 * per-status list and refreshes all six adapters. The pager has a blank page at each end, so pager
 * position equals tab index plus one. Selecting a page clicks the matching radio button, and
 * checking a button slides the indicator image, scrolls the strip and moves the pager. The page
 * counter `page` is shared by all six lists.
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
import com.calrobex.aibang.adapter.SaledServiceAdapter_wg;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.SaledServiceBean;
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
 * Acts as listener for the title back button, the pull-to-refresh gesture and tab changes in the
 * radio group.
 */
public class MySaledServiceActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,RadioGroup.OnCheckedChangeListener {
    /**
     * topLocation 记录顶部导航按钮的位置
     * page 记录当前页
     * PagerCount 顶部按钮数量
     * CURRENTPAGE 当前页的ID
     * */
    private int topLocation=0,page=1,PagerCount=6,CURRENTPAGE=0;
    /**
     * REQUEST_SERVER 标识服务状态改变
     */
    public static final int REQUEST_SERVER=0,REQUEST_REFUND=1;
    /**
     * listViews用于自动加载更多
     */
    private ArrayList<AutoLoadListView> listViews;
    /**
     * serviceBeans holds every order loaded so far across all pages and is shown by tab 0;
     * serviceBeans1 to serviceBeans5 hold the subsets shown by tabs 1 to 5.
     */
    private List<SaledServiceBean> serviceBeans,serviceBeans1,serviceBeans2,
            serviceBeans3,serviceBeans4,serviceBeans5;
    /**
     * Each adapter wraps the list with the same suffix, so items are added to the list and then
     * the adapter is notified, never the other way round.
     */
    private SaledServiceAdapter_wg<SaledServiceBean> saledServiceAdapter,saledServiceAdapter1,
            saledServiceAdapter2,saledServiceAdapter3,saledServiceAdapter4,saledServiceAdapter5;
    private ImageView iv_title_back;
    private TextView tv_title_center;
    private SwipeRefreshLayout swipe_refresh;

    /**
     * mViews 切换显示的内容页
     * **/
    private ArrayList<View> mViews;
    private AutoLoadListView lv_main;
    /**
     * Radio button ids equal to the tab index 0 to PagerCount-1, so a checked id doubles as the
     * tab number and pager position minus one.
     */
    private int[] iDs;
    /**
     * Tab titles from a string array resource; iniController reads indexes 0 to PagerCount-1, so
     * the array needs at least that many entries.
     */
    private String[] titleArr;
    private int textNormalColor;
    private int textSelectColor;
    private float mCurrentCheckedRadioLeft;//当前被选中的RadioButton距离左侧的距离
    private HorizontalScrollView mHorizontalScrollView;//上面的水平滚动控件
    private ImageView mImageView;//移动的标签
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;//下方切换的viewpager

    /**
     * Needs no extras, since the request reads the user from MyApp.userBean.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MySaledServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the init calls matters: initView loads the text colours used by
        // iniController, saveID fills iDs and titleArr before iniController reads them,
        // iniController finds the radio group and pager that iniListener and iniVariable use, and
        // iniVariable builds listViews, which solveResponse needs when the request started in
        // initData answers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        initView();
        initData();
        saveID();
        iniController();
        iniListener();
        iniVariable();
        // Position 0 is the blank padding page, so 1 is the first real tab; changing the item
        // fires onPageSelected, which clicks the first radio button.
        mViewPager.setCurrentItem(1);
        // Caches the indicator's starting x so the next tab change animates from here.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(mRadioGroup);
    }
    private void saveID() {
        iDs=new int[PagerCount];
        for(int i=0;i<PagerCount;i++){
            iDs[i]=i;
        }

        // Titles are read here so iniController can label the buttons in index order.
        titleArr=getResources().getStringArray(R.array.mysaleorbuy_nav);
    }
    /**
     * Lists and adapters must exist before iniVariable binds them to the list views, and before
     * the page 1 request returns.
     */
    private void initData() {
        serviceBeans=new ArrayList<>();
        serviceBeans1=new ArrayList<>();
        serviceBeans2=new ArrayList<>();
        serviceBeans3=new ArrayList<>();
        serviceBeans4=new ArrayList<>();
        serviceBeans5=new ArrayList<>();
        saledServiceAdapter=new SaledServiceAdapter_wg<>(this,serviceBeans,R.layout.item_lv_saledservice);
        saledServiceAdapter1=new SaledServiceAdapter_wg<>(this,serviceBeans1,R.layout.item_lv_saledservice);
        saledServiceAdapter2=new SaledServiceAdapter_wg<>(this,serviceBeans2,R.layout.item_lv_saledservice);
        saledServiceAdapter3=new SaledServiceAdapter_wg<>(this,serviceBeans3,R.layout.item_lv_saledservice);
        saledServiceAdapter4=new SaledServiceAdapter_wg<>(this,serviceBeans4,R.layout.item_lv_saledservice);
        saledServiceAdapter5=new SaledServiceAdapter_wg<>(this,serviceBeans5,R.layout.item_lv_saledservice);

        getSaledService(1);
    }

    /**
     *  根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 80dp at density 1.5
        // gives 120.5, truncated to 120.
        return (int) (dpValue * scale + 0.5f);
    }
    private void iniListener() {
        // The radio group handles tab clicks; the page listener turns swipes into radio clicks, so
        // both paths end in onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(this);
        //滑动ViewPage 触发事件
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
    }
    private void iniController() {
        mRadioGroup= (RadioGroup) findViewById(R.id.radioGroup);
        for(int i = 0; i<PagerCount; i++){
            //将自己定义的textview装进radioButton里面
            RadioButton mRadioButton= (RadioButton) View.inflate(context, R.layout.activity_mysaleorbuy_nav_radiobtn, null);
            // Using the index as id lets onCheckedChanged and onPageSelected map between buttons
            // and pages without a lookup.
            mRadioButton.setId(iDs[i]);
            mRadioButton.setText(titleArr[i]);
            //设置默认文字颜色
            mRadioButton.setTextColor(textNormalColor);
            // Every button is 80dp wide, the same step onCheckedChanged uses to place the
            // indicator at i*80dp.
            int temp=dip2px(context,80f);
            mRadioButton.setWidth(temp);
            mRadioGroup.addView(mRadioButton);
        }
        //底下那个被选中的图片
        mImageView= (ImageView) findViewById(R.id.img1);
        mHorizontalScrollView= (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
        mViewPager= (ViewPager) findViewById(R.id.pager);
    }
    private void initView() {
        // Colours are loaded first because iniController and onCheckedChanged apply them to the
        // buttons.
        textNormalColor = getResources().getColor(R.color.text_normal);
        textSelectColor = getResources().getColor(R.color.titlebar_color);
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        swipe_refresh= (SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        tv_title_center.setText("我售出的服务");
        // The four colours cycle in the refresh spinner.
        swipe_refresh.setColorScheme(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
    }
    /**
     * Wires one pager list to the adapter and data list of tab postion. Every branch's load-next
     * callback asks for page+1 of the same unfiltered query, so scrolling to the end of any tab
     * loads the next page for all tabs. Item clicks read the same list the adapter shows, so the
     * clicked position indexes the right order, whose id is passed to OrderInfoActivity.
     */
    private void initEvent(int postion,AutoLoadListView lv_main) {
        // Runs once per tab, setting the same listeners each time; the later calls replace the
        // earlier ones with identical values.
        iv_title_back.setOnClickListener(this);

        swipe_refresh.setOnRefreshListener(this);
        if (postion == 0) {
            lv_main.setAdapter(saledServiceAdapter);
            lv_main.setSwipeRefreshLayout(swipe_refresh);
            lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    // page is shared, so if another tab already loaded page 2 this call requests
                    // page 3.
                    getSaledService(page + 1);
                }
            });
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderInfoActivity.actionStart(context,serviceBeans.get(position).getId(),2);
                }
            });
        }else if(postion==1){
            lv_main.setAdapter(saledServiceAdapter1);
            lv_main.setSwipeRefreshLayout(swipe_refresh);
            lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    getSaledService(page+1);
                }
            });
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderInfoActivity.actionStart(context,serviceBeans1.get(position).getId(),2);
                }
            });
        }else if (postion == 2) {
            lv_main.setAdapter(saledServiceAdapter2);
            lv_main.setSwipeRefreshLayout(swipe_refresh);
            lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    getSaledService(page + 1);
                }
            });
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderInfoActivity.actionStart(context,
                            serviceBeans2.get(position).getId(),2);
                }
            });

        }else if (postion == 3) {
            lv_main.setAdapter(saledServiceAdapter3);
            lv_main.setSwipeRefreshLayout(swipe_refresh);
            lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    getSaledService(page + 1);
                }
            });
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderInfoActivity.actionStart(context,
                            serviceBeans3.get(position).getId(),2);
                }
            });
        }else if (postion == 4) {
            lv_main.setAdapter(saledServiceAdapter4);
            lv_main.setSwipeRefreshLayout(swipe_refresh);
            lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    getSaledService(page + 1);
                }
            });
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderInfoActivity.actionStart(context,
                            serviceBeans4.get(position).getId(),2);
                }
            });
        }else if (postion == 5) {
            lv_main.setAdapter(saledServiceAdapter5);
            // Only this last tab also installs a SwipeListViewOnScrollListener built around the
            // shared refresh layout.
            lv_main.setOnScrollListener(new SwipeListViewOnScrollListener(swipe_refresh));
            lv_main.setSwipeRefreshLayout(swipe_refresh);
            lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    getSaledService(page + 1);
                }
            });
            lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderInfoActivity.actionStart(context,
                            serviceBeans5.get(position).getId(),2);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled; clicks from other views fall through the switch.
        switch (v.getId()){
            case R.id.iv_title_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Sends a GET for page temppage of the user's sold orders, with a 5000 ms timeout passed to
     * HttpUtils. Both callbacks stop the refresh spinner. On failure nothing else changes, so the
     * lists and page keep their values and the next load asks for the same page again. On success
     * temppage is passed on so solveResponse knows whether to reset the lists.
     */
    private void getSaledService(final int temppage){
        String URL= "http://www.service.example/O2oserver/ActionServlet?path=get_mysaleskill_list&user_id="+MyApp.userBean.getId()+"&currrent_page="
                +temppage+"&token=YOUR_TOKEN";
        HttpUtils httpUtils=new HttpUtils(5000);
        httpUtils.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseJson=responseInfo.result;
                swipe_refresh.setRefreshing(false);
                solveResponse(responseJson,temppage);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                swipe_refresh.setRefreshing(false);
            }
        });
    }
    /**
     * A pull-to-refresh reloads from page 1, which clears all six lists once the response is
     * parsed.
     */
    @Override
    public void onRefresh() {
        getSaledService(1);
    }

    /**
     * All six adapters are refreshed together because one response can change any of the lists.
     */
    private void notifyAllAdapters() {
        saledServiceAdapter.notifyDataSetChanged();
        saledServiceAdapter1.notifyDataSetChanged();
        saledServiceAdapter2.notifyDataSetChanged();
        saledServiceAdapter3.notifyDataSetChanged();
        saledServiceAdapter4.notifyDataSetChanged();
        saledServiceAdapter5.notifyDataSetChanged();
    }

    /**
     * Expects {"result":"ok","Response":{"DataList":[...]}} on success, or result "fail" with
     * Response.errorText. Missing keys or malformed JSON throw JSONException, which is caught
     * below with only a stack trace, leaving the lists and page unchanged.
     */
    private void solveResponse(String responseJson,int tempPage) {
        // 访问服务器成功,是否返回数据,若返回,则需要刷新适配器
        if (!TextUtils.isEmpty(responseJson)) {
            try {
                JSONObject jsonObject = new JSONObject(responseJson);
                if (jsonObject.getString("result").equals("ok")) {
                    // Reads Response as a string only to test whether it is empty; the list itself
                    // is taken from the nested DataList field.
                    String response = jsonObject.getString("Response");
                    // 数据若返回
                    if (!TextUtils.isEmpty(response)) {

                        // Gson parses the DataList array into beans using a TypeToken, because the
                        // generic list type is otherwise lost at runtime.
                        List<SaledServiceBean> tempBeans = MyApp.gson.fromJson(jsonObject.
                                getJSONObject("Response").getString("DataList"), new TypeToken<List<SaledServiceBean>>(){}.getType());
                        // 请求页数为1,刷新列表
                        if(tempPage==1){
                            serviceBeans.clear();
                            serviceBeans1.clear();
                            serviceBeans2.clear();
                            serviceBeans3.clear();
                            serviceBeans4.clear();
                            serviceBeans5.clear();
                            notifyAllAdapters();
                        }
                        // page advances only after an "ok" response with a non-empty Response, so
                        // a failed or empty response leaves the next load-next request unchanged.
                        page = tempPage;
                        // An empty page marks the end on every tab's footer; the message differs
                        // between the first page and later pages.
                        if(tempBeans==null||tempBeans.size()==0){
                            if (page == 1) {
                                Tst.showShort(context, "暂无已购买服务");
                            } else {
                                Tst.showShort(context, "没有更多了");
                            }

                            for (int i = 0; i < listViews.size(); i++) {
                                listViews.get(i).setState(LoadingFooter.State.TheEnd);
                            }
                        }else{
                            // The combined list accumulates across pages, so the size test below
                            // counts all orders loaded so far, not just this page.
                            serviceBeans.addAll(tempBeans);
                            // Example: a first page of 8 orders gives a total of 8, below 10, so
                            // the footers show TheEnd; a first page of 10 sets Idle, so reaching
                            // the bottom requests page 2.
                            if(serviceBeans.size()<10){
                                for (int i = 0; i < listViews.size(); i++) {
                                    listViews.get(i).setState(LoadingFooter.State.TheEnd);
                                }
                            }else{
                                for (int i = 0; i < listViews.size(); i++) {
                                    listViews.get(i).setState(LoadingFooter.State.Idle);
                                }
                            }

                            // 按订单状态分到各个分类列表
                            for(SaledServiceBean temp:tempBeans){
                                // Branches are tried in order and the first match wins. Example:
                                // orderstatus "1" with paystatus "1" goes to tab 1 even if
                                // refundstatus is "0"; orderstatus "2" with refundstatus "3" fails
                                // the first four tests and reaches tab 5. An order matching none
                                // appears only in tab 0.
                                if (temp.getPaystatus().equals("1") & temp.getOrderstatus().equals("1")) {
                                    serviceBeans1.add(temp);
                                } else if (temp.getOrderstatus().equals("1") & temp.getRefundstatus().equals("0")) {
                                    serviceBeans2.add(temp);
                                } else if (temp.getOrderstatus().equals("2")
                                        & temp.getRefundstatus().equals("0")) {
                                    serviceBeans3.add(temp);
                                } else if (temp.getOrderstatus().equals("5") & temp.getPinglun() != null) {
                                    serviceBeans4.add(temp);
                                    // 退款
                                } else if (temp.getRefundstatus().equals("1")
                                        || temp.getRefundstatus().equals("2")
                                        || temp.getRefundstatus().equals("3")
                                        || temp.getRefundstatus().equals("4")) {
                                    serviceBeans5.add(temp);

                                }

                                // Runs inside the loop, so all six adapters are notified once per
                                // returned order.
                                notifyAllAdapters();
                            }
                        }

                    }else{
                        // This branch reads page before any update, so the message reflects the
                        // last page that loaded, and the lists are not cleared.
                        if (page == 1) {
                            Tst.showShort(context, "暂无已售出服务");
                        } else {
                            Tst.showShort(context, "没有更多了");
                        }
                        for (int i = 0; i < listViews.size(); i++) {
                            listViews.get(i).setState(LoadingFooter.State.TheEnd);
                        }
                    }
                } else if (jsonObject.getString("result").equals("fail")) {
                    // On "fail" the server's own error text is shown unchanged.
                    String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                    Tst.showShort(context, errtext);
                } else {
                    // Any result value other than "ok" or "fail" only shows this toast.
                    Tst.showShort(context, "返回数据异常,不是成功,也不是失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An empty body counts as a successful request that returned nothing, so neither the
            // lists nor page change.
            Tst.showShort(context, "访问服务器成功,返回数据为空");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is matched against REQUEST_SERVER and REQUEST_REFUND; on RESULT_OK the
        // spinner is shown and page 1 is reloaded so the changed order moves to its new status
        // tab.
        switch (requestCode){
            case REQUEST_SERVER:
                if(resultCode== RESULT_OK){
                    Tst.showShort(context,"标记发货成功");
                    swipe_refresh.setRefreshing(true);
                    getSaledService(1);
                }else{
                    // A cancelled REQUEST_SERVER only shows a toast; a cancelled REQUEST_REFUND is
                    // ignored.
                    Tst.showShort(context, "取消标记发货");
                }
                break;
            case REQUEST_REFUND:
                if(resultCode==RESULT_OK){
                    swipe_refresh.setRefreshing(true);
                    getSaledService(1);
                }
                break;
        }
    }
    /**
     * 初始化ViewPage页面
     */
    private void iniVariable() {
        // The pager holds PagerCount+2 views: a blank page at each end and the six list pages
        // between them. listViews index i is tab i, and that list sits at pager position i+1.
        mViews=new ArrayList<View>();
        listViews=new ArrayList<>();
        mViews.add(getLayoutInflater().inflate(R.layout.mysaleorbuy_contianner, null));
        for(int i=0;i<PagerCount;i++){
            View childList=getLayoutInflater().inflate(R.layout.mysaleorbuy_contianner_listview, null);
            // The lookup is scoped to childList because every page inflates the same layout, so
            // each lv_main id repeats.
            AutoLoadListView childLV = (AutoLoadListView)childList.findViewById(R.id.lv_main);
            initEvent(i,childLV);
            mViews.add(childList);
            listViews.add(childLV);
        }

        mViews.add(getLayoutInflater().inflate(R.layout.mysaleorbuy_contianner, null));
        // The adapter is set only after all views exist, since getCount returns mViews.size().
        mViewPager.setAdapter(new MyPagerAdapter());
    }

    /**
     * For the checked button this sets the selected colour, records CURRENTPAGE, slides the
     * indicator from its cached x to i*80dp and moves the pager to i+1. The other buttons get the
     * normal colour. The pager move triggers onPageSelected, which clicks the already-checked
     * button; a RadioButton ignores that click, so this method is not entered again.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //===========水平滚动条变化=====================
        /**
         * 参数说明
         * 第一个参数代表的是是否共享一个动画的定义
         * */
        AnimationSet animationSet = new AnimationSet(true);
        for(int i=0;i<PagerCount;i++){
            RadioButton childRB= (RadioButton) mRadioGroup.getChildAt(i);
            if(checkedId ==iDs[i]){
                childRB.setTextColor(textSelectColor);
                CURRENTPAGE=checkedId;
                /**xFromDelta,xToDelta,yFromDelta,yToDelta
                 * mCurrentCheckedRadioLeft:开始移动的x的值
                 * dip2px(i*80):将要移动到的位置的x值
                 * 0:开始移动的y的值
                 * 0:将要移动到的y的值
                 * */
                TranslateAnimation translateAnimation=new
                        TranslateAnimation(mCurrentCheckedRadioLeft,dip2px(context,i* 80), 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                //设置动画在结束后保持状态
                animationSet.setFillAfter(true);
                //持续时间
                animationSet.setDuration(300);
                //打开动画效果
                mImageView.startAnimation(animationSet);
                mViewPager.setCurrentItem(i+1);
            }else{
                childRB.setTextColor(textNormalColor);
            }

        }
        // Updated after the loop so the next animation starts where this one ended.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(mRadioGroup);
        //移动ScrollView到选中的RadioButton的位置
        mHorizontalScrollView.smoothScrollTo(
                (int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
    }

    /**
     * 获得当前选中的RadioButton的左侧的位置
     * */
    private float getCurrentCheckedRadioLeft(RadioGroup mRadioGroup){
        // Returns i*100dp in pixels for the first child whose id equals iDs[i] and is checked, and
        // 0 if none is checked; e.g. tab 2 at density 2 gives 400px.
        int count = mRadioGroup.getChildCount();
        for(int i = 0; i <count; i++){
            RadioButton childRB = (RadioButton)mRadioGroup.getChildAt(i);
            if(childRB.getId() ==iDs[i]&& childRB.isChecked()){
                return dip2px(context,i* 100);
            }
        }
        return 0f;
    }

    /**
     * ViewPage 中分页显示的View对象的适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mViews.get(arg1));
            // Returns the view itself as the page key, which is why isViewFromObject can compare
            // by identity.
            return mViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no paging state of its own.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }
    /**
     * 当切换ViewPage 调用的事件
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Positions 1 to PagerCount match exactly one iteration, where iDs[i]+1 equals arg0, and
         * click radio button arg0-1; e.g. swiping to 3 clicks button 2. At position 0 or
         * PagerCount+1 the first iteration jumps to the nearest real page, and later iterations
         * target the item that is already current.
         */
        @Override
        public void onPageSelected(int arg0) {
            for(int i=0;i<PagerCount;i++){
                //首尾为空白页,滑到时跳回相邻的内容页
                if(arg0==0){
                    mViewPager.setCurrentItem(1);
                }else if(arg0==PagerCount+1){
                    mViewPager.setCurrentItem(PagerCount);
                }else if(arg0==iDs[i]+1){
                    RadioButton RB =(RadioButton)mRadioGroup.getChildAt(arg0-1);
                    RB.performClick();
                }
            }
        }
    }

}
