/*
 * Walks from the mine page through settings to BindingZFBActivity, then checks that a sign-in that
 * does not complete blocks submitting with a toast, leaves the screen open, and keeps the earlier
 * bound account.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BindingZFBActivityTest extends AccountTestBase {

    @Test
    public void refusedSignInLeavesTheBindingUnchanged() {
        MainActivity main = mine(USER);
        page(main, UserFragment.class).getView().findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        click(setting, R.id.lin_bindingZfb);
        BindingZFBActivity a = follow(setting, BindingZFBActivity.class);
        type(a, R.id.ed_name, "王五");
        type(a, R.id.ed_account, "wangwu@example.com");

        // The toast count taken before the sign-in click proves that click adds no toast.
        int toasts = ShadowToast.shownToastCount();
        click(a, R.id.btn_zfb);
        // the sign-in answers "not done": the screen only logs it
        assertEquals(toasts, ShadowToast.shownToastCount());
        click(a, R.id.btn_click);
        assertEquals("请正确填写并支付宝授权", toast());
        assertFalse(a.isFinishing());

        // After MyIncomeActivity opens, the account in MyApplication.userBean is still the earlier
        // one, not the typed address.
        start(MyIncomeActivity.class);
        assertEquals("lisi@example.com", MyApplication.userBean.getUser_card().getAccount());
    }
}
