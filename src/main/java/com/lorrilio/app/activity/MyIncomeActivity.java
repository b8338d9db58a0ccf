/*
 * Shows the user's balance. Each onResume posts a signed user-info request, replaces the shared
 * MyApplication.userBean with the result and puts its balance in tv_money. onClick reads that
 * shared profile to open web pages of earnings and transaction records. It also opens the
 * withdrawal screen with type "1", but only when a card is bound. Because userBean is shared, a
 * click made before this screen's refresh completes uses the profile that another screen, such as
 * MallActivity, stored earlier.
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
import com.lorrilio.app.bean.UserBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the balance from the latest successful user-info response.
     */
    private TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        setWindow("#1577FF");
        init();
    }

    private void init() {
        tv_money = findViewById(R.id.tv_money);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();

    }


    /**
     * Unlike MallActivity.getUserInfo, this has no login check, so it needs
     * MyApplication.loginBean to be non-null.
     */
    private void getUserInfo() {

        String data_time = MyApplication.getSecondTimestamp() + "";
        // Keys are sorted ascending (data_time, mobile, token) before createSign builds the sign.
        // The same timestamp string is posted alongside.
        SortedMap<String, String> stringMap = new TreeMap<>(new Comparator<String>() {

            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        stringMap.put("mobile", MyApplication.loginBean.getMobile());
        stringMap.put("token", MyApplication.loginBean.getToken());
        stringMap.put("data_time", data_time);
        OkHttpUtils
                .post()
                .url(HttpUrl.userInfo)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", data_time)
                .addParams("sign", MyApplication.createSign(stringMap))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Toast.makeText(MyIncomeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("MyIncomeActivity", "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 1011) {
                            BaseBean<UserBean> userBeanBaseBean = new Gson().fromJson(response, new TypeToken<BaseBean<UserBean>>() {
                            }.getType());
                            // Replacing the shared profile here means later clicks and other
                            // screens see the refreshed values.
                            MyApplication.userBean = userBeanBaseBean.getData();
                            tv_money.setText(MyApplication.userBean.getBalance());

                        } else {
                            // Any other code shows the server's message, and the shared profile
                            // and the balance view stay as they were.
                            Toast.makeText(MyIncomeActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();

                        }

                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.lin_shouru:
                startActivity(new Intent(MyIncomeActivity.this, WebActivity.class)
                        .putExtra("url", MyApplication.userBean.getProfit_url())
                        .putExtra("title", "收益记录"));
                break;
            case R.id.lin_shouzhijilu:
                startActivity(new Intent(MyIncomeActivity.this, WebActivity.class)
                        .putExtra("url", MyApplication.userBean.getMoney_url())
                        .putExtra("title", "收支记录"));
                break;
            case R.id.btn_tixian:
                // A null user_card shows a toast instead of opening the withdrawal screen. A
                // non-null card, even an empty string, lets the user through.
                if (MyApplication.userBean.getUser_card() == null) {
                    Toast.makeText(MyIncomeActivity.this, "请先绑定支付宝", Toast.LENGTH_SHORT).show();
                } else {
                    // Type "1" marks a personal withdrawal, unlike the merchant screen's "2". hjd
                    // and money come from the current shared profile.
                    startActivity(new Intent(MyIncomeActivity.this, WithdrawalsActivity.class)
                            .putExtra("type", "1")
                            .putExtra("hjd", MyApplication.userBean.getGold_grain())
                            .putExtra("money", MyApplication.userBean.getBalance()));
                }
                break;
        }
    }


}
