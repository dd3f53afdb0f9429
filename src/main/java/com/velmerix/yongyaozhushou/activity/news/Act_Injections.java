/*
 * Lists injection entries under four tabs, with a search box. initBtns creates a TabHelper whose
 * change listener resets the PagingUtility and calls getData. The PagingUtility is built
 * afterwards, and onCreate ends by selecting tab 0, so any load it starts happens once the pager
 * exists. The zero-based tab index is sent as type index + 1, and the search action forwards the
 * same value.
 */
package com.velmerix.yongyaozhushou.activity.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.adapter.InjectionAdapter;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.InjectionBean;
import com.velmerix.yongyaozhushou.bean.ListBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.telmevik.baselib.ui.TabHelper;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.PagingUtility;

public class Act_Injections extends BaseActivity {
    @ViewInject(R.id.list)
    public PullToRefreshListView mListView;
    @ViewInject(R.id.search_text)
    public TextView mSearchText;
    public InjectionAdapter mAdapter;
    private PagingUtility<InjectionBean> mPagingUtility;
    /**
     * Its current tab drives both the request type and the adapter's tab field.
     */
    private TabHelper mTabHelper;
    JsonResponse<ListBean<InjectionBean>> mInjectionListResponse = new JsonResponse<ListBean<InjectionBean>>(new TypeToken<ListBean<InjectionBean>>() {
    }, this) {

        @Override
        public void onFinish() {
            super.onFinish();
            mListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(ListBean<InjectionBean> response) {
            try {
                // Stores the tab that is current when the response arrives, before the rows are
                // added.
                mAdapter.tab = mTabHelper.getCurrentTab();
                mPagingUtility.addData(response.data);
            } catch (Exception e) {
                onFailure(-1, e.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _setContentView(R.layout.activity_injections);
        mAdapter = new InjectionAdapter(mContext);
        mListView.setAdapter(mAdapter);
        // Runs before mPagingUtility is assigned; the listener reads that field only when a tab
        // change fires.
        initBtns();
        TitleHelper mTitleHelper = new TitleHelper(this, findViewById(R.id.titlelayout));
        mTitleHelper.setTitle("用药助手");
        mTitleHelper.setLeftBack(this);

        // Refresh and load-more stay within the current tab, because getData reads the tab each
        // time.
        mPagingUtility = new PagingUtility<InjectionBean>(mContext, mListView, mAdapter, new PagingUtility.PagingListener() {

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
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                index = index - mListView.getRefreshableView().getHeaderViewsCount();
                IntentUtil.intent2NewsDetail(mContext, 1, String.valueOf(mAdapter.getItem(index).id), mAdapter.getItem(index).injection_name);
            }
        });
        // onCreate has no direct getData call; selecting tab 0 is the only initial trigger here.
        mTabHelper.changeTab(0);
    }


    public void initBtns() {
        mTabHelper = new TabHelper(new TabHelper.onTabListener() {
            @Override
            public void onChange(int index) {
                // Paging is reset before the fetch, so a new tab starts from its first page.
                mPagingUtility.init();
                getData();
            }
        });
        // The order of addView sets the tab indexes: btn_00 is tab 0 and is sent as type "1",
        // btn_03 as "4".
        mTabHelper.addView(findViewById(R.id.btn_00));
        mTabHelper.addView(findViewById(R.id.btn_01));
        mTabHelper.addView(findViewById(R.id.btn_02));
        mTabHelper.addView(findViewById(R.id.btn_03));
    }

    private void getData() {
        RequestParamsToken params = new RequestParamsToken(mContext);
        // Tab 2, for example, is sent as type "3".
        params.add("type", String.valueOf(mTabHelper.getCurrentTab() + 1));
        params.add("psize", String.valueOf(mPagingUtility.getPageSize()));
        params.add("pg", String.valueOf(mPagingUtility.getRequestPage()));
        params.GenerateKey();

        VelmeRixApi.getHttpClient().get(VelmeRixApi.Injections_List(), params, mInjectionListResponse);
    }

    @OnClick(R.id.search_layout)
    public void goSearch(View v) {
        // An empty search box does nothing. Otherwise the text and the current tab's type (index +
        // 1) are passed to the search screen.
        if (!TextUtils.isEmpty(mSearchText.getText())) {
            IntentUtil.intent2Injection_Search(mContext, mSearchText.getText().toString(), String.valueOf(mTabHelper.getCurrentTab() + 1));
        }
    }

}
