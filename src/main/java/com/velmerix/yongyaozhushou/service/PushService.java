/*
 * Polls a server for messages every 15 seconds while the service runs and posts each message as a
 * system notification. onCreate fetches at once, and onStartCommand arms a delayed Handler message
 * whose handler calls startPushMsg. When a user is logged in, startPushMsg posts a request
 * carrying the stored last-fetch time. On success it notifies once per message, then stores the
 * current time in seconds and refreshes the stored user. Its onFinish re-arms the timer through
 * startPoll unless onDestroy has set destroyed. onDestroy also drops any pending message, which
 * ends the loop.
 */
package com.velmerix.yongyaozhushou.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.reflect.TypeToken;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.Splash;
import com.velmerix.yongyaozhushou.bean.ListBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;
import com.telmevik.baselib.http.RequestListener;
import com.telmevik.baselib.util.LogHelper;

import java.util.HashMap;
import java.util.Random;

@SuppressLint("HandlerLeak")
public class PushService extends Service {

    private String TAG = "PushService";

    /**
     * Milliseconds between polls: 15 * 1000 = 15000, which the handler log prints as 15000 / 1000
     * = 15.
     */
    private static int INTERVAL = 15 * 1000;

    private static HashMap<String, String> notifyMap = new HashMap<String, String>();

    /**
     * Set only in onDestroy and never reset, so once the service is destroyed no callback re-arms
     * the timer.
     */
    private boolean destroyed;

    /**
     * Every message triggers a fetch, but only what = 0 is ever sent or removed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            LogHelper.d(TAG, (INTERVAL / 1000) + "秒后获取消息....");
            startPushMsg();
        }
    };

    /**
     * If the service is already running, this reaches only onStartCommand, which restarts the 15
     * second countdown.
     */
    public static void actionStartService(Context mContext) {
        Intent service = new Intent(mContext, PushService.class);
        mContext.startService(service);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only in started mode.
        return null;
    }

    @Override
    public void onCreate() {
        LogHelper.d(TAG, "消息服务创建");
        super.onCreate();
        // Fetches immediately rather than waiting one interval; onStartCommand then arms the next
        // timer.
        startPushMsg();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startPoll();
        // If the process is killed, the system recreates the service and redelivers the intent, so
        // onCreate fetches again.
        return START_REDELIVER_INTENT;
    }

    @SuppressWarnings("serial")
    private void startPushMsg() {
        SharedPreferencesUtil mUtil = new SharedPreferencesUtil(PushService.this);
        // When no uid is stored, no request is sent and the timer is re-armed, so login is
        // rechecked every 15 seconds.
        if (!mUtil.isLogin()) {
            startPoll();
            return;
        }
        RequestParamsToken mValues = new RequestParamsToken(this);
        // The SharedPreferencesUtil constructor seeds NotiTime with the current seconds if it is
        // 0, so the very first poll sends the time the value was first stored.
        mValues.put("ptime", String.valueOf(new SharedPreferencesUtil(PushService.this).getNotiTime()));
        mValues.GenerateKey(); // 添加token
        VelmeRixApi.getHttpClient().post(VelmeRixApi.Push_Info(), mValues,
                new JsonResponse<ListBean<Message>>(new TypeToken<ListBean<Message>>() {
                }, new RequestListener() {

                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestFinish() {

                    }

                    @Override
                    public void onFailure(int status_code, String errorMessage) {
                        LogHelper.d(TAG, errorMessage);
                    }
                }) {

                    @Override
                    public void onSuccess(ListBean<Message> response) {
                        // An empty or missing list returns before NotiTime is written, so the next
                        // poll sends the same ptime again.
                        if (response == null || response.data == null || response.data.isEmpty()) {
                            return;
                        }
                        for (Message msg : response.data) {
                            sendNotification(msg.content);
                        }
                        // The time is stored only after every notification is posted; an exception
                        // from either write is dropped, and onFinish still re-arms the timer.
                        try {
                            new SharedPreferencesUtil(PushService.this)
                                    .setNotiTime(System.currentTimeMillis() / 1000);
                            new SharedPreferencesUtil(PushService.this).updateUser(response.user);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (!destroyed) // a request still in flight at onDestroy polls no more
                            startPoll();
                        super.onFinish();
                    }
                });
    }

    private void startPoll() {
        LogHelper.d(TAG, "消息轮训中...");
        // Removing first keeps at most one poll pending, even when onStartCommand and onFinish
        // both call this.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, INTERVAL);
    }

    /**
     * 发送通知
     * 
     * @param content
     *            消息内容
     */
    private synchronized void sendNotification(String content) {
        // synchronized keeps two callers from reading the same counter value before either
        // commits.
        NotificationManager notifyMgr = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        SharedPreferences sp = getSharedPreferences("velmerix", MODE_PRIVATE);
        // The counter lives in the separate "velmerix" file and grows by one per notification,
        // wrapping after 10000: a stored 10000 becomes 10001, which resets to 0.
        int notifId = sp.getInt("notifyId", 0) + 1;
        if (notifId > 10000) {
            notifId = 0;
        }
        sp.edit().putInt("notifyId", notifId).commit();

        Notification notification = new Notification();

        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = getString(R.string.app_name);
        // The notification is removed once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults |= Notification.DEFAULT_SOUND; // 声音
        notification.defaults |= Notification.DEFAULT_LIGHTS; // 指示灯

        // 定义通知的消息和PendingIntent
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(this, Splash.class);
        // notifId is used as the request code, so successive notifications get distinct
        // PendingIntents; each opens Splash.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notifId, notificationIntent, 0);
        notification.setLatestEventInfo(this, getString(R.string.app_name), content, contentIntent);
        // The notification id is a random value in [0, 1000000), not notifId, so a new post
        // replaces an earlier one only when the draws coincide.
        notifyMgr.notify((new Random().nextInt(1000000)), notification);
    }

    @Override
    public void onDestroy() {
        LogHelper.d(TAG, "服务销毁.....");
        destroyed = true;
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Gson fills each element of the response data list into this class; only content is read.
     */
    public static class Message {
        public String content;
    }
}
