/*
 * Runs a search screen with two modes, skill search (isService 0) and task search (isService 1),
 * each with its own history of up to five recent keywords stored through SPUtils, plus a cloud of
 * hot keywords fetched over HTTP. onCreate looks up the views and then wires the listeners, and
 * onResume rebuilds the active mode's history list from storage. Typing a keyword, tapping a
 * history row or tapping a hot tag all pass the keyword to setSearchHistroy, which moves it to the
 * front of the active mode's history, and then open SearchResultActivity with it. The isService
 * field is shared state: the two category tabs set it, and onResume, setSearchHistroy,
 * clearSearchHistroy and the clear button read it.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.HotTagAdapter;
import com.calrobex.aibang.adapter.SearchHistroyLvAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.HotTagBean;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.SPUtils;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.FlowLayout;
import com.calrobex.aibang.views.TagFlowLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 * 
 */
public class SearchActivity_wg extends BaseActivity {
	private ImageView img_title_back;
	private EditText etext_search;
	private TextView txt_search;
	
	private RelativeLayout home_re_service;
	private RelativeLayout home_re_task;
	private TextView txt_groom_service;
	private TextView txt_groom_task;
	/** 技能分类的选中下划线 */
	private View txt_groom_service_line;
	/** 接任务分类的选中下划线 */
	private View txt_groom_task_line;

	/**
	 * listview_histroy1 shows the skill history and listview_histroy2 the task history; each tab
	 * click shows one and hides the other.
	 */
	private ListView listview_histroy1;
	private ListView listview_histroy2;
	private TextView txt_clear_search_histroy;

	/**
	 * Each adapter is given one of the history lists, which are later cleared and refilled in
	 * place before notifyDataSetChanged, so the list fields are not reassigned after initData.
	 */
	private SearchHistroyLvAdapter searchHistroyLvAdapter1;
	private SearchHistroyLvAdapter searchHistroyLvAdapter2;
	/** 存放搜索历史 */
	private List<String> search_histroy_list1;
	private List<String> search_histroy_list2;

	// 热门标签
	private TagFlowLayout flowlayout_hot_tag;
	private HotTagAdapter<HotTagBean> hotTagAdapter;
	/**
	 * Replaced on each successful hot-tag response; the tag click handler indexes it by the
	 * clicked position.
	 */
	private List<HotTagBean> hotTagList;
	
	private LayoutInflater mInflater;

