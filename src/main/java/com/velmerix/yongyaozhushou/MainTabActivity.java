/*
 * Runs the main screen: a FragmentTabHost with four fragment tabs, driven by a custom bar whose
 * child views act as the tab buttons. Clicks go through changeTab, which moves the host and marks
 * exactly one bar child selected. The fourth tab opens only for a logged-in user and otherwise
 * sends the user to the login screen. The current tab tag is saved on rotation and restored in
 * onCreate, and only in that restore path is the login record sent to the server.
 */
package com.velmerix.yongyaozhushou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.velmerix.yongyaozhushou.activity.user.Act_Login;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.fragment.Fragment_Index;
import com.velmerix.yongyaozhushou.fragment.Fragment_Infomation;
import com.velmerix.yongyaozhushou.fragment.Fragment_Search;
import com.velmerix.yongyaozhushou.fragment.Fragment_UserInfo;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;
import com.telmevik.baselib.util.DeviceUuidFactory;

public class MainTabActivity extends BaseActivity implements View.OnClickListener {
	
	private FragmentTabHost mTabHost;
	/**
	 * Starts at -1 so that the first changeTab(0) is not skipped by the equality guard.
	 */
	private int currentTab = -1;
	private View[] views;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		// Runs before the saved tag is restored, so after recreation the first tab is selected and
		// then replaced by the saved one, which the bar and currentTab then follow.
		changeTab(0);
		
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
			changeTab(mTabHost.getCurrentTab());
			doLog();
		}
	}
	
	private void initView() {
		ViewGroup tab = (ViewGroup) findViewById(R.id.tab);
		// Bar child i stands for tab i, so the children of R.id.tab must be in the same order as
		// the addTab calls in initTab.
		views = new View[tab.getChildCount()];
		for (int i = 0;i<tab.getChildCount();i++) {
			views[i] = tab.getChildAt(i);
			views[i].setOnClickListener(this);
		}
		initTab();
	}
	
	private void initTab() {
		
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		mTabHost.addTab(mTabHost.newTabSpec("news").setIndicator("news"), Fragment_Index.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("figure").setIndicator("figure"), Fragment_Search.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("infomation").setIndicator("infomation"), Fragment_Infomation.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("userInfo").setIndicator("userInfo"), Fragment_UserInfo.class, null);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tab1:
				changeTab(0);
				break;
			case R.id.tab2:
				changeTab(1);
				break;
			case R.id.tab3:
				changeTab(2);
				break;
			case R.id.tab4:
				// When the user is not logged in, the login screen opens and the bar returns to
				// the first tab; if the bar is already on tab 0, changeTab does nothing.
				SharedPreferencesUtil spUtil = new SharedPreferencesUtil(this);
				if (spUtil.isLogin()) {
					changeTab(3);
				}else {
					startActivity(new Intent(this, Act_Login.class));
					changeTab(0);
				}
				break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}
	
	private void changeTab(int tab) {
		// Repeated clicks on the current tab do no work.
		if (currentTab != tab) {
			currentTab = tab;
			mTabHost.setCurrentTab(currentTab);
			for (int i = 0;i<views.length;i++) {
				if (i == currentTab) {
					views[i].setSelected(true);
				}else {
					views[i].setSelected(false);
				}
			}
		}
	}
	/**
	 * 上传用户登录信息
	 */
	public void doLog() {
		final SharedPreferencesUtil spUtil = new SharedPreferencesUtil(this);
		if (spUtil.isLogin()) {
			RequestParamsToken mValues = new RequestParamsToken(this);
			mValues.add("device_id", new DeviceUuidFactory(this).getDeviceUuid());
			mValues.GenerateKey();
			// The response callback overrides nothing here, so this class does not use the result.
			VelmeRixApi.getHttpClient().post(VelmeRixApi.Sys_Log(),mValues, new JsonResponse<String>(new TypeToken<String>(){}));
		}
	}
}
