package com.velmerix.yongyaozhushou.activity.bbs;

import android.os.Bundle;

import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;

public class Act_BBS_MyForum extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_fragment);
		mTitleHelper.setTitle("我的关注");
		mTitleHelper.setLeftBack(this);
		// Reads VelmeRixApi.uid, which Splash sets; the value depends on whether Splash has run in
		// this process.
		if (savedInstanceState == null) // else the system restores it
			getSupportFragmentManager().beginTransaction().add(R.id.tabcontent, Fragment_BBS_Forum.newInstance(VelmeRixApi.uid)).commit();
	}
	
}
