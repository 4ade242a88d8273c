/*
 * Renders each row of a list of tasks the current user has taken, turning a task's status and
 * is_turnover codes into a label and a set of action buttons. In convert, a label is first set
 * from status, and then the is_turnover checks run and overwrite it, so is_turnover decides the
 * final label. The divider is shown only when a menu button ends up visible. "确认开始" calls
 * receivedTask, which on "ok" asks the hosting MineTakedTaskActivity to reload, so the adapter's
 * context must be that activity. "提醒雇主已完成" calls warnThePublisher, which updates the item in
 * place. Both use an xUtils GET with a 5000 ms timeout and do nothing on failure.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.MineTakedTaskActivity;
import com.calrobex.aibang.activitys.TaskBackRensonActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.TakedTaskBean;
import com.calrobex.aibang.utils.CommonAdapter;
import com.calrobex.aibang.utils.DateUtils;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.utils.ViewHolder;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineTakeedTaskAdapter<T> extends CommonAdapter<T> {

	/**
	 * Picks the row's task icon: 0 selects icon_mytask_2, and any other value selects
	 * icon_mytask_1. The constructor always overwrites the default of 1.
	 */
	private int lookType = 1;

	public MineTakeedTaskAdapter(Activity context, List<T> mDatas,
			int itemLayoutId,int lookType) {
		super(context, mDatas, itemLayoutId);
		this.lookType = lookType;
	}

	

	@Override
	public void convert(ViewHolder helper,T item,final int position) {
		ImageView img_task = helper.getView(R.id.img_task);
		final LinearLayout llayout_menu = helper.getView(R.id.llayout_menu);
		ImageView img_user_logo =  helper.getView(R.id.img_user_logo);
		TextView txt_user_name =  helper.getView(R.id.txt_user_name);
		TextView txt_order_states =  helper.getView(R.id.txt_order_states);
		ImageView img_service_photo =  helper.getView(R.id.img_service_photo);
		TextView txt_service_time = helper.getView(R.id.txt_service_time);
		TextView txt_service_name =  helper.getView(R.id.txt_service_name);
		TextView txt_service_price =  helper.getView(R.id.txt_service_price);
		//菜单
		final TextView txt_menu1 =  helper.getView(R.id.txt_menu1);
		final TextView txt_menu2 =  helper.getView(R.id.txt_menu2);
		final TextView txt_menu3 =  helper.getView(R.id.txt_menu3);
		final TextView txt_menu4 =  helper.getView(R.id.txt_menu4);
		View lin_line_gray =  helper.getView(R.id.lin_line_gray);
		
		// The cast requires every item in mDatas to be a TakedTaskBean.
		final TakedTaskBean bean = (TakedTaskBean) item;
		//用户设置
		Glide.with(mContext).load(bean.getSendmemberinfo().getHead_path()).error(R.drawable.icon_user_logo).into(img_user_logo);
		txt_user_name.setText(bean.getSendmemberinfo().getNickname());
		//状态
		llayout_menu.setVisibility(View.VISIBLE);
		// A status value not listed here leaves the label text unchanged. Status "3" also hides
		// the whole menu.
		if(bean.getStatus().equals("2")){//已审核
			txt_order_states.setText("已审核");
		}else if(bean.getStatus().equals("1")){//待审核
			txt_order_states.setText("待审核");
		}else if(bean.getStatus().equals("-1")){//已下架
			txt_order_states.setText("已下架");
		}else if(bean.getStatus().equals("-2")){//审核未通过
			txt_order_states.setText("审核未通过");
		}else if(bean.getStatus().equals("3")){//status=3  申诉中
			txt_order_states.setText("申诉中");
			llayout_menu.setVisibility(View.GONE);
		}
		if(lookType == 0){
			img_task.setImageResource(R.drawable.icon_mytask_2);
		}else{
			img_task.setImageResource(R.drawable.icon_mytask_1);
		}
		
		//0是投标中 1是项目中标，再比较中标人的uid=get_uid是否为当前用户
		if(bean.getIs_turnover().equals("0")){
			txt_order_states.setText("投标中");
			llayout_menu.setVisibility(View.GONE);
		}else if(bean.getIs_turnover().equals("1")&bean.getGetuid().equals(MyApp.userBean.getId())){
			txt_order_states.setText("中标");
			// A winning bidder sees only the first button, which starts the task.
			txt_menu1.setVisibility(View.VISIBLE);
			txt_menu2.setVisibility(View.GONE);
			txt_menu3.setVisibility(View.GONE);
			txt_menu4.setVisibility(View.GONE);
			txt_menu1.setText("确认开始");
			
			txt_menu1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Tst.showShort(mContext, "确认开始");
					// On success, receivedTask reloads the whole list through the activity rather
					// than editing this item.
					receivedTask(bean.getId(),position);//点击确认，表示已经开始
				}
			});
			
			
		}else if(bean.getIs_turnover().equals("1")&!bean.getGetuid().equals(MyApp.userBean.getId())){
			txt_order_states.setText("淘汰");
			llayout_menu.setVisibility(View.GONE);
			
		}else if(bean.getIs_turnover().equals("2")&!bean.getStatus().equals("3")){
			if(bean.getIs_tixingpay().equals("1")){
				txt_order_states.setText("已提醒雇主");
				txt_menu3.setVisibility(View.GONE);
			}else{
				txt_order_states.setText("正在进行中");
				txt_menu3.setVisibility(View.VISIBLE);
			}
			txt_menu1.setVisibility(View.GONE);
			txt_menu2.setVisibility(View.VISIBLE);
			txt_menu4.setVisibility(View.GONE);
			txt_menu2.setText("平台申诉付款");
			txt_menu3.setText("提醒雇主已完成");
			
			txt_menu2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the appeal screen for this task, passing mode 0.
					TaskBackRensonActivity.actionStart(mContext,bean,0);//平台申诉付款
				}
			});
			
			txt_menu3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					warnThePublisher(bean.getId(),position);//提醒雇主已完成
				}
			});
			
		}else if(bean.getIs_turnover().equals("3")){//is_turnover=3
			txt_order_states.setText("圆满结束");
			llayout_menu.setVisibility(View.GONE);
		}else if(bean.getIs_turnover().equals("4")){//is_turnover=4
			txt_order_states.setText("交易已关闭");
			llayout_menu.setVisibility(View.GONE);
		}
		// Shows the divider if any of the four buttons is visible. For example, the 中标 branch
		// leaves txt_menu1 visible, so the divider shows.
		if(txt_menu1.getVisibility() == View.VISIBLE||txt_menu2.getVisibility() == View.VISIBLE||
				txt_menu3.getVisibility() == View.VISIBLE||txt_menu4.getVisibility() == View.VISIBLE){
			lin_line_gray.setVisibility(View.VISIBLE);
		}else{
			lin_line_gray.setVisibility(View.GONE);
		}
		
		//设置服务相片等内容
		if (bean.getImage()!=null&&bean.getImage().size()>0) {
			Glide.with(mContext).load(((Id_Path_Bean) bean.getImage().get(0)).getPath()).error(R.drawable.default_image).into(img_service_photo);
		}
		if (bean.getEnd_time()!=null&&bean.getEnd_time().length()>0) {
			// end_time is parsed as a long and formatted by DateUtils as year-month-day
			// hour:minute. A null or empty value blanks the text.
			Long end_time = Long.parseLong(bean.getEnd_time());
			txt_service_time.setText("截至时间:"+DateUtils.getFormatedDateYMDHM(end_time));
		}else{
			txt_service_time.setText("");
		}
		
		txt_service_name.setText(bean.getTitle());
		txt_service_price.setText("赏金:"+bean.getPrice()+"元");
	}

	/**
	 * The server answers with plain text, and only the exact body "1" counts as success. On
	 * success the item's is_tixingpay becomes "1" and the list is refreshed, so the next bind
	 * shows 已提醒雇主 and hides the remind button.
	 */
	private void warnThePublisher(String task_id,final int position) {/** 提醒雇主 */
		String uri = "http://api.service.example/O2OServer/ActionServlet?path=send_paytaskend_message&task_id="+task_id+"&token=YOUR_TOKEN";
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				if(!TextUtils.isEmpty(result)&&result.equals("1")){
					Tst.showShort(mContext, "提醒对方成功");
					// position was captured when the row was bound, and the code assumes it still
					// points at the same item. Removing and re-adding at the same index keeps the
					// list order.
					TakedTaskBean bean = (TakedTaskBean) mDatas.get(position);
					bean.setIs_tixingpay("1");
					mDatas.remove(position);
					mDatas.add(position, (T) bean);
					MineTakeedTaskAdapter.this.notifyDataSetChanged();
					
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	/**
	 * Expects a JSON object whose "result" field is "ok" or "fail". "ok" calls getTakedTask("in",
	 * 1) on the host activity. "fail" shows Response.errorText as a toast. Any other value is
	 * ignored.
	 */
	private void receivedTask(String task_id,final int position) { /** 点击确认，表示已经开始  */
		String uri = "http://api.service.example/O2oserver/ActionServlet?path=sure_getedmytask" +
				"&member_id="+MyApp.userBean.getId()+"&task_id="+task_id+"&token=YOUR_TOKEN";
		HttpUtils httpUtils = new HttpUtils(5000);
		
		httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						String isPayPartTime = jsonObject.getString("result");
						if(isPayPartTime.equals("ok")){
							((MineTakedTaskActivity)mContext).getTakedTask("in",1);
						}else if(isPayPartTime.equals("fail")){
							JSONObject object= jsonObject.getJSONObject("Response");
							String errtext = object.getString("errorText");
							Tst.showShort(mContext, errtext);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}
}
