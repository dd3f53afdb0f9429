/*
 * Static helpers used by screens: a process-wide AsyncHttpClient built on first use, and a loading
 * dialog that shows a given message.
 */
package com.telmevik.baselib.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.telmevik.baselib.R;

public class ActivityUtility {
	private static AsyncHttpClient mHttpClient;

	/**
	 * 全局共用一个 AsyncHttpClient
	 */
	public static synchronized AsyncHttpClient getHttpClient() {
		// Because the method is synchronized, concurrent first callers share one client rather
		// than each building its own.
		if (mHttpClient == null) {
			mHttpClient = new AsyncHttpClient();
		}
		return mHttpClient;
	}

	/**
	 * 加载对话框，显示 msg
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = View.inflate(context, R.layout.loading_dialog, null);
		((TextView) view.findViewById(R.id.tipTextView)).setText(msg);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		// The back key may cancel the dialog, so callers must not assume it stays open until they
		// dismiss it.
		dialog.setCancelable(true);
		dialog.setContentView(view);
		return dialog;
	}
}
