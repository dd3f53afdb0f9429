/*
 * The user tab fragment. Its layout comes from _createView with a title bar, and xUtils
 * annotations inject its views and click handlers. onResume refreshes the name and points from the
 * stored user. Logout clears the stored login and the shared uid, then opens the login screen and
 * finishes the host activity.
 */
package com.velmerix.yongyaozhushou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.activity.user.Act_EditPass;
import com.velmerix.yongyaozhushou.activity.user.Act_Login;
import com.velmerix.yongyaozhushou.activity.user.Act_Point;
import com.velmerix.yongyaozhushou.base.BaseFragment;
import com.velmerix.yongyaozhushou.bean.UserBean;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;
import com.telmevik.baselib.ui.TitleHelper;

/**
 * User tab: the stored user's name and points, and the way to the profile, password, points
 * exchange and logout.
 */
public class Fragment_UserInfo extends BaseFragment {

	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.score)
	private TextView score;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view this method returns comes from _createView; the result of super.onCreateView is
		// ignored.
		View rootView = _createView(inflater, container, savedInstanceState, R.layout.activity_userinfo);
		new TitleHelper(getActivity(), rootView).setTitle("个人中心");
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume so that profile edits and points changes show.
		UserBean user = new SharedPreferencesUtil(getActivity()).getUser();
		// With no stored user, the layout's own texts stay in place.
		if (user != null) {
			name.setText(user.name);
			// A score of 30 shows as 积分：30.
			score.setText("积分：" + user.score);
		}
	}

	@OnClick(R.id.btn_edit)
	public void goEdit(View v) {
		IntentUtil.intent2UserEdit(getActivity());
	}

	@OnClick(R.id.btn_editpass)
	public void goEditPass(View v) {
		startActivity(new Intent(getActivity(), Act_EditPass.class));
	}

	@OnClick(R.id.btn_point)
	public void goPoint(View v) {
		startActivity(new Intent(getActivity(), Act_Point.class));
	}

	@OnClick(R.id.btn_logout)
	public void logout(View v) {
		new SharedPreferencesUtil(getActivity()).logout();
		// Emptying uid stops new RequestParamsToken objects from adding a uid parameter.
		VelmeRixApi.uid = "";
		startActivity(new Intent(getActivity(), Act_Login.class));
		// Finishing the host keeps the back key from returning to the tabs of the logged-out user.
		getActivity().finish();
	}
}
