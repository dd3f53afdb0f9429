/*
 * Turns a caller-supplied list of views into a paging carousel inside the given RelativeLayout,
 * with a row of indicator dots along its bottom edge. create builds everything and must run before
 * any other use, because the handler, adapter and listener all read the fields it sets. A
 * RollHandler message advances the pager by one page and posts the next message, so the pages keep
 * rolling every rollTime milliseconds. Every page change, automatic or swiped, reaches
 * onPageSelected, which lights the dot at the same index.
 */
package com.telmevik.baselib.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmevik.baselib.R;
import com.telmevik.baselib.util.Tools;

import java.util.List;

/**
 * AD轮播广告
 */
public class ADRollView implements OnPageChangeListener {

	public final String TAG = "ADRollView";
	public ViewPager mViewPager;

	private ADRollAdapter mAdapter;
	private LinearLayout mLinLayout;
	private Handler mHandler;
	private OnClickListener mClickListener;

	/**
	 * Default interval in milliseconds, used by the four-argument create; the five-argument create
	 * overwrites it.
	 */
	private long rollTime = 3000;// 轮播时间间隔

	public ADRollView() {
	}

	public void create(Context context, RelativeLayout layout, List<View> data, OnClickListener listener) {
		create(context, layout, data, listener, rollTime);
	}

	public void create(Context context, RelativeLayout layout, List<View> list, OnClickListener listener, long rollTime) {
		this.mClickListener = listener;
		this.rollTime = rollTime;
		mViewPager = new ViewPager(context);
		layout.addView(mViewPager);
		mAdapter = new ADRollAdapter(list);
		mViewPager.setAdapter(mAdapter);
		mHandler = new RollHandler();
		// The first tick is scheduled only for a non-empty list, since RollHandler takes the page
		// index modulo getCount and would divide by zero with no pages.
		if (!list.isEmpty())
			mHandler.sendMessageDelayed(new Message(), rollTime);
		/** 设置指示点 */
		RelativeLayout.LayoutParams res = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		res.addRule(RelativeLayout.CENTER_HORIZONTAL);
		res.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// 5 dp converted to pixels, e.g. a density of 2.0 gives a 10 px margin.
		res.bottomMargin = (int) (5 * context.getResources().getDisplayMetrics().density);
		mLinLayout = new LinearLayout(context);
		mLinLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mLinLayout.setOrientation(LinearLayout.HORIZONTAL);
		// One gray dot per view, so dot index cp lines up with page index cp for onPageSelected.
		for (int cp = 0; cp < list.size(); cp++) {
			ImageView img = new ImageView(context);
			img.setImageResource(R.drawable.point_gray);
			mLinLayout.addView(img);
		}
		// Added after the pager, so the dot row is drawn above it.
		layout.addView(mLinLayout, res);
		/** 设置监听器 */
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * A single message sent from create keeps this loop going, because each handled message posts
	 * the next one.
	 */
	class RollHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Modulo wraps the last page back to 0, e.g. 3 pages: 2 -> 0.
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAdapter.getCount(), true);
			// Reposts itself so the pager advances again after another rollTime milliseconds.
			mHandler.sendMessageDelayed(new Message(), rollTime);
			super.handleMessage(msg);

		}
	}

	/**
	 * Hands the pager the caller's own View objects: pages are added to and removed from the
	 * pager, never rebuilt.
	 */
	class ADRollAdapter extends PagerAdapter {

		private List<View> mArrayList;// 要展示的广告图片

		public ADRollAdapter(List<View> list) {
			this.mArrayList = list;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(mArrayList.get(position));
		}

		@Override
		public int getCount() {

			return mArrayList.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(mArrayList.get(position));
			// Each view must be an ImageView with a non-null tag; the tag's string form is passed
			// to Tools.displayImage to fill that page.
			Tools.displayImage(mArrayList.get(position).getTag().toString(), (ImageView) mArrayList.get(position));
			// Every page shares the one listener, which can tell pages apart by the View it
			// receives.
			mArrayList.get(position).setOnClickListener(mClickListener);
			return mArrayList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is the match.
			return view == object;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The dot at the selected index turns white and every other dot turns gray.
		for (int cp = 0; cp < mLinLayout.getChildCount(); cp++) {
			if (position == cp) {
				((ImageView) mLinLayout.getChildAt(cp)).setImageResource(R.drawable.point_white);
			} else {
				((ImageView) mLinLayout.getChildAt(cp)).setImageResource(R.drawable.point_gray);
			}
		}
	}

}
