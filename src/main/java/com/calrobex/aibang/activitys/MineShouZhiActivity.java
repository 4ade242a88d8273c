/*
 * Shows the signed-in member's account money log in one list with three tabs: all, income (ADD)
 * and outgoing (OUT). Each tab keeps its own list, adapter, last loaded page and footer state, and
 * the tabs share one AutoLoadListView. Switching tabs swaps the adapter in. The first page is
 * fetched only when that tab's list is empty. Tab switches, scrolling to the end and
 * swipe-to-refresh all call getMoneryLog, whose callback merges the rows into the matching tab's
 * list and sets that tab's footer state.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.GetPutInfoAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.MoneryLogBean;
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
 * 个人账号收支明细
 */
public class MineShouZhiActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Sent to the server as the ctype query value, and compared in the callback to route rows to
	 * the matching tab.
	 */
	public static final String ALL = "all"; // 全部
	public static final String ADD = "add"; // 收入
	public static final String OUT = "out"; // 支出

	private ImageView iv_title_back;
	private TextView tv_title_center;
	private RadioGroup rgroup_mine;
	private AutoLoadListView lview_mine;
	private SwipeRefreshLayout swipe_refresh;

	/**
	 * One backing list per tab. Each is bound to its adapter once, so it is only cleared or
	 * appended to and never replaced.
	 */
	private List<MoneryLogBean> allMoneryLogBeans;
	private List<MoneryLogBean> addMoneryLogBeans;
	private List<MoneryLogBean> outMoneryLogBeans;

	private GetPutInfoAdapter<MoneryLogBean> allGetPutInfoAdapter;
	private GetPutInfoAdapter<MoneryLogBean> addGetPutInfoAdapter;
	private GetPutInfoAdapter<MoneryLogBean> outGetPutInfoAdapter;

	/** 当前所在的页数标签 */
	private int allPage = 1, addPage = 1, outPage = 1;
	/** 当前选中的分组标签 */
	private int tabPosition = 1;
	/** ListView的状态值 */
	private LoadingFooter.State allState = LoadingFooter.State.Idle,
			addState = LoadingFooter.State.Idle,
			outState = LoadingFooter.State.Idle;

	/**
	 * 打开个人账号收支明细的Activity
	 * 
	 * @param context
	 */
	public static void actionStart(Context context) {
		// Starts the activity with no extras; it reads the member id from MyApp.userBean when it
		// builds the request.
		Intent intent = new Intent(context, MineShouZhiActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_shouzhi);
		// Order matters: initView looks up the views that initEvent wires, and initEvent creates
		// the lists before initData's request callback can write to them.
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Puts the shared list's footer into its end state before the activity is torn down.
		lview_mine.setState(LoadingFooter.State.TheEnd);
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		showLoadingDialog();
		getMoneryLog(ALL, 1);
	}

	/**
	 * 初始化点击事件
	 */
	private void initEvent() {
		iv_title_back.setOnClickListener(this);

		allMoneryLogBeans = new ArrayList<MoneryLogBean>();
		addMoneryLogBeans = new ArrayList<MoneryLogBean>();
		outMoneryLogBeans = new ArrayList<MoneryLogBean>();

		allGetPutInfoAdapter = new GetPutInfoAdapter<MoneryLogBean>(this,
				allMoneryLogBeans, R.layout.item_lv_get_put_info);
		addGetPutInfoAdapter = new GetPutInfoAdapter<MoneryLogBean>(this,
				addMoneryLogBeans, R.layout.item_lv_get_put_info);
		outGetPutInfoAdapter = new GetPutInfoAdapter<MoneryLogBean>(this,
				outMoneryLogBeans, R.layout.item_lv_get_put_info);

		// The all tab is shown first, matching tabPosition's starting value of 1.
		lview_mine.setAdapter(allGetPutInfoAdapter);

		// 分组选择
		rgroup_mine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case restores the tab's saved footer state, so a finished tab does not
				// offer more loading. It fetches page 1 only when that tab has no rows yet.
				switch (checkedId) {
				case R.id.rbtn_mine_all: // 全部
					lview_mine.setState(allState);
					tabPosition = 1;
					lview_mine.setAdapter(allGetPutInfoAdapter);
					if (allMoneryLogBeans.size() == 0) {
						showLoadingDialog();
						getMoneryLog(ALL, 1);
					}
					break;
				case R.id.rbtn_mine_get: // 收入
					lview_mine.setState(addState);
					tabPosition = 2;
					lview_mine.setAdapter(addGetPutInfoAdapter);
					if (addMoneryLogBeans.size() == 0) {
						showLoadingDialog();
						getMoneryLog(ADD, 1);
					}
					break;
				case R.id.rbtn_mine_put: // 支出
					lview_mine.setState(outState);
					tabPosition = 3;
					lview_mine.setAdapter(outGetPutInfoAdapter);
					if (outMoneryLogBeans.size() == 0) {
						showLoadingDialog();
						getMoneryLog(OUT, 1);
					}
					break;
				}
			}
		});

		// 加载下一页
		lview_mine.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {

			@Override
			public void onLoadNext() {
				// Asks for the page after the last one loaded for the visible tab. For example,
				// allPage 2 requests page 3, and any value other than 1 or 2 falls through to the
				// outgoing tab.
				if (tabPosition == 1) {
					getMoneryLog(ALL, allPage + 1);
				} else if (tabPosition == 2) {
					getMoneryLog(ADD, addPage + 1);
				} else {
					getMoneryLog(OUT, outPage + 1);
				}
			}
		});

		// 刷新
		swipe_refresh.setOnRefreshListener(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("账户收支明细");

		rgroup_mine = (RadioGroup) findViewById(R.id.rgroup_mine);
		swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		lview_mine = (AutoLoadListView) findViewById(R.id.lview_mine);

		swipe_refresh.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * 得到收支明细数据
	 */
	private void getMoneryLog(final String type, final int page) {

		// xUtils client built with a 5000 ms timeout; a new one is made for each request.
		HttpUtils httpUtils = new HttpUtils(
				5000);

		String url = null;
		// The page number goes out as currrent_page, spelled as the server reads it.
		url = "http://www.server.example/O2oserver/ActionServlet?"
				+ "path=get_mymoneylog&member_id="
				+ MyApp.userBean.getId() + "&ctype=" + type + "&currrent_page=" + page
				+ "&token=" + "YOUR_TOKEN";
		Log.e("shouzhi", "收支明细" + url);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// Both outcomes clear the refresh spinner and loading dialog, whichever
						// control started the request.
						swipe_refresh.setRefreshing(false);
						missLoadingDialog();

						// Strips HTML line-break tags before JSON parsing. An empty result leaves
						// every list and state untouched.
						String result = responseInfo.result.replaceAll("<br>",
								"");

						if (!TextUtils.isEmpty(result)) {

							try {
								JSONObject jsonObject = new JSONObject(result);
								// Only a result of "ok" yields rows, read from Response.DataList.
								// Any other result shows Response.errorText instead.
								if ("ok".equals(jsonObject.getString("result"))) {
									List<MoneryLogBean> cashLogBeans;
									cashLogBeans = MyApp.gson
											.fromJson(
													jsonObject
															.getJSONObject(
																	"Response")
															.getString(
																	"DataList"),
													new TypeToken<List<MoneryLogBean>>() {
													}.getType());

									if (type.equals(ALL)) {

										// The page is recorded only after a successful reply, so a
										// failed next-page request retries the same page. An empty
										// page is still recorded.
										allPage = page;

										// Page 1 replaces the list, which serves both refresh and
										// first load. Later pages append.
										if (page == 1) {
											allMoneryLogBeans.clear();
										}
										if (cashLogBeans != null
												&& cashLogBeans.size() != 0) {
											allMoneryLogBeans
													.addAll(cashLogBeans);
											// Ten rows seem to be a full page. For example, 7 rows
											// mark the tab finished and 10 rows keep it Idle, so
											// the next scroll requests another page.
											if (cashLogBeans.size() < 10) {
												allState = LoadingFooter.State.TheEnd;
												lview_mine.setState(allState);
											} else {
												allState = LoadingFooter.State.Idle;
												lview_mine.setState(allState);
											}
											allGetPutInfoAdapter
													.notifyDataSetChanged();
										} else {
											// No rows ends paging. The toast reports no records on
											// page 1 and no more rows on later pages.
											allState = LoadingFooter.State.TheEnd;
											lview_mine.setState(allState);
											if (page == 1) {
												Tst.showShort(context, "暂无记录");
											} else {
												Tst.showShort(context, "没有更多了");
											}
										}
									} else if (type.equals(ADD)) {

										addPage = page;

										if (page == 1) {
											addMoneryLogBeans.clear();
										}
										if (cashLogBeans != null
												&& cashLogBeans.size() != 0) {
											addMoneryLogBeans
													.addAll(cashLogBeans);
											if (cashLogBeans.size() < 10) {
												addState = LoadingFooter.State.TheEnd;
												lview_mine.setState(addState);
											} else {
												addState = LoadingFooter.State.Idle;
												lview_mine.setState(addState);
											}
											addGetPutInfoAdapter
													.notifyDataSetChanged();
										} else {
											addState = LoadingFooter.State.TheEnd;
											lview_mine.setState(addState);
											if (page == 1) {
												Tst.showShort(context, "暂无记录");
											} else {
												Tst.showShort(context, "没有更多了");
											}
										}
									} else {

										outPage = page;

										if (page == 1) {
											outMoneryLogBeans.clear();
										}
										if (cashLogBeans != null
												&& cashLogBeans.size() != 0) {
											outMoneryLogBeans
													.addAll(cashLogBeans);
											if (cashLogBeans.size() < 10) {
												outState = LoadingFooter.State.TheEnd;
												lview_mine.setState(outState);
											} else {
												outState = LoadingFooter.State.Idle;
												lview_mine.setState(outState);
											}
											outGetPutInfoAdapter
													.notifyDataSetChanged();
										} else {
											outState = LoadingFooter.State.TheEnd;
											lview_mine.setState(outState);
											if (page == 1) {
												Tst.showShort(context, "暂无记录");
											} else {
												Tst.showShort(context, "没有更多了");
											}
										}
									}

								} else {
									// The server's error text is shown as a toast, and no list is
									// changed.
									Tst.showShort(
											context,
											jsonObject.getJSONObject("Response")
													.getString("errorText"));
								}
							} catch (JSONException e) {
								// Malformed JSON is only printed, so the tab keeps its previous
								// rows and footer state.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure changes no list, page or state, so the same request
						// can simply be retried.
						swipe_refresh.setRefreshing(false);
						missLoadingDialog();
					}
				});
	}

	@Override
	public void onRefresh() {
		// Refresh always reloads page 1 of the visible tab, which clears that tab's list once the
		// reply arrives.
		if (tabPosition == 1) {
			getMoneryLog(ALL, 1);
		} else if (tabPosition == 2) {
			getMoneryLog(ADD, 1);
		} else {
			getMoneryLog(OUT, 1);
		}
	}
}
