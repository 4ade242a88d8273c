/*
 * Lets the user pick a city from a string-array resource or, when a located city exists, by
 * tapping the current-city line. Both routes go through choose, which returns RESULT_OK with the
 * name as the "city" extra and an AddressBean whose address_name holds the same name as "address".
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.AddressBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择城市,返回extra "city"(城市名),以及"address"(address_name为城市名,定位失败时发布技能用)
 */
public class CityChoiceActivity extends BaseActivity {
	private TextView txt_current_city;
	private ListView lv_city;
	private List<String> cities;

	public static void actionStartForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, CityChoiceActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choice);
		((TextView) findViewById(R.id.tv_title_center)).setText("选择城市");
		findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		txt_current_city = (TextView) findViewById(R.id.txt_current_city);
		lv_city = (ListView) findViewById(R.id.lv_city);
		// With no located city the label only informs and gets no click listener, so the list is
		// the only way to choose.
		if (TextUtils.isEmpty(MyApp.location_city)) {
			txt_current_city.setText("当前城市:未定位");
		} else {// 点当前城市也可以选中
			txt_current_city.setText("当前城市:" + MyApp.location_city);
			txt_current_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(MyApp.location_city);
				}
			});
		}
		// The adapter and the item click handler share this list, so a click at position N returns
		// the row the adapter drew at N; for example, a tap on the third row returns
		// cities.get(2).
		cities = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.city_choice_list)));
		lv_city.setAdapter(new CommonAdapter<String>(this, cities, R.layout.item_city_choice) {
			@Override
			public void convert(ViewHolder helper, String item, int position) {
				TextView txt_city_name = helper.getView(R.id.txt_city_name);
				txt_city_name.setText(item);
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(cities.get(position));
			}
		});
	}

	/**
	 * Only the name is set on the AddressBean; every other field keeps whatever the AddressBean
	 * constructor leaves.
	 */
	private void choose(String city) {
		AddressBean addressBean = new AddressBean();
		addressBean.setAddress_name(city);
		Intent intent = new Intent();
		intent.putExtra("city", city);
		intent.putExtra("address", addressBean);
		setResult(RESULT_OK, intent);
		finish();
	}
}
