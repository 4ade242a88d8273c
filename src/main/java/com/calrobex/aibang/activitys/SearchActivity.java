/*
 * Lets the user start a search by typing a query, tapping a hot tag fetched from a server, or
 * tapping a past query. Each of these paths records the query in a five-slot, most-recent-first
 * history and then opens SearchResultActivity_wg. The history is kept through SPUtils under five
 * keys, and onResume rebuilds the on-screen list from those keys. Hot tags load asynchronously
 * over HTTP, and the tag flow layout gets its adapter only after a successful, parsed response.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.HotTagAdapter;
import com.calrobex.aibang.adapter.SearchHistroyLvAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.HotTagBean;
import com.calrobex.aibang.utils.KeyBoardUtils;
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
 * 描述：搜索界面
 */
public class SearchActivity extends BaseActivity {
    /**
     * Keys of the five history slots: slot 1 holds the newest query and slot 5 the oldest, and an
     * empty string marks an unused slot.
     */
    public static final String histroy1 = "histroy1";
    public static final String histroy2 = "histroy2";
    public static final String histroy3 = "histroy3";
    public static final String histroy4 = "histroy4";
    public static final String histroy5 = "histroy5";
    private ImageView img_title_back;
    private EditText etext_search;
    private TextView txt_search;
    private TextView txt_clear_search_histroy;
    private ListView listview_histroy;
    private TagFlowLayout flowlayout_hot_tag;
    private LayoutInflater mInflater;

    private SearchClick click;
    /**
     * Passed to searchHistroyLvAdapter; the screen updates it by mutating this list and then
     * calling notifyDataSetChanged.
     */
    private List<String> search_histroy_list;
    private HotTagAdapter<HotTagBean> hotTagAdapter;
    /**
     * Stays null until the hot-tag request succeeds and parses; tag clicks read the keyword by
     * position from this list.
     */
    private List<HotTagBean> hotTagList;
    private SearchHistroyLvAdapter searchHistroyLvAdapter;
    private LinearLayout lin_search;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView must run first, because initData attaches listeners to the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        mInflater = LayoutInflater.from(this);
        click = new SearchClick();
        img_title_back.setOnClickListener(click);
        txt_search.setOnClickListener(click);
        txt_clear_search_histroy.setOnClickListener(click);
        lin_search.setOnClickListener(click);
        // The request runs asynchronously, so the listeners and the history list below are set up
        // before any response arrives.
        getHotTag(); // 请求热门标签添加

