/*
 * Follows orders from the confirmation screen to payment in three cases. The first is buy-now from
 * a goods page with a chosen spec and quantity. The second is a cart checkout that loads the
 * default address and then swaps in another picked on the address screen. The third is a
 * points-goods order. Each test submits the order and checks the screen payment continues on; the
 * first two then find the created order in the order list or its details.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.OrderTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.NewOrder2Bean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NewOrderActivityTest extends OrderTestBase {

    @Test
    public void buyNowTotalsTheSpecDealPriceAndCreatesTheOrder() {
        login(USER);
        GoodsDetailsActivity details = start(GoodsDetailsActivity.class, new Intent().putExtra("id", "101"));
        click(details, R.id.lin_spec);
        // The spec popup is the application's latest popup window; its plus button raises the
        // quantity to two.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_jia).performClick();
        click(details, R.id.btn_buy);
        NewOrderActivity order = start(NewOrderActivity.class, nextStarted(details));

        // white M: deal price 59.00 (list price 99.00), two of them
        assertEquals("¥118.00", text(order, R.id.tv_money2));
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_select).getVisibility());
        Intent pay = submit(order);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        NewOrder2Bean created = (NewOrder2Bean) pay.getSerializableExtra("data");
        assertEquals("118.00", created.getPrice());

        RecyclerView orders = list(start(MyOrderActivity.class), R.id.recyclerView);
        assertEquals("待付款", text(row(orders, 0), R.id.tv_type));
        // The order list shows the paid amount with a full-width yuan sign, unlike the ¥ on the
        // confirmation screen.
        assertEquals("实付款:￥118.00", text(row(orders, 0), R.id.tv_money2));
    }

    @Test
    public void cartOrderFetchesTheDefaultAddressAndTakesAnotherPicked() throws Exception {
        login(USER);
        // A second, non-default address is added, so the address screen lists two and row 1 can be
        // picked.
        addAddress("王五", "人民路1号", false);
        for (String id : new String[]{"103", "106"}) {
            click(start(GoodsDetailsActivity.class, new Intent().putExtra("id", id)), R.id.btn_cart);
        }
        MallActivity mall = openMall().get();
        click(mall, R.id.RadioButton3);
        View bar = (View) mall.findViewById(R.id.btn_click).getParent(); // rows have a lin_select too
        assertTrue(bar.findViewById(R.id.lin_select).performClick());
        click(mall, R.id.btn_click);
        // Requests to addressList are recorded from here on, so sent.get(0) is the one the
        // confirmation screen makes when it starts.
        List<Map<String, String>> sent = watch("addressList");
        NewOrderActivity order = start(NewOrderActivity.class, nextStarted(mall));
        // The recorded parameters go into a sorted map and the sign is taken out, so createSign
        // recomputes it over exactly the other parameters.
        TreeMap<String, String> signed = new TreeMap<>(sent.get(0));
        assertEquals(signed.remove("sign"), MyApplication.createSign(signed)); // signs what it sends
        assertEquals("李四", text(order, R.id.tv_name));
        // tv_select stays visible even though the default address has been filled in; it goes only
        // once an address is picked.
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_select).getVisibility());
        // 123.00 is the total for the two cart goods, 103 and 106.
        assertEquals("¥123.00", text(order, R.id.tv_money2));

        click(order, R.id.lin_address);
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        AddressActivity addresses = start(AddressActivity.class, pick.intent);
        row(list(addresses, R.id.recyclerView), 1).findViewById(R.id.lin_click).performClick();
        // The picked row's result intent is handed back to the order screen through receiveResult
        // with RESULT_OK.
        shadowOf(order).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertEquals("王五", text(order, R.id.tv_name));
        assertEquals(View.GONE, order.findViewById(R.id.tv_select).getVisibility());

        NewOrder2Bean created = (NewOrder2Bean) submit(order).getSerializableExtra("data");
        assertEquals("123.00", created.getPrice());
        // The details are loaded by the created order's id and show the picked name, so the swap
        // reached the created order.
        OrderDetailsActivity details = start(OrderDetailsActivity.class,
                new Intent().putExtra("id", "" + created.getOrder_id()));
        assertEquals("王五", text(details, R.id.tv_name));
    }

    @Test
    public void pointsOrderTotalsPointsAndGoesToPointsPayment() {
        login(USER);
        NewOrderActivity order = buyNow(IntegralGoodsDetailsActivity.class, 201);
        // For points goods the total's label and amount switch to points, and submitting leads to
        // the points payment with pay_integral 500.
        assertEquals("商品积分", text(order, R.id.tv_moneyText));
        assertEquals("500.00积分", text(order, R.id.tv_money2));

        Intent pay = submit(order);
        assertEquals(IntegralPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("500", ((NewOrder2Bean) pay.getSerializableExtra("data")).getPay_integral());
    }
}
