/*
 * Pays shop S1001 through the scan-to-pay screen. Gold beans need the pay password dialog and move
 * the amount from the user to the merchant. Alipay gets the shop's discount, and it fails unless
 * ShadowPaidPayTask answers paid. The last test checks that no order is created while the shop has
 * not loaded or the amount is not a number.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorrilio.app.OrderTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.ShadowPaidPayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class ScanCodePayActivityTest extends OrderTestBase {

    /** The pay screen as the "mine" page opens it for the scanned code of shop S1001. */
    private ScanCodePayActivity payShopS1001() {
        login(USER);
        userInfo();
        return start(ScanCodePayActivity.class,
                new Intent().putExtra("data", System.getProperty("shop.server") + "pay/code/S1001"));
    }

    @Test
    public void goldBeansPayTheShopWithThePayPassword() {
        ScanCodePayActivity pay = payShopS1001();
        assertEquals("湖畔小馆", text(pay, R.id.tv_name));
        type(pay, R.id.ed_money, "100");
        // lin_wx selects gold beans, so the 100 typed is charged in full, without the discount.
        click(pay, R.id.lin_wx);
        assertEquals("实付:100.00", text(pay, R.id.tv_money));
        click(pay, R.id.btn_click);
        // The password dialog is the latest one shown; confirming it with PASSWORD makes the
        // payment.
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.ed_pwd)).setText(PASSWORD);
        password.findViewById(R.id.btn_yes).performClick();
        settle();

        PayOk2Activity ok = start(PayOk2Activity.class, nextStarted(pay));
        assertTrue(text(ok, R.id.tv_sn).startsWith("P"));
        assertEquals("100", text(ok, R.id.tv_money));
        assertEquals("黄金豆", text(ok, R.id.tv_type));
        // Both balances are read after paying: the user's from a fresh profile, and the merchant's
        // from its own mine page after logging in as the merchant.
        assertEquals("100", userInfo().getGold_grain());
        login(MERCHANT);
        assertEquals("250", text(userPage(), R.id.tv_merchantsHuangjindou));
    }

    @Test
    public void alipayAnsweringUnpaidFails() {
        ScanCodePayActivity pay = payShopS1001();
        type(pay, R.id.ed_money, "100");
        click(pay, R.id.btn_click);
        // Without ShadowPaidPayTask the Alipay answer is a failure, and the screen stays open for
        // another try.
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void shopDiscountAppliesToAlipayOnly() {
        ScanCodePayActivity pay = payShopS1001();
        type(pay, R.id.ed_money, "100");
        // Alipay is selected from the start, so the typed 100 gets the shop's 8.5 discount: 100 ×
        // 0.85 = 85.00. Switching to gold beans drops it, and switching back restores it.
        assertEquals("实付:85.00", text(pay, R.id.tv_money));
        click(pay, R.id.lin_wx);
        assertEquals("实付:100.00", text(pay, R.id.tv_money));
        click(pay, R.id.lin_zfb);
        assertEquals("实付:85.00", text(pay, R.id.tv_money));

        forgetStarted();
        click(pay, R.id.btn_click);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null); // Alipay answers on its own thread
        PayOk2Activity ok = start(PayOk2Activity.class, nextStarted(pay));
        // The result screen receives the discounted 85.00, not the typed amount.
        assertEquals("85.00", text(ok, R.id.tv_money));
        assertEquals("支付宝", text(ok, R.id.tv_type));
    }

    @Test
    public void payAsksForAnAmountUntilTheShopAndANumberAreThere() throws Exception {
        // createOrder is watched so the test can check at the end that no order was ever
        // requested.
        List<Map<String, String>> orders = watch("createOrder");
        watch("getShopByCode");
        offline = true; // the shop does not load
        ScanCodePayActivity pay = payShopS1001();
        type(pay, R.id.ed_money, "100");
        click(pay, R.id.btn_click);
        assertEquals("请输入金额", toast());

        offline = false;
        // A fresh screen is built from the same intent now that the server answers, so the shop
        // loads this time.
        pay = Robolectric.buildActivity(ScanCodePayActivity.class, pay.getIntent()).setup().get();
        type(pay, R.id.ed_money, "100"); // typed while the shop loads
        settle();
        // An amount typed before the shop arrived is recomputed with its discount once the answer
        // settles.
        assertEquals("实付:85.00", text(pay, R.id.tv_money));
        // A lone dot and then an empty field are not numbers, so paying asks for an amount again.
        type(pay, R.id.ed_money, ".");
        type(pay, R.id.ed_money, "");
        click(pay, R.id.btn_click);
        assertEquals("请输入金额", toast());
        assertTrue(orders.isEmpty());
    }
}
