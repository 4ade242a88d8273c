/*
 * Screen where the user fills in a service listing (title, description, price, unit, one of four
 * service types, time, city or address or stock, and up to six photos) and then publishes it.
 * initView reads the intent extras, binds views and seeds the photo grid with the add tile, and
 * initEvent attaches watchers that copy typed text into fields. SkillClick routes every click:
 * type tabs set service_type and show the matching rows, while picker activities report back
 * through onActivityResult. Submitting validates, compresses the photos off the UI thread and
 * uploads each one; once every position is back in imageMap, publishService posts the listing.
 * photoBeans, CustomeGalleryAdapter.mSelectedImage and TimeManagerActivity.timeList are static
 * state shared with other screens, and onDestroy clears the latter two.
 */
package com.calrobex.aibang.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;
import com.calrobex.aibang.adapter.PhotoGridAdapter;
import com.calrobex.aibang.app.Constant;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.AddressBean;
import com.calrobex.aibang.beans.CustomGallery;
import com.calrobex.aibang.customclass.MyTextWatcher;
import com.calrobex.aibang.utils.ButtonUtil;
import com.calrobex.aibang.utils.EditPatternUtil;
import com.calrobex.aibang.utils.ImageUtils;
import com.calrobex.aibang.utils.Tst;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//发布技能
public class PublishSkillActivity extends BaseActivity{

	private ImageView iv_title_back;//
	private TextView tv_title_center;//
	private TextView tv_title_right;//

	private ImageView iv_user_logo;

	private EditText et_skill;// 发布技能标题
	/**
	 * Shows the current title length against 10; the watcher in initEvent updates it.
	 */
	private TextView tv_skill_title_num;

	private TextView txt_skill_type;// 详细分类

	private EditText et_describe;// 描述
	/**
	 * Shows the description length against 150, updated by the watcher in initEvent.
	 */
	private TextView tv_describe_num;

	/**
	 * Backed by photoBeans through gridAdapter; the last cell is the add tile that opens the
	 * gallery.
	 */
	private GridView gv_img;// 服务图片

	private EditText et_price;// 价格
	private EditText et_unit;// 单位

	/**
	 * The four type tabs; setTab maps numbers 1 to 4 onto these views in order.
	 */
	private RelativeLayout rlayout_type1; //服务类型
	private RelativeLayout rlayout_type2;
	private RelativeLayout rlayout_type3;
	private RelativeLayout rlayout_type4;

	private ImageView iv_service_type1,iv_service_type2,iv_service_type3,iv_service_type4;
	private TextView txt_type1_up,txt_type2_up,txt_type3_up,txt_type4_up;
	private TextView txt_type1_bottom,txt_type2_bottom,txt_type3_bottom,txt_type4_bottom;

	private LinearLayout llayout_type1_bottom,llayout_type2_bottom,llayout_type3_bottom,llayout_type4_bottom;
	/**
	 * Visible for types 1 to 3 and hidden for type 4.
	 */
	private RelativeLayout rl_service_time;// 服务时间
	private TextView tv_service_time;

	/**
	 * Its title and value text change between type 1 (city) and type 2 (address), and it is hidden
	 * for types 3 and 4.
	 */
	private RelativeLayout rl_service_city;// 服务城市
	private TextView tv_service_city_title;
	private TextView tv_service_city;

	/**
	 * Visible only for type 4, which needs a stock state instead of a time.
	 */
	private RelativeLayout rl_stock;// 库存
	private TextView tv_stock1, tv_stock2;// 库存
	private TextView tv_stock_title_warn;// 库存介绍


	private Button btn_submit;// 发布按钮

	private TextView tv_xieyi_main;//技能宝协议


//提示框
	private AlertDialog alertDialog1; //

	/**
	 * Filled with temp file paths on each photo submit; entry i corresponds to photoBeans entry i
	 * and is uploaded as position i.
	 */
	private List<String> compressedPhotoBeans; // 要上传的图片地址集合

	/**
	 * Static and shared with the grid adapter; the final element is the default add tile, so the
	 * number of real photos is size() - 1.
	 */
	public  static List<CustomGallery> photoBeans; // 从相册中获取的图片集合

	private PhotoGridAdapter gridAdapter;


	/**
	 * Request codes passed to the picker activities, and the keys onActivityResult switches on.
	 */
	private static final int REQUEST_MUL_IMG = 0;// 选择多张照片成功

	private static final int REQUEST_TIME = 1;// 时间管理
	private static final int REQUEST_CITY = 2;// 城市管理

