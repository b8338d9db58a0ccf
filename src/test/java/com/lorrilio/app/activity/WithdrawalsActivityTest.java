/*
 * Robolectric tests for WithdrawalsActivity covering a user's cash withdrawal and a merchant's
 * gold-bean and bank-card withdrawals. They also cover refusals for a wrong pay password, an
 * amount over the balance or an empty field, and the prompt shown when no Alipay account is bound.
 * The successful cases reopen the income or merchant screen afterwards to check the balance now
 * reported.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WithdrawalsActivityTest extends AccountTestBase {

    /**
     * Signs in the ordinary user, opens the income screen and taps its withdraw button, returning
     * the WithdrawalsActivity that tap started.
     */
    private WithdrawalsActivity fromIncome() {
        mine(USER);
        MyIncomeActivity income = start(MyIncomeActivity.class);
        click(income, R.id.btn_tixian);
        return follow(income, WithdrawalsActivity.class);
    }

    /**
     * Fills in the amount and pay password, then taps submit; the tests read the outcome from the
     * toast.
     */
    private static void apply(WithdrawalsActivity w, String money, String pwd) {
        type(w, R.id.ed_money, money);
        type(w, R.id.ed_pwd, pwd);
        click(w, R.id.btn_tixian);
    }

    @Test
    public void userWithdrawsBalanceWithPayPassword() {
        WithdrawalsActivity w = fromIncome();
        assertEquals("可用余额：100.00", text(w, R.id.tv_money));
        assertEquals("lisi@example.com", text(w, R.id.tv_account));
        apply(w, "30", PASSWORD);
        assertEquals("申请成功", toast());
        assertTrue(w.isFinishing());
        // The 100.00 balance less the 30 withdrawn leaves 70.00 on a freshly started income
        // screen.
        assertEquals("70.00", text(start(MyIncomeActivity.class), R.id.tv_money));
    }

    @Test
    public void merchantWithdrawsGoldBeansOfTheShop() {
        mine(MERCHANT);
        MerchantsActivity panel = start(MerchantsActivity.class);
        click(panel, R.id.lin_tixian);
        WithdrawalsActivity w = follow(panel, WithdrawalsActivity.class);
        ((CheckBox) w.findViewById(R.id.checkbox2)).setChecked(true);
        assertEquals("可用黄金豆：150", text(w, R.id.tv_money));
        apply(w, "100", PASSWORD);
        assertEquals("申请成功", toast());

        panel = start(MerchantsActivity.class);
        click(panel, R.id.lin_tixian);
        // 150 beans less the 100 withdrawn leaves 50, which the panel now passes to the next
        // screen as the hjd extra.
        assertEquals("50", nextStarted(panel).getStringExtra("hjd"));
    }

    @Test
    public void merchantWithdrawsToTheBankCard() {
        mine(MERCHANT);
        MerchantsActivity panel = start(MerchantsActivity.class);
        click(panel, R.id.lin_tixian);
        WithdrawalsActivity w = follow(panel, WithdrawalsActivity.class);
        click(w, R.id.lin_account);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The bank-card row of the account popup must have a click listener, and choosing it puts
        // the card number in tv_account.
        assertTrue(pop.getContentView().findViewById(R.id.lin_pbankCard).performClick());
        assertEquals("6222020000000001", text(w, R.id.tv_account));
        apply(w, "80", PASSWORD);
        assertEquals("申请成功", toast());
        // The merchant's withdrawable 980.00, as the user page shows it, less the 80 withdrawn
        // gives 900.00.
        assertEquals("900.00", text(start(MerchantsActivity.class), R.id.tv_tixian));
    }

    @Test
    public void wrongPayPasswordOrTooMuchIsRefused() {
        WithdrawalsActivity w = fromIncome();
        apply(w, "30", "654321");
        assertEquals("支付密码错误", toast());
        // 100.01 is one cent over the 100.00 balance, so it is refused as insufficient.
        apply(w, "100.01", PASSWORD);
        assertEquals("余额不足", toast());
        assertFalse(w.isFinishing());
        // Neither refused request changed the balance.
        assertEquals("100.00", text(start(MyIncomeActivity.class), R.id.tv_money));
    }

    @Test
    public void emptyInputIsRefused() {
        WithdrawalsActivity w = fromIncome();
        // Each empty field is refused with its own prompt.
        apply(w, "", PASSWORD);
        assertEquals("请输入提现金额", toast());
        apply(w, "30", "");
        assertEquals("请输入二级密码", toast());
    }

    @Test
    public void withoutAnAlipayAccountItsRowAsksForOne() {
        register("13900000007", PASSWORD);
        mine("13900000007");
        // A newly registered user has no Alipay account, so opening the form with type 2 and a
        // zero balance shows the bind prompt at once.
        WithdrawalsActivity w = start(WithdrawalsActivity.class, new Intent().putExtra("type", "2").putExtra("money", "0.00"));
        assertEquals("您还没有绑定支付宝,请先绑定", toast());
        click(w, R.id.lin_account);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clearing the toasts makes the next assertion prove that the popup row raised the prompt
        // again.
        ShadowToast.reset();
        assertTrue(pop.getContentView().findViewById(R.id.lin_pzfb).performClick());
        assertEquals("您还没有绑定支付宝,请先绑定", toast());
        // Picking the unbound Alipay row leaves the popup open.
        assertTrue(pop.isShowing());
    }
}
