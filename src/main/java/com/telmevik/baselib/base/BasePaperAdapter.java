/*
 * Shows a list in a ViewPager where every page is inflated from one layout and kept in a cache by
 * position, so paging back reuses the same view. Page titles come from each item's toString. A
 * PagerListener is told when the shown page changes, and that callback has to fill in the page's
 * content.
 */
package com.telmevik.baselib.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 
 * 通用的ViewPager适配器，每页由同一布局生成并缓存。
 *
 * @param <T>
 */
public class BasePaperAdapter<T> extends PagerAdapter {
	private Context mContext;
	private int layoutid = -1;
	private ArrayList<T> mList;
	private PagerListener mListener;
	/**
	 * Lines up by index with mList; a null entry means that page has not been inflated yet.
	 */
	private ArrayList<View> mViewList;
	private int primaryItem = -1;

	public BasePaperAdapter(Context context, ArrayList<T> list, int layoutid,
			PagerListener listener) {
		mContext = context;
		this.layoutid = layoutid;
		this.mList = list;
		mListener = listener;
		mViewList = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			mViewList.add(null);
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mList.get(position).toString();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v = null;
		// Pads with nulls when the list grew after construction, so the set below does not throw
		// for a new index.
		while (mViewList.size() <= position)
			mViewList.add(null); // items added to the list since
		if (mViewList.get(position) == null) {
			// destroyItem only detaches the view from the container and keeps it in mViewList, so
			// this branch runs once per position.
			v = LayoutInflater.from(mContext).inflate(this.layoutid, null);
			mViewList.set(position, v);
		} else {
			v = mViewList.get(position);
		}
		container.addView(v,0);
		return v;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

		// Fires only when the page changes, and the first page fires because primaryItem starts at
		// -1.
		if (this.primaryItem != position) {
			mListener.onSetPrimaryItem((View) object, position);
			this.primaryItem = position;
		}

		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}
	
	/**
	 * Resetting to -1 makes the listener fire again for the page already shown.
	 */
	public void setPrimaryItem(int item){
		primaryItem=item;
	}

	public interface PagerListener {
		public void onSetPrimaryItem(View view, int position);

		public void onItemClick(int position);
	}
}