	private static final int REQUEST_ADDRESS = 3;// 地址管理
	private static final int REQUEST_LOCATIONFAIL_CITY = 4;// 定位失败选择城市

	/**
	 * Read from et_price only at submit time, unlike the other inputs, which watchers keep
	 * current.
	 */
	private String price;// 价格
	private String unit;// 单位
	/**
	 * Comma-joined slot labels built in the REQUEST_TIME branch; while empty, types 1 to 3 cannot
	 * be submitted.
	 */
	private String service_time;// 服务时间
	/**
	 * Starts as the located city and is replaced by either city picker; if it is empty at submit,
	 * the user is sent to pick one.
	 */
	private String city_name;// 服务城市
	/**
	 * Set only by the two stock buttons, and required when service_type is 4.
	 */
	private String stock_thing;// 库存状态：需定制或有现货
	private String describe;// 服务描述
	private String skill;// 技能

	/**
	 * Set by the address picker and required for type 2; its address_info is sent as address_id.
	 */
	private AddressBean addressBean;// 地址

	private String typeTitle;
	/**
	 * Taken from intent extras; the two-argument actionStart leaves it and typeTitle null.
	 */
	private String typeId;// 技能二级目录ID

	/**
	 * Read from the intent, with -1 when the extra is absent.
	 */
	private int parentLocation;// 服务类型位置
	private int sonLocation;

	/**
	 * -1 means no type has been chosen, which blocks submit; setTab stores 1 to 4, and the value
	 * is sent as service_method.
	 */
	private int service_type = -1;// 服务类型位置

	private String address_info;

	/**
	 * Upload results keyed by photo position; a map is used because replies can arrive in any
	 * order, and all uploads count as done when its size equals the real photo count.
	 */
	private Map<Integer,String> imageMap = new HashMap<>();

	/**
	 * Image URLs in position order, rebuilt by imgSort just before publishing.
	 */
	private List<String> netImageUrList;

	/**
	 * A single listener instance shared by all clickable views; it dispatches on view id.
	 */
	private SkillClick click;
	
	/**
	 *
	 * @param parentLocation
	 *            当前技能的服务类型位置
	 *
	 * @param sonLocation
	 *            当前技能的子类型位置
	 *
	 * @param title
	 *            详细分类的名称
	 * 
	 * @param id
	 *            详细分类的ID
	 */
	public static void actionStart(Context context,int parentLocation,int sonLocation, String title,
								   String id) {
		// Carries the category title and id so the screen can show the category and later send it
		// as classify_id.
		Intent intent = new Intent(context, PublishSkillActivity.class);
		intent.putExtra("parentLocation", parentLocation);
		intent.putExtra("sonLocation", sonLocation);
		intent.putExtra("typeId", id);
		intent.putExtra("typeTitle", title);
		context.startActivity(intent);
	}

