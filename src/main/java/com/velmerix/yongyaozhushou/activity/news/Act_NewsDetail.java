/*
 * Shows an article or injection entry as HTML in a web view, with the title taken from the
 * intent's "title" extra. If the intent already carries "data", that is loaded at once. Otherwise
 * the "type" extra decides: -1 or missing loads whatever the intent holds, 0 fetches a news
 * detail, and 1 fetches an injection detail. Fetched content is written into the intent's "data"
 * extra just before load is called. Other type values load nothing.
 */
package com.velmerix.yongyaozhushou.activity.news;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.velmerix.yongyaozhushou.R;
import com.velmerix.yongyaozhushou.base.BaseActivity;
import com.velmerix.yongyaozhushou.bean.InjectionBean;
import com.velmerix.yongyaozhushou.bean.ListBean;
import com.velmerix.yongyaozhushou.bean.NewsBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.telmevik.baselib.base.WebViewHelper;
import com.telmevik.baselib.ui.TitleHelper;

public class Act_NewsDetail extends BaseActivity {

    WebViewHelper mWebHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _setContentView(R.layout.activity_webview);
        TitleHelper mTitleHelper = new TitleHelper(this, findViewById(R.id.titlelayout));
        mTitleHelper.setTitle(getIntent().getStringExtra("title"));
        mTitleHelper.setLeftBack(this);
        // The helper is built from this activity's intent, and the fetch callbacks below write
        // into that same intent.
        mWebHelper = new WebViewHelper(getIntent(), getWindow());
        // The base URL is set before any load call.
        mWebHelper.baseUrl = VelmeRixApi.getMainUrl();
        if (TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
            // -1 is the default when no "type" extra is present.
            switch (getIntent().getIntExtra("type", -1)) {
                case -1:
                    mWebHelper.load();
                    break;
                case 0:
                    RequestParamsToken newsParams = new RequestParamsToken(mContext);
                    newsParams.put("id", getIntent().getStringExtra("id"));
                    newsParams.GenerateKey();
                    VelmeRixApi.getHttpClient().post(VelmeRixApi.News_Detail(), newsParams, new JsonResponse<ListBean<NewsBean>>(new TypeToken<ListBean<NewsBean>>() {
                    }, this) {
                        @Override
                        public void onSuccess(ListBean<NewsBean> response) {
                            try {
                                // Only the first element is used. An empty list throws, and the
                                // exception goes to onFailure with code -1 instead of loading.
                                getIntent().putExtra("data", response.data.get(0).content);
                                mWebHelper.load();
                            } catch (Exception e) {
                                onFailure(-1, e.toString());
                            }
                        }
                    });
                    break;
                case 1:
                    RequestParamsToken injectionParams = new RequestParamsToken(mContext);
                    injectionParams.put("id", getIntent().getStringExtra("id"));
                    injectionParams.GenerateKey();
                    VelmeRixApi.getHttpClient().post(VelmeRixApi.Injections_Detail(), injectionParams, new JsonResponse<ListBean<InjectionBean>>(new TypeToken<ListBean<InjectionBean>>() {
                    }, this) {
                        @Override
                        public void onSuccess(ListBean<InjectionBean> response) {
                            try {
                                // Injection entries keep their HTML in injection_contents rather
                                // than content.
                                getIntent().putExtra("data", response.data.get(0).injection_contents);
                                mWebHelper.load();
                            } catch (Exception e) {
                                onFailure(-1, e.toString());
                            }
                        }
                    });
                    break;

            }
        } else {
            // Content already supplied, so no request is made.
            mWebHelper.load();
        }
    }
}
