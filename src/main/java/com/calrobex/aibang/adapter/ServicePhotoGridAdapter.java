/*
 * Grid adapter for the photos of a service or a task, showing either every photo or at most the
 * first three depending on isShowAll. getView fills each cell from an Id_Path_Bean path and puts a
 * total-count label on the last visible cell only. Tapping any photo opens the service page or the
 * task page when the user is logged in, and otherwise starts the login screen for a result.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.activitys.ServiceInfoActivity;
import com.calrobex.aibang.activitys.TaskInfoActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.ServiceBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class ServicePhotoGridAdapter extends BaseAdapter {
	private Context context;
	private List<Id_Path_Bean> list;

	private String lid;
	private ServiceBean serviceBean;

	/**
	 * When false, getCount caps the grid at three cells.
	 */
	private boolean isShowAll = false;

	private boolean isService = true;
	private boolean isHide = true;

	public ServicePhotoGridAdapter(Context context,
								   List<Id_Path_Bean> list, String lid, ServiceBean serviceBean,
								   Boolean isShowAll, boolean isService, boolean isHide) {
		super();
		this.context = context;
		this.list = list;

		this.lid = lid;
		this.serviceBean = serviceBean;
		this.isShowAll = isShowAll;
		this.isService = isService;
		this.isHide = isHide;

	}

	@Override
	public int getCount() {
		int count = 0;
		if (isShowAll) {
			if (list!=null){
				count = list.size();
			}
		} else {
			if (list!=null){
				// With five photos and isShowAll false the count is 3, and with two photos it is
				// 2. A null list gives 0 in either mode.
				count = list.size() > 3 ? 3 : list.size();

			}
		}
		return count;
	}

	@Override
	public Id_Path_Bean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView img_pic;
		TextView txt_right_bottom;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_gridview_img_txt,
					null);
			vHolder.img_pic = (ImageView) convertView
					.findViewById(R.id.img_pic);
			vHolder.txt_right_bottom = (TextView) convertView
					.findViewById(R.id.txt_right_bottom);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		Glide.with(context).load(getItem(position).getPath()).error(R.drawable.pictures_no).into(vHolder.img_pic);

		int picListSize = getCount();
		// The label goes only on the last visible cell but counts the whole list. So five photos
		// shown as three cells put the total of five on the third cell.
		if (position != picListSize - 1) {
			vHolder.txt_right_bottom.setVisibility(View.GONE);
		} else {
			vHolder.txt_right_bottom.setVisibility(View.VISIBLE);
			vHolder.txt_right_bottom.setText("共" + list.size() + "张");
		}

		vHolder.img_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//是否登录
				if(MyApp.isLogin){
					// isService picks the service page, keyed by serviceBean's id; otherwise the
					// task page is opened, keyed by lid.
					if (isService) {// 服务
						ServiceInfoActivity.actionStart(context, serviceBean.getId());
					} else {// 任务
						int comeType =0;
						// isHide true passes comeType 1, and false passes 0.
						if (isHide){
							comeType = 1;
						}
						TaskInfoActivity.actionStart(context, lid, comeType);
					}
				} else {
					// The cast requires the context to be an Activity, and 37 is the request code
					// returned with the login result.
					LoginActivity.actionStartForResult((Activity)context, 37);
				}
            }
		});
		return convertView;
	}
}
