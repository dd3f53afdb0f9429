/*
 * Login form that verifies both fields, posts name and pass to User_Login, and hands the reply to
 * the single mLoginResponse handler. Two buttons open registration (Act_Signin) and password
 * recovery (Act_ForgetPass) on top of this screen. mLoginResponse is built once per activity
 * instance and parses the reply into a UserBean.
 */
package com.velmerix.yongyaozhushou.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velmerix.yongyaozhushou.MainTabActivity;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.UserBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;
import com.telmevik.baselib.ui.InputLayout;

/**
 * Login screen. On success the uid and full user are saved to preferences and set on
 * VelmeRixApi.uid before the main tabs open.
 */
public class Act_Login extends BaseActivity {
	@ViewInject(R.id.username)
	public InputLayout userName;
	@ViewInject(R.id.userpass)
	public InputLayout userPass;

	@ViewInject(R.id.btn_signin)
	public TextView btn_signin;
	@ViewInject(R.id.btn_forget)
	public TextView btn_forget;
	@ViewInject(R.id.submit)
	public Button mSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_login);
		setTitle("登录");
	}

	@OnClick(R.id.submit)
	public void submit(View v) {
		// The && chain means the password is checked only after the name passes, and nothing is
		// posted unless both pass.
		if (userName.verfiy() && userPass.verfiy()) {
			RequestParamsToken mValues = new RequestParamsToken(mContext);
			mValues.add("name", userName.getText());
			mValues.add("pass", userPass.getText());
			mValues.GenerateKey();
			// Every attempt reuses the same mLoginResponse instance rather than creating a new
			// handler.
			VelmeRixApi.getHttpClient().post(VelmeRixApi.User_Login(), mValues, mLoginResponse);
		}
	}

	@OnClick(R.id.btn_signin)
	public void goSignIn(View v) {
		startActivity(new Intent(mContext, Act_Signin.class));
	}

	@OnClick(R.id.btn_forget)
	public void goForgetPass(View v) {
		startActivity(new Intent(mContext, Act_ForgetPass.class));
	}

	/**
	 * The field initializer runs when the activity object is constructed, before onCreate. The
	 * TypeToken tells JsonResponse to parse the reply as a UserBean.
	 */
	JsonResponse<UserBean> mLoginResponse = new JsonResponse<UserBean>(new TypeToken<UserBean>() {
	}, Act_Login.this) {
		@Override
		public void onSuccess(UserBean json) {
			SharedPreferencesUtil sputil = new SharedPreferencesUtil(mContext);
			sputil.setUid(json.uid);
			sputil.setUser(json);
			VelmeRixApi.uid = json.uid;
			// finish() only schedules the close, so the following startActivity still runs. Back
			// from the main tabs then skips this login screen.
			finish();
			startActivity(new Intent(mContext, MainTabActivity.class));
		};
	};

}
