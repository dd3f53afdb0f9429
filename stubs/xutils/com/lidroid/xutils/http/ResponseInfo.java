// Stand-in for xUtils 2's ResponseInfo, written for this project: carries the result of a finished
// request (for a download, the written file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
