/*
 * Binds one sign-up entry per list row: each item is cast to TaskJoinInBean, and its avatar,
 * nickname, message, price, verification state and sign-up date are written into the row's views.
 * The delivery-method label comes from the serviceType given to the constructor, not from the
 * item, so every row of one adapter shows the same method. Tapping the avatar opens
 * PersonPageActivity for that entry's member id.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.PersonPageActivity;
import com.calrobex.aibang.beans.TaskJoinInBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class TaskJoinInAdapter<T> extends CommonAdapter<T> {

	/**
	 * Fixed at construction. convert compares it with "1" through "4", so it must not be null, and
	 * any other value leaves the method label unchanged.
	 */
	private String serviceType;

	public TaskJoinInAdapter(Activity context, List<T> mDatas,
			int itemLayoutId, String serviceType) {
		super(context, mDatas, itemLayoutId);
		this.serviceType = serviceType;
	}

	@Override
	public void convert(ViewHolder helper, T item, int position) {

		TextView txt_user_authe = (TextView) helper
				.getView(R.id.txt_user_authe);
		TextView txt_user_unauthe = (TextView) helper
				.getView(R.id.txt_user_unauthe);
		ImageView img_user_logo = (ImageView) helper
				.getView(R.id.img_user_logo);
		TextView txt_user_name = (TextView) helper.getView(R.id.txt_user_name);
		TextView txt_service_type = (TextView) helper
				.getView(R.id.txt_service_type);
		TextView txt_service_message = (TextView) helper
				.getView(R.id.txt_service_message);
		TextView txt_price = (TextView) helper.getView(R.id.txt_price);

		TextView txt_honor = (TextView) helper.getView(R.id.txt_honor);
		TextView txt_date = (TextView) helper.getView(R.id.txt_date);
		// Items must be TaskJoinInBean instances, or this cast throws ClassCastException. The
		// variable is final so the avatar click listener can read it.
		final TaskJoinInBean bean = (TaskJoinInBean) item;

		Glide.with(mContext).load(bean.getHead_path())
				.error(R.drawable.icon_user_logo).into(img_user_logo);
		// An empty nickname, null, or the literal text "null" all count as unset and show the
		// "未设置" placeholder instead.
		if (!TextUtils.isEmpty(bean.getNickname())
				&& !"null".equals(bean.getNickname())) {
			txt_user_name.setText(bean.getNickname());
		} else {
			txt_user_name.setText("未设置");
		}

		if (serviceType.equals("1")) {
			txt_service_type.setText("方式:来我这");
		} else if (serviceType.equals("2")) {
			txt_service_type.setText("方式:去他家");
		} else if (serviceType.equals("3")) {
			txt_service_type.setText("方式:线上造");
		} else if (serviceType.equals("4")) {
			txt_service_type.setText("方式:邮寄");
		}
		txt_service_message.setText("留言:" + bean.getMessage());
		txt_price.setText("￥" + bean.getMoney());

		// Only 0 counts as unverified, and any other value shows the verified badge. Each branch
		// sets both badges' visibility, so exactly one of them shows.
		if (bean.getIsrenzheng() == 0) {
			txt_user_authe.setVisibility(View.GONE);
			txt_user_unauthe.setVisibility(View.VISIBLE);
			txt_honor.setText("身份未认证");
		} else {
			txt_user_authe.setVisibility(View.VISIBLE);
			txt_user_unauthe.setVisibility(View.GONE);
			txt_honor.setText("身份已认证");
		}

		// 报名时间
		txt_date.setText(DateUtils.getFormatedDateYMD(Long.parseLong(bean
				.getCtime())));

		img_user_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonPageActivity.actionStart(mContext, bean.getMember_id());
			}
		});
	}

}
