// Stand-in for xUtils 2's HttpHandler, written for this project: the handle of a running request;
// cancelling it stops the transfer and no further callbacks run.
package com.lidroid.xutils.http;

public abstract class HttpHandler<T> {
    public abstract void cancel(boolean mayInterruptIfRunning);
}
