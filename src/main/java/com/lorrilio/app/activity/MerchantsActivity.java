/*
 * Shows a merchant's total and available amounts. It refetches them from the shop endpoint with a
 * signed POST on every onResume and caches the result in merchantsBean. onClick builds its intents
 * from that cache: one for a web page of withdrawal records, one for the withdrawal screen with
 * type "2", and one for a web page of shop earnings. The request takes the mobile from
 * MyApplication.userBean and the token from MyApplication.loginBean, so both must be set before
 * this screen resumes.
 */
package com.lorrilio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.MerchantsBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class MerchantsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_jiaoyi;
    private TextView tv_tixian;
    /**
     * Null until the first response with code 1011. Each later successful refresh replaces it.
     */
    private MerchantsBean merchantsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants);
        setWindow("#ffffff");
        init();
    }

    private void init() {
        tv_jiaoyi = findViewById(R.id.tv_jiaoyi);
        tv_tixian = findViewById(R.id.tv_tixian);
    }

    @Override
    public void onClick(View v) {
        // Every row but back reads merchantsBean, so until getData has filled it they do nothing.
        if (v.getId() != R.id.lin_back && merchantsBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.lin_tixianjilu:
                // The query is appended to the server's log URL. With log URL u and token t, the
                // page loads u?type=2&token=t.
                startActivity(new Intent(MerchantsActivity.this, WebActivity.class)
                        .putExtra("url", merchantsBean.getWithdrawal_log_url() + "?type=2&token=" + MyApplication.loginBean.getToken())
                        .putExtra("title", "提现记录"));
                break;
            case R.id.lin_tixian:
                // Type "2" marks a merchant withdrawal, while MyIncomeActivity sends "1". hjd
                // carries the gold-grain value, and money carries the available amount from the
                // last refresh.
                startActivity(new Intent(MerchantsActivity.this, WithdrawalsActivity.class)
                        .putExtra("type", "2")
                        .putExtra("hjd", merchantsBean.getGold_grain())
                        .putExtra("money", merchantsBean.getAvailable_amount()));
                break;
            case R.id.lin_liushui:
                startActivity(new Intent(MerchantsActivity.this, WebActivity.class)
                        .putExtra("url", merchantsBean.getShop_profit_url())
                        .putExtra("title", "商家流水"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();

    }

    /**
     * Reads userBean and loginBean without null checks, so it relies on both already being loaded.
     */
    private void getData() {
        String data_time = MyApplication.getSecondTimestamp() + "";
        // Ascending key order gives data_time, mobile, token for the sign. The same data_time
        // string is posted, so the signed value and the sent value agree.
        SortedMap<String, String> stringMap = new TreeMap<>(new Comparator<String>() {

            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        stringMap.put("mobile", MyApplication.userBean.getMobile());
        stringMap.put("token", MyApplication.loginBean.getToken());
        stringMap.put("data_time", data_time);
        OkHttpUtils
                .post()
                .url(HttpUrl.shopIndex)
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", data_time)
                .addParams("sign", MyApplication.createSign(stringMap))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // A failed request only shows a toast. Any earlier merchantsBean and text
                        // values stay as they were.
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.e(TAG, "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        // On this code, the cache and both text views are updated together. Any
                        // other code shows the server's message and leaves the cache untouched.
                        if (baseBean.getCode() == 1011) {
                            BaseBean<MerchantsBean> merchantsBeanBaseBean = new Gson().
                                    fromJson(response, new TypeToken<BaseBean<MerchantsBean>>() {
                                    }.getType());
                            merchantsBean = merchantsBeanBaseBean.getData();
                            tv_jiaoyi.setText(merchantsBean.getTotal_amount());
                            tv_tixian.setText(merchantsBean.getAvailable_amount());
                        } else {
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);

                        }

                    }
                });
    }
}
