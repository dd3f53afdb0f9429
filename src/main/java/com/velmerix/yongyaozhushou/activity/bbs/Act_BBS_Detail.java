/*
 * Shows one forum post with its replies and lets the user reply. The post id comes from the intent
 * extra id. getBbsData posts it with a page size and page number taken from PagingUtility, and
 * each response redraws the header view above the list and hands the reply page to the paging
 * helper. Pull to refresh and load more both call getBbsData, and a successful reply clears the
 * input and reloads through the same path.
 */
package com.velmerix.yongyaozhushou.activity.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.adapter.ReCommentAdapter;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.BBSDetailBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.velmerix.yongyaozhushou.util.Utils;
import com.telmevik.baselib.util.LogHelper;
import com.telmevik.baselib.util.PagingUtility;
import com.telmevik.baselib.util.Tools;

public class Act_BBS_Detail extends BaseActivity {
	@ViewInject(R.id.list)
	private PullToRefreshListView mListView;
	private BBSDetailBean mBean;
	private PagingUtility<BBSDetailBean.Reply> mPagingUtility;
	private ReCommentAdapter mAdapter;
	/**
	 * Post id from the intent extra id; it is sent as tid with each load and each reply.
	 */
	private String tid = "";
	private View headView;

	@ViewInject(R.id.search_text)
	private TextView search_text;
	@ViewInject(R.id.replys)
	private TextView replys;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.search_btn)
	private Button search_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_bbs_detail);
		mTitleHelper.setLeftBack(this);
		mTitleHelper.setTitle("帖子详情");
		tid = getIntent().getStringExtra("id");
		// Inflated without a parent and added as a list header before setAdapter, as older
		// ListView versions require; setHeadView fills it on each response.
		headView = LayoutInflater.from(mContext).inflate(
				R.layout.item_head_detail, null);
		mAdapter = new ReCommentAdapter(mContext);
		mListView.getRefreshableView().addHeaderView(headView);
		mListView.setAdapter(mAdapter);
		mListView.getRefreshableView().setFooterDividersEnabled(false);
		search_btn.setText("回复");

		// Page size is 10. The listener holds no paging logic itself, because getBbsData reads the
		// page to request from mPagingUtility.
		mPagingUtility = new PagingUtility<BBSDetailBean.Reply>(mContext,
				mListView, mAdapter, new PagingUtility.PagingListener() {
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
				}, 10);
		getBbsData();
	}

	private void getBbsData() {
		RequestParamsToken mValues = new RequestParamsToken(this);
		mValues.put("tid", tid);
		// psize and pg come from the paging helper, for example a page size of 10 and its current
		// request page.
		mValues.add("psize", String.valueOf(mPagingUtility.getPageSize()));
		mValues.add("pg", String.valueOf(mPagingUtility.getRequestPage()));
		mValues.GenerateKey();
		LogHelper.d(TAG, mValues.toString());
		VelmeRixApi.getHttpClient().post(VelmeRixApi.BBS_Detail(), mValues,
				new JsonResponse<BBSDetailBean>(
						new TypeToken<BBSDetailBean>() {
						}, this) {
					@Override
					public void onSuccess(BBSDetailBean response) {
						// Only the latest response is kept; setDetailView reads all of its fields
						// from mBean.
						mBean = response;
						setDetailView();
					}

					// Ends the pull indicator when the response handler finishes the request.
					public void onFinish() {
						mListView.onRefreshComplete();
						super.onFinish();
					};
				});
	}

	private void setDetailView() {
		setHeadView();
		title.setText(mBean.title);
		replys.setText("回复 " + mBean.replys);
		// An absent or empty reply page disables pulling in both directions, so neither refresh
		// nor load more can fire again on this screen.
		if (mBean.reply == null || mBean.reply.data == null
				|| mBean.reply.data.isEmpty()) {
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}else {
			// Non-empty reply pages go to the paging helper, which holds the list data for
			// mAdapter.
			mPagingUtility.addData(mBean.reply.data);
		}
		
	}

	private void setHeadView() {
		TextView uname = (TextView) headView.findViewById(R.id.uname);
		TextView title = (TextView) headView.findViewById(R.id.title);
		TextView createdate = (TextView) headView.findViewById(R.id.createdate);
		TextView content = (TextView) headView.findViewById(R.id.content);
		TextView floor = (TextView) headView.findViewById(R.id.floor);
		ImageView mHeadImg = (ImageView) headView.findViewById(R.id.avatar);

		LinearLayout imglayout = (LinearLayout) headView.findViewById(R.id.imglayout);

		floor.setText("楼主");
		uname.getPaint().setFakeBoldText(true);
		uname.setText(mBean.uname);
		createdate.setText(mBean.created);
		content.setText(mBean.content);
		// The header title comes from the intent extra cate, not from the response.
		title.setText(getIntent().getStringExtra("cate"));
		ImageLoader.getInstance().displayImage(mBean.avatar, mHeadImg,
				Utils.mHeadOptions);
		
		// Each picture gets a full-width placeholder with 5 dp above and below; the real image
		// replaces the placeholder once it loads. The header is rebuilt on every response.
		imglayout.removeAllViews();
		// A null or empty pics list leaves the image area empty, since it was cleared just above.
		if (mBean.pics != null && !mBean.pics.isEmpty()) {
			for (BBSDetailBean.Pic img : mBean.pics) {
				LogHelper.d(TAG, img.path);
				ImageView mImageView = new ImageView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
				lp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
				mImageView.setLayoutParams(lp);
				mImageView.setImageResource(R.drawable.default_bbs_img);
				imglayout.addView(mImageView);
				ImageLoader.getInstance().displayImage(img.path, mImageView);
			}
		}
		
		// The listener reads mBean at click time, so it opens the author of the most recently
		// loaded post.
		mHeadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.intent2UserDetail(mContext, mBean.uid);
			}
		});
	}

	@OnClick(R.id.search_btn)
	private void sendComment(View view) {
		// Empty input shows a prompt toast and sends nothing.
		if (!TextUtils.isEmpty(search_text.getText())) {
			RequestParamsToken mValues = new RequestParamsToken(this);
			mValues.put("tid", tid);
			mValues.put("cnt", search_text.getText().toString());
			mValues.GenerateKey();
			LogHelper.d(TAG, mValues.toString());
			VelmeRixApi.getHttpClient().post(VelmeRixApi.BBS_Reply(), mValues,
					new JsonResponse<Object>(new TypeToken<Object>() {
					}, this) {
						@Override
						public void onSuccess(Object response) {
							Tools.showToast(mContext, "发送成功");
							search_text.setText("");
							// Reloads through getBbsData, which requests whatever page
							// mPagingUtility currently reports.
							getBbsData();
						}

						@Override
						public void onFailure(int statusCode, String message) {
							// The server message is shown before the base failure handling runs.
							Tools.showToast(mContext, message);
							super.onFailure(statusCode, message);
						}

						public void onFinish() {
							// Also ends any pull indicator that is still running when the reply
							// request finishes.
							mListView.onRefreshComplete();
							super.onFinish();
						};
					});
		}else {
			Tools.showToast(mContext, "请填写需要发布的内容");
		}
	}
}
