/*
 * Shows two paged lists of tasks the user has accepted, one fetched with type "in" and one with
 * "out", sharing a single AutoLoadListView whose adapter is swapped when a tab is tapped.
 * getTakedTask sends a GET request and passes the text reply to solveResponse, which replaces a
 * tab's list on page 1 or appends to it on later pages, then sets that tab's footer state. Each
 * tab keeps its own list, adapter, last loaded page and footer State, so switching tabs restores
 * what was saved for that tab. Swipe-to-refresh and any result returning with REQUEST_CODE reload
 * page 1 of the current tab, while scrolling to the end asks for the next page.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.MineTakeedTaskAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.TakedTaskBean;
import com.calrobex.aibang.customclass.SwipeListViewOnScrollListener;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.AutoLoadListView;
import com.calrobex.aibang.views.LoadingFooter.State;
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

public class MineTakedTaskActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Request code matched in onActivityResult; any result arriving with it triggers onRefresh,
	 * whatever the result code.
	 */
	public static final int REQUEST_CODE = 0;
	protected static final String TAG = "MineTakedTaskActivity";
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private RelativeLayout rlayout_in;
	private RelativeLayout rlayout_out;
	private AutoLoadListView lv_main;

	private SwipeRefreshLayout swipe_refresh;
	private TextView txt_in;
	private TextView txt_out;
	private View v_line_in;
	private View v_line_out;
	private int selectColor;
	private int normalColor;
	/**
	 * Last page loaded for each tab; it changes only when a response brings a non-empty list, so a
	 * failed or empty next-page request leaves it as is and the next scroll asks for the same page
	 * number again.
	 */
	private int inPage = 1;
	private int outPage = 1;

	// 标记当前数据源类型，为0-in集合数据，为1-out集合数据
	private int tabLocation = 0;
	private List<TakedTaskBean> inList;
	private List<TakedTaskBean> outList;
	private MineTakeedTaskAdapter<TakedTaskBean> inAdapter;
	private MineTakeedTaskAdapter<TakedTaskBean> outAdapter;
	/**
	 * Footer state per tab, kept here because lv_main holds only one state and it must be restored
	 * when a tab is reselected.
	 */
	private State inState = State.Idle;
	private State outState = State.Idle;

	public static void actionStart(Activity context) {
		Intent intent = new Intent(context, MineTakedTaskActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_taked_task);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onDestroy() {
		lv_main.setState(State.TheEnd);
		super.onDestroy();
	}

	/**
	 * Must run after initView because it uses lv_main; the in tab is shown first, matching
	 * tabLocation 0, and only its first page is fetched, while the out list loads when its tab is
	 * first opened.
	 */
	private void initData() {
		inList = new ArrayList<TakedTaskBean>();
		inAdapter = new MineTakeedTaskAdapter<TakedTaskBean>(context, inList,
				R.layout.item_lv_takeed_task, 0);
		outList = new ArrayList<TakedTaskBean>();
		outAdapter = new MineTakeedTaskAdapter<TakedTaskBean>(context, outList,
				R.layout.item_lv_takeed_task, 1);
		lv_main.setAdapter(inAdapter);
		
		getTakedTask("in", 1);
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		rlayout_in.setOnClickListener(this);
		rlayout_out.setOnClickListener(this);
		swipe_refresh.setOnRefreshListener(this);
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes whichever adapter is currently set, so the adapter is chosen by
				// tabLocation to match it.
				if (tabLocation == 0) {
					TaskInfoActivity.actionStart(context, ((TakedTaskBean)inAdapter.getItem(position)).getId(), 0);
				} else {
					TaskInfoActivity.actionStart(context, ((TakedTaskBean)outAdapter.getItem(position)).getId(), 0);
				}
			}
		});
		lv_main.setOnScrollListener(new SwipeListViewOnScrollListener(
				swipe_refresh));
		lv_main.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// Asks for one page past the last loaded page of the current tab, e.g. inPage 2
				// requests page 3.
				if (tabLocation == 0) {
					getTakedTask("in", inPage + 1);
				} else {
					getTakedTask("out", outPage + 1);
				}
			}
		});
	}

	private void initView() {
		selectColor = getResources().getColor(R.color.titlebar_color);
		normalColor = getResources().getColor(R.color.text_normal);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		lv_main = (AutoLoadListView) findViewById(R.id.lv_main);
		tv_title_center.setText("我接受的求助");
		swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

		rlayout_in = (RelativeLayout) findViewById(R.id.rlayout_in);
		txt_in = (TextView) findViewById(R.id.txt_in);
		v_line_in = findViewById(R.id.v_line_in);
		rlayout_out = (RelativeLayout) findViewById(R.id.rlayout_out);
		txt_out = (TextView) findViewById(R.id.txt_out);
		v_line_out = findViewById(R.id.v_line_out);

		swipe_refresh.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_in:
			// A tap on the already active tab does nothing. The saved footer state is restored
			// before the adapter swap, and page 1 is fetched only when the tab's list is empty, so
			// a tab loaded earlier keeps its rows without a new request.
			if(tabLocation != 0){
				lv_main.setState(inState);
				setTab(0);
				lv_main.setAdapter(inAdapter);
				if(inList.size() == 0){
					getTakedTask("in", 1);
				}
			}
			break;
		case R.id.rlayout_out:
			if(tabLocation != 1){
				lv_main.setState(outState);
				setTab(1);
				lv_main.setAdapter(outAdapter);
				if(outList.size() == 0){
					getTakedTask("out", 1);
				}
			}
			break;
		case R.id.iv_title_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Only recolours the labels and toggles the underlines; callers swap the adapter and footer
	 * state themselves.
	 */
	private void setTab(int position) {
		tabLocation = position;
		if (position == 0) {
			txt_in.setTextColor(selectColor);
			v_line_in.setVisibility(View.VISIBLE);
			txt_out.setTextColor(normalColor);
			v_line_out.setVisibility(View.GONE);
		} else {
			txt_in.setTextColor(normalColor);
			v_line_in.setVisibility(View.GONE);
			txt_out.setTextColor(selectColor);
			v_line_out.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			onRefresh();
			break;

		default:
			break;
		}
	}

	/**
	 * Each call starts the spinner, builds the URL from the member id in MyApp.userBean, the page
	 * and the type, and sends it with a 5000 ms timeout. Success stops the spinner and hands the
	 * body to solveResponse; failure stops it and resets the requesting tab's state.
	 */
	public void getTakedTask(final String type, final int page) {
		swipe_refresh.post(new Runnable() {
			@Override
			public void run() {
				swipe_refresh.setRefreshing(true);
			}
		});
		String url = "http://www.taskhelp.example/O2oserver/ActionServlet?" + "path=get_mygetedtask"
				+ "&member_id=" + MyApp.userBean.getId() + "&currrent_page="
				+ page + "&type=" + type + "&token=YOUR_API_TOKEN";
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						swipe_refresh.post(new Runnable() {
							@Override
							public void run() {
								swipe_refresh.setRefreshing(false);
							}
						});
						String result = response.result;
						solveResponse(result, type, page);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						swipe_refresh.post(new Runnable() {
							@Override
							public void run() {
								swipe_refresh.setRefreshing(false);
							}
						});
						// Resetting both the tab's saved state and the shared footer to Idle lets
						// a later scroll to the end request the same page again.
						if (type.equals("in")) {
							inState = State.Idle;
						} else {
							outState = State.Idle;
						}
						lv_main.setState(State.Idle);
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	@Override
	public void onRefresh() {
		if (tabLocation == 0) {
			getTakedTask("in", 1);
		} else {
			getTakedTask("out", 1);
		}
	}

	/**
	 * Expects JSON whose "result" is "ok" or "fail" with a "Response" object. An empty body, a
	 * "fail" or any other result sets the footer to TheEnd, and "fail" also shows errorText as a
	 * toast. A JSONException, for example from a missing key, is only printed, leaving lists,
	 * pages and states unchanged.
	 */
	private void solveResponse(String result, String type, int page) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("result").equals("ok")) {
					JSONObject jo = jsonObject.getJSONObject("Response");
					String dataListString = jo.getString("DataList");
					// An empty DataList means no more rows: on page 1 the tab's list is emptied so
					// stale rows disappear, and in every case the tab is marked TheEnd.
					if (TextUtils.isEmpty(dataListString)) {
						if (type.equals("in")) {
							if (page == 1) {
								inList.clear();
								inAdapter.notifyDataSetChanged();
							}
							inState = State.TheEnd;
						} else {
							if (page == 1) {
								outList.clear();
								outAdapter.notifyDataSetChanged();
							}
							outState = State.TheEnd;
						}
						lv_main.setState(State.TheEnd);
					} else {
						// The TypeToken carries the element type so Gson builds TakedTaskBean
						// objects rather than generic maps.
						List<TakedTaskBean> tempList = MyApp.gson.fromJson(
								dataListString,
								new TypeToken<List<TakedTaskBean>>() {
								}.getType());

						if (type.equals("in")) {
							// Clearing on page 1 makes a refresh replace the rows instead of
							// adding a second copy after them.
							if (page == 1) {
								inList.clear();
								inAdapter.notifyDataSetChanged();
								if (tempList != null && tempList.size() > 0) {
									if (tempList != null
											&& tempList.size() != 0) {
									}
								}
							}
							if (tempList != null && tempList.size() != 0) {
								inPage = page;
								// Fewer than 10 items is treated as the last page: 7 items on page
								// 3 set TheEnd so no page 4 is requested, while exactly 10 keep
								// Idle and allow another request.
								if (tempList.size() < 10) {
									inState = State.TheEnd;
									lv_main.setState(inState);
								} else {
									inState = State.Idle;
									lv_main.setState(inState);
								}
								inList.addAll(tempList);
								inAdapter.notifyDataSetChanged();
							} else {
								inState = State.TheEnd;
								lv_main.setState(inState);
							}
						} else {
							// Same steps as the in branch, applied to outList, outAdapter, outPage
							// and outState.
							if (page == 1) {
								outList.clear();
								outAdapter.notifyDataSetChanged();
								if (tempList != null && tempList.size() > 0) {
									if (tempList != null
											&& tempList.size() != 0) {
									}
								}
							}

							if (tempList != null && tempList.size() != 0) {
								outPage = page;
								if (tempList.size() < 10) {
									outState = State.TheEnd;
									lv_main.setState(outState);
								} else {
									outState = State.Idle;
									lv_main.setState(outState);
								}
								outList.addAll(tempList);
								outAdapter.notifyDataSetChanged();
							} else {
								outState = State.TheEnd;
								lv_main.setState(outState);
							}
						}
					}
				} else if (jsonObject.getString("result").equals("fail")) {
					JSONObject jo = jsonObject.getJSONObject("Response");
					String errtext = jo.getString("errorText");
					Tst.showShort(context, errtext);
					lv_main.setState(State.TheEnd);
				} else {
					lv_main.setState(State.TheEnd);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			lv_main.setState(State.TheEnd);
		}
	}
}
