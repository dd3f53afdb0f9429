/*
 * A base list adapter backed by a private list. A row's position also serves as its id, and each
 * change made through clear or addAll refreshes the attached list view. Subclasses build the rows
 * and report taps on row widgets through mListener.
 */
package com.telmevik.baselib.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，持有数据列表，并把行内控件的点击交给 onClickListener
 */
public abstract class BaseArrayAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected onClickListener mListener;
	/**
	 * Private, so subclasses change rows only through clear and addAll, both of which notify the
	 * view.
	 */
	private List<T> mList = new ArrayList<T>();

	public interface onClickListener {
		public void onViewClick(int position, String tag, View view);
	}

	public BaseArrayAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setListener(onClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		// A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * index must lie in 0..getCount(); for example, addAll(0, page) puts a page in front of the
	 * existing rows.
	 */
	public void addAll(int index, List<T> list) {
		mList.addAll(index, list);
		notifyDataSetChanged();
	}
}
