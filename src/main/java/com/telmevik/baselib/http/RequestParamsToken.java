/*
 * Request parameters that sign themselves with a token. GenerateKey has to run after every other
 * put, because parameters added later are not part of the hash. The result is added through put
 * under the name token.
 */
package com.telmevik.baselib.http;

import com.alipay.android.app.lib.Rsa;
import com.loopj.android.http.RequestParams;
import com.telmevik.baselib.util.LogHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RequestParamsToken extends RequestParams {

	/**
	 * 按参数名排序后拼接参数，加盐做MD5，作为token参数
	 */
	public void GenerateKey() {
		List<BasicNameValuePair> mList = getParamsList();
		Collections.sort(mList, new Comparator<BasicNameValuePair>() {
			@Override
			public int compare(BasicNameValuePair lhs, BasicNameValuePair rhs) {
				return String.valueOf(lhs.getName()).compareTo(
						String.valueOf(rhs.getName()));
			}
		});
		StringBuffer sb = new StringBuffer();
		for (BasicNameValuePair value : mList) {
			// For a=1 and b=2, the text that gets hashed is the salt followed by a1b2.
			sb.append(value.getName()).append(value.getValue());
		}
		LogHelper.d(sb.toString());
		put("token",
				Rsa.getMD5("YOUR_TOKEN_SALT" + sb.toString()));
	}
}
