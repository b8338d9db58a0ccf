/*
 * Pays a freshly placed buy-now order on the pay screen through Alipay. Without a shadow, the pay
 * task ends in a 支付失败 toast; the screen must then stay open, start nothing and leave the order
 * unpaid. With ShadowPaidPayTask the answer is paid, and the screen starts the payment result with
 * the order's amount, number and id.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.OrderTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.ShadowPaidPayTask;
import com.lorrilio.app.bean.NewOrder2Bean;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class OrderPayActivityTest extends OrderTestBase {

    @Test
    public void unpaidAnswerLeavesTheOrderWaitingForPayment() {
        login(USER);
        Intent payIntent = submit(buyNow(GoodsDetailsActivity.class, 103));
        NewOrder2Bean order = (NewOrder2Bean) payIntent.getSerializableExtra("data");
        OrderPayActivity pay = start(OrderPayActivity.class, payIntent);
        assertEquals(order.getOrder_sn(), text(pay, R.id.tv_sn));
        assertEquals("¥88.00", text(pay, R.id.tv_money));

        forgetStarted();
        for (int attempt = 0; attempt < 2; attempt++) { // it can be tried again
            // The toast is reset before each attempt, so the wait is met only by a fresh failure
            // toast, and the second round proves a retry reaches payment again.
            ShadowToast.reset();
            click(pay, R.id.btn_click);
            // The answer arrives off the main thread, so the test waits for the toast instead of
            // reading it at once.
            waitFor(() -> "支付失败".equals(toast()));
        }
        assertFalse(pay.isFinishing());
        assertNull(nextStarted(pay));
        MyOrderActivity orders = start(MyOrderActivity.class);
        click(orders, R.id.RadioButton2);
        RecyclerView unpaid = list(orders, R.id.recyclerView);
        // The unpaid tab lists exactly the one order placed, still waiting for payment.
        assertEquals(1, unpaid.getAdapter().getItemCount());
        assertEquals("待付款", text(row(unpaid, 0), R.id.tv_type));
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidAnswerOpensThePaymentResult() {
        login(USER);
        Intent payIntent = submit(buyNow(GoodsDetailsActivity.class, 103));
        NewOrder2Bean order = (NewOrder2Bean) payIntent.getSerializableExtra("data");
        OrderPayActivity pay = start(OrderPayActivity.class, payIntent);
        forgetStarted();
        click(pay, R.id.btn_click);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null); // Alipay answers on its own thread

        Intent ok = nextStarted(pay);
        assertEquals(PayOkActivity.class.getName(), ok.getComponent().getClassName());
        // The amount is passed on with the yuan sign, as the pay screen shows it.
        assertEquals("¥88.00", ok.getStringExtra("money"));
        assertEquals(order.getOrder_sn(), ok.getStringExtra("sn"));
        assertEquals("" + order.getOrder_id(), ok.getStringExtra("id"));
    }
}
