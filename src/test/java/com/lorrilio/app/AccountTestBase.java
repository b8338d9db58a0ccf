package com.lorrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.lorrilio.app.activity.LoginActivity;
import com.lorrilio.app.activity.MainActivity;
import com.lorrilio.app.activity.RegisterActivity;

/** Steps of the account screens that several tests start from. */
public abstract class AccountTestBase extends ShopTestBase {

    /** Logs in and shows the mine page (MainActivity page 2), which loads MyApplication.userBean. */
    protected MainActivity mine(String mobile) {
        MyApplication.loginBean = null;
        MyApplication.userBean = null;
        login(mobile);
        return minePage();
    }

    /** MainActivity with the saved login, turned to the mine page once its profile is loaded. */
    protected MainActivity minePage() {
        MainActivity main = launchMain().get();
        click(main, R.id.RadioButton4);
        if (MyApplication.loginBean != null) {
            waitFor(() -> MyApplication.userBean != null);
        }
        return main;
    }

    /** Starts the screen the given one asked for, with its extras, and checks which screen it is. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    /** Signs up through RegisterActivity with the merchant's invitation code; returns the screen. */
    protected RegisterActivity register(String mobile, String password) {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.ed_phone, mobile);
        click(reg, R.id.tv_sms);
        type(reg, R.id.ed_sms, server.lastSmsCode(mobile));
        type(reg, R.id.ed_pwd, password);
        type(reg, R.id.ed_pwd2, password);
        type(reg, R.id.ed_code, "100001");
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
        click(reg, R.id.btn_click);
        return reg;
    }

    /** Types the account into LoginActivity and presses log in. */
    protected static LoginActivity tryLogIn(String mobile, String password) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.ed_phone, mobile);
        type(a, R.id.ed_pwd, password);
        click(a, R.id.btn_login);
        return a;
    }
}
