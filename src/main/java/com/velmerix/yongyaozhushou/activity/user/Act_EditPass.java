/*
 * Change-password form: submit first checks that all three fields pass their own verfiy() check
 * and that the two new-password entries match, and only then doPost sends old, new and confirm
 * values to User_UpPass. On success it shows a toast and closes the screen, while failures fall to
 * JsonResponse's own handling.
 */
package com.velmerix.yongyaozhushou.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.telmevik.baselib.ui.InputLayout;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.Tools;

public class Act_EditPass extends BaseActivity {
	@ViewInject(R.id.pass)
	public InputLayout pass;
	@ViewInject(R.id.newpass)
	public InputLayout newpass;
	@ViewInject(R.id.newpass2)
	public InputLayout newpass2;

	@ViewInject(R.id.submit)
	public Button mSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_editpass);
		TitleHelper mTitleHelper = new TitleHelper(mContext, findViewById(R.id.titlelayout));
		mTitleHelper.setLeftBack(this);
		mTitleHelper.setTitle("修改密码");
	}

	@OnClick(R.id.submit)
	public void submit(View v) {
		// The && chain stops at the first field that fails verfiy(), so no request is sent and
		// this method shows no toast of its own.
		if (pass.verfiy() && newpass.verfiy() && newpass2.verfiy()) {
			// Only a matching pair reaches doPost; a mismatch shows a toast and sends nothing.
			if (newpass.getText().equals(newpass2.getText())) {
				doPost();
			} else {
				Tools.showToast(mContext, "请确认新密码是否一致");
			}
		}

	}

	public void doPost() {
		RequestParamsToken mValues = new RequestParamsToken(mContext);
		mValues.put("oldpass", pass.getText());
		mValues.put("newpass", newpass.getText());
		mValues.put("cfmpass", newpass2.getText());
		mValues.GenerateKey();
		VelmeRixApi.getHttpClient().post(VelmeRixApi.User_UpPass(), mValues, new JsonResponse<Object>(new TypeToken<Object>() {
		}, Act_EditPass.this) {
			@Override
			public void onSuccess(Object response, String msg) {
				Tools.showToast(mContext, "密码修改成功");
				finish();
			};
		});
	}
}
