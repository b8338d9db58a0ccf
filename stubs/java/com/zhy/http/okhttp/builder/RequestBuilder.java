/*
 * Stands in for okhttputils' request builders (com.zhy.http.okhttp.builder): collects url, parameters,
 * id and tag of a post() or get() request and builds the RequestCall.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class RequestBuilder {
    private final boolean post;
    private String url;
    private Object tag;
    private int id;
    private Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestBuilder(boolean post) {
        this.post = post;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** A null value is left out of the request. */
    public RequestBuilder addParams(String key, String val) {
        if (val != null) {
            params.put(key, val);
        }
        return this;
    }

    /** Handed back to the callback with the result. */
    public RequestBuilder id(int id) {
        this.id = id;
        return this;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(urlBuilder.build()).get();
        }
        return new RequestCall(builder.build(), id);
    }
}
