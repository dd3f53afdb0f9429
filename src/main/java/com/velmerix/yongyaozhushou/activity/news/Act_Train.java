/*
 * Shows a paged, pull-to-refresh list of training courses split into two tabs. The current tab
 * index plus one is sent as "type", and switching tabs resets mPagingUtility and requests again.
 * Refresh and load-more reuse the same getData, and mTrainListResponse appends each page through
 * mPagingUtility. A tap checks the stored auth flag and, for a course already studied, asks for
 * confirmation before opening the player.
 */
package com.velmerix.yongyaozhushou.activity.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.adapter.TrainAdapter;
import com.velmerix.yongyaozhushou.base.BaseActivity;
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

public class Act_Train extends BaseActivity {
    @ViewInject(R.id.list)
    public PullToRefreshListView mListView;
    @ViewInject(R.id.btn_00)
    public View btn_00;
    @ViewInject(R.id.btn_01)
    public View btn_01;
    PagingUtility<TrainBean> mPagingUtility;
    TabHelper mTabHelper;

    public TrainAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _setContentView(R.layout.activity_train);
        mAdapter = new TrainAdapter(mContext);
        mListView.setAdapter(mAdapter);
        // The listener is set on the pull-to-refresh wrapper, but the position is still offset by
        // the inner list's header count.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // pos is final so that the dialog's button callback can read the same item later;
                // one header turns position 1 into item 0.
                final int pos = position - mListView.getRefreshableView()
                        .getHeaderViewsCount();
                if (new SharedPreferencesUtil(mContext).isAuth()) {
                    // An already-studied course gets a confirm dialog: "放弃" only dismisses it and
                    // "继续学习" opens the player. Any other course opens the player directly.
                    if (mAdapter.getItem(pos).isRepart()) {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(
                                mContext);
                        mBuilder.setMessage("已学习过该课程，是否复习？");
                        mBuilder.setNegativeButton("放弃",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        mBuilder.setPositiveButton("继续学习",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        IntentUtil.intent2Player(mContext,
                                                mAdapter.getItem(pos));
                                    }
                                });
                        mBuilder.show();
                    } else {
                        IntentUtil.intent2Player(mContext,
                                mAdapter.getItem(pos));
                    }
                } else {
                    Tools.showToast(mContext, "您还未认证，暂不开放该功能");
                }

            }
        });
        mPagingUtility = new PagingUtility<TrainBean>(mContext, mListView,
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
                }, 10);
        // initBtns runs after mPagingUtility is assigned because the tab listener it installs
        // calls mPagingUtility.init() and getData(), and getData in turn reads mTabHelper.
        initBtns();
        TitleHelper mTitleHelper = new TitleHelper(this,
                findViewById(R.id.titlelayout));
        mTitleHelper.setTitle("学术培训");
        mTitleHelper.setLeftBack(this);
    }

    public void initBtns() {
        mTabHelper = new TabHelper(new TabHelper.onTabListener() {

            @Override
            public void onChange(int index) {
                // Paging state is reset before the new tab's first request, so pages from the
                // previous tab's position are not requested for the new one.
                mPagingUtility.init();
                getData();
            }
        });
        mTabHelper.addView(btn_00);
        mTabHelper.addView(btn_01);
        // Tab 0 is selected as the starting tab.
        mTabHelper.changeTab(0);
    }

    private void getData() {
        RequestParamsToken mValues = new RequestParamsToken(mContext);
        // Tabs are zero-based, but the server type is one-based: tab 0 sends type 1 and tab 1
        // sends type 2.
        mValues.add("type", String.valueOf((mTabHelper.getCurrentTab() + 1)));
        mValues.add("psize", String.valueOf(mPagingUtility.getPageSize()));
        mValues.add("pg", String.valueOf(mPagingUtility.getRequestPage()));
        mValues.GenerateKey();
        VelmeRixApi.getHttpClient().get(VelmeRixApi.Train_List(),
                mValues, mTrainListResponse);
    }

    /**
     * One handler serves refresh, load-more and tab switches; onFinish ends the refresh indicator
     * once the request completes.
     */
    JsonResponse<ListBean<TrainBean>> mTrainListResponse = new JsonResponse<ListBean<TrainBean>>(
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
                mPagingUtility.addData(response.data);
            } catch (Exception e) {
                // An exception while adding the page is reported through onFailure with code -1.
                onFailure(-1, e.toString());
            }
        }
    };

}
