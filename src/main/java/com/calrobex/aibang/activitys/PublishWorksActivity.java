/*
 * Publishes a "works" post: the user picks one service and up to six local photos and writes a
 * description. On submit, the photos are compressed in a background AsyncTask into cache files.
 * Each file is then uploaded in its own POST, and the server image URLs are collected in
 * netImageUrList. Once that count equals the number of real photos, publishWorks posts the member,
 * skill, description and URL list. photoBeans ends with a placeholder tile, so the real photo
 * count is its size minus one. The gallery selection is shared through the static
 * CustomeGalleryAdapter.mSelectedImage.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;
import com.calrobex.aibang.adapter.PhotoGridAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.CustomGallery;
import com.calrobex.aibang.beans.MinePublishedServiceBean;
import com.calrobex.aibang.utils.ButtonUtil;
import com.calrobex.aibang.utils.ImageUtils;
import com.calrobex.aibang.utils.L;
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

/**
 * to publish works
 */
public class PublishWorksActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView		iv_title_back;
	private TextView		tv_title_center, txt_service_name;
	private TextView		tv_title_right;
	private EditText		et_content;
	private GridView		gv_img;
	private Button			btn_submit;
	private RelativeLayout	rl_service;
	/**
	 * Static and shared with the grid adapter; entries 0 to size-2 are chosen photos, and the last
	 * entry is the placeholder tile that opens the picker.
	 */
	public static List<CustomGallery> photoBeans;
	private PhotoGridAdapter gridAdapter;

	private static final int REQUEST_MUL_IMG = 0;
	private static final int REQUEST_SERVICE_ID = 1;

	private MinePublishedServiceBean serviceBean;
	private String content;

	/**
	 * Filled by upload callbacks as each succeeds, so its order follows response arrival, not
	 * photo position.
	 */
	private List<String> netImageUrList;

	/**
	 * Compressed file paths; index i is the compressed copy of photoBeans entry i.
	 */
	private List<String> compressedPhotoBeans;

	public static void actionStart(Context context)
	{
		Intent intent = new Intent(context, PublishWorksActivity.class);
		context.startActivity(intent);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_works);
		// initView must run first, since initEvent and initData use the views it looks up.
		initView();
		initEvent();
		initData();
	}

	private void initData()
	{
		netImageUrList = new ArrayList<>();
		compressedPhotoBeans = new ArrayList<>();
		photoBeans = new ArrayList<CustomGallery>();
		CustomGallery bean = new CustomGallery();
		bean.drawableRes = R.drawable.pic_service_default;
		photoBeans.add(bean);
		gridAdapter = new PhotoGridAdapter(this, photoBeans);
		gv_img.setAdapter(gridAdapter);
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Empties the shared static selection so the next visit to the picker starts with nothing
		// selected.
		CustomeGalleryAdapter.mSelectedImage.clear();
	}

	private void initEvent()
	{
		iv_title_back.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		rl_service.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only the last cell, the placeholder, opens the picker; with three photos the
				// size is 4, so position 3 triggers it.
				if (photoBeans.size() == position + 1)
				{
					CustomeGalleryActivity.actionStartForResult(PublishWorksActivity.this, REQUEST_MUL_IMG, 0);
				}
			}
		});
	}

	private void initView()
	{
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_center.setText("发布作品秀");
		tv_title_right.setText("发布");
		et_content = (EditText) findViewById(R.id.et_content);
		txt_service_name = (TextView) findViewById(R.id.txt_service_name);
		rl_service = (RelativeLayout) findViewById(R.id.rl_service);
		gv_img = (GridView) findViewById(R.id.gv_img);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.rl_service://选择服务，进入选择我的服务界面
			MinePublishedServiceActivity.actionStartForResult(this, REQUEST_SERVICE_ID);
			break;
		case R.id.tv_title_right://发布事件
			// ButtonUtil, keyed by view id, drops rapid repeat taps so the compress-and-upload
			// chain is not started twice.
			if (!ButtonUtil.isFastDoubleClick(v.getId()))
			{
				checkContentAndPublish();
			}
			break;
		case R.id.btn_submit:
			if (!ButtonUtil.isFastDoubleClick(v.getId()))
			{
				checkContentAndPublish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requires a chosen service, then at least one real photo (size above 1, since the placeholder
	 * always counts); both lists are cleared so a retry does not mix old paths or URLs into the
	 * new count.
	 */
	private void checkContentAndPublish()
	{
		if (serviceBean == null)
		{
			Tst.showShort(context, "请选择相关服务");
		}else
		{
			content = et_content.getText().toString();

			if (photoBeans.size() > 1)
			{
				netImageUrList.clear();
				compressedPhotoBeans.clear();
				showLoadingDialog();
				//用异步线程压缩图片
				new AsyncTask<Void, Integer, String>() {

					@Override protected String doInBackground(Void... params)
					{
						//生产压缩图片list
						for (int i = 0; i < photoBeans.size() - 1; i++)
						{
							// Unique cache path per photo from index and current time, e.g. index
							// 2 gives "2aibang" plus the millis plus ".jpg".
							String tempPath =
									getExternalCacheDir().getAbsolutePath() + File.separator + i + "aibang"
											+ System.currentTimeMillis() + ".jpg";
							compressedPhotoBeans.add(tempPath);
						}
						//压缩图片
						ImageUtils.compressedImageListPath(compressedPhotoBeans, photoBeans);
						return null;
					}

					@Override protected void onPostExecute(String s)
					{
						super.onPostExecute(s);
						//压缩完成后继续执行
						for (int i = 0; i < photoBeans.size() - 1; i++)
						{
							// Runs on the UI thread after compression finishes; starts one upload
							// per real photo, all in parallel, each paired with its compressed
							// path.
							uploadImg(i, compressedPhotoBeans.get(i));
						}
					}
				}.execute();

			}else
			{
				Tst.showShort(context, "请添加个人秀图片");
			}

		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case REQUEST_MUL_IMG:
			if (resultCode == Activity.RESULT_OK)
			{
				if (CustomeGalleryAdapter.mSelectedImage != null)
				{
					// Rebuilds the grid from the picker's selection, keeping at most six photos
					// (eight selected gives the first six), then re-adds the placeholder, so the
					// size never exceeds seven.
					photoBeans.clear();
					for (String tempString : CustomeGalleryAdapter.mSelectedImage)
					{
						if (photoBeans.size() < 6)
						{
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

			}else if (resultCode == Activity.RESULT_CANCELED)
			{
				// Cancelling leaves the existing photo list unchanged.
				Tst.showShort(this, "选择照片取消");
			}
			break;
		case REQUEST_SERVICE_ID:
			if (resultCode == Activity.RESULT_OK)
			{
				// On RESULT_OK the result intent is expected to carry the chosen service under the
				// "servicebean" key; it gates publishing in checkContentAndPublish.
				serviceBean = (MinePublishedServiceBean) data.getSerializableExtra("servicebean");
				txt_service_name.setText("我能	" + serviceBean.getTitle());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * upload img
	 *
	 * @param position
	 * @param value
	 */
	private void uploadImg(final int position, String value)
	{
		// Passed 50000 as its timeout, much longer than the 5000 used for the final publish
		// request, since this request carries an image file.
		HttpUtils httpUtils = new HttpUtils(50000);
		com.lidroid.xutils.http.RequestParams params = new RequestParams();
		params.addBodyParameter("name", "image");
		params.addBodyParameter("token", "<TOKEN>");
		params.addBodyParameter("image", new File(value));
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.publisher.example/O2OServer/add_attach.html", params,
				new RequestCallBack<String>() {
					@Override public void onSuccess(ResponseInfo<String> responseInfo)
					{
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result))
						{
							try
							{
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok"))
								{
									String netLogo = jsonObject.getJSONObject("Response").getString("image");
									//保存图片的服务器地址，全部上传完成后发布
									netImageUrList.add(netLogo);
									L.e("uploadImg:", "publish_task_upload:position:" + position + "URL:" + netLogo);
									// Publishing starts only when every upload has returned a URL;
									// with three photos, the third success triggers it. A failed
									// upload never adds a URL, so the count cannot reach the
									// target and nothing is posted.
									if (netImageUrList.size() == photoBeans.size() - 1)
									{
										publishWorks();
									}
								}else if (jsonObject.getString("result").equals("fail"))
								{
									// Server rejection shows its errorText and closes the loading
									// dialog, ending this attempt.
									String errtext = jsonObject.getJSONObject("Response").getString("errorText");
									Tst.showShort(context, errtext);
									missLoadingDialog();
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException exception, String message)
					{
						// A network failure on any single upload only closes the dialog; the other
						// uploads still run.
						missLoadingDialog();
					}

					@Override public void onStart()
					{
						super.onStart();
					}
				});
	}

	/**
	 * 发布
	 */
	private void publishWorks()
	{
		// Reached only from the upload callback, after all image URLs are collected.
		HttpUtils httpUtils = new HttpUtils(5000);
		com.lidroid.xutils.http.RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("skill_id", serviceBean.getId());
		params.addBodyParameter("describe", content);
		params.addBodyParameter("token", "<TOKEN>");
		// The URL list is sent as a JSON array string built by Gson, e.g. ["u1","u2"].
		if (photoBeans.size() > 1)
		{
			String image = MyApp.gson.toJson(netImageUrList);
			params.addBodyParameter("image", image);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.publisher.example/O2oserver/ActionServlet?path=add_mypicshow", params, new RequestCallBack<String>() {

			@Override public void onSuccess(ResponseInfo<String> responseInfo)
			{
				// Both publish controls are made clickable again before the response is parsed,
				// whatever the outcome.
				tv_title_right.setClickable(true);
				btn_submit.setClickable(true);
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("result").equals("ok"))
						{
							Tst.showShort(context, "发布作品秀成功");
							missLoadingDialog();
							// On success the screen closes, and onDestroy then clears the shared
							// gallery selection.
							finish();
						}else if (jsonObject.getString("result").equals("fail"))
						{
							String errtext = jsonObject.getJSONObject("Response").getString("errorText");
							Tst.showShort(context, errtext);
							missLoadingDialog();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
			}

			@Override public void onFailure(HttpException exception, String message)
			{
				// Logs the failure, re-enables both publish controls and closes the dialog so the
				// user can retry.
				L.e(message, "服务器异常:" + exception.toString());

				tv_title_right.setClickable(true);
				btn_submit.setClickable(true);
				missLoadingDialog();
			}
		});
	}

}
