/*
 * Turns the SwipeRefreshLayout on only while the list is scrolled to its very top, so a pull-down
 * in the middle of the list scrolls the list instead of starting a refresh.
 */
package com.calrobex.aibang.customclass;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

/**
 * 列表滚到最顶部时才允许下拉刷新
 */
public class SwipeListViewOnScrollListener implements AbsListView.OnScrollListener {
	private SwipeRefreshLayout mSwipeView;

	public SwipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
		mSwipeView = swipeView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// At top means item 0 is first and its top edge is not above the top padding. An empty
		// list counts as at top.
		boolean atTop = firstVisibleItem == 0
				&& (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop());
		mSwipeView.setEnabled(atTop);
	}
}
