/*
 * Finds a WebView and an optional progress bar in a window by fixed ids, applies common settings,
 * and then loads what the launching Intent describes. The constructor already runs initWebView, so
 * load can be called right after it. Set baseUrl before load when the page comes as an HTML
 * string, because relative links in that string are resolved against it.
 */
package com.telmevik.baselib.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telmevik.baselib.R;

/**
 * 
 * 对WebView进行基本的配置，不做处理、
 * 
 *
 */
public class WebViewHelper {
	public static final String Type_Url = "url";
	public static final String Type_Data = "data";
	/**
	 * Used both as the default text encoding and as the encoding passed with inline HTML.
	 */
	private final String encode = "utf-8";
	public String baseUrl="";
	protected ProgressBar mProgressBar;
	protected WebView mWebView;
	protected Intent mIntent;

	public WebViewHelper(Intent intent,Window mWindow) {
		mIntent = intent;
		mWebView = (WebView) mWindow.findViewById(R.id.webview);
		mProgressBar = (ProgressBar) mWindow.findViewById(R.id.progressBar);
		initWebView();
	}

	/**
	 * 初始化WebView配置
	 */
	public void initWebView() {
		WebSettings mWebSettings = mWebView.getSettings();
		/**
		 * 设置字符编码集，防止乱码
		 */
		mWebSettings.setDefaultTextEncodingName(encode);
		/**
		 * 设置可以访问文件
		 */
		mWebSettings.setAllowFileAccess(true);
		/**
		 * 支持JavaScript
		 */
		mWebSettings.setJavaScriptEnabled(true);
		/**
		 * 显示缩放按钮
		 */
		mWebSettings.setBuiltInZoomControls(true);
		/**
		 * 单列布局，使内容适应屏幕宽度
		 */
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		/**
		 * 更新进度条状态
		 */
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (mProgressBar != null) {
					// At 100 the bar is hidden, and any lower value shows it again, so a new page
					// load brings it back.
					if (newProgress == 100) {
						mProgressBar.setVisibility(View.GONE);// 如果加载完成，进度条消失
					} else {
						mProgressBar.setVisibility(View.VISIBLE);// 开始加载，设置进度条进度
						mProgressBar.setProgress(newProgress);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		/**
		 * 如果页面中链接有url，点击跳转时仍然在当前WebView响应
		 */
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps tapped links in this WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}

	public void load() {
		/**
		 * 取出数据
		 */
		String url = mIntent.getStringExtra(Type_Url);
		/**
		 * 优先url,url为空才加载Data（标签里的内容）
		 */
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		} else {
			// Reached when the url extra is missing or empty; a missing data extra is passed on as
			// null.
			String data = mIntent.getStringExtra(Type_Data);
			mWebView.loadDataWithBaseURL(baseUrl, data, "text/html", encode, null);
		}
	}

}
