/*
 * A base fragment that puts a subclass layout inside a shared frame, injects annotated views,
 * exposes the shared HTTP client, and shows or hides a single loading dialog. Its RequestListener
 * callbacks do nothing, so subclasses override the ones they need.
 */
package com.telmevik.baselib.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.telmevik.baselib.R;
import com.telmevik.baselib.http.RequestListener;

/**
 * 
 * Fragment基类，封装布局加载、网络请求回调和加载对话框
 * 
 *
 */
public class _BaseFragment extends Fragment implements RequestListener {
	protected final String TAG = this.getClass().getSimpleName();
	public DbUtils dbUtils;
	
	static _BaseFragment newInstance() {
		return new _BaseFragment();
	}

	public View _createView(LayoutInflater mInflater, ViewGroup mGroup,
			Bundle savedInstanceState, int layoutId) {
		View view = mInflater.inflate(R.layout.activity_baseview,mGroup,false);
		FrameLayout mLayout=(FrameLayout) view.findViewById(R.id.contentlayout);
		// Inflated with no parent, so layout attributes on the child layout's root are not applied
		// inside the FrameLayout.
		mLayout.addView(mInflater.inflate(layoutId, null));

		ViewUtils.inject(this, view);
		return view;
	}

	public AsyncHttpClient getHttpClient() {
		return ActivityUtility.getHttpClient();
	}

	public void doRequest() {
		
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
		// Cancels a dialog that is still showing, so a second call never leaves an old one on
		// screen.
		if (mDialog != null) {
			mDialog.cancel();
		}
		mDialog = ActivityUtility.createLoadingDialog(getActivity(), "数据加载中");
		mDialog.show();
	}

	public void endLoading() {
		if (mDialog != null) {
			// Clearing the field lets endLoading be called again with no effect.
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	
}
