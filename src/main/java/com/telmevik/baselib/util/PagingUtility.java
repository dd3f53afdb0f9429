/*
 * Drives page-by-page loading for a list backed by a BaseArrayAdapter. The scroll listener notices
 * the last row coming into view, advances page and calls onMore; pull-to-refresh resets page and
 * calls onRefreshing. The caller then fetches getRequestPage with getPageSize and must hand the
 * result to addData, passing null on failure, because isLoading stays set until then and blocks
 * further loads. page, isLoading, isMore, totalPage and isAlert are shared by the scroll listener,
 * addData and setTotalPage, and noMore is reported once until init or doRefresh resets isAlert.
 */
package com.telmevik.baselib.util;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telmevik.baselib.base.BaseArrayAdapter;

import java.util.List;

/**
 * 分页工具类
 * 
 * @param <T>
 */

public class PagingUtility<T> {
	private String str_loading = "数据加载中...";
	private String str_nodata = "木有找到你要的数据...";
	private BaseArrayAdapter<T> mAdapter;
	private AbsListView mListView;
	private View emptyView;
	private PagingListener mListener;
	/**
	 * Constructors without a size argument pass 20, so this 10 is only the field's default.
	 */
	private int pageSize = 10;
	public int deafultpage = 1;
	/**
	 * Field initializers run in order, so deafultpage is already 1 here and page starts at 1.
	 */
	private int page = deafultpage;
	private int totalPage = 0;
	/** 防止重复加载 */
	private boolean isLoading = false;
	/** 是否还有更多 */
	private boolean isMore = true;
	/** 是否提醒过没更多了 */
	private boolean isAlert = false;

	public PagingUtility(Context mContext, AbsListView mListView, BaseArrayAdapter<T> mAdapter, PagingListener _mListener) {
		init(mContext, mListView, mAdapter, _mListener, 20);
	}

	public PagingUtility(Context mContext, AbsListView mListView, BaseArrayAdapter<T> mAdapter, PagingListener _mListener, int pageSize) {
		init(mContext, mListView, mAdapter, _mListener, pageSize);
	}

	public PagingUtility(Context mContext, PullToRefreshListView mListView, BaseArrayAdapter<T> mAdapter, PagingListener _mListener) {
		init(mContext, mListView.getRefreshableView(), mAdapter, _mListener, 20);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				doRefresh();
			}
		});
	}

	public PagingUtility(Context mContext, PullToRefreshListView mListView, BaseArrayAdapter<T> mAdapter, PagingListener _mListener, int pageSize) {
		init(mContext, mListView.getRefreshableView(), mAdapter, _mListener, pageSize);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				doRefresh();
			}
		});
	}

	/**
	 * mAdapter must be assigned before init(), which clears it.
	 */
	private void init(Context mContext, AbsListView mListView, BaseArrayAdapter<T> mAdapter, PagingListener _mListener, int pageSize) {
		this.mListView = mListView;
		this.mAdapter = mAdapter;
		this.mListener = _mListener;
		this.pageSize = pageSize;
		init();
		mListView.setOnScrollListener(mOnScrollListener);
	}

	/**
	 * Only moves the scroll listener; mListView keeps the view given at construction, so
	 * getAdapter and setEmptyView still act on that view.
	 */
	public void resetView(AbsListView mListView) {
		mListView.setOnScrollListener(mOnScrollListener);
	}

	public void resetView(PullToRefreshListView mListView) {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				doRefresh();
			}
		});
		mListView.getRefreshableView().setOnScrollListener(mOnScrollListener);
	}

	public ListAdapter getAdapter() {
		return mListView.getAdapter();
	}

	/** 待定，待处理关于加载中的状态 */
	public void setEmptyView(View empty, String loading, String nodata) {
		this.emptyView = empty;
		this.str_loading = loading;
		this.str_nodata = nodata;
		mListView.setEmptyView(emptyView);
	}

	/**
	 * For an API whose pages start at 0, setDefaultPage(0) makes both refresh and the first load
	 * request page 0.
	 */
	public void setDefaultPage(int page) {
		this.deafultpage = page;
		this.page = deafultpage;
	}

	/** 初始化数据 */
	public void init() {
		page = deafultpage;
		isLoading = false;
		isMore = true;
		isAlert = false;
		totalPage = 0;
		mAdapter.clear();
	}

	/** 刷新 */
	public void doRefresh() {
		isLoading = true;
		isMore = true;
		isAlert = false;
		page = deafultpage;
		if (mListener != null)
			mListener.onRefreshing();
	}

	/** 加载更多 */
	private void doMore() {
		isLoading = true;
		if (mListener != null)
			mListener.onMore();
	}

	/**
	 * 手动加载更多，适用与特殊需求场合
	 */
	public void doMoreManual() {
		// Requests data without advancing page, so the listener is asked again for the current
		// getRequestPage.
		if (isMore || page <= totalPage)
			doMore();
		else if (mListener != null && !isAlert) {
			isAlert = true;
			mListener.noMore();
		}
	}

	/** 添加数据 */
	public void addData(List<T> mList) {
		addData(mList, false);
	}

	/** 添加数据 */
	public void addData(List<T> mList, boolean isIncrement) {
		// A null list ends the loading state, takes back the page that failed and leaves isMore
		// unchanged, so scrolling retries that page.
		if (mList == null) {
			isLoading = false;
			if (page > deafultpage)
				page--;
		} else {
			// A normal page: the first page replaces the contents and later pages append. With
			// pageSize 20, a page of 7 items ends paging; a last page of exactly 20 items leaves
			// isMore true, and the next, empty page then ends it.
			if (!isIncrement) {
				if (page == deafultpage)
					mAdapter.clear();
				mAdapter.addAll(mList);
				if (mList.size() < pageSize)
					isMore = false;
			} else
				mAdapter.addAll(0, mList);
			isLoading = false;
		}
	}

	/**
	 * Once a total is known, more pages depend only on page < totalPage; mListener must be
	 * non-null here.
	 */
	public void setTotalPage(int totalPage) {
		isMore = false;
		this.totalPage = totalPage;
		// For example, totalPage 3 while page is 3 reports no more at once; isAlert is not set, so
		// scrolling may report it once more.
		if (totalPage <= page)
			mListener.noMore();
	}

	public int getRequestPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public boolean isLoading() {
		return isLoading;
	}

	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Fires only when the list overflows the screen and its last item is visible, e.g. 20
			// items with 6 visible from index 14 (14 + 6 = 20). A first page that fits on screen
			// never triggers more. isLoading blocks repeats, since onScroll is called many times
			// while a request runs.
			if (visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount == totalItemCount && !isLoading) {
				// page is advanced before onMore, so getRequestPage returns the page to fetch;
				// addData with null takes the increment back.
				if (isMore || page < totalPage) {
					page++;
					doMore();
				} else if (mListener != null && !isAlert) {
					mListener.noMore();
					isAlert = true;
				}
			}
		}
	};

	/** 分页监听 */
	public interface PagingListener {
		public void onRefreshing();

		public void onMore();

		public void noMore();
	}
}
