/*
 * Lets the user pick one address from the logged-in member's address list and hands it back to the
 * screen that opened it. onCreate binds the views, then creates an empty list that is shared with
 * the adapter and fills it over HTTP, then wires the click handlers. Tapping a row stores its
 * index in selectPosition and marks only that bean as selected. Confirming returns that bean as
 * the "address" extra with RESULT_OK. A successful return from the add-address screen reloads the
 * list, which also clears the selection.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.AddressLvAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.AddressBean;
import com.calrobex.aibang.utils.Tst;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**地址选择页面*/
public class AddressChoiceActivity extends BaseActivity {
	/**添加地址返回CODE*/
	public static final int REQUEST_ADD_CODE = 0;
	private ImageView iv_title_back;
	private TextView tv_title_center, tv_title_right, txt_add;
	private ListView lview_address;

	/**
	 * -1 means no row is chosen, and confirming is refused while it holds this value.
	 */
	private int selectPosition = -1;
	private AddressClick click;
	private List<AddressBean> addressBeans;
	private AddressLvAdapter<AddressBean> adapter;

	/** 供外部调用启动此页面,因为需要做返回值的处理,所以必须要外部传递返回码 */
	public static void actionStartForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, AddressChoiceActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_choice);
		initView();
		// Must run before initEvent, because the row listener reads addressBeans and adapter,
		// which are created here.
		initData();
		initEvent();
	}

	private void initEvent() {
		click = new AddressClick();
		iv_title_back.setOnClickListener(click);
		tv_title_right.setOnClickListener(click);
		txt_add.setOnClickListener(click);
		lview_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the third row sets selectPosition to 2 and leaves bean 2 as the only one
				// with select true. The adapter is then refreshed so the row marks redraw.
				selectPosition = position;
				// 只把被点击的地址标记为选中
				for (int i = 0; i < addressBeans.size(); i++) {
					if (i == position) {
						addressBeans.get(i).setSelect(true);
					} else {				
						addressBeans.get(i).setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		// The adapter holds this same list instance, so reloads change it in place with clear and
		// addAll instead of replacing it.
		addressBeans = new ArrayList<AddressBean>();
		adapter = new AddressLvAdapter<AddressBean>(this,
				addressBeans, R.layout.item_lv_address);
		lview_address.setAdapter(adapter);
		getAddressList();
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		txt_add = (TextView) findViewById(R.id.txt_add);
		lview_address = (ListView) findViewById(R.id.lview_address);
		tv_title_center.setText("选择地址");
		tv_title_right.setText("确定");
	}

	/**点击事件*/
	private class AddressClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 添加地址
			case R.id.txt_add:
				// The result comes back to onActivityResult under REQUEST_ADD_CODE.
				AddressAddActivity.actionStartForResult(AddressChoiceActivity.this,
						REQUEST_ADD_CODE,0,null);
				break;
			case R.id.iv_title_back:
				onBackPressed();
				break;
			case R.id.tv_title_right:
				if (selectPosition == -1) {
					Tst.showShort(context, "请选择地址");
				} else {
					Intent intent = new Intent();
					// AddressBean must implement Serializable, or this cast throws
					// ClassCastException.
					intent.putExtra("address",
							(Serializable) addressBeans.get(selectPosition));
					// The result is set before leaving so that it reaches the caller when this
					// activity finishes.
					setResult(RESULT_OK,intent);
					onBackPressed();
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ADD_CODE:
			//如果添加成功，重新刷新地址
			if (resultCode == RESULT_OK) {
				Tst.showShort(context, "地址添加成功");
				getAddressList();
			}
			break;
		default:
			break;
		}

	}
	
	private void getAddressList() {
		// Uses a 5000 ms connection timeout.
		HttpUtils httpUtils = new HttpUtils(5000);
		// MyApp.userBean must already be set before this page opens, or building the URL fails.
		String url = "https://www.o2o-service.example/O2oserver/ActionServlet?path=get_myaddress&token=YOUR_API_TOKEN&member_id="
				+ MyApp.userBean.getId();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// An empty body is ignored and leaves the current list unchanged.
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// "ok" carries the address array in Response, while "fail" carries
								// an object with errorText. Any other value is ignored. A missing
								// key throws a JSONException, which is caught below.
								if (jsonObject.getString("result").equals("ok")) {
									String dataListString = jsonObject
											.getString("Response");
									// The anonymous TypeToken subclass keeps the generic
									// List<AddressBean> type, so Gson builds the right elements.
									List<AddressBean> tempBeans = MyApp.gson
											.fromJson(
													dataListString,
													new TypeToken<List<AddressBean>>() {
													}.getType());
									// The reloaded list may be shorter or ordered differently, so
									// an old index could point to the wrong bean or be out of
									// range.
									selectPosition = -1;
									addressBeans.clear();
									addressBeans.addAll(tempBeans);
									adapter.notifyDataSetChanged();
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject
											.getJSONObject("Response")
											.getString("errorText");
									Tst.showShort(context, errtext);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
					}
				});
	}
}
