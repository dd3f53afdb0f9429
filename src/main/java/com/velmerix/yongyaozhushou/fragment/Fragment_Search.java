/*
 * Searches three kinds of content by keyword, one tab each: injections, training and news. All
 * three share one list view. changeTab clears the keyword, swaps the list's adapter and click
 * listener, and calls that tab's paging helper's resetView on the list. The search button runs
 * init on all three helpers; if the keyword is non-empty, goSearch picks one of three request
 * builders by the current tab. Each builder has its own response handler, which shows a toast when
 * a page comes back empty and otherwise appends to that tab's helper.
 */
package com.velmerix.yongyaozhushou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.activity.user.Act_Login;
import com.velmerix.yongyaozhushou.adapter.InfomationAdapter;
import com.velmerix.yongyaozhushou.adapter.InjectionAdapter;
import com.velmerix.yongyaozhushou.adapter.TrainAdapter;
import com.velmerix.yongyaozhushou.base.BaseFragment;
import com.velmerix.yongyaozhushou.bean.InjectionBean;
import com.velmerix.yongyaozhushou.bean.ListBean;
import com.velmerix.yongyaozhushou.bean.NewsBean;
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

public class Fragment_Search extends BaseFragment {

	@ViewInject(R.id.search_text)
	public TextView mSearchText;

	@ViewInject(R.id.list)
	public PullToRefreshListView mListView;

	/**
	 * The three adapters live for the fragment's lifetime. changeTab attaches one of them at a
	 * time to mListView.
	 */
	public InjectionAdapter mInjectionAdapter;
	public TrainAdapter mTrainAdapter;
	public InfomationAdapter mNewsAdapter;

	TabHelper mTabHelper;

	/**
	 * Each helper is paired with one adapter, but all three are built on the same mListView.
	 * changeTab calls resetView only on the helper of the tab being shown.
	 */
	PagingUtility<InjectionBean> mInjectionPagingUtility;
	PagingUtility<TrainBean> mTrainPagingUtility;
	PagingUtility<NewsBean> mNewsPagingUtility;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = _createView(inflater, container, savedInstanceState, R.layout.activity_index_search);

		mInjectionAdapter = new InjectionAdapter(getActivity());
		mTrainAdapter = new TrainAdapter(getActivity());
		mNewsAdapter = new InfomationAdapter(getActivity());

		new TitleHelper(getActivity(), rootView.findViewById(R.id.titlelayout)).setTitle("检索");

		mTabHelper = new TabHelper(new TabHelper.onTabListener() {
			public void onChange(int index) {
				changeTab(index);
			}
		});
		mTabHelper.addView(rootView.findViewById(R.id.btn_00));
		mTabHelper.addView(rootView.findViewById(R.id.btn_01));
		mTabHelper.addView(rootView.findViewById(R.id.btn_02));

		// 分页添加
		mInjectionPagingUtility = new PagingUtility<InjectionBean>(getActivity(), mListView, mInjectionAdapter, new PagingUtility.PagingListener() {
			@Override
			public void onRefreshing() {
				goSearch();
			}

			@Override
			public void onMore() {
				goSearch();
			}

			@Override
			public void noMore() {

			}
		});

		// 分页添加
		mTrainPagingUtility = new PagingUtility<TrainBean>(getActivity(), mListView, mTrainAdapter, new PagingUtility.PagingListener() {

			@Override
			public void onRefreshing() {
				goSearch();
			}

			@Override
			public void onMore() {
				goSearch();
			}

			@Override
			public void noMore() {

			}
		});

		// 分页添加
		mNewsPagingUtility = new PagingUtility<NewsBean>(getActivity(), mListView, mNewsAdapter, new PagingUtility.PagingListener() {

			@Override
			public void onRefreshing() {
				goSearch();
			}

			@Override
			public void onMore() {
				goSearch();
			}

			@Override
			public void noMore() {

			}
		});

		// Starts on the injections tab.
		mTabHelper.changeTab(0);

