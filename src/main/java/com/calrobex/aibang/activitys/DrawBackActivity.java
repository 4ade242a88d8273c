/*
 * A screen for applying for a refund or return on a bought order. It reads the order from the
 * launching intent, shows the seller and goods details, and collects the refund type, a reason
 * from a spinner plus free text, a shipping company, a tracking number and up to six photos. On
 * submit, the photos are compressed on a background thread and each one is uploaded as a separate
 * request. When the number of returned image URLs equals the number of photos, drawBack posts the
 * request, and a server "ok" finishes the screen. The static photoBeans list, shared with the grid
 * adapter, always ends with a placeholder item that acts as the add button, so the real photo
 * count is its size minus one.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;
import com.calrobex.aibang.adapter.PhotoGridAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.BuyedServiceBean;
import com.calrobex.aibang.beans.CustomGallery;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Describe 申请退货页面
 * 
 */
public class DrawBackActivity extends BaseActivity implements View.OnClickListener{

	private ScrollView scview_drawback;
	private LinearLayout scview_lin;
	
	private LinearLayout kuaidi;
	
	private ImageView iv_title_back;//标题 ：返回
	private TextView tv_title_center;//标题 ：标题栏
	private BuyedServiceBean orderBean;
	private TextView txt_express;
	private RelativeLayout rlayout_logo_name;
	private ImageView img_user_logo,img_service_logo,img_drawback_monery,img_drawback_monery_thing;
	private TextView txt_user_name,txt_service_name,txt_service_price,txt_service_price_add,txt_service_all_price;
	private RelativeLayout rlayout_back_monery,rlayout_back_thing,rlayout_express,rlayout_express_num;
	private Spinner spiner_back_reson_title;
	private TextView txt_back_reson;
	private GridView gview_back_photo;
	private EditText etext_back_reason,etxt_express_num;
	private TextView txt_express_name;
	private TextView txt_submit;
//	退款方式：0退款，1退货
	private int back_type=0;
	private PhotoGridAdapter gridAdapter;
	/**
	 * Request code for the gallery multi-select screen; its result is handled in the
	 * REQUEST_MUL_IMG branch of onActivityResult. It is kept apart from the public codes 0 and 1.
	 */
	private static final int REQUEST_MUL_IMG=3;
	public static final int REQUEST_EXPRESS_NAME=0;
	public static final int REQUEST_EXPRESS_NUM=1;
	/**
	 * Static so the adapter and callbacks share one list; it is rebuilt in initView each time the
	 * screen is created.
	 */
	public static List<CustomGallery> photoBeans;
	
	/**
	 * The order travels as a Serializable extra under "order", and onCreate reads it back under
	 * the same key.
	 */
	public static void actionStart(Activity context,BuyedServiceBean orderBean,int requestCode){
		Intent intent=new Intent(context,DrawBackActivity.class);
		intent.putExtra("order", orderBean);
		context.startActivityForResult(intent,requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_back);
		// initData dereferences orderBean right away, so this screen must be started with the
		// "order" extra, as actionStart does.
		orderBean=(BuyedServiceBean) getIntent().getSerializableExtra("order");
		// Upload callbacks append to this list, so it must exist before any submit.
		netImageUrList=new ArrayList<String>();
		// Order matters: initView assigns the views and lists that initEvent and initData then
		// use.
		initView();initEvent();initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The gallery adapter keeps its selection in a static set; clearing it here means the next
		// gallery session starts empty.
		CustomeGalleryAdapter.mSelectedImage.clear();
	}

	private void initData() {
		Glide.with(this).load(orderBean.getSale_headpath()).error(R.drawable.icon_user_logo).into(img_user_logo);
		txt_user_name.setText(orderBean.getSale_nickname());
		// Only the first goods image is shown; with a null or empty list the view keeps its layout
		// default.
		if(orderBean.getImage()!=null&& orderBean.getImage().size()>0){
			Glide.with(this).load(orderBean.getImage().get(0).getPath()).error(R.drawable.pictures_no).into(img_service_logo);
		}
		
		if ("4".equals(orderBean.getService_method())) {
//		如果是物流的方式要显示快递信息
//		否则隐藏
			kuaidi.setVisibility(View.VISIBLE);
		}else {
			kuaidi.setVisibility(View.GONE);
			
		}
		
		txt_service_name.setText(orderBean.getGoods_title());
		
		txt_service_price.setText("价格 "+orderBean.getPrice()+"元");
		
		txt_service_price_add.setText("追加付款:"+orderBean.getFee()+"元");
		
		txt_service_all_price.setText(orderBean.getPay_fee()+"元");

	}

