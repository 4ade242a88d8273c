/*
 * Screen for writing and posting a help request. The user enters a title, description, reward,
 * deadline date and time, and picks up to six photos; the screen checks these and posts them to
 * the server. Text watchers keep taskTitle and describe in step with their fields, and the date
 * and time pickers store day and minute offsets from now that validation checks. On submit the
 * photos are compressed on a background thread and each is uploaded separately with its index,
 * with the returned URLs collected in imageMap. Once every photo has a URL, publishTask orders the
 * URLs by index and sends the task with its deadline in Unix seconds.
 */
package com.calrobex.aibang.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;
import com.calrobex.aibang.adapter.PhotoGridAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.CustomGallery;
import com.calrobex.aibang.customclass.MyTextWatcher;
import com.calrobex.aibang.utils.ButtonUtil;
import com.calrobex.aibang.utils.EditPatternUtil;
import com.calrobex.aibang.utils.ImageUtils;
import com.calrobex.aibang.utils.KeyBoardUtils;
import com.calrobex.aibang.utils.Tst;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布人人任务
 * 
 */
public class PublishTaskActivity extends BaseActivity {

	private TextView tv_title_right;// 标题发布文本
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private TaskClick click;
	private Button btn_submit;// 确认发布
	private ImageView iv_user_logo;// 用户头像
	private EditText et_task;// 标题
	private TextView tv_task_title_num, txt_date;// 标题字数统计，时间
	private EditText et_describe;// 详细描述
	private TextView tv_describe_num;// 描述字数统计
	private EditText et_price, et_location;// 悬赏价格，位置描述
	private ScrollView scroll_content;// 滚动区域
	private TextView txt_task_type;
	private GridView gv_img;// 图片显示
	private PhotoGridAdapter gridAdapter;
	/**
	 * Request code for the gallery picker; onActivityResult dispatches on it.
	 */
	private static final int REQUEST_MUL_IMG = 0;
	/**
	 * Chosen photos followed by one placeholder entry whose tile opens the gallery, so real photos
	 * sit at indices 0 to size-2 and their count is size minus one. initView replaces the list
	 * each time the screen is created.
	 */
	public static List<CustomGallery> photoBeans;// 相册
	/**
	 * Cache paths of compressed copies, where index i is the copy of photo i; filled on the
	 * background thread and read in onPostExecute.
	 */
	private List<String> compressedPhotoBeans;// 压缩后的
	private String describe, typeId, taskTitle, typeTitle;
	private TextView txt_time, tv_xieyi_main;
	private LinearLayout publish_task_lin;
	private RelativeLayout rl_location;// 悬赏地点
	private TextView p_task_city;// 发布的地址
	private TextView p_task_sel;// 发布的地址选择
	private DatePickerDialog datePickerDialog;
	/**
	 * Picked date, with the month stored 1-based.
	 */
	private int pubyear, pubmonth, pubday;
	/**
	 * Whole days from now to the picked date: 0 for today, 1 for tomorrow, negative for past days.
	 */
	private int day;
	/**
	 * Set when a picker is opened, not when a value is confirmed.
	 */
	boolean dateFlag = false, timeFlag = false;
	/**
	 * Deadline in seconds since the epoch, sent as end_time; keeps its last value if parsing
	 * fails.
	 */
	long timeStamp = 0;
	/**
	 * Minutes from the current time of day (taken when the time was picked) to the picked time;
	 * negative when the picked time is earlier.
	 */
	private int times;
	/**
	 * Uploaded image URLs in photo order, rebuilt by imgSort.
	 */
	private List<String> netImageUrList;// 上传后的图片地址
	/**
	 * Maps the upload index echoed by the server to the image URL; publishing starts once it holds
	 * one entry per real photo.
	 */
	private Map<Integer,String> imageMap=new HashMap<>();
	private AlertDialog alertDialog1;
	/**
	 * Reward exactly as typed; it is validated and then sent unchanged.
	 */
	private String price;
	private static final int REQUEST_CITY=1;

	/**
	 * Passes the task category id and title as extras; onCreate reads typeId and typeTitle back.
	 */
	public static void actionStart(Context context, int parentLoction,
			int sonLoction, String title, String id) {
		Intent intent = new Intent(context, PublishTaskActivity.class);
		intent.putExtra("parentLoction", parentLoction);
		intent.putExtra("sonLoction", sonLoction);
		intent.putExtra("typeId", id);
		intent.putExtra("typeTitle", title);
		context.startActivity(intent);
	}

