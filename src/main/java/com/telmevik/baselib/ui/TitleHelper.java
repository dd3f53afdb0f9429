/*
 * Wraps a title bar view found by fixed ids, letting code set the title text or background,
 * replace the title content, and set up the left and right buttons. The constructor looks up the
 * title and both buttons once, and every later call works on those references. Both button setters
 * share setBtn, which shows the button, sets its text and optional left icon, and attaches the
 * click listener.
 */
package com.telmevik.baselib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.telmevik.baselib.R;

/**
 * 标题帮手 您可以让java代码来控制您的标题
 */
public class TitleHelper {
	private Context mContext;
	private View mView;
	private TextView mLeftBtn;
	private TextView mRightBtn;
	private TextView mTitle;

	/**
	 * The view must contain the title_content, title_left_text_btn and title_right_text_btn ids,
	 * because init looks them up.
	 */
	public TitleHelper(Context context, View view) {
		this.mContext = context;
		this.mView = view;
		init();
	}

	private void init() {
		mTitle = (TextView) mView.findViewById(R.id.title_content);
		mLeftBtn = (TextView) mView.findViewById(R.id.title_left_text_btn);
		mRightBtn = (TextView) mView.findViewById(R.id.title_right_text_btn);
	}

	public void setTitle(String text) {
		mTitle.setText(text);
	}

	/**
	 * Clears the text and shows the given drawable resource as the title background.
	 */
	public void setTitle(int bg) {
		mTitle.setText("");
		mTitle.setBackgroundResource(bg);
	}

	/**
	 * Replaces everything in title_content_layout with the given view, adding 10 dp margins above
	 * and below.
	 */
	public void setTitleLayout(View view) {
		LinearLayout mLayout = (LinearLayout) mView.findViewById(R.id.title_content_layout);
		mLayout.removeAllViews();
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
		mLayoutParams.topMargin = margin;
		mLayoutParams.bottomMargin = margin;
		mLayout.addView(view, mLayoutParams);

	}

	/**
	 * The left button shows the back icon with no text and finishes the given activity when
	 * tapped.
	 */
	public void setLeftBack(final Activity mActivity) {
		setBtn(mLeftBtn, "", R.drawable.lib_btn_back_selector, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	public void setLeftBtn(String text, int res_id, OnClickListener listener) {
		setBtn(mLeftBtn, text, res_id, listener);
	}

	public void setRightBtn(String text, int res_id, OnClickListener listener) {
		setBtn(mRightBtn, text, res_id, listener);
	}

	/**
	 * A res_id of 0 means no new icon, so any drawable set by an earlier call stays. Otherwise the
	 * icon is drawn to the left of the text at its minimum size.
	 */
	private void setBtn(TextView mBtn, String text, int res_id, OnClickListener listener) {
		mBtn.setVisibility(View.VISIBLE);
		mBtn.setText(text);
		if (res_id != 0) {
			Drawable nextDrawable = mContext.getResources().getDrawable(res_id);
			nextDrawable.setBounds(0, 0, nextDrawable.getMinimumWidth(), nextDrawable.getMinimumHeight());
			mBtn.setCompoundDrawables(nextDrawable, null, null, null);
		}
		mBtn.setOnClickListener(listener);
	}
}
