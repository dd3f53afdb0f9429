/*
 * Static helpers that each build an explicit Intent for one screen, attach extras under fixed keys
 * and start it from the given Context. Keys are reused across screens with different meanings:
 * "id" holds a post, user, ticket or item id, and "type" is an int for the ticket and news screens
 * but a String for the injection search. No FLAG_ACTIVITY_NEW_TASK is added, so the Context is
 * expected to be an Activity. intent2Player is the exception: it may check and charge points
 * through a server request before it picks a player screen from the item type.
 */
package com.velmerix.yongyaozhushou.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS_Detail;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS_Mine;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS_PmDetail;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS_Topic;
import com.velmerix.yongyaozhushou.activity.bbs.Act_SendComment;
import com.velmerix.yongyaozhushou.activity.news.Act_Injection_search;
import com.velmerix.yongyaozhushou.activity.news.Act_NewsDetail;
import com.velmerix.yongyaozhushou.activity.news.Act_TicketDetail;
import com.velmerix.yongyaozhushou.activity.player.Act_MPlayer;
import com.velmerix.yongyaozhushou.activity.player.Act_PDFPlayer;
import com.velmerix.yongyaozhushou.activity.user.Act_EditUserInfo;
import com.velmerix.yongyaozhushou.bean.TrainBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.telmevik.baselib.util.Tools;

public class IntentUtil {

    /**
     * id and cate are both passed as Strings, and the detail screen reads them by these keys.
     */
    public static void intent2CommentDetail(Context mContext, String id, String cate) {
        Intent mIntent = new Intent(mContext, Act_BBS_Detail.class);
        mIntent.putExtra("id", id);
        mIntent.putExtra("cate", cate);
        mContext.startActivity(mIntent);
    }

    public static void intent2UserDetail(Context mContext, String id) {
        Intent mIntent = new Intent(mContext, Act_BBS_Mine.class);
        mIntent.putExtra("id", id);
        mContext.startActivity(mIntent);
    }

    /**
     * The search keyword goes under "kw" here, whereas intent2Injection_Search uses "kword".
     */
    public static void intent2BBSSearch(Context mContext, String kw) {
        Intent mIntent = new Intent(mContext, Act_BBS_Topic.class);
        mIntent.putExtra("kw", kw);
        mIntent.putExtra("type", Act_BBS_Topic.Type_Search);
        mContext.startActivity(mIntent);
    }

    /**
     * A null or empty uid selects the caller's own list; any other value selects that user's list.
     * "id" is put in either case.
     */
    public static void intent2BBSList(Context mContext, String uid, String name) {
        Intent mIntent = new Intent(mContext, Act_BBS_Topic.class);
        mIntent.putExtra("id", uid);
        if (TextUtils.isEmpty(uid)) {
            mIntent.putExtra("type", Act_BBS_Topic.Type_MyList);
        } else {
            mIntent.putExtra("type", Act_BBS_Topic.Type_OtherList);
        }
        // name is attached only when non-empty, so the receiver otherwise finds no "name" extra.
        if (!TextUtils.isEmpty(name)) {
            mIntent.putExtra("name", name);
        }

        mContext.startActivity(mIntent);
    }

    public static void intent2BBSForumList(Context mContext, String fid, String title) {
        Intent mIntent = new Intent(mContext, Act_BBS_Topic.class);
        mIntent.putExtra("fid", fid);
        mIntent.putExtra("title", title);
        mIntent.putExtra("type", Act_BBS_Topic.Type_ForumList);
        mContext.startActivity(mIntent);
    }

    /**
     * No extras are attached, so which list opens depends on how Act_BBS_Topic handles a missing
     * "type".
     */
    public static void intent2BBSPMList(Context mContext) {
        Intent mIntent = new Intent(mContext, Act_BBS_Topic.class);
        mContext.startActivity(mIntent);
    }