	/**
	 * A single listener for the back icon, the search button, the clear button and both category
	 * tabs, dispatching on view id.
	 */
	private SearchClick click;
	/** 搜索的类型 : 0 - 搜索技能 ; 1 - 接任务	*/
	private int isService = 0;
	/**
	 * Storage keys for the history slots, newest first: histroy1 to histroy5 hold skill searches,
	 * and histroy6 to histroy10 hold task searches; an empty string marks an unused slot.
	 */
	public final static String histroy1 = "histroy1";
	public final static String histroy2 = "histroy2";
	public final static String histroy3 = "histroy3";
	public final static String histroy4 = "histroy4";
	public final static String histroy5 = "histroy5";
	public final static String histroy6 = "histroy6";
	public final static String histroy7 = "histroy7";
	public final static String histroy8 = "histroy8";
	public final static String histroy9 = "histroy9";
	public final static String histroy10 = "histroy10";
	
	
	/**
	 * 跳转到本界面
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, SearchActivity_wg.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_wg);
		// initView must run before initData, because initData attaches listeners to the fields
		// that initView fills.
		initView();
		initData();
	}

	/**
	 * Wires the listeners, starts the hot-tag request and creates the empty history lists with
	 * their adapters; onResume runs after onCreate and fills the lists.
	 */
	private void initData() {
		mInflater = LayoutInflater.from(this);
		click = new SearchClick();
		img_title_back.setOnClickListener(click);
		txt_search.setOnClickListener(click);
		txt_clear_search_histroy.setOnClickListener(click);
		home_re_service.setOnClickListener(click);
		home_re_task.setOnClickListener(click);
		
		// 获取热门标签
		if (isService==0) {
			getHotTag();
		}else {
			getHotTag();
		}
		flowlayout_hot_tag
				.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
					@Override
					public boolean onTagClick(View view, int position,
							FlowLayout parent) {
						// Records the tag's keyword in the current mode's history before opening
						// the result screen with an empty second argument.
						setSearchHistroy(hotTagList.get(position).getKeyword());
						SearchResultActivity.actionStart(SearchActivity_wg.this,
								hotTagList.get(position).getKeyword(), "");
						return true;
					}
				});
		flowlayout_hot_tag
				.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

					// Selection changes are ignored.
					@Override
					public void onSelected(Set<Integer> selectPosSet) {
					}
				});
		search_histroy_list1=new ArrayList<String>();
		search_histroy_list2=new ArrayList<String>();
		searchHistroyLvAdapter1 = new SearchHistroyLvAdapter(SearchActivity_wg.this,search_histroy_list1);
		listview_histroy1.setAdapter(searchHistroyLvAdapter1);
		listview_histroy1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The row's keyword is moved to the front of the history before the result screen
				// opens, so it shows first when this screen resumes.
				setSearchHistroy(searchHistroyLvAdapter1.getItem(position));
				SearchResultActivity.actionStart(SearchActivity_wg.this,
						searchHistroyLvAdapter1.getItem(position), "");
			}
		});
		searchHistroyLvAdapter2 = new SearchHistroyLvAdapter(SearchActivity_wg.this,search_histroy_list2);
		listview_histroy2.setAdapter(searchHistroyLvAdapter2);
		listview_histroy2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				setSearchHistroy(searchHistroyLvAdapter2.getItem(position));
				SearchResultActivity.actionStart(SearchActivity_wg.this,
						searchHistroyLvAdapter2.getItem(position), "");
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again each time the screen comes back into view, for example
		// from SearchResultActivity, so keywords recorded before leaving show on return. Only the
		// active mode's list is reloaded. The five slots are read in order and empty ones are
		// skipped, so the list holds zero to five entries, newest first; for example, slots "a",
		// "", "b", "", "" give the list [a, b].
		if (isService==0) {	
			// 读取技能搜索历史
			search_histroy_list1.clear();
			String histroy1 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy1, "");
			String histroy2 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy2, "");
			String histroy3 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy3, "");
			String histroy4 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy4, "");
			String histroy5 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy5, "");
			if (!TextUtils.isEmpty(histroy1)) {
				search_histroy_list1.add(histroy1);
			}
			if (!TextUtils.isEmpty(histroy2)) {
				search_histroy_list1.add(histroy2);
			}
			if (!TextUtils.isEmpty(histroy3)) {
				search_histroy_list1.add(histroy3);
			}
			if (!TextUtils.isEmpty(histroy4)) {
				search_histroy_list1.add(histroy4);
			}
			if (!TextUtils.isEmpty(histroy5)) {
				search_histroy_list1.add(histroy5);
			}
			searchHistroyLvAdapter1.notifyDataSetChanged();
		}else {
			// 读取接任务搜索历史
			search_histroy_list2.clear();
			String histroy6 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy6, "");
			String histroy7 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy7, "");
			String histroy8 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy8, "");
			String histroy9 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy9, "");
			String histroy10 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy10, "");
			if (!TextUtils.isEmpty(histroy6)) {
				search_histroy_list2.add(histroy6);
			}
			if (!TextUtils.isEmpty(histroy7)) {
				search_histroy_list2.add(histroy7);
			}
			if (!TextUtils.isEmpty(histroy8)) {
				search_histroy_list2.add(histroy8);
			}
			if (!TextUtils.isEmpty(histroy9)) {
				search_histroy_list2.add(histroy9);
			}
			if (!TextUtils.isEmpty(histroy10)) {
				search_histroy_list2.add(histroy10);
			}
			searchHistroyLvAdapter2.notifyDataSetChanged();
		}
	}

	/**
	 * Binds each field to its view in the layout set by setContentView, which must already have
	 * run.
	 */
	private void initView() {
		img_title_back = (ImageView) findViewById(R.id.img_title_back);
		
		etext_search = (EditText) findViewById(R.id.etext_search);
		txt_search = (TextView) findViewById(R.id.txt_search);

		listview_histroy1 = (ListView) findViewById(R.id.listview_histroy1);
		listview_histroy2 = (ListView) findViewById(R.id.listview_histroy2);
		txt_clear_search_histroy = (TextView) findViewById(R.id.txt_clear_search_histroy);

		flowlayout_hot_tag = (TagFlowLayout) findViewById(R.id.flowlayout_hot_tag);
		
		home_re_service = (RelativeLayout) findViewById(R.id.home_re_service);
		home_re_task = (RelativeLayout) findViewById(R.id.home_re_task);
		txt_groom_service = (TextView) findViewById(R.id.txt_groom_service);
		txt_groom_task = (TextView) findViewById(R.id.txt_groom_task);
		txt_groom_service_line = findViewById(R.id.txt_groom_service_line);
		txt_groom_task_line = findViewById(R.id.txt_groom_task_line);
	}

	private class SearchClick implements View.OnClickListener {
		/**
		 * Colors for the selected and unselected tab text, resolved once when the listener is
		 * created in initData.
		 */
		private int textpressedColor=getResources().getColor(R.color.titlebar_color);
		private int textNormalColor=getResources().getColor(R.color.text_normal);
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_title_back:
				onBackPressed();
				break;
			case R.id.txt_search://标题的搜索按钮
				//获取搜索关键字
				String searchTxt=etext_search.getText().toString();
				if (TextUtils.isEmpty(searchTxt)) {
					Tst.showShort(SearchActivity_wg.this, "请输入搜索内容");
					break;
				}
				setSearchHistroy(searchTxt);
				SearchResultActivity.actionStart(SearchActivity_wg.this, searchTxt,"");
				break;
			case R.id.txt_clear_search_histroy:
				// Checks the in-memory list of the current mode rather than storage; when it has
				// no entries, a toast is shown and nothing is written.
				if ((isService==0 ? search_histroy_list1 : search_histroy_list2).size()==0) {
					Tst.showShort(SearchActivity_wg.this, "无搜索记录,无需清空");
					break;
				}
				clearSearchHistroy();
				break;
			case R.id.home_re_service://技能搜索
				Tst.show(SearchActivity_wg.this, "click service", 0);
				// The mode is set before the tab view is updated, so later searches, clears and
				// onResume use the new mode's keys.
				isService=0;
				clickService();
				break;
			case R.id.home_re_task://接任务
				Tst.show(SearchActivity_wg.this, "click task", 0);
				isService=1;
				clickTask();
				break;
			}
		}

		/**
		 * Shows the skill list, highlights the skill tab and its underline, and requests the hot
		 * tags again; the skill list keeps its current contents without rereading storage.
		 */
		private void clickService() {
			listview_histroy1.setVisibility(View.VISIBLE);
			listview_histroy2.setVisibility(View.GONE);
			txt_groom_service.setTextColor(textpressedColor);
			txt_groom_service_line.setVisibility(View.VISIBLE);
			txt_groom_task.setTextColor(textNormalColor);
			txt_groom_task_line.setVisibility(View.GONE);
			getHotTag();
		}
		
		/**
		 * Shows the task list and highlights the task tab, then reloads the task history from
		 * histroy6 to histroy10 with the same empty-slot skipping as onResume, and requests the
		 * hot tags again.
		 */
		private void clickTask() {
			listview_histroy1.setVisibility(View.GONE);
			listview_histroy2.setVisibility(View.VISIBLE);
			txt_groom_service.setTextColor(textNormalColor);
			txt_groom_service_line.setVisibility(View.GONE);
			txt_groom_task.setTextColor(textpressedColor);
			txt_groom_task_line.setVisibility(View.VISIBLE);
			// 读取接任务搜索历史
			search_histroy_list2.clear();
			for (String key : new String[] { SearchActivity_wg.histroy6, SearchActivity_wg.histroy7,
					SearchActivity_wg.histroy8, SearchActivity_wg.histroy9, SearchActivity_wg.histroy10 }) {
				String histroy = (String) SPUtils.get(SearchActivity_wg.this, key, "");
				if (!TextUtils.isEmpty(histroy)) {
					search_histroy_list2.add(histroy);
				}
			}
			searchHistroyLvAdapter2.notifyDataSetChanged();
			getHotTag();
		}
	}

	/** 设置搜索历史记录 */
	private void setSearchHistroy(String txt) {
		// Moves txt to the front of the current mode's five-slot history using exact,
		// case-sensitive equals. A keyword not already stored shifts every slot down one, so the
		// oldest falls off: [a,b,c,d,e] plus "f" gives [f,a,b,c,d]. A keyword already in slot k
		// shifts slots 1 to k-1 down one and overwrites slot k, so no duplicate is created:
		// [a,b,c,d,e] plus "c" gives [c,a,b,d,e].
		if (isService==0) {	
			// 技能搜索历史
			String histroy1 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy1, "");
			String histroy2 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy2, "");
			String histroy3 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy3, "");
			String histroy4 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy4, "");
			String histroy5 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy5, "");
			if (!txt.equals(histroy1)&&!txt.equals(histroy2)
					&&!txt.equals(histroy3)&&!txt.equals(histroy4)
					&&!txt.equals(histroy5)) {
				// Empty slots move down as well, so a history holding only "a" becomes [f, a, "",
				// "", ""].
				SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy1, txt);
				SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy2, histroy1);
				SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy3, histroy2);
				SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy4, histroy3);
				SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy5, histroy4);
			}else{
				// Already the newest entry, so nothing is written.
				if (txt.equals(histroy1)) {
					return;
				}
				// Each branch writes only the slots up to the matched one, and the slots after it
				// keep their values.
				if (txt.equals(histroy2)) {
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy1, txt);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy2, histroy1);
				}else if (txt.equals(histroy3)) {
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy1, txt);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy2, histroy1);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy3, histroy2);
				}else if (txt.equals(histroy4)) {
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy1, txt);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy2, histroy1);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy3, histroy2);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy4, histroy3);
				}else if (txt.equals(histroy5)) {
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy1, txt);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy2, histroy1);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy3, histroy2);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy4, histroy3);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy5, histroy4);
				}
			}
		}else {
			// 接任务搜索历史
			String histroy6 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy6, "");
			String histroy7 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy7, "");
			String histroy8 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy8, "");
			String histroy9 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy9, "");
			String histroy10 = (String) SPUtils.get(SearchActivity_wg.this, SearchActivity_wg.histroy10, "");
			// Same rotation as the skill branch, with histroy6 as the newest slot and histroy10 as
			// the oldest.
			if (!txt.equals(histroy6)&&!txt.equals(histroy7)
					&&!txt.equals(histroy8)&&!txt.equals(histroy9)
					&&!txt.equals(histroy10)) {
				SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy6, txt);
				SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy7, histroy6);
				SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy8, histroy7);
				SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy9, histroy8);
				SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy10, histroy9);
			}else{
				if (txt.equals(histroy6)) {
					return;
				}
				if (txt.equals(histroy7)) {
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy6, txt);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy7, histroy6);
				}else if (txt.equals(histroy8)) {
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy6, txt);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy7, histroy6);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy8, histroy7);
				}else if (txt.equals(histroy9)) {
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy6, txt);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy7, histroy6);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy8, histroy7);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy9, histroy8);
				}else if (txt.equals(histroy10)) {
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy6, txt);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy7, histroy6);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy8, histroy7);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy9, histroy8);
					SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy10, histroy9);
				}
			}
		}
	}

    /** 清空搜索历史记录 */
	private void clearSearchHistroy() {
		// Writes an empty string to all five keys of the current mode, which is the value onResume
		// skips. It also clears the in-memory list so the view empties without reloading from
		// storage.
		if (isService==0) {	
			// 清空技能搜索历史
			SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy1, "");
			SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy2, "");
			SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy3, "");
			SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy4, "");
			SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy5, "");
			search_histroy_list1.clear();
			searchHistroyLvAdapter1.notifyDataSetChanged();
		}else {
			// 清空接任务搜索历史
			SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy6, "");
			SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy7, "");
			SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy8, "");
			SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy9, "");
			SPUtils.put(SearchActivity_wg.this, SearchActivity_wg.histroy10, "");
			search_histroy_list2.clear();
			searchHistroyLvAdapter2.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// Only delegates to the default behavior; the back icon in the title also ends up here.
		super.onBackPressed();
	}

	/** 获取热门搜索标签 */
	private void getHotTag() {
		// Each call creates a new HttpUtils and sends an asynchronous GET request. Switching tabs
		// repeatedly can leave several requests in flight, and each successful response replaces
		// the tags, so the last one to arrive is shown.
		HttpUtils utils = new HttpUtils();
		utils.send(
				HttpRequest.HttpMethod.GET,
				"http://api.example/O2OServer/ActionServlet?path=get_hotsearch_list&token=YOUR_TOKEN",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request is only logged, and any tags already shown stay in
						// place.
						L.e("search failed:","访问网络失败:" + arg1);
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String resultString = arg0.result;
						L.e("search success:","访问网络成功:" + resultString);
						// Expects a JSON object whose "result" is "ok" and whose "Response" object
						// holds "DataList", a JSON array of HotTagBean. A missing key makes the
						// JSON calls throw a JSONException, which is caught and printed.
						if (!TextUtils.isEmpty(resultString)) {
							try {
								JSONObject jsonObject = new JSONObject(resultString);
								//判断是否成功，成功返回{"result":"ok"}
								if (jsonObject.getString("result").equals("ok")) {
									L.e("search success:","访问网络成功:标志位为成功");
									// The list and the adapter are replaced together, so a clicked
									// tag position indexes the same list that the layout is
									// showing.
									hotTagList = MyApp.gson
											.fromJson(
													jsonObject.getJSONObject("Response").getString("DataList"),
													new TypeToken<List<HotTagBean>>() {}.getType());
									hotTagAdapter = new HotTagAdapter<HotTagBean>(
											SearchActivity_wg.this, hotTagList,
											flowlayout_hot_tag);
									flowlayout_hot_tag
											.setAdapter(hotTagAdapter);
								}else {
									// Any "result" other than "ok" is logged and the current tags
									// are kept.
									L.e("search success:","访问网络成功:标志位为失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							// An empty response body is logged only.
							L.e("search success:","访问网络成功:空字符串");
						}
					}
				});
	}
}
