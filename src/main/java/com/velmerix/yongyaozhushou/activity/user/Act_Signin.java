/*
 * Collects a new account's details and posts them to the registration endpoint. Province, city and
 * department are picked from single-choice dialogs fed by a CityUtility created in onCreate, which
 * also seeds the province and city fields with entry 0. submit sends nothing until the agreement
 * box is checked and the user name, password and real name fields pass verfiy. The other fields go
 * out as entered, with a device id added. On success, mSignInResponse shows a toast and closes the
 * screen.
 */
package com.velmerix.yongyaozhushou.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.activity.news.Act_NewsDetail;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.UserBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.CityUtility;
import com.telmevik.baselib.ui.InputLayout;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.DeviceUuidFactory;
import com.telmevik.baselib.util.Tools;

public class Act_Signin extends BaseActivity {

	@ViewInject(R.id.username)
	public InputLayout	userName;
	@ViewInject(R.id.realname)
	public InputLayout	realname;
	@ViewInject(R.id.pass)
	public InputLayout	userPass;
	@ViewInject(R.id.phone)
	public InputLayout	phone;
	@ViewInject(R.id.province)
	public TextView		province;
	@ViewInject(R.id.city)
	public TextView		city;
	@ViewInject(R.id.company)
	public InputLayout	company;
	@ViewInject(R.id.department)
	public TextView		department;
	@ViewInject(R.id.license)
	public InputLayout	license;
	@ViewInject(R.id.invitationcode)
	public InputLayout	invitationcode;
	@ViewInject(R.id.submit)
	public Button		submit;
	@ViewInject(R.id.isRead)
	public CheckBox		isRead;
	@ViewInject(R.id.textRead)
	public TextView		textRead;
	@ViewInject(R.id.useridnum)
	public InputLayout	useridnum;

	/**
	 * Source of the province, city and department lists and of each dialog's checked index. It
	 * must exist before any dialog opens, which onCreate ensures.
	 */
	public CityUtility	mCityUtility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_signin);
		TitleHelper mTitleHelper = new TitleHelper(mContext, findViewById(R.id.titlelayout));
		mTitleHelper.setLeftBack(this);
		mTitleHelper.setTitle("用户注册");
		mCityUtility = new CityUtility();
		// Seeds province and city with entry 0 so both fields have a value even if no dialog is
		// ever opened.
		province.setText(mCityUtility.getProvince(0));
		city.setText(mCityUtility.getCity(0));
	}

	@OnClick(R.id.textRead)
	public void goText(View view) {
		Intent mIntent = new Intent(mContext, Act_NewsDetail.class);
		mIntent.putExtra("title", "用户协议");
		// The agreement page is built from the API's main URL, so it follows whichever server
		// VelmeRixApi points at.
		mIntent.putExtra("url", VelmeRixApi.getMainUrl() + "privacypolicy.htm");
		mContext.startActivity(mIntent);
	}

	@OnClick(R.id.province)
	public void province(View view) {
		showProvinceDialog();
	}

	@OnClick(R.id.city)
	public void city(View view) {
		showCityDialog();
	}

	@OnClick(R.id.department)
	public void department(View view) {
		showDepartment();
	}

	@OnClick(R.id.submit)
	public void submit(View view) {
		// The agreement check comes first, and the inputs are verified only after it passes.
		if (!isRead.isChecked()) {
			Tools.showToast(mContext, "请先阅读协议内容");
		} else if (userName.verfiy() && userPass.verfiy() && realname.verfiy()) {
			RequestParamsToken mValues = new RequestParamsToken(mContext);
			mValues.put("name", userName.getText());
			mValues.put("pass", userPass.getText());
			mValues.put("real_name", realname.getText());
			// Province and city carry entry 0 or the last dialog pick, while department carries
			// whatever text its view holds.
			mValues.put("province", province.getText());
			mValues.put("city", city.getText());
			mValues.put("company", company.getText());
			mValues.put("department", department.getText());
			mValues.put("license", license.getText());
			mValues.put("telphone", phone.getText());
			// Adds an identifier for this device taken from DeviceUuidFactory.
			mValues.put("device_id", new DeviceUuidFactory(mContext).getDeviceUuid());
			mValues.put("invitation_code", invitationcode.getText());
			mValues.put("card_num", useridnum.getText());
			// GenerateKey runs only after every parameter has been put.
			mValues.GenerateKey();
			VelmeRixApi.getHttpClient().post(VelmeRixApi.User_Sigin(), mValues, mSignInResponse);
		}
	}

	JsonResponse<UserBean> mSignInResponse = new JsonResponse<UserBean>(
			new TypeToken<UserBean>() {}, this) {
		// The returned user object is not used; success only shows a toast and closes the form.
		public void onSuccess(UserBean response, String str) {
			Tools.showToast(Act_Signin.this.mContext, "注册成功");
			Act_Signin.this.finish();
		}
	};

	public void showDepartment() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		// getDepartments() is read twice, once for the array size and once for its contents.
		String[] values = mCityUtility.getDepartments().toArray(
				new String[mCityUtility.getDepartments().size()]);
		// mDepartmentsIndex sets the checked row when the dialog opens, and the handler reads the
		// list at which to set the text.
		mBuilder.setSingleChoiceItems(values, mCityUtility.mDepartmentsIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						department.setText(mCityUtility.getDepartments().get(which));
						dialog.dismiss();
					}
				});
		mBuilder.create().show();
	}

	public void showProvinceDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		String[] values = mCityUtility.getProvinces().toArray(
				new String[mCityUtility.getProvinces().size()]);
		mBuilder.setSingleChoiceItems(values, mCityUtility.mProvincesIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// After a province pick, the city text is reset to getCity(0), so the city
						// text from an earlier pick never stays beside the new province.
						province.setText(mCityUtility.getProvince(which));
						city.setText(mCityUtility.getCity(0));
						dialog.dismiss();
					}
				});
		mBuilder.create().show();
	}

	public void showCityDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		String[] values = mCityUtility.getCitys()
				.toArray(new String[mCityUtility.getCitys().size()]);
		// The city list and its checked row are taken from CityUtility when the dialog opens.
		mBuilder.setSingleChoiceItems(values, mCityUtility.mCitysIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						city.setText(mCityUtility.getCity(which));
						dialog.dismiss();
					}
				});
		mBuilder.create().show();
	}
}
