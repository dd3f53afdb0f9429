/*
 * Parses a text response into a Result wrapper, then calls onSuccess(T) when err_code is 0 and
 * onFailure(int, String) for any other code. When an activity is given, onStart checks
 * connectivity and passes start and finish on to it, and failures are shown as toasts. Without an
 * activity, failures are only logged.
 */
package com.telmevik.baselib.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telmevik.baselib.base._BaseActivity;
import com.telmevik.baselib.util.LogHelper;
import com.telmevik.baselib.util.Tools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

public class GsonResponseHandle<T> extends TextHttpResponseHandler {

	private _BaseActivity mActivity;
	
	public GsonResponseHandle(){
	}
	
	public GsonResponseHandle(_BaseActivity activity){
		this.mActivity=activity;
	}
	
	
	@Override
	public void onStart() {
		if(mActivity!=null){
			// When offline, a finish message is sent instead of onRequestStart, so the activity
			// still gets onRequestFinish.
			if(!Tools.isConnecting(mActivity)){
				sendFinishMessage();
				Tools.showToast(mActivity, "你的网络...好像有问题呦.");
			}else{
				mActivity.onRequestStart();
			}
		}
		super.onStart();
	}

	@Override
	public void onFinish() {
		if(mActivity!=null){
			mActivity.onRequestFinish();
		}
		super.onFinish();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		try {
			JsonObject json = new JsonParser().parse(responseBody).getAsJsonObject();
			Result mResult = new Gson().fromJson(json, new TypeToken<Result>() {
			}.getType());
			// Gson can't see T through Result, so a subclass's type argument reads data itself.
			Type type = getClass().getGenericSuperclass();
			if (mResult.err_code == 0) {
				// For new GsonResponseHandle<User>(){}, the type argument is User and data is
				// parsed as User. A plain instance has no type argument, so it falls back to
				// mResult.data.
				onSuccess(type instanceof ParameterizedType ? (T) new Gson().fromJson(json.get("data"),
						((ParameterizedType) type).getActualTypeArguments()[0]) : mResult.data);
			} else {
				onFailure(mResult.err_code, mResult.err_msg);
			}
		} catch (Exception e) {
			// Malformed JSON, a body that is not an object, or an exception thrown inside
			// onSuccess(T) all end up here as ERROR_Other.
			onFailure(RequestListener.ERROR_Other, e.toString());
		}
		super.onSuccess(statusCode, headers, responseBody);
	}

	public void onSuccess(T response) {
		
	}
	
	public void onFailure(int errorcode,String errormsg){
		if(mActivity!=null){
			Tools.showToast(mActivity, errormsg);
		}else{
			LogHelper.d(errorcode + ":" + errormsg);
		}
		
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseBody, Throwable error) {
		// The HTTP status code is used as the error code, so these codes share onFailure with
		// err_code values from the response body.
		onFailure(statusCode, error.toString());
		super.onFailure(statusCode, headers, responseBody, error);
	}

	public class Result {
//解析实体;
		int err_code;
		String err_msg;
		T data;
	}

}
