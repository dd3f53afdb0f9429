/*
 * Frame that holds the data views and an empty-state layout, and can bring the empty layout to the
 * front with a hint message. init has to be called after the frame's children are inflated and
 * before any other method, since it finds the views the others use.
 */
package com.telmevik.baselib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmevik.baselib.R;

/**
 * 没数据的时候展示一个空的提示界面
 */
public class EmptyView extends FrameLayout {

	private ViewGroup emptyLayout;
	private ViewGroup dataLayout;
	private TextView hintText;

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the empty layout and raises it above any data views in the frame.
	 */
	public void displayEmpty() {
		emptyLayout.setVisibility(VISIBLE);
		emptyLayout.bringToFront();
	}

	/**
	 * Looks up the emptylayout and hint children, so it only works once they exist in this frame.
	 */
	public void init() {
		emptyLayout = (ViewGroup) findViewById(R.id.emptylayout);
		hintText = (TextView) findViewById(R.id.hint);
		dataLayout = this;
	}

	public void setDataLayout(int resId) {
		// The data sits in this frame under emptyLayout, which displayEmpty brings to the front.
		dataLayout.addView(LayoutInflater.from(getContext()).inflate(resId, null));
	}

	public void setHintText(String str) {
		hintText.setText(str);
	}

}
