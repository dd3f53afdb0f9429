/*
 * Loads a quiz or survey for the "id" intent extra and builds one view per question into mLayout:
 * type 0 gets radio buttons, type 1 gets check boxes, and type 2 gets a text field. Each view is
 * tagged with its question id. When the title-bar button is pressed, getAnswers walks mLayout's
 * children and matches each one back to its bean by that tag. It then builds the shared content
 * string as "id_answer" entries joined by "|" and passes it to commit. On success, commit either
 * shows a thank-you toast (intent "type" 2) or opens Act_TicketResult with the returned data, then
 * closes.
 */
package com.velmerix.yongyaozhushou.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.ListBean;
import com.velmerix.yongyaozhushou.bean.TicketDetailBean;
import com.velmerix.yongyaozhushou.bean.TicketResultBean2;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.telmevik.baselib.ui.TitleHelper;
import com.telmevik.baselib.util.Tools;

import java.util.List;

public class Act_TicketDetail extends BaseActivity {
    @ViewInject(R.id.layout)
    private LinearLayout mLayout;

    private List<TicketDetailBean> mList;
    /**
     * Numbering starts at 1 and setView increments it once per bean, including unknown types and
     * skipped questions, so a label follows the server list position; if the second bean has type
     * 5, the third is labelled "3.".
     */
    int questionNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _setContentView(R.layout.activity_ticketdetail);
        TitleHelper mTitleHelper = new TitleHelper(this,
                findViewById(R.id.titlelayout));
        mTitleHelper.setTitle("小测试");
        mTitleHelper.setLeftBack(this);
        mTitleHelper.setRightBtn("提交", 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAnswers();
            }
        });
        getData();
    }

    private void setView() {
        for (TicketDetailBean mDetailBean : mList) {
            // Types other than 0, 1 and 2 add no view to mLayout.
            switch (mDetailBean.type) {
            case 0:
                handleQuestion0(mDetailBean);
                break;
            case 1:
                handleQuestion1(mDetailBean);
                break;
            case 2:
                handleQuestion2(mDetailBean);
                break;
            default:
                break;
            }
            questionNumber++;
        }
    }

    private void handleQuestion0(TicketDetailBean mDetailBean) {
        View mView = LayoutInflater.from(mContext).inflate(
                R.layout.item_ticket_type0, null);
        // The tag carries the question id; getAnswers uses it to find the bean and the
        // handleAnswer methods use it as the key prefix.
        mView.setTag(mDetailBean.id);
        TextView title = (TextView) mView.findViewById(R.id.title);
        title.setText(questionNumber + "." + mDetailBean.title);
        // A choice question with no options returns before addView, so it gets no child in
        // mLayout.
        if (mDetailBean.question == null || mDetailBean.question.isEmpty()) {
            return;
        }
        RadioGroup mGroup = (RadioGroup) mView.findViewById(R.id.question);

        // Buttons are added in option order, so child index i equals the option's index in the
        // question list, which is the value handleAnswer0 sends.
        for (String question : mDetailBean.question) {
            RadioButton mRadioButton = new RadioButton(mContext);
            mRadioButton.setText(question);
            mGroup.addView(mRadioButton);
        }
        mLayout.addView(mView);
    }

    private void handleQuestion1(TicketDetailBean mDetailBean) {
        View mView = LayoutInflater.from(mContext).inflate(
                R.layout.item_ticket_type1, null);
        mView.setTag(mDetailBean.id);
        TextView title = (TextView) mView.findViewById(R.id.title);
        title.setText(questionNumber + "." + mDetailBean.title);
        if (mDetailBean.question == null || mDetailBean.question.isEmpty()) {
            return;
        }
        LinearLayout mGroup = (LinearLayout) mView.findViewById(R.id.question);

        // As with radio buttons, child index i is the option index that handleAnswer1 reports.
        for (String question : mDetailBean.question) {
            CheckBox mCheckBox = new CheckBox(mContext);
            mCheckBox.setText(question);
            mGroup.addView(mCheckBox);
        }
        mLayout.addView(mView);
    }

    private void handleQuestion2(TicketDetailBean mDetailBean) {
        View mView = LayoutInflater.from(mContext).inflate(
                R.layout.item_ticket_type2, null);
        mView.setTag(mDetailBean.id);
        TextView title = (TextView) mView.findViewById(R.id.title);
        title.setText(questionNumber + "." + mDetailBean.title);
        // A text question needs no options, so its view is always added.
        mLayout.addView(mView);
    }

    JsonResponse<ListBean<TicketDetailBean>> mDetailResponse = new JsonResponse<ListBean<TicketDetailBean>>(
            new TypeToken<ListBean<TicketDetailBean>>() {
            }, this) {

        @Override
        public void onFinish() {
            super.onFinish();
        }

        // Without the question list there is nothing to answer, so a failure shows the message and
        // closes the screen.
        @Override
        public void onFailure(int errorCode, String message) {
            super.onFailure(errorCode, message);
            Tools.showToast(mContext, message);
            Act_TicketDetail.this.finish();
        }

        @Override
        public void onSuccess(ListBean<TicketDetailBean> response) {
            try {
                mList = response.data;
                setView();
            } catch (Exception e) {
                // An exception while building views is routed to onFailure with code -1, which
                // also closes the screen.
                onFailure(-1, e.toString());
            }
        }
    };

    private void getAnswers() {
        // content is reset on every submit so that repeated presses do not accumulate earlier
        // answers.
        content = "";
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            View mView = mLayout.getChildAt(i);
            // Child i is paired with the question whose id it carries as its tag, since a skipped
            // question adds no view.
            TicketDetailBean mTicketDetailBean = null;
            for (TicketDetailBean mBean : mList)
                if (TextUtils.equals(mBean.id, (String) mView.getTag())) mTicketDetailBean = mBean;
            switch (mTicketDetailBean.type) {
            case 0:
                handleAnswer0(mView);
                break;
            case 1:
                handleAnswer1(mView);
                break;
            case 2:
                handleAnswer2(mView);
                break;
            default:
                break;
            }

        }
        // The trailing "|" left by the last entry is removed; "7_1|8_0`2|" becomes "7_1|8_0`2".
        // With no children, content stays empty and is sent as it is.
        if (content.endsWith("|")) {
            content = content.substring(0, content.length() - 1);
        }
        commit(content);
    }

    /**
     * content is shared state: getAnswers resets it, and the handleAnswer methods append to it in
     * child order.
     */
    String content = "";

    private void handleAnswer0(View mView) {
        String key = mView.getTag() + "_";
        RadioGroup mGroup = (RadioGroup) mView.findViewById(R.id.question);

        // Buttons in one RadioGroup are mutually exclusive, so at most one index is appended: tag
        // "7" with the third option chosen gives "7_2", and no choice gives "7_".
        for (int i = 0; i < mGroup.getChildCount(); i++) {
            RadioButton mRadioButton = (RadioButton) mGroup.getChildAt(i);
            if (mRadioButton.isChecked()) {
                key += i;
            }
        }
        content += key + "|";
    }

    private void handleAnswer1(View mView) {
        String key = mView.getTag() + "_";
        String checkedIndices = "";
        LinearLayout mGroup = (LinearLayout) mView.findViewById(R.id.question);

        for (int i = 0; i < mGroup.getChildCount(); i++) {
            CheckBox mCheckBox = (CheckBox) mGroup.getChildAt(i);
            if (mCheckBox.isChecked()) {
                // Checked indices are joined by backticks and the last one is trimmed, so options
                // 0 and 2 give "8_0`2|", and none checked gives "8_|".
                checkedIndices += i + "`";
            }
        }
        if (checkedIndices.endsWith("`")) {
            checkedIndices = checkedIndices.substring(0, checkedIndices.length() - 1);
        }
        content += key + checkedIndices + "|";
    }

    private void handleAnswer2(View mView) {
        String key = mView.getTag() + "_";

        EditText question = (EditText) mView.findViewById(R.id.question);
        // The typed text is appended as entered after the id prefix.
        key += question.getText().toString();
        content += key + "|";
    }

    private void getData() {
        RequestParamsToken mValues = new RequestParamsToken(mContext);
        mValues.put("id", getIntent().getStringExtra("id"));
        mValues.GenerateKey();
        VelmeRixApi.getHttpClient().get(VelmeRixApi.Ticket_Detail(),
                mValues, mDetailResponse);
    }

    private void commit(String answer) {
        RequestParamsToken mValues = new RequestParamsToken(mContext);
        // The same "id" extra that loaded the questions identifies the submission.
        mValues.put("id", getIntent().getStringExtra("id"));
        mValues.put("answer", answer);
        mValues.GenerateKey();
        VelmeRixApi.getHttpClient().get(VelmeRixApi.Ticket_Send(),
                mValues, new JsonResponse<TicketResultBean2>(
                        new TypeToken<TicketResultBean2>() {
                        }, this) {
                    @Override
                    public void onFailure(int errorCode, String message) {
                        super.onFailure(errorCode, message);
                        Tools.showToast(mContext, message);
                    }

                    @Override
                    public void onSuccess(TicketResultBean2 response) {
                        // The "type" extra defaults to 0; only 2 takes the toast branch, and any
                        // other value opens the result screen.
                        if (getIntent().getIntExtra("type", 0) == 2) {
                            Tools.showToast(mContext, "您的问卷调查已提交,感谢您的参与。");
                        } else {
                            Intent mIntent = new Intent(mContext,
                                    Act_TicketResult.class);
                            // Act_TicketResult reads this "result" extra back as a Serializable
                            // TicketResultBean.
                            mIntent.putExtra("result", response.data);
                            startActivity(mIntent);
                        }
                        // The screen finishes in both branches, so going back does not return to
                        // the answered form.
                        finish();
                    }
                });
    }
}