	/**
	 * Leaves out typeId and typeTitle, so onCreate reads null for both.
	 */
	public static void actionStart(Context context, int parentLoction,
			int sonLoction) {
		Intent intent = new Intent(context, PublishTaskActivity.class);
		intent.putExtra("parentLoction", parentLoction);
		intent.putExtra("sonLoction", sonLoction);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_task_wg);
		Intent intent=getIntent();
			// Read before initView, because initView writes typeTitle into the type label.
			typeId=intent.getStringExtra("typeId");
			typeTitle=intent.getStringExtra("typeTitle");
			// initView must run first, since it creates the click listener and finds the views
			// that initEvent wires up.
			initView();
			initEvent();

	}

	@Override
	protected void onDestroy() {
		// The gallery selection is static, so clearing it keeps a later launch from starting with
		// this screen's photos.
		super.onDestroy();
		// 清空已选择的
		CustomeGalleryAdapter.mSelectedImage.clear();
	}

	private void initEvent() {
		// Created here so checkContentAndPublish and imgSort always find a list.
		netImageUrList = new ArrayList<>();
		et_task.addTextChangedListener(new MyTextWatcher() {

			@SuppressLint("SetTextI18n")
			@Override
			public void afterTextChanged(Editable arg0) {
				super.afterTextChanged(arg0);
				// This watcher is the only writer of taskTitle, so it stays null until the first
				// edit and the empty-title check fails before any typing.
				taskTitle = arg0.toString();
				// Only displays the length; nothing here caps the input at 10.
				tv_task_title_num.setText(taskTitle.length() + "/10");
			}
		});
		et_describe.addTextChangedListener(new MyTextWatcher() {

			@SuppressLint("SetTextI18n")
			@Override
			public void afterTextChanged(Editable arg0) {
				super.afterTextChanged(arg0);
				// Like taskTitle, describe is only set here and is null before the first edit.
				describe = arg0.toString();
				tv_describe_num.setText(describe.length() + "/150");
			}
		});


		EditPatternUtil.setPricePoint(et_price);
		et_location.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				super.afterTextChanged(arg0);
			}
		});
		// All these views share the single TaskClick dispatcher.
		publish_task_lin.setOnClickListener(click);
		rl_location.setOnClickListener(click);
		txt_date.setOnClickListener(click);
		txt_time.setOnClickListener(click);
		scroll_content.setOnClickListener(click);
	}

	private void initView() {
		compressedPhotoBeans = new ArrayList<>();
		// Created before the views are found so every setOnClickListener call below gets a
		// non-null listener.
		click = new TaskClick();
		// 滚动布局
		scroll_content = (ScrollView) findViewById(R.id.scroll_content);
		txt_time = (TextView) findViewById(R.id.txt_time);
		publish_task_lin = (LinearLayout) findViewById(R.id.publish_task_lin);
		rl_location = (RelativeLayout) findViewById(R.id.rl_location);
		// The location row starts hidden, so its city-picker click path only runs if the row is
		// shown.
		rl_location.setVisibility(View.GONE);
		p_task_city = (TextView) findViewById(R.id.p_task_city);
		p_task_sel = (TextView) findViewById(R.id.p_task_sel);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		iv_title_back.setOnClickListener(click);
		tv_title_center.setText("发布求助");
		tv_title_center.setTextColor(Color.WHITE);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setText("发布");
		tv_title_right.setTextColor(Color.WHITE);
		tv_title_right.setOnClickListener(click);
		iv_user_logo = (ImageView) findViewById(R.id.iv_user_logo);
		// 任务标题
		et_task = (EditText) findViewById(R.id.et_task);
		tv_task_title_num = (TextView) findViewById(R.id.tv_task_title_num);

		et_describe = (EditText) findViewById(R.id.et_describe);
		tv_describe_num = (TextView) findViewById(R.id.tv_describe_num);

		et_price = (EditText) findViewById(R.id.et_price);
		txt_task_type = (TextView) findViewById(R.id.txt_task_type);
		gv_img = (GridView) findViewById(R.id.gv_img);

		txt_date = (TextView) findViewById(R.id.txt_date);
		et_location = (EditText) findViewById(R.id.et_location);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_xieyi_main = (TextView) findViewById(R.id.tv_xieyi_main);
		btn_submit.setOnClickListener(click);
		tv_xieyi_main.setOnClickListener(click);
		/******** 添加Gridview ********/
		photoBeans = new ArrayList<>();
		// Start with just the placeholder tile, so the grid first shows only the add button.
		CustomGallery bean = new CustomGallery();
		bean.drawableRes = R.drawable.pic_service_default;
		photoBeans.add(bean);
		gridAdapter = new PhotoGridAdapter(this, photoBeans);
		gv_img.setAdapter(gridAdapter);
		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the last tile, the placeholder, opens the picker; taps on photo tiles do
				// nothing.
				if (photoBeans.size() == position + 1) {
					// 点击添加照片
					CustomeGalleryActivity.actionStartForResult(PublishTaskActivity.this,
							REQUEST_MUL_IMG, 0);
				}
			}
		});
		/** 任务类型 **/
		
		txt_task_type.setText(typeTitle);
		// Reads MyApp.userBean, so it must be set before this screen opens; a failed load shows
		// the default icon.
		Glide.with(this).load(MyApp.userBean.getHead_path())
				.error(R.drawable.icon_user_logo).into(iv_user_logo);
	}

	@Override
	public void onBackPressed() {

		// Back goes through the confirmation dialog, and only its confirm button finishes the
		// screen.
		showTopAlertDialog1("真的要放弃编辑吗？");
	}

	/**
	 * One listener for every clickable view on the screen, dispatching on view id.
	 */
	private class TaskClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 完成按钮
			case R.id.btn_submit:
				// Both publish controls are guarded per view id against rapid repeat taps, so a
				// double tap does not start two upload rounds.
				if (!ButtonUtil.isFastDoubleClick(v.getId())) {
					checkContentAndPublish();
				}
				break;
			case R.id.iv_title_back:
				onBackPressed();
				break;
			case R.id.tv_title_right:
				if (!ButtonUtil.isFastDoubleClick(v.getId())) {
					checkContentAndPublish();
				}
				break;
			case R.id.tv_xieyi_main:
				AboutXY.actionActivity(PublishTaskActivity.this,3);
				break;
			case R.id.txt_date:
				showCalenerDialog();
				break;
			case R.id.rl_location:
				CityChoiceActivity.actionStartForResult(PublishTaskActivity.this, REQUEST_CITY);
				break;
			case R.id.scroll_content:
				KeyBoardUtils.hideSoftInput(context);
				break;
			case R.id.publish_task_lin:
				KeyBoardUtils.hideSoftInput(PublishTaskActivity.this);
				break;
			case R.id.txt_time:
				showTimePick();
				break;
			}
		}
	}

	private void showCalenerDialog() {
		// The flag is set on opening, even if the dialog is cancelled, so validation also requires
		// the date text to be non-empty.
		dateFlag = true;
		Calendar calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@SuppressLint("SimpleDateFormat")
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						pubyear = year;
						// DatePicker months are 0-based; the value is stored 1-based for the label
						// and the later parse, then turned back on the Calendar.set line.
						pubmonth = monthOfYear + 1;
						pubday = dayOfMonth;
						txt_date.setText(String.valueOf(pubyear) + "-" + pubmonth
								+ "-" + pubday);
						// 天数差
						Date beginDate = Calendar.getInstance().getTime();
						Calendar tempCalendar = Calendar.getInstance();
						// Only the date changes and tempCalendar keeps the current time of day, so
						// the gap is whole days plus a few milliseconds. For example, tomorrow
						// gives 86400 s so day is 1, today gives 0 s so day is 0, and yesterday
						// gives -86400 s so floor gives -1.
						tempCalendar.set(pubyear, pubmonth - 1, pubday);
						Date endDate = tempCalendar.getTime();
						long between = (endDate.getTime() - beginDate.getTime()) / 1000;// 除以1000是为了转换成秒
						day = (int) Math.floor(between / (24d * 3600));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();

	}

	/**
	 * Joins the date label (unpadded month and day) and the HH:mm label, then parses them in the
	 * default time zone. Lenient numeric parsing accepts one-digit months and days. Milliseconds
	 * are divided by 1000 to give seconds; on a ParseException timeStamp keeps its old value.
	 */
	@SuppressLint("SimpleDateFormat")
	private void setTimeStamp(String date, String time) {

		// 将指定日期转换成时间戳
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			timeStamp = sdf.parse(date + " " + time).getTime() / (1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("DefaultLocale")
	private void showTimePick() {
		// Set on opening, like dateFlag, so the time text is also checked.
		timeFlag = true;
		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date());
		TimePickerDialog time = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// Zero-padded to HH:mm so setTimeStamp's pattern matches.
						txt_time.setText((hourOfDay < 10 ? "0" + hourOfDay
								: hourOfDay)
								+ ":"
								+ (minute < 10 ? "0" + minute : minute));

						Calendar calendar = Calendar.getInstance();
						int hour = calendar.get(Calendar.HOUR_OF_DAY);
						int min = calendar.get(Calendar.MINUTE);

						// Minutes since midnight. For example, now 14:30 gives 870, picking 15:10
						// gives 910, so times is 40. Only the time of day is compared; the date is
						// handled through day.
						int begain = hour * 60 + min;
						int end = hourOfDay * 60 + minute;// 结束时间
						times = end - begain;

					}
				}, ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE), true);// true
																				// 表示采用24小时制
		time.show();
	}

	/**
	 * Checks fields in a fixed order and toasts the first problem: title, description, reward,
	 * date chosen, date not past, time later today, time chosen, then at least one photo. Only
	 * when all pass do compression and upload begin.
	 */
	private void checkContentAndPublish() {
		if (TextUtils.isEmpty(taskTitle)) {
			Tst.showShort(context, "标题不能为空");
		} else if (TextUtils.isEmpty(describe)) {
			Tst.showShort(context, "内容不能为空");
		} else {
			price = et_price.getEditableText().toString();

			if (TextUtils.isEmpty(price)) {
				Tst.showShort(context, "赏金不能为空");
			}else if (Double.valueOf(price)<0.01) {
				Tst.showShort(context, "赏金必须大于0");
			}
			else if (TextUtils.isEmpty(txt_date.getText().toString())||!dateFlag) {
				Tst.showShort(context, "请选择日期");
			} else if (day < 0) {
				Tst.showShort(context, "请设置一个合法的日期");
			}  else if (day == 0 && times <= 0) {
				Tst.showShort(context, "请设置一个大于现在的时间");
			} else if (TextUtils.isEmpty(txt_time.getText().toString())||!timeFlag) {
				Tst.showShort(context, "请选择时间");
			} else {
					//提交
					if (netImageUrList != null & netImageUrList.size() > 0) {
						// Drops URLs left from an earlier attempt.
						netImageUrList.clear();
					}
					
				// Computed before the uploads start, because publishTask reads timeStamp later
				// from a callback.
				setTimeStamp(txt_date.getText().toString(), txt_time.getText().toString());
				// More than one entry means at least one real photo besides the placeholder.
				if (photoBeans.size() > 1) {
					// 启动异步压缩图片
					compressedPhotoBeans.clear();
					imageMap.clear();
					// The loading dialog stays up until publishing finishes or an upload fails.
					showLoadingDialog();
					new AsyncTask<Void, Integer, String>() {
						@Override
						protected String doInBackground(Void... params) {
						// One cache path per real photo; the index and the current milliseconds in
						// the name keep the files apart.
						for (int i=0;i<photoBeans.size()-1;i++){
							String tempPath=getExternalCacheDir().getAbsolutePath()+File.separator+i+"aibang"+System.currentTimeMillis()+".jpg";
							compressedPhotoBeans.add(tempPath);
						}
						// Both lists go to ImageUtils together, and the uploads below read the
						// compressed paths by the same index.
						ImageUtils.compressedImageListPath(compressedPhotoBeans,photoBeans);
							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							// Runs on the main thread after compression and starts every upload at
							// once; because they can finish in any order, results are keyed by
							// index.
							for (int i=0;i<photoBeans.size()-1;i++){
								uploadImg(i,compressedPhotoBeans.get(i));
							}
						}
					}.execute();

				} else {
					Tst.showShort(context, "至少上传一张图片");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_MUL_IMG:
			if (resultCode == RESULT_OK) {
				if (CustomeGalleryAdapter.mSelectedImage != null) {
					// Rebuilds from the static selection, keeping the first six paths and then
					// re-adding the placeholder, so the list holds at most seven entries.
					photoBeans.clear();
					for (String tempString : CustomeGalleryAdapter.mSelectedImage) {
						if (photoBeans.size()<6) {
							CustomGallery bean=new CustomGallery();
							bean.sdcardPath=tempString;
							photoBeans.add(bean);
						}
					}
					CustomGallery bean=new CustomGallery();
					bean.drawableRes = R.drawable.pic_service_default;
					photoBeans.add(bean);
					gridAdapter.notifyDataSetChanged();
				}
			}
			break;
		case REQUEST_CITY:
			if (resultCode==RESULT_OK) {
				String city = data.getStringExtra("city");
				if (!TextUtils.isEmpty(city)) {
					// A non-empty city replaces the prompt with the city text.
					p_task_sel.setVisibility(View.GONE);
					p_task_city.setVisibility(View.VISIBLE);
					p_task_city.setText(city);
				}else {
					// On an empty result the prompt returns only if no city was chosen before;
					// otherwise the earlier city stays.
					String str=p_task_city.getText().toString();
					if (TextUtils.isEmpty(str)) {
						p_task_sel.setVisibility(View.VISIBLE);
						p_task_city.setVisibility(View.GONE);
						p_task_city.setText("");
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Turns imageMap into a URL list ordered by key, so the image JSON follows photo order however
	 * the uploads finished. For example, if keys arrive as 2, 0, 1, the list holds the URLs for 0,
	 * 1, 2.
	 */
	private void imgSort() {
		netImageUrList.clear();
		List<Map.Entry<Integer, String>> infoIds =
				new ArrayList<Map.Entry<Integer, String>>(imageMap.entrySet());
		//排序
		Collections.sort(infoIds, new Comparator<Map.Entry<Integer, String>>() {
			public int compare(Map.Entry<Integer, String> o1, Map.Entry<Integer, String> o2) {
				return (o1.getKey()).compareTo(o2.getKey());
			}
		});
		//排序后
		for (int i = 0; i < infoIds.size(); i++) {
			Map.Entry<Integer, String> mapEntry = infoIds.get(i);
			netImageUrList.add(mapEntry.getValue());
		}
	}

	private void publishTask()
	{
		imgSort();
		// Five-second timeout for the publish request.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("classify_id", typeId);
		params.addBodyParameter("title", taskTitle);
		params.addBodyParameter("describe", describe);
		params.addBodyParameter("price", price + "");
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		// Deadline in seconds, as computed by setTimeStamp.
		params.addBodyParameter("end_time", timeStamp + "");
		params.addBodyParameter("service_method","1");

		// Reached only after uploads, which need at least one photo, so the image field is sent on
		// this path.
		if (photoBeans.size() > 1) {
			// Serialized as a JSON array of URLs.
			String image =MyApp.gson.toJson(netImageUrList);
			params.addBodyParameter("image", image);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.api-host.example/O2OServer/pub_task.html",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Both publish controls are made clickable again once the server responds.
						tv_title_right.setClickable(true);
						btn_submit.setClickable(true);
						String result = arg0.result;

						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									Tst.showShort(context, "发布求助成功");
									missLoadingDialog();
									// On success, opens the main screen and closes this one.
									MainActivity.actionStart(PublishTaskActivity.this);
									finish();
								} else if (jsonObject.getString("result").equals(
										"fail")) {
									String errtext = jsonObject.getJSONObject("Response")
											.getString("errorText");
									Tst.showShort(context, errtext);
									missLoadingDialog();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						tv_title_right.setClickable(true);
						btn_submit.setClickable(true);
						missLoadingDialog();
					}
				});

	}


	private void uploadImg(final int position,final String value) {
		// Fifty-second timeout, longer than for publishing, since a file is sent.
		HttpUtils httpUtils = new HttpUtils(50000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", "image");
		params.addBodyParameter("token", "YOUR_API_TOKEN");

		params.addBodyParameter("image", new File(value));
		// The index is sent with the file, and the server's echo of it is used as the map key.
		params.addBodyParameter("position", position+"");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.api-host.example/O2OServer/add_attach.html",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									String netLogo = jsonObject.getJSONObject("Response")
											.getString("image");
									String position=jsonObject.getJSONObject("Response").getString("position");
									// The key comes from the response, not from the local position
									// parameter.
									imageMap.put(Integer.parseInt(position),netLogo);
									// Publishing starts once the map holds one URL per real photo;
									// until then, each success only adds its entry.
									if (imageMap.size()==photoBeans.size()-1) {

										publishTask();

									}

								} else if (jsonObject.getString("result").equals(
										"fail")) {
									String errtext = jsonObject.getJSONObject("Response")
											.getString("errorText");
									Tst.showShort(context, errtext);
									missLoadingDialog();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed upload hides the loading dialog, and since the map never fills,
						// publishTask is not called.
						missLoadingDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});

	}

	/**
	 * Builds a reminder dialog from a custom layout and keeps it in alertDialog1 so the button
	 * listeners can close it. Cancel only closes it; confirm closes it and finishes the screen.
	 */
	private void showTopAlertDialog1(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_set2top,
				null, false);
		TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("提醒");
		txt_content.setText(content);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog1.cancel();
			}
		});

		txt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog1.cancel();
				finish();
			}
		});
		builder.setView(view);
		alertDialog1 = builder.create();
		alertDialog1.show();
	}

}
