/*
 * ListView that adds a non-clickable loading footer and installs its own scroll listener. That
 * listener forwards to any listener set from outside, toggles an optional swipe-refresh layout and
 * a sticky view, and asks for the next page. Loading starts only while the footer is Idle. The
 * footer is switched to Loading before the callback, so the caller must set another state when the
 * page finishes, or no further page will load.
 */
package com.calrobex.aibang.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚到底部时自动加载下一页的ListView
 */
public class AutoLoadListView extends ListView {

	public interface OnLoadNextListener {
		void onLoadNext();
	}

	private LoadingFooter mLoadingFooter;
	private OnLoadNextListener mLoadNextListener;
	private OnScrollListener mOuterScrollListener;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private View mStopView;

	public AutoLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLoadingFooter = new LoadingFooter(context);
		addFooterView(mLoadingFooter.getView(), null, false);// 底部不可点击
		// super is called here because the override below only stores an outer listener and would
		// not install this one.
		super.setOnScrollListener(mScrollListener);
	}

	public void setOnLoadNextListener(OnLoadNextListener listener) {
		mLoadNextListener = listener;
	}

	public void setState(LoadingFooter.State state) {
		mLoadingFooter.setState(state);
	}

	/** 列表在顶部时才允许下拉刷新 */
	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		mSwipeRefreshLayout = swipeRefreshLayout;
	}

	/** 列表头滚出屏幕后显示悬停的排序栏 */
	public void setStopVisibility(View view) {
		mStopView = view;
	}

	/** 外部的滚动监听与内部的一起生效 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored rather than installed, so the internal listener stays attached and calls this one
		// first on every event.
		mOuterScrollListener = l;
	}

	private final OnScrollListener mScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mOuterScrollListener != null) {
				mOuterScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mOuterScrollListener != null) {
				mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// A hidden list skips the refresh, sticky-view and paging work.
			if (!isShown()) {
				return;
			}
			if (mSwipeRefreshLayout != null) {
				// "At top" means the first position is shown and its top is not above the padding,
				// so pull-to-refresh is disabled mid-scroll.
				boolean atTop = firstVisibleItem == 0
						&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
				mSwipeRefreshLayout.setEnabled(atTop);
			}
			if (mStopView != null) {
				// Position 0 is the first header or item; once it scrolls off, the sticky view
				// appears.
				mStopView.setVisibility(firstVisibleItem >= 1 ? View.VISIBLE : View.GONE);
			}
			// 空闲且有数据且最后一行可见时加载下一页
			if (mLoadNextListener != null && mLoadingFooter.getState() == LoadingFooter.State.Idle
					&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
					&& firstVisibleItem + visibleItemCount >= totalItemCount) {
				// Set before the callback so that scroll events in the meantime cannot start a
				// second load. With 1 header, 1 footer and 20 items, the total is 22, and a load
				// fires when first plus visible reaches 22.
				setState(LoadingFooter.State.Loading);
				mLoadNextListener.onLoadNext();
			}
		}
	};
}