	/**
	 *
	 * @param parentLocation
	 *            当前技能的服务类型位置
	 * @param sonLocation
	 *            当前技能的子类型位置
	 */
	public static void actionStart(Context context,int parentLocation,int sonLocation) {
		// Omits typeId and typeTitle, so both fields stay null in the new screen.
		Intent intent = new Intent(context, PublishSkillActivity.class);
		intent.putExtra("parentLocation", parentLocation);
		intent.putExtra("sonLocation", sonLocation);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_skill_wg);
		// initView must run before initEvent because the watchers attach to views that initView
		// looks up.
		initView();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears selections shared with the gallery and time screens so the next publish screen
		// starts empty.
		CustomeGalleryAdapter.mSelectedImage.clear();
		if (TimeManagerActivity.timeList != null) {
			TimeManagerActivity.timeList.clear();
			TimeManagerActivity.timeList = null;
		}
	}

	/**
	 *
	 * 初始化点击事件
	 */
	private void initEvent() {
		// Created here, before any publish can call imgSort on it.
		netImageUrList = new ArrayList<>();
		//技能
		et_skill.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// checkContentAndPublish reads this field, not the EditText, so it stays null
				// until the user types; for example "hello" shows "5/10".
				skill = s.toString();
				tv_skill_title_num.setText(skill.length() + "/10");
			}
		});
		//描述
		et_describe.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Mirrors the description the same way, showing e.g. "12/150".
				describe = s.toString();
				tv_describe_num.setText(describe.length() + "/150");
			}
		});

		//价格
		EditPatternUtil.setPricePoint(et_price);

		//单位
		et_unit.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Unit is kept only in this field and checked for emptiness at submit.
				unit = s.toString();
			}
		});
	}

	/**
	 *
	 * 初始化View
	 */
	private void initView() {
		Intent intent = getIntent();
		// Both positions default to -1 when the caller did not pass them.
		parentLocation = intent.getIntExtra("parentLocation", -1);
		sonLocation = intent.getIntExtra("sonLocation", -1);
		typeId = intent.getStringExtra("typeId");
		typeTitle = intent.getStringExtra("typeTitle");

		compressedPhotoBeans = new ArrayList<String>();
		click = new SkillClick();
		iv_title_back	= (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center	= (TextView) findViewById(R.id.tv_title_center);
		tv_title_right	= (TextView) findViewById(R.id.tv_title_right);
		iv_title_back.setOnClickListener(click);
		// Title bar text; both the right-hand text and the bottom button start the same submit
		// path.
		tv_title_center.setText("发布服务");
		tv_title_right.setText("提交");
		tv_title_right.setOnClickListener(click);
		iv_user_logo	= (ImageView) findViewById(R.id.iv_user_logo);
		et_skill		= (EditText) findViewById(R.id.et_skill);
		tv_skill_title_num	= (TextView) findViewById(R.id.tv_skill_title_num);
		txt_skill_type	= (TextView) findViewById(R.id.txt_skill_type);
		et_describe	= (EditText) findViewById(R.id.et_describe);
		tv_describe_num	= (TextView) findViewById(R.id.tv_describe_num);
		gv_img	= (GridView) findViewById(R.id.gv_img);
		et_price	= (EditText) findViewById(R.id.et_price);
		et_unit		= (EditText) findViewById(R.id.et_unit);

		rlayout_type1 =(RelativeLayout)findViewById(R.id.rlayout_type1);
		rlayout_type2 =(RelativeLayout)findViewById(R.id.rlayout_type2);
		rlayout_type3 =(RelativeLayout)findViewById(R.id.rlayout_type3);
		rlayout_type4 =(RelativeLayout)findViewById(R.id.rlayout_type4);

		iv_service_type1 =(ImageView)findViewById(R.id.iv_service_type1);
		iv_service_type2 =(ImageView)findViewById(R.id.iv_service_type2);
		iv_service_type3 =(ImageView)findViewById(R.id.iv_service_type3);
		iv_service_type4 =(ImageView)findViewById(R.id.iv_service_type4);

		txt_type1_up =(TextView)findViewById(R.id.txt_type1_up);
		txt_type1_bottom =(TextView)findViewById(R.id.txt_type1_bottom);
		txt_type2_up =(TextView)findViewById(R.id.txt_type2_up);
		txt_type2_bottom =(TextView)findViewById(R.id.txt_type2_bottom);
		txt_type3_up =(TextView)findViewById(R.id.txt_type3_up);
		txt_type3_bottom =(TextView)findViewById(R.id.txt_type3_bottom);
		txt_type4_up =(TextView)findViewById(R.id.txt_type4_up);
		txt_type4_bottom =(TextView)findViewById(R.id.txt_type4_bottom);

		llayout_type1_bottom =(LinearLayout)findViewById(R.id.llayout_type1_bottom);
		llayout_type2_bottom =(LinearLayout)findViewById(R.id.llayout_type2_bottom);
		llayout_type3_bottom =(LinearLayout)findViewById(R.id.llayout_type3_bottom);
		llayout_type4_bottom =(LinearLayout)findViewById(R.id.llayout_type4_bottom);

		rl_service_time =(RelativeLayout)findViewById(R.id.rl_service_time);
		tv_service_time =(TextView)findViewById(R.id.tv_service_time);
		rl_service_city =(RelativeLayout)findViewById(R.id.rl_service_city);
		tv_service_city_title =(TextView)findViewById(R.id.tv_service_city_title);
		tv_service_city =(TextView)findViewById(R.id.tv_service_city);
		rl_stock =(RelativeLayout)findViewById(R.id.rl_stock);
		tv_stock1 =(TextView)findViewById(R.id.tv_stock1);
		tv_stock2 =(TextView)findViewById(R.id.tv_stock2);
		tv_stock_title_warn =(TextView)findViewById(R.id.tv_stock_title_warn);

		btn_submit =(Button)findViewById(R.id.btn_submit);

		tv_xieyi_main = (TextView) findViewById(R.id.tv_xieyi_main);

		rlayout_type1.setOnClickListener(click);
		rlayout_type2.setOnClickListener(click);
		rlayout_type3.setOnClickListener(click);
		rlayout_type4.setOnClickListener(click);

		tv_stock1.setOnClickListener(click);
		tv_stock2.setOnClickListener(click);

		rl_service_city.setOnClickListener(click);
		rl_service_time.setOnClickListener(click);

		btn_submit.setOnClickListener(click);

		tv_xieyi_main.setOnClickListener(click);
		
		// The grid starts with just the add tile, so a fresh screen shows no photos and
		// photoBeans.size() is 1.
		photoBeans = new ArrayList<CustomGallery>();
		CustomGallery item = new CustomGallery();
		item.drawableRes = R.drawable.pic_service_default;
		photoBeans.add(item);
		// The adapter holds this same list object, so later changes plus notifyDataSetChanged
		// refresh the grid.
		gridAdapter = new PhotoGridAdapter(this, photoBeans);
		gv_img.setAdapter(gridAdapter);
		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the last cell reacts: with 3 photos the size is 4, so position 3 opens the
				// gallery and positions 0 to 2 do nothing.
				if (photoBeans.size() == position + 1) {
					CustomeGalleryActivity.actionStartForResult(PublishSkillActivity.this,REQUEST_MUL_IMG,0);
				}
			}
		});

		txt_skill_type.setText(typeTitle);
		// Loads the user's avatar and falls back to the default icon if loading fails.
		Glide.with(context).load(MyApp.userBean.getHead_path()).error(R.drawable.icon_user_logo).into(iv_user_logo);
		// Default city from location; may be empty, which submit handles by opening the city
		// picker.
		city_name = MyApp.location_city;
	}

	@Override
	public void onBackPressed() {
		// The hardware back key and the title back arrow both end here, and the screen closes only
		// if the dialog is confirmed.
		showTopAlertDialog1("真的要放弃编辑吗？");
	}

	private class SkillClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_submit:
					// Debounces repeated taps on the same view id so a double tap does not start
					// two publish flows.
					if(ButtonUtil.isFastDoubleClick(v.getId())){
						return;
					}
					checkContentAndPublish();
					break;
				//返回
				case R.id.iv_title_back:
					onBackPressed();
					break;
				//导航栏发布
				case R.id.tv_title_right:
					if(ButtonUtil.isFastDoubleClick(v.getId())){
						return;
					}
					checkContentAndPublish();
					break;

				// Home service: shows the time and city rows and prefills the city row with the
				// located city.
				case R.id.rlayout_type1://上门服务
					setTab(1);
					rl_service_time.setVisibility(View.VISIBLE);
					rl_service_city.setVisibility(View.VISIBLE);
					tv_service_city_title.setText(R.string.publish_city_type1_title);
					tv_service_city.setText(MyApp.location_city);
					rl_stock.setVisibility(View.GONE);
					break;
				// In-store service: the city row becomes an address prompt and needs an address
				// from the picker.
				case R.id.rlayout_type2://到店服务
					setTab(2);
					rl_service_time.setVisibility(View.VISIBLE);
					rl_service_city.setVisibility(View.VISIBLE);
					tv_service_city_title.setText(R.string.publish_city_type2_title);
					tv_service_city.setText(R.string.publish_city_type2);
					rl_stock.setVisibility(View.GONE);
					break;
				// Remote service: needs only a time, so the city and stock rows are hidden.
				case R.id.rlayout_type3://远程援助
					setTab(3);
					rl_service_time.setVisibility(View.VISIBLE);
					rl_service_city.setVisibility(View.GONE);
					rl_stock.setVisibility(View.GONE);
					break;
				// Delivery: shows only the stock row and resets both stock buttons to the
				// unselected look; stock_thing keeps any earlier value.
				case R.id.rlayout_type4://物品送货
					setTab(4);
					rl_service_time.setVisibility(View.GONE);
					rl_service_city.setVisibility(View.GONE);
					rl_stock.setVisibility(View.VISIBLE);
					tv_stock1.setBackgroundResource(R.drawable.corner_publish_stoken_normal);
					tv_stock2.setBackgroundResource(R.drawable.corner_publish_stoken_normal);
					tv_stock1.setTextColor(getResources().getColor(android.R.color.darker_gray));
					tv_stock2.setTextColor(getResources().getColor(android.R.color.darker_gray));
					break;

				case R.id.rl_service_time://服务时间
					TimeManagerActivity.actionStartForResult(PublishSkillActivity.this,REQUEST_TIME);
					break;

				case R.id.rl_service_city://服务城市
					// Type 1 opens the city picker; any other value, including -1, opens the
					// address picker.
					if (service_type == 1) {
						CityChoiceActivity.actionStartForResult(PublishSkillActivity.this,REQUEST_CITY);
					} else {
						AddressChoiceActivity_wg.actionStartForResult(PublishSkillActivity.this, REQUEST_ADDRESS);
					}
					break;

				// Marks made-to-order: highlights this button, dims the other and updates the
				// hint.
				case R.id.tv_stock2://根据客户的需要定制
					stock_thing = "需定制";
					tv_stock1.setBackgroundResource(R.drawable.corner_publish_stoken_normal);
					tv_stock2.setBackgroundResource(R.drawable.corner_publish_stoken_select);
					tv_stock1.setTextColor(getResources().getColor(android.R.color.darker_gray));
					tv_stock2.setTextColor(getResources().getColor(android.R.color.black));
					tv_stock_title_warn.setText("选择需定制,买家下单后请尽快开始定制");
					break;

				// Marks in-stock, mirroring the made-to-order case with the colours swapped.
				case R.id.tv_stock1://有现货
					stock_thing = "有现货";
					tv_stock1.setBackgroundResource(R.drawable.corner_publish_stoken_select);
					tv_stock2.setBackgroundResource(R.drawable.corner_publish_stoken_normal);
					tv_stock1.setTextColor(getResources().getColor(android.R.color.black));
					tv_stock2.setTextColor(getResources().getColor(android.R.color.darker_gray));
					tv_stock_title_warn.setText("选择有现货,买家下单后请尽快安排发货");
					break;

				//技能宝协议
				case R.id.tv_xieyi_main:
					AboutXY.actionActivity(PublishSkillActivity.this, 3);
					break;

				default:
					break;
			}
		}
	}

	/**
	 *
	 * 设置服务类型位置
	 */
	private void setTab(int position) {
		// Stores the type first, then restyles all four tabs; for example setTab(3) styles tabs 1,
		// 2 and 4 as normal and tab 3 as active.
		service_type = position;
		for (int i = 1; i < 5; i++) {
			if (i == position) {
				setTabSelect(i);
			} else {
				setTabNormal(i);
			}
		}
	}

	/**
	 *
	 * 设置tab为正常状态
	 */
	private void setTabNormal(int position) {
		// Colours are looked up on every call; positions outside 1 to 4 fall through to default
		// and change nothing.
		int normalColor = getResources().getColor(R.color.publish_type_normal);
		int txtNormalColor = getResources().getColor(R.color.publish_type_txt_normal);
		switch (position) {
			case 1:
				rlayout_type1.setBackgroundColor(normalColor);
				iv_service_type1.setImageResource(R.drawable.publish_type_1);
				txt_type1_up.setTextColor(txtNormalColor);
				txt_type1_bottom.setTextColor(txtNormalColor);
				llayout_type1_bottom.setVisibility(View.GONE);
				break;
			case 2:
				rlayout_type2.setBackgroundColor(normalColor);
				iv_service_type2.setImageResource(R.drawable.publish_type_2);
				txt_type2_up.setTextColor(txtNormalColor);
				txt_type2_bottom.setTextColor(txtNormalColor);
				llayout_type2_bottom.setVisibility(View.GONE);
				break;
			case 3:
				rlayout_type3.setBackgroundColor(normalColor);
				iv_service_type3.setImageResource(R.drawable.publish_type_3);
				txt_type3_up.setTextColor(txtNormalColor);
				txt_type3_bottom.setTextColor(txtNormalColor);
				llayout_type3_bottom.setVisibility(View.GONE);
				break;
			case 4:
				rlayout_type4.setBackgroundColor(normalColor);
				iv_service_type4.setImageResource(R.drawable.publish_type_4);
				txt_type4_up.setTextColor(txtNormalColor);
				txt_type4_bottom.setTextColor(txtNormalColor);
				llayout_type4_bottom.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	/**
	 *
	 * 设置Tab为选中状态
	 */
	private void setTabSelect(int position) {
		// Active counterpart of setTabNormal, also showing the tab's bottom strip.
		int selectColor = getResources().getColor(R.color.publish_type_active);
		int txtSelectColor = getResources().getColor(R.color.publish_type_txt_active);
		switch (position) {
			case 1:
				rlayout_type1.setBackgroundColor(selectColor);
				iv_service_type1.setImageResource(R.drawable.publish_type_1_active);
				txt_type1_up.setTextColor(txtSelectColor);
				txt_type1_bottom.setTextColor(txtSelectColor);
				llayout_type1_bottom.setVisibility(View.VISIBLE);
				break;
			case 2:
				rlayout_type2.setBackgroundColor(selectColor);
				iv_service_type2.setImageResource(R.drawable.publish_type_2_active);
				txt_type2_up.setTextColor(txtSelectColor);
				txt_type2_bottom.setTextColor(txtSelectColor);
				llayout_type2_bottom.setVisibility(View.VISIBLE);
				break;
			case 3:
				rlayout_type3.setBackgroundColor(selectColor);
				iv_service_type3.setImageResource(R.drawable.publish_type_3_active);
				txt_type3_up.setTextColor(txtSelectColor);
				txt_type3_bottom.setTextColor(txtSelectColor);
				llayout_type3_bottom.setVisibility(View.VISIBLE);
				break;
			case 4:
				rlayout_type4.setBackgroundColor(selectColor);
				iv_service_type4.setImageResource(R.drawable.publish_type_4_active);
				txt_type4_up.setTextColor(txtSelectColor);
				txt_type4_bottom.setTextColor(txtSelectColor);
				llayout_type4_bottom.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_MUL_IMG://多张图片
				if (resultCode == RESULT_OK) {
					if (CustomeGalleryAdapter.mSelectedImage != null) {
						// Rebuilds the list from scratch, so a new selection replaces the old one
						// instead of adding to it.
						photoBeans.clear();
						for (String tempString : CustomeGalleryAdapter.mSelectedImage) {
							// Caps the grid at six photos: if 8 are selected, the first 6 in
							// iteration order are kept, and adding the tile gives size 7.
							if (photoBeans.size() < 6) { //判断数组中已经有几张图片了
								CustomGallery item = new CustomGallery();
								item.sdcardPath = tempString;
								photoBeans.add(item);
							}
						}
						// The add tile goes back at the end so the grid click check and the size()
						// - 1 counts still hold.
						CustomGallery item = new CustomGallery();
						item.drawableRes = R.drawable.pic_service_default;
						photoBeans.add(item);
						gridAdapter.notifyDataSetChanged();
					}
				}
				break;

			case REQUEST_TIME://管理服务时间
				if (resultCode == RESULT_OK) {
					service_time = "";
					StringBuilder sBuilder = new StringBuilder();
					// Expects timeList to hold at least 7 entries, each with morning, afternoon
					// and night flags read in that order.
					for (int i = 0; i < 7; i++) {
						if (TimeManagerActivity.timeList.get(i).isMorning()) {
							// A comma is added only before entries after the first; for example
							// morning of entry 0 and night of entry 2 give TIME_ARRAY[0][0] + ","
							// + TIME_ARRAY[2][2].
							if (TextUtils.isEmpty(sBuilder.toString())) {
								sBuilder.append(Constant.TIME_ARRAY[i][0]);
							} else {
								sBuilder.append("," + Constant.TIME_ARRAY[i][0]);
							}
						}
						if (TimeManagerActivity.timeList.get(i).isAfternoon()) {
							if (TextUtils.isEmpty(sBuilder.toString())) {
								sBuilder.append(Constant.TIME_ARRAY[i][1]);
							} else {
								sBuilder.append("," + Constant.TIME_ARRAY[i][1]);
							}
						}
						if (TimeManagerActivity.timeList.get(i).isNight()) {
							if (TextUtils.isEmpty(sBuilder.toString())) {
								sBuilder.append(Constant.TIME_ARRAY[i][2]);
							} else {
								sBuilder.append("," + Constant.TIME_ARRAY[i][2]);
							}
						}
					}
					service_time = sBuilder.toString();

					// The row shows only a set marker; if no slot was ticked, service_time is
					// empty and submit still rejects it.
					tv_service_time.setText("已设置");
				}
				break;

			case REQUEST_CITY://上门服务 城市
				if (resultCode == RESULT_OK) {
					// The home-service city replaces the located default.
					city_name = data.getStringExtra("city");
					tv_service_city.setText(city_name);
				}
				break;

			case REQUEST_ADDRESS://到店服务 地址
				if (resultCode == RESULT_OK) {
					// The address picker returns an AddressBean; the row shows its name and info
					// joined by a colon.
					addressBean = (AddressBean) data.getSerializableExtra("address");
					tv_service_city.setText(addressBean.getAddress_name() + ":"
							+ addressBean.getAddress_info());
				}
				break;

			case REQUEST_LOCATIONFAIL_CITY:
				if (resultCode == RESULT_OK) {
					// Reached when location failed at submit; only the city name is kept, and
					// publishing waits for the user to submit again.
					city_name = ((AddressBean) data
							.getSerializableExtra("address")).getAddress_name();
				}
				break;

			default:
				break;
		}
	}

	/**
	 *
	 * 检查内容并提交
	 */
	private void checkContentAndPublish() {
		// Checks run in a fixed order; the first failure shows a toast and stops the rest.
		if (TextUtils.isEmpty(skill)) {
			Tst.showShort(context, "标题不能为空");
		} else if (TextUtils.isEmpty(describe)) {
			Tst.showShort(context, "内容不能为空");
		} else {
			price = et_price.getEditableText().toString();
			if (TextUtils.isEmpty(price)) {//价格
				Tst.showShort(context, "价格不能为空");
			} else if (Double.valueOf(price) < 0.01) {
				Tst.showShort(context, "服务价格不能低于0.01");
			} else if (TextUtils.isEmpty(unit)) {//单位
				Tst.showShort(context, "单位不能为空");
			} else if (service_type == -1) {//服务类型
				Tst.showShort(context, "请选择服务类型");
			} else if (service_type == 1 & TextUtils.isEmpty(city_name)) {
				Tst.showShort(context, "请选择服务地址");
			} else if (service_type == 2 & addressBean == null) {
				Tst.showShort(context, "请指定服务地址");
			} else {
				// Type 4 needs a stock state, while every other type needs a service time.
				if (service_type == 4) {
					if (TextUtils.isEmpty(stock_thing)) {
						Tst.showShort(context, "请选择库存状态");
						return;
					}
				}else{
					if (TextUtils.isEmpty(service_time)) {
						Tst.showShort(context, "请选择时间");
						return;
					}
				}
				// city_name is sent for every type, so an empty one sends the user to the picker
				// instead of publishing.
				if (TextUtils.isEmpty(city_name)) {
					Tst.showShort(context,  "定位失败，请选择当前所在的城市");
					CityChoiceActivity.actionStartForResult(this, REQUEST_LOCATIONFAIL_CITY);
				} else if (photoBeans.size() > 1) {//将要上传的图片文件压缩
					// The loading dialog stays up until an upload fails, or publishing succeeds or
					// fails.
					showLoadingDialog();

					new AsyncTask<Void, Integer, String>() {
						@Override
						protected String doInBackground(Void... params) {
							// 重新提交时不保留上一次的压缩路径
							compressedPhotoBeans.clear();
							// One temp path per real photo; the index plus the current time keeps
							// names apart, e.g. "0aibang<millis>.jpg" and "1aibang<millis>.jpg".
							for (int i = 0; i < photoBeans.size() - 1; i++) {
								String tempPath = getExternalCacheDir()
										.getAbsolutePath() + File.separator + i
										+ "aibang" + System.currentTimeMillis()
										+ ".jpg";
								compressedPhotoBeans.add(tempPath);
							}
							// Receives the path list together with photoBeans; the upload loop
							// later reads compressedPhotoBeans by the same index.
							ImageUtils.compressedImageListPath(compressedPhotoBeans, photoBeans);
							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);

							// Cleared on the UI thread before the uploads start, so the completion
							// check counts only this round's replies.
							imageMap.clear();
							for (int i = 0; i < photoBeans.size() - 1; i++) {
								// Starts one upload per index; they run concurrently and may
								// finish in any order.
								uploadImg(i, compressedPhotoBeans.get(i));
							}

						}

					}.execute();
				} else {
					Tst.showShort(context, "至少上传一张图片");
				}

			}
		}

	}

	/**
	 *
	 * 上传图片
	 */
	private void uploadImg(final int position, String image_path) {
		// The upload timeout is 50000, against 5000 for the publish request.
		HttpUtils httpUtils = new HttpUtils(50000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", "image");
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		params.addBodyParameter("image", new File(image_path));
		// The server echoes the position back, so each reply can be placed in its own slot.
		params.addBodyParameter("position", position+"");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.o2o-server.example/O2OServer/add_attach.html", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									String netLogo = jsonObject.getJSONObject("Response").getString("image");
									String position = jsonObject.getJSONObject("Response").getString("position");

									// With 3 photos and replies for 2, 0 and 1, the map reaches
									// size 3 on the third reply and publishing begins.
									imageMap.put(Integer.parseInt(position),netLogo);

									// Compares against the current photo list, so photoBeans must
									// not change while uploads are in flight.
									if(imageMap.size() == photoBeans.size() - 1){
										publishService();//上传完毕
									}

								} else {
									// A failed position never enters imageMap, so the size check
									// cannot be met and publishService is not called for this
									// submit.
									if (jsonObject.getString("result").equals("fail")) {
										String errtext = jsonObject.getJSONObject("Response").getString("errorText");
										Tst.showShort(context, errtext);
										missLoadingDialog();
										return;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure only hides the dialog; the user submits again to
						// retry all photos.
						missLoadingDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	/**
	 *
	 * 对上传的图片进行排序
	 */

	private void imgSort(){
		// Cleared first so a repeated publish does not append URLs from an earlier round.
		netImageUrList.clear();
		// 通过ArrayList构造函数把map.entrySet()转换成list
		List<Map.Entry<Integer, String>> infoIds =
				new ArrayList<Map.Entry<Integer,String>>(imageMap.entrySet());

		// HashMap iteration order is not position order, so entries are sorted by key; keys {2, 0,
		// 1} yield URLs in the order 0, 1, 2, matching the grid.
		Collections.sort(infoIds, new Comparator<Map.Entry<Integer,String>>() {
			// 重写compare方法 根据键(id)的自然顺序升序排序
			@Override
			public int compare(Map.Entry<Integer, String> o1, Map.Entry<Integer, String> o2) {
				return (o1.getKey()).compareTo(o2.getKey());
			}

		});

		// 排序后
		for (int i = 0; i < infoIds.size(); i++) {
			Map.Entry<Integer, String> mapEntry = infoIds.get(i);
			netImageUrList.add(mapEntry.getValue());
		}
	}

	/**
	 *
	 * 发布服务
	 */
	private void publishService() {
		// Must run first so netImageUrList matches the uploads just completed.
		imgSort();

		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("classify_id", typeId);
		params.addBodyParameter("title", skill);
		params.addBodyParameter("describe", describe);
		params.addBodyParameter("price", "" + price);
		params.addBodyParameter("unit", unit);
		params.addBodyParameter("service_method", "" + service_type);
		// Filled with empty values first, then the values relevant to the chosen type are added
		// below.
		params.addBodyParameter("time_array", "");
		params.addBodyParameter("city_name", city_name);
		params.addBodyParameter("address_id", "");
		params.addBodyParameter("stock", "");
		params.addBodyParameter("token", "YOUR_API_TOKEN");

		// Types 1 to 3 send the time slots, and type 4 sends the stock state.
		if (service_type == 1) {
			params.addBodyParameter("time_array", service_time);
		} else if (service_type == 2) {
			params.addBodyParameter("time_array", service_time);
		} else if (service_type == 3) {
			params.addBodyParameter("time_array", service_time);
		} else if (service_type == 4) {
			params.addBodyParameter("stock", stock_thing);
		}

		if (addressBean != null) {
			// The address's info string is what goes out as address_id.
			if (addressBean.getAddress_info() != null) {
				params.addBodyParameter("address_id", addressBean.getAddress_info());
			}
		}

		if (photoBeans.size() > 1) {
			// The ordered URL list is sent as a JSON array string.
			String image = MyApp.gson.toJson(netImageUrList);
			params.addBodyParameter("image", image);
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.o2o-server.example/O2OServer/pub_skill.html", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									Tst.showShort(context, "发布服务成功");
									missLoadingDialog();
									// On success, shows a toast, hides the dialog and opens
									// MainActivity; this screen does not finish itself here.
									MainActivity.actionStart(PublishSkillActivity.this);
								} else {
									if (jsonObject.getString("result").equals("fail")) {
										String errtext = jsonObject.getJSONObject("Response").getString("errorText");
										Tst.showShort(context, errtext);
										missLoadingDialog();
										return;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						missLoadingDialog();
					}

				});
	}
	
	/**
	 *
	 * 弹出对话框
	 */
	private void showTopAlertDialog1(String content){
		// A new dialog is built on each back press, and alertDialog1 is reassigned so the button
		// listeners act on the current one.
		AlertDialog.Builder builder1 = new AlertDialog.Builder(PublishSkillActivity.this);
		View view = LayoutInflater.from(PublishSkillActivity.this).inflate(R.layout.dialog_set2top, null, false);
		TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);

		((TextView) view.findViewById(R.id.txt_title)).setText("提醒");
		txt_content.setText(content);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel only closes the dialog and leaves the form as it is.
				alertDialog1.cancel();
			}
		});
		txt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm closes the dialog and finishes the screen, which discards the draft and
				// leads to onDestroy clearing the shared selections.
				alertDialog1.cancel();
				finish();
			}
		});

		builder1.setView(view);
		alertDialog1 = builder1.create();
		alertDialog1.show();
	}
}
