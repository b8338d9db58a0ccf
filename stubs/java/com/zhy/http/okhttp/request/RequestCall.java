/*
 * Stands in for okhttputils' RequestCall (com.zhy.http.okhttp.request): runs a built request on the
 * shared OkHttpClient off the main thread and delivers the result to the callback on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    /**
     * Unlike okhttputils, a null callback is not replaced by a default one, and no onBefore or
     * onAfter calls bracket the request.
     */
    public <T> void execute(final Callback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(handler, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // okhttputils asks the overridable callback.validateReponse at this point;
                    // this stub always uses isSuccessful.
                    if (!response.isSuccessful()) {
                        sendError(handler, callback, call,
                                new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendError(handler, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendError(Handler handler, final Callback<?> callback, final Call call, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
