/*
 * Shows the news list split into four type tabs, fetching pages from the news list endpoint. A tab
 * switch goes through changeTab, which calls mPagingUtility.init and then getData. The request's
 * type is the current tab index plus one. Pull-down clears the adapter before reloading, while
 * loading more appends. One shared handler, mNewsListResponse, feeds each page into the paging
 * helper and updates the stored user.
 */
package com.velmerix.yongyaozhushou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.adapter.InfomationAdapter;
import com.velmerix.yongyaozhushou.base.BaseFragment;
import com.velmerix.yongyaozhushou.bean.ListBean;
import com.velmerix.yongyaozhushou.bean.NewsBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;
import com.telmevik.baselib.ui.TabHelper;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.PagingUtility;

public class Fragment_Infomation extends BaseFragment {

	@ViewInject(R.id.list)
	public PullToRefreshListView mListView;

	public InfomationAdapter mAdapter;

	TabHelper mTabHelper;

	PagingUtility<NewsBean> mPagingUtility;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = _createView(inflater, container, savedInstanceState, R.layout.activity_information);
		mAdapter = new InfomationAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		new TitleHelper(getActivity(), rootView.findViewById(R.id.titlelayout)).setTitle("信息资讯");
		// Indices follow the addView order below: btn_00 is 0 and btn_03 is 3.
		mTabHelper = new TabHelper(new TabHelper.onTabListener() {
			public void onChange(int index) {
				changeTab(index);
			}
		});
		mTabHelper.addView(rootView.findViewById(R.id.btn_00));
		mTabHelper.addView(rootView.findViewById(R.id.btn_01));
		mTabHelper.addView(rootView.findViewById(R.id.btn_02));
		mTabHelper.addView(rootView.findViewById(R.id.btn_03));
		// On refresh the adapter is cleared first, so the reloaded page replaces the old rows
		// instead of being appended to them. The trailing 10 is passed to the helper's
		// constructor.
		mPagingUtility = new PagingUtility<NewsBean>(getActivity(), mListView, mAdapter, new PagingUtility.PagingListener() {

			@Override
			public void onRefreshing() {
				mAdapter.clear();
				getData();
			}

			@Override
			public void onMore() {
				getData();
			}

			@Override
			public void noMore() {

			}
		}, 10);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the list's header views to turn a click position into an adapter
				// index. For example, with one header, position 4 maps to item 3.
				int i = position - mListView.getRefreshableView().getHeaderViewsCount();
				IntentUtil.intent2NewsDetail(getActivity(), 0, String.valueOf(mAdapter.getItem(i).id), "信息资讯");
			}
		});
		// No direct getData call follows. The first request depends on this selection reaching the
		// onChange listener above.
		mTabHelper.changeTab(0);
		return rootView;
	}

	/**
	 * The index argument is not read here. getData takes the tab from mTabHelper.getCurrentTab(),
	 * and init runs before it so the request uses the helper's state after init.
	 */
	public void changeTab(int index) {
		mPagingUtility.init();
		getData();
	}

	private void getData() {
		RequestParamsToken mValues = new RequestParamsToken(getActivity());
		// The server's type is one-based: tab 0 sends "1" and tab 3 sends "4".
		mValues.add("type", String.valueOf((mTabHelper.getCurrentTab() + 1)));
		mValues.add("psize", String.valueOf(mPagingUtility.getPageSize()));
		mValues.add("pg", String.valueOf(mPagingUtility.getRequestPage()));
		mValues.GenerateKey();
		VelmeRixApi.getHttpClient().get(VelmeRixApi.News_List(), mValues, mNewsListResponse);
	}

	/**
	 * One handler object is reused for every request from this fragment, including refresh,
	 * load-more and tab switches.
	 */
	JsonResponse<ListBean<NewsBean>> mNewsListResponse = new JsonResponse<ListBean<NewsBean>>(
			new TypeToken<ListBean<NewsBean>>() {
			}, this) {

		@Override
		public void onFinish() {
			super.onFinish();
			mListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(ListBean<NewsBean> response) {
			try {
				// Exceptions while adding data or saving the user are reported through onFailure
				// with code -1.
				mPagingUtility.addData(response.data);
				new SharedPreferencesUtil(getActivity()).updateUser(response.user);
			} catch (Exception e) {
				onFailure(-1, e.toString());
			}
		}
	};

}