		return rootView;
	}

	public void changeTab(int index) {
		// Every tab switch empties the keyword. A later pull or load-more then sends an empty kw
		// until a new keyword is typed, since goSearch does not check the text.
		mSearchText.setText("");
		switch (index) {
		case 0:
			// The click listener is replaced per tab because the adjusted position must index the
			// adapter currently attached.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Subtracts the list's header views. For example, with one header, position 2
					// maps to injection item 1.
					int i = position - mListView.getRefreshableView().getHeaderViewsCount();
					// Injection detail opens with type 1 and the injection's own name as the
					// title. News, in tab 2, uses type 0 and a fixed label.
					IntentUtil.intent2NewsDetail(getActivity(), 1, String.valueOf(mInjectionAdapter.getItem(i).id),
							mInjectionAdapter.getItem(i).injection_name);
				}
			});
			mListView.setAdapter(mInjectionAdapter);
			mInjectionPagingUtility.resetView(mListView); // pull and scroll page this tab
			break;
		case 1:
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int i = position - mListView.getRefreshableView().getHeaderViewsCount();
					// Playing a training item requires login. Otherwise the login screen is opened
					// instead.
					if (new SharedPreferencesUtil(getActivity()).isLogin()) {
						IntentUtil.intent2Player(getActivity(), mTrainAdapter.getItem(i));
					} else {
						startActivity(new Intent(getActivity(), Act_Login.class));
					}
				}
			});
			mListView.setAdapter(mTrainAdapter);
			mTrainPagingUtility.resetView(mListView); // pull and scroll page this tab
			break;
		case 2:
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int i = position - mListView.getRefreshableView().getHeaderViewsCount();
					IntentUtil.intent2NewsDetail(getActivity(), 0, String.valueOf(mNewsAdapter.getItem(i).id), "信息资讯");
				}
			});
			mListView.setAdapter(mNewsAdapter);
			mNewsPagingUtility.resetView(mListView); // pull and scroll page this tab
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.search_btn)
	private void goSearchView(View mView) {
		// Every tab's paging is reset, so a new keyword starts from its first page.
		mInjectionPagingUtility.init();
		mTrainPagingUtility.init();
		mNewsPagingUtility.init();
		// With an empty keyword the helpers are still reset by the init calls above, but no
		// request is sent.
		if (!TextUtils.isEmpty(mSearchText.getText().toString())) {
			goSearch();
		}
	}

	/**
	 * Tab 0 runs goSearch1 and tab 1 runs goSearch2. Any other tab value falls through to
	 * goSearch3.
	 */
	private void goSearch() {
		if (mTabHelper.getCurrentTab() == 0) {
			goSearch1();
		} else if (mTabHelper.getCurrentTab() == 1) {
			goSearch2();
		} else {
			goSearch3();
		}
	}

	// 中药注射剂
	private void goSearch1() {
		// Sends the keyword with page size and page number taken from the injection helper, so
		// paging for this tab stays independent of the other two.
		RequestParamsToken mValues = new RequestParamsToken(getActivity());
		mValues.add("kw", mSearchText.getText().toString());
		mValues.add("psize", String.valueOf(mInjectionPagingUtility.getPageSize()));
		mValues.add("pg", String.valueOf(mInjectionPagingUtility.getRequestPage()));
		mValues.GenerateKey();
		VelmeRixApi.getHttpClient().get(VelmeRixApi.Injections_SearchList(), mValues, mInjectionSearchResponse);
	}

	// 在线培训
	private void goSearch2() {
		// Same request shape as goSearch1, but it uses the training helper's paging and the
		// training search endpoint.
		RequestParamsToken mValues = new RequestParamsToken(getActivity());
		mValues.add("kw", mSearchText.getText().toString());
		mValues.add("psize", String.valueOf(mTrainPagingUtility.getPageSize()));
		mValues.add("pg", String.valueOf(mTrainPagingUtility.getRequestPage()));
		mValues.GenerateKey();
		VelmeRixApi.getHttpClient().get(VelmeRixApi.Train_SearchList(), mValues, mTrainSearchResponse);
	}

	// 信息资讯
	private void goSearch3() {
		// Same request shape again, with the news helper's paging and the news search endpoint.
		RequestParamsToken mValues = new RequestParamsToken(getActivity());
		mValues.add("kw", mSearchText.getText().toString());
		mValues.add("psize", String.valueOf(mNewsPagingUtility.getPageSize()));
		mValues.add("pg", String.valueOf(mNewsPagingUtility.getRequestPage()));
		mValues.GenerateKey();
		VelmeRixApi.getHttpClient().get(VelmeRixApi.News_Search(), mValues, mNewsSearchResponse);
	}

	@OnClick(R.id.search_btn)
	public void goSearch(View mView) {
		TextUtils.isEmpty(mSearchText.getText());
	}

	/**
	 * Handler for injection search pages, tied to mInjectionPagingUtility.
	 */
	JsonResponse<ListBean<InjectionBean>> mInjectionSearchResponse = new JsonResponse<ListBean<InjectionBean>>(
			new TypeToken<ListBean<InjectionBean>>() {
			}, this) {

		@Override
		public void onFinish() {
			super.onFinish();
			mListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(ListBean<InjectionBean> response) {
			try {
				// A null or empty page only shows a toast, and existing rows stay. For example, if
				// page 2 returns no items, page 1's rows remain listed and the toast appears.
				if (response.data == null || response.data.isEmpty()) {
					Tools.showToast(getActivity(), "没有找到您要的结果.");
				} else {
					mInjectionPagingUtility.addData(response.data);
				}
			} catch (Exception e) {
				// Exceptions while adding data are routed to onFailure with code -1 and the
				// exception text.
				onFailure(-1, e.toString());
			}
		}
	};

	/**
	 * Training counterpart of the injection handler, appending to mTrainPagingUtility.
	 */
	JsonResponse<ListBean<TrainBean>> mTrainSearchResponse = new JsonResponse<ListBean<TrainBean>>(
			new TypeToken<ListBean<TrainBean>>() {
			}, this) {
		@Override
		public void onFinish() {
			super.onFinish();
			mListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(ListBean<TrainBean> response) {
			try {
				if (response.data == null || response.data.isEmpty()) {
					Tools.showToast(getActivity(), "没有找到您要的结果.");
				} else {
					mTrainPagingUtility.addData(response.data);
				}
			} catch (Exception e) {
				onFailure(-1, e.toString());
			}
		}
	};

	/**
	 * News counterpart, appending to mNewsPagingUtility.
	 */
	JsonResponse<ListBean<NewsBean>> mNewsSearchResponse = new JsonResponse<ListBean<NewsBean>>(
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
				if (response.data == null || response.data.isEmpty()) {
					Tools.showToast(getActivity(), "没有找到您要的结果.");
				} else {
					mNewsPagingUtility.addData(response.data);
				}
			} catch (Exception e) {
				onFailure(-1, e.toString());
			}
		}
	};
}
