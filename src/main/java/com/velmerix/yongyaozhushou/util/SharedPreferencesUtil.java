/*
 * Wraps the private "yongyaozhushou" preference file that holds the uid, the user as Gson JSON, an
 * SMS timestamp and the last notification fetch time. Each write commits synchronously. Every
 * construction seeds NotiTime with the current epoch seconds while it is still 0, which also
 * happens after logout clears the file.
 */
package com.velmerix.yongyaozhushou.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerix.yongyaozhushou.bean.UserBean;
import com.telmevik.baselib.util.LogHelper;

public class SharedPreferencesUtil {

    private SharedPreferences sp;

    /**
     * create SharedPreferences
     */
    public SharedPreferencesUtil(Context mContext) {
        sp = mContext.getSharedPreferences("yongyaozhushou", Context.MODE_PRIVATE);
        if (getNotiTime() == 0) {
            setNotiTime(System.currentTimeMillis() / 1000);
        }
    }

    public void setUser(UserBean bean) {
        sp.edit().putString("user", new Gson().toJson(bean)).commit();
    }

    /**
     * Returns null when no user is stored, the JSON fails to parse or the uid is empty. Gson
     * yields null for "", so bean.uid throws and the catch returns null.
     */
    public UserBean getUser() {
        LogHelper.d("SharedPreferencesUtil", sp.getString("user", ""));
        try {
            UserBean bean = new Gson().fromJson(sp.getString("user", ""), new TypeToken<UserBean>() {
            }.getType());
            if (!TextUtils.isEmpty(bean.uid)) {
                return bean;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Copies only avatar, score and status onto the stored user and keeps every other field.
     */
    public void updateUser(UserBean mBean) {
        UserBean _Bean = getUser();
        if (_Bean == null) // no stored user to update
            return;
        _Bean.avatar = mBean.avatar;
        _Bean.score = mBean.score;
        _Bean.status = mBean.status;
        setUser(_Bean);
    }

    public void setUid(String uid) {
        sp.edit().putString("uid", uid).commit();
    }

    public String getUid() {
        return sp.getString("uid", "");
    }

    public void setSmsTime(long SmsTime) {
        sp.edit().putLong("SmsTime", SmsTime).commit();
    }

    /**
     * Returns the milliseconds elapsed since SmsTime, so setSmsTime expects milliseconds. Anything
     * over 50000 becomes 0: stored 20 s ago gives 20000, and 60 s ago gives 0.
     */
    public long getSmsTime() {
        long time = System.currentTimeMillis() - sp.getLong("SmsTime", 0);
        if (time > 50 * 1000) {
            time = 0;
        }
        return time;
    }

    public void setNotiTime(long NotiTime) {
        sp.edit().putLong("NotiTime", NotiTime).commit();
    }

    public long getNotiTime() {
        return sp.getLong("NotiTime", 0);
    }

    /**
     * Login depends only on the stored uid, not on the user JSON.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getUid());
    }

    public boolean isAuth() {
        return isLogin() && getUser() != null && getUser().status == 1;
    }

    /**
     * Clearing removes every key, NotiTime included.
     */
    public void logout() {
        sp.edit().clear().commit();
    }

}
