/*
 * Pays an order with points: it takes an order object passed in by the previous screen, shows its
 * points amount, and posts a signed payment request with the entered pay password when the button
 * is pressed. The button stays unclickable from the press until a response or an error arrives, so
 * only one payment request is in flight at a time. A 1011 response opens the payment result screen
 * with the amount, order id and order number and closes this one; any other code shows the
 * server's message.
 */
package com.lorrilio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.NewOrder2Bean;
import com.lorrilio.app.bean.PayOkBean;
import com.lorrilio.app.http.HttpUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class IntegralPayActivity extends BaseActivity {

    private LinearLayout lin_back;
    private TextView tv_money;
    private EditText ed_pwd;
    private Button btn_click;
    private NewOrder2Bean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_pay);
        setVindowColor("#ffffff");

        init();
    }

    private void init() {
        try {
            // The "data" extra is cast to NewOrder2Bean, and any exception from that cast is
            // caught and ignored.
            data = (NewOrder2Bean) getIntent().getSerializableExtra("data");
        } catch (Exception e) {

        }

        lin_back = findViewById(R.id.lin_back);
        tv_money = findViewById(R.id.tv_money);
        btn_click = findViewById(R.id.btn_click);
        ed_pwd = findViewById(R.id.ed_pwd);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty password is required; no length or format rule is applied
                // before sending.
                if (ed_pwd.getText().toString() != null && ed_pwd.getText().toString().length() > 0) {
                    btn_click.setClickable(false);
                    // The amount posted comes from the order passed in, not from anything the user
                    // types.
                    getPayData(data.getPay_integral());
                }
            }
        });
        tv_money.setText(data.getPay_integral() + "积分");
    }


    private void getPayData(String payIntegral) {
        long data_time = MyApplication.getSecondTimestamp();

        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.compareTo(b);
            }
        };
        SortedMap<String, String> mapSort;
        mapSort = new TreeMap<String, String>(comparator);
        // Keys sort as data_time, mobile, order_id, pay_integral, pay_password, token, and they
        // match the posted fields other than sign.
        mapSort.put("data_time", data_time + "");
        // Mobile and token both come from loginBean, the session stored at login.
        mapSort.put("mobile", MyApplication.loginBean.getMobile());
        mapSort.put("token", MyApplication.loginBean.getToken());
        mapSort.put("order_id", data.getOrder_id() + "");
        mapSort.put("pay_password", ed_pwd.getText().toString());
        mapSort.put("pay_integral", payIntegral);

        // Each field posted here must also be in mapSort, because the sign is computed only from
        // that map.
        OkHttpUtils.post()
                .url(HttpUrl.integralOrderPay)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("order_id", data.getOrder_id() + "")
                .addParams("pay_password", ed_pwd.getText().toString())
                .addParams("data_time", data_time + "")
                .addParams("pay_integral", payIntegral)
                .addParams("sign", MyApplication.createSign(mapSort))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // On a network failure the button is re-enabled so the user can retry; no
                        // message is shown.
                        btn_click.setClickable(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        btn_click.setClickable(true);
                        Log.e("APPUP", "response" + response);

                        BaseBean baseBean = new Gson().fromJson(response,
                                BaseBean.class);
                        // On success the body is parsed again with a TypeToken so the payment
                        // result comes back as a typed PayOkBean.
                        if (baseBean.getCode() == 1011) {
                            BaseBean<PayOkBean> payOkBeanBaseBean = new Gson()
                                    .fromJson(
                                            response,
                                            new TypeToken<BaseBean<PayOkBean>>() {
                                            }.getType());
                            // "money" carries the paid amount with the points suffix, "id" the
                            // order id as a String and "sn" the order number; finish then closes
                            // this screen so the back button does not return to it.
                            startActivity(new Intent(IntegralPayActivity.this, PayOkActivity.class).putExtra("money", payOkBeanBaseBean.getData().getPay_integral() + "积分").putExtra("id", payOkBeanBaseBean.getData().getOrder_id() + "").putExtra("sn", payOkBeanBaseBean.getData().getOrder_sn()));
                            finish();
                        } else {
                            Toast.makeText(IntegralPayActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
