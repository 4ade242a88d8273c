/*
 * Lists a person's works in two row layouts: one large photo when a work has exactly one picture,
 * otherwise a nested grid of pictures. Data is appended with addData or emptied with clear, and
 * both refresh the list. getView picks the layout through getItemViewType, fills in title, skill
 * name and a month/day taken from the creation time, and opens the work screen on a picture tap.
 * When the viewer role is 0, a delete link opens a confirm dialog. Confirming posts a delete
 * request, and only an "ok" reply removes the row at the captured position.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.WorkInfoActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.WorkBean;
import com.calrobex.aibang.views.NoScrollGridView;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonPageWorksAdapter extends BaseAdapter {
	/**
	 * Two view types, with constants 0 and 1, matching the range ListView expects from
	 * getItemViewType.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	private LayoutInflater inflater = null;
	private Activity mContext;
	/**
	 * Role passed in by the caller: 0 shows the delete link on every row, and any other value
	 * hides it.
	 */
	int see_role_type;
	private List<WorkBean> allWorkBeans = new ArrayList<WorkBean>();
	/**
	 * Holds the most recently shown confirm dialog so its buttons can cancel it; each new dialog
	 * replaces the reference.
	 */
	private AlertDialog alertDialog1;
	/**
	 * The date pattern has fixed positions: the month sits at characters 5-6 and the day at 8-9,
	 * which the substring calls in getView rely on.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public PersonPageWorksAdapter(Activity mContext, int type) {
		see_role_type = type;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null list is ignored and triggers no refresh; otherwise works are appended after the
	 * existing ones, so paging can keep calling this.
	 */
	public void addData(List<WorkBean> tempList) {
		if (tempList != null) {
			allWorkBeans.addAll(tempList);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		allWorkBeans.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Exactly one picture selects the single-photo layout; none, null or two or more select
		// the grid layout.
		List<Id_Path_Bean> imgaes = allWorkBeans.get(position).getPicshow();
		return imgaes != null && imgaes.size() == 1 ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getCount() {
		return allWorkBeans == null ? 0 : allWorkBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allWorkBeans == null ? null : allWorkBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderHead holderh = null;
		ViewHolder holder = null;
		// ListView recycles views only within a view type, so the tag cast below always matches
		// the holder stored for this type.
		int type = getItemViewType(position);
		if (convertView == null) {
			holderh = new ViewHolderHead();
			holder = new ViewHolder();
			// Re-creating the inflater gives the same result as the one built in the constructor.
			inflater = LayoutInflater.from(mContext);
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.item_lv_personlpager, null);
				holderh.img_works_photo = (ImageView) convertView
						.findViewById(R.id.img_works_photo);
				holderh.txt_works_content = (TextView) convertView
						.findViewById(R.id.txt_works_content);
				holderh.txt_works_day = (TextView) convertView.findViewById(R.id.txt_works_day);
				holderh.txt_works_month = (TextView) convertView
						.findViewById(R.id.txt_works_month);
				holderh.txt_works_name = (TextView) convertView.findViewById(R.id.txt_works_name);
				holderh.txt_task_delete = (TextView) convertView
						.findViewById(R.id.txt_task_delete);
				convertView.setTag(holderh);

				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.item_lv_personal_work_2, null);
				holder.img_works_photos = (NoScrollGridView) convertView
						.findViewById(R.id.img_works_photos);
				holder.v_line = convertView.findViewById(R.id.v_line);
				holder.txt_works_content = (TextView) convertView
						.findViewById(R.id.txt_works_content);
				holder.txt_works_day = (TextView) convertView.findViewById(R.id.txt_works_day);
				holder.txt_works_month = (TextView) convertView
						.findViewById(R.id.txt_works_month);
				holder.txt_works_name = (TextView) convertView.findViewById(R.id.txt_works_name);
				holder.txt_task_delete = (TextView) convertView
						.findViewById(R.id.txt_task_delete);
				convertView.setTag(holder);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				holderh = (ViewHolderHead) convertView.getTag();
				break;
			case TYPE_2:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
		}
		// The bean is final so the click listeners below can capture it along with position.
		final WorkBean bean = allWorkBeans.get(position);
		switch (type) {
		case TYPE_1:
			if (bean.getPicshow() != null && bean.getPicshow().size() != 0) {
				Glide.with(mContext).load(bean.getPicshow().get(0).getPath()).error(R.drawable.pictures_no)
						.into(holderh.img_works_photo);
			}
			// A tap on the single photo opens the work screen at picture index 0.
			holderh.img_works_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					WorkInfoActivity.actionStart(mContext, bean, 0);
				}
			});
			if (!TextUtils.isEmpty(bean.getTitle())) {
				holderh.txt_works_content.setText(bean.getTitle());
			}
			// ctime is a string of seconds and is multiplied by 1000 for the millisecond Date; a
			// null or non-numeric value makes Long.parseLong throw. The date is formatted in the
			// device's default time zone.
			String t = dateFormat.format(new Date(Long.parseLong(bean.getCtime()) * 1000));
			String m = t.substring(5, 7);
			String d = t.substring(8, 10);
			holderh.txt_works_name.setText(bean.getSkill_name());
			holderh.txt_works_day.setText(d);
			holderh.txt_works_month.setText(m + "月");
			if (see_role_type == 0) {
				holderh.txt_task_delete.setVisibility(View.VISIBLE);
				// The listener captures this row's position and work id; the dialog later passes
				// both to deleteWorks.
				holderh.txt_task_delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showTopAlertDialog1("确认要删除吗？", position, bean.getId());
					}
				});
			} else {
				holderh.txt_task_delete.setVisibility(View.GONE);
			}
			break;
		case TYPE_2:
			if (bean.getPicshow() != null && bean.getPicshow().size() != 0) {
				// A new grid adapter is built on every bind; if the picture list is null or empty,
				// the recycled grid keeps whatever adapter it had before.
				PersonPageWorkAdapter servicePhotoGridAdapter = new PersonPageWorkAdapter(mContext,
						bean.getPicshow(), allWorkBeans.get(position), false);
				holder.img_works_photos.setAdapter(servicePhotoGridAdapter);
			}
			holder.img_works_photos.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// pos is the index of the tapped picture inside the work, so the work screen
					// can open at that picture.
					WorkInfoActivity.actionStart(mContext, bean, pos);
				}
			});
			if (!TextUtils.isEmpty(bean.getTitle())) {
				holder.txt_works_content.setText(bean.getTitle());
			}
			holder.txt_works_name.setText(bean.getSkill_name());
			// Same seconds-to-date conversion and month/day slicing as in the single-photo branch.
			String t2 = dateFormat.format(new Date(Long.parseLong(bean.getCtime()) * 1000));
			String m2 = t2.substring(5, 7);
			String d2 = t2.substring(8, 10);
			holder.txt_works_day.setText(d2);
			holder.txt_works_month.setText(m2 + "月");
			if (see_role_type == 0) {
				holder.txt_task_delete.setVisibility(View.VISIBLE);
				holder.txt_task_delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showTopAlertDialog1("确认要删除吗？", position, bean.getId());
					}
				});
			} else {
				holder.txt_task_delete.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	static class ViewHolderHead {
		ImageView img_works_photo;
		TextView txt_works_day;
		TextView txt_works_month;
		TextView txt_works_content;
		TextView txt_works_name;
		TextView txt_task_delete;
	}

	static class ViewHolder {
		NoScrollGridView img_works_photos;
		View v_line;
		TextView txt_works_day;
		TextView txt_works_month;
		TextView txt_works_content;
		TextView txt_works_name;
		TextView txt_task_delete;
	}

	// 删除作品
	private void deleteWorks(final int position, String worksid) {
		// 5000 is passed to the xUtils HttpUtils constructor as its timeout, in milliseconds.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		// Reads the logged-in user's id from the shared app state; this throws if no user bean is
		// set.
		params.addBodyParameter("member_id", MyApp.userBean.getId());
		params.addBodyParameter("pic_id", worksid);
		params.addBodyParameter("token", "TOKEN_PLACEHOLDER");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.service.example/O2oserver/ActionServlet?path=del_mypicshow&token=TOKEN_PLACEHOLDER",
				params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// An empty body is ignored, and a missing "result" key ends up in the
				// JSONException catch.
				String result = response.result;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("result").equals("ok")) {
							// Removes by the position captured when the delete link was bound; the
							// row is removed only after the server answers "ok".
							allWorkBeans.remove(position);
							notifyDataSetChanged();
						} else if (jsonObject.getString("result").equals("fail")) {
							// On "fail" the message comes from Response.errorText; any other
							// result value changes nothing.
							String errtext = jsonObject.getJSONObject("Response")
									.getString("errorText");
							Toast.makeText(mContext, errtext, Toast.LENGTH_SHORT).show();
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
	 * Builds a custom confirm dialog each time it is called; the buttons close it through the
	 * alertDialog1 field, which is assigned before show().
	 */
	private void showTopAlertDialog1(String content, final int position, final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_set2top, null, false);
		TextView txt_content = (TextView) v.findViewById(R.id.txt_content);
		TextView txt_cancel = (TextView) v.findViewById(R.id.txt_cancel);
		TextView txt_sure = (TextView) v.findViewById(R.id.txt_sure);
		TextView txt_title = (TextView) v.findViewById(R.id.txt_title);
		txt_title.setText("提醒");
		txt_content.setText(content);
		txt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog1.cancel();
			}
		});
		txt_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent before the dialog closes, and the list only changes later,
				// when the callback runs.
				deleteWorks(position, id);
				alertDialog1.cancel();
			}
		});
		builder.setView(v);
		alertDialog1 = builder.create();
		alertDialog1.show();

	}

}
