/*
 * Profile-edit form that is pre-filled from the user stored in SharedPreferences. Province, city
 * and department are picked from CityUtility lists in single-choice dialogs, and the form is
 * posted to User_Update. mUserBean is the state shared by onCreate, which loads it or creates a
 * blank one, and submit, which copies every field into it. Only the success callback writes it
 * back to preferences, so a failed request leaves the stored user unchanged. mCityUtility supplies
 * both the dialog lists and each dialog's preselected index.
 */
package com.velmerix.yongyaozhushou.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.UserBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.CityUtility;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;
import com.telmevik.baselib.ui.InputLayout;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.Tools;

public class Act_EditUserInfo extends BaseActivity {
	@ViewInject(R.id.realname)
	public InputLayout realname;
	@ViewInject(R.id.useridnum)
	public InputLayout useridnum;

	@ViewInject(R.id.province)
	public TextView province;

	@ViewInject(R.id.city)
	public TextView city;

	@ViewInject(R.id.department)
	public TextView department;

	@ViewInject(R.id.company)
	public InputLayout company;
	@ViewInject(R.id.phone)
	public InputLayout phone;
	@ViewInject(R.id.license)
	public InputLayout license;

	@ViewInject(R.id.submit)
	public Button submit;

	/**
	 * Working copy of the user, and never null after onCreate, because a blank UserBean replaces a
	 * missing stored user.
	 */
	public UserBean mUserBean;

	/**
	 * Source of the province, city and department lists and of the m*Index fields the dialogs use
	 * as their preselected item.
	 */
	public CityUtility mCityUtility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_edituserinfo);
		TitleHelper mTitleHelper = new TitleHelper(mContext, findViewById(R.id.titlelayout));
		mTitleHelper.setLeftBack(this);
		mTitleHelper.setTitle("编辑信息");
		mCityUtility = new CityUtility();
		mUserBean = new SharedPreferencesUtil(mContext).getUser();
		if (mUserBean != null) {
			realname.setText(mUserBean.real_name);
			useridnum.setText(mUserBean.card_num);
			// indexOf gives -1 when the stored province is absent from the list or null, and then
			// the first province is shown instead. For example, a stored value not in
			// getProvinces() displays getProvince(0).
			if (mCityUtility.getProvinces().indexOf(mUserBean.province) == -1)
				province.setText(mCityUtility.getProvince(0));
			else
				province.setText(mCityUtility.getProvince(mCityUtility.getProvinces().indexOf(mUserBean.province)));
			// Same fallback for the city, checked against getCitys() as it stands when the screen
			// opens.
			if (mCityUtility.getCitys().indexOf(mUserBean.city) == -1)
				city.setText(mCityUtility.getCity(0));
			else
				city.setText(mCityUtility.getCity(mCityUtility.getCitys().indexOf(mUserBean.city)));
			if (mCityUtility.getDepartments().indexOf(mUserBean.department) == -1)
				department.setText(mCityUtility.getDepartment(0));
			else
				department.setText(mCityUtility.getDepartment(mCityUtility.getDepartments().indexOf(mUserBean.department)));

			// These free-text fields are copied straight from the stored user without any list
			// check.
			company.setText(mUserBean.company);
			department.setText(mUserBean.department);
			license.setText(mUserBean.license);
			phone.setText(mUserBean.telphone);
		} else {
			Tools.showToast(mContext, "用户信息异常");
			mUserBean = new UserBean(); // the form starts empty and is stored on success
		}
	}

	@OnClick(R.id.province)
	public void province(View v) {
		showProvinceDialog();
	}

	@OnClick(R.id.city)
	public void city(View v) {
		showCityDialog();
	}

	@OnClick(R.id.department)
	public void department(View v) {
		showDepartment();
	}

	@OnClick(R.id.submit)
	public void submit(View v) {
		// Only the real name is verified here, so the other fields are sent as they are, empty
		// ones included.
		if (realname.verfiy()) {
			RequestParamsToken mValues = new RequestParamsToken(mContext);
			mValues.put("real_name", realname.getText());
			mValues.put("card_num", useridnum.getText());
			mValues.put("province", province.getText());
			mValues.put("city", city.getText());
			mValues.put("company", company.getText());
			mValues.put("department", department.getText());
			mValues.put("telphone", phone.getText());
			mValues.put("license", license.getText());
			// The bean is updated before the request but saved only in onSuccess. After a failed
			// request the in-memory copy keeps the edits, and a resubmit from this screen sends
			// the form again.
			mUserBean.real_name = realname.getText();
			mUserBean.card_num = useridnum.getText();
			mUserBean.province = province.getText().toString();
			mUserBean.city = city.getText().toString();
			mUserBean.company = company.getText();
			mUserBean.department = department.getText().toString();
			mUserBean.telphone = phone.getText();
			mUserBean.license = license.getText().toString();
			mValues.GenerateKey();
			// Here `this` is the activity, because the anonymous class has not yet begun.
			VelmeRixApi.getHttpClient().post(VelmeRixApi.User_Update(), mValues, new JsonResponse<Object>(new TypeToken<Object>() {
			}, this) {
				@Override
				public void onSuccess(Object json) {
					Tools.showToast(mContext, "用户信息更新成功");
					// Saving only after success keeps the stored user in line with what the server
					// accepted.
					new SharedPreferencesUtil(mContext).setUser(mUserBean);
					finish();
				};
			});
		}

	}

	// 选择科室
	public void showDepartment() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		String[] values = mCityUtility.getDepartments().toArray(new String[mCityUtility.getDepartments().size()]);
		// mDepartmentsIndex only marks the preselected row; picking a row sets the label text and
		// leaves that index as it was.
		mBuilder.setSingleChoiceItems(values, mCityUtility.mDepartmentsIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				department.setText(mCityUtility.getDepartments().get(which));
				dialog.dismiss();
			}
		});

		mBuilder.create().show();
	}

	// 选择省份
	public void showProvinceDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		String[] values = mCityUtility.getProvinces().toArray(new String[mCityUtility.getProvinces().size()]);
		mBuilder.setSingleChoiceItems(values, mCityUtility.mProvincesIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Picking a province resets the city label to getCity(0), so a city chosen under
				// the previous province is not kept.
				province.setText(mCityUtility.getProvince(which));
				city.setText(mCityUtility.getCity(0));
				dialog.dismiss();
			}
		});
		mBuilder.create().show();
	}

	// 选择城市
	public void showCityDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		String[] values = mCityUtility.getCitys().toArray(new String[mCityUtility.getCitys().size()]);
		mBuilder.setSingleChoiceItems(values, mCityUtility.mCitysIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				city.setText(mCityUtility.getCity(which));
				dialog.dismiss();
			}
		});
		mBuilder.create().show();
	}
}
