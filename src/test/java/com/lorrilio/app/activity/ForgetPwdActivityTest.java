/*
 * Covers password reset. One test makes a full run from the login screen, using the SMS code the
 * test server recorded, then logs in with the new password. The other submits incomplete or wrong
 * input step by step and expects one validation message for each submit, in a fixed order.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;

import org.junit.Test;

public class ForgetPwdActivityTest extends AccountTestBase {

    @Test
    public void resetsThePasswordWithSmsCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget);
        ForgetPwdActivity a = follow(login, ForgetPwdActivity.class);
        type(a, R.id.ed_phone, USER);
        click(a, R.id.tv_sms);
        // The code is read from the server only after the tv_sms click, which is the step that
        // requests it in this flow.
        type(a, R.id.ed_sms, server.lastSmsCode(USER));
        type(a, R.id.ed_pwd, "654321");
        type(a, R.id.ed_pwd2, "654321");
        click(a, R.id.btn_click);
        assertEquals("修改成功", toast());
        assertTrue(a.isFinishing());

        tryLogIn(USER, "654321");
        assertEquals(USER, MyApplication.loginBean.getMobile());
    }

    @Test
    public void wrongInputIsRefused() {
        ForgetPwdActivity a = start(ForgetPwdActivity.class);
        click(a, R.id.btn_click);
        assertEquals("请输入正确的手机号", toast());
        type(a, R.id.ed_phone, USER);
        click(a, R.id.btn_click);
        assertEquals("请输入验证码", toast());
        // Six digits get past the empty check; "000000" is expected to fail only at the end, once
        // both passwords match.
        type(a, R.id.ed_sms, "000000");
        click(a, R.id.btn_click);
        assertEquals("请输入密码", toast());
        type(a, R.id.ed_pwd, "654321");
        click(a, R.id.btn_click);
        assertEquals("请再次输入密码", toast());
        type(a, R.id.ed_pwd2, "654322");
        click(a, R.id.btn_click);
        assertEquals("两次输入的密码不一致", toast());
        // Fixing the second password clears the mismatch, so the last remaining error is the wrong
        // code, and the screen must stay open.
        type(a, R.id.ed_pwd2, "654321");
        click(a, R.id.btn_click);
        assertEquals("验证码错误", toast());
        assertFalse(a.isFinishing());
    }
}
