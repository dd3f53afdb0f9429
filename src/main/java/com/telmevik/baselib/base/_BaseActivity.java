/*
 * A base activity that places a subclass layout in a shared frame under a title bar, mirrors
 * setTitle into that bar, and keeps at most one loading dialog. The request callbacks do nothing
 * here, so each subclass decides whether requests drive startLoading and endLoading.
 */
package com.telmevik.baselib.base;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.telmevik.baselib.R;
import com.telmevik.baselib.http.RequestListener;
import com.telmevik.baselib.ui.TitleHelper;

/**
 * Activity基类，封装带标题栏的布局加载、网络请求回调和加载对话框
 */
public class _BaseActivity extends FragmentActivity implements RequestListener {
	protected final String TAG = this.getClass().getSimpleName();
	protected Context mContext = this;
	protected TitleHelper mTitleHelper;

	/**
	 * Shows the layout inside activity_baseview, below the title bar, as _BaseFragment._createView
	 * does, then injects the annotated views.
	 */
	protected void _setContentView(int resID) {
		View view = getLayoutInflater().inflate(R.layout.activity_baseview, null);
		FrameLayout mLayout = (FrameLayout) view.findViewById(R.id.contentlayout);
		// Inflated without a parent, so the layout_* attributes on the root of resID are not
		// applied inside the frame.
		mLayout.addView(getLayoutInflater().inflate(resID, null));
		setContentView(view);
		// mTitleHelper stays null until this line, which is why setTitle checks it.
		mTitleHelper = new TitleHelper(this, findViewById(R.id.titlelayout));
		// This must come after setContentView, because injection looks up annotated views in the
		// layout that was just set.
		ViewUtils.inject(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (mTitleHelper != null) {
			mTitleHelper.setTitle(String.valueOf(title));
		}
	}

	Dialog mDialog;

	@Override
	public void onRequestStart() {

	}

	@Override
	public void onRequestFinish() {

	}

	@Override
	public void onFailure(int errorCode, String errorMessage) {

	}

	public void startLoading() {
		// Cancelling an earlier dialog means repeated starts leave only one on screen.
		if (mDialog != null) {
			mDialog.cancel();
		}
		mDialog = ActivityUtility.createLoadingDialog(this, "数据加载中");
		mDialog.show();
	}

	public void endLoading() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
