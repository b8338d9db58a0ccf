/*
 * Settings screen. Two rows open the pay-password and Alipay-binding screens. The logout button
 * wipes the stored login and restarts at LoginActivity in a fresh task.
 */
package com.lorrilio.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
    private LinearLayout lin_back, lin_secondaryPwd, lin_bindingZfb;
    private Button btn_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setVindowColor("#ffffff");
        init();
    }

    private void init() {
        lin_back = findViewById(R.id.lin_back);
        lin_secondaryPwd = findViewById(R.id.lin_secondaryPwd);
        lin_bindingZfb = findViewById(R.id.lin_bindingZfb);
        btn_logout = findViewById(R.id.btn_logout);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 支付密码
        lin_secondaryPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, SecondaryPWDActivity.class));
            }
        });
        // 绑定支付宝
        lin_bindingZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, BindingZFBActivity.class));
            }
        });
        // 退出登录: forgets the saved login, here and on disk, and leaves no screen of the old account.
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the whole "user" file removes the mobile and token, so
                // MainActivity.getData finds no token on the next start and restores no login.
                SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                // The in-memory login and profile are dropped too, so anything reading
                // MyApplication no longer sees the old account.
                MyApplication.loginBean = null;
                MyApplication.userBean = null;
                // NEW_TASK with CLEAR_TASK clears the existing task first, so back from the login
                // screen cannot reach a screen of the old account.
                startActivity(new Intent(SettingActivity.this, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }
}
