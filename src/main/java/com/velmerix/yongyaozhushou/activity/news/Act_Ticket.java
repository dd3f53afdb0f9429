/*
 * Shows a pull-to-refresh, paged list of online activities fetched from the ticket list endpoint.
 * Pull-to-refresh and load-more both go through getData, which asks mPagingUtility for the page
 * size and page number, and the shared mTicketListResponse hands each page back to mPagingUtility
 * for the adapter. onResume empties the adapter and requests again, so the list is rebuilt
 * whenever the screen returns to the foreground. A tap checks the locally stored auth flag and the
 * item's is_participate field before opening the survey for that item's id.
 */
package com.velmerix.yongyaozhushou.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.adapter.TicketAdapter;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.ListBean;
import com.velmerix.yongyaozhushou.bean.TicketBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.PagingUtility;
import com.telmevik.baselib.util.Tools;

public class Act_Ticket extends BaseActivity {
    @ViewInject(R.id.list)
    public PullToRefreshListView mListView;
    public TicketAdapter mAdapter;

    private PagingUtility<TicketBean> mPagingUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _setContentView(R.layout.activity_list);
        mAdapter = new TicketAdapter(mContext);
        mListView.setAdapter(mAdapter);
        TitleHelper mTitleHelper = new TitleHelper(this,
                findViewById(R.id.titlelayout));
        mTitleHelper.setTitle("在线活动");
        mTitleHelper.setLeftBack(this);

        mPagingUtility = new PagingUtility<TicketBean>(mContext, mListView,
                mAdapter, new PagingUtility.PagingListener() {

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

        mListView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // List positions count header views, so the header count is subtracted to
                        // get the adapter index; with one header, a tap at position 1 reads
                        // adapter item 0.
                        position -= mListView.getRefreshableView()
                                .getHeaderViewsCount();
                        // The auth flag is read from shared preferences on every tap, so a change
                        // in auth state applies without rebuilding the screen.
                        if (new SharedPreferencesUtil(mContext).isAuth()) {
                            if (mAdapter.getItem(position).is_participate) {
                                Tools.showToast(mContext, "您已参与过该活动.");
                            } else {
                                IntentUtil.intent2TicketSurvey(mContext,
                                        mAdapter.getItem(position).id);
                            }
                        } else {
                            Tools.showToast(mContext, "您还未认证，暂不开放该功能");
                        }

                    }
                });
    }

    @Override
    protected void onResume() {
        // The adapter is cleared before the request so that data appended by mTicketListResponse
        // does not repeat items already shown.
        mAdapter.clear();
        getData();
        super.onResume();
    }

    private void getData() {
        RequestParamsToken mValues = new RequestParamsToken(mContext);
        // Page size and page number come from mPagingUtility, so the same method serves both
        // refresh and load-more.
        mValues.add("psize", String.valueOf(mPagingUtility.getPageSize()));
        mValues.add("pg", String.valueOf(mPagingUtility.getRequestPage()));
        // GenerateKey runs only after the parameters are added.
        mValues.GenerateKey();
        VelmeRixApi.getHttpClient().get(VelmeRixApi.Ticket_List(),
                mValues, mTicketListResponse);
    }

    /**
     * One handler serves every page request; onFinish ends the pull-to-refresh indicator once the
     * request completes.
     */
    JsonResponse<ListBean<TicketBean>> mTicketListResponse = new JsonResponse<ListBean<TicketBean>>(
            new TypeToken<ListBean<TicketBean>>() {
            }, this) {

        @Override
        public void onFinish() {
            super.onFinish();
            mListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(ListBean<TicketBean> response) {
            try {
                mPagingUtility.addData(response.data);
            } catch (Exception e) {
                // An exception while adding the page, for example from a null data list, is
                // reported through onFailure with code -1.
                onFailure(-1, e.toString());
            }
        }
    };
}
