package com.lorrilio.app.http;

import com.zhy.http.okhttp.callback.StringCallback;

/**
 * A StringCallback whose callers only need the response text, not the request id.
 */
public abstract class MyStringCallback extends StringCallback {
    @Override
    public void onResponse(String response, int id) {
        onResponse(response);
    }

    public abstract void onResponse(String response);
}
