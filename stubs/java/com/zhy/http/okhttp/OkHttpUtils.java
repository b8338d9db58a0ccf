/*
 * Stands in for okhttputils' OkHttpUtils (com.zhy.http.okhttp): hands out the post() / get() request
 * builders and keeps the one OkHttpClient that every request runs on.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.RequestBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient okHttpClient;

    /** A POST request; its parameters are sent as a form. */
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /** A GET request; its parameters are added to the URL query. */
    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
