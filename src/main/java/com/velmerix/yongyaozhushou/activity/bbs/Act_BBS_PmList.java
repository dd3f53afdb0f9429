/*
 * Lists the current user's private-message conversations in a paged pull-to-refresh list; tapping
 * one opens the detail screen for that row's to_uid. PagingUtility's refresh and load-more
 * callbacks both call getBbsData, which posts the page size and page number to the list endpoint
 * and feeds the nested data list back through addData.
 */
package com.velmerix.yongyaozhushou.activity.bbs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.adapter.PmListAdapter;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.BBSPMBean;
import com.velmerix.yongyaozhushou.bean.PMDetailBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.telmevik.baselib.util.LogHelper;
import com.telmevik.baselib.util.PagingUtility;

public class Act_BBS_PmList extends BaseActivity {

	@ViewInject(R.id.list)
	private PullToRefreshListView mListView;
	private PmListAdapter mAdapter;
	PagingUtility<BBSPMBean> mPagingUtility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_list);
		mTitleHelper.setLeftBack(this);
		mTitleHelper.setTitle("我的私信");

		mAdapter = new PmListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.getRefreshableView().setFooterDividersEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int clickedPosition,
					long id) {
				// The click position includes pull-to-refresh header rows, so they are subtracted
				// to get the adapter index; with one header, a click at position 3 opens adapter
				// item 2.
				final int position = clickedPosition
						- mListView.getRefreshableView()
								.getHeaderViewsCount();
				IntentUtil.intent2BBSPMDetail(mContext,
						mAdapter.getItem(position).to_uid, "");
			}
		});

		// Built after the adapter is attached and before the first load, which reads its page
		// values.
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
		getBbsData();

	}

	private void getBbsData() {
		RequestParamsToken mValues = new RequestParamsToken(this);
		// Only the paging values are sent, with no to_uid, so the endpoint returns the user's
		// whole conversation list.
		mValues.add("psize", String.valueOf(mPagingUtility.getPageSize()));
		mValues.add("pg", String.valueOf(mPagingUtility.getRequestPage()));
		mValues.GenerateKey();
		LogHelper.d(TAG, mValues.toString());
		VelmeRixApi.getHttpClient().post(VelmeRixApi.BBS_PM_List(), mValues,
				new JsonResponse<PMDetailBean>(
						new TypeToken<PMDetailBean>() {
						}, this) {

					@Override
					public void onSuccess(PMDetailBean response) {
						try {
							// A malformed response throws and is reported.
							mPagingUtility.addData(response.data.data);
						} catch (Exception e) {
							onFailure(-1, e.toString());
						}
					}

					@Override
					public void onFinish() {
						// Stops the refresh indicator when the request ends.
						mListView.onRefreshComplete();
						super.onFinish();
					}

				});
	}

}
