/*
 * Gives the library base activity the app's title bar colours and ties request callbacks to the
 * loading indicator and a failure alert.
 */
package com.velmerix.yongyaozhushou.base;

import android.widget.TextView;

import com.velmerix.yongyaozhushou.R;
import com.telmevik.baselib.base._BaseActivity;
import com.telmevik.baselib.util.Tools;

public class BaseActivity extends _BaseActivity {

	@Override
	protected void _setContentView(int resID) {
		// These lookups run after the super call and need the four title ids in the current view
		// hierarchy; a missing id gives null and a NullPointerException.
		super._setContentView(resID);
		findViewById(R.id.titlelayout).setBackgroundColor(
				getResources().getColor(R.color.title));
		((TextView) findViewById(R.id.title_content)).setTextColor(getResources()
				.getColor(R.color.title_color));
		((TextView) findViewById(R.id.title_left_text_btn)).setTextColor(getResources()
				.getColor(R.color.green));
		((TextView) findViewById(R.id.title_right_text_btn)).setTextColor(getResources()
				.getColor(R.color.green));
	}

	@Override
	public void onRequestStart() {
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
		// Any exception from showing the alert is swallowed so the base onFailure still runs.
		try {
			Tools.showAlert(mContext, "抱歉,访问失败", strMsg);
		} catch (Exception e) {
		}
		super.onFailure(errorNo, strMsg);
	}
}
