/*
 * Binds the rows of a favourites list of nearby items and supports an edit mode in which each row
 * shows a checkbox and checked rows can be collected for deletion. Selection is stored in
 * selectHashMap, keyed by list position. Every notifyDataSetChanged rebuilds that map with all
 * entries false, so refreshing the data or switching edit mode clears the selection. Outside edit
 * mode, tapping a row opens WebActivity with the item's url and title.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.MyMarkedActivity;
import com.calrobex.aibang.activitys.WebActivity;
import com.calrobex.aibang.beans.MarkedNearBySaledBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.ScreenUtils;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 我的收藏界面  周边位置适配器
 *
 * @param <T>
 */
public class MyMarkedNearByAdapter<T> extends CommonAdapter<T> {
	
	/**
	 * Controls whether checkboxes are visible and whether a row tap toggles selection or opens the
	 * detail page.
	 */
	private boolean isEditStatus = false;//当前是否是编辑状态
	/**
	 * Stays null until notifyDataSetChanged first runs, which is why convert checks it before
	 * restoring a checkbox.
	 */
	public HashMap<Integer, Boolean> selectHashMap;
	

	public MyMarkedNearByAdapter(Activity context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Creates one false entry per current item. For example, 3 items give {0:false, 1:false,
		// 2:false}.
		selectHashMap = new HashMap<Integer, Boolean>();
		int size = mDatas.size();
		for(int i = 0;i<size;i++){
			selectHashMap.put(i, false);
		}
	}

	@Override
	public void convert(ViewHolder helper,T item,final int position) {
		LinearLayout llayout_item = helper.getView(R.id.llayout_item);
		final CheckBox cbox_select_status = helper.getView(R.id.cbox_select_status);
		ImageView img_user_logo = helper.getView(R.id.img_user_logo);
		ImageView img_service_photo = helper.getView(R.id.img_service_photo);
		TextView txt_service_name = helper.getView(R.id.txt_service_name);
		TextView txt_chat = helper.getView(R.id.txt_chat);
		//设置显示大小
		int width = ScreenUtils.getScreenWidth(mContext);
		ViewGroup.LayoutParams lp = img_service_photo.getLayoutParams();
		// The picture is sized to roughly half the screen width. For example, a 1080-pixel-wide
		// screen gives 515 by 507.
		lp.width = (width - 50)/2;
		lp.height = (width - 65)/2;
		img_service_photo.setLayoutParams(lp);
		
		final MarkedNearBySaledBean bean = (MarkedNearBySaledBean) item;
		//用户设置
		if (bean.getMemberinfo()!=null) {
			Glide.with(mContext).load(bean.getMemberinfo().getHead_path()).error(R.drawable.icon_user_logo).into(img_user_logo);//加载用户头像
		}
		//服务商信息
		if (bean.getInfo()!=null) {
			if(!TextUtils.isEmpty(bean.getInfo().getImage()))
				Glide.with(mContext).load(bean.getInfo().getImage()).error(R.drawable.default_image).into(img_service_photo);
			txt_service_name.setText(""+bean.getInfo().getTitle());
		}else{
			L.e("adapter", "数据为空咯");
		}
		//数据控制
		if(isEditStatus){
			cbox_select_status.setVisibility(View.VISIBLE);
		}else{
			cbox_select_status.setVisibility(View.GONE);
		}
		
		//点击事件
		llayout_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isEditStatus) {
					// The tap flips the checkbox, not the map. The checkbox listener then writes
					// the new state into selectHashMap.
					if(selectHashMap.get(position)){
						cbox_select_status.setChecked(false);
					}else{
						cbox_select_status.setChecked(true);
					}
				}else if (bean.getInfo()!=null) {
					//跳转到详情界面
					WebActivity.actionStart(mContext, bean.getInfo().getUrl(), bean.getInfo().getTitle(),1,bean.getId());
				}
			}
		});
		
		// This listener is attached before the state is restored, so it belongs to this row's
		// position when setChecked runs.
		cbox_select_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selectHashMap.put(position, isChecked);
			}
		});
		if(selectHashMap!=null){
			cbox_select_status.setChecked(selectHashMap.get(position));
		}
	}
	public void setEditStatus(boolean isEditStatus) {
		this.isEditStatus = isEditStatus;
		// The flag is also mirrored into the static field on MyMarkedActivity. The refresh that
		// follows clears all selections.
		MyMarkedActivity.isEditStatus = isEditStatus;
		notifyDataSetChanged();
	}
	
	public void setSelect(int position,boolean isChecked){
		//设置position位置对应的checked选中 ，决定点击时候的动作
		selectHashMap.put(position, isChecked);
	}
	
	/**
	 * Returns the ids of checked rows as a comma-separated string, in the map's key iteration
	 * order. For example, checked rows with ids 7 and 9 give "7,9", and no checked rows give "".
	 */
	public String getDeletePosition(){
		StringBuilder sBuilder = new StringBuilder();
		Set<Integer> set = selectHashMap.keySet() ;
		
		for(Integer integer:set){
			if(selectHashMap.get(integer)){
				MarkedNearBySaledBean bean = (MarkedNearBySaledBean) mDatas.get(integer);
				if(sBuilder.length()==0){
					sBuilder.append(bean.getId());
				}else{
					sBuilder.append(","+bean.getId());
				}
			}
		}
		return sBuilder.toString();
	}
	
}
