package com.velmerix.yongyaozhushou.base;

import com.telmevik.baselib.base._BaseFragment;
import com.telmevik.baselib.util.Tools;

/**
 * Fragment base that ties request callbacks to the loading indicator, as BaseActivity does.
 */
public class BaseFragment extends _BaseFragment {

	@Override
	public void onRequestStart() {
		// Each request start shows the loading dialog, and each finish closes it.
		startLoading();
		super.onRequestStart();
	}

	@Override
	public void onRequestFinish() {
		endLoading();
		super.onRequestFinish();
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {
		try {
			// With no activity, as after detaching, the alert fails and the failure is dropped.
			Tools.showAlert(getActivity(), "抱歉,访问失败", strMsg);
		} catch (Exception e) {
		}
		super.onFailure(errorNo, strMsg);
	}
}
