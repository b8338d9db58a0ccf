/*
 * Checks the merchant's verify screen: CheckOrderActivity takes a URL as its "data" extra, shows
 * the group order it names, and verifies it only once.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorrilio.app.OrderTestBase;
import com.lorrilio.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CheckOrderActivityTest extends OrderTestBase {

    /**
     * Starts CheckOrderActivity with url as the "data" extra and lets its requests finish.
     */
    private static CheckOrderActivity check(String url) {
        return start(CheckOrderActivity.class, new Intent().putExtra("data", url));
    }

    @Test
    public void merchantVerifiesAGroupOrderOnce() {
        login(MERCHANT);
        String url = System.getProperty("shop.server") + "api/groupOrder?order_sn=G20260001";
        CheckOrderActivity first = check(url);
        assertEquals("G20260001", text(first, R.id.tv_id));
        assertEquals("双人火锅套餐", text(first, R.id.tv_name));
        assertEquals("¥128.00", text(first, R.id.tv_money));
        click(first, R.id.btn_click);
        assertEquals("核销成功", toast());
        assertTrue(first.isFinishing());

        // Opening the same order again finishes at once with the already-verified toast.
        assertTrue(check(url).isFinishing());
        assertEquals("该订单已核销", toast());
        // Clearing the toasts first means the null below proves a URL off the shop server finishes
        // without any toast.
        ShadowToast.reset();
        assertTrue(check("http://example.com/api/groupOrder?order_sn=G20260001").isFinishing());
        assertNull(toast());
    }
}