    /**
     * The other user's uid travels under "id", the same key the BBS detail screens use for a post
     * id.
     */
    public static void intent2BBSPMDetail(Context mContext, String uid, String title) {
        Intent mIntent = new Intent(mContext, Act_BBS_PmDetail.class);
        mIntent.putExtra("id", uid);
        mIntent.putExtra("title", title);
        mContext.startActivity(mIntent);
    }

    /**
     * Uses the same keys as intent2BBSForumList but opens the comment-sending screen.
     */
    public static void intent2sendComment(Context mContext, String fid, String title) {
        Intent mIntent = new Intent(mContext, Act_SendComment.class);
        mIntent.putExtra("fid", fid);
        mIntent.putExtra("title", title);
        mContext.startActivity(mIntent);
    }

    public static void intent2TicketDetail(Context mContext, String id) {
        Intent mIntent = new Intent(mContext, Act_TicketDetail.class);
        mIntent.putExtra("id", id);
        mContext.startActivity(mIntent);
    }

    /**
     * Opens the same screen as intent2TicketDetail and adds the int type 2; intent2TicketDetail
     * sends no type.
     */
    public static void intent2TicketSurvey(Context mContext, String id) {
        Intent mIntent = new Intent(mContext, Act_TicketDetail.class);
        mIntent.putExtra("id", id);
        mIntent.putExtra("type", 2);
        mContext.startActivity(mIntent);
    }

    public static void intent2Injection_Search(Context mContext, String kw, String type) {
        Intent mIntent = new Intent(mContext, Act_Injection_search.class);
        mIntent.putExtra("kword", kw);
        mIntent.putExtra("type", type);
        mContext.startActivity(mIntent);
    }

    public static void intent2UserEdit(Context mContext) {
        Intent mIntent = new Intent(mContext, Act_EditUserInfo.class);
        mContext.startActivity(mIntent);
    }

    /**
     * type is put as an int, so the receiver must read it with an int getter.
     */
    public static void intent2NewsDetail(Context mContext, int type, String id, String title) {
        Intent mIntent = new Intent(mContext, Act_NewsDetail.class);
        mIntent.putExtra("id", id);
        mIntent.putExtra("type", type);
        mIntent.putExtra("title", title);
        mContext.startActivity(mIntent);
    }

    @SuppressWarnings("serial")
    public static void intent2Player(Context mContext, TrainBean mTrainBean) {
        // A tm_is_consume of 1 marks a paid item. For example, a stored score "30" against a cost
        // of 50 shows the toast and launches nothing, while "80" sends the charge and opens the
        // player.
        if (mTrainBean.tm_is_consume == 1) {
            if (Integer.parseInt(new SharedPreferencesUtil(mContext).getUser().score) < mTrainBean.tm_consume_integral) {
                Tools.showToast(mContext, "抱歉，您的积分不够");
                return;
            }

            RequestParamsToken mValues = new RequestParamsToken(mContext);
            mValues.add("score", String.valueOf(mTrainBean.tm_consume_integral));
            mValues.GenerateKey();
            // The charge is sent with "score" set to the cost. Its response is ignored, and the
            // player launches right away without waiting for it.
            VelmeRixApi.getHttpClient().get(VelmeRixApi.User_Oprt(), mValues, new JsonResponse<String>(new TypeToken<String>() {
            }) {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
        Intent mIntent = new Intent();
        // The numeric id is converted to a String before it is put.
        mIntent.putExtra("id", String.valueOf(mTrainBean.id));
        // A tm_type of 1 opens the PDF player and 2 opens the media player; for any other value no
        // class is set before startActivity.
        switch (mTrainBean.tm_type) {
        case 1: {
            mIntent.setClass(mContext, Act_PDFPlayer.class);
            break;
        }
        case 2: {
            mIntent.setClass(mContext, Act_MPlayer.class);
            break;
        }
        }
        mContext.startActivity(mIntent);
    }

}
