/*
 * Request parameters that add the current uid when one is set; a null or empty uid adds nothing.
 */
package com.velmerix.yongyaozhushou.http;

import android.content.Context;
import android.text.TextUtils;

/**
 * 请求参数，带上当前用户 uid，GenerateKey 时一并签名
 */
public class RequestParamsToken extends com.telmevik.baselib.http.RequestParamsToken {

	public RequestParamsToken(Context context) {
		if (!TextUtils.isEmpty(VelmeRixApi.uid)) {
			put("uid", VelmeRixApi.uid);
		}
	}
}
