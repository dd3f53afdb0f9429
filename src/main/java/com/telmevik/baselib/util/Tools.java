/*
 * Static helpers: a connectivity check, short toasts, an alert with a single button, and image
 * loading through the ImageLoader singleton.
 */
package com.telmevik.baselib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

public class Tools {

	/**
	 * 是否有可用的网络
	 */
	public static boolean isConnecting(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the lack of an active network both give false rather
		// than an exception.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showAlert(Context context, String title, String msg) {
		// The 确定 button has no listener, so pressing it only closes the alert.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	public static void displayImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view);
	}
}
