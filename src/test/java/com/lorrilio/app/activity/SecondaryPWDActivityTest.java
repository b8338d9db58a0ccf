/*
 * Sets and changes the pay password on the screen reached through the mine page's settings. A new
 * account has none, so the old-password row is hidden and submitting creates one; after that the
 * row shows and the old password is required. A changed password is then accepted by a withdrawal.
 * The last test walks the refusals for missing, mismatched and wrong passwords.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.fragment.UserFragment;

import org.junit.Test;

public class SecondaryPWDActivityTest extends AccountTestBase {

    /** Mine page -> settings -> pay password, as the user gets there. */
    private SecondaryPWDActivity open(MainActivity main) {
        page(main, UserFragment.class).getView().findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        click(setting, R.id.lin_secondaryPwd);
        return follow(setting, SecondaryPWDActivity.class);
    }

    /**
     * Fills the old, new and repeated password in that order and submits; an empty string leaves
     * that field empty.
     */
    private static void submit(SecondaryPWDActivity a, String old, String pwd, String again) {
        type(a, R.id.ed_pwd1, old);
        type(a, R.id.ed_pwd2, pwd);
        type(a, R.id.ed_pwd3, again);
        click(a, R.id.btn_click);
    }

    @Test
    public void newAccountCreatesPayPassword() {
        register("13900000008", PASSWORD);
        login("13900000008");
        SecondaryPWDActivity a = open(minePage());
        // lin_pwd holds the old-password field, hidden while the account has no pay password.
        assertEquals(View.GONE, a.findViewById(R.id.lin_pwd).getVisibility());
        submit(a, "", "", "");
        assertEquals("请输入新密码", toast());
        // The old field is left empty, which is accepted only while no pay password exists.
        submit(a, "", "246810", "246810");
        assertEquals("创建成功", toast());
        assertTrue(a.isFinishing());

        // the profile now says it is set: the screen asks for the old one
        a = open(minePage());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_pwd).getVisibility());
        submit(a, "246810", "135790", "135790");
        assertEquals("修改成功", toast());
    }

    @Test
    public void changedPayPasswordWithdraws() {
        SecondaryPWDActivity a = open(mine(USER));
        // PASSWORD is the user account's pay password, which this test replaces with 654321.
        submit(a, PASSWORD, "654321", "654321");
        assertEquals("修改成功", toast());
        assertTrue(a.isFinishing());

        MyIncomeActivity income = start(MyIncomeActivity.class);
        click(income, R.id.btn_tixian);
        WithdrawalsActivity w = follow(income, WithdrawalsActivity.class);
        type(w, R.id.ed_money, "10");
        type(w, R.id.ed_pwd, "654321");
        // The withdrawal goes through with the new password, so the change reached the server.
        click(w, R.id.btn_tixian);
        assertEquals("申请成功", toast());
    }

    @Test
    public void wrongInputIsRefused() {
        SecondaryPWDActivity a = open(mine(USER));
        submit(a, "", "654321", "654321");
        assertEquals("请输入原密码", toast());
        submit(a, PASSWORD, "", "");
        assertEquals("请再次输入新密码", toast());
        // 654321 and 654322 differ in the last digit, so the repeat check refuses them.
        submit(a, PASSWORD, "654321", "654322");
        assertEquals("两次输入的密码不一致", toast());
        // The fields now agree, so only the wrong old password, 111111, is left to refuse.
        submit(a, "111111", "654321", "654321");
        assertEquals("原支付密码错误", toast());
        assertFalse(a.isFinishing());
    }
}
