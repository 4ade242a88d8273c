/*
 * Pages the home-screen category menu. The outer list holds one inner list per page, and each page
 * becomes a five-column GridView backed by a HomeGridAdapter over its inner list. Tapping a cell
 * starts SearchResultActivity with an empty keyword and the tapped category's id, so the search is
 * by category alone.
 */
package com.calrobex.aibang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calrobex.aibang.activitys.SearchResultActivity;
import com.calrobex.aibang.beans.ServiceTypeSonBean;

import java.util.List;

/**
 * 首页中部分类菜单,每页一个分类图标网格,点击按分类搜索服务
 */
public class HomePageMenuAdapter extends PagerAdapter {
	private static final int COLUMNS = 5;
	private Context context;
	private List<List<ServiceTypeSonBean>> list;

	public HomePageMenuAdapter(Context context, List<List<ServiceTypeSonBean>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Declared final so the click listener reads items from the same adapter that drew the
		// grid.
		final HomeGridAdapter adapter = new HomeGridAdapter(context, list.get(position));
		GridView grid = new GridView(context);
		// The item count per page is not limited here; however many items an inner list holds,
		// they wrap into rows of five.
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				SearchResultActivity.actionStart(context, "", adapter.getItem(pos).getId());
			}
		});
		container.addView(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
