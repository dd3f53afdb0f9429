/*
 * Shows a forum profile: the signed-in user's own, or another user's when the host activity's
 * intent carries an "id". onCreateView reads that id, injects the views and calls getData. getData
 * posts User_Info and, on success, unpacks the result into mUserBean and fills the views through
 * setUserView. isSelf decides both how the response is unpacked and which set of rows is shown.
 * The click handlers open follows, threads and private messages, or the other user's threads and a
 * message thread with them.
 */
package com.velmerix.yongyaozhushou.activity.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseFragment;
import com.velmerix.yongyaozhushou.bean.UserBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.IntentUtil;
import com.velmerix.yongyaozhushou.util.Utils;

public class Fragment_BBS_Mine extends BaseFragment {
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.score)
    private TextView score;
    @ViewInject(R.id.prestige)
    private TextView prestige;
    @ViewInject(R.id.avatar)
    private ImageView avatar;

    @ViewInject(R.id.ot_threads)
    private TextView ot_threads;
    @ViewInject(R.id.private2)
    private TextView private2;
    @ViewInject(R.id.follows)
    private TextView follows;
    @ViewInject(R.id.threads)
    private TextView threads;
    private UserBean mUserBean;
    /**
     * Starts true, and only getData changes it, setting it to false when a uid is present.
     */
    private boolean isSelf = true;

    /**
     * Id of the profile to show, taken from the intent's "id" extra; null or empty means the
     * user's own profile.
     */
    private String uid;

    static Fragment_BBS_Mine newInstance() {
        return new Fragment_BBS_Mine();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        uid = getActivity().getIntent().getStringExtra("id");
        View view = inflater.inflate(R.layout.activity_mine, container, false);
        ViewUtils.inject(this, view);

        getData();
        return view;
    }

    private void getData() {
        RequestParamsToken mParams = new RequestParamsToken(getActivity());
        // With no uid, no "id" parameter is sent and the request is for the caller's own profile.
        if (!TextUtils.isEmpty(uid)) {
            isSelf = false;
            mParams.add("id", uid);
        }
        mParams.GenerateKey();

        VelmeRixApi.getHttpClient().post(VelmeRixApi.User_Info(), mParams, new JsonResponse<UserBean>(new TypeToken<UserBean>() {
        }, this) {

            @Override
            public void onSuccess(UserBean response) {

                try {
                    // For the user's own profile the data sits under the response's user field;
                    // for another user the response object is itself the profile.
                    if (isSelf) {
                        mUserBean = response.user;
                    } else {
                        mUserBean = response;
                    }
                    setUserView();

                } catch (Exception e) {

                    // An exception, such as a null user field hitting setUserView, is routed to
                    // onFailure with code -1.
                    onFailure(-1, e.toString());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Runs only from onSuccess, once mUserBean is assigned. The row containers are looked up
     * through getView because they are not injected fields.
     */
    private void setUserView() {
        name.setText(mUserBean.name);
        // The number and its label are joined by a newline, so a score of 120 shows as "120" above
        // "积分".
        score.setText(mUserBean.score + "\n积分");
        prestige.setText(mUserBean.prestige + "\n威望");
        ImageLoader.getInstance().displayImage(mUserBean.avatar, avatar, Utils.mHeadOptions);
        // Only the matching group of rows is made visible here: follows, threads and messages for
        // the user's own profile, or threads and a message entry for another user.
        if (isSelf) {
            getView().findViewById(R.id.follows_layout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.threads_layout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.private2_layout).setVisibility(View.VISIBLE);
            threads.setText(mUserBean.threads);
            follows.setText(mUserBean.follows);
            private2.setText(mUserBean.pms);
        } else {
            getView().findViewById(R.id.ot_threads_layout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ot_private2_layout).setVisibility(View.VISIBLE);
            ot_threads.setText(mUserBean.threads);
        }
    }

    @OnClick(R.id.follows_layout)
    private void goFollows(View v) {
        startActivity(new Intent(getActivity(), Act_BBS_MyForum.class));
    }

    @OnClick(R.id.threads_layout)
    private void goThreads(View v) {
        // Passes an empty id and name, unlike go_Ot_Threads, which passes the viewed user's id and
        // name.
        IntentUtil.intent2BBSList(getActivity(), "", "");
    }

    @OnClick(R.id.private2_layout)
    private void go_private(View v) {
        startActivity(new Intent(getActivity(), Act_BBS_PmList.class));
    }

    @OnClick(R.id.ot_threads_layout)
    private void go_Ot_Threads(View v) {
        // This row is made visible only in setUserView, after mUserBean has been assigned, so name
        // can be read here.
        IntentUtil.intent2BBSList(getActivity(), getActivity().getIntent().getStringExtra("id"), mUserBean.name);
    }

    @OnClick(R.id.ot_private2_layout)
    private void go_Ot_private(View v) {
        // Opens a message thread with the viewed user, using the same intent "id"; the second
        // argument is empty.
        IntentUtil.intent2BBSPMDetail(getActivity(), getActivity().getIntent().getStringExtra("id"), "");
    }


}
