/*
 * Checks paying a points order. Buying points goods 201 now and submitting gives the pay intent. A
 * wrong pay password is refused. The right one starts PayOkActivity with the amount and the order
 * number, lowers the points balance, and shows the order under the RadioButton4 tab. A second test
 * enters the same payment from the order list's pay button.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.OrderTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.NewOrder2Bean;

import org.junit.Test;

public class IntegralPayActivityTest extends OrderTestBase {

    @Test
    public void payPasswordPaysThePointsOrder() {
        login(USER);
        Intent payIntent = submit(buyNow(IntegralGoodsDetailsActivity.class, 201));
        // The order is read from the pay intent, so its order number can be matched against the
        // success page's sn extra.
        NewOrder2Bean order = (NewOrder2Bean) payIntent.getSerializableExtra("data");
        IntegralPayActivity pay = start(IntegralPayActivity.class, payIntent);
        assertEquals("500积分", text(pay, R.id.tv_money));

        type(pay, R.id.ed_pwd, "654321");
        click(pay, R.id.btn_click);
        assertEquals("支付密码错误", toast());
        // A refused password must keep the pay screen open, so the right one can be tried on the
        // same activity.
        assertFalse(pay.isFinishing());
        type(pay, R.id.ed_pwd, PASSWORD);
        click(pay, R.id.btn_click);
        Intent ok = nextStarted(pay);
        assertEquals(PayOkActivity.class.getName(), ok.getComponent().getClassName());
        assertEquals("500积分", ok.getStringExtra("money"));
        assertEquals(order.getOrder_sn(), ok.getStringExtra("sn"));

        // The balance expected after this 500-point payment; a delta of 0 asks for an exact float
        // match.
        assertEquals(4500f, userInfo().getIntegral(), 0f);
        MyOrderActivity orders = start(MyOrderActivity.class);
        click(orders, R.id.RadioButton4);
        assertEquals("待发货", text(row(list(orders, R.id.recyclerView), 0), R.id.tv_type));
    }

    @Test
    public void myOrdersPayButtonOpensThePointsPaymentOfTheOrder() {
        login(USER);
        submit(buyNow(IntegralGoodsDetailsActivity.class, 201));
        MyOrderActivity orders = start(MyOrderActivity.class);
        RecyclerView rows = list(orders, R.id.recyclerView);
        // Row 0's pay button is expected to belong to the order just submitted.
        row(rows, 0).findViewById(R.id.btn_zhifu).performClick();

        IntegralPayActivity pay = start(IntegralPayActivity.class, nextStarted(orders));
        assertEquals("500积分", text(pay, R.id.tv_money));
        type(pay, R.id.ed_pwd, PASSWORD);
        click(pay, R.id.btn_click);
        assertEquals("500积分", nextStarted(pay).getStringExtra("money"));
    }
}
