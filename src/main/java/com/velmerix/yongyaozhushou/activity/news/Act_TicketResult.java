/*
 * Shows the outcome of a submitted test, passed in the "result" extra: a pass or fail title with
 * an icon, avatar colour, score, optional reward points, and lines naming the wrong and right
 * questions. The button closes the screen; when the test was not passed, it also reopens the
 * detail screen for the same id to retry.
 */
package com.velmerix.yongyaozhushou.activity.news;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.TicketResultBean;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.telmevik.baselib.ui.RoundImageView;

public class Act_TicketResult extends BaseActivity {

    @ViewInject(R.id.avatar)
    public RoundImageView avatar;

    @ViewInject(R.id.title)
    public TextView title;

    @ViewInject(R.id.score)
    public TextView score;

    @ViewInject(R.id.getPoint)
    public TextView getPoint;

    @ViewInject(R.id.content)
    public TextView content;

    @ViewInject(R.id.btn_submit)
    public Button btn_submit;

    /**
     * isPass is set only in the pass branch of onCreate and is read by goTicket to decide whether
     * to reopen the test.
     */
    public boolean isPass = false;
    TicketResultBean mResultBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _setContentView(R.layout.activity_ticketresult);
        mTitleHelper.setTitle("测试结果");
        mTitleHelper.setLeftBack(this);
        mResultBean = (TicketResultBean) getIntent().getSerializableExtra(
                "result");
        Drawable mDrawable;

        if (mResultBean.isPass()) {
            isPass = true;
            title.setText("通过测试");
            mDrawable = getResources().getDrawable(R.drawable.result_ok);
            avatar.setInsideColor(getResources().getColor(R.color.green));
            // A reward of 0 hides the points line instead of showing "奖励积分0".
            if (mResultBean.goal == 0) {
                getPoint.setVisibility(View.GONE);
            } else {
                getPoint.setText("奖励积分" + mResultBean.goal);
            }
            btn_submit.setVisibility(View.VISIBLE);
            btn_submit.setText("完成测试");
        } else {
            title.setText("未通过测试");
            mDrawable = getResources().getDrawable(R.drawable.result_faile);
            avatar.setInsideColor(Color.RED);
            getPoint.setVisibility(View.GONE);
        }
        // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set to
        // the minimum size first, or the icon would not appear.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
                mDrawable.getMinimumHeight());
        title.setCompoundDrawables(mDrawable, null, null, null);
        score.setText(mResultBean.score + "分");
        // Each line is appended only when its field is non-empty, with the field inserted between
        // "第" and the suffix.
        if (!TextUtils.isEmpty(mResultBean.wrong))
            content.append("第" + mResultBean.wrong + "题错误\n");
        if (!TextUtils.isEmpty(mResultBean.right))
            content.append("第" + mResultBean.right + "题正确");

    }
    @OnClick(R.id.btn_submit)
    public void goTicket(View mView) {
        // finish only marks the activity to close, so the retry intent below still starts; a
        // passed test just closes.
        finish();
        if(!isPass)
        IntentUtil.intent2TicketDetail(mContext, mResultBean.id);
    }

    
}
