package com.velmerix.yongyaozhushou.activity.bbs;

import android.os.Bundle;

import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;

/**
 * Hosts the "mine" forum fragment on its own screen.
 */
public class Act_BBS_Mine extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_fragment);
		mTitleHelper.setLeftBack(this);
		mTitleHelper.setTitle("用户详情");
		// After recreation the system restores the fragment, so it is added on the first create only.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.tabcontent, Fragment_BBS_Mine.newInstance()).commit();
	}
}
