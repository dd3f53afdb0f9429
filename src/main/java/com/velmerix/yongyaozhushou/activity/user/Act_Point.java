/*
 * Lets the signed-in user spend points on a reward delivered to a phone number. onCreate posts the
 * user id to the reward list endpoint. mRewards_ListResponse then keeps only the available rewards
 * in data, shows the first one and builds rewardLabels for the chooser dialog. The dialog writes
 * the chosen index into position, and submit posts that reward's id with the number in telphone,
 * which picking a contact fills through onActivityResult and getContactPhone. data and position
 * are shared by the response, the dialog and submit, so submit refuses to send until a non-empty
 * list has arrived.
 */
package com.velmerix.yongyaozhushou.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.RewardBean;
import com.velmerix.yongyaozhushou.bean.RewardsBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.Tools;

import java.util.Iterator;
import java.util.List;

public class Act_Point extends BaseActivity {
	@ViewInject(R.id.getcodelayout)
	public View		getcodelayout;
	@ViewInject(R.id.pick)
	public View		pick;
	@ViewInject(R.id.submit)
	public Button	mSubmit;

	@ViewInject(R.id.money)
	public TextView	money;

	@ViewInject(R.id.score)
	public TextView	score;

	@ViewInject(R.id.point)
	public TextView	point;

	@ViewInject(R.id.telphone)
	public TextView	telphone;
	/**
	 * Index into data of the chosen reward. It starts at 0 so the first available reward is
	 * preselected, and only the dialog changes it.
	 */
	private int		position	= 0;

	/**
	 * Available rewards from the last list response. It stays null until a non-empty list arrives,
	 * which submit checks before sending.
	 */
	private List<RewardBean> data;

	/**
	 * Labels shown by showPointDialog, in the same order as data, each a name followed by five
	 * spaces and its point cost.
	 */
	public String[]	rewardLabels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_getcode);
		TitleHelper mTitleHelper = new TitleHelper(mContext, findViewById(R.id.titlelayout));
		mTitleHelper.setLeftBack(this);
		mTitleHelper.setTitle("积分兑换");
		RequestParamsToken mValues = new RequestParamsToken(mContext);
		// The reward list is requested for the stored user id, and GenerateKey runs after all
		// params are added, as in each request on these screens.
		mValues.add("id", new SharedPreferencesUtil(mContext).getUid());
		mValues.GenerateKey();
		VelmeRixApi.getHttpClient().post(VelmeRixApi.Rewards_List(), mValues, mRewards_ListResponse);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			if (resultCode == Activity.RESULT_OK) {// 回调的数据
				Uri contactData = data.getData();
				// 1001 matches the request code that pick uses. The picked contact's Uri yields
				// one contact row, and the cursor is moved onto it before getContactPhone reads
				// its columns.
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				telphone.setText(getContactPhone(cursor));
			}
			break;

		default:
			break;
		}

	}

	@OnClick(R.id.pick)
	public void pick(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 1001);
	}

	@OnClick(R.id.getcodelayout)
	public void getcodelayout(View view) {
		showPointDialog();
	}

	@OnClick(R.id.submit)
	public void submit(View view) {
		String phone = telphone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Tools.showToast(mContext, "请填写要充值的手机号");
		} else if (data == null) { // the reward list failed, was empty or has not come yet
			Tools.showToast(mContext, "暂无可兑换的奖品");
		} else {
			RequestParamsToken mValues = new RequestParamsToken(mContext);
			// position indexes the filtered data list, so it matches the label the user chose in
			// the dialog.
			mValues.add("rewards_id", data.get(position).id);
			mValues.add("phone", phone);
			mValues.GenerateKey();
			VelmeRixApi.getHttpClient().post(VelmeRixApi.Rewards_Apply(), mValues,
					new JsonResponse<Object>(new TypeToken<Object>() {}, this) {
						public void onSuccess(Object response, String msg) {
							// The server's message is shown as it comes, and the screen closes
							// only on success.
							Tools.showToast(Act_Point.this.mContext, msg);
							Act_Point.this.finish();
						}
					});

		}
	}

	JsonResponse<RewardsBean> mRewards_ListResponse = new JsonResponse<RewardsBean>(
			new TypeToken<RewardsBean>() {}, this) {
		public void onSuccess(RewardsBean response) {
			score.setText("拥有" + response.user.score + "积分");
			// Only available rewards are offered, so a dialog index is an index into data.
			if (response.data != null)
				for (Iterator<RewardBean> it = response.data.iterator(); it.hasNext();)
					if (!it.next().isAvailable()) it.remove();
			if (response.data != null && !response.data.isEmpty()) {
				int i = 0;
				data = response.data;
				// position is still 0 on the first load, so the first available reward is shown.
				money.setText(response.data.get(position).name);
				point.setText("消耗积分:" + response.data.get(position).integrals);
				// The array is sized to the filtered list, so slot i holds the label for
				// data.get(i).
				rewardLabels = new String[response.data.size()];
				for (RewardBean bean : response.data) {
					if (bean.isAvailable()) rewardLabels[i++] = bean.name + "     " + bean.integrals;
				}
			}
		}
	};

	public void showPointDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		// The dialog always opens with entry 0 checked, and the click index is used directly as
		// position.
		mBuilder.setSingleChoiceItems(rewardLabels, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				position = which;
				money.setText(data.get(position).name);
				point.setText("消耗积分:" + data.get(position).integrals);
				dialog.dismiss();
			}
		});
		mBuilder.create().show();
	}

	public String getContactPhone(Cursor cursor) {
		int hasPhoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		// HAS_PHONE_NUMBER is 0 for contacts without numbers. In that case the empty string is
		// returned and the phone field is cleared.
		int hasPhoneNumber = cursor.getInt(hasPhoneColumn);
		String result = "";
		if (hasPhoneNumber > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver().query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + "=" + contactId, null, null);
			if (phone.moveToFirst()) {
				// Every row overwrites result, so a contact with several numbers yields the last
				// one the query returns.
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone.getColumnIndex(Phone.NUMBER);
					int typeindex = phone.getColumnIndex(Phone.TYPE);
					phone.getInt(typeindex);
					result = phone.getString(index);
				}
			}
			// Only the phone cursor is closed here; the contact cursor from managedQuery is left
			// to the activity to manage.
			if (!phone.isClosed())phone.close();
		}
		return result;
	}
}
