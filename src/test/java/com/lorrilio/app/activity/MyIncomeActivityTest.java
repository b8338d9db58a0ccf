/*
 * Opens the income screen the way a user reaches it, from the income row on the mine page, and
 * checks the balance it shows. It then checks that its withdraw button starts the withdrawal
 * screen with type 1, that balance and the value passed as hjd.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.fragment.UserFragment;

import org.junit.Test;

public class MyIncomeActivityTest extends AccountTestBase {

    @Test
    public void showsBalanceAndOpensWithdrawal() {
        MainActivity main = mine(USER);
        page(main, UserFragment.class).getView().findViewById(R.id.lin_shouru).performClick();
        MyIncomeActivity income = follow(main, MyIncomeActivity.class);
        assertEquals("100.00", text(income, R.id.tv_money));

        click(income, R.id.btn_tixian);
        Intent w = nextStarted(income);
        assertEquals(WithdrawalsActivity.class.getName(), w.getComponent().getClassName());
        assertEquals("1 100.00 200", w.getStringExtra("type") + " " + w.getStringExtra("money") + " " + w.getStringExtra("hjd"));
    }
}
