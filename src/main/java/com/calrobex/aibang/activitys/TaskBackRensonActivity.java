/*
 * Lets the user appeal a taken task by entering a reason, optionally attaching up to six photos,
 * and posting the appeal to the server, returning RESULT_OK to the caller on success. Photos are
 * picked in a separate gallery screen. Its selection is read back from the static set in
 * CustomeGalleryAdapter into photoBeans, which always ends with a placeholder cell. On submit,
 * with photos selected, they are compressed off the main thread and uploaded one request each, and
 * the appeal is posted only after every upload has returned an image address. With no photos the
 * appeal is posted at once.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;
import com.calrobex.aibang.adapter.PhotoGridAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.CustomGallery;
import com.calrobex.aibang.beans.TakedTaskBean;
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

/**
 * 申述原因
 *
 */
public class TaskBackRensonActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_title_back;
    private TextView tv_title_center;
    /**
     * Request code for the gallery screen, matched again in onActivityResult.
     */
    private static final int REQUEST_MUL_IMG = 0;// 选择多张照片
    private GridView gview_back_photo;
    private TextView txt_submit;
    private EditText etext_back_reason;
    /**
     * Real photos come first and one placeholder cell comes last, so size() - 1 is the number of
     * real photos: a list of size 4 holds 3 photos.
     */
    public static List<CustomGallery> photoBeans;
    private PhotoGridAdapter gridAdapter;
    private RelativeLayout rlayout_back_thing;
    private RelativeLayout rlayout_back_monery;
    private TextView txt_service_all_price;
    private List<String> compressedPhotoBeans;// 压缩后的路径
    private List<String> netImageUrList;// 上传到服务器中成功后，返回来的网络图片地址
    /**
     * Task being appealed, read from the intent extra. Its total fee is shown and its id is sent
     * with the appeal.
     */
    private TakedTaskBean taskedbean;

    /**
     * Starts the screen for a result under the caller's request code; the bean goes in under the
     * key that onCreate reads back. The caller gets RESULT_OK only after the server accepts the
     * appeal.
     */
    public static void actionStart(Activity context, TakedTaskBean taskedbean, int requestCode) {
        Intent intent = new Intent(context, TaskBackRensonActivity.class);
        intent.putExtra("taskedbean", taskedbean);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskback);
        // The extra is required, because initData and drawBack dereference this bean without a
        // null check.
        taskedbean = (TakedTaskBean) getIntent().getSerializableExtra("taskedbean");
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The gallery selection lives in a static set, so it is emptied here; otherwise the next
        // opening of this screen would start with the old picks.
        CustomeGalleryAdapter.mSelectedImage.clear();
    }

    private void initData() {
        // Shows the task's total fee followed by the currency suffix.
        txt_service_all_price.setText(taskedbean.getTotal_fee() + "元");
    }

    private void initEvent() {
        iv_title_back.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
    }

    private void initView() {
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        gview_back_photo = (GridView) findViewById(R.id.gview_back_photo);
        etext_back_reason = (EditText) findViewById(R.id.etext_back_reason);
        txt_service_all_price = (TextView) findViewById(R.id.txt_service_all_price);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        tv_title_center.setText("申请支付");
        photoBeans = new ArrayList<CustomGallery>();
        compressedPhotoBeans = new ArrayList<String>();
        netImageUrList = new ArrayList<String>();
        // Seeds the grid with only the placeholder cell, which the user taps to add photos.
        CustomGallery customGallery = new CustomGallery();
        customGallery.drawableRes = R.drawable.pic_service_default;
        photoBeans.add(customGallery);
        gridAdapter = new PhotoGridAdapter(this, photoBeans);
        gview_back_photo.setAdapter(gridAdapter);
        gview_back_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the placeholder, opens the picker. With 2 photos the size is
                // 3, so only position 2 reacts.
                if (photoBeans.size() == position + 1) {
                    Tst.showShort(TaskBackRensonActivity.this, "选择照片");
                    CustomeGalleryActivity.actionStartForResult(TaskBackRensonActivity.this,
                            REQUEST_MUL_IMG, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_submit:// 提交
                checkValueAndBack();
                break;
            case R.id.iv_title_back:// 标题中的返回键
                onBackPressed();
                break;

            default:
                break;
        }

    }

    /**
     * 检查是否填写信息，上传照片
     */
    private void checkValueAndBack() {
        String backReason = etext_back_reason.getText().toString();
        // An empty reason stops the submit before any upload or request starts.
        if (TextUtils.isEmpty(backReason)) {
            Tst.showShort(context, "原因不能为空");
            return;
        } else {
            // 上传图片
            if (photoBeans.size() > 1) {
                // 清空上一次提交留下的路径和地址
                compressedPhotoBeans.clear();
                // The upload callbacks decide when to post by comparing this list's size to the
                // photo count, so stale addresses from an earlier attempt must not remain.
                netImageUrList.clear();
                showLoadingDialog();
                // Compression runs in doInBackground, off the main thread; the uploads start in
                // onPostExecute, back on the main thread, after every file is written.
                new AsyncTask<Void, Integer, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // 将选择的原始图片保存到压缩后的路径 数组中
                        for (int i = 0; i < photoBeans.size() - 1; i++) {
                            // One target file per real photo in the app's external cache. The
                            // index plus the current time keep names distinct, for example index 0
                            // gives "0aibang" followed by the millis and ".jpg".
                            String tempPath = getExternalCacheDir().getAbsolutePath()
                                    + File.separator + i + "aibang"
                                    + System.currentTimeMillis() + ".jpg";
                            compressedPhotoBeans.add(tempPath);
                        }
                        // Hands the target paths and the selected photos to ImageUtils; the
                        // uploads then read each file from these paths by the same index.
                        ImageUtils.compressedImageListPath(compressedPhotoBeans, photoBeans);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);

                        // 上传压缩后的图片
                        for (int i = 0; i < photoBeans.size() - 1; i++) {
                            // Every photo is sent in its own request at once, and the responses
                            // may come back in any order.
                            uploadImg(i, compressedPhotoBeans.get(i));
                        }

                    }
                }.execute();

            } else {
                // 上传服务器
                drawBack(taskedbean.getId());
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MUL_IMG:// 选择照片
                if (resultCode == RESULT_OK) {
                    if (CustomeGalleryAdapter.mSelectedImage != null) {
                        // The list is rebuilt from the gallery's whole selection rather than
                        // appended to, so removed picks disappear.
                        photoBeans.clear();
                        for (String tempString : CustomeGalleryAdapter.mSelectedImage) {
                            // Caps real photos at six; with 8 picked, the first 6 in iteration
                            // order are kept and the list ends at size 7.
                            if (photoBeans.size() < 6) {
                                CustomGallery customGallery = new CustomGallery();
                                customGallery.sdcardPath = tempString;
                                photoBeans.add(customGallery);
                            }
                        }
                        // Puts the placeholder back at the end so the grid keeps its add-photo
                        // cell.
                        CustomGallery customGallery = new CustomGallery();
                        customGallery.drawableRes = R.drawable.pic_service_default;
                        photoBeans.add(customGallery);
                        gridAdapter.notifyDataSetChanged();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Tst.showShort(TaskBackRensonActivity.this, "选择照片取消");
                }
                break;

            default:
                break;
        }

    }

    /**
     * 上传图片
     */
    private void uploadImg(int position, String value) {
        // Upload client with a 50000 ms timeout, longer than the 5000 ms used for the appeal post.
        HttpUtils httpUtils = new HttpUtils(50000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", "image");
        params.addBodyParameter("token", "YOUR_API_TOKEN");
        params.addBodyParameter("image", new File(value));
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.example/O2OServer/add_attach.html", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("result").equals("ok")) {
                                    String netLogo = jsonObject.getJSONObject("Response").getString(
                                            "image");
                                    // Addresses are appended in the order the responses arrive,
                                    // not by the index passed in.
                                    netImageUrList.add(netLogo);
                                    // The appeal is posted only when the count of returned
                                    // addresses equals the photo count; with 3 photos that is the
                                    // third successful response.
                                    if (netImageUrList.size() == photoBeans.size() - 1) {
                                        // 上传服务器申诉信息
                                        drawBack(taskedbean.getId());
                                    }
                                } else if (jsonObject.getString("result").equals("fail")) {
                                    // A "fail" result shows the server's errorText and hides the
                                    // loading dialog. No appeal is posted and any later successes
                                    // cannot reach the count.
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
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only hides the dialog; the addresses gathered so far
                        // stay in the list until the next submit clears them.
                        missLoadingDialog();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * 申诉
     */
    private void drawBack(String task_id) {
        HttpUtils httpUtils = new HttpUtils(5000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", MyApp.userBean.getId());
        params.addBodyParameter("task_id", task_id);
        params.addBodyParameter("token", "YOUR_API_TOKEN");
        // The image field is sent only when photos were attached, as a JSON array of the addresses
        // returned by the uploads.
        if (photoBeans.size() > 1) {
            String image = MyApp.gson.toJson(netImageUrList);
            params.addBodyParameter("image", image);
        }
        // The reason is read again from the field at send time, under the "reson" key as the code
        // names it.
        params.addBodyParameter("reson", etext_back_reason.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://service.example/O2OServer/ActionServlet?path=shen_mytask", params,
                new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("result").equals("ok")) {
                            Tst.showShort(context, "申诉成功，平台会在5个工作日处理");
                            // Sets the result before finishing so the caller started through
                            // actionStart sees RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else if (jsonObject.getString("result").equals("fail")) {
                            String errtext = jsonObject.getJSONObject("Response").getString(
                                    "errorText");
                            Tst.showShort(context, errtext);
                        }
                        // The dialog is hidden for both "ok" and "fail" answers, but not when the
                        // reply cannot be parsed as JSON.
                        missLoadingDialog();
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

}
