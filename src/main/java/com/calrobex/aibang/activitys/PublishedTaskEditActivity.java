/*
 * Lets the user edit a task they already published and resubmit it. The task arrives as a
 * Serializable Intent extra, and convertView pre-fills the title, description, price, end
 * date/time and existing images. The text watchers and the date/time pickers keep fields and
 * day/minute offsets current. Images live in the static photoBeans list, which always ends with a
 * placeholder entry; they are split into remote URLs (netImagePath) and local files
 * (localImagePath). On submit, checkContentAndPublish validates the input, compresses and uploads
 * any local images, and calls publishTask once every image has a URL.
 */
package com.calrobex.aibang.activitys;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;
import com.calrobex.aibang.adapter.PhotoGridAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.CustomGallery;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.MinePublishedTaskBean;
import com.calrobex.aibang.beans.ServiceTypeBean;
import com.calrobex.aibang.customclass.MyTextWatcher;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.EditPatternUtil;
import com.calrobex.aibang.utils.ImageUtils;
import com.calrobex.aibang.utils.Tst;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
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
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishedTaskEditActivity extends BaseActivity {
	/**
	 * Task being edited, read from the Intent in onCreate; its id and classify_id are sent back
	 * unchanged when publishing.
	 */
	private MinePublishedTaskBean minePublishedTaskBean;
	private List<ServiceTypeBean> serviceTypeList;
	private EditText et_task, et_describe, et_price;
	private TextView tv_task_title_num, tv_describe_num, txt_task_type,
			tv_xieyi_main, tv_title_right, tv_title_center, txt_date, txt_time;
	private ImageView iv_title_back, iv_user_logo;
	private TaskClick click;
	private EditText et_location;
	private Button btn_submit;
	private GridView gv_img;
	private PhotoGridAdapter gridAdapter;
	private DatePickerDialog datePickerDialog;
	private static final int REQUEST_MUL_IMG = 0x00;
	private String dateString;
	/**
	 * Whole days from now to the chosen date; negative means a past date, and 0 means today, which
	 * then needs times to be positive.
	 */
	private int day;
	/**
	 * Minutes from the current time of day to the chosen time of day, ignoring the date; checked
	 * only when day is 0.
	 */
	private int times;
	private int pubyear;
	private int pubmonth;
	private int pubday;
	private String date_str;
	private String time_str;
	private String taskTitle, describe, price;
	/**
	 * Image URLs already on the server. It is rebuilt from photoBeans and grows as uploads
	 * succeed; publishTask sends it as a JSON array.
	 */
	private List<String> netImagePath;
	private List<String> localImagePath;
	private List<String> compressedPhotoBeans;
	/**
	 * End time in Unix seconds, set by setTimeStamp; 0 means the date/time text could not be
	 * parsed.
	 */
	long timeStamp = 0;
	/**
	 * Images shown in the grid plus one trailing placeholder entry (drawableRes set, no path);
	 * code that walks real images stops one short of the end.
	 */
	public static List<CustomGallery> photoBeans;
	/**
	 * Set once a picker has been opened, so the date check passes even though date_str is only
	 * filled from the existing task.
	 */
	boolean dateFlag = false;
	boolean timeFlag = false;

	/**
	 * The extra key must match the one read back in onCreate.
	 */
	public static void actionStart(Context context,
			MinePublishedTaskBean taskBeans) {
		Intent intent = new Intent(context, PublishedTaskEditActivity.class);
		intent.putExtra("minePublishedTaskBean", taskBeans);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_task_wg);
		minePublishedTaskBean = (MinePublishedTaskBean) getIntent()
				.getSerializableExtra("minePublishedTaskBean");
		// initView must run first so the views exist, and initEvent must run before convertView
		// because it creates netImagePath, which convertView fills.
		initView();
		initEvent();
		convertView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The gallery selection set is static and shared, so clearing it here keeps old picks from
		// showing up the next time the gallery opens.
		CustomeGalleryAdapter.mSelectedImage.clear();
	}

	private void initEvent() {
		netImagePath = new ArrayList<String>();
		localImagePath = new ArrayList<String>();
		// taskTitle and describe are only ever set by these watchers; convertView's setText calls
		// fire them, so pre-filled values count for validation.
		et_task.addTextChangedListener(new MyTextWatcher() {
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				taskTitle = s.toString();
				tv_task_title_num.setText(taskTitle.length() + "/10");
			}
		});
		et_describe.addTextChangedListener(new MyTextWatcher() {
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				describe = s.toString();
				tv_describe_num.setText(describe.length() + "/150");
			}
		});
		EditPatternUtil.setPricePoint(et_price);
		txt_date.setOnClickListener(click);
		txt_time.setOnClickListener(click);
	}

	private void initView() {
		compressedPhotoBeans = new ArrayList<String>();
		click = new TaskClick();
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
		txt_time = (TextView) findViewById(R.id.txt_time);

		btn_submit.setOnClickListener(click);
		tv_xieyi_main.setOnClickListener(click);
		photoBeans = new ArrayList<CustomGallery>();
		gridAdapter = new PhotoGridAdapter(PublishedTaskEditActivity.this,
				photoBeans);
		// The adapter calls this whenever the list changes, keeping the remote/local split in step
		// with what the grid shows.
		gridAdapter.setListDataChangeListener(new PhotoGridAdapter.OnDataChange() {
			@Override
			public void changed() {
				subList2NetAndLocal();
			}
		});
		gv_img.setAdapter(gridAdapter);
		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a tap on the last cell, the placeholder, opens the gallery; taps on real
				// images do nothing here.
				if (photoBeans.size() == position + 1) {
					Tst.showShort(PublishedTaskEditActivity.this, "选择照片");
					CustomeGalleryActivity.actionStartForResult(
							PublishedTaskEditActivity.this, REQUEST_MUL_IMG, 0);
				}
			}
		});
	}

	/**
	 * Rebuilds both path lists from photoBeans, skipping the placeholder at the end. Entries whose
	 * path starts with "http" count as remote; everything else is a local file. With one entry or
	 * none (only the placeholder), both lists are left empty.
	 */
	private void subList2NetAndLocal() {
		netImagePath.clear();
		localImagePath.clear();
		if (photoBeans.size() > 1) {
			for (int i = 0; i < photoBeans.size() - 1; i++) {
				if (photoBeans.get(i).sdcardPath.startsWith("http")) {
					netImagePath.add(photoBeans.get(i).sdcardPath);
				} else {
					localImagePath.add(photoBeans.get(i).sdcardPath);
				}
			}
		} else {
			return;
		}
	}

	private void showCalenerDialog() {
		dateFlag = true;
		Calendar calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						pubyear = year;
						pubmonth = monthOfYear + 1;
						pubday = dayOfMonth;
						txt_date.setText(pubyear + "-" + pubmonth + "-"
								+ pubday);
						// Only the date is picked, so the temp calendar keeps the current time of
						// day and the difference is a whole number of days, e.g. two days ahead
						// gives 172800 s, so day = 2; yesterday gives -86400 s, so day = -1; today
						// gives about 0, so day = 0.
						Date beginDate = Calendar.getInstance().getTime(); // 得到当前日期
						Calendar tempCalendar = Calendar.getInstance();
						tempCalendar.set(pubyear, pubmonth - 1, pubday);// 月比系统小1，非正常月换算成系统对应
						Date endDate = tempCalendar.getTime();
						// 除以1000是为了转换成秒
						long between = (endDate.getTime() - beginDate.getTime()) / 1000;
						day = (int) Math.floor(between / (24d * 3600));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	private void showTimePick() {
		timeFlag = true;
		// 获取当前时间
		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date());
		// Hours and minutes are zero-padded (9:05 is shown as "09:05") so the text matches the
		// HH:mm part of setTimeStamp's pattern.
		TimePickerDialog time = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// 点击完成后调用
						txt_time.setText(
								(hourOfDay < 10 ? ("0" + hourOfDay)
										: hourOfDay)
										+ ":"
										+ (minute < 10 ? ("0" + minute)
												: minute));
						Calendar calendar = Calendar.getInstance();
						int hour = calendar.get(Calendar.HOUR_OF_DAY);
						int min2 = calendar.get(Calendar.MINUTE);
						// Both sides are minutes since midnight, e.g. now 14:30 (870) and picked
						// 15:05 (905) gives times = 35.
						int begain = hour * 60 + min2;
						int end = hourOfDay * 60 + minute;
						times = end - begain;
					}
				}, ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE), true);
		time.show();
	}

	/**
	 * Runs after both submit controls have been disabled; every branch that stops early re-enables
	 * them, so a second tap cannot start a duplicate publish. The checks run in order: title,
	 * description, price, date set, date not in the past, time later than now if the date is
	 * today, then the date/time text parses.
	 */
	private void checkContentAndPublish() {
		if (TextUtils.isEmpty(taskTitle)) {
			Tst.showShort(context, "标题不能为空");
			tv_title_right.setClickable(true);
			btn_submit.setClickable(true);
		} else if (TextUtils.isEmpty(describe)) {
			Tst.showShort(context, "内容不能为空");
			tv_title_right.setClickable(true);
			btn_submit.setClickable(true);
		} else {
			price = et_price.getEditableText().toString();
			if (TextUtils.isEmpty(price)) {
				Tst.showShort(context, "赏金不能为空");
				tv_title_right.setClickable(true);
				btn_submit.setClickable(true);
			} else if ((TextUtils.isEmpty(date_str) || date_str.equals(""))
					&& !dateFlag) {
				Tst.showShort(context, "请设置一个日期");
				tv_title_right.setClickable(true);
				btn_submit.setClickable(true);
			} else {
				if (day < 0) {
					Tst.showShort(context, "请设置一个合法的日期");
					tv_title_right.setClickable(true);
					btn_submit.setClickable(true);
				} else if (day == 0 && times <= 0) {
					Tst.showShort(context, "请设置一个大于现在的时间");
					tv_title_right.setClickable(true);
					btn_submit.setClickable(true);
				} else {
					setTimeStamp(txt_date.getText().toString(), txt_time
							.getText().toString());
					// A parse failure leaves timeStamp at 0, and that is reported as no time being
					// set.
					if (timeStamp == 0) {
						Tst.showShort(context, "请设置一个时间");
						tv_title_right.setClickable(true);
						btn_submit.setClickable(true);
						return;
					}
					// Local images must be uploaded first to get URLs; with none, the task is
					// published straight away using the existing URLs.
					if (localImagePath.size() > 0) {
						// Re-splitting resets netImagePath to only the remote images in the grid,
						// so URLs added by an earlier upload attempt are not counted twice.
						subList2NetAndLocal();
						compressedPhotoBeans.clear();
						showLoadingDialog();
						new AsyncTask<Void, Integer, String>() {
							@Override
							protected String doInBackground(Void... params) {
								for (int i = 0; i < localImagePath.size(); i++) {
									// The index plus the current millisecond keeps each compressed
									// file name distinct within one run; the files go to the app's
									// external cache directory.
									String tempPath = getExternalCacheDir()
											.getAbsolutePath()
											+ File.separator
											+ i
											+ "aibang"
											+ System.currentTimeMillis()
											+ ".jpg";
									compressedPhotoBeans.add(tempPath);
								}
								// Compression runs on the background thread; the uploads start in
								// onPostExecute on the UI thread and only once every file is
								// written.
								ImageUtils.compressedImageListPathNoSub(
										compressedPhotoBeans, localImagePath);
								return null;
							}

							@Override
							protected void onPostExecute(String result) {
								super.onPostExecute(result);
								for (int i = 0; i < compressedPhotoBeans.size(); i++) {
									uploadImg(i, compressedPhotoBeans.get(i));
								}
							}
						}.execute();
					} else {
						publishTask();
					}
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
				// Rebuilds the grid as existing remote images first, then the new gallery picks,
				// then the placeholder. Picks are added only while the list has fewer than six
				// entries, and remote images count toward that limit.
				if (CustomeGalleryAdapter.mSelectedImage != null) {
					photoBeans.clear();
					for (int i = 0; i < netImagePath.size(); i++) {
						CustomGallery bean = new CustomGallery();
						bean.sdcardPath = netImagePath.get(i);
						photoBeans.add(bean);
					}
					for (String tempString : CustomeGalleryAdapter.mSelectedImage) {
						if (photoBeans.size() < 6) {
							CustomGallery bean = new CustomGallery();
							bean.sdcardPath = tempString;
							photoBeans.add(bean);
						}
					}
					CustomGallery bean = new CustomGallery();
					bean.drawableRes = R.drawable.pic_service_default;
					photoBeans.add(bean);
					gridAdapter.notifyDataSetChanged();
				}
			} else if (resultCode == RESULT_CANCELED) {
				Tst.showShort(this, "选择照片取消");
			}
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void setTimeStamp(String date, String time) {
		// The picker writes the month and day without leading zeros; the default non-strict
		// parsing still reads them for the MM and dd fields. The result is stored in seconds, not
		// milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d;
		try {
			d = sdf.parse(date + " " + time);
			timeStamp = d.getTime() / 1000;
		} catch (ParseException e) {
			timeStamp = 0;
			e.printStackTrace();
		}
	}

	/**
	 * Shared listener for every clickable view; the title-bar "发布" text and the submit button run
	 * the same checks and are disabled together.
	 */
	private class TaskClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_back:
				onBackPressed();
				break;
			case R.id.btn_submit:
				tv_title_right.setClickable(false);
				btn_submit.setClickable(false);
				checkContentAndPublish();
				break;
			case R.id.txt_date:
				showCalenerDialog();
				break;
			case R.id.txt_time:
				showTimePick();
				break;
			case R.id.tv_xieyi_main:
				AboutXY.actionActivity(PublishedTaskEditActivity.this, 3);
				break;
			case R.id.tv_title_right:
				tv_title_right.setClickable(false);
				btn_submit.setClickable(false);
				checkContentAndPublish();
				break;
			default:
				break;
			}
		}
	}

	private void publishTask() {
		// Five-second timeout. The body carries the edited fields, the existing task and category
		// ids, and end_time in seconds.
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("task_id", minePublishedTaskBean.getId());
		params.addBodyParameter("classify_id",
				minePublishedTaskBean.getClassify_id());
		params.addBodyParameter("title", taskTitle);
		params.addBodyParameter("describe", describe);
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		params.addBodyParameter("price", price + "");
		params.addBodyParameter("day", "5");
		params.addBodyParameter("service_method", "1");
		params.addBodyParameter("end_time", timeStamp + "");
		// Left out when there are no images; otherwise the URLs go as a JSON array string.
		if (netImagePath.size() > 0) {
			String image = MyApp.gson.toJson(netImagePath);
			params.addBodyParameter("image", image);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.app-server.example/O2oserver/ActionServlet?path=update_mytask", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Re-enabled before the response is parsed, so the user can resubmit after
						// a "fail" result or a parse error.
						tv_title_right.setClickable(true);
						btn_submit.setClickable(true);
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// "ok" closes the editor; "fail" shows the server's errorText and
								// keeps the form open.
								if (jsonObject.getString("result").equals("ok")) {
									Tst.showShort(context, "编辑求助成功");
									missLoadingDialog();
									finish();
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject
											.getJSONObject("Response")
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
					public void onFailure(HttpException error, String msg) {
						tv_title_right.setClickable(true);
						btn_submit.setClickable(true);
						missLoadingDialog();
					}
				});
	}

	/**
	 * 上传图片
	 */
	private void uploadImg(int position, String value) {
		// Fifty-second timeout, longer than publishTask's, since this request sends a whole image
		// file.
		HttpUtils httpUtils = new HttpUtils(50000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", "image");
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		params.addBodyParameter("image", new File(value));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.app-server.example/O2OServer/add_attach.html", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									String netLogo = jsonObject.getJSONObject(
											"Response").getString("image");
									// Each successful upload adds its returned URL. Once the count
									// equals the number of real images (the grid size minus the
									// placeholder), every image has a URL and the task is
									// published; e.g. 2 remote + 3 local images need 3 uploads
									// before 5 == 6 - 1.
									netImagePath.add(netLogo);
									if (netImagePath.size() == (photoBeans
											.size() - 1)) {
										publishTask();
									}
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									String errtext = jsonObject
											.getJSONObject("Response")
											.getString("errorText");
									Tst.showShort(context, errtext);
									// A single failed upload unlocks the form and hides the
									// loading dialog; the uploads already sent keep running.
									tv_title_right.setClickable(true);
									btn_submit.setClickable(true);
									missLoadingDialog();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						tv_title_right.setClickable(true);
						btn_submit.setClickable(true);
						missLoadingDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	@SuppressLint("SimpleDateFormat")
	private void convertView() {
		// The category name is fetched asynchronously and shown later; every other field is filled
		// in right away.
		getCategory();
		Glide.with(context).load(MyApp.userBean.getHead_path())
				.error(R.drawable.icon_user_logo).into(iv_user_logo);
		et_task.setText(minePublishedTaskBean.getTitle());
		et_describe.setText(minePublishedTaskBean.getDescribe());
		if (minePublishedTaskBean.getImage() != null
				&& minePublishedTaskBean.getImage().size() != 0) {
			for (Id_Path_Bean bean : minePublishedTaskBean.getImage()) {
				CustomGallery tempbean = new CustomGallery();
				tempbean.sdcardPath = bean.getPath();
				netImagePath.add(bean.getPath());
				photoBeans.add(tempbean);
			}
		}
		CustomGallery bean = new CustomGallery();
		bean.drawableRes = R.drawable.pic_service_default;
		// The placeholder always goes last, after the existing images, so the last-cell click and
		// the loops that skip the last entry line up.
		photoBeans.add(bean);
		gridAdapter.notifyDataSetChanged();
		et_price.setText(minePublishedTaskBean.getPrice());

		if (minePublishedTaskBean.getEnd_time() != null) {
			// end_time is a numeric string; the formatted result is split on the space into a date
			// part and a time part.
			dateString = DateUtils.getFormatedDateYMDHM(Long.valueOf(minePublishedTaskBean.getEnd_time()));
			String[] tempDateArray = dateString.split(" ");
			if (tempDateArray != null && tempDateArray.length > 0) {
				txt_date.setText(tempDateArray[0]);
				txt_time.setText(tempDateArray[1]);
				date_str = tempDateArray[0];
				time_str = tempDateArray[1];
				Date beginDate = Calendar.getInstance().getTime(); // 得到当前日期
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				try {
					Calendar dateCalendar = Calendar.getInstance();
					dateCalendar.setTime(sdf.parse(date_str));
					calendar.set(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));
					// As in the date picker, the parsed date keeps the current time of day, so the
					// difference is in whole days.
					day = (int) Math.floor((calendar.getTime().getTime() - beginDate
							.getTime()) / 1000 / (24d * 3600));
					if (time_str != null && !"".equals(time_str)) {
						String[] arr = time_str.split(":");
						if (arr.length > 0) {
							int hour2 = Integer.parseInt(arr[0]);
							int min2 = Integer.parseInt(arr[1]);
							int begain = hour2 * 60 + min2;
							// Stored minute of day minus the current one, e.g. stored 18:00 at
							// 17:20 now gives 40; this lets an unchanged task pass the checks in
							// checkContentAndPublish.
							times = begain - (hour * 60 + min);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getCategory() {
		HttpUtils httpUtils = new HttpUtils(15000);
		String url = "http://www.app-server.example/O2OServer/ActionServlet?path=get_all_category"
				+ "&token=" + "YOUR_API_TOKEN";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						boolean empty = TextUtils.isEmpty(responseInfo.result);
						try {
							if (!empty) {
								// The "<br>" tags are removed before the text is parsed as JSON.
								String result = responseInfo.result.replaceAll(
										"<br>", "");
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									serviceTypeList = MyApp.gson
											.fromJson(
													jsonObject.getJSONObject(
															"Response")
															.getString(
																	"DataList"),
													new TypeToken<List<ServiceTypeBean>>() {
													}.getType());
									if (serviceTypeList != null
											&& serviceTypeList.size() != 0) {
										// Shows the title of the category whose id equals the
										// task's classify_id; if none match, the label is left as
										// it is.
										for (ServiceTypeBean bean : serviceTypeList) {
											if (bean.getId().equals(
													minePublishedTaskBean
															.getClassify_id())) {
												txt_task_type
														.setText(bean.getTitle());
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A failed category fetch is ignored, and the category label keeps its layout
					// value.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
}
