/*
 * Builds the home screen: four category tiles that open other screens, and a pull-to-refresh list
 * of mixed home items loaded page by page from the home list endpoint. onCreateView wires the
 * tiles, adapter, paging helper and item clicks, then calls getData for the first page. The paging
 * listener calls getData again on pull-down and on loading more. getData reads page size and
 * requested page from mPagingUtility, so the helper must exist before any call. Each response is
 * handed to the paging helper, and the user record it carries is saved to shared preferences.
 */
package com.velmerix.yongyaozhushou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS;
import com.velmerix.yongyaozhushou.activity.news.Act_Injections;
import com.velmerix.yongyaozhushou.activity.news.Act_Ticket;
import com.velmerix.yongyaozhushou.activity.news.Act_Train;
import com.velmerix.yongyaozhushou.activity.user.Act_Login;
import com.velmerix.yongyaozhushou.adapter.HomeNewsAdapter;
import com.velmerix.yongyaozhushou.base.BaseFragment;
import com.velmerix.yongyaozhushou.bean.HomeNewsBean;
import com.velmerix.yongyaozhushou.bean.ListBean;
import com.velmerix.yongyaozhushou.bean.TrainBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;
import com.telmevik.baselib.ui.TabHelper;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.PagingUtility;
import com.telmevik.baselib.util.Tools;

public class Fragment_Index extends BaseFragment {

	@ViewInject(R.id.list)
	private PullToRefreshListView mListView;

	private PagingUtility<HomeNewsBean> mPagingUtility;
	private HomeNewsAdapter mAdapter;
	private TabHelper mTabHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = _createView(inflater, container, savedInstanceState, R.layout.activity_index);
		new TitleHelper(getActivity(), rootView).setTitle("中药注射剂");
		
		// Tab indices follow the addView order below: category_1 is 0 and category_4 is 3. Index 3
		// opens the forum screen only when isLogin() is true and the login screen otherwise.
		mTabHelper = new TabHelper(new TabHelper.onTabListener() {
			public void onChange(int index) {
				switch (index) {
				case 0:
					startActivity(new Intent(getActivity(), Act_Injections.class));
					break;
				case 1:
					startActivity(new Intent(getActivity(), Act_Train.class));
					break;
				case 2:
					startActivity(new Intent(getActivity(), Act_Ticket.class));
					break;
				case 3:
					if (new SharedPreferencesUtil(getActivity()).isLogin()) {
						startActivity(new Intent(getActivity(), Act_BBS.class));
					} else {
						startActivity(new Intent(getActivity(), Act_Login.class));
					}
					break;
				default:
					break;
				}
			}
		});
		mTabHelper.isRepeatClick = true;
		mTabHelper.addView(rootView.findViewById(R.id.category_1));
		mTabHelper.addView(rootView.findViewById(R.id.category_2));
		mTabHelper.addView(rootView.findViewById(R.id.category_3));
		mTabHelper.addView(rootView.findViewById(R.id.category_4));

		mAdapter = new HomeNewsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Refresh and load-more both call the same getData. Which page is fetched comes from
		// mPagingUtility.getRequestPage(), not from which callback fired. noMore is left empty.
		mPagingUtility = new PagingUtility<HomeNewsBean>(getActivity(), mListView, mAdapter, new PagingUtility.PagingListener() {
			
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views at the top of the list shift click positions, so the header count
				// is subtracted to get the adapter index. For example, with one header, position 3
				// maps to item 2.
				final int i = position - mListView.getRefreshableView().getHeaderViewsCount();
				SharedPreferencesUtil spUtil = new SharedPreferencesUtil(getActivity());
				HomeNewsBean mHome = mAdapter.getItem(i);
				// Dispatch is on the item's md string. An item whose md matches none of the three
				// strings does nothing when tapped.
				if("信息资讯".equals(mHome.md)) {
					IntentUtil.intent2NewsDetail(getActivity(), 0, mHome.id, "信息资讯");
				} else if("在线互动".equals(mHome.md)){
					// Interactive items are gated on isLogin(), while training items below are
					// gated on isAuth(). Both refusals show the same toast.
					if(spUtil.isLogin()){
						IntentUtil.intent2TicketDetail(getActivity(), mHome.id);
					} else {
						Tools.showToast(getActivity(), "您还未认证，暂不开放该功能");
					}
				} else if("在线培训".equals(mHome.md)){
					if(spUtil.isAuth()){
						// A new TrainBean is filled from the home item's id, type and integral
						// fields, so the player receives only these four values.
						TrainBean mTrainBean = new TrainBean();
						mTrainBean.id = mAdapter.getItem(i).id;
						mTrainBean.tm_type = mAdapter.getItem(i).tm_type;
						mTrainBean.tm_consume_integral = mAdapter.getItem(i).tm_consume_integral;
						mTrainBean.tm_is_consume = mAdapter.getItem(i).tm_is_consume;
						IntentUtil.intent2Player(getActivity(), mTrainBean);
					} else {
						Tools.showToast(getActivity(), "您还未认证，暂不开放该功能");
					}
				}
			}
		});
		
		// The first page is requested only after the paging helper and click listener are in
		// place.
		getData();
		return rootView;
	}

	private void getData() {
		RequestParamsToken mValues = new RequestParamsToken(getActivity());
		// Page size and page number both come from the paging helper. GenerateKey runs after every
		// parameter has been added.
		mValues.add("psize", String.valueOf(mPagingUtility.getPageSize()));
		mValues.add("pg", String.valueOf(mPagingUtility.getRequestPage()));
		mValues.GenerateKey();
		VelmeRixApi.getHttpClient().post(VelmeRixApi.Home_List(), mValues,
				new JsonResponse<ListBean<HomeNewsBean>>(new TypeToken<ListBean<HomeNewsBean>>() {
				}, this) {

					@Override
					public void onFinish() {
						super.onFinish();
						// Stops the pull-to-refresh indicator once the request finishes, after the
						// base class's own finish handling.
						mListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(ListBean<HomeNewsBean> response) {
						// Any exception here, such as one from a missing data list or user, is
						// turned into onFailure with code -1 and the exception text.
						try {
							mPagingUtility.addData(response.data);
							new SharedPreferencesUtil(getActivity()).updateUser(response.user);
						} catch (Exception e) {
							onFailure(-1, e.toString());
						}
					}
				});
	}
}
