/*
 * A response handler that keeps the JSON message field and passes it, together with the parsed
 * data, to onSuccess(T, String), which subclasses override.
 */
package com.velmerix.yongyaozhushou.http;

import com.google.gson.reflect.TypeToken;
import com.telmevik.baselib.http.JsonResponseHandle;
import com.telmevik.baselib.http.RequestListener;

import org.json.JSONObject;

/**
 * 在 JsonResponseHandle 之上把返回的 message 一并交给 onSuccess(T, String)
 */
public class JsonResponse<T> extends JsonResponseHandle<T> {
	private String mMessage;

	public JsonResponse(TypeToken<T> token) {
		super(token);
	}

	public JsonResponse(TypeToken<T> token, RequestListener listener) {
		super(token, listener);
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		// An absent message becomes an empty string; the field holds it for onSuccess(T) to
		// forward.
		mMessage = response.optString("message");
		super.onSuccess(statusCode, response);
	}

	@Override
	public void onSuccess(T data) {
		onSuccess(data, mMessage);
	}

	public void onSuccess(T data, String msg) {

	}
}
