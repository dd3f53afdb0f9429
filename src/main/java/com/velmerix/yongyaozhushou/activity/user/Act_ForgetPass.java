/*
 * Password recovery in two steps: first request an SMS code for a phone number, then submit phone
 * plus code to User_FindPass, with both requests tagged with the device id. A successful code
 * request stores the current time in SharedPreferences and starts a countdown that disables the
 * get-code button. onFinish and a successful recovery both reset the stored time to 0. onCreate
 * restarts the countdown whenever a non-zero time is stored, and onDestroy cancels the timer
 * without clearing that time.
 */
package com.velmerix.yongyaozhushou.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;
import com.telmevik.baselib.ui.InputLayout;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.DeviceUuidFactory;
import com.telmevik.baselib.util.Tools;

public class Act_ForgetPass extends BaseActivity {
	@ViewInject(R.id.phone)
	public InputLayout userPhone;
	@ViewInject(R.id.code)
	public InputLayout code;

	@ViewInject(R.id.btn_getcode)
	public TextView btn_getcode;
	@ViewInject(R.id.submit)
	public Button mSubmit;

	/**
	 * Running countdown, null until timerStart first runs.
	 */
	CountDownTimer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_forgetpass);
		TitleHelper mTitleHelper = new TitleHelper(mContext, findViewById(R.id.titlelayout));
		mTitleHelper.setLeftBack(this);
		mTitleHelper.setTitle("找回密码");

		// A non-zero stored time means a countdown was still running when the screen was last
		// left. timerStart(false) reuses that value instead of writing a new one.
		if (new SharedPreferencesUtil(mContext).getSmsTime() != 0)
			timerStart(false);
	}

	@OnClick(R.id.btn_getcode)
	public void getCode(View v) {
		// Requesting a code checks only the phone field; the code field is checked at submit.
		if (userPhone.verfiy())
			doPost();
	}

	public void doPost() {
		RequestParamsToken mValues = new RequestParamsToken(mContext);
		mValues.put("tel", userPhone.getText());
		mValues.put("device_id", new DeviceUuidFactory(mContext).getDeviceUuid());
		mValues.GenerateKey();
		VelmeRixApi.getHttpClient().post(VelmeRixApi.User_Seccode(), mValues, new JsonResponse<Object>(new TypeToken<Object>() {
		}, Act_ForgetPass.this) {
			@Override
			public void onSuccess(Object response, String msg) {
				Tools.showToast(mContext, "验证码发送中,请稍后");
				// The countdown starts only after the server accepts the request, so a failed
				// request leaves the button usable.
				timerStart(true);
			};
		});
	}

	@OnClick(R.id.submit)
	public void submit(View v) {
		if (userPhone.verfiy() && code.verfiy()) {
			RequestParamsToken mValues = new RequestParamsToken(mContext);
			mValues.put("tel", userPhone.getText());
			mValues.put("seccode", code.getText());
			mValues.put("device_id", new DeviceUuidFactory(mContext).getDeviceUuid());
			mValues.GenerateKey();
			VelmeRixApi.getHttpClient().post(VelmeRixApi.User_FindPass(), mValues, new JsonResponse<Object>(new TypeToken<Object>() {
			}, Act_ForgetPass.this) {
				@Override
				public void onSuccess(Object response, String msg) {
					Tools.showToast(mContext, "新密码发送中,请稍后");
					// Zero means no pending countdown, so the next visit to this screen does not
					// restart the timer.
					finish();
					new SharedPreferencesUtil(mContext).setSmsTime(0);
				};

				@Override
				public void onFailure(int statusCode, String errorResponse) {
					Tools.showToast(mContext, errorResponse);
					super.onFailure(statusCode, errorResponse);
				}
			});
		}

	}

	/**
	 * isNew true records the current time as the start, and false keeps the start time already
	 * stored.
	 */
	public void timerStart(boolean isNew) {
		if (isNew)
			new SharedPreferencesUtil(mContext).setSmsTime(System.currentTimeMillis());
		// remaining time of the 50 second wait since the code was requested
		mTimer = new CountDownTimer(50000 - new SharedPreferencesUtil(mContext).getSmsTime(), 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Runs about once per 1000 ms interval and keeps the button disabled. Integer
				// division shows whole seconds, so 12750 ms remaining displays "还有12秒".
				btn_getcode.setClickable(false);
				btn_getcode.setText("还有" + millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				// Clearing the time here is what stops onCreate from restarting an expired
				// countdown.
				new SharedPreferencesUtil(mContext).setSmsTime(0);
				btn_getcode.setClickable(true);
				btn_getcode.setText("获取验证码");
			}
		};
		mTimer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) // the stored time lets the next visit resume the countdown
			mTimer.cancel();
	}

}
