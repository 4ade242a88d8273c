/*
 * Binds the rows of a favourites list that holds either services or tasks, with the same
 * position-keyed checkbox selection and edit mode as the nearby adapter. The type field chooses
 * the row icon and whether a row tap opens ServiceInfoActivity or TaskInfoActivity with the item's
 * link_id. A chat button saves or updates the poster's chat contact in the local xUtils database
 * and then opens ChatActivity.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.MyMarkedActivity;
import com.calrobex.aibang.activitys.ServiceInfoActivity;
import com.calrobex.aibang.activitys.TaskInfoActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.HXBean;
import com.calrobex.aibang.beans.MarkedServiceBean;
import com.calrobex.aibang.beans.ServiceBean;
import com.calrobex.aibang.hx.ChatActivity;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.ScreenUtils;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MyMarkedServiceAdapter<T> extends CommonAdapter<T> {

	private boolean isEditStatus = false;//当前是否是编辑状态
	/**
	 * Rebuilt with all entries false on every notifyDataSetChanged. convert reads it for each row
	 * to restore the checkbox.
	 */
	public HashMap<Integer, Boolean> selectHashMap;
	private int type = 0;//0:表示服务界面  1：表示任务界面

	public MyMarkedServiceAdapter(Activity context, List<T> mDatas,
			int itemLayoutId,int type) {
		super(context, mDatas, itemLayoutId);
		this.type = type;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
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
		TextView txt_service_content = helper.getView(R.id.txt_service_content);
		ImageView img_service_photo = helper.getView(R.id.img_service_photo);
		TextView txt_service_type = helper.getView(R.id.txt_service_type);
		TextView txt_service_price = helper.getView(R.id.txt_service_price);
		TextView txt_service_title = helper.getView(R.id.txt_service_title);
		ImageView task_service_type = helper.getView(R.id.task_service_type);
		final TextView txt_chat = helper.getView(R.id.txt_chat);
		final MarkedServiceBean bean = (MarkedServiceBean) item;
		final MarkedServiceBean.memberinfo memberinfo = bean.getMemberinfo();
		final MarkedServiceBean.Info info = bean.getInfo();
		// Without info, the title is blank, and the price and description are left as they are.
		txt_service_title.setText(info != null ? info.getTitle() : "");
		// Type 0 gets the blue icon, and any other value gets the red one.
		if(type == 0)
			task_service_type.setImageResource(R.drawable.ican_blue);
		else{
			task_service_type.setImageResource(R.drawable.ican_red);
		}
		if (bean.getMemberinfo()!=null) {
			Glide.with(mContext).load(bean.getMemberinfo().getHead_path()).error(R.drawable.icon_user_logo).into(img_user_logo);
		}
		//设置显示大小
		int width = ScreenUtils.getScreenWidth(mContext);
		ViewGroup.LayoutParams lp = img_service_photo.getLayoutParams();
		lp.width = (width - 50)/2;
		// Uses the same half-screen sizing as the nearby adapter. A 1080-pixel-wide screen gives
		// 515 by 507.
		lp.height = (width - 65)/2;
		img_service_photo.setLayoutParams(lp);
		//数据设置
		if (bean.getInfo()!=null) {
			txt_service_price.setText("价格:"+bean.getInfo().getPrice()+"元");
			txt_service_content.setText(info.getDescribe());
		}
		if (bean.getImage()!=null) {
			Glide.with(mContext).load(bean.getImage().getPath()).error(R.drawable.empty_photo).into(img_service_photo);
		}
		
		
		//数据控制
		if(isEditStatus){
			cbox_select_status.setVisibility(View.VISIBLE);
		}else{
			cbox_select_status.setVisibility(View.GONE);
		}
		
		txt_chat.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				//开启聊天界面
				if (MyApp.isLogin&&memberinfo!=null&&!MyApp.userBean.getHaccount().equals(memberinfo.getHaccount())) {
					HXBean hxBean = new HXBean();
					hxBean.setUid(memberinfo.getMember_id());
					hxBean.setHeadpath(memberinfo.getHead_path());
					hxBean.setHx_id(memberinfo.getHaccount());
					hxBean.setNickname(memberinfo.getNickname());
					try {
						// Looks up stored contacts by chat id. If one exists, its avatar and
						// nickname are refreshed from memberinfo. Otherwise the new HXBean,
						// carrying uid, avatar, chat id and nickname, is saved.
						List<HXBean> hxBeans = MyApp.dbUtils.findAll(Selector.from(HXBean.class).where("hx_id", "=", memberinfo.getHaccount()));
						if(hxBeans!=null&&hxBeans.size()!=0){
							HXBean hxBean2 = hxBeans.get(0);
							hxBean2.setHeadpath(memberinfo.getHead_path());
							hxBean2.setNickname(memberinfo.getNickname());
							MyApp.dbUtils.update(hxBean2);
							L.i("MyMarkedServiceAdapter", "更新环信数据库成功:更新");
						}else{
							MyApp.dbUtils.save(hxBean);
							L.i("MyMarkedServiceAdapter", "更新环信数据库成功:存储");
						}
						L.i("MyMarkedServiceAdapter", "更新环信数据库成功");
					}catch (DbException e) {
						L.i("MyMarkedServiceAdapter", "更新环信数据库失败");
						e.printStackTrace();
					}
					ChatActivity.actionStart(mContext, memberinfo.getHaccount());
				} 				
			}
		});
		
		llayout_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isEditStatus) {
					// In edit mode, the tap flips the checkbox, and its listener stores the new
					// state.
					if(selectHashMap.get(position)){
						cbox_select_status.setChecked(false);
					}else{
						cbox_select_status.setChecked(true);
					}
				}else{
					//跳转到对应的服务界面
					if (type == 0) {//0:表示服务界面  1：表示任务界面
						ServiceBean serviceBean = new ServiceBean();
						serviceBean.setId(bean.getLink_id());
						ServiceInfoActivity.actionStart(mContext, bean.getLink_id());
					}else{
						TaskInfoActivity.actionStart(mContext, bean.getLink_id(),0);
					}
				}
			}
		});
		cbox_select_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selectHashMap.put(position, isChecked);
			}
		});
		// Restores this position's selection, using the listener bound just above.
		cbox_select_status.setChecked(selectHashMap.get(position));
	}

	public void setEditStatus(boolean isEditStatus) {
		this.isEditStatus = isEditStatus;
		// Also sets the static flag on MyMarkedActivity. The refresh that follows clears every
		// selection.
		MyMarkedActivity.isEditStatus = isEditStatus;
		notifyDataSetChanged();
	}
	
	public void setSelect(int position,boolean isChecked){
		//设置position位置对应的checked选中 ，决定点击时候的动作
		selectHashMap.put(position, isChecked);
	}
	
	/**
	 * Joins the favourite-record ids (getId, not link_id) of checked rows with commas, in key
	 * iteration order. With nothing checked it returns "".
	 */
	public String getDeletePosition(){
		StringBuilder sBuilder = new StringBuilder();
		Set<Integer> set = selectHashMap.keySet() ;
		
		for(Integer integer:set){
			if(selectHashMap.get(integer)){
				MarkedServiceBean markedServiceBean = (MarkedServiceBean) mDatas.get(integer);
				if(sBuilder.length()==0){
					sBuilder.append(markedServiceBean.getId());
				}else{
					sBuilder.append(","+markedServiceBean.getId());
				}
			}
		}
		return sBuilder.toString();
	}
}
