/*
 * Lets a seller refuse a return or refund by entering a reason and attaching up to six photos,
 * then posting the refusal to the order service. A tap on the submit text runs checkContent. With
 * no photos it calls submit directly. Otherwise it compresses each photo off the main thread and
 * calls uploadImg once per photo. Each successful upload adds the returned image URL to
 * netImageUrList, and the upload that brings the count level with the photo count calls submit.
 * photoBeans is static and shared with PhotoGridAdapter, and it ends with a placeholder cell after
 * initEvent or a gallery result, so it always holds one more entry than there are real photos.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;
import com.calrobex.aibang.adapter.PhotoGridAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.CustomGallery;
import com.calrobex.aibang.beans.SaledServiceBean;
import com.calrobex.aibang.utils.ImageUtils;
import com.calrobex.aibang.utils.Tst;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/* 说明：卖家退货退款的状态，拒绝退款 */
public class RefuseReturnActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to handle the gallery picker's result.
	 */
	private static final int REQUEST_MUL_IMG = 0;
	/**
	 * Grid cells: real photos first, then one placeholder cell, so the number of photos is size()
	 * - 1.
	 */
	public static List<CustomGallery> photoBeans;
	private ImageView iv_title_back;
	private TextView tv_title_center;
	private TextView tv_title_right;
	private GridView gview_back_photo;
	private EditText refuse_content;
	private PhotoGridAdapter gridAdapter;
	/**
	 * Cache file paths for the compressed copies, index-aligned with the photos in photoBeans.
	 */
	private List<String> compressedPhotoBeans;
	private SaledServiceBean orderBean;
	private String content;
	/**
	 * Image URLs from the server, appended in the order uploads finish rather than photo order.
	 */
	private List<String> netImageUrList;

	/**
	 * 启动当前类
	 */
	public static void actionStartForResult(Activity context, SaledServiceBean orderBean, String type, int requsetCode) {
		Intent intent = new Intent(context, RefuseReturnActivity.class);
		intent.putExtra("order", orderBean);
		context.startActivityForResult(intent, requsetCode);
	}

	/**
	 * 启动当前类
	 */
	public static void actionStart(Activity context, SaledServiceBean orderBean, String type) {
		Intent intent = new Intent(context, RefuseReturnActivity.class);
		intent.putExtra("order", orderBean);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refuse_return);
		// Callers must supply the order extra, because submit reads its id.
		orderBean = (SaledServiceBean) getIntent().getSerializableExtra("order");
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The gallery selection is static, so it is cleared here to keep it from carrying over to
		// the next time this screen opens the picker.
		CustomeGalleryAdapter.mSelectedImage.clear();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		refuse_content = (EditText) findViewById(R.id.refuse_content);
		gview_back_photo = (GridView) findViewById(R.id.gview_back_photo);
		tv_title_center.setText("拒绝退款");
		tv_title_right.setText("提交");
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		// Starts with only the placeholder, so a size of 1 means no photo is attached yet.
		photoBeans = new ArrayList<CustomGallery>();
		compressedPhotoBeans = new ArrayList<String>();
		netImageUrList = new ArrayList<String>();
		CustomGallery bean = new CustomGallery();
		bean.drawableRes = R.drawable.pic_service_default;
		photoBeans.add(bean);
		gridAdapter = new PhotoGridAdapter(RefuseReturnActivity.this, photoBeans);
		gview_back_photo.setAdapter(gridAdapter);
		gview_back_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the last cell is the "add photo" placeholder
				if (photoBeans.size() == position + 1) {
					Tst.showShort(RefuseReturnActivity.this, "选择照片");
					// The selection comes back through onActivityResult, which rebuilds
					// photoBeans.
					CustomeGalleryActivity.actionStartForResult(RefuseReturnActivity.this, 0, 0);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {}

	/**
	 * 对填写内容，图片进行判断
	 * 
	 * @param content
	 */
	private void checkContent(final String content) {
		// An empty reason stops here and nothing is sent.
		if (TextUtils.isEmpty(content)) {
			Tst.showShort(context, "未填写拒绝退款原因");
		} else if (photoBeans.size() > 1) {
			// More than one cell means at least one real photo sits before the placeholder.
			showLoadingDialog();
			// Both lists are cleared so a repeated tap doesn't mix earlier paths or URLs into the
			// count that uploadImg checks.
			compressedPhotoBeans.clear();
			netImageUrList.clear();
			new AsyncTask<Void, Integer, String>() {

				@Override
				protected String doInBackground(Void... params) {
					for (int i = 0; i < photoBeans.size() - 1; i++) {
						// The index plus a millisecond timestamp keeps names distinct within one
						// batch, e.g. i = 0 gives "<cache>/0aibang<millis>.jpg".
						String tempPath = getExternalCacheDir().getAbsolutePath() + File.separator + i + "aibang"
								+ System.currentTimeMillis() + ".jpg";
						compressedPhotoBeans.add(tempPath);
					}
					// Writes a compressed copy of each photo to the matching path; this runs on
					// the background thread.
					ImageUtils.compressedImageListPath(compressedPhotoBeans, photoBeans);
					return null;
				}

				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// Runs on the main thread after compression and sends one upload per photo;
					// the requests run concurrently.
					for (int i = 0; i < photoBeans.size() - 1; i++) {
						uploadImg(i, compressedPhotoBeans.get(i));
					}
				}

			}.execute();
		} else {
			// With no photos, submit sends the form without an image field.
			submit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_back:
				onBackPressed();
				break;
			case R.id.tv_title_right:
				// Kept in a field because submit reads it later, possibly after the uploads have
				// finished.
				content = refuse_content.getText().toString();
				checkContent(content);
				break;

			default:
				break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_MUL_IMG:
				if (resultCode == RESULT_OK) {
					if (CustomeGalleryAdapter.mSelectedImage != null) {
						// The list is rebuilt from the full selection rather than appended to.
						photoBeans.clear();
						for (String tempString : CustomeGalleryAdapter.mSelectedImage) {
							// Caps the grid at six photos; any further selected paths are dropped.
							if (photoBeans.size() < 6) {
								CustomGallery bean = new CustomGallery();
								bean.sdcardPath = tempString;
								photoBeans.add(bean);
							}
						}
						// The placeholder is re-added last so the grid's last-cell click still
						// opens the picker.
						CustomGallery bean = new CustomGallery();
						bean.drawableRes = R.drawable.pic_service_default;
						photoBeans.add(bean);
						gridAdapter.notifyDataSetChanged();
					}

				} else if (resultCode == RESULT_CANCELED) {
					Tst.showShort(this, "选择照片取消");
				}
				break;

			default:
				break;
		}

	}

	/**
	 * 上传图片
	 */
	private void uploadImg(int position, String Url) {
		// Uploads get a 50-second timeout, while submit uses 5 seconds.
		HttpUtils httpUtils = new HttpUtils(50 * 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", "image");
		params.addBodyParameter("token", "YOUR_TOKEN");
		// The file part makes this a multipart request carrying the compressed image.
		params.addBodyParameter("image", new File(Url));
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.orderservice.example/O2OServer/add_attach.html", params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("result").equals("ok")) {
							String netLogo = jsonObject.getJSONObject("Response").getString("image");
							netImageUrList.add(netLogo);
							// For example, with three photos photoBeans has size 4, so the third
							// URL to arrive triggers submit.
							if (netImageUrList.size() == photoBeans.size() - 1) {
								submit();
							}
						} else if (jsonObject.getString("result").equals("fail")) {
							String errtext = jsonObject.getJSONObject("Response").getString("errorText");
							Tst.showShort(context, errtext);
							// After a "fail" result the count can't reach the target, so submit is
							// never reached and the dialog is dismissed here.
							missLoadingDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure only hides the dialog; the screen stays open.
				missLoadingDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	/**
	 * 提交
	 */
	private void submit() {
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", MyApp.userBean.getId());
		params.addBodyParameter("orders_id", orderBean.getId());
		params.addBodyParameter("token", "YOUR_TOKEN");
		params.addBodyParameter("dtype", "return_order_cancel");
		// The same photo-count test as checkContent decides whether the URL list is sent.
		if (photoBeans.size() > 1) {
			// Serialized with the app's Gson as a JSON array string, e.g. ["u1","u2"].
			String image = MyApp.gson.toJson(netImageUrList);
			params.addBodyParameter("image", image);
		}
		params.addBodyParameter("returncancel_info", content);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.orderservice.example/O2oserver/ActionServlet?path=update_saleorderstatus", params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("result").equals("ok")) {
							Tst.showShort(context, "提交成功");
							// RESULT_OK lets a caller that used actionStartForResult know the
							// refusal was accepted.
							setBackResult();
						} else if (jsonObject.getString("result").equals("fail")) {
							String errtext = jsonObject.getJSONObject("Response").getString("errorText");
							Tst.showShort(context, errtext);
							// Finishing without setResult leaves the caller with Android's default
							// RESULT_CANCELED.
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The screen stays open so the user can tap submit again.
				missLoadingDialog();
				Tst.showShort(context, "提交失败");
			}
		});
	}

	/**
	 * 设置返回值
	 */
	private void setBackResult() {
		setResult(RESULT_OK);
		finish();
	}
}
