/*
 * Signs a user in with mobile and password, then keeps the returned session both in memory and on
 * disk. The login button checks both fields, disables itself and calls login, which posts the
 * fields with a timestamp and a sign computed over the same key-sorted values. A 1011 response
 * stores the parsed LoginBean in MyApplication.loginBean, saves its mobile and token through
 * setData and moves to the main screen. Any other code, or a failure, re-enables the button and
 * shows a message.
 */
package com.lorrilio.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.LoginBean;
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

public class LoginActivity extends BaseActivity {
    private LinearLayout lin_back;
    private Button btn_login;
    private EditText ed_pwd;
    private TextView tv_forget;
    private EditText ed_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setWindow("#ffffff");
        init();
    }

    private void init() {
        ed_phone = findViewById(R.id.ed_phone);
        lin_back = findViewById(R.id.lin_back);
        ed_pwd = findViewById(R.id.ed_pwd);
        tv_forget = findViewById(R.id.tv_forget);
        btn_login = findViewById(R.id.btn_login);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field must have at least 2 characters after trimming; for example "1" or "
                // 1 " fails. The phone is checked first, so only one prompt appears at a time.
                if (ed_phone.getText().toString() != null && ed_phone.getText().toString().trim().length() > 1) {
                    if (ed_pwd.getText().toString() != null && ed_pwd.getText().toString().trim().length() > 1) {
                        // The button stays disabled until the request returns, so only one login
                        // request is in flight at a time.
                        btn_login.setClickable(false);
                        login();
                    } else {
                        MyToast("请输入密码", Toast.LENGTH_SHORT);
                    }
                } else {
                    MyToast("请输入账号", Toast.LENGTH_SHORT);
                }

            }
        });

        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
            }
        });
    }


    /**
     * The password is sent twice, as password and as password_confirm, with the same value in
     * each.
     */
    private void login() {
        long data_time = MyApplication.getSecondTimestamp();

        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.compareTo(b);
            }
        };
        SortedMap<String, String> mapSort;
        // Keys sort as data_time, mobile, password, password_confirm, which matches the posted
        // fields other than sign.
        mapSort = new TreeMap<String, String>(comparator);
        mapSort.put("mobile", ed_phone.getText().toString());
        mapSort.put("password", ed_pwd.getText().toString());
        mapSort.put("password_confirm", ed_pwd.getText().toString());
        mapSort.put("data_time", data_time + "");
        OkHttpUtils.post()
                .url(HttpUrl.login)
                .addParams("mobile", ed_phone.getText().toString())
                .addParams("password", ed_pwd.getText().toString())
                .addParams("password_confirm", ed_pwd.getText().toString())
                .addParams("data_time", data_time + "")
                .addParams("sign", MyApplication.createSign(mapSort))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        btn_login.setClickable(true);
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean = new Gson().fromJson(response,
                                BaseBean.class);
                        // 响应中含登录token，只记录返回码
                        LogUtil.e("LoginActivity", "response code" + baseBean.getCode());
                        // The button is re-enabled for every response, success included, before
                        // the code is read.
                        btn_login.setClickable(true);
                        if (baseBean.getCode() == 1011) {
                            BaseBean<LoginBean> loginBeanBaseBean = new Gson()
                                    .fromJson(
                                            response,
                                            new TypeToken<BaseBean<LoginBean>>() {
                                            }.getType());

                            // Other screens read the session from this static field; the points
                            // payment screen, for example, takes mobile and token from loginBean.
                            MyApplication.loginBean = loginBeanBaseBean.getData();
                            setData(loginBeanBaseBean.getData().getMobile(), loginBeanBaseBean.getData().getToken());

                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // finish removes the login screen so that pressing back from the main
                            // screen does not return here.
                            finish();

                        } else {
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                });

    }


    /**
     * Writes mobile and token under those key names in the private "user" preferences file,
     * replacing any values saved before; both are written in a single edit.
     */
    public void setData(String mobile, String token) {
        // 这里获取到SharedPreferences对象，getSharedPreferences(String name,int mode)
        // name:生成的xml文件的名字；mode：xml文件的访问权限
        SharedPreferences sharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("mobile", mobile);
        editor.putString("token", token);
        // 使用commit()方法同步完成写操作
        editor.commit();
    }
}
