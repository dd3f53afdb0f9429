/*
 * Shows forums in a paged pull-to-refresh list: each row can be followed or unfollowed, and
 * tapping a row opens that forum's post list. When the fragment is created with a user id, only
 * forums the response marks as followed are kept from each page. The adapter and PagingUtility
 * outlive view recreation: onCreateView builds them and loads the first page only once, and later
 * calls just rebind the paging helper to the newly inflated list. doFollow picks the follow or
 * unfollow endpoint from the row's current state and flips that state locally once the request
 * succeeds.
 */
package com.velmerix.yongyaozhushou.activity.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.adapter.ForumAdapter;
import com.velmerix.yongyaozhushou.base.BaseFragment;
import com.velmerix.yongyaozhushou.bean.CommentBean;
import com.velmerix.yongyaozhushou.bean.ListBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.telmevik.baselib.base.BaseArrayAdapter;
import com.telmevik.baselib.util.LogHelper;
import com.telmevik.baselib.util.PagingUtility;
import com.telmevik.baselib.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class Fragment_BBS_Forum extends BaseFragment {

	@ViewInject(R.id.list)
	private PullToRefreshListView mListView;
	private ForumAdapter mAdapter;
	private PagingUtility<CommentBean> mPagingUtility;

	/**
	 * Stores the user id under "id"; getData reads it back from the arguments to decide on
	 * filtering.
	 */
	static Fragment_BBS_Forum newInstance(String uid) {
		Fragment_BBS_Forum mFragment = new Fragment_BBS_Forum();
		Bundle mBundle = new Bundle();
		mBundle.putString("id", uid);
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater
				.inflate(R.layout.activity_list, container, false);
		// Injects the @ViewInject fields from this view, so mListView points at the new list
		// before it is used below.
		ViewUtils.inject(this, view);
		// A null adapter means this is the first view created for this fragment instance.
		if (mAdapter == null) {
			mAdapter = new ForumAdapter(getActivity());
			// A click the adapter reports from any row, whatever its tag, toggles that row's
			// follow state.
			mAdapter.setListener(new BaseArrayAdapter.onClickListener() {

				@Override
				public void onViewClick(int position, String tag, View mView) {
					doFollow(position);
				}
			});
			mPagingUtility = new PagingUtility<CommentBean>(getActivity(),
					mListView, mAdapter, new PagingUtility.PagingListener() {

						@Override
						public void onRefreshing() {
							getData();
						}

						@Override
						public void onMore() {
							getData();
						}

						@Override
						public void noMore() {
						}
					});
			getData();
		} else {
			// The adapter and loaded rows are reused; only the new list widget is attached to the
			// existing paging helper.
			mPagingUtility.resetView(mListView);
		}
		ListView mView = mListView.getRefreshableView();
		// Done on every view creation because the list widget is new each time.
		mView.setAdapter(mAdapter);
		mView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int clickedPosition,
					long id) {
				// Subtracts pull-to-refresh header rows from the click position; with one header,
				// position 1 is adapter item 0.
				final int position = clickedPosition
						- mListView.getRefreshableView()
								.getHeaderViewsCount();
				IntentUtil.intent2BBSForumList(getActivity(), mAdapter
						.getItem(position).id, mAdapter.getItem(position).name);
			}
		});
		return view;
	}

	private void getData() {
		RequestParamsToken mValues = new RequestParamsToken(getActivity());
		mValues.add("psize", String.valueOf(mPagingUtility.getPageSize()));
		mValues.add("pg", String.valueOf(mPagingUtility.getRequestPage()));
		mValues.GenerateKey();
		LogHelper.d(TAG, mValues.toString());
		VelmeRixApi.getHttpClient().post(
				VelmeRixApi.BBS_Forum(),
				mValues,
				new JsonResponse<ListBean<CommentBean>>(
						new TypeToken<ListBean<CommentBean>>() {
						}, this) {

					@Override
					public void onSuccess(ListBean<CommentBean> response) {
						try {
							List<CommentBean> mList = new ArrayList<CommentBean>();
							// With a user id given, only followed forums are listed
							if (getArguments() != null
									&& !TextUtils.isEmpty(getArguments()
											.getString("id"))) {

								// Filtering runs per page, so a page can add fewer rows than
								// psize: a page of 10 with 3 followed forums adds 3.
								for (CommentBean m : response.data) {
									if (m.is_follow) {
										mList.add(m);
									}
								}
								mPagingUtility.addData(mList);
							} else {
								mPagingUtility.addData(response.data);
							}
						} catch (Exception e) {
							onFailure(-1, e.toString());
						}
					}

					@Override
					public void onFinish() {
						mListView.onRefreshComplete();
						super.onFinish();
					}

				});
	}

	private void doFollow(final int position) {
		String url = VelmeRixApi.BBS_Follow();
		// Followed rows call the unfollow endpoint and other rows the follow endpoint; both send
		// the forum id as fid.
		if (mAdapter.getItem(position).is_follow) {
			url = VelmeRixApi.BBS_CancelFollow();
		}
		RequestParamsToken mValues = new RequestParamsToken(getActivity());
		mValues.add("fid", mAdapter.getItem(position).id);
		mValues.GenerateKey();
		LogHelper.d(TAG, mValues.toString());
		VelmeRixApi.getHttpClient().post(url, mValues,
				new JsonResponse<Object>(new TypeToken<Object>() {
				}, this) {

					@Override
					public void onSuccess(Object response) {
						// Uses the position captured at click time, and the toast below reads the
						// state after it is flipped.
						mAdapter.getItem(position).is_follow = !mAdapter
								.getItem(position).is_follow;
						mAdapter.notifyDataSetChanged();
						if (mAdapter.getItem(position).is_follow) {
							Tools.showToast(getActivity(), "关注成功");
						} else {
							Tools.showToast(getActivity(), "取消关注成功");
						}
					}

				});
	}

}
