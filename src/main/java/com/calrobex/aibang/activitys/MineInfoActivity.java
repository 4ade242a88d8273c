/*
 * Lets the user view and edit their profile; each row is filled from the shared MyApp.userBean and
 * opens either an editor screen for a result or the sex dialog. When an editor returns RESULT_OK,
 * onActivityResult shows the new value again from MyApp.userBean and, for name, hobby and tags,
 * sets MineFragment.isChangeInfoRefresh. A new avatar is picked in a gallery screen that leaves
 * its choice in CustomeGalleryAdapter.mSelectedImage. It is cropped if a crop app is found and
 * compressed locally if not, saved as a JPEG in the cache directory, and uploaded. After the
 * upload, the server's image path is written to the profile by a second request. Profile changes
 * that succeed are stored as JSON under the "userinfo" key through SPUtils.
 */
package com.calrobex.aibang.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.fragments.MineFragment;
import com.calrobex.aibang.utils.ImageUtils;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.SPUtils;
import com.calrobex.aibang.utils.Tst;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MineInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These request codes tell onActivityResult which editor or step has returned.
     */
    public static final int REQUEST_LOGO = 0;
    public static final int REQUEST_NAME = 1;
    public static final int REQUEST_HOBBY = 2;
    public static final int REQUEST_TAG = 3;
    public static final int REQUEST_WORKPHONE = 4;
    public static final int REQUEST_CROP_PHOTO = 5;


    private ImageView iv_title_back;// 返回
    private TextView tv_title_center;// 中间文字显示

    private RelativeLayout rlayout_user_logo;//用户头像
    private ImageView img_user_logo;//用户头像显示

    private RelativeLayout rlayout_user_name;//用户名称
    private TextView txt_user_name;//用户名称显示

    private RelativeLayout rlayout_user_sex;//用户性别
    private TextView txt_user_sex;//用户性别显示

    private RelativeLayout rlayout_interesting;//用户兴趣
    private TextView txt_user_interesting;//用户兴趣显示

    private RelativeLayout rlayout_tag;//用户标签
    private TextView txt_user_tag;//用户标签显示

    private RelativeLayout rlayout_user_number;//用户号码
    private TextView txt_user_number;//用户号码显示

    private RelativeLayout rlayout_sign_phone;//报名手机
    private TextView txt_user_sign_phone;//报名手机显示

    private RelativeLayout rlayout_job_phone;//工作手机
    private TextView txt_user_job_phone;//工作手机显示


    /**
     * These dialog views stay null until showSexDialog runs for the first time, because they are
     * taken from the inflated dialog layout.
     */
    private RelativeLayout rlayout_men;//性别男
    private ImageView img_men;//性别男
    private RelativeLayout rlayout_women;//性别女
    private ImageView img_women;//性别女

    private View dialogView;//弹出框view
    /**
     * Built once on first use and reused on later opens.
     */
    private Dialog sexDialog;//修改性别弹出框

    private ProgressDialog dialog;

    /**
     * 启动该Activity
     *
     * @param context 上下文对象
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MineInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        initView();
        initEvent();
    }

    /**
     * Must run after initView, because it attaches listeners to the views found there.
     */
    private void initEvent() {
        iv_title_back.setOnClickListener(this);

        rlayout_user_logo.setOnClickListener(this);
        rlayout_user_name.setOnClickListener(this);
        rlayout_user_sex.setOnClickListener(this);
        rlayout_interesting.setOnClickListener(this);
        rlayout_tag.setOnClickListener(this);
        rlayout_user_number.setOnClickListener(this);
        rlayout_sign_phone.setOnClickListener(this);
        rlayout_job_phone.setOnClickListener(this);
    }

    private void initView() {
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);

        rlayout_user_logo = (RelativeLayout) findViewById(R.id.rlayout_user_logo);
        img_user_logo = (ImageView) findViewById(R.id.img_user_logo);
        rlayout_user_name = (RelativeLayout) findViewById(R.id.rlayout_user_name);
        txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        rlayout_user_sex = (RelativeLayout) findViewById(R.id.rlayout_user_sex);
        txt_user_sex = (TextView) findViewById(R.id.txt_user_sex);
        rlayout_interesting = (RelativeLayout) findViewById(R.id.rlayout_interesting);
        txt_user_interesting = (TextView) findViewById(R.id.txt_user_interesting);
        rlayout_tag = (RelativeLayout) findViewById(R.id.rlayout_tag);
        txt_user_tag = (TextView) findViewById(R.id.txt_user_tag);

        rlayout_user_number = (RelativeLayout) findViewById(R.id.rlayout_user_number);
        txt_user_number = (TextView) findViewById(R.id.txt_user_number);
        rlayout_sign_phone = (RelativeLayout) findViewById(R.id.rlayout_sign_phone);
        txt_user_sign_phone = (TextView) findViewById(R.id.txt_user_sign_phone);
        rlayout_job_phone = (RelativeLayout) findViewById(R.id.rlayout_job_phone);
        txt_user_job_phone = (TextView) findViewById(R.id.txt_user_job_phone);


        tv_title_center.setText("个人资料");

        // If no user is loaded, every row keeps its layout default.
        if (MyApp.userBean != null) {
            // The avatar is skipped both when the path is empty and when it is the literal text
            // "null".
            if (!TextUtils.isEmpty(MyApp.userBean.getHead_path()) && !MyApp.userBean.getHead_path().equals("null")) {
                Glide.with(context).load(MyApp.userBean.getHead_path()).into(img_user_logo);
            }
            // The phone number is shown when no nickname is set.
            txt_user_name.setText(TextUtils.isEmpty(MyApp.userBean.getNickname()) ? MyApp.userBean.getPhone() : MyApp.userBean.getNickname());
            // Only "1" shows as male; any other value, null included, shows as female.
            txt_user_sex.setText("1".equals(MyApp.userBean.getSex()) ? "男" : "女");
            txt_user_interesting.setText(TextUtils.isEmpty(MyApp.userBean.getHobby()) ? "" : MyApp.userBean.getHobby());
            txt_user_tag.setText(TextUtils.isEmpty(MyApp.userBean.getTags()) ? "" : MyApp.userBean.getTags());
            txt_user_sign_phone.setText(TextUtils.isEmpty(MyApp.userBean.getPhone()) ? "" : MyApp.userBean.getPhone());
            txt_user_job_phone.setText(TextUtils.isEmpty(MyApp.userBean.getWork_phone()) ? "" : MyApp.userBean.getWork_phone());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_user_logo://点击了用户头像
                CustomeGalleryActivity.actionStartForResult(MineInfoActivity.this, REQUEST_LOGO, 1);
                break;

            case R.id.rlayout_user_name://点击了用户名
                SetNickNameActivity.actionStartResult(this, REQUEST_NAME);
                break;

            case R.id.rlayout_user_sex://点击了用户性别
                // The stored sex is passed in so the dialog opens with the current choice
                // highlighted.
                showSexDialog(MyApp.userBean.getSex());
                break;

            case R.id.rlayout_interesting://点击了用户兴趣
                SetInterestingActivity.actionStartForResult(this, REQUEST_HOBBY, MyApp.userBean.getHobby());
                break;
            case R.id.rlayout_tag://点击了用户标签
                PersonTagActivity.actionStartForResult(this, REQUEST_TAG, MyApp.userBean.getTags());
                break;
            case R.id.rlayout_job_phone://点击了工作手机
                BindPhoneActivity.actionStartForResult(this, REQUEST_WORKPHONE);
                break;
            case R.id.iv_title_back://点击了标题栏返回

                onBackPressed();
                break;
        }
    }

    /**
     * 性别修改弹出框
     *
     * @param sexType 当前性别类型
     *                男：1；女：2
     */
    private void showSexDialog(String sexType) {
        // Inflation and listener setup happen only on the first call; later calls only refresh the
        // highlight and show the dialog.
        if (sexDialog == null) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_sex, null, false);
            rlayout_men = (RelativeLayout) dialogView.findViewById(R.id.rlayout_men);
            img_men = (ImageView) dialogView.findViewById(R.id.img_men);
            rlayout_women = (RelativeLayout) dialogView.findViewById(R.id.rlayout_women);
            img_women = (ImageView) dialogView.findViewById(R.id.img_women);
            rlayout_men.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_men.setImageResource(R.drawable.icon_ring_yellow);
                    img_women.setImageResource(R.drawable.icon_ring_gray);
                    // The ring changes at once, but the sex label and stored profile change only
                    // after the server answers "ok" in changeInfo.
                    changeInfo("sex", "1");
                    sexDialog.dismiss();
                }
            });
            rlayout_women.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_women.setImageResource(R.drawable.icon_ring_yellow);
                    img_men.setImageResource(R.drawable.icon_ring_gray);
                    changeInfo("sex", "2");
                    sexDialog.dismiss();
                }
            });
            sexDialog = new Dialog(context);
            sexDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sexDialog.setContentView(dialogView);
        }
        // The highlight is set again on every show because the reused dialog may still display an
        // earlier tap.
        if ("1".equals(sexType)) {
            img_men.setImageResource(R.drawable.icon_ring_yellow);
            img_women.setImageResource(R.drawable.icon_ring_gray);
        } else {
            img_men.setImageResource(R.drawable.icon_ring_gray);
            img_women.setImageResource(R.drawable.icon_ring_yellow);
        }
        sexDialog.show();
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_LOGO://用户头像


                // The gallery screen returns its choice through a static list instead of the
                // result intent; the first path is taken and the list is cleared so the next pick
                // starts empty.
                if (resultCode == RESULT_OK && (CustomeGalleryAdapter.mSelectedImage != null & CustomeGalleryAdapter.mSelectedImage.size() > 0)) {
                    String imgPath = CustomeGalleryAdapter.mSelectedImage.get(0);
                    CustomeGalleryAdapter.mSelectedImage.clear();

                    // This intent is built only to check whether any installed app can handle
                    // cropping.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(Uri.fromFile(new File(imgPath)), "image/*");
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        Uri imgUri = Uri.fromFile(new File(imgPath));
                        doCrop(imgUri);
                    } else {
                        // Without a crop app the picked image is compressed, saved and uploaded
                        // directly, with no local preview.
                        Bitmap bitmap = ImageUtils.compressBmpBySize(imgPath);//压缩图片

                        // The name joins the phone number and current milliseconds, so phone "123"
                        // at 1000 ms gives "1231000.jpg" in the cache directory.
                        String logoPath = context.getCacheDir().getAbsolutePath() + File.separator + MyApp.userBean.getPhone() + System.currentTimeMillis() + ".jpg";//文件存储路径

                        ImageUtils.saveMyBitmap(logoPath, bitmap);//将图片存储到缓存目录
                        //上传到服务器
                        uploadImg(logoPath);
                    }
                }
                break;
            case REQUEST_NAME://用户昵称
                // The editor screens update MyApp.userBean themselves; here the new value is only
                // displayed.
                if (resultCode == RESULT_OK) {
                    txt_user_name.setText(MyApp.userBean.getNickname());
                    MineFragment.isChangeInfoRefresh = true;
                }
                break;
            case REQUEST_HOBBY://用户兴趣

                if (resultCode == RESULT_OK) {
                    txt_user_interesting.setText(MyApp.userBean.getHobby());
                    MineFragment.isChangeInfoRefresh = true;
                }
                break;
            case REQUEST_TAG://用户标签
                if (resultCode == RESULT_OK) {
                    txt_user_tag.setText(MyApp.userBean.getTags());
                    MineFragment.isChangeInfoRefresh = true;
                }
                break;
            case REQUEST_WORKPHONE://工作手机
                if (resultCode == RESULT_OK) {
                    // Unlike the name, hobby and tag cases, this one does not set
                    // MineFragment.isChangeInfoRefresh.
                    txt_user_job_phone.setText(MyApp.userBean.getWork_phone());
                }
                break;
            case REQUEST_CROP_PHOTO://裁剪上传
                // Because doCrop asks for return-data, the cropped bitmap comes back under the
                // "data" extra. resultCode is not checked, so the handling depends on data and its
                // extras being present.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {

                        Bitmap mBitmap = bundle.getParcelable("data");
                        // The cropped bitmap is shown at once, before the upload has finished.
                        img_user_logo.setImageBitmap(mBitmap);

                        String logoPath = context.getCacheDir().getAbsolutePath() + File.separator + MyApp.userBean.getPhone() + System.currentTimeMillis() + ".jpg";//文件存储路径

                        ImageUtils.saveMyBitmap(logoPath, mBitmap);//将图片存储到缓存目录
                        //上传到服务器
                        uploadImg(logoPath);
                    }
                }
        }
    }

    /**
     * 修改资料
     *
     * @param type  修改类型
     * @param value 修改值
     */
    private void changeInfo(final String type, final String value) {
        //创建五秒超时的网络请求工具
        HttpUtils httpUtils = new HttpUtils(5000);
        //设置请求参数
        RequestParams params = new RequestParams();
        // utype names the profile field and udata carries its new value, the same request format
        // changeInfoUserLogo uses.
        params.addBodyParameter("member_id", MyApp.userBean.getId());
        params.addBodyParameter("utype", type);
        params.addBodyParameter("udata", value);
        params.addBodyParameter("token", "TOKEN_PLACEHOLDER");

        // The success branch is written for a sex change: the toast, the label and setSex all
        // assume type "sex", which matches its only caller, the sex dialog.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/O2oserver/ActionServlet?path=update_myinfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("result").equals("ok")) {
                            Tst.showShort(context, "修改性别成功");
                            txt_user_sex.setText(value.equals("1") ? "男" : "女");
                            MyApp.userBean.setSex(value);
                            String saveValue = MyApp.gson.toJson(MyApp.userBean);
                            // The whole updated userBean is stored as JSON, replacing the earlier
                            // copy under "userinfo".
                            SPUtils.put(context, "userinfo", saveValue);
                        } else if (jsonObject.getString("result").equals("fail")) {
                            // On "fail", the message shown comes from Response.errorText.
                            String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                            Tst.showShort(context, errtext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 上传图片
     *
     * @param value 图片路径
     */
    private void uploadImg(final String value) {
        //设置50秒超时
        HttpUtils httpUtils = new HttpUtils(50000);
        //设置请求参数
        final RequestParams params = new RequestParams();
        params.addBodyParameter("name", "image");
        params.addBodyParameter("token", "TOKEN_PLACEHOLDER");
        // The file is sent as a multipart body part named "image", matching the "name" field
        // above.
        params.addBodyParameter("image", new File(value));

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/O2OServer/add_attach.html", params, new RequestCallBack<String>() {
            @Override

            public void onStart() {
                super.onStart();
                // The loading dialog opened here stays up through both this upload and the profile
                // update that follows it.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("result").equals("ok")) {
                            String netLogo = jsonObject.getJSONObject("Response").getString("image");
                            // On success, control passes to changeInfoUserLogo and returns early,
                            // leaving the dialog open so the second request can close it.
                            changeInfoUserLogo("head_path", netLogo);
                            return;
                        } else if (jsonObject.getString("result").equals("fail")) {
                            String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                            Tst.showShort(context, errtext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Every other outcome closes the dialog here: an empty body, a "fail" result, or a
                // JSON error.
                missLoadingDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                missLoadingDialog();
            }
        });


    }

    /**
     * 修改用户头像（请求网络）
     *
     * @param type  修改类型 head_path
     * @param value 值
     */
    private void changeInfoUserLogo(final String type, final String value) {

        //创建五秒超时的网络请求工具
        HttpUtils httpUtils = new HttpUtils(5000);
        //设置请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", MyApp.userBean.getId());
        params.addBodyParameter("utype", type);
        params.addBodyParameter("udata", value);
        params.addBodyParameter("token", "TOKEN_PLACEHOLDER");

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/O2oserver/ActionServlet?path=update_myinfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closes the loading dialog that uploadImg left open.
                missLoadingDialog();
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("result").equals("ok")) {
                            Tst.showShort(context, "修改资料成功");
                            //存储用户信息
                            //修改本地用户值
                            //存储到本地SP
                            //存储到环信SP
                            MyApp.userBean.setHead_path(value);
                            String saveValue = MyApp.gson.toJson(MyApp.userBean);
                            SPUtils.put(context, "userinfo", saveValue);
                            MyApp.savaMyValue2Hx();
                            // Glide loads the server path; if that image fails to load, it shows
                            // the default user icon.
                            Glide.with(MineInfoActivity.this).load(value).error(R.drawable.icon_user_logo).into(img_user_logo);
                            L.e("mineinfo", "将要设置的头像是:" + value);
                            // Tells MineFragment to reload the profile it displays.
                            MineFragment.isChangeInfoRefresh = true;
                        } else if (jsonObject.getString("result").equals("fail")) {
                            String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                            Tst.showShort(context, errtext);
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
     * 裁剪图片，结果在onActivityResult中上传
     *
     * @param imgUri 图片地址
     */
    private void doCrop(Uri imgUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imgUri, "image/*");
        // Called only from the REQUEST_LOGO path, which has already checked for a crop app; the
        // toast covers the case where none resolves.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // This asks for a square 200×200 crop at a 1:1 aspect ratio. With return-data set, the
            // bitmap comes back inside the result intent and is read in the REQUEST_CROP_PHOTO
            // case.
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CROP_PHOTO); // 启动裁剪程序
        } else {
            Toast.makeText(this, "can't find crop app", Toast.LENGTH_SHORT).show();
        }
    }

}
