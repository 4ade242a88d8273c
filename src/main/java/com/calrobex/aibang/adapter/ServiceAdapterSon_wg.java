/*
 * Lists second-level service types by title. Tapping a title starts either the skill-publishing or
 * the task-publishing screen, depending on the request type given at construction. Along with the
 * tapped item's title and id, it passes the parent and child positions held in
 * ServiceTypeAdapter's static fields.
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.PublishSkillActivity;
import com.calrobex.aibang.activitys.PublishTaskActivity;
import com.calrobex.aibang.beans.ServiceTypeSonBean;

import java.util.ArrayList;
import java.util.List;

//二级菜单
public class ServiceAdapterSon_wg extends BaseAdapter {

	/**
	 * PUBLISH_SERVICE opens PublishSkillActivity; any other request type, not only PUBLISH_TASK,
	 * opens PublishTaskActivity.
	 */
	public static final int PUBLISH_SERVICE = 0;// 我有技能
	public static final int PUBLISH_TASK = 1;// 约需任务
	private List<ServiceTypeSonBean> mData = new ArrayList<ServiceTypeSonBean>();
	private LayoutInflater mInflater;
	private Context mContext;
	private int requestType = PUBLISH_SERVICE;

	public ServiceAdapterSon_wg(Context context,
			List<ServiceTypeSonBean> mDatas, int requestType) {
		this.requestType = requestType;
		// The default empty list is replaced by the caller's list, so a null argument makes
		// getCount throw.
		mData = mDatas;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.servicetype_item_son_wg,
					null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The views are looked up again on every bind, so the holder only saves the allocation,
		// not the lookups.
		holder.left_name = (TextView) convertView.findViewById(R.id.left_name);
		holder.lin = (LinearLayout) convertView
				.findViewById(R.id.serivce_item_son_lin);
		final ServiceTypeSonBean bean1 = mData.get(position);
		holder.left_name.setText(bean1.getTitle());

		// ServiceTypeAdapter.parentLocation and sonLocation are read when the title is tapped, not
		// when the row is bound, so they reflect whatever was last stored there.
		holder.left_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 发布技能 */
				if (requestType == PUBLISH_SERVICE) {
					PublishSkillActivity.actionStart(mContext,
							ServiceTypeAdapter.parentLocation,
							ServiceTypeAdapter.sonLocation, bean1.getTitle(),
							bean1.getId());
				} else {/** 发布任务 */
					PublishTaskActivity.actionStart(mContext,
							ServiceTypeAdapter.parentLocation,
							ServiceTypeAdapter.sonLocation, bean1.getTitle(),
							bean1.getId());
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		LinearLayout lin;
		TextView left_name;
	}
}
