/*
 * Starts the payment result screen with an amount, an order number and an id, and checks how they
 * are shown. The back button opens the mall while the screen stays open. The order button opens
 * the details for the same id and finishes the screen.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorrilio.app.OrderTestBase;
import com.lorrilio.app.R;

import org.junit.Test;

public class PayOkActivityTest extends OrderTestBase {

    @Test
    public void showsThePaymentAndLeadsToTheOrderOrTheMall() {
        PayOkActivity ok = start(PayOkActivity.class, new Intent()
                .putExtra("money", "¥176.00").putExtra("sn", "D202601080001").putExtra("id", "11"));
        assertEquals("¥176.00", text(ok, R.id.tv_money));
        // The number is shown behind a label, while the amount is shown exactly as passed in.
        assertEquals("订单号：D202601080001", text(ok, R.id.tv_sn));

        click(ok, R.id.btn_back);
        assertEquals(MallActivity.class.getName(), nextStarted(ok).getComponent().getClassName());
        assertFalse(ok.isFinishing());
        click(ok, R.id.btn_order);
        Intent details = nextStarted(ok);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("11", details.getStringExtra("id"));
        assertTrue(ok.isFinishing());
    }
}
