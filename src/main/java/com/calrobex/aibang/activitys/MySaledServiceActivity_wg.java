/*
 * Shows the signed-in user's sold services in six order-status tabs, each a paged list fed by a
 * GET request to the server. A row of radio buttons and a ViewPager are kept in step: checking a
 * button moves the pager, and selecting a page clicks the matching button and reloads page 1. The
 * CURRENTPAGE field holds the active tab index (0-5) and selects which status filter, bean list,
 * adapter, page counter and footer state each request and response use. onCreate has to run its
 * setup steps in the order shown, since each step reads fields the earlier ones set.
 * Pull-to-refresh, scroll-to-end loading, tab changes and returning from another activity all go
 * through getBuyServiceByType, then getSaledService, then solveResponse.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.SaledServiceAdapter_wg;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.SaledServiceBean;
import com.calrobex.aibang.customclass.SwipeListViewOnScrollListener;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.AutoLoadListView;
import com.calrobex.aibang.views.AutoLoadListView.OnLoadNextListener;
import com.calrobex.aibang.views.LoadingFooter;
import com.calrobex.aibang.views.LoadingFooter.State;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我售出的技能
 */
public class MySaledServiceActivity_wg extends BaseActivity implements
		OnClickListener, OnRefreshListener, OnCheckedChangeListener {
	/**
	 * Request codes exposed to other code; onActivityResult below reloads page 1 whatever request
	 * code comes back.
	 */
	public static final int REQUEST_REFUND = 1;
	public static final int REQUEST_SERVER = 0;

	// 控件
	private ImageView iv_title_back;// 返回键
	private TextView tv_title_center;
	private SwipeRefreshLayout swipe_refresh;// 下啦刷新
	private AutoLoadListView lv_main;// 滚动条ListView

	// 变量
	private List<SaledServiceBean> serviceBeans;
	private List<SaledServiceBean> serviceBeans1;
	private List<SaledServiceBean> serviceBeans2;
	private List<SaledServiceBean> serviceBeans3;
	private List<SaledServiceBean> serviceBeans4;
	private List<SaledServiceBean> serviceBeans5;
	/**
	 * One adapter per tab, each built on the bean list with the same suffix; a
	 * notifyDataSetChanged is needed after each change to that list.
	 */
	private SaledServiceAdapter_wg<SaledServiceBean> saledServiceAdapter;
	private SaledServiceAdapter_wg<SaledServiceBean> saledServiceAdapter1;
	private SaledServiceAdapter_wg<SaledServiceBean> saledServiceAdapter2;
	private SaledServiceAdapter_wg<SaledServiceBean> saledServiceAdapter3;
	private SaledServiceAdapter_wg<SaledServiceBean> saledServiceAdapter4;
	private SaledServiceAdapter_wg<SaledServiceBean> saledServiceAdapter5;
	/**
	 * Last page loaded per tab, starting at 1; onLoadNext asks for this value plus one, so a
	 * failed request leaves it unchanged and the same page is asked for again.
	 */
	private int allSalePage = 1;
	private int waitPayPage = 1;
	private int waitAccPage = 1;
	private int waitSurePage = 1;
	private int waitCommentPage = 1;
	private int returnMoneyPage = 1;

	/**
	 * Footer state per tab, set to TheEnd when a page brings fewer than 10 items, otherwise Idle.
	 */
	private LoadingFooter.State allSaleState = State.Idle;
	private LoadingFooter.State waitPayState = State.Idle;
	private LoadingFooter.State waitAccState = State.Idle;
	private LoadingFooter.State waitSureState = State.Idle;
	private LoadingFooter.State waitCommentState = State.Idle;
	private LoadingFooter.State returnMoneyState = State.Idle;

	// 导航头的变量
	private int textNormalColor;
	private int textSelectColor;
	private ImageView mImageView;// 动画图片
	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;// 页卡内容
	/**
	 * Pager pages: an empty container at each end around the six list pages, so there are
	 * PagerCount + 2 = 8 pages and tab i sits at page i + 1.
	 */
	private ArrayList<View> mViews;
	private String[] titleArr;
	/**
	 * Radio button ids equal their tab index (0-5), so a checkedId can be used directly as a tab
	 * index.
	 */
	private int[] iDs;
	private int PagerCount = 6;
	/**
	 * Starting x offset for the indicator animation, refreshed after every check change.
	 */
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
	/**
	 * The six list views indexed by tab, used by solveResponse to set footer states.
	 */
	private ArrayList<AutoLoadListView> listViews;

	private int topLocation = 0;
	private static final String TAG = "MySaledServiceActivity_wg";

	/**
	 * Starts this screen from any Context with no extras.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MySaledServiceActivity_wg.class);
		context.startActivity(intent);
	}

	/**
	 * Active tab index 0-5; getSaledService swaps it for a moment while a response is applied.
	 */
	private int CURRENTPAGE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service);
		// Order matters: iniController reads textNormalColor from initView and iDs/titleArr from
		// saveID, iniListener needs the views iniController found, and iniVariable's initEvent
		// needs the adapters from initData and the title and refresh views from initView.
		initView();
		initData();
		saveID();
		iniController();
		iniListener();
		iniVariable();
		// Page 0 is an empty filler, so page 1 is the first real tab, tab 0.
		mViewPager.setCurrentItem(1);
		// Taken after the pager move so the first animation starts from the checked button's
		// offset, or 0 if none is checked.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(mRadioGroup);
	}

	/**
	 * 使用数字来做MyPagerAdapter的判断，标题固定的写法
	 */
	private void saveID() {
		// Ids 0..5 line up with both tab indexes and the title array, which must have at least
		// PagerCount entries for iniController.
		iDs = new int[PagerCount];
		for (int i = 0; i < PagerCount; i++) {
			iDs[i] = i;
		}
		titleArr = getResources().getStringArray(R.array.mysaleorbuy_nav);
	}

	/**
	 * Each adapter keeps a reference to its list, so these lists are later cleared and appended in
	 * place and never replaced.
	 */
	private void initData() {
		serviceBeans = new ArrayList<SaledServiceBean>();
		serviceBeans1 = new ArrayList<SaledServiceBean>();
		serviceBeans2 = new ArrayList<SaledServiceBean>();
		serviceBeans3 = new ArrayList<SaledServiceBean>();
		serviceBeans4 = new ArrayList<SaledServiceBean>();
		serviceBeans5 = new ArrayList<SaledServiceBean>();

		saledServiceAdapter = new SaledServiceAdapter_wg<SaledServiceBean>(
				this, serviceBeans, R.layout.item_lv_saledservice);
		saledServiceAdapter1 = new SaledServiceAdapter_wg<SaledServiceBean>(
				this, serviceBeans1, R.layout.item_lv_saledservice);
		saledServiceAdapter2 = new SaledServiceAdapter_wg<SaledServiceBean>(
				this, serviceBeans2, R.layout.item_lv_saledservice);
		saledServiceAdapter3 = new SaledServiceAdapter_wg<SaledServiceBean>(
				this, serviceBeans3, R.layout.item_lv_saledservice);
		saledServiceAdapter4 = new SaledServiceAdapter_wg<SaledServiceBean>(
				this, serviceBeans4, R.layout.item_lv_saledservice);
		saledServiceAdapter5 = new SaledServiceAdapter_wg<SaledServiceBean>(
				this, serviceBeans5, R.layout.item_lv_saledservice);
	}

	private int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so the value rounds to the nearest pixel, e.g. 80 dp at
		// density 1.5 gives 120.5, stored as 120.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * The pager listener must be set before the pager adapter exists so page moves made during
	 * setup reach it.
	 */
	private void iniListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	/**
	 * 初始化视图对象
	 */
	private void iniController() {
		// Builds one fixed-width (80 dp) radio button per tab, inflated from a layout and given
		// its tab index as id.
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		for (int i = 0; i < PagerCount; i++) {
			RadioButton childRB = (RadioButton) View.inflate(context,
					R.layout.activity_mysaleorbuy_nav_radiobtn, null);
			childRB.setId(iDs[i]);
			childRB.setText(titleArr[i]);
			childRB.setTextColor(textNormalColor);
			// Needs an 80 dp width so the button positions line up with the i * 80 dp targets used
			// by the indicator animation.
			int px = dip2px(context, 80);
			childRB.setWidth(px);
			mRadioGroup.addView(childRB);
		}

		// Indicator image that slides under the checked button.
		mImageView = (ImageView) findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}

	/**
	 * 为listview添加滚动事件
	 * 
	 * @param postion
	 */
	private void initEvent(int postion, AutoLoadListView lv_main) {
		// Called once for each tab, so the back and refresh listeners are set six times to the
		// same handlers.
		iv_title_back.setOnClickListener(this);

		swipe_refresh.setOnRefreshListener(this);

		// Each branch ties one list view to its tab's adapter and bean list; the branches differ
		// only in the suffix they use, and tab 5 alone also gets a SwipeListViewOnScrollListener.
		if (postion == 0) {
			lv_main.setAdapter(saledServiceAdapter);
			lv_main.setSwipeRefreshLayout(swipe_refresh);
			// Uses this tab's page counter plus one, but getBuyServiceByType takes the status
			// filter from CURRENTPAGE, not from this tab.
			lv_main.setOnLoadNextListener(new OnLoadNextListener() {
				@Override
				public void onLoadNext() {
					getBuyServiceByType(allSalePage + 1);
				}
			});

			// Opens the order details for the tapped row's bean id, passing 2 as the second
			// argument.
			lv_main.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					OrderInfoActivity.actionStart(context, serviceBeans.get(
							position).getId(), 2);
				}

			});
		} else if (postion == 1) {
			lv_main.setAdapter(saledServiceAdapter1);
			lv_main.setSwipeRefreshLayout(swipe_refresh);
			lv_main.setOnLoadNextListener(new OnLoadNextListener() {
				@Override
				public void onLoadNext() {
					getBuyServiceByType(waitPayPage + 1);
				}
			});

			lv_main.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					OrderInfoActivity.actionStart(context, serviceBeans1.get(
							position).getId(), 2);
				}

			});

		} else if (postion == 2) {
			lv_main.setAdapter(saledServiceAdapter2);
			lv_main.setSwipeRefreshLayout(swipe_refresh);
			lv_main.setOnLoadNextListener(new OnLoadNextListener() {
				@Override
				public void onLoadNext() {
					getBuyServiceByType(waitAccPage + 1);
				}
			});

			lv_main.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					OrderInfoActivity.actionStart(context, serviceBeans2.get(
							position).getId(), 2);
				}

			});

		} else if (postion == 3) {
			lv_main.setAdapter(saledServiceAdapter3);
			lv_main.setSwipeRefreshLayout(swipe_refresh);
			lv_main.setOnLoadNextListener(new OnLoadNextListener() {
				@Override
				public void onLoadNext() {
					getBuyServiceByType(waitSurePage + 1);
				}
			});

			lv_main.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					OrderInfoActivity.actionStart(context, serviceBeans3.get(
							position).getId(), 2);
				}

			});

		} else if (postion == 4) {
			lv_main.setAdapter(saledServiceAdapter4);
			lv_main.setSwipeRefreshLayout(swipe_refresh);
			lv_main.setOnLoadNextListener(new OnLoadNextListener() {
				@Override
				public void onLoadNext() {
					getBuyServiceByType(waitCommentPage + 1);
				}
			});

			lv_main.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					OrderInfoActivity.actionStart(context, serviceBeans4.get(
							position).getId(), 2);
				}

			});
		} else if (postion == 5) {
			lv_main.setAdapter(saledServiceAdapter5);
			// Only this tab gets a scroll listener bound to the refresh layout.
			lv_main.setOnScrollListener(new SwipeListViewOnScrollListener(
					swipe_refresh));
			lv_main.setSwipeRefreshLayout(swipe_refresh);
			lv_main.setOnLoadNextListener(new OnLoadNextListener() {
				@Override
				public void onLoadNext() {
					getBuyServiceByType(returnMoneyPage + 1);
				}
			});

			lv_main.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					OrderInfoActivity.actionStart(context, serviceBeans5.get(
							position).getId(), 2);
				}

			});
		}
	}

	private void initView() {
		// Colors are read here first because iniController uses textNormalColor when it builds the
		// buttons.
		textNormalColor = getResources().getColor(R.color.text_normal);
		textSelectColor = getResources().getColor(R.color.titlebar_color);

		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

		tv_title_center.setText("我售出的服务");

		// Sets the four colors the refresh spinner cycles through.
		swipe_refresh.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled; any other click falls through and does nothing.
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 按当前页卡对应的类型加载售出的服务
	 * 
	 * @param Spage 要加载的页码
	 */
	public void getBuyServiceByType(final int Spage) {
		// The spinner is shown through post so it is set after the layout has been attached.
		swipe_refresh.post(new Runnable() {
			@Override
			public void run() {
				swipe_refresh.setRefreshing(true);
			}
		});
		// Maps the tab to a status filter: tab 0 sends no filter (all orders) and tabs 1-5 send
		// the codes below; any other CURRENTPAGE sends no request and leaves the spinner showing.
		if (CURRENTPAGE == 0) {
			getSaledService(Spage, "");
		} else if (CURRENTPAGE == 1) {
			getSaledService(Spage, "wait_pay");
		} else if (CURRENTPAGE == 2) {
			getSaledService(Spage, "wait_acc");
		} else if (CURRENTPAGE == 3) {
			getSaledService(Spage, "wait_sure");
		} else if (CURRENTPAGE == 4) {
			getSaledService(Spage, "wait_comment");
		} else if (CURRENTPAGE == 5) {
			getSaledService(Spage, "return_moneying");
		}
	}

	private void getSaledService(final int temppage, String ctype) {
		// The user id comes from the logged-in user held by MyApp, so MyApp.userBean must be set
		// before any load.
		String url = "http://www.service.example/O2oserver/ActionServlet?path=get_mysaleskill_list&user_id="
				+ MyApp.userBean.getId() + "&currrent_page=" + temppage
				+ "&token=YOUR_API_TOKEN";
		// An empty filter adds no ctype parameter at all, which is how tab 0 asks for every
		// status.
		if (!"".equals(ctype)) {
			url += "&ctype=" + ctype;
		}
		// Keeps the tab that sent this request, since the user may change tabs before the response
		// comes back.
		final int requestTab = CURRENTPAGE;
		// HttpUtils is built with 5000 ms as its timeout value.
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				swipe_refresh.post(new Runnable() {
					@Override
					public void run() {
						swipe_refresh.setRefreshing(false);
					}
				});

				// solveResponse chooses its list by CURRENTPAGE, so the requesting tab is put
				// there while the response is applied and the visible tab is restored afterwards;
				// without this, a late response would fill whichever tab is showing.
				int shownTab = CURRENTPAGE;
				CURRENTPAGE = requestTab;
				solveResponse(result, temppage);
				CURRENTPAGE = shownTab;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only the spinner is hidden; lists, page counters and footer states
				// stay as they were.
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
		// Pull-to-refresh always restarts the active tab from page 1.
		getBuyServiceByType(1);
	}

	private void solveResponse(String result, int tempPage) {
		// An empty body is ignored; only a JSON body with result "ok" or "fail" changes anything.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("result").equals("ok")) {
					String responseString = jsonObject.getString("Response");

					// An empty Response means no data: all six footers go to TheEnd, and on a
					// page-1 load only the active tab's list is emptied and its counter set back
					// to 1.
					if (TextUtils.isEmpty(responseString)) {
						for (int i = 0; i < listViews.size(); i++) {
							listViews.get(i).setState(State.TheEnd);
						}
						if (tempPage == 1) {
							if (CURRENTPAGE == 0) {
								allSalePage = tempPage;
								serviceBeans.clear();
								saledServiceAdapter.notifyDataSetChanged();
							} else if (CURRENTPAGE == 1) {
								waitPayPage = tempPage;
								serviceBeans1.clear();
								saledServiceAdapter1.notifyDataSetChanged();
							} else if (CURRENTPAGE == 2) {
								waitAccPage = tempPage;
								serviceBeans2.clear();
								saledServiceAdapter2.notifyDataSetChanged();
							} else if (CURRENTPAGE == 3) {
								waitSurePage = tempPage;
								serviceBeans3.clear();
								saledServiceAdapter3.notifyDataSetChanged();
							} else if (CURRENTPAGE == 4) {
								waitCommentPage = tempPage;
								serviceBeans4.clear();
								saledServiceAdapter4.notifyDataSetChanged();
							} else if (CURRENTPAGE == 5) {
								returnMoneyPage = tempPage;
								serviceBeans5.clear();
								saledServiceAdapter5.notifyDataSetChanged();
							}
						}
					} else {
						// DataList is parsed with Gson into beans; the same Response key must then
						// be a JSON object, and getJSONObject throws JSONException otherwise.
						List<SaledServiceBean> tempBeans = MyApp.gson
								.fromJson(
										jsonObject.getJSONObject("Response")
												.getString("DataList"),
										new TypeToken<List<SaledServiceBean>>() {
										}.getType());

						// An empty page sets every tab's footer to TheEnd but keeps the lists as
						// they are, even for a page-1 load.
						if (tempBeans == null || tempBeans.size() == 0) {
							for (int i = 0; i < listViews.size(); i++) {
								listViews.get(i).setState(State.TheEnd);
							}
						} else {
							// Each branch saves the page number, clears the list only on page 1,
							// then appends. E.g. page 1 with 10 items leaves the footer Idle and
							// the next load asks for page 2, while page 3 with 7 items sets it to
							// TheEnd.
							if (CURRENTPAGE == 0) {
								allSalePage = tempPage;
								if (allSalePage == 1) {
									serviceBeans.clear();
								}
								// A page of fewer than 10 items is taken as the last one.
								if (tempBeans.size() < 10) {
									allSaleState = LoadingFooter.State.TheEnd;
								} else {
									allSaleState = LoadingFooter.State.Idle;
								}
								listViews.get(CURRENTPAGE).setState(
										allSaleState);
								serviceBeans.addAll(tempBeans);
								saledServiceAdapter.notifyDataSetChanged();
							} else if (CURRENTPAGE == 1) {
								waitPayPage = tempPage;
								if (waitPayPage == 1) {
									serviceBeans1.clear();
								}
								if (tempBeans.size() < 10) {
									waitPayState = LoadingFooter.State.TheEnd;
								} else {
									waitPayState = LoadingFooter.State.Idle;
								}
								listViews.get(CURRENTPAGE).setState(waitPayState);
								serviceBeans1.addAll(tempBeans);
								saledServiceAdapter1.notifyDataSetChanged();
							} else if (CURRENTPAGE == 2) {
								waitAccPage = tempPage;
								if (waitAccPage == 1) {
									serviceBeans2.clear();
								}
								if (tempBeans.size() < 10) {
									waitAccState = LoadingFooter.State.TheEnd;
								} else {
									waitAccState = LoadingFooter.State.Idle;
								}
								listViews.get(CURRENTPAGE).setState(waitAccState);
								serviceBeans2.addAll(tempBeans);
								saledServiceAdapter2.notifyDataSetChanged();
							} else if (CURRENTPAGE == 3) {
								waitSurePage = tempPage;
								if (waitSurePage == 1) {
									serviceBeans3.clear();
								}
								if (tempBeans.size() < 10) {
									waitSureState = LoadingFooter.State.TheEnd;
								} else {
									waitSureState = LoadingFooter.State.Idle;
								}
								listViews.get(CURRENTPAGE).setState(waitSureState);
								serviceBeans3.addAll(tempBeans);
								saledServiceAdapter3.notifyDataSetChanged();
							} else if (CURRENTPAGE == 4) {
								waitCommentPage = tempPage;
								if (waitCommentPage == 1) {
									serviceBeans4.clear();
								}
								if (tempBeans.size() < 10) {
									waitCommentState = LoadingFooter.State.TheEnd;
								} else {
									waitCommentState = LoadingFooter.State.Idle;
								}
								listViews.get(CURRENTPAGE).setState(waitCommentState);
								serviceBeans4.addAll(tempBeans);
								saledServiceAdapter4.notifyDataSetChanged();
							} else if (CURRENTPAGE == 5) {
								returnMoneyPage = tempPage;
								if (returnMoneyPage == 1) {
									serviceBeans5.clear();
								}
								if (tempBeans.size() < 10) {
									returnMoneyState = LoadingFooter.State.TheEnd;
								} else {
									returnMoneyState = LoadingFooter.State.Idle;
								}
								listViews.get(CURRENTPAGE).setState(returnMoneyState);
								serviceBeans5.addAll(tempBeans);
								saledServiceAdapter5.notifyDataSetChanged();
							}
						}
					}
				} else if (jsonObject.getString("result").equals("fail")) {
					// On result "fail" the server's errorText is shown as a short toast and
					// nothing else changes.
					String errtext = jsonObject.getJSONObject("Response")
							.getString("errorText");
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
		// Reloads page 1 of the active tab whenever any started activity returns, whatever the
		// request or result code.
		getBuyServiceByType(1);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A new set each time, so the indicator slides from the last checked offset to the new
		// one.
		AnimationSet animationSet = new AnimationSet(true);

		for (int i = 0; i < PagerCount; i++) {
			RadioButton childRB = (RadioButton) mRadioGroup.getChildAt(i);// 获取第i个RadioButton
			if (checkedId == iDs[i]) {// 当某个RadioButton被选中是设置图片位置要移动过去
				childRB.setTextColor(textSelectColor);
				// checkedId doubles as the tab index, since the button ids are 0-5.
				CURRENTPAGE = checkedId;
				// Slides from the stored offset to i * 80 dp in pixels, e.g. tab 3 at density 2
				// ends at 480 px; fillAfter keeps the image where it stops.
				TranslateAnimation translateAnimation = new TranslateAnimation(
						mCurrentCheckedRadioLeft, dip2px(context, i * 80), 0, 0);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillAfter(true);
				animationSet.setDuration(300);
				mImageView.startAnimation(animationSet);

				// Moves the pager to the matching list page; pages are shifted one place by the
				// leading filler.
				mViewPager.setCurrentItem(i + 1);
			} else {
				childRB.setTextColor(textNormalColor);
			}
		}
		// 检测当前被选中的RadioButton距离左侧的距离
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(mRadioGroup);
		// 滚动
		mHorizontalScrollView.smoothScrollTo(((int) mCurrentCheckedRadioLeft)
				- ((int) getResources().getDimension(R.dimen.rdo2)), 0);
	}

	/**
	 * 检测RadioButton距离屏幕左边的距离
	 * 
	 * @return 当前选中的RadioButton最左边距离屏幕左边的距离
	 */
	private float getCurrentCheckedRadioLeft(RadioGroup mRadioGroup) {
		// Returns 0 when no button is checked.
		float currentCheckedLeft = 0;
		int count = mRadioGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton childRB = (RadioButton) mRadioGroup.getChildAt(i);
			// Always true here, since each button's id was set to its own index.
			if (childRB.getId() == iDs[i]) {
				if (childRB.isChecked()) {
					// The offset is taken as index * 100 dp in pixels, e.g. index 2 at density 2
					// gives 400.
					currentCheckedLeft = dip2px(context, i * 100);
					break;
				}
			}

		}
		return currentCheckedLeft;
	}

	private void iniVariable() {
		// mViews and listViews are filled in tab order so page i + 1 and listViews[i] both belong
		// to tab i.
		mViews = new ArrayList<View>();
		listViews = new ArrayList<AutoLoadListView>();

		// 添加第一个页卡
		mViews.add(getLayoutInflater().inflate(R.layout.mysaleorbuy_contianner,
				null));

		// Each tab gets its own inflated list layout, wired by initEvent before it is added.
		for (int i = 0; i < PagerCount; i++) {
			View childList = getLayoutInflater().inflate(
					R.layout.mysaleorbuy_contianner_listview, null);
			AutoLoadListView childLV = (AutoLoadListView) childList
					.findViewById(R.id.lv_main);

			// Needs the adapters from initData, so initData must run before this method.
			initEvent(i, childLV);

			mViews.add(childList);

			listViews.add(childLV);
		}

		// 添加最后一个页卡
		mViews.add(getLayoutInflater().inflate(R.layout.mysaleorbuy_contianner,
				null));
		// 设置PagerAdapter
		mViewPager.setAdapter(new MyPagerAdapter());
	}

	/**
	 * Serves the prebuilt views in mViews by position instead of creating pages on demand.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// Eight pages: two fillers and six lists.
			return mViews.size();
		}

		/**
		 * Removes the cached view but keeps it in mViews so it can be added back later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			// The view itself is the key object, which isViewFromObject checks by identity.
			return mViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so it is not restored after the activity is recreated.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Keeps the pager off the filler pages and syncs the radio buttons with the page shown.
	 */
	private class MyPagerOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// The loop only finds which tab matches; for a filler page it sets the same item on
			// every pass.
			for (int i = 0; i < PagerCount; i++) {
				// Landing on a filler bounces back to the nearest real page, which then goes
				// through this listener again.
				if (position == 0) {// 如果滑动到第一页
					mViewPager.setCurrentItem(1);// 跳到第二个页卡
				} else if (position == (PagerCount + 1)) {// 如果滑动到最后一页
					mViewPager.setCurrentItem(PagerCount);// 跳回最后一个内容页卡
				} else if (position == iDs[i] + 1) {// 根据页卡选中对应的导航按钮
					// Clicking the button first so that onCheckedChanged sets CURRENTPAGE before
					// the fetch below reads it; if the button is already checked the click brings
					// no change event and CURRENTPAGE stays as it was.
					mRadioGroup.getChildAt(position - 1).performClick();
					// Every real page change reloads that tab from page 1, replacing its list.
					getBuyServiceByType(1);// 每切换一个页卡都从头开始抓数据
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
	}

}
