/*
 * Renders tags as text chips for a flow layout, showing each tag's keyword. It shades each chip by
 * looking up its position in a selection map that is shared with PersonTagActivity, so a chip's
 * highlight follows whatever that map holds when the chip is drawn.
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.PersonTagActivity;
import com.calrobex.aibang.beans.HotTagBean;
import com.calrobex.aibang.views.FlowLayout;
import com.calrobex.aibang.views.TagAdapter;
import com.calrobex.aibang.views.TagFlowLayout;

import java.util.HashMap;
import java.util.List;

public class PersonTagAdapter<T> extends TagAdapter<T> {

	private LayoutInflater mInflater;
	private TagFlowLayout tagFlowLayout;
	private HashMap<Integer, Boolean> selMap;

	public PersonTagAdapter(Context context, List<T> datas,
			TagFlowLayout tagFlowLayout) {
		super(datas);
		this.tagFlowLayout = tagFlowLayout;
		mInflater = LayoutInflater.from(context);
		// This keeps a reference to the activity's static map, not a copy, so selections made
		// there are seen on the next redraw.
		selMap = PersonTagActivity.selectHashMap;
	}

	@Override
	public View getView(FlowLayout parent, int position, T t) {
		// Inflated against the flow layout with attach set to false, so the chip gets that
		// parent's layout params but the flow layout adds it itself.
		TextView tv = (TextView) mInflater.inflate(R.layout.person_tag_item,
				tagFlowLayout, false);
		HotTagBean bean = (HotTagBean) t;
		tv.setText(bean.getKeyword());
		// The map needs an entry for every position: a missing key returns null, and unboxing it
		// throws NullPointerException. True selects the title-color background; false selects the
		// plain one.
		if (selMap.get(position)){
			tv.setBackgroundResource(R.drawable.circle_titlecolor_soild);
		}else {
			tv.setBackgroundResource(R.drawable.circle_bg_color_soild);
		}
		return tv;
	}

}
