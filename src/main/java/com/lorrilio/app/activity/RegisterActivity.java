/*
 * Registers a user by phone number. The submit button checks the phone, the invitation code and
 * the agreement checkbox, and then postData posts every form field to the registration endpoint.
 * The SMS label starts a 60-second countdown and requests a verification code. Each request sends
 * data_time, a timestamp from MyApplication, together with a sign built from its parameters.
 * Responses are parsed into BaseBean, where code 1011 is the success branch, and the countdown is
 * cancelled in onDestroy.
 */
package com.lorrilio.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.BaseBean;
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

/**
 * 个人注册
 */

public class RegisterActivity extends BaseActivity {
    private LinearLayout lin_back;
    private CheckBox checkbox;
    private TextView tv_xieyi, tv_sms;
    private Button btn_click;
    private EditText ed_phone, ed_code, ed_pwd, ed_pwd2, ed_sms;
    /**
     * Created at the end of init with a 60000 ms total and 1000 ms ticks. The SMS label's listener
     * and onDestroy both use it, and it is non-null once init has run.
     */
    private MyCountDownTimer myCountDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setWindow("#ffffff");
        init();
    }

    private void init() {
        lin_back = findViewById(R.id.lin_back);
        checkbox = findViewById(R.id.checkbox);
        tv_xieyi = findViewById(R.id.tv_xieyi);
        ed_phone = findViewById(R.id.ed_phone);
        ed_code = findViewById(R.id.ed_code);
        ed_pwd = findViewById(R.id.ed_pwd);
        ed_pwd2 = findViewById(R.id.ed_pwd2);
        ed_sms = findViewById(R.id.ed_sms);
        btn_click = findViewById(R.id.btn_click);
        tv_sms = findViewById(R.id.tv_sms);
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone must be exactly 11 characters after trimming. An 11-digit entry with
                // surrounding spaces passes, while a 10-digit entry shows the toast and stops.
                if (ed_phone.getText().toString() == null ||
                        ed_phone.getText().toString().trim().length() != 11) {
                    MyToast("请输入正确的手机号", Toast.LENGTH_SHORT);
                    return;
                }
                // The invitation code only has to be non-blank after trimming.
                if (ed_code.getText().toString() == null ||
                        ed_code.getText().toString().trim().length() == 0) {
                    MyToast("请输入正确的邀请码", Toast.LENGTH_SHORT);
                    return;
                }
                if (!checkbox.isChecked()) {
                    MyToast("请阅读并同意平台注册协议", Toast.LENGTH_SHORT);
                    return;
                }
                // The SMS code and both passwords are not checked here. Empty or unequal values
                // are still sent by postData.
                postData();
            }
        });
        tv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ed_phone.getText().toString() == null ||
                        ed_phone.getText().toString().trim().length() != 11) {
                    MyToast("请输入正确的手机号", Toast.LENGTH_SHORT);
                    return;
                }
                // The countdown starts before the request. From its first tick the label is
                // unclickable for the full minute, whatever the request returns.
                myCountDownTimer.start();
                getSms();
            }
        });

        myCountDownTimer = new MyCountDownTimer(60000, 1000);
    }

    //验证码
    private void getSms() {
        // The timestamp string is built once and used both as the data_time parameter and inside
        // the signed text, so the two always agree.
        String data_time = MyApplication.getSecondTimestamp() + "";
        // For this request the sign is the md5 of the literal text
        // "mobile=<phone>&data_time=<time>", with the fields in that fixed order.
        OkHttpUtils.post().url(HttpUrl.sms_reg)
                .addParams("mobile", ed_phone.getText().toString())
                .addParams("data_time", data_time)
                .addParams("sign", MyApplication.md5("mobile=" + ed_phone.getText().toString() + "&data_time=" + data_time))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e(TAG, "response" + response);
                //解析json
                BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                if (bean.getCode() == 1011) {
                    // Both branches show the server's msg, so the user sees the server's own
                    // wording whether the code is 1011 or not.
                    MyToast(bean.getMsg(), Toast.LENGTH_SHORT);
                } else {
                    MyToast(bean.getMsg(), Toast.LENGTH_SHORT);
                }

            }
        });
    }

    //获取协议
    private void getXieYi() {
        String data_time = MyApplication.getSecondTimestamp() + "";
        OkHttpUtils.post().url(HttpUrl.reg)
                .addParams("data_time", data_time)
                .addParams("sign", MyApplication.md5("data_time=" + data_time))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e(TAG, "response" + response);
                //解析json
                BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                if (bean.getCode() == 1011) {
                    BaseBean<String> bean1 = new Gson().fromJson(response, new TypeToken<BaseBean<String>>() {}.getType());
                    tv_xieyi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } else {
                    MyToast(bean.getMsg(), Toast.LENGTH_SHORT);
                }

            }
        });
    }

    //注册
    private void postData() {
        String data_time = MyApplication.getSecondTimestamp() + "";
        // Natural string order makes the keys iterate alphabetically: code, data_time,
        // invitation_code, mobile, password, password_confirm. createSign receives them in that
        // order.
        SortedMap<String, String> parameters = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });
        // The map holds the same six values that are posted below, read from the same fields. sign
        // itself is never put in the map.
        parameters.put("mobile", ed_phone.getText().toString());
        parameters.put("code", ed_sms.getText().toString());
        parameters.put("password", ed_pwd.getText().toString());
        parameters.put("password_confirm", ed_pwd2.getText().toString());
        parameters.put("invitation_code", ed_code.getText().toString());
        parameters.put("data_time", data_time);

        OkHttpUtils.post().url(HttpUrl.reg)
                .addParams("mobile", ed_phone.getText().toString())
                .addParams("code", ed_sms.getText().toString())
                .addParams("password", ed_pwd.getText().toString())
                .addParams("password_confirm", ed_pwd2.getText().toString())
                .addParams("invitation_code", ed_code.getText().toString())
                .addParams("data_time", data_time)
                .addParams("sign", MyApplication.createSign(parameters))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e(TAG, "response" + response);
                //解析json
                BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                // On code 1011, data is shown as the number of VIP days in the toast and the
                // screen closes. Any other code shows the server's msg and keeps the form as
                // entered.
                if (bean.getCode() == 1011) {
                    MyToast("注册成功,恭喜获得" + bean.getData() + "天VIP", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    MyToast(bean.getMsg(), Toast.LENGTH_SHORT);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown outlives the screen unless it is stopped here.
        myCountDownTimer.cancel();
    }

    /**
     * Drives the SMS label. Each tick disables it and shows the remaining whole seconds, and
     * onFinish restores a retry label and re-enables it.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture The number of millis in the future from the call
         *                       to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                       is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_sms.setClickable(false);
            // Integer division truncates. For example, 59999 ms remaining shows 59 and 999 ms
            // shows 0.
            tv_sms.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tv_sms.setText("重新获取");
            // Clickability returns only here, so a second SMS request waits for a full countdown.
            tv_sms.setClickable(true);

        }
    }
}
