/*
 * Pays a new order through Alipay. The NewOrder2Bean from the "data" extra supplies the number,
 * price and order id. The pay button posts a signed request to HttpUrl.orderPay, and the order
 * string in a successful answer goes to PayTask.payV2 on a worker thread. The result returns
 * through mHandler on the main thread: success opens PayOkActivity with the amount, number and id
 * from payBean and closes this screen, while failure leaves it open. MyApplication.loginBean must
 * be set.
 */
package com.lorrilio.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.GoodsPayBean;
import com.lorrilio.app.bean.NewOrder2Bean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.util.LogUtil;
import com.lorrilio.app.util.PayResult;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 订单支付 (支付宝)
 */
public class OrderPayActivity extends BaseActivity {
    private LinearLayout lin_back;
    private TextView tv_sn, tv_money;
    private Button btn_click;
    private NewOrder2Bean data;
    /**
     * The latest orderPay answer; the result screen reads the amount, number and id from it.
     */
    private GoodsPayBean payBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        setVindowColor("#ffffff");
        // A missing extra yields null. An extra of another type throws ClassCastException, which
        // is caught and logged here.
        try {
            data = (NewOrder2Bean) getIntent().getSerializableExtra("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    private void init() {
        lin_back = findViewById(R.id.lin_back);
        tv_sn = findViewById(R.id.tv_sn);
        tv_money = findViewById(R.id.tv_money);
        btn_click = findViewById(R.id.btn_click);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while the request runs and re-enabled in both callbacks,
                // so repeated taps cannot post several pay requests at once.
                btn_click.setClickable(false);
                getPayData();
            }
        });

        tv_sn.setText(data.getOrder_sn());
        tv_money.setText("¥" + data.getPrice());
    }

    /**
     * 获取支付宝订单信息
     */
    private void getPayData() {
        String time = MyApplication.getSecondTimestamp() + "";
        // Plain String order: data_time, mobile, order_id, token. The post below repeats these
        // entries and adds the sign made from this map.
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        // order_id is turned into text the same way for the map and the post, so the signed value
        // and the sent value match.
        map.put("order_id", data.getOrder_id() + "");
        map.put("data_time", time);

        OkHttpUtils.post()
                .url(HttpUrl.orderPay)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("order_id", data.getOrder_id() + "")
                .addParams("data_time", time)
                .addParams("sign", MyApplication.createSign(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        btn_click.setClickable(true);
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        btn_click.setClickable(true);
                        LogUtil.e("OrderPayActivity", "response" + response);
                        // Only code 1011 goes on to payment; other codes show the server's msg in
                        // a toast.
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 1011) {
                            // The whole body is the pay bean; its data is the Alipay order string.
                            payBean = new Gson().fromJson(response, GoodsPayBean.class);
                            zfbPayV2(payBean.getData());
                        } else {
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Tag of the message that carries the payV2 result; handleMessage acts only on this value.
     */
    public static final int SDK_PAY_FLAG = 663366;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map that the pay thread in zfbPayV2 put there.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // payBean is set before zfbPayV2 is called, so it holds the answer this
                        // payment came from. For example, goods_revalue 99.00 gives the extra
                        // "¥99.00".
                        startActivity(new Intent(OrderPayActivity.this, PayOkActivity.class)
                                .putExtra("money", "¥" + payBean.getGoods_revalue())
                                .putExtra("sn", payBean.getOrder_sn())
                                .putExtra("id", payBean.getOrder_id() + ""));
                        finish();
                    } else {
                        // The order stays unpaid and can be paid again from here.
                        Toast.makeText(OrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Starts payment for a signed Alipay order string and returns at once; the outcome arrives
     * later as an SDK_PAY_FLAG message.
     */
    public void zfbPayV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The SDK is given this activity to open its payment screens from; the true passed
                // to payV2 asks it to show its loading view.
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // payV2 blocks until the payment flow ends, so it runs off the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // sendMessage queues the result on the Handler, which hands it from the pay thread
                // to the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // Each call starts its own thread, and that thread ends after posting the result.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
