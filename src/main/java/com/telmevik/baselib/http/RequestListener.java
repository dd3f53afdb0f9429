/*
 * Callbacks that request handlers pass on around one HTTP request, plus negative codes for local
 * failure kinds.
 */
package com.telmevik.baselib.http;

public interface RequestListener {
	public final static int ERROR_UnknownHostException=-1;
	public final static int ERROR_ConnectTimeoutException=-2;
	public final static int ERROR_Other=-100;
	public final static int ERROR_ServerMessage=-101;
	public void onRequestStart();
	public void onRequestFinish();
	public void onFailure(int errorCode,String errorMessage);
}
