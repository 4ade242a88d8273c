/*
 * Binds sign-up entries for the task owner, and whether a row offers the accept button depends on
 * the whole list, not only on that row's item. While no entry in mDatas has is_get equal to "1",
 * every row shows an orange button that opens TaskPayActivity with that entry's money, task id and
 * entry id. Once an entry has been accepted, every row shows a fixed status instead: red for the
 * accepted entry and gray for the rest. Tapping an avatar opens the member's page when
 * MyApp.isLogin is set, and the login screen otherwise.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.activitys.PersonPageActivity;
import com.calrobex.aibang.activitys.TaskPayActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.TaskJoinInBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class TaskJoinInAdapterMineLook<T> extends CommonAdapter<T> {
	private String serviceType;

	public TaskJoinInAdapterMineLook(Activity context, List<T> mDatas,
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
		TextView txt_service_message = (TextView) helper
				.getView(R.id.txt_service_message);
		TextView txt_service_price = (TextView) helper
				.getView(R.id.txt_service_price);
		TextView txt_join_status = (TextView) helper
				.getView(R.id.txt_join_status);

		TextView txt_honor = (TextView) helper.getView(R.id.txt_honor);
		TextView txt_date = (TextView) helper.getView(R.id.txt_date);
		final TaskJoinInBean bean = (TaskJoinInBean) item;

		Glide.with(mContext).load(bean.getHead_path())
				.error(R.drawable.icon_user_logo).into(img_user_logo);
		txt_user_name.setText(bean.getNickname());
		txt_service_message.setText("留言:" + bean.getMessage());
		txt_service_price.setText("价格:￥" + bean.getMoney());

		if (bean.getIsrenzheng() == 0) {
			txt_user_authe.setVisibility(View.GONE);
			txt_user_unauthe.setVisibility(View.VISIBLE);
			txt_honor.setText("身份未认证");
		} else {
			txt_user_authe.setVisibility(View.VISIBLE);
			txt_user_unauthe.setVisibility(View.GONE);
			txt_honor.setText("身份已认证");
		}

		txt_date.setText(DateUtils.getFormatedDateYMDHMS(Long.parseLong(bean
				.getCtime())));

		// The check scans the full list every time a row is bound, so binding n rows costs n
		// checks per row.
		if (isAllZero(mDatas)) {
			txt_join_status.setText("同意并托管赏金");
			txt_join_status
					.setBackgroundResource(R.drawable.circle_orange);
			txt_join_status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "您将接受:" + bean.getNickname(),
							Toast.LENGTH_SHORT).show();
					TaskPayActivity.actionStartForResult(mContext, 1,
							bean.getMoney(), bean.getTask_id(), bean.getId());
				}

			});
		} else {
			// Removes any listener an earlier binding left on this view, so the status label does
			// nothing when tapped in this state.
			txt_join_status.setOnClickListener(null);
			// is_get must not be null. "1" marks the accepted entry, and any other value is shown
			// as not chosen.
			if(bean.getIs_get().equals("1")){
				txt_join_status.setText("已同意");
				txt_join_status.setTextColor(Color.WHITE);
				txt_join_status.setBackgroundResource(R.drawable.circle_red);
			}else{
				txt_join_status.setText("未中标");
				txt_join_status.setTextColor(Color.WHITE);
				txt_join_status.setBackgroundResource(R.drawable.circle_gray);
			}
		}
		img_user_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MyApp.isLogin is read when the avatar is tapped, not when the row is bound. A
				// login that happens after the list was drawn therefore takes effect without
				// rebinding.
				if(MyApp.isLogin){
					PersonPageActivity.actionStart(mContext,
							bean.getMember_id());
				}else{
					LoginActivity.actionStartForResult(mContext,0);
				}
			}
		});
	}

	/**
	 * Returns true when no entry's is_get equals "1", which includes an empty list, and stops at
	 * the first match. Example: is_get values "0", "1", "0" return false at index 1, while "0",
	 * "0" return true. Every element must be a TaskJoinInBean with a non-null is_get, or the cast
	 * or equals throws.
	 */
	private boolean isAllZero(List<T> mDatas) {
		for (int i = 0; i < mDatas.size(); i++) {
			TaskJoinInBean mData = (TaskJoinInBean) mDatas.get(i);
			if (mData.getIs_get().equals("1")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 刷新任务列表的监听器
	 */
	public interface OnRefreshListListener {
		public void refreshList();
	}

	private OnRefreshListListener onRefreshListListener;

	public void setOnRefreshLishListener(
			OnRefreshListListener onRefreshListListener) {
		this.onRefreshListListener = onRefreshListListener;
	}

}