	private void initEvent() {
		scview_drawback.setOnClickListener(this);
		scview_lin.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);
		rlayout_back_monery.setOnClickListener(this);
		rlayout_back_thing.setOnClickListener(this);
		txt_submit.setOnClickListener(this);
		rlayout_express.setOnClickListener(this);
		rlayout_express_num.setOnClickListener(this);
		spiner_back_reson_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only stored here; it is joined with the free text at submit time and used as a
				// fallback reason in uploadImg.
				reason1=parent.getItemAtPosition(position).toString();
				txt_back_reson.setText(reason1);
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.INVISIBLE);
			}
		});
		
	}

	/**
	 * Defaults to "" so that joining it with the free text never produces the text "null".
	 */
	private String reason1="";
	
	private void initView() {
		compressedPhotoBeans=new ArrayList<String>();
		scview_drawback=(ScrollView) findViewById(R.id.scview_drawback);
		scview_lin=(LinearLayout) findViewById(R.id.scview_lin);
		kuaidi=(LinearLayout) findViewById(R.id.kuaidi);
		iv_title_back=(ImageView) findViewById(R.id.iv_title_back);
		tv_title_center=(TextView) findViewById(R.id.tv_title_center);
		
		txt_express=(TextView) findViewById(R.id.txt_express);

		rlayout_logo_name=(RelativeLayout) findViewById(R.id.rlayout_logo_name);
		img_user_logo=(ImageView) findViewById(R.id.img_user_logo);
		txt_user_name=(TextView) findViewById(R.id.txt_user_name);
		
		img_service_logo=(ImageView) findViewById(R.id.img_service_logo);
		txt_service_name=(TextView) findViewById(R.id.txt_service_name);
		txt_service_price=(TextView) findViewById(R.id.txt_service_price);
		txt_service_price_add=(TextView) findViewById(R.id.txt_service_price_add);
		txt_service_all_price=(TextView) findViewById(R.id.txt_service_all_price);

		rlayout_back_monery=(RelativeLayout) findViewById(R.id.rlayout_back_monery);
		rlayout_back_thing=(RelativeLayout) findViewById(R.id.rlayout_back_thing);
		img_drawback_monery=(ImageView) findViewById(R.id.img_drawback_monery);
		img_drawback_monery_thing=(ImageView) findViewById(R.id.img_drawback_monery_thing);
		spiner_back_reson_title=(Spinner) findViewById(R.id.spiner_back_reson_title);
		txt_back_reson=(TextView)findViewById(R.id.txt_back_reson);
		
		gview_back_photo=(GridView) findViewById(R.id.gview_back_photo);
		etext_back_reason=(EditText) findViewById(R.id.etext_back_reason);
		rlayout_express=(RelativeLayout) findViewById(R.id.rlayout_express);
		txt_express_name=(TextView) findViewById(R.id.txt_express_name);
		etxt_express_num=(EditText) findViewById(R.id.etxt_express_num);
		txt_submit=(TextView) findViewById(R.id.txt_submit);
		rlayout_express_num=(RelativeLayout) findViewById(R.id.rlayout_express_num);
		
		tv_title_center.setText("申请退款");
		
		
		// Starts with only the placeholder, so size 1 means no photo has been chosen yet.
		photoBeans = new ArrayList<CustomGallery>();
		CustomGallery bean = new CustomGallery();
		bean.drawableRes = R.drawable.pic_service_default;
		photoBeans.add(bean);
		gridAdapter = new PhotoGridAdapter(this,photoBeans);
		gview_back_photo.setAdapter(gridAdapter);
		gview_back_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
//					点击最后一项（添加按钮）打开本地相册多选
				if (photoBeans.size() == position + 1) {
					Tst.showShort(DrawBackActivity.this, "选择照片");
					// The chosen images come back through the static selection set of
					// CustomeGalleryAdapter, read under REQUEST_MUL_IMG.
					CustomeGalleryActivity.actionStartForResult(DrawBackActivity.this, REQUEST_MUL_IMG, 0);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_submit:
			checkValueAndBack();
			break;
		case R.id.scview_drawback:
		case R.id.scview_lin:
			// Tapping the empty scroll area dismisses the soft keyboard.
			KeyBoardUtils.hideSoftInput(context);
			break;
		case R.id.rlayout_back_monery:
			// back_type is 0 for refund only and 1 for return; drawBack sends it as a string. The
			// two check images are swapped so only one shows as focused.
			back_type=0;
			img_drawback_monery.setImageResource(R.drawable.check_focus);
			img_drawback_monery_thing.setImageResource(R.drawable.check_normal);
			break;
		case R.id.rlayout_back_thing:
			back_type=1;
			img_drawback_monery.setImageResource(R.drawable.check_normal);
			img_drawback_monery_thing.setImageResource(R.drawable.check_focus);
			break;
		case R.id.rlayout_express:
			Tst.showShort(context, "弹出选择物流信息对话框");
			
			// The chosen company name comes back under REQUEST_EXPRESS_NAME and is kept in
			// express_name.
			ExpressActivity.actionStartForResult(context, REQUEST_EXPRESS_NAME);

			break;
		case R.id.rlayout_express_num:
			Tst.showShort(context, "弹出选择物流信息对话框");

			break;
		case R.id.iv_title_back:
			onBackPressed();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Only closes the screen; it is called after the server accepts the request.
	 */
	private void setResult(){
		finish();
	}
	private List<String> netImageUrList;//网络图片地址
	private List<String> compressedPhotoBeans;//压缩后的本地图片路径
	/**
	 * 
	 * @Describe 验证部分输入结果
	 * void
	 */
	private void checkValueAndBack() {
		// Empty only when both parts are empty. For example, a spinner reason "A" and no typed
		// text gives "A", which passes the check.
		final String backReason=reason1+etext_back_reason.getText().toString();
		if (TextUtils.isEmpty(backReason)) {
			Tst.showShort(context, "退货原因不能为空");
		}else if (photoBeans.size()>1) {
			compressedPhotoBeans.clear();
			netImageUrList.clear();
			showLoadingDialog();
			new AsyncTask<Void, Integer, String>(){

				@Override
				protected String doInBackground(Void... params) {
					// The loop stops before the last index to skip the placeholder. Each target
					// path is the external cache dir plus index, "aibang", current millis and
					// ".jpg", so paths stay unique per photo and per submit.
					for (int i = 0; i < photoBeans.size()-1; i++) {
						String tempPath=getExternalCacheDir().getAbsolutePath()
								+File.separator
								+i+"aibang"+System.currentTimeMillis()+".jpg";
				        compressedPhotoBeans.add(tempPath);
					}
					// The target paths and source photos are handed over in the same index order;
					// the upload loop below reads the compressed files back by that index.
					ImageUtils.compressedImageListPath(compressedPhotoBeans,
							photoBeans);
					return null;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
			        // All uploads start at once without waiting on each other; the success
			        // callbacks count the results to decide when to submit.
			        for (int i = 0; i < photoBeans.size()-1; i++) {
			        	uploadImg(i,compressedPhotoBeans.get(i));
					}
				}
				
			}.execute();
				
			}else {
				Tst.showShort(context, "至少上传一张图片");
			}
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_EXPRESS_NAME:
			if (resultCode==Activity.RESULT_OK) {
				// The company name is read from the "expressName" extra and shown in txt_express.
				express_name=data.getStringExtra("expressName");
				txt_express.setText(express_name);
			}
			break;
		case REQUEST_EXPRESS_NUM:
			if(resultCode == Activity.RESULT_OK){
				// The tracking number is read from the "result" extra and written into the
				// editable field, where drawBack later reads it.
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				express_num=scanResult;
				etxt_express_num.setText(express_num);
            }
			break;
		case REQUEST_MUL_IMG:
			if (resultCode==Activity.RESULT_OK) {
					if (null != CustomeGalleryAdapter.mSelectedImage) {
						// The list is rebuilt from the full selection, capped at six real photos,
						// and the placeholder is appended last. For example, 8 selected images
						// give 6 photos plus the placeholder, 7 items in total.
						photoBeans.clear();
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
			}else if (resultCode==Activity.RESULT_CANCELED) {
				Tst.showShort(this, "选择照片取消");
			}
			break;

		default:
			break;
		}
	}
	
	private String express_name;
	private String express_num;
	private void drawBack(String orderId,
			String reason){
		// Connection timeout of 5000 ms for the form post.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", MyApp.userBean.getId());
		params.addBodyParameter("orders_id", orderId);
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		params.addBodyParameter("dtype", "return_order");
		params.addBodyParameter("back_type", "" + back_type);
		// The shipping company is sent only for service method "4" and only once one has been
		// picked.
		if ("4".equals(orderBean.getService_method())&&!TextUtils.isEmpty(express_name)) {
			params.addBodyParameter("return_shipp_type", express_name);
		}
		// The tracking number is read from the field at send time, so typed and scanned values are
		// both sent.
		if (!TextUtils.isEmpty(etxt_express_num.getText().toString())) {
			params.addBodyParameter("returnshensu_info", etxt_express_num.getText().toString());
		}
		params.addBodyParameter("refund_info", reason);

		// The uploaded URLs are sent as a Gson JSON array string, for example ["u1","u2"].
		if (photoBeans.size()>1) {
			final String image=MyApp.gson.toJson(netImageUrList);
			params.addBodyParameter("image", image);
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop-service.example/O2oserver/ActionServlet?path=update_orderstatus", params,
		    new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result=arg0.result;
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject jsonObject=new JSONObject(result);
							// On "ok" the screen finishes; on "fail" the server's
							// Response.errorText is shown and the loading dialog is closed.
							if (jsonObject.getString("result").equals("ok")) {
									Tst.showShort(context, "提交成功");
									setResult();
							}else if (jsonObject.getString("result").equals("fail")){
								String errtext=jsonObject.getJSONObject("Response").getString("errorText");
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
			    	// On a network failure the dialog is closed and the library's message is
			    	// shown.
			    	missLoadingDialog();
			    	Tst.showShort(context, arg1);
			    }
			});
	}
	/**
	 * 
	 * @Describe 上传图片
	 * @param imgeUrl
	 * void
	 */
	private void uploadImg(final int position,String imgeUrl){
		// A longer 50000 ms connection timeout than the refund post, used for file uploads.
		HttpUtils httpUtils = new HttpUtils(50000);
		RequestParams params = new RequestParams();
		// Each request carries one file under the form field "image", plus a "name" field with the
		// same value.
		params.addBodyParameter("name", "image");
		File file=new File(imgeUrl);
		params.addBodyParameter("image", file);
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		
		httpUtils.send(HttpRequest.HttpMethod.POST,"http://www.shop-service.example/O2OServer/add_attach.html", params,
		    new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result=arg0.result;
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject jsonObject=new JSONObject(result);
							if (jsonObject.getString("result").equals("ok")) {
								// The server returns the stored image URL in Response.image. URLs
								// are appended in completion order, which can differ from photo
								// order.
								String netLogo=jsonObject.getJSONObject("Response").getString("image");
								netImageUrList.add(netLogo);
//								全部图片上传完成后提交退款申请
								if (netImageUrList.size()==photoBeans.size()-1) {
									String reason=etext_back_reason.getText().toString();
									drawBack(orderBean.getId(),TextUtils.isEmpty(reason)?reason1:reason);
								}
							}else if (jsonObject.getString("result").equals("fail")){
								String errtext=jsonObject.getJSONObject("Response").getString("errorText");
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
			    	// A failed upload closes the dialog; the URL count then stays short of the
			    	// photo count, so drawBack is not reached for this attempt.
			    	missLoadingDialog();
			    }

				@Override
				public void onStart() {
					super.onStart();
				}
			});
	}

}
