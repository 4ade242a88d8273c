/*
 * Lets the user edit their personal tags and saves them to a server. The caller's comma-separated
 * tag string is split into the static taglist, and selectHashMap, keyed by the same positions,
 * marks which tags are selected; tapping a tag toggles its mark. The add button appends a new
 * selected tag. The back button joins the selected keywords with commas and sends them through
 * changeInfo. On an "ok" reply the user bean is updated and saved, and the activity finishes with
 * RESULT_OK.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.PersonTagAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.HotTagBean;
import com.calrobex.aibang.utils.KeyBoardUtils;
import com.calrobex.aibang.utils.SPUtils;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.views.FlowLayout;
import com.calrobex.aibang.views.TagFlowLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonTagActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout lin_person_tag;
	private TagFlowLayout person_tag;
	private EditText txt_tag;
	private ImageView iv_title_back;
	private TextView tv_title_center,tv_title_right;
	private TextView btn_tag_add;
	
	private PersonTagAdapter<HotTagBean> adapter;
	private String tagStr = "";
	private String oldTag = "";
	/**
	 * Passes the current tag string under the "personTag" extra; the caller learns the outcome
	 * through onActivityResult with this requestCode.
	 */
	public static void actionStartForResult(Activity context,int requestCode,String content) {
		Intent intent = new Intent(context, PersonTagActivity.class);
		intent.putExtra("personTag", content);
		context.startActivityForResult(intent, requestCode);
	}
	
	public static List<HotTagBean> taglist = new ArrayList<HotTagBean>();
	/**
	 * Maps each taglist position to whether that tag is selected, so keys should run 0..size-1 in
	 * step with taglist.
	 */
	public static HashMap<Integer,Boolean> selectHashMap = new HashMap<Integer, Boolean>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_person_tag_wg);
		tagStr = getIntent().getStringExtra("personTag");
		// Keeps the starting value so the back handler can tell whether there was anything to
		// save.
		oldTag = tagStr;
		// The map is reset before initList so that initList sees it empty and marks every incoming
		// tag as selected.
		selectHashMap = new HashMap<Integer, Boolean>();
		taglist.clear();// 静态列表里可能还有上次的标签
		// Must run before initEvent, because the adapter is built over taglist.
		initList();
		initView();
		initEvent();
	}
	
	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		lin_person_tag.setOnClickListener(this);
		btn_tag_add.setOnClickListener(this);
		adapter = new PersonTagAdapter<HotTagBean>(this,taglist,person_tag);
		person_tag.setAdapter(adapter);
		
		person_tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// Flips the selection for this position and swaps the background to match:
				// circle_titlecolor_soild when selected, circle_bg_color_soild when not.
				boolean ff  = selectHashMap.get(position);
				TextView tv = (TextView) view;
				if(ff) {
					tv.setBackgroundResource(R.drawable.circle_bg_color_soild);
					selectHashMap.put(position, false);
				}else {
					tv.setBackgroundResource(R.drawable.circle_titlecolor_soild);
					selectHashMap.put(position, true);
				}
				return false;
			}
		});
		
		txt_tag.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Caps input at 5 characters. The setText call re-enters this watcher, but the
				// text is then exactly 5 long, so it stops there. For example, "abcdef" becomes
				// "abcde" with the cursor at the end.
				String content = s.toString();
				if(content.length() > 5) {
					Tst.show(context, "标签长度不能大于5", 0);
					content = content.substring(0, 5);
					txt_tag.setText(content);
					txt_tag.setSelection(content.length());
				}
			}
		});
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.GONE);
		
		person_tag = (TagFlowLayout) findViewById(R.id.person_tag);
		lin_person_tag = (LinearLayout) findViewById(R.id.lin_person_tag);
		txt_tag = (EditText) findViewById(R.id.txt_tag);
		btn_tag_add = (TextView) findViewById(R.id.btn_tag_add);
		
		tv_title_center.setText("个性标签");
		tv_title_right.setText("确认");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			// Joins the selected keywords with commas. For tags a,b,c marked true,false,true, the
			// loop builds "a," and then "a,c". For a,b,c marked true,true,false it builds "a,b,"
			// and trims the last character to give "a,b".
			String content = "";
			if(TextUtils.isEmpty(tagStr) || "".equals(tagStr)) 
				;
			else {
				if(taglist.size() > 0) {
					for(int i = 0;i < taglist.size();i++) {
						if(i == taglist.size() - 1) {
							if(selectHashMap.get(i)) {
								content += taglist.get(i).getKeyword();
							}else {
								int len = content.length();
								if(len > 0) 
									content = content.substring(0, len - 1);
							}
						}else {
							if(selectHashMap.get(i)) {
								content += taglist.get(i).getKeyword() + ",";
							}
						}
					}
				}
			}
			
			// The server call is skipped only when both the new and the original value are empty,
			// so an unchanged non-empty value is still posted.
			if(TextUtils.isEmpty(content) && TextUtils.isEmpty(oldTag))
				onBackPressed();
			else {
				KeyBoardUtils.hideSoftInput(context);
				changeInfo("tags",content);
			}
			break;
		case R.id.lin_person_tag:
			KeyBoardUtils.hideSoftInput(context);
			break;
		case R.id.btn_tag_add:
			boolean ff = checkLengthTag();
			if(!ff) {
				Tst.showShort(context, "最多允许添加10个标签");
				return;
			}
			
			String tag = txt_tag.getEditableText().toString();
			// The field is cleared before validation, so rejected input is discarded as well.
			txt_tag.setText("");
			if(!TextUtils.isEmpty(tag.trim())) {
				if(tag.length() > 5) {
					Tst.showShort(context, "标签长度不能大于5");
					return;
				}
				if(tag.contains(",")) {
					Tst.showShort(context, "标签不能包含逗号");
					return;
				}
					
				// The new key is the map's current size, which matches the index the tag receives
				// in taglist, so the added tag starts out selected.
				selectHashMap.put(selectHashMap.size(), true);
				HotTagBean bean = new HotTagBean();
				bean.setId(taglist.size() + "");
				bean.setKeyword(tag);
				taglist.add(bean);
				// Appending to tagStr lets initList rebuild taglist with the new tag. The map is
				// not refilled, because it is no longer empty, so existing selections survive the
				// rebuild.
				if(TextUtils.isEmpty(tagStr))
					tagStr = tag;
				else
					tagStr = tagStr + "," + tag;
				initList();
				adapter.notifyDataChanged();
			}
			break;
		}
	}
	
	/**
	 * Counts only selected tags, so unselected ones do not count toward the limit of 10; adding is
	 * allowed while fewer than 10 are selected.
	 */
	private boolean checkLengthTag() {
		int tem = 0;
		for(int i = 0;i < selectHashMap.size();i++) {
			if(selectHashMap.get(i))
				tem++;
		}
		if(tem < 10) 
			return true;
		
		return false;
	}
	
	private void notifyList() {
		List<Integer> list = new ArrayList<Integer>();
		for(int i = 0;i < selectHashMap.size();i++) {
			Boolean ff = selectHashMap.get(i);
			if(!ff) {
				list.add(i);
			}
		}
	}
	
	/**
	 * Splits tagStr on commas. String.split drops trailing empty entries, so "a,b," yields two
	 * tags. An empty tagStr leaves taglist and the map untouched.
	 */
	private void initList() {
		if(!TextUtils.isEmpty(tagStr)) {
			String[] arr = tagStr.split(",");
			//初始化hashmap
			if(selectHashMap.size() == 0)
				for(int i = 0;i < arr.length;i++) {
					selectHashMap.put(i, true);
				}
			
			taglist.clear();
			for(int i = 0;i < arr.length;i++) {
				HotTagBean bean = new HotTagBean();
				bean.setId(i+"");
				bean.setKeyword(arr[i]);
				taglist.add(bean);
			}
		}
	}
	private void changeInfo(final String type,final String value) {
		// Uses a 5-second timeout. The body carries the member id, the field name in utype and the
		// new value in udata.
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("utype", type);
		params.addBodyParameter("udata", value);
		params.addBodyParameter("token", "YOUR_API_TOKEN");

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.service.example/O2oserver/ActionServlet?path=update_myinfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						missLoadingDialog();
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// On "ok" the new value is stored in the shared user bean,
								// serialized with gson and saved under "userinfo" before the
								// activity finishes with RESULT_OK. On "fail" the server's
								// Response.errorText is shown. Any other result, or a JSON parse
								// error, leaves the activity open.
								if (jsonObject.getString("result").equals("ok")) {
									MyApp.userBean.setTags(value);
									String saveValue = MyApp.gson.toJson(MyApp.userBean);
									SPUtils.put(PersonTagActivity.this.context, "userinfo", saveValue);
									setResult(Activity.RESULT_OK);
									finish();
								} else if (jsonObject.getString("result").equals("fail")) {
									String errtext = jsonObject.getJSONObject("Response").getString("errorText");
									Tst.showShort(PersonTagActivity.this.context, errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// Only dismisses the loading dialog, so the activity stays open and the
						// user can press back again.
						missLoadingDialog();
					}
					
					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog shown here is dismissed in both onSuccess and
						// onFailure.
						showLoadingDialog();
					}
		});
	}
}
