/*
 * Shows the signed-in user's bought-service orders in six tabs: all orders and five status
 * filters, using a row of radio buttons above a ViewPager of lists. onCreate builds everything in
 * a fixed order: views, then lists and adapters, then ids and titles, then radio buttons, then
 * listeners, then pages. Each later step reads fields set by an earlier one. The ViewPager holds a
 * blank page at each end, so pager item i+1 shows tab i. CURRENTPAGE records the selected tab and
 * picks the ctype filter for the GET request. solveResponse uses it to choose which list, page
 * counter and footer state to update. Pull-to-refresh, selecting a page and returning from another
 * activity reload page 1, and reaching a list's end requests the next page.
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
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我买到的服务
 */
public class MyBuyedServiceActivity_wg extends BaseActivity implements
		View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,RadioGroup.OnCheckedChangeListener {

	/**请求订单支付*/
	public static int REQUEST_ORDERPAY = 1;
	/**请求订单续费*/
	public static int REQUEST_ORDERPAY_APPEND = 2;
	/**评论*/
	public static int REQUEST_COMMENT = 3;
	/**提款*/
	public static int REQUEST_DRAW= 4;
	
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
	private ImageView mImageView;// 模拟指示线的ImageView
	private HorizontalScrollView mHorizontalScrollView;// 上面的水平滚动控件
	/**
	 * Sizes iDs, the radio buttons and the list pages, so R.array.mysaleorbuy_nav must hold at
	 * least this many titles, because titleArr[i] is read for i from 0 to 5.
	 */
	private int PagerCount = 6;	// tab的总数
	/**
	 * Each radio button's id equals its index (0 to 5), so a checked id can be used directly as
	 * the tab index in onCheckedChanged.
	 */
	private int[] iDs;// 存储id
	private ViewPager mViewPager;
	/**
	 * Holds PagerCount + 2 pages: a blank page, the six list pages, then another blank page.
	 */
	private ArrayList<View> mViews;
	/**
	 * Also indexes listViews and selects the ctype. The HTTP success callback briefly overwrites
	 * it with the tab that sent the request.
	 */
	private int CURRENTPAGE = 0; // 0：默认显示全部1：待付款2：待消费3：待确认4：待评论5：退款中
	private int textNormalColor; // 正常文字颜色
	private int textSelectColor;//选中的文字颜色
	/**
	 * Indexed by tab 0 to 5, without the blank pages, so listViews.get(t) sits at pager item t +
	 * 1.
	 */
	private ArrayList<AutoLoadListView> listViews;
	private String[] titleArr;
	private RadioGroup mRadioGroup;

	private ImageView iv_title_back;

	private TextView tv_title_center;

	private SwipeRefreshLayout swipe_refresh;

	private AutoLoadListView lv_main;

	/**
	 * Each list is the backing data of the adapter with the same suffix. Code clears or appends to
	 * the list and then calls that adapter's notifyDataSetChanged.
	 */
	private List<BuyedServiceBean> serviceBeans;
	private List<BuyedServiceBean> serviceBeans1;
	private List<BuyedServiceBean> serviceBeans2;
	private List<BuyedServiceBean> serviceBeans3;
	private List<BuyedServiceBean> serviceBeans4;
	private List<BuyedServiceBean> serviceBeans5;
	private BuyedServiceAdapter_wg<BuyedServiceBean> buyedServiceAdapter;
	private BuyedServiceAdapter_wg<BuyedServiceBean> buyedServiceAdapter1;
	private BuyedServiceAdapter_wg<BuyedServiceBean> buyedServiceAdapter2;
	private BuyedServiceAdapter_wg<BuyedServiceBean> buyedServiceAdapter3;
	private BuyedServiceAdapter_wg<BuyedServiceBean> buyedServiceAdapter4;
	private BuyedServiceAdapter_wg<BuyedServiceBean> buyedServiceAdapter5;
	/**
	 * The last page number applied to each tab. A load-next request asks for this value + 1.
	 */
	private int allBuyPage =1;
	private int waitPayPage=1;
	private int waitAccPage=1;
	private int waitSurePage=1;
	private int waitCommentPage=1;
	private int  returnMoneyPage=1;
	/**
	 * Set to TheEnd once a tab's last response held fewer than 10 items, otherwise Idle.
	 */
	private LoadingFooter.State allBuyState=LoadingFooter.State.Idle;
	private LoadingFooter.State waitPayState=LoadingFooter.State.Idle;
	private LoadingFooter.State waitAccState=LoadingFooter.State.Idle;
	private LoadingFooter.State waitSureState=LoadingFooter.State.Idle;
	private LoadingFooter.State waitCommentState=LoadingFooter.State.Idle;
	private LoadingFooter.State returnMoneyState=LoadingFooter.State.Idle;
	
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MyBuyedServiceActivity_wg.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service);
		// initView must run before initData, which registers a click listener on iv_title_back.
		initView();
		initData();
		// saveID must run before iniController, which reads iDs and titleArr.
		saveID();
		iniController();
		// Needs mRadioGroup and mViewPager, which iniController assigns.
		iniListener();
		// Needs the adapters from initData and the ViewPager from iniController.
		iniVariable();
		// Moves off the leading blank page to the first list page (tab 0).
		mViewPager.setCurrentItem(1);
		// Seeds the indicator's start position for the first tab animation.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(mRadioGroup);
	}
		
	/**
	 * 为每个动态添加的RadioButton预先生成id并存入数组，同时读取tab标题
	 */
	private void saveID() {
		// Ids equal their index, so iDs[i] == i for every tab.
		iDs=new int[PagerCount];
		for (int i = 0; i < PagerCount; i++) {
			iDs[i]=i;
		}
		titleArr = this.getResources().getStringArray(R.array.mysaleorbuy_nav);
	}

	/**
	 * 控件初始化
	 * */
	private void initView() {
		// These two colours mark the selected tab and the unselected tabs.
		textNormalColor=getResources().getColor(R.color.text_normal);
		textSelectColor=getResources().getColor(R.color.titlebar_color);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		tv_title_center.setText("我购入的服务");
		
		// Sets the colours the refresh spinner cycles through.
		swipe_refresh.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		swipe_refresh.setOnRefreshListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		serviceBeans = new ArrayList<BuyedServiceBean>();
		serviceBeans1 = new ArrayList<BuyedServiceBean>();
		serviceBeans2 = new ArrayList<BuyedServiceBean>();
		serviceBeans3 = new ArrayList<BuyedServiceBean>();
		serviceBeans4 = new ArrayList<BuyedServiceBean>();
		serviceBeans5= new ArrayList<BuyedServiceBean>();
		buyedServiceAdapter = new BuyedServiceAdapter_wg<BuyedServiceBean>(this, serviceBeans, R.layout.item_lv_buyedservice);
		buyedServiceAdapter1 = new BuyedServiceAdapter_wg<BuyedServiceBean>(this, serviceBeans1, R.layout.item_lv_buyedservice);
		buyedServiceAdapter2 = new BuyedServiceAdapter_wg<BuyedServiceBean>(this, serviceBeans2, R.layout.item_lv_buyedservice);
		buyedServiceAdapter3 = new BuyedServiceAdapter_wg<BuyedServiceBean>(this, serviceBeans3, R.layout.item_lv_buyedservice);
		buyedServiceAdapter4 = new BuyedServiceAdapter_wg<BuyedServiceBean>(this, serviceBeans4, R.layout.item_lv_buyedservice);
		buyedServiceAdapter5 = new BuyedServiceAdapter_wg<BuyedServiceBean>(this, serviceBeans5, R.layout.item_lv_buyedservice);

		iv_title_back.setOnClickListener(this);
	}
		
	/**
	 * 为不同位置的ListView添加事件
	 * @param postion
	 * @param lv_main_child
	 */
	private void initEvent(int postion, final AutoLoadListView lv_main_child) {
		// Every branch binds a tab's own adapter and shares the single swipe_refresh. Load-next
		// passes that tab's counter + 1. The filter sent still comes from CURRENTPAGE in
		// getBuyServiceByType, not from the position given here.
		if(postion==0){
			lv_main_child.setAdapter(buyedServiceAdapter);
			lv_main_child.setSwipeRefreshLayout(swipe_refresh);
			lv_main_child.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
				@Override
				public void onLoadNext() {
					getBuyServiceByType(allBuyPage + 1);
				}
			});
			lv_main_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					// arg2 is used directly as an index into the tab's backing list, and the
					// item's id is passed with the constant 1.
					OrderInfoActivity.actionStart(context, serviceBeans.get(arg2).getId(), 1);
				}
			});
		}else if(postion==1){
			lv_main_child.setAdapter(buyedServiceAdapter1);
			lv_main_child.setSwipeRefreshLayout(swipe_refresh);
			lv_main_child.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
				@Override
				public void onLoadNext() {
					getBuyServiceByType(waitPayPage + 1);
				}
			});
			lv_main_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					OrderInfoActivity.actionStart(context, serviceBeans1.get(arg2).getId(), 1);
				}
			});
		}else if(postion==2){
			lv_main_child.setAdapter(buyedServiceAdapter2);
			lv_main_child.setSwipeRefreshLayout(swipe_refresh);
			lv_main_child.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
				@Override
				public void onLoadNext() {
					getBuyServiceByType(waitAccPage + 1);
				}
			});
			lv_main_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					OrderInfoActivity.actionStart(context, serviceBeans2.get(arg2).getId(), 1);
				}
			});
		}else if(postion==3){
			lv_main_child.setAdapter(buyedServiceAdapter3);
			lv_main_child.setSwipeRefreshLayout(swipe_refresh);
			lv_main_child.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
				@Override
				public void onLoadNext() {
					getBuyServiceByType(waitSurePage + 1);
				}
			});
			lv_main_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					OrderInfoActivity.actionStart(context, serviceBeans3.get(arg2).getId(), 1);
				}
			});
		}else if(postion==4){
			lv_main_child.setAdapter(buyedServiceAdapter4);
			lv_main_child.setSwipeRefreshLayout(swipe_refresh);
			lv_main_child.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
				@Override
				public void onLoadNext() {
					getBuyServiceByType(waitCommentPage + 1);
				}
			});
			lv_main_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					OrderInfoActivity.actionStart(context, serviceBeans4.get(arg2).getId(), 1);
				}
			});
		}else if(postion==5){
			lv_main_child.setAdapter(buyedServiceAdapter5);
			lv_main_child.setSwipeRefreshLayout(swipe_refresh);
			lv_main_child.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
				@Override
				public void onLoadNext() {
					getBuyServiceByType(returnMoneyPage + 1);
				}
			});
			lv_main_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					OrderInfoActivity.actionStart(context, serviceBeans5.get(arg2).getId(), 1);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar back arrow is handled; it behaves like the system back key.
		switch (v.getId()) {
		case R.id.iv_title_back:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 根据当前tab查询买服务列表
	 * @param page
	 */
	public void getBuyServiceByType(final int page){
		// Posting to the view shows the spinner even when the call comes before the layout has
		// been laid out.
		swipe_refresh.post(new Runnable() {
			@Override
			public void run() {
				swipe_refresh.setRefreshing(true);
			}
		});
		
		// Tab 0 passes an empty ctype, so the request carries no filter. A CURRENTPAGE outside 0
		// to 5 sends no request and leaves the spinner on.
		if(CURRENTPAGE == 0){
			getBuyedService(page,"");
		}else if(CURRENTPAGE ==1){
			getBuyedService(page,"wait_pay");
		}else if(CURRENTPAGE ==2){
			getBuyedService(page,"wait_acc");
		}else if(CURRENTPAGE ==3){
			getBuyedService(page,"wait_sure");
		}else if(CURRENTPAGE ==4){
			getBuyedService(page,"wait_comment");
		}else if(CURRENTPAGE ==5){
			getBuyedService(page,"return_moneying");
		}
	}
	
	/**
	 * 获取用户买到的服务列表
	 * @param page
	 * @param ctype wait_pay待付款 ，wait_acc待消费，
	 * wait_sure待确认 ，wait_comment待评价，return_moneying退款中,ctype为空时不带ctype此参数，查询全部订单
	 */
	public void getBuyedService(final int page,String ctype){
		// The URL carries the user id from MyApp.userBean and the requested page number.
		String url = "http://www.o2o-market.example/O2oserver/ActionServlet?path=get_mybuyskill_list&user_id="+MyApp.userBean.getId()+"&currrent_page="+page+"&token=API_TOKEN_PLACEHOLDER";
		// The ctype parameter is added only when it is non-empty, which is what makes tab 0 return
		// all orders.
		if(!"".equals(ctype)){
			url+="&ctype="+ctype;
		}
		// Remembers which tab sent the request, because the user may switch tabs before the reply
		// arrives.
		final int requestTab = CURRENTPAGE;
		// 5000 is passed to HttpUtils as its timeout argument.
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failure only stops the spinner. Page counters stay as they were, so the next
				// load asks for the same page again.
				swipe_refresh.post(new Runnable() {
					@Override
					public void run() {
						swipe_refresh.setRefreshing(false);
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				swipe_refresh.post(new Runnable() {
					@Override
					public void run() {
						swipe_refresh.setRefreshing(false);
					}
				});
				String result = arg0.result;
				// Temporarily sets CURRENTPAGE to the requesting tab so solveResponse fills that
				// tab's list and counter, then restores the shown tab. Example: tab 2 requests,
				// the user moves to tab 4, the reply updates serviceBeans2 and waitAccPage, and
				// CURRENTPAGE goes back to 4.
				int shownTab = CURRENTPAGE;
				CURRENTPAGE = requestTab;
				solveResponse(result, page);
				CURRENTPAGE = shownTab;
			}
		});

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts the current tab at page 1.
		getBuyServiceByType(1);
	}

	/**
	 * Expects {"result":"ok","Response":{"DataList":[...]}} or
	 * {"result":"fail","Response":{"errorText":...}}. An empty body is ignored, any other result
	 * value does nothing, and a JSONException is only printed.
	 */
	private void solveResponse(String result, int temppage) {
		if(!TextUtils.isEmpty(result)){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if(jsonObject.getString("result").equals("ok")){
					String responseString = jsonObject.getString("Response");
					// An empty Response marks every tab's footer TheEnd. Only a page-1 reply also
					// empties the current tab and resets its counter to 1, so a refresh clears
					// stale rows.
					if(TextUtils.isEmpty(responseString)){
						for (int i = 0; i < listViews.size(); i++) {
							listViews.get(i).setState(LoadingFooter.State.TheEnd);
						}
						if(temppage==1){
							if(CURRENTPAGE==0){
								allBuyPage=temppage;
								serviceBeans.clear();
								buyedServiceAdapter.notifyDataSetChanged();
							}else if(CURRENTPAGE ==1){
								waitPayPage=temppage;
								serviceBeans1.clear();
								buyedServiceAdapter1.notifyDataSetChanged();
							}else if(CURRENTPAGE ==2){
								waitAccPage=temppage;
								serviceBeans2.clear();
								buyedServiceAdapter2.notifyDataSetChanged();
							}else if(CURRENTPAGE ==3){
								waitSurePage=temppage;
								serviceBeans3.clear();
								buyedServiceAdapter3.notifyDataSetChanged();
							}else if(CURRENTPAGE ==4){
								waitCommentPage=temppage;
								serviceBeans4.clear();
								buyedServiceAdapter4.notifyDataSetChanged();
							}else if(CURRENTPAGE ==5){
								returnMoneyPage=temppage;
								serviceBeans5.clear();
								buyedServiceAdapter5.notifyDataSetChanged();
							}
						}
						return;
					}
					String dataListResult = jsonObject.getJSONObject("Response").getString("DataList");
					// Gson turns the DataList JSON array into beans, using a TypeToken to keep the
					// element type.
					List<BuyedServiceBean> tempBeans = MyApp.gson.fromJson(dataListResult, new TypeToken<List<BuyedServiceBean>>(){}.getType());
					Log.e("TAG", "temppage="+temppage+"；tempBeans="+(tempBeans==null?"null":tempBeans.size()+"。"));
					// A null or empty DataList marks all footers TheEnd but leaves the current
					// tab's list and counter unchanged.
					if(tempBeans == null || tempBeans.size() <=0)
					{
						for (int i = 0; i < listViews.size(); i++) {
							listViews.get(i).setState(LoadingFooter.State.TheEnd);
						}
						return;
					}
					// Every tab branch follows one pattern. It records temppage as the counter,
					// clears the list on page 1 so a refresh replaces rather than appends, and
					// appends the new items. A page of 7 items sets TheEnd; a page of exactly 10
					// stays Idle, so one more request is made, and if it comes back empty the
					// branch above ends loading.
					if(CURRENTPAGE == 0){
						allBuyPage = temppage ;
						if(allBuyPage ==1){
							serviceBeans.clear();
						}
						if(tempBeans.size() < 10){
							allBuyState = LoadingFooter.State.TheEnd;
						}else {
							allBuyState = LoadingFooter.State.Idle;
						}
						listViews.get(CURRENTPAGE).setState(allBuyState);
						
						serviceBeans.addAll(tempBeans);
						buyedServiceAdapter.notifyDataSetChanged();
					}else if(CURRENTPAGE ==1){
						waitPayPage = temppage ;
						if(waitPayPage ==1){
							serviceBeans1.clear();
						}
						if(tempBeans.size() < 10){
							waitPayState = LoadingFooter.State.TheEnd;
						}else {
							waitPayState = LoadingFooter.State.Idle;
						}
						listViews.get(CURRENTPAGE).setState(waitPayState);
						
						serviceBeans1.addAll(tempBeans);
						buyedServiceAdapter1.notifyDataSetChanged();
					}else if(CURRENTPAGE ==2){
						waitAccPage = temppage ;
						if(waitAccPage ==1){
							serviceBeans2.clear();
						}
						if(tempBeans.size() < 10){
							waitAccState = LoadingFooter.State.TheEnd;
						}else {
							waitAccState = LoadingFooter.State.Idle;
						}
						listViews.get(CURRENTPAGE).setState(waitAccState);
						
						serviceBeans2.addAll(tempBeans);
						buyedServiceAdapter2.notifyDataSetChanged();
					}else if(CURRENTPAGE ==3){
						waitSurePage = temppage ;
						if(waitSurePage ==1){
							serviceBeans3.clear();
						}
						if(tempBeans.size() < 10){
							waitSureState = LoadingFooter.State.TheEnd;
						}else {
							waitSureState = LoadingFooter.State.Idle;
						}
						listViews.get(CURRENTPAGE).setState(waitSureState);
						
						serviceBeans3.addAll(tempBeans);
						buyedServiceAdapter3.notifyDataSetChanged();
					}else if(CURRENTPAGE ==4){
						waitCommentPage = temppage ;
						if(waitCommentPage ==1){
							serviceBeans4.clear();
						}
						if(tempBeans.size() < 10){
							waitCommentState = LoadingFooter.State.TheEnd;
						}else {
							waitCommentState = LoadingFooter.State.Idle;
						}
						listViews.get(CURRENTPAGE).setState(waitCommentState);
						
						serviceBeans4.addAll(tempBeans);
						buyedServiceAdapter4.notifyDataSetChanged();
					}else if(CURRENTPAGE ==5){
						returnMoneyPage = temppage ;
						if(returnMoneyPage ==1){
							serviceBeans5.clear();
						}
						if(tempBeans.size() < 10){
							returnMoneyState = LoadingFooter.State.TheEnd;
						}else {
							returnMoneyState = LoadingFooter.State.Idle;
						}
						listViews.get(CURRENTPAGE).setState(returnMoneyState);
						
						serviceBeans5.addAll(tempBeans);
						buyedServiceAdapter5.notifyDataSetChanged();
					}
				}else if(jsonObject.getString("result").equals("fail")){
					String errtext = jsonObject.getJSONObject("Response").getString("errorText");
					Tst.showShort(context, errtext);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}
   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity reloads page 1 of the current tab, whatever the request and
		// result codes are.
		getBuyServiceByType(1);
	}
	
	/**
	 * 动态添加布局
	 * */
	private void iniVariable()
	{
		
		mViews = new ArrayList<View>();
		listViews = new ArrayList<AutoLoadListView>();
		// Both blank pages use the plain container layout, not the list layout.
		mViews.add(getLayoutInflater().inflate(R.layout.mysaleorbuy_contianner, null));// 先添加一个空的view从而使
																						// mViewPager的currentItem与下标对齐
		for (int i = 0; i < PagerCount; i++) 
		{
			View childList= getLayoutInflater().inflate(R.layout.mysaleorbuy_contianner_listview, null);
			AutoLoadListView childLV=(AutoLoadListView) childList.findViewById(R.id.lv_main);
			// Binds tab i's adapter and listeners before the page is added, so each list is ready
			// when the pager first shows it.
			initEvent(i,childLV);
			mViews.add(childList);
			listViews.add(childLV);
		}
		mViews.add(getLayoutInflater().inflate(R.layout.mysaleorbuy_contianner,
				null));// 末尾再添加一个空的view

		// Must come after mViews is filled, because the adapter reads it for its count and pages.
		mViewPager.setAdapter(new MyPagerAdapter());
	}

	/**选中RadioButton时改变颜色*/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId equals the tab index because of saveID. The matching button gets the selected
		// colour and becomes CURRENTPAGE. The indicator slides from its last left offset to i × 80
		// dp, the width given to each button, and the pager moves to item i + 1. Example: tab 3
		// moves the indicator to dip2px(240) and the pager to item 4.
		AnimationSet _AnimationSet = new AnimationSet(true);
		for (int i = 0; i < PagerCount; i++)
		{
			RadioButton childRB = (RadioButton) mRadioGroup.getChildAt(i);
			if (checkedId == iDs[i])
			{
				childRB.setTextColor(textSelectColor);
				CURRENTPAGE = checkedId;
				TranslateAnimation _TranslateAnimation =new TranslateAnimation(mCurrentCheckedRadioLeft,dip2px(context, i*80), 0, 0);
				_AnimationSet.addAnimation(_TranslateAnimation);
				_AnimationSet.setFillAfter(true);
				_AnimationSet.setDuration(300);
				mImageView.startAnimation(_AnimationSet);
				mViewPager.setCurrentItem(i + 1);
			}
			else
			{
				childRB.setTextColor(textNormalColor);
			}
		}
		// Stores the new offset as the next animation's start, then scrolls the strip so the
		// checked button sits R.dimen.rdo2 from the left edge.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(mRadioGroup);
		mHorizontalScrollView.smoothScrollTo((int)mCurrentCheckedRadioLeft-(int)getResources().getDimension(R.dimen.rdo2), 0);
	}
	/**
	 * 获得当前被选中的RadioButton距离左侧的距离
	 * */
	private float getCurrentCheckedRadioLeft(RadioGroup mRadioGroup) 
	{
		// 获取RadioGroup中的RadioButton数目
		int count = mRadioGroup.getChildCount();
		// Returns i × 100 dp for the checked child whose id matches iDs[i], or 0 when no button is
		// checked.
		for (int i = 0; i < count; i++) 
		{
			final RadioButton childRB = (RadioButton) mRadioGroup.getChildAt(i);
			if (childRB.getId()==iDs[i] && childRB.isChecked()) 
			{
				return dip2px(context, i*100);
			}
		}
		return 0;
	}
	/**
	 * 注册监听器
	 * */
	private void iniListener() 
	{
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}
	/**
	 * 初始化控件
	 * */
	private void iniController() 
	{
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		for (int i = 0; i < PagerCount; i++) 
		{
			RadioButton childLayout = (RadioButton) View.inflate(context,
					R.layout.activity_mysaleorbuy_nav_radiobtn, null);
			childLayout.setId(iDs[i]);
			childLayout.setText(titleArr[i]);
			childLayout.setTextColor(textNormalColor);
			// 80 dp per button matches the step used by the indicator animation in
			// onCheckedChanged.
			int px=dip2px(context,80);
			childLayout.setWidth(px);
			mRadioGroup.addView(childLayout);
		}
		mImageView = (ImageView) findViewById(R.id.img1);
		// Assigns the same view that initView already found.
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}
	
	/**
	 * 适配器
	 * */
	private class MyPagerAdapter extends PagerAdapter 
	{
		/**
		 * Only detaches the view. It stays in mViews and is re-added by instantiateItem.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) 
		{
			((ViewPager) arg0).removeView(mViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			// PagerCount + 2, which is 8 with six tabs.
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) 
		{
			((ViewPager) arg0).addView(mViews.get(arg1));
			return mViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is kept across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) 
		{

		}

	}

	/**
	 * 监听器
	 * */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener 
	{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		// 当页面在滑动的时候会调用此方法，在滑动被停止之前，此方法回一直被执行
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{

		}

		/**
		 * Item 0 jumps to item 1, and item PagerCount + 1 (7) jumps to PagerCount (6). Any other
		 * item p clicks radio p - 1, which runs onCheckedChanged and sets CURRENTPAGE, and then
		 * loads page 1. The click must come first so the request uses the new tab's filter.
		 * Example: item 3 clicks radio 2 and requests wait_acc.
		 */
		@Override
		public void onPageSelected(int arg0) 
		{
			// 首尾的空白页跳回到相邻的有效页，其余页同步选中对应的tab
			for (int i = 0; i < PagerCount; i++) 
			{
				if (arg0 == 0) 
				{
					mViewPager.setCurrentItem(1);
				}
				else if (arg0 == PagerCount + 1) 
				{
					mViewPager.setCurrentItem(PagerCount);
				} 
				else if (arg0 == (iDs[i] + 1)) 
				{
					mRadioGroup.getChildAt(arg0 - 1).performClick();
					getBuyServiceByType(1);
				}
			}
		}

	}
	//dp转 px转换
	private int dip2px(Context context, float dipValue) {
		// Adding 0.5 before truncation rounds to the nearest pixel. With density 2.0, 80 dp gives
		// 160.5, which becomes 160.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

}
