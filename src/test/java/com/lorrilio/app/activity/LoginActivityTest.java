/*
 * Checks login. A wrong password shows an error and keeps no login. The right one saves mobile and
 * token in the "user" preferences and opens MainActivity while finishing the login screen. An
 * empty account or a blank password is refused before any login is kept.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AccountTestBase {

    @Test
    public void logInSavesTheUserAndOpensMain() {
        LoginActivity a = tryLogIn(USER, "654321");
        assertEquals("手机号或密码错误", toast());
        assertNull(MyApplication.loginBean);

        type(a, R.id.ed_pwd, PASSWORD);
        click(a, R.id.btn_login);
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals(USER, user.getString("mobile", ""));
        assertEquals(MyApplication.loginBean.getToken(), user.getString("token", ""));
        follow(a, MainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyInputIsRefused() {
        LoginActivity a = tryLogIn("", PASSWORD);
        assertEquals("请输入账号", toast());
        type(a, R.id.ed_phone, USER);
        // A single space must count as no password, so whitespace alone does not pass the check.
        type(a, R.id.ed_pwd, " ");
        click(a, R.id.btn_login);
        assertEquals("请输入密码", toast());
        assertNull(MyApplication.loginBean);
    }
}