        flowlayout_hot_tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Records the keyword before opening the result screen, passing an empty string as
                // the second argument.
                setSearchHistroy(hotTagList.get(position).getKeyword());
                SearchResultActivity_wg.actionStart(SearchActivity.this, hotTagList.get(position).getKeyword(), "");
                return true;
            }
        });
        // Selection changes are ignored; only the click above acts on a tag.
        flowlayout_hot_tag.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });

        // Created here, in onCreate, so it already exists when onResume first clears and refills
        // it.
        search_histroy_list = new ArrayList<String>();
        searchHistroyLvAdapter = new SearchHistroyLvAdapter(this, search_histroy_list);
        listview_histroy.setAdapter(searchHistroyLvAdapter);
        listview_histroy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped entry again, which moves it to the front of the stored
                // history.
                setSearchHistroy(searchHistroyLvAdapter.getItem(position));
                SearchResultActivity_wg.actionStart(SearchActivity.this, searchHistroyLvAdapter.getItem(position), "");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so that repeated resumes do not append duplicate entries, and empty slots
        // are skipped. For example, stored slots "a", "", "c", "", "" give the list ["a", "c"].
        // This is also where queries saved while this screen was hidden appear, since
        // setSearchHistroy writes only to storage.
        search_histroy_list.clear();

        String histroy_1 = (String) SPUtils.get(this, histroy1, "");
        String histroy_2 = (String) SPUtils.get(this, histroy2, "");
        String histroy_3 = (String) SPUtils.get(this, histroy3, "");
        String histroy_4 = (String) SPUtils.get(this, histroy4, "");
        String histroy_5 = (String) SPUtils.get(this, histroy5, "");
        if (!TextUtils.isEmpty(histroy_1))
            search_histroy_list.add(histroy_1);
        if (!TextUtils.isEmpty(histroy_2))
            search_histroy_list.add(histroy_2);
        if (!TextUtils.isEmpty(histroy_3))
            search_histroy_list.add(histroy_3);
        if (!TextUtils.isEmpty(histroy_4))
            search_histroy_list.add(histroy_4);
        if (!TextUtils.isEmpty(histroy_5))
            search_histroy_list.add(histroy_5);
        searchHistroyLvAdapter.notifyDataSetChanged();
    }

    private class SearchClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches on the id of the clicked view, because a single listener instance serves
            // four views.
            switch (v.getId()) {
                case R.id.lin_search:
                    // Tapping the lin_search container hides the soft keyboard.
                    KeyBoardUtils.hideSoftInput(context);
                    break;
                case R.id.img_title_back:
                    onBackPressed();
                    break;
                case R.id.txt_search:
                    String searchTxt = etext_search.getText().toString();
                    // An empty field shows a toast and neither saves nor navigates.
                    if (TextUtils.isEmpty(searchTxt)) {
                        Tst.showShort(SearchActivity.this, "请输入搜索内容");
                    } else {
                        setSearchHistroy(searchTxt);
                        SearchResultActivity_wg.actionStart(SearchActivity.this, searchTxt, "");
                    }
                    break;
                case R.id.txt_clear_search_histroy:
                    // Checks the in-memory list, which reflects the last onResume or clear rather
                    // than re-reading storage.
                    if (search_histroy_list.size() == 0) {
                        Tst.showShort(SearchActivity.this, "无搜索记录,无需清空");
                    } else {
                        clearSearchHistroy();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initView() {
        img_title_back = (ImageView) findViewById(R.id.img_title_back);
        etext_search = (EditText) findViewById(R.id.etext_search);
        txt_search = (TextView) findViewById(R.id.txt_search);
        listview_histroy = (ListView) findViewById(R.id.listview_histroy);
        txt_clear_search_histroy = (TextView) findViewById(R.id.txt_clear_search_histroy);
        flowlayout_hot_tag = (TagFlowLayout) findViewById(R.id.flowlayout_hot_tag);
        lin_search = (LinearLayout) findViewById(R.id.lin_search);
    }

    /**
     * 描述：保存搜索记录
     * 
     */
    private void setSearchHistroy(String txt) {
        // All five slots are read before any write, so the shifts below copy old values and not
        // ones just overwritten.
        String histroy_1 = (String) SPUtils.get(this, histroy1, "");
        String histroy_2 = (String) SPUtils.get(this, histroy2, "");
        String histroy_3 = (String) SPUtils.get(this, histroy3, "");
        String histroy_4 = (String) SPUtils.get(this, histroy4, "");
        String histroy_5 = (String) SPUtils.get(this, histroy5, "");

        // A query already in history moves to slot 1, and the slots above its old position each
        // shift down by one. For example, slots [a, b, c, d, e] with txt c become [c, a, b, d, e],
        // and slots 4 and 5 are left unchanged.
        if (txt.equals(histroy_1) || txt.equals(histroy_2) || txt.equals(histroy_3) || txt.equals(histroy_4)
                || txt.equals(histroy_5)) {
            // Nothing needs to be written when the query is already in slot 1.
            if (txt.equals(histroy_1)) {
                // already the most recent entry
            } else if (txt.equals(histroy_2)) {
                SPUtils.put(this, histroy1, txt);
                SPUtils.put(this, histroy2, histroy_1);
            } else if (txt.equals(histroy_3)) {
                SPUtils.put(this, histroy1, txt);
                SPUtils.put(this, histroy2, histroy_1);
                SPUtils.put(this, histroy3, histroy_2);
            } else if (txt.equals(histroy_4)) {
                SPUtils.put(this, histroy1, txt);
                SPUtils.put(this, histroy2, histroy_1);
                SPUtils.put(this, histroy3, histroy_2);
                SPUtils.put(this, histroy4, histroy_3);
            } else if (txt.equals(histroy_5)) {
                SPUtils.put(this, histroy1, txt);
                SPUtils.put(this, histroy2, histroy_1);
                SPUtils.put(this, histroy3, histroy_2);
                SPUtils.put(this, histroy4, histroy_3);
                SPUtils.put(this, histroy5, histroy_4);
            }
        } else {
            // A new query pushes every entry down one slot, and the slot-5 value is dropped. For
            // example, [a, b, c, d, e] with txt f becomes [f, a, b, c, d].
            SPUtils.put(this, histroy1, txt);
            SPUtils.put(this, histroy2, histroy_1);
            SPUtils.put(this, histroy3, histroy_2);
            SPUtils.put(this, histroy4, histroy_3);
            SPUtils.put(this, histroy5, histroy_4);
        }
    }

    /**
     * 描述：清除搜索记录
     * 
     */
    private void clearSearchHistroy() {
        // Blank strings mark each slot as unused, which onResume and setSearchHistroy already
        // treat as empty.
        SPUtils.put(this, histroy1, "");
        SPUtils.put(this, histroy2, "");
        SPUtils.put(this, histroy3, "");
        SPUtils.put(this, histroy4, "");
        SPUtils.put(this, histroy5, "");
        // The visible list is cleared at once, without waiting for the next onResume.
        search_histroy_list.clear();
        searchHistroyLvAdapter.notifyDataSetChanged();
    }

    /**
     * 描述：实体键触发
     */
    @Override
    public void onBackPressed() {
        // Only delegates to the superclass; the title back button also routes here.
        super.onBackPressed();
    }

    /**
     * 描述：请求热门搜索标签
     */
    private void getHotTag() {
        // A new HttpUtils is created for each call; send returns immediately and the callback
        // below receives the result.
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.GET,
                "http://www.shop-server.example/O2OServer/ActionServlet?path=get_hotsearch_list&token=YOUR_TOKEN",
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure the error is only logged and no adapter is set on the hot-tag
                        // layout.
                        L.e("search failed:", "访问网络失败:" + arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String resultString = arg0.result;
                        // An empty response body is logged, and no adapter is set.
                        if (!TextUtils.isEmpty(resultString)) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultString);
                                // A missing "result" or "Response" key throws JSONException, which
                                // the catch below prints.
                                if (jsonObject.getString("result").equals("ok")) {
                                    L.e("search success:", "访问网络成功:标志位为成功");
                                    // DataList is read as a string from the Response object, and
                                    // Gson then parses it into a list of HotTagBean.
                                    hotTagList = MyApp.gson.fromJson(jsonObject.getJSONObject("Response").getString(
                                            "DataList"), new TypeToken<List<HotTagBean>>() {
                                    }.getType());
                                    if (hotTagList != null && hotTagList.size() > 0) {
                                        // Entries with an empty keyword are removed, and i is
                                        // stepped back so the element that moves into slot i is
                                        // also checked. For example, keywords ["a", "", "b"]: at i
                                        // = 1 the blank entry is removed, i drops to 0, and the
                                        // next pass checks "b" at index 1.
                                        for (int i = 0; i < hotTagList.size(); i++) {
                                            if (TextUtils.isEmpty(hotTagList.get(i).getKeyword())) {
                                                hotTagList.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                    // 设置热门标签适配器
                                    hotTagAdapter = new HotTagAdapter<HotTagBean>(SearchActivity.this, hotTagList,
                                            flowlayout_hot_tag);
                                    flowlayout_hot_tag.setAdapter(hotTagAdapter);
                                } else {
                                    L.e("search success:", "访问网络成功:标志位为失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            L.e("search success:", "访问网络成功:空字符串");
                        }
                    }
                });
    }

}
