/*
 * Opens settings from the mine page and checks that its pay-password and Alipay-binding rows start
 * their screens. It then checks that logging out empties the user preferences, clears the login
 * and user beans in MyApplication, finishes settings and starts login in a new, cleared task.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettingActivityTest extends AccountTestBase {

    @Test
    public void rowsOpenScreensAndLogOutForgetsTheUser() {
        MainActivity main = mine(USER);
        page(main, UserFragment.class).getView().findViewById(R.id.iv_setting).performClick();
        SettingActivity a = follow(main, SettingActivity.class);
        click(a, R.id.lin_secondaryPwd);
        assertEquals(SecondaryPWDActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.lin_bindingZfb);
        assertEquals(BindingZFBActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        click(a, R.id.btn_logout);
        // The whole "user" preferences file must be empty after logout.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(MyApplication.loginBean);
        assertNull(MyApplication.userBean);
        Intent login = nextStarted(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK; // the old MainActivity goes too
        // Masking with the pair checks that both flags are set, whatever other flags the intent
        // carries.
        assertEquals(cleared, login.getFlags() & cleared);
        assertTrue(a.isFinishing());
    }
}
