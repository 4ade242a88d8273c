/*
 * Lets a user submit real-name identity verification, or view it once it is done. onCreate reads
 * the user's real-name status and, when it is "1", shows a read-only screen with the masked ID
 * number and the name. Otherwise it shows a form for the name, the ID number and three photos:
 * front, back and handheld. Photos chosen in the gallery come back through onActivityResult into
 * one single-entry list per slot. On submit, checkContentAndPublish validates the input,
 * compresses the photos on a background thread, and uploadImg sends each photo with its position;
 * once three ok answers are stored, publishWorks orders the returned URLs with imgSort and posts
 * the verification request.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;
import com.calrobex.aibang.adapter.PhotoGridAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.CustomGallery;
import com.calrobex.aibang.customclass.MyTextWatcher;
import com.calrobex.aibang.utils.ImageUtils;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.MyStringUtils;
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

public class PersonalAuthenticationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Real-name status copied from the user bean in onCreate; initView and initEvent branch on the
	 * same "1" test, so the views they bind always belong to the layout that was set.
	 */
	String isRenzheng = "";
	private TextView tv_title_right, tv_name_num, tv_numbernum;
	private EditText et_name, et_number;
	private ImageView img_pic1, img_pic2, img_pic3;
	/**
	 * Photo sources for the current submission, rebuilt by checkContentAndPublish; its size minus
	 * one is both the number of images uploaded and the count uploadImg waits for.
	 */
	public static List<CustomGallery> photoBeans;
	private static final int REQUEST_MUL_IMG = 0x0;
	/**
	 * Destination paths for compressed copies in the external cache dir, filled in doInBackground
	 * and read by index in onPostExecute.
	 */
	private List<String> compressedPhotoBeans;
	/**
	 * Uploaded image URLs keyed by the position sent with each upload; responses may arrive in any
	 * order, so imgSort reads the map back sorted by key.
	 */
	private Map<Integer, String> imageMap = new HashMap<Integer, String>();
	private List<String> netImageUrList;
	/**
	 * Single-entry holders for the chosen front, back and handheld photos; each new pick in
	 * onActivityResult replaces the previous one.
	 */
	private List<String> list1, list2, list3;
	private String name, number;
	private Button btn_submit;
	private TextView eye_gray;
	private PhotoGridAdapter gridAdapter;
	/**
	 * Request codes for the three photo slots, passed to the gallery and matched again in
	 * onActivityResult to know which slot to fill.
	 */
	private static final int REQUEST_MUL_IMG0 = 0x0;
	private static final int REQUEST_MUL_IMG1 = 0x1;
	private static final int REQUEST_MUL_IMG2 = 0x2;
	private static final int REQUEST_SERVICE_ID = 0X1;
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private ImageView title_back;
	private TextView person_name;
	private TextView person_code;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, PersonalAuthenticationActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRenzheng = MyApp.userBean.getRealnamestatus();
		if ("1".equals(isRenzheng)) {
			setContentView(R.layout.show_personcode);
		} else {
			setContentView(R.layout.activity_personal_authentication);
		}
		initView();
		initEvent();

	}

	private void initView() {
		if ("1".equals(isRenzheng)) {
			title_back = (ImageView) findViewById(R.id.title_back);
			tv_title_center = (TextView) findViewById(R.id.tv_title_center);
			person_name = (TextView) findViewById(R.id.person_name);
			person_code = (TextView) findViewById(R.id.person_code);
			title_back.setVisibility(View.VISIBLE);
		} else {
			iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
			tv_title_center = (TextView) findViewById(R.id.tv_title_center);
			tv_title_right = (TextView) findViewById(R.id.tv_title_right);
			tv_title_center.setText("实名认证");
			tv_title_right.setText("提交");
			eye_gray = (TextView) findViewById(R.id.eye_gray);
			btn_submit = (Button) findViewById(R.id.btn_submit);
			et_name = (EditText) findViewById(R.id.et_name);
			tv_name_num = (TextView) findViewById(R.id.tv_name_num);
			et_number = (EditText) findViewById(R.id.et_number);
			tv_numbernum = (TextView) findViewById(R.id.tv_numbernum);

			img_pic1 = (ImageView) findViewById(R.id.img_pic1);
			img_pic2 = (ImageView) findViewById(R.id.img_pic2);
			img_pic3 = (ImageView) findViewById(R.id.img_pic3);

		}
	}

	private void initEvent() {
		if ("1".equals(isRenzheng)) {
			title_back.setOnClickListener(this);
			String idCard = MyApp.userBean.getCard_code();
			if (!TextUtils.isEmpty(idCard)) {
				// Numbers longer than four characters are shown as their first four characters
				// followed by five asterisks; shorter ones are shown unchanged.
				if (idCard.length()>4) {
					idCard = idCard.substring(0, 4) + "*****" + idCard.substring(idCard.length(), idCard.length());
				}
			}
			person_code.setText("身份证号码:" + idCard);
			person_name.setText("真实姓名:" + MyApp.userBean.getCard_name());
		} else {
			// The lists are created only on the form branch, where onActivityResult and submission
			// use them.
			photoBeans = new ArrayList<>();
			list1 = new ArrayList<>();
			list2 = new ArrayList<>();
			list3 = new ArrayList<>();
			netImageUrList = new ArrayList<>();
			compressedPhotoBeans = new ArrayList<>();

			iv_title_back.setOnClickListener(this);
			tv_title_right.setOnClickListener(this);
			btn_submit.setOnClickListener(this);
			img_pic1.setOnClickListener(this);
			img_pic2.setOnClickListener(this);
			img_pic3.setOnClickListener(this);
			eye_gray.setOnClickListener(this);
			// The watchers only update the counter text against 14 and 18 characters; they do not
			// change what was typed.
			et_name.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {
					super.afterTextChanged(arg0);
					String name = arg0.toString();
					tv_name_num.setText(String.valueOf(name.length()) + "/14");
				}
			});
			et_number.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {
					super.afterTextChanged(arg0);
					String number = arg0.toString();
					tv_numbernum.setText(String.valueOf(number.length()) + "/18");
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// The submit button and the title-bar text both run the same validation and upload path.
		switch (v.getId()) {// 提交审核
		case R.id.btn_submit:
			checkContentAndPublish();
			break;
		case R.id.iv_title_back:
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.tv_title_right:
			checkContentAndPublish();
			break;
		case R.id.img_pic1:
			// 正面照
			CustomeGalleryActivity.actionStartForResult(this, REQUEST_MUL_IMG0, 1);
			break;
		case R.id.img_pic2:
			// 反面照
			CustomeGalleryActivity.actionStartForResult(this, REQUEST_MUL_IMG1, 1);
			break;
		case R.id.img_pic3:
			// 手持身份证
			CustomeGalleryActivity.actionStartForResult(this, REQUEST_MUL_IMG2, 1);
			break;
		case R.id.eye_gray:
			SeeImagesActivity.actionStart(context);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the name, the ID number against MyStringUtils.idCard and then each photo slot in
	 * order, stopping at the first failure with a toast; only when all pass does it start
	 * compression and uploads.
	 */
	private void checkContentAndPublish() {
		if (et_name.getText().toString() == null || "".equals(et_name.getText().toString())) {// 真实姓名
			Tst.showShort(context, "请输入真实姓名");
			return;
		}
		name = et_name.getText().toString();

		if (et_number.getText().toString() == null || "".equals(et_number.getText().toString())) {// 身份证号码
			Tst.showShort(context, "请输入身份证号码");
			return;
		}
		number = et_number.getText().toString();
		if (!number.matches(MyStringUtils.idCard)) {
			Tst.showShort(context, "请输入正确的身份证号码");
			return;
		}
		photoBeans.clear();// 上次提交没通过时已加过的不再重复
		CustomGallery bean = new CustomGallery();
		if (list1.size() >= 1) {
			bean.sdcardPath = list1.get(0);
			photoBeans.add(bean);
		} else {
			Tst.showShort(context, "请上传身份证正面照");
			return;
		}
		CustomGallery bean2 = new CustomGallery();
		if (list2.size() >= 1) {
			bean2.sdcardPath = list2.get(0);
			photoBeans.add(bean2);
		} else {
			Tst.showShort(context, "请上传身份证反面照");
			return;
		}
		CustomGallery bean3 = new CustomGallery();
		if (list3.size() >= 1) {
			bean3.sdcardPath = list3.get(0);
			photoBeans.add(bean3);
		} else {
			Tst.showShort(context, "请上传手持身份证正面头部照");
			return;
		}
		// A fourth entry repeats the handheld photo, so photoBeans holds four entries while the
		// loops below run to size() - 1, which is three: front at 0, back at 1, handheld at 2.
		CustomGallery bean4 = new CustomGallery();
		if (list3.size() >= 1) {
			bean4.sdcardPath = list3.get(0);
			photoBeans.add(bean4);
		}

		if (photoBeans.size() <= 0) {
			Tst.showShort(context, "请添加图片");
			return;
		}
		// Clearing the results of an earlier attempt keeps the size check in uploadImg counting
		// only this round's uploads.
		netImageUrList.clear();
		imageMap.clear();
		showLoadingDialog();
		// Compression runs off the main thread; onPostExecute then starts the uploads back on the
		// main thread.
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... params) {
				for (int i = 0; i < photoBeans.size() - 1; i++) {
					// Each name joins the index and the current time in milliseconds, so index 1
					// gives "1aibang" plus the timestamp plus ".jpg", and a later attempt writes
					// to new files.
					String tempPath = getExternalCacheDir().getAbsolutePath() + File.separator + i + "aibang" + System.currentTimeMillis() + ".jpg";
					compressedPhotoBeans.add(tempPath);
				}
				// Receives the destination paths together with the source photos.
				ImageUtils.compressedImageListPath(compressedPhotoBeans, photoBeans);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				for (int i = 0; i < photoBeans.size() - 1; i++) {
					// The loop index is sent as the position, which later decides which URL
					// becomes card_img, card_img_f and card_img_u.
					uploadImg(i, compressedPhotoBeans.get(i));
				}
			}
		}.execute();
	}

	/**
	 * 按上传位置排序已上传的图片地址
	 * 
	 */

	private void imgSort() {
		// Rebuilds netImageUrList from scratch in ascending key order; for example, responses
		// arriving for positions 2, 0, 1 still yield the front, back and handheld URLs at indices
		// 0, 1 and 2.
		netImageUrList.clear();
		List<Map.Entry<Integer, String>> infoIds = new ArrayList<Map.Entry<Integer, String>>(imageMap.entrySet());
		// 排序，按位置升序
		Collections.sort(infoIds, new Comparator<Map.Entry<Integer, String>>() {
			@Override
			public int compare(Map.Entry<Integer, String> o1, Map.Entry<Integer, String> o2) {
				return (o1.getKey()).compareTo(o2.getKey());
			}
		});
		for (int i = 0; i < infoIds.size(); i++) {
			Map.Entry<Integer, String> mapEntry = infoIds.get(i);
			netImageUrList.add(mapEntry.getValue());
		}
	}

	/**
	 * 多图片上传
	 * 
	 * @param value
	 */

	private void uploadImg(int position, String value) {
		// Uses a timeout of 50000 ms for the image upload, longer than the 5000 ms used for the
		// final request.
		HttpUtils httpUtils = new HttpUtils(50000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", "image");
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		// The server echoes this position back in its response, and that echoed value is what keys
		// imageMap.
		params.addBodyParameter("position", position + "");
		params.addBodyParameter("image", new File(value));
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.api-server.example/O2OServer/add_attach.html", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("result").equals("ok")) {// 上传成功
							String position = jsonObject.getJSONObject("Response").getString("position");
							String netLogo = jsonObject.getJSONObject("Response").getString("image");
							imageMap.put(Integer.parseInt(position), netLogo);
							// Fires only once the third ok response has been stored; on a fail
							// response or a network failure the dialog is dismissed instead and
							// publishWorks is not reached for that attempt.
							if (imageMap.size() == photoBeans.size() - 1) {// 图片上传完毕后提交认证
								publishWorks();
							}
						} else if (jsonObject.getString("result").equals("fail")) {
							String errtext = jsonObject.getJSONObject("Response").getString("errorText");
							Tst.showShort(context, errtext);
							missLoadingDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// A network failure only hides the loading dialog, leaving the form as it was for
			// another submit.
			@Override

			public void onFailure(HttpException arg0, String arg1) {
				missLoadingDialog();
			}
		});

	}

	/**
	 * Requires netImageUrList to hold three URLs after imgSort, read as front, back and handheld
	 * in that order; the name and the number are read again from the fields at send time.
	 */
	private void publishWorks() {
		// 排序图片
		imgSort();
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("btype", "card");
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		params.addBodyParameter("card_name", et_name.getText().toString());
		params.addBodyParameter("card_code", et_number.getText().toString());
		params.addBodyParameter("card_img", netImageUrList.get(0));
		params.addBodyParameter("card_img_f", netImageUrList.get(1));
		params.addBodyParameter("card_img_u", netImageUrList.get(2));
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.api-server.example/O2oserver/ActionServlet?path=bind_account", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Success closes both the dialog and the screen; a fail response shows the
						// server's errorText and keeps the form open for another try.
						if (jsonObject.getString("result").equals("ok")) {// 提交成功
							missLoadingDialog();
							finish();
						} else if (jsonObject.getString("result").equals("fail")) {
							String errtext = jsonObject.getJSONObject("Response").getString("errorText");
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
				L.e(arg1, "服务器异常:" + arg0.toString());
				missLoadingDialog();
			}
		});

	}

	/**
	 * Each slot takes the first path from the gallery adapter's shared selection and clears that
	 * selection so the next pick starts empty; the slot list then holds only that path, and Glide
	 * shows it, falling back to a placeholder drawable if loading fails.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_MUL_IMG0:// 证件正面
			if (resultCode == RESULT_OK) {
				if (CustomeGalleryAdapter.mSelectedImage != null && CustomeGalleryAdapter.mSelectedImage.size() > 0) {
					String image3 = CustomeGalleryAdapter.mSelectedImage.get(0);
					CustomeGalleryAdapter.mSelectedImage.clear();
					list1.clear();
					list1.add(image3);
					Glide.with(context).load(image3).error(R.drawable.pictures_no).into(img_pic1);
				}
			} else if (resultCode == RESULT_CANCELED) {
				Tst.showShort(this, "选择照片取消");
			}
			break;
		case REQUEST_MUL_IMG1:// 证件反面
			if (resultCode == RESULT_OK) {
				if (CustomeGalleryAdapter.mSelectedImage != null && CustomeGalleryAdapter.mSelectedImage.size() > 0) {
					String image1 = CustomeGalleryAdapter.mSelectedImage.get(0);
					CustomeGalleryAdapter.mSelectedImage.clear();
					list2.clear();
					list2.add(image1);
					Glide.with(context).load(image1).error(R.drawable.pictures_no).into(img_pic2);
				}
			} else if (resultCode == RESULT_CANCELED) {
				Tst.showShort(this, "选择照片取消");
			}
			break;
		case REQUEST_MUL_IMG2:// 手持身份证
			if (resultCode == RESULT_OK) {
				if (CustomeGalleryAdapter.mSelectedImage != null && CustomeGalleryAdapter.mSelectedImage.size() > 0) {
					String image2 = CustomeGalleryAdapter.mSelectedImage.get(0);
					CustomeGalleryAdapter.mSelectedImage.clear();
					list3.clear();
					list3.add(image2);
					Glide.with(context).load(image2).error(R.drawable.pictures_no).into(img_pic3);
				}
			} else if (resultCode == RESULT_CANCELED) {
				Tst.showShort(this, "选择照片取消");
			}
			break;
		}
	}

}
