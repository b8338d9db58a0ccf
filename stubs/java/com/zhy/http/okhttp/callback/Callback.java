/*
 * Stands in for okhttputils' Callback (com.zhy.http.okhttp.callback): the result of a request, turned
 * into T off the main thread, then onResponse or onError on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Called off the main thread with a 2xx reply. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** No reply, a non-2xx reply, or a reply that could not be read. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
