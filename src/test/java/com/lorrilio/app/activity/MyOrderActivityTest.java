/*
 * Exercises the order list against the seeded orders 11 and 12 plus any order a test places
 * through buyNow and submit. That is why the unfiltered list holds three rows after one purchase.
 * The tests cover filtering by the radio-button tabs and the row buttons that pay, open, cancel,
 * confirm receipt and delete. They also cover which buttons each order state shows, the cart entry
 * reached from an order's goods, and a row tapped while another tab's list is loading.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.OrderTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.OrderListAdapter;
import com.lorrilio.app.bean.NewOrder2Bean;
import com.lorrilio.app.fragment.UserFragment;

import org.junit.Test;

public class MyOrderActivityTest extends OrderTestBase {

    @Test
    public void unpaidTabPaysOpensAndCancelsTheOrder() {
        login(USER);
        // Buying goods 103 once gives one unpaid order, whose id the row tap below must pass on.
        NewOrder2Bean placed = (NewOrder2Bean) submit(buyNow(GoodsDetailsActivity.class, 103)).getSerializableExtra("data");
        MyOrderActivity orders = start(MyOrderActivity.class);
        assertEquals(3, list(orders, R.id.recyclerView).getAdapter().getItemCount());
        // Tab 2 narrows the list to unpaid orders, so row 0 is the order just placed.
        click(orders, R.id.RadioButton2);
        View unpaid = row(list(orders, R.id.recyclerView), 0);

        unpaid.findViewById(R.id.btn_zhifu).performClick();
        Intent pay = nextStarted(orders);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the order bean itself, priced at the single goods 103 just
        // bought.
        assertEquals("88.00", ((NewOrder2Bean) pay.getSerializableExtra("data")).getPrice());
        unpaid.findViewById(R.id.lin_click).performClick();
        assertEquals("" + placed.getOrder_id(), nextStarted(orders).getStringExtra("id"));

        unpaid.findViewById(R.id.btn_quxiao).performClick();
        settle();
        assertEquals("取消成功", toast());
        // After the cancel the unpaid tab is empty, so the list view is hidden; the cancelled
        // order then shows under tab 3.
        assertEquals(View.GONE, orders.findViewById(R.id.recyclerView).getVisibility());
        click(orders, R.id.RadioButton3);
        assertEquals("已取消", text(row(list(orders, R.id.recyclerView), 0), R.id.tv_type));
    }

    @Test
    public void receivedOrderIsCompletedAndCompletedOnesDelete() {
        login(USER);
        MyOrderActivity orders = start(MyOrderActivity.class);
        // Tab 5 holds the order awaiting receipt; confirming it moves that order to completed, so
        // the completed tab 7 then lists it with order 12, two rows.
        click(orders, R.id.RadioButton5);
        row(list(orders, R.id.recyclerView), 0).findViewById(R.id.btn_shouhuo).performClick();
        settle();
        assertEquals("确认收货成功", toast());

        click(orders, R.id.RadioButton7);
        RecyclerView done = list(orders, R.id.recyclerView);
        assertEquals(2, done.getAdapter().getItemCount());
        row(done, 0).findViewById(R.id.btn_del).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertEquals(1, list(orders, R.id.recyclerView).getAdapter().getItemCount());
    }

    @Test
    public void rowButtonsFollowTheOrderStateAlsoOnARecycledRow() {
        login(USER);
        submit(buyNow(GoodsDetailsActivity.class, 103));
        MyOrderActivity orders = start(MyOrderActivity.class);
        RecyclerView rv = list(orders, R.id.recyclerView); // 0: new unpaid, 1: order 11 (4), 2: order 12 (6)
        OrderListAdapter adapter = (OrderListAdapter) rv.getAdapter();
        // One holder is bound to positions 0, 1, 2 and then 0 again, so the last binding checks
        // that buttons hidden for a completed order come back on a reused row.
        OrderListAdapter.MyViewHolder holder = adapter.createViewHolder(rv, 0);
        int[] buttons = {R.id.btn_zhifu, R.id.btn_quxiao, R.id.btn_shouhuo};
        // Each expected string is the state label followed by the visibility of the pay, cancel
        // and receive buttons, with 1 for visible. Unpaid shows pay and cancel, awaiting receipt
        // shows only receive, and completed shows none.
        String[] shown = {"待付款 110", "待收货 001", "已完成 000", "待付款 110"};
        for (int i = 0; i < shown.length; i++) {
            adapter.bindViewHolder(holder, new int[]{0, 1, 2, 0}[i]);
            StringBuilder state = new StringBuilder(text(holder.itemView, R.id.tv_type) + " ");
            for (int id : buttons) {
                state.append(holder.itemView.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
            }
            assertEquals(shown[i], state.toString());
        }

        row(rv, 0).findViewById(R.id.btn_del).performClick(); // only cancelled or completed orders go
        settle();
        assertEquals("该订单不能删除", toast());
        // The refused delete leaves all three rows in place.
        assertEquals(3, list(orders, R.id.recyclerView).getAdapter().getItemCount());
    }

    @Test
    public void goToCartFromAnOrdersGoodsOpensANewMallOnTheCart() {
        login(USER);
        MainActivity main = userPage();
        page(main, UserFragment.class).getView().findViewById(R.id.lin_dingdan).performClick();
        // The order screen is built from the intent the mine page's order row started, so the path
        // matches what a user follows.
        MyOrderActivity orders = start(MyOrderActivity.class, nextStarted(main));
        RecyclerView goods = row(list(orders, R.id.recyclerView), 0).findViewById(R.id.recyclerView);
        row(goods, 0).findViewById(R.id.lin_click).performClick();
        GoodsDetailsActivity details = start(GoodsDetailsActivity.class, nextStarted(orders));
        click(details, R.id.rlModule); // 去购物车, with no mall open

        MallActivity mall = start(MallActivity.class, nextStarted(details));
        // The cart button opens a new mall on its third page, index 2, with the third radio button
        // checked, and leaves fragmentTag at 0.
        assertEquals(2, ((ViewPager) mall.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(((RadioButton) mall.findViewById(R.id.RadioButton3)).isChecked());
        assertEquals(0, MyApplication.fragmentTag);
    }

    @Test
    public void aRowTappedWhileAnotherTabLoadsDoesNothing() {
        login(USER);
        MyOrderActivity orders = start(MyOrderActivity.class);
        // The row view is kept from the first list before the tab changes.
        View shown = row(list(orders, R.id.recyclerView), 0);
        forgetStarted();
        orders.findViewById(R.id.RadioButton5).performClick(); // its answer is on its way
        // The tap lands while the tab-5 request is still pending, so it must start nothing; once
        // settled, the list shows the tab-5 order.
        shown.findViewById(R.id.lin_click).performClick();
        assertNull(nextStarted(orders));
        settle();
        assertEquals("待收货", text(row(list(orders, R.id.recyclerView), 0), R.id.tv_type));
    }
}
