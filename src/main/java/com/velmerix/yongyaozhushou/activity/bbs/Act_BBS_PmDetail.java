/*
 * Shows the private-message conversation with one user as a paged pull-to-refresh list and lets
 * the user send a reply to that user. PagingUtility drives paging: its refresh and load-more
 * callbacks both call getBbsData, which posts the page size and requested page to the detail
 * endpoint and hands the nested message list back through addData. A successful reply clears the
 * input and calls doRefresh, so the conversation reloads through the same getBbsData path.
 */
package com.velmerix.yongyaozhushou.activity.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.adapter.PmCommentAdapter;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.BBSPMBean;
import com.velmerix.yongyaozhushou.bean.PMDetailBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.telmevik.baselib.util.LogHelper;
import com.telmevik.baselib.util.PagingUtility;
import com.telmevik.baselib.util.Tools;

public class Act_BBS_PmDetail extends BaseActivity {

	@ViewInject(R.id.search_btn)
	private Button search_btn;
	@ViewInject(R.id.search_text)
	private TextView search_text;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.replys)
	private TextView replys;

	@ViewInject(R.id.list)
	private PullToRefreshListView mListView;
	private PmCommentAdapter mAdapter;
	PagingUtility<BBSPMBean> mPagingUtility;
	/**
	 * Target user's id, read from the "id" intent extra in onCreate and sent as to_uid by both the
	 * load and the reply request.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_bbs_pmdetail);
		mTitleHelper.setLeftBack(this);
		mTitleHelper.setTitle("私信详情");
		id = getIntent().getStringExtra("id");

		mAdapter = new PmCommentAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// Turns off the divider drawn before footer views, such as the list's load-more footer.
		mListView.getRefreshableView().setFooterDividersEnabled(false);

		search_btn.setText("回复");
		// Must exist before the first getBbsData call, which reads the page size and page number
		// from it.
		mPagingUtility = new PagingUtility<BBSPMBean>(mContext, mListView,
				mAdapter, new PagingUtility.PagingListener() {

					@Override
					public void onRefreshing() {
						getBbsData();
					}

					@Override
					public void onMore() {
						getBbsData();
					}

					@Override
					public void noMore() {

					}
				});
		// Initial load; after this, the pull and scroll callbacks above trigger each load.
		getBbsData();

	}

	private void getBbsData() {
		RequestParamsToken mValues = new RequestParamsToken(this);
		mValues.put("to_uid", id);
		mValues.add("psize", String.valueOf(mPagingUtility.getPageSize()));
		// The page number comes from PagingUtility, so one method serves both a refresh and a
		// load-more.
		mValues.add("pg", String.valueOf(mPagingUtility.getRequestPage()));
		// Called only after every parameter is added; each request in this file keeps this
		// add-then-GenerateKey order.
		mValues.GenerateKey();
		LogHelper.d(TAG, mValues.toString());
		VelmeRixApi.getHttpClient().post(VelmeRixApi.BBS_PM_Detail(), mValues,
				new JsonResponse<PMDetailBean>(
						new TypeToken<PMDetailBean>() {
						}, this) {

					@Override
					public void onSuccess(PMDetailBean response) {
						try {
							// A response with a missing data level throws here and is reported.
							mPagingUtility.addData(response.data.data);
						} catch (Exception e) {
							onFailure(-1, e.toString());
						}
					}

					@Override
					public void onFinish() {
						// Stops the list's refresh indicator once the request ends.
						mListView.onRefreshComplete();
						super.onFinish();
					}

				});
	}

	@OnClick(R.id.search_btn)
	private void sendComment(View mView) {
		if (!TextUtils.isEmpty(search_text.getText())) {
			RequestParamsToken mValues = new RequestParamsToken(this);
			mValues.put("to_uid", id);
			mValues.put("message", search_text.getText().toString());
			mValues.GenerateKey();
			LogHelper.d(TAG, mValues.toString());
			VelmeRixApi.getHttpClient().post(VelmeRixApi.BBS_PM_Reply(), mValues,
					new JsonResponse<Object>(new TypeToken<Object>() {
					}, this) {

						@Override
						public void onSuccess(Object response) {
							Tools.showToast(mContext, "发送成功");
							search_text.setText("");
							// Reloads the conversation so the sent reply appears; the reload goes
							// back through getBbsData.
							mPagingUtility.doRefresh();
						}

						@Override
						public void onFailure(int error_code, String msg) {
							// Shows the message passed in before the default failure handling
							// runs.
							Tools.showToast(mContext, msg);
							super.onFailure(error_code, msg);
						}

						@Override
						public void onFinish() {
							mListView.onRefreshComplete();
							super.onFinish();
						}

					});
		} else {
			Tools.showToast(mContext, "请填写需要发布的内容");
		}

	}

}
