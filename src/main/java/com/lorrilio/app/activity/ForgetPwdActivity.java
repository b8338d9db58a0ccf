/*
 * Lets a user reset a password with a phone number, an SMS code and a new password typed twice.
 * The SMS link checks the phone, starts a 60-second countdown and then calls getSms. getSms sends
 * an MD5 signature over the mobile and timestamp. The submit button runs its checks in order and
 * calls postData only when all of them pass. postData signs its five fields through a key-sorted
 * map. Server code 1011 is the only success value; a successful reset closes the screen, and every
 * other result shows the server's message. The countdown, shared by the listeners and the
 * lifecycle, is cancelled in onDestroy.
 */
package com.lorrilio.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class ForgetPwdActivity extends BaseActivity {

    private LinearLayout lin_back;
    private EditText ed_phone,ed_pwd,ed_pwd2,ed_sms;
    private Button btn_click;
    private TextView tv_sms;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        setWindow("#ffffff");
        init();
    }

    private void init() {
       lin_back = findViewById(R.id.lin_back);
       ed_phone = findViewById(R.id.ed_phone);
       ed_pwd = findViewById(R.id.ed_pwd);
       ed_pwd2 = findViewById(R.id.ed_pwd2);
       ed_sms = findViewById(R.id.ed_sms);
       btn_click = findViewById(R.id.btn_click);
       tv_sms = findViewById(R.id.tv_sms);
       lin_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
            finish();
           }
       });
        // Checks run top to bottom and the first failure toasts and returns. Lengths are measured
        // on trimmed text, but postData sends the untrimmed text.
        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ed_phone.getText().toString()==null||ed_phone.getText().toString().trim().length()!=11){
                    MyToast("请输入正确的手机号",Toast.LENGTH_SHORT);
                    return;
                }
                if(ed_sms.getText().toString()==null||ed_sms.getText().toString().trim().length()<1){
                    MyToast("请输入验证码",Toast.LENGTH_SHORT);
                    return;
                }
                if(ed_pwd.getText().toString()==null||ed_pwd.getText().toString().trim().length()<1){
                    MyToast("请输入密码",Toast.LENGTH_SHORT);
                    return;
                }
                if(ed_pwd2.getText().toString()==null||ed_pwd2.getText().toString().trim().length()<1){
                    MyToast("请再次输入密码",Toast.LENGTH_SHORT);
                    return;
                }
                // Comparison is on untrimmed text, so "abc " and "abc" count as different
                // passwords even though both pass the length checks.
                if(!ed_pwd.getText().toString().equals(ed_pwd2.getText().toString())){
                    MyToast("两次输入的密码不一致",Toast.LENGTH_SHORT);
                    return;
                }

                postData();

            }
        });

        tv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             if(ed_phone.getText().toString()==null||ed_phone.getText().toString().trim().length()!=11){
                 MyToast("请输入正确的手机号",Toast.LENGTH_SHORT);
                 return;
             }
             // The countdown starts before the request, so the link stays locked for the full
             // minute even if the SMS request fails.
             myCountDownTimer.start();
             getSms();
            }
        });
        // The timer runs 60 000 ms with 1 000 ms ticks. It is built at the end of init, before any
        // click can reach the listeners that use it.
        myCountDownTimer = new MyCountDownTimer(60*1000, 1000);
    }

    /**
     * One timestamp is used for both the data_time field and the signature, so they match. The
     * signature is MD5 of the literal string "mobile=<phone>&data_time=<timestamp>", with the
     * fields in that order.
     */
    private void getSms(){
        String timestamp = MyApplication.getSecondTimestamp()+"";
        OkHttpUtils.post()
                .url(HttpUrl.sms_pwd)
                .addParams("mobile",ed_phone.getText().toString())
                .addParams("data_time",timestamp)
                .addParams("sign",MyApplication.md5("mobile="+ed_phone.getText().toString()+"&"+"data_time="+timestamp))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.e(TAG, "response" + response);
                        BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                        // Both branches show the server message, so success and failure differ
                        // here only in the text received.
                        if (bean.getCode() == 1011) {
                           MyToast(bean.getMsg(),Toast.LENGTH_SHORT);
                        } else {
                            MyToast(bean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
    /**
     * The signed map holds the same five values that are sent as form fields, and the sign field
     * is left out of it. createSign therefore sees them in key order: code, data_time, mobile,
     * password, password_confirm.
     */
    private void postData() {
        String timestamp = MyApplication.getSecondTimestamp()+"";
        SortedMap<String, String> parameters = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        parameters.put("mobile",ed_phone.getText().toString());
        parameters.put("code",ed_sms.getText().toString());
        parameters.put("password",ed_pwd.getText().toString());
        parameters.put("password_confirm",ed_pwd2.getText().toString());
        parameters.put("data_time",timestamp);
        OkHttpUtils.post()
                .url(HttpUrl.forget_pwd)
                .addParams("mobile",ed_phone.getText().toString())
                .addParams("code",ed_sms.getText().toString())
                .addParams("password",ed_pwd.getText().toString())
                .addParams("password_confirm",ed_pwd2.getText().toString())
                .addParams("data_time",timestamp)
                .addParams("sign", MyApplication.createSign(parameters))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.e(TAG, "response" + response);
                        BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                        // Only code 1011 closes the screen; any other code leaves the form filled
                        // so the user can correct it.
                        if (bean.getCode() == 1011) {
                          MyToast("修改成功",Toast.LENGTH_SHORT);
                          finish();
                        } else {
                          MyToast(bean.getMsg(),Toast.LENGTH_SHORT);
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

    private MyCountDownTimer myCountDownTimer;
    /**
     * Keeps the SMS link unclickable while ticking and restores its label and clickability when
     * the time runs out.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_sms.setClickable(false);
            // Integer division gives whole seconds, for example 59 999 ms shows "59秒".
            tv_sms.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tv_sms.setText("重新获取");
            tv_sms.setClickable(true);
        }
    }
}
