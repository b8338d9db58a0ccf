/*
 * Stands in for the Alipay SDK's OpenAuthTask (com.alipay.sdk.app): there is no Alipay here, so a
 * sign-in never completes. execute calls back on the main thread with code 4000 ("授权未完成") and an
 * empty bundle - never 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class OpenAuthTask {

    public enum BizType {
        AccountAuth
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, final Callback callback, boolean showLoading) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(4000, "授权未完成", new Bundle());
            }
        });
    }
}
