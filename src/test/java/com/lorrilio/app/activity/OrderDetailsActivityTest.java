/*
 * Loads order details by id for seeded cash order 11 and checks its number, state, address, total
 * and single goods row. It then does the same for a points order placed during the test, whose
 * total and goods price are shown in points.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.OrderTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.NewOrder2Bean;

import org.junit.Test;

public class OrderDetailsActivityTest extends OrderTestBase {

    @Test
    public void showsACashOrderAndAPointsOrder() {
        login(USER);
        OrderDetailsActivity cash = start(OrderDetailsActivity.class, new Intent().putExtra("id", "11"));
        assertEquals("D202601080001", text(cash, R.id.tv_sn));
        assertEquals("待收货", text(cash, R.id.tv_state));
        assertEquals("浙江省杭州市西湖区文三路100号", text(cash, R.id.tv_address));
        // The total is the one goods row's 88.00 times 2, which is 176.00.
        assertEquals("¥176.00", text(cash, R.id.tv_money));
        RecyclerView goods = list(cash, R.id.recyclerView);
        assertEquals(1, goods.getAdapter().getItemCount());
        assertEquals("每日坚果礼盒", text(row(goods, 0), R.id.tv_title));
        assertEquals("¥88.00", text(row(goods, 0), R.id.tv_price));
        assertEquals("x2", text(row(goods, 0), R.id.tv_number));

        NewOrder2Bean placed = (NewOrder2Bean) submit(buyNow(IntegralGoodsDetailsActivity.class, 201))
                .getSerializableExtra("data");
        OrderDetailsActivity points = start(OrderDetailsActivity.class,
                new Intent().putExtra("id", "" + placed.getOrder_id()));
        assertEquals("待付款", text(points, R.id.tv_state));
        // Points show without decimals here, while the confirmation screen shows 500.00 for the
        // same goods.
        assertEquals("500积分", text(points, R.id.tv_money));
        assertEquals("500积分", text(row(list(points, R.id.recyclerView), 0), R.id.tv_price));
    }
}
