/*
 * Shows a splash layout for 1.5 seconds while it starts the push service and copies the stored uid
 * into VelmeRixApi.uid, then opens the main tabs and finishes itself.
 */
package com.velmerix.yongyaozhushou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.service.PushService;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;

public class Splash extends BaseActivity {

	/**
	 * Any message opens the main tabs and closes the splash, so the message id matters only for
	 * removal in onDestroy.
	 */
	private Handler mMainHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			startActivity(new Intent(mContext, MainTabActivity.class));
			finish();
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		PushService.actionStartService(mContext);
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(mContext);
		// Other screens read VelmeRixApi.uid, so it must be set before MainTabActivity starts.
		VelmeRixApi.uid = spUtil.getUid();
		
		// The delay is 1500 ms; message id 0 matches removeMessages(0).
		mMainHandler.sendEmptyMessageDelayed(0, 1500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMainHandler.removeMessages(0); // left during the delay: the tabs don't open
	}
}
