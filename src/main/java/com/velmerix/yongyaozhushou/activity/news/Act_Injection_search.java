/*
 * Shows search results for injection entries in a pull-to-refresh list. The keyword and type come
 * from the launching intent's "kword" and "type" extras, and pages are loaded through
 * PagingUtility. One shared response handler field receives every page, and tapping a row opens
 * the detail screen in injection mode.
 */
package com.velmerix.yongyaozhushou.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.adapter.InjectionAdapter;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.InjectionBean;
import com.velmerix.yongyaozhushou.bean.ListBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.PagingUtility;

public class Act_Injection_search extends BaseActivity {
    @ViewInject(R.id.list)
    public PullToRefreshListView mListView;
    public InjectionAdapter mAdapter;

    private PagingUtility<InjectionBean> mPagingUtility;

    /**
     * Created with the activity, before onCreate runs. It reads mListView and mPagingUtility only
     * inside callbacks, which run after a request that onCreate starts.
     */
    JsonResponse<ListBean<InjectionBean>> mSearchListResponse = new JsonResponse<ListBean<InjectionBean>>(new TypeToken<ListBean<InjectionBean>>() {
    }, this) {

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after the base finish handling, so the refresh indicator clears once that is
            // done.
            mListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(ListBean<InjectionBean> response) {
            try {
                mPagingUtility.addData(response.data);
            } catch (Exception e) {
                // Parsing or paging errors are reported through onFailure with code -1.
                onFailure(-1, e.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mListView is used right after this call, so it has to be bound by then.
        _setContentView(R.layout.activity_list);
        mAdapter = new InjectionAdapter(mContext);
        // The adapter is set on the PullToRefreshListView itself, but clicks are handled on its
        // inner list view below.
        mListView.setAdapter(mAdapter);
        TitleHelper mTitleHelper = new TitleHelper(this, findViewById(R.id.titlelayout));
        mTitleHelper.setTitle("搜索结果");
        mTitleHelper.setLeftBack(this);

        // Both pull-to-refresh and load-more go through getData; PagingUtility supplies the page
        // number.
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
                // Removes the header rows from the clicked position before looking up the adapter
                // item.
                index = index - mListView.getRefreshableView().getHeaderViewsCount();
                // The 1 matches the injection branch of Act_NewsDetail's type switch; the item
                // name becomes the title.
                IntentUtil.intent2NewsDetail(mContext, 1, String.valueOf(mAdapter.getItem(index).id), mAdapter.getItem(index).injection_name);
            }
        });
        // First page is requested directly once setup is finished.
        getData();
    }



    /**
     * The intent's "kword" extra is sent as "kw", and "type" is sent unchanged, along with the
     * paging values.
     */
    private void getData() {
        RequestParamsToken params = new RequestParamsToken(mContext);
        params.add("type", getIntent().getStringExtra("type"));
        params.add("kw", getIntent().getStringExtra("kword"));
        params.add("psize", String.valueOf(mPagingUtility.getPageSize()));
        params.add("pg", String.valueOf(mPagingUtility.getRequestPage()));
        params.GenerateKey();

        VelmeRixApi.getHttpClient().get(VelmeRixApi.Injections_SearchList(), params, mSearchListResponse);
    }
}
