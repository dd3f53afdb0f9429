/*
 * Hosts four forum tabs in a FragmentTabHost, switched by four buttons through TabHelper, plus a
 * search box that opens forum search with the typed text. The first and third tabs share one
 * fragment class and differ only in the type argument, 0 or 1. The current tab tag is saved on
 * rotation and reapplied at the end of onCreate.
 */
package com.velmerix.yongyaozhushou.activity.bbs;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.telmevik.baselib.ui.TabHelper;

public class Act_BBS extends BaseActivity {

	private FragmentTabHost mTabHost;
	private TabHelper mTabHelper;
	@ViewInject(R.id.search_text)
	private EditText search_text;
	@ViewInject(R.id.search_btn)
	private Button search_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_bbs);
		mTitleHelper.setTitle("互动交流");
		mTitleHelper.setLeftBack(this);
		// TabHelper reports the index of the clicked button, which is passed straight to
		// mTabHost.setCurrentTab.
		mTabHelper = new TabHelper(new TabHelper.onTabListener() {
			
			@Override
			public void onChange(int index) {
				changeTab(index);
			}
		});
		// Must run before mTabHelper.changeTab(0), because the callback uses mTabHost, which
		// initTab assigns.
		initView();
		mTabHelper.changeTab(0);
		search_text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!TextUtils.isEmpty(search_text.getText())) {
						IntentUtil.intent2BBSSearch(mContext,search_text.getText().toString());
					}
				}
				// Returning false leaves the key event to the default handling, even after a
				// search has been started.
				return false;
			}
		});
		
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}
	@OnClick(R.id.search_btn)
	public void goSearch(View view) {
		// Empty text is ignored; the button and the keyboard search action apply the same check.
		if (!TextUtils.isEmpty(search_text.getText())) {
			IntentUtil.intent2BBSSearch(mContext,search_text.getText().toString());
		}
	}
	private void initView() {
		// The button order gives indices 0 to 3, matching the order of the addTab calls in
		// initTab.
		mTabHelper.addView(findViewById(R.id.btn_00));
		mTabHelper.addView(findViewById(R.id.btn_01));
		mTabHelper.addView(findViewById(R.id.btn_02));
		mTabHelper.addView(findViewById(R.id.btn_03));
		initTab();
	}

	private void initTab() {

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);
		// Type 0 here and type 1 for the third tab make the two Fragment_BBS_Index tabs differ.
		Bundle mBundle2 = new Bundle();
		mBundle2.putInt("type", 0);
		mTabHost.addTab(mTabHost.newTabSpec("news").setIndicator("news"),
				Fragment_BBS_Index.class, mBundle2);
		mTabHost.addTab(mTabHost.newTabSpec("figure").setIndicator("figure"),
				Fragment_BBS_Forum.class, null);
		Bundle mBundle = new Bundle();
		mBundle.putInt("type", 1);
		mTabHost.addTab(
				mTabHost.newTabSpec("infomation").setIndicator("infomation"),
				Fragment_BBS_Index.class, mBundle);
		mTabHost.addTab(
				mTabHost.newTabSpec("userInfo").setIndicator("userInfo"),
				Fragment_BBS_Mine.class, null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	private void changeTab(int tab) {
			mTabHost.setCurrentTab(tab);
	}
}
