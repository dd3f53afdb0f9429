/*
 * Hosts Fragment_BBS_Index in one of four post-list modes chosen by the "type" intent extra,
 * setting the title from other extras and passing the matching fragment list type. Only the forum
 * mode adds a title-bar button, which opens the new-post screen for that forum's fid and title.
 */
package com.velmerix.yongyaozhushou.activity.bbs;

import android.os.Bundle;
import android.view.View;

import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.util.IntentUtil;

public class Act_BBS_Topic extends BaseActivity {

	/**
	 * Values accepted in the "type" extra; when the extra is missing, the switch falls back to
	 * Type_MyList.
	 */
	public static final int Type_MyList = 0;
	public static final int Type_Search = 1;
	public static final int Type_OtherList = 2;
	public static final int Type_ForumList = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.activity_fragment);
		mTitleHelper.setLeftBack(this);
		// Maps the list type of this screen to the fragment's list type
		int type = 2;
		switch (getIntent().getIntExtra("type", Type_MyList)) {
		case Type_MyList:
			mTitleHelper.setTitle("我的帖子");
			type = 2;

			break;
		case Type_Search:
			mTitleHelper.setTitle("搜索结果");
			type = 3;
			break;
		case Type_OtherList:
			mTitleHelper.setTitle(getIntent().getStringExtra("name") + "的帖子");
			type = 4;
			break;
		case Type_ForumList:
			mTitleHelper.setTitle(getIntent().getStringExtra("title") + "板块");
			type = 5;
			mTitleHelper.setRightBtn("", R.drawable.icon_sendcomment,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IntentUtil.intent2sendComment(mContext, getIntent()
									.getStringExtra("fid"), getIntent()
									.getStringExtra("title"));
						}
					});
			break;

		// Any other type value sets no title here and keeps fragment type 2, the same list as
		// Type_MyList.
		default:
			break;
		}
		// Places the fragment in the tabcontent container of the activity_fragment layout.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.tabcontent, Fragment_BBS_Index.newInstance(type))
				.commit();
	}
}
