/*
 * Reads a JSON object response in which a code of 10 means success, parses its data field into T
 * with the given TypeToken, and passes the result to onSuccess(T). Any other code goes to
 * onFailure(int, String). Start, finish and failures are passed on to an optional RequestListener;
 * without one, failures are only logged.
 */
package com.telmevik.baselib.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telmevik.baselib.util.LogHelper;

import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class JsonResponseHandle<T> extends JsonHttpResponseHandler {
	private final String TAG = "JsonResponseHandle";
	private RequestListener mListener;
	private TypeToken<T> mToken;

	public JsonResponseHandle(TypeToken<T> token) {
		this.mToken = token;
	}

	public JsonResponseHandle(TypeToken<T> token, RequestListener listener) {
		this.mToken = token;
		this.mListener = listener;
	}

	public void onSuccess(T data) {

	}

	public void onFailure(int errorCode, String errorMessage) {
		if (mListener != null) {
			mListener.onFailure(errorCode, errorMessage);
		} else {
			LogHelper.d(TAG, errorCode + ":" + errorMessage);
		}

	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		LogHelper.d(TAG, response.toString());
		try {
			// A missing code, message or data field throws JSONException, which is reported as
			// ERROR_Other.
			int err_code = response.getInt("code");
			String err_msg = response.getString("message");

			// 10 表示请求成功
			if (err_code == 10) {
				String data = response.getString("data");
				T parsed = null;
				// Empty data or the text null leaves parsed as null, so onSuccess(T) must accept
				// null.
				if (!TextUtils.isEmpty(data) && !"null".equalsIgnoreCase(data)) {
					// TypeToken's toString gives the type name, so a token for String skips Gson
					// and passes the raw text through.
					if ("java.lang.String".equals(mToken.toString())) {
						parsed = (T) data;
					} else {
						parsed = new Gson().fromJson(data, mToken.getType());
					}

				}
				onSuccess(parsed);
			} else {
				onFailure(err_code, err_msg);
			}
		} catch (Exception e) {
			onFailure(RequestListener.ERROR_Other, e.getMessage());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// Without a listener, transport failures are logged by status code only, and the
		// onFailure(int, String) hook is not called.
		if (mListener == null) {
			LogHelper.d(TAG, String.valueOf(statusCode));
			return;
		}
		if (throwable instanceof UnknownHostException) {
			mListener.onFailure(RequestListener.ERROR_UnknownHostException,
					throwable.getMessage());
		} else if (throwable instanceof ConnectTimeoutException) {
			mListener.onFailure(RequestListener.ERROR_ConnectTimeoutException,
					throwable.getMessage());
		} else {
			// If the first listener call throws, the listener is called again with a fixed
			// message.
			try {
				mListener.onFailure(RequestListener.ERROR_Other,
						throwable.getLocalizedMessage());
			} catch (Exception e) {
				mListener.onFailure(RequestListener.ERROR_Other, "访问失败");
			}
		}
	}

	@Override
	public void onStart() {
		if (mListener != null) {
			mListener.onRequestStart();
		}
		super.onStart();
	}

	@Override
	public void onFinish() {
		if (mListener != null) {
			mListener.onRequestFinish();
		}
		super.onFinish();
	}
}
