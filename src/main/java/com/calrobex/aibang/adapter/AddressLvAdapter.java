/*
 * Shows a list of delivery addresses and lets the user edit or delete each entry. For each row the
 * item is treated as an AddressBean, showing name, phone, address (prefixed when it is the
 * default) and a selection icon. Edit opens AddressAddActivity for a result. Delete first asks for
 * confirmation in a dialog, then sends a POST request. Only an "ok" reply removes the bean from
 * both this adapter's list and the app-wide store, then redraws the list.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.AddressAddActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.AddressBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.utils.ViewHolder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressLvAdapter<T> extends CommonAdapter<T> {
	/**
	 * Holds the dialog built most recently; its button listeners read this field when clicked, so
	 * it must be assigned before the dialog can be used.
	 */
	private AlertDialog alertDialog;

	public AddressLvAdapter(Activity context, List<T> mDatas,
							int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, final T item, int position) {
		// The generic type is not checked: every item in mDatas must be an AddressBean, or this
		// cast throws when the row is bound.
		final AddressBean bean = (AddressBean) item;
		ImageView iv_checked = helper.getView(R.id.iv_checked);
		TextView txt_name = helper.getView(R.id.txt_name);
		TextView txt_phone = helper.getView(R.id.txt_phone);
		TextView txt_address = helper.getView(R.id.txt_address);
		LinearLayout edit_address = helper.getView(R.id.edit_address);
		LinearLayout del_address = helper.getView(R.id.del_address);

		txt_name.setText(bean.getAddress_name());
		txt_phone.setText(bean.getAddress_phone());
		// Only the exact string "1" counts as default; any other value shows the plain address.
		if (bean.getIs_default().equals("1")) {
			txt_address.setText("[默认]" + bean.getAddress_info());
		} else {
			txt_address.setText(bean.getAddress_info());
		}
		if (bean.isSelect()) {
			iv_checked.setImageResource(R.drawable.address_pressed);
		} else {
			iv_checked.setImageResource(R.drawable.address_normal);
		}

		edit_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses mContext as the starting activity so the edit result goes back to the
				// screen hosting this list.
				AddressAddActivity.actionStartForResult(mContext, 1, 1, bean);
			}
		});
		del_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent here; deletion waits until the user confirms in the dialog.
				showTopAlertDialog(bean);
			}
		});
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * 显示删除收货地址对话框
	 */
	private void showTopAlertDialog(final AddressBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Inflated with no parent because the dialog builder supplies the container through
		// setView.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_set2top, null, false);
		TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("删除");
		txt_content.setText("确认要删除收货地址吗？");

		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		txt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog before the asynchronous request starts, so it never stays open
				// while waiting for the server.
				alertDialog.cancel();
				// 删除地址
				delAddress(bean);
			}
		});
		builder.setView(view);
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 删除当前地址
	 */
	private void delAddress(final AddressBean bean) {
		// The HttpUtils constructor argument is a 5000 ms timeout.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("address_id", bean.getId());
		params.addBodyParameter("token", "TOKEN_PLACEHOLDER");
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"http://www.shop-server.example/O2oserver/ActionServlet?path=del_address",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// An empty reply is ignored, so the row stays in the list.
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getString("result").equals("ok")) {
									// Removal uses the bean's equals, which matches this same
									// instance unless AddressBean overrides it; the list is
									// redrawn only after both stores drop the bean.
									mDatas.remove(bean);
									MyApp.deleteAddress(bean);
									notifyDataSetChanged();
								} else if (jsonObject.getString("result")
										.equals("fail")) {
									// A "fail" reply shows the server's errorText as a toast, and
									// any other result value does nothing.
									JSONObject Response = jsonObject
											.getJSONObject("Response");
									String errtext = Response
											.getString("errorText");
									Tst.showShort(mContext, errtext);
								}

							} catch (JSONException e) {
								// Malformed JSON is only printed, so the list stays unchanged.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network errors are only logged, and the address stays in the list.
						L.e(msg, "服务器异常:" + error.toString());
					}
				});

	}

}
