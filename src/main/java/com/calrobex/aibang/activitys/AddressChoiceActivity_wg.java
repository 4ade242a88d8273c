/*
 * Shows the current user's addresses, fetched from the server, and returns the one the user picks
 * to the calling activity. onCreate binds the views, binds an empty list to the adapter, wires the
 * listeners and then requests the list. Tapping a row marks that one bean as selected, and a
 * data-set observer derives selectPosition from those flags after every adapter refresh.
 * Confirming puts the selected bean into the "address" extra with RESULT_OK. Adding an address
 * opens another screen, and the list is reloaded when that screen reports RESULT_OK.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class AddressChoiceActivity_wg extends BaseActivity {
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private TextView tv_title_right;
	private LinearLayout btn_add;
	private ListView lview_address;
	/**
	 * Index into addressBeans of the chosen address, or -1 when nothing is chosen; the observer in
	 * initData recomputes it on each adapter refresh.
	 */
	private int selectPosition = -1;
	private AddressClick click;
	private List<AddressBean> addressBeans;
	private AddressLvAdapter<AddressBean> adapter;

	public static final int REQUEST_ADD_CODE = 0;
	public static final int REQUEST_UPDATE_CODE = 1;

	/**
	 * The caller gets the picked AddressBean in its onActivityResult under the "address" extra,
	 * tagged with this requestCode.
	 */
	public static void actionStartForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, AddressChoiceActivity_wg.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_choice_wg);
		// initView must come first because initData binds lview_address. getAddressList runs last
		// because its callback refreshes the adapter created in initData.
		initView();
		initData();
		initEvent();
		getAddressList();
	}

	private void initEvent() {
		click = new AddressClick();
		iv_title_back.setOnClickListener(click);
		tv_title_right.setOnClickListener(click);
		btn_add.setOnClickListener(click);
		lview_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPosition = position;
				// Clears every other flag so exactly one bean is selected. For example, tapping
				// row 2 of four leaves only index 2 true, and the observer then sets
				// selectPosition back to 2.
				for(int i = 0; i < addressBeans.size(); i++){
					if(i == position){
						addressBeans.get(i).setSelect(true);
					}else{
						addressBeans.get(i).setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		addressBeans = new ArrayList<AddressBean>();
		adapter = new AddressLvAdapter<AddressBean>(this, addressBeans, R.layout.item_lv_address_wg);
		lview_address.setAdapter(adapter);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {// 列表变化后按选中的地址重新定位
				// The loop does not break, so if several beans report selected, the last one wins.
				// If none does, the value stays -1 and confirming asks the user to choose.
				selectPosition = -1;
				for (int i = 0; i < addressBeans.size(); i++) {
					if (addressBeans.get(i).isSelect()) {
						selectPosition = i;
					}
				}
			}
		});
		// Runs the observer once so selectPosition starts consistent with the still-empty list.
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		btn_add = (LinearLayout) findViewById(R.id.btn_add);
		lview_address = (ListView) findViewById(R.id.lview_address);
		tv_title_center.setText("选择地址");
		tv_title_right.setText("确定");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ADD_CODE:
		// Both codes reload the list from the server, but only on RESULT_OK; a cancelled
		// sub-screen leaves the list as it is.
		case REQUEST_UPDATE_CODE:
			if (resultCode == RESULT_OK) {
				getAddressList();
			}
			break;
		default:
			break;
		}
	}

	private class AddressClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_back:
				onBackPressed();
				break;
			case R.id.tv_title_right:
				// Guards addressBeans.get below against the -1 "no selection" value.
				if (selectPosition == -1) {
					Tst.showShort(context, "请选择地址");
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("address", (Serializable) addressBeans.get(selectPosition));
				setResult(RESULT_OK, intent);
				onBackPressed();
				break;
			case R.id.btn_add:
				// The result returns through onActivityResult with REQUEST_ADD_CODE.
				AddressAddActivity.actionStartForResult(AddressChoiceActivity_wg.this, REQUEST_ADD_CODE, 0, null);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 从服务器获取当前用户的地址列表.
	 */
	private void getAddressList() {
		// The constructor argument sets the connection timeout to 5000 milliseconds.
		HttpUtils httpUtils = new HttpUtils(5000);
		String url = "http://www.shop-api.example/O2oserver/ActionServlet?path=get_myaddress&token=YOUR_API_TOKEN&member_id="
				+ MyApp.userBean.getId();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.getString("result").equals("ok")) {
							String dataListString = jsonObject.getString("Response");
							List<AddressBean> tempBeans = MyApp.gson.fromJson(dataListString,
									new TypeToken<List<AddressBean>>() {
									}.getType());
							// Also publishes the fetched list app-wide. The local list is cleared
							// and refilled in place, not reassigned, because the adapter was built
							// with this list object.
							MyApp.addressBeans = tempBeans;
							addressBeans.clear();
							// Gson yields null for a JSON null, so in that case the screen simply
							// shows an empty list.
							if (tempBeans != null) {
								addressBeans.addAll(tempBeans);
							}
							adapter.notifyDataSetChanged();
						} else if (jsonObject.getString("result").equals("fail")) {
							// On "fail", Response is expected to be an object carrying errorText,
							// not an array.
							String errtext = jsonObject.getJSONObject("Response").getString("errorText");
							Tst.showShort(context, errtext);
						} else {
							Tst.showShort(context, "返回数据异常,不是成功,也不是失败");
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged; the user sees no message and the list
						// keeps its previous contents.
						e.printStackTrace();
					}
				} else {
					Tst.showShort(context, "访问服务器成功,返回数据为空");
				}

			}

			@Override
			public void onFailure(HttpException exception, String message) {
				// Network or HTTP errors leave the list unchanged and show the exception message.
				Tst.showShort(context, "服务器异常,请重试:" + exception.getMessage());
			}
		});
	}
}
