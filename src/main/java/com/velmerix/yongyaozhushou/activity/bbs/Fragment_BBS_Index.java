/*
 * Shows a pull-to-refresh list of forum posts, loaded page by page from one endpoint picked by the
 * "type" argument. onCreateView resolves that endpoint into url and injects the views. On the
 * first view creation it builds the adapter and a PagingUtility whose refresh and load-more
 * callbacks both call getData; on later creations it keeps both and only rebinds the new list
 * view. getData takes the page size and page number from the PagingUtility, adds optional keyword,
 * user and forum filters from the host activity's intent, and hands the parsed page back to the
 * PagingUtility. Tapping an item's like control posts a laud request and raises that item's count
 * locally when it succeeds.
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
import com.velmerix.yongyaozhushou.adapter.CommentAdapter;
import com.velmerix.yongyaozhushou.base.BaseActivity;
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

public class Fragment_BBS_Index extends BaseFragment {
    @ViewInject(R.id.list)
    private PullToRefreshListView mListView;
    private CommentAdapter mAdapter;
    private PagingUtility<CommentBean> mPagingUtility;
    /**
     * Endpoint chosen in onCreateView; it stays null when there are no arguments or the type is
     * outside 0 to 5.
     */
    private String url;

    /**
     * The type goes into the argument bundle, which is read back in onCreateView: 0 list, 1 hots,
     * 2 and 4 user, 3 search, 5 forum list.
     */
    static Fragment_BBS_Index newInstance(int type) {
        Fragment_BBS_Index f = new Fragment_BBS_Index();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            // A missing "type" key reads as 0, so it falls back to BBS_List.
            switch (getArguments().getInt("type", 0)) {
                case 0:
                    url = VelmeRixApi.BBS_List();
                    break;
                case 1:
                    url = VelmeRixApi.BBS_Hots();
                    break;
                case 2:
                    url = VelmeRixApi.BBS_User();
                    break;
                case 3:
                    url = VelmeRixApi.BBS_Search();
                    break;
                case 4:
                    url = VelmeRixApi.BBS_User();
                    break;
                case 5:
                    url = VelmeRixApi.BBS_ForumList();
                    break;
            }
        }
        View view = inflater.inflate(R.layout.activity_list, container, false);
        // Injection has to run before mListView is used below.
        ViewUtils.inject(this, view);

        // The adapter and PagingUtility live on the fragment instance, so they outlast a destroyed
        // view. Only the first creation builds them and starts a fetch; a recreated view just gets
        // attached to the existing pager.
        if (mPagingUtility == null) {
            mAdapter = new CommentAdapter(getActivity());
            mPagingUtility = new PagingUtility<CommentBean>(getActivity(), mListView, mAdapter, new PagingUtility.PagingListener() {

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
            // First page, loaded without waiting for a pull gesture.
            getData();
        } else {
            mPagingUtility.resetView(mListView);
        }

        // Set again on every view creation because the adapter object is reused.
        mAdapter.setListener(new BaseArrayAdapter.onClickListener() {
            @Override
            public void onViewClick(final int position, String arg1, View arg2) {//点赞
                // The like request carries only the post id as "tid"; as with every request here,
                // the parameters are added before GenerateKey.
                RequestParamsToken mParams = new RequestParamsToken(getActivity());
                mParams.add("tid", mAdapter.getItem(position).id);
                mParams.GenerateKey();

                LogHelper.d(TAG, mParams.toString());

                // The cast requires the host activity to be a BaseActivity; any other host throws
                // ClassCastException.
                VelmeRixApi.getHttpClient().post(VelmeRixApi.BBS_Laud(), mParams,
                        new JsonResponse<Object>(new TypeToken<Object>() {
                        }, (BaseActivity) getActivity()) {
                            @Override
                            public void onSuccess(Object response) {
                                // Raises the count in memory instead of reloading the list. For
                                // example, 5 likes becomes 6 and the row is redrawn. position was
                                // captured when the tap happened.
                                mAdapter.getItem(position).lauds = mAdapter.getItem(position).lauds + 1;
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int error_id, String msg) {
                                Tools.showToast(getActivity(), msg);
                                super.onFailure(error_id, msg);
                            }
                        });
            }
        });

        // The adapter is set on the inner ListView, so its positions include any header rows.
        ListView listView = mListView.getRefreshableView();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // Removes the header rows from the position. With one header, tapping list
                // position 1 opens adapter item 0.
                index = index - mListView.getRefreshableView().getHeaderViewsCount();
                IntentUtil.intent2CommentDetail(getActivity(), mAdapter.getItem(index).id, mAdapter.getItem(index).getCate());
            }
        });
        return view;
    }

    /**
     * Builds one page request for url and lets the PagingUtility decide which page is asked for.
     */
    private void getData() {
        RequestParamsToken mParams = new RequestParamsToken(getActivity());
        mParams.add("psize", String.valueOf(mPagingUtility.getPageSize()));
        mParams.add("pg", String.valueOf(mPagingUtility.getRequestPage()));
        // The filters come from the host activity's intent, so every fragment in that activity
        // sends the same ones. Empty or absent extras are left out of the request.
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("kw"))) {
            mParams.add("kw", getActivity().getIntent().getStringExtra("kw"));
        }
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("id"))) {
            mParams.add("user_id", getActivity().getIntent().getStringExtra("id"));
        }
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("fid"))) {
            mParams.add("fid", getActivity().getIntent().getStringExtra("fid"));
        }

        mParams.GenerateKey();

        LogHelper.d(TAG, mParams.toString());

        VelmeRixApi.getHttpClient().get(url, mParams, new JsonResponse<ListBean<CommentBean>>(new TypeToken<ListBean<CommentBean>>() {
        }, this) {

            @Override
            public void onSuccess(ListBean<CommentBean> response) {

                // A failure inside addData, for example a null data list, is reported through
                // onFailure with code -1.
                try {
                    mPagingUtility.addData(response.data);
                } catch (Exception e) {
                    onFailure(-1, e.toString());
                }
            }

            @Override
            public void onFinish() {
                // Clears the pull-to-refresh indicator before the base finish handling runs.
                mListView.onRefreshComplete();
                super.onFinish();
            }
        });
    }
}
