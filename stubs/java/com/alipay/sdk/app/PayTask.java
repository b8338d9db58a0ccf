/*
 * Stands in for the Alipay SDK's PayTask (com.alipay.sdk.app): there is no Alipay here, so a payment
 * never completes. payV2 answers resultStatus "4000" (memo "支付未完成", empty result) - never "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Callers run this off the main thread, as the real payment blocks. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付未完成");
        result.put("result", "");
        return result;
    }
}
