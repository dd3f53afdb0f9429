/*
 * Keeps a set of views acting as tabs, selecting exactly one by its registration index. A click on
 * a registered view becomes changeTab with that view's index, which updates the selected state of
 * every view and notifies the listener.
 */
package com.telmevik.baselib.ui;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签小帮手 控制您可爱点击的标签
 */
public class TabHelper implements OnClickListener {
	/**
	 * -1 means no tab has been chosen yet, so the first changeTab always goes through.
	 */
	private int tab = -1;
	/**
	 * When true, choosing the current tab again re-applies it and notifies the listener again.
	 */
	public boolean isRepeatClick = false;
	private List<View> mViews;
	private onTabListener mListener;

	public TabHelper(onTabListener listener) {
		mViews = new ArrayList<View>();
		this.mListener = listener;
	}

	public int getCurrentTab() {
		return tab;
	}

	public void addView(View mView) {
		mView.setOnClickListener(this);
		mViews.add(mView);
	}

	public void changeTab(int mTab) {
		// Repeat choices are ignored unless isRepeatClick is set.
		if ((this.tab != mTab) || isRepeatClick) {
			this.tab = mTab;
			for (int i = 0; i < mViews.size(); i++) {
				if (tab == i) {
					mViews.get(i).setSelected(true);
				} else {
					mViews.get(i).setSelected(false);
				}
			}
			if (mListener != null)
				mListener.onChange(mTab);
		}

	}

	@Override
	public void onClick(View v) {
		// The tab index is the view's position in registration order.
		changeTab(mViews.indexOf(v));
	}

	public interface onTabListener {
		/** 当tab改变时 */
		public void onChange(int tab);
	}

}
