/*
 * Hosts four tab fragments in one container, creating each tab on its first display and hiding the
 * others. A center button opens publishing, or login first for a guest. Before any tab is built,
 * it seeds the MyApp location and city from the newest last-known fix or from saved preferences.
 * It tracks foreground state in a static flag and routes results of activities started through
 * getActivity() to the right tab by request code. A launch carrying push extras opens the message
 * tab and later checks its system-message button.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.fragments.FindFragment;
import com.calrobex.aibang.fragments.HomeFragment;
import com.calrobex.aibang.fragments.MineFragment;
import com.calrobex.aibang.fragments.MsgFragment;
import com.calrobex.aibang.fragments.SystemMsgFragment;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.SPUtils;

import java.util.List;
import java.util.Locale;

/**
 * 主界面:首页/发现/消息/我的四个tab,中间为发布按钮
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "MainActivity";
	/** 是否在前台,MyReceiver据此决定发广播还是启动本界面 */
	public static boolean isForeground = false;
	/** 发布前登录 */
	public static final int REQUEST_LOGIN_PUBLISH = 41;
	/** 首页选择城市的请求码(HomeFragment) */
	private static final int REQUEST_HOME_CITY = 0;
	/**
	 * Tab indexes double as positions in fragments and tabs and as the "tab"+index fragment tags,
	 * so they must stay 0 to 3 in this order.
	 */
	public static final int TAB_HOME = 0, TAB_FIND = 1, TAB_MSG = 2, TAB_MINE = 3;
	private Fragment[] fragments = new Fragment[4];
	private TextView[] tabs = new TextView[4];
	/**
	 * Stays -1 until the first showTab; onActivityResult forwards a result only when this holds a
	 * valid index.
	 */
	private int currentTab = -1;
	/** 从通知进入时打开系统消息页 */
	private boolean showSystemMsg = false;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses an existing instance through onNewIntent
		// instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initLocation();// 首页创建时要用到城市,先定位
		tabs[TAB_HOME] = (TextView) findViewById(R.id.txt_tab_home);
		tabs[TAB_FIND] = (TextView) findViewById(R.id.txt_tab_find);
		tabs[TAB_MSG] = (TextView) findViewById(R.id.txt_tab_msg);
		tabs[TAB_MINE] = (TextView) findViewById(R.id.txt_tab_mine);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.img_tab_publish).setOnClickListener(this);
		if (isFromPush(getIntent())) {
			showSystemMsg = true;
			showTab(TAB_MSG);
		} else {
			showTab(TAB_HOME);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() current for later reads. Only a push launch switches tabs; a
		// plain actionStart leaves the current tab showing.
		setIntent(intent);
		if (isFromPush(intent)) {
			showSystemMsg = true;
			showTab(TAB_MSG);
		}
	}

	/** MyReceiver点击通知启动时带着推送的extras,actionStart不带 */
	private boolean isFromPush(Intent intent) {
		return intent.getExtras() != null && !intent.getExtras().isEmpty();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// The radio button lives in the message fragment's view, which may not exist yet on the
		// first resume, so the flag stays set until a resume finds the view.
		if (showSystemMsg && fragments[TAB_MSG] != null && fragments[TAB_MSG].getView() != null) {
			showSystemMsg = false;
			((RadioButton) fragments[TAB_MSG].getView().findViewById(R.id.rbtn_system_msg)).setChecked(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_tab_home:
			showTab(TAB_HOME);
			break;
		case R.id.txt_tab_find:
			showTab(TAB_FIND);
			break;
		case R.id.txt_tab_msg:
			showTab(TAB_MSG);
			break;
		case R.id.txt_tab_mine:
			showTab(TAB_MINE);
			break;
		case R.id.img_tab_publish:// 发布需要登录
			if (MyApp.isLogin && MyApp.userBean != null) {
				PublishActivity.actionStart(this);
			} else {
				LoginActivity.actionStartForResult(this, REQUEST_LOGIN_PUBLISH);
			}
			break;
		default:
			break;
		}
	}

	/** 显示某个tab,第一次显示时才创建 */
	private void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// After recreation the array starts empty while the fragment manager still holds the
			// old fragments under their tags, so looking them up first avoids adding duplicates on
			// top.
			if (fragments[i] == null) {// 界面重建后fragment由系统恢复
				fragments[i] = fm.findFragmentByTag("tab" + i);
			}
			if (i != index && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
			tabs[i].setTextColor(i == index ? 0xffff6600 : 0xff666666);
		}
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			ft.add(R.id.flayout_main_content, fragments[index], "tab" + index);
		} else {
			ft.show(fragments[index]);
		}
		// Allowing state loss keeps a switch triggered from onNewIntent from throwing when it
		// arrives after the state was saved.
		ft.commitAllowingStateLoss();
		currentTab = index;
	}

	private Fragment newTab(int index) {
		switch (index) {
		case TAB_FIND:
			return new FindFragment();
		case TAB_MSG:
			return new MsgFragment();
		case TAB_MINE:
			return new MineFragment();
		default:
			return new HomeFragment();
		}
	}

	/**
	 * tab里的fragment用getActivity()启动界面,结果回到这里:转给当前显示的tab(各tab的请求码有重复)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FragmentActivity puts the fragment index in the upper 16 bits of requests a fragment
		// starts itself and has already delivered those results, so only codes from the activity
		// itself go on.
		if ((requestCode >> 16) != 0) {// fragment自己启动的,FragmentActivity已经分发
			return;
		}
		if (requestCode == REQUEST_LOGIN_PUBLISH) {
			if (resultCode == RESULT_OK) {
				PublishActivity.actionStart(this);
			}
			return;
		}
		// This code is sent to the message tab even when another tab is showing.
		if (requestCode == SystemMsgFragment.REQUEST_MESSAGE_LIST) {
			if (fragments[TAB_MSG] != null) {
				fragments[TAB_MSG].onActivityResult(requestCode, resultCode, data);
			}
			return;
		}
		// Tabs reuse request codes, so code 0 counts as a city choice only while the home tab is
		// current. The city is saved before forwarding so the fragment reads the new
		// MyApp.location_city.
		if (currentTab == TAB_HOME && requestCode == REQUEST_HOME_CITY && resultCode == RESULT_OK && data != null
				&& !TextUtils.isEmpty(data.getStringExtra("city"))) {// 首页切换城市
			saveCity(data.getStringExtra("city"));
		}
		if (currentTab >= 0 && fragments[currentTab] != null) {
			fragments[currentTab].onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 用系统的定位服务取最近一次的位置,没有时用上次选择的城市
	 */
	private void initLocation() {
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			// Only enabled providers are asked, and the most recent fix wins; for example, a
			// network fix newer than the GPS one is used. Any exception, including a geocoder
			// failure, is caught, possibly after lon and lat were already saved.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			if (best != null) {
				MyApp.lon = String.valueOf(best.getLongitude());
				MyApp.lat = String.valueOf(best.getLatitude());
				SPUtils.put(this, "lon", MyApp.lon);
				SPUtils.put(this, "lat", MyApp.lat);
				List<Address> addresses = new Geocoder(this, Locale.CHINA).getFromLocation(best.getLatitude(),
						best.getLongitude(), 1);
				// District and postal code are kept only when a locality is found, with empty
				// strings for missing parts.
				if (addresses != null && addresses.size() > 0 && !TextUtils.isEmpty(addresses.get(0).getLocality())) {
					Address address = addresses.get(0);
					MyApp.location_city_district = address.getSubLocality() == null ? "" : address.getSubLocality();
					MyApp.location_city_code = address.getPostalCode() == null ? "" : address.getPostalCode();
					saveCity(address.getLocality());
				}
			}
		} catch (Exception e) {
			L.e(TAG, "定位失败:" + e.getMessage());
		}
		// The fallbacks read the last saved values and default to an empty string when nothing was
		// ever saved.
		if (TextUtils.isEmpty(MyApp.location_city)) {// 没有定位到,用选择过的城市
			MyApp.location_city = (String) SPUtils.get(this, "location_city", "");
		}
		if (TextUtils.isEmpty(MyApp.lon)) {
			MyApp.lon = (String) SPUtils.get(this, "lon", "");
			MyApp.lat = (String) SPUtils.get(this, "lat", "");
		}
	}

	private void saveCity(String city) {
		MyApp.location_city = city;
		SPUtils.put(this, "location_city", city);
	}
}
