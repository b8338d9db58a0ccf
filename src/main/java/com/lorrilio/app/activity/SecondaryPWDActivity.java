/*
 * Creates or changes the user's secondary password, choosing the path from
 * MyApplication.userBean.getSecondary_password(). When that value is not 1, the old-password row
 * is hidden and the button checks only the new password and its confirmation before calling
 * createPassword. When it is 1, the old password is also required and postData sends all three.
 * Both requests sign a key-sorted map of the same fields, and on code 1011 they show a message and
 * close the screen.
 */
package com.lorrilio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 设置二级密码界面
 */
public class SecondaryPWDActivity extends BaseActivity {


    private Button btn_click;
    private EditText ed_pwd1, ed_pwd2, ed_pwd3;
    /**
     * lin_pwd holds the old-password input, which is hidden on the create path.
     */
    private LinearLayout lin_back,lin_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_pwd);

        setWindow("#ffffff");
        init();
    }

    private void init() {
        ed_pwd1 = findViewById(R.id.ed_pwd1);
        ed_pwd3 = findViewById(R.id.ed_pwd3);
        ed_pwd2 = findViewById(R.id.ed_pwd2);

        btn_click = findViewById(R.id.btn_click);
        lin_back = findViewById(R.id.lin_back);
        lin_pwd = findViewById(R.id.lin_pwd);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 1 takes the update path, which requires the old password and calls
                // postData. Any other value takes the create path, which needs only the new
                // password and its confirmation and calls createPassword.
                if (MyApplication.userBean.getSecondary_password() != 1) {
                    // trim() rejects input made only of spaces, but the untrimmed text is what
                    // gets compared and sent.
                    if (ed_pwd2.getText().toString() == null || ed_pwd2.getText().toString().trim().length() < 1) {
                        MyToast("请输入新密码", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Since ed_pwd2 has already passed the blank check, an exact match also
                    // guarantees that the confirmation is not empty.
                    if (!(ed_pwd2.getText().toString().equals(ed_pwd3.getText().toString()))) {
                        MyToast("两次输入的密码不一致", Toast.LENGTH_SHORT);
                        return;
                    }
                    createPassword();

                } else {
                    // Same blank check for the old password. Only the update path reads and sends
                    // ed_pwd1.
                    if (ed_pwd1.getText().toString() == null || ed_pwd1.getText().toString().trim().length() < 1) {
                        MyToast("请输入原密码", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (ed_pwd2.getText().toString() == null || ed_pwd2.getText().toString().trim().length() < 1) {
                        MyToast("请再次输入新密码", Toast.LENGTH_SHORT);
                        return;
                    }

                    if (!(ed_pwd2.getText().toString().equals(ed_pwd3.getText().toString()))) {
                        MyToast("两次输入的密码不一致", Toast.LENGTH_SHORT);
                        return;
                    }
                    postData();
                }
            }
        });
        // Hiding the old-password row matches the create path, which never reads ed_pwd1.
        if (MyApplication.userBean.getSecondary_password() != 1){
            lin_pwd.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the old password, the new one and the confirmation to the update endpoint. The TreeMap
     * must hold exactly the request's fields other than sign, since createSign sees only the map;
     * a field added to the request alone would be left out of the signature.
     */
    private void postData() {

        String dataTime = MyApplication.getSecondTimestamp() + "";
        SortedMap<String, Object> params = new TreeMap<String, Object>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        params.put("mobile", MyApplication.userBean.getMobile());
        params.put("token", MyApplication.loginBean.getToken());
        params.put("old_secondary_password", ed_pwd1.getText().toString());
        params.put("secondary_password", ed_pwd2.getText().toString());
        params.put("secondary_password_confirm", ed_pwd3.getText().toString());
        params.put("data_time", dataTime);


        OkHttpUtils
                .post()
                .url(HttpUrl.updateSecondaryPassword)
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("old_secondary_password", ed_pwd1.getText().toString())
                .addParams("secondary_password", ed_pwd2.getText().toString())
                .addParams("secondary_password_confirm", ed_pwd3.getText().toString())
                .addParams("data_time", dataTime)
                .addParams("sign", MyApplication.createSign(params))
                .build()
                .execute(new StringCallback() {
                    // A network failure keeps the screen and the typed passwords, so the user can
                    // press the button again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.e(TAG, "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        // Only 1011 closes the screen. Any other code keeps the entered text and
                        // shows the server's message.
                        if (baseBean.getCode() == 1011) {
                            MyToast("修改成功", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    /**
     * Same request shape as postData without old_secondary_password, sent to the create endpoint.
     * The button calls it only when getSecondary_password() is not 1.
     */
    private void createPassword() {

        String dataTime = MyApplication.getSecondTimestamp() + "";
        SortedMap<String, Object> params = new TreeMap<String, Object>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        params.put("mobile", MyApplication.userBean.getMobile());
        params.put("token", MyApplication.loginBean.getToken());
        params.put("secondary_password", ed_pwd2.getText().toString());
        params.put("secondary_password_confirm", ed_pwd3.getText().toString());
        params.put("data_time", dataTime);


        OkHttpUtils
                .post()
                .url(HttpUrl.createSecondaryPassword)
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("secondary_password", ed_pwd2.getText().toString())
                .addParams("secondary_password_confirm", ed_pwd3.getText().toString())
                .addParams("data_time", dataTime)
                .addParams("sign", MyApplication.createSign(params))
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
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        // On success the screen closes. Other codes show the server message and
                        // leave the fields filled in for another attempt.
                        if (baseBean.getCode() == 1011) {
                            MyToast("创建成功", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }
}
