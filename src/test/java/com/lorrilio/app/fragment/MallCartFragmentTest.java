/*
 * Robolectric tests of the mall's cart tab holding two seeded lines, nuts at 88.00 and a T-shirt
 * at 59.00. They cover selecting rows, changing amounts, the select-all control, the total,
 * settling into a new order and deleting in edit mode. The bottom bar is found through the total's
 * parent because the rows reuse the same view ids.
 */
package com.lorrilio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MallTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.activity.MallActivity;
import com.lorrilio.app.activity.NewOrderActivity;
import com.lorrilio.app.bean.CartBean;
import com.lorrilio.app.bean.NewOrderBean;

import org.junit.Test;

import java.util.List;

public class MallCartFragmentTest extends MallTestBase {

    /**
     * Set by openCart and shared by the helpers and assertions of each test.
     */
    private MallActivity mall;
    private View cart;
    private View bar;
    private RecyclerView rv;

    /** Fills the cart with the nuts (88.00, shown first) and the T-shirt (59.00) and opens the cart tab. */
    private void openCart() {
        login(USER);
        addToCart(101);
        addToCart(103);
        mall = openMall().get();
        click(mall, R.id.RadioButton3);
        cart = page(mall, MallCartFragment.class).getView();
        rv = cart.findViewById(R.id.recyclerView);
        // Looking up lin_select and iv_select from this bar, rather than from the whole fragment,
        // avoids hitting the first row's views that share those ids.
        bar = (View) cart.findViewById(R.id.tv_money).getParent(); // rows have their own lin_select and iv_select
    }

    /**
     * Taps a view inside the given row and lets any update finish before the next read.
     */
    private void tap(int row, int id) {
        row(rv, row).findViewById(id).performClick();
        settle();
    }

    private boolean allSelected() {
        // Select-all counts as set when its image was created from the cart_select mipmap.
        return shadowOf(((ImageView) bar.findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId() == R.mipmap.cart_select;
    }

    @Test
    public void selectsCountsSettlesAndDeletesInEditMode() {
        openCart();
        assertEquals("每日坚果礼盒 纯棉圆领T恤", titles(rv, R.id.tv_title));
        tap(1, R.id.lin_select);
        tap(1, R.id.tv_jia);
        // Row 1 is the T-shirt: with its amount raised to 2 it totals 2 × 59.00 = 118.00, and one
        // selected line is counted.
        assertEquals("￥118.00 去结算(1)", text(cart, R.id.tv_money) + " " + text(cart, R.id.btn_click));
        cart.findViewById(R.id.btn_click).performClick();
        Intent order = opened(mall, NewOrderActivity.class);
        List<CartBean> lines = ((NewOrderBean) order.getSerializableExtra("data")).getList();
        // Only the selected line goes to the new order, tagged 购物车, with its amount of 2.
        assertEquals("购物车 1 纯棉圆领T恤 2", order.getStringExtra("tag") + " " + lines.size() + " "
                + lines.get(0).getTitle() + " " + lines.get(0).getAmount());
        bar.findViewById(R.id.lin_select).performClick();
        // Selecting all adds the nuts: 88.00 + 118.00 = 206.00.
        assertEquals("￥206.00", text(cart, R.id.tv_money));

        cart.findViewById(R.id.tv_edit).performClick();
        assertEquals("完成 删除", text(cart, R.id.tv_edit) + " " + text(cart, R.id.btn_click));
        // Tapping the nuts removes them from the full selection, so delete removes only the
        // T-shirt.
        tap(0, R.id.lin_select);
        cart.findViewById(R.id.btn_click).performClick();
        settle();
        assertEquals("每日坚果礼盒", titles(rv, R.id.tv_title));
        // Deleting leaves edit mode, and the mall's badge drops to one line.
        assertEquals("编辑 1", text(cart, R.id.tv_edit) + " " + badge(mall));
    }

    @Test
    public void selectAllFollowsTheRowsAndTheTotalIsAmountTimesDealPrice() {
        openCart();
        View selectAll = bar.findViewById(R.id.lin_select);
        tap(0, R.id.lin_select);
        selectAll.performClick();
        // With the nuts already chosen, select-all adds the T-shirt: 88.00 + 59.00 = 147.00.
        assertEquals("￥147.00", text(cart, R.id.tv_money));
        tap(1, R.id.lin_select);
        // Clearing one row also clears select-all.
        assertEquals("￥88.00 false", text(cart, R.id.tv_money) + " " + allSelected());
        selectAll.performClick();
        tap(0, R.id.tv_jia);
        tap(0, R.id.tv_jia);
        tap(0, R.id.tv_jian);
        // Two plus taps and one minus tap leave the nuts at 2: 2 × 88.00 + 59.00 = 235.00.
        assertEquals("￥235.00 true", text(cart, R.id.tv_money) + " " + allSelected());

        // Select-all was set here, so this tap clears every row.
        selectAll.performClick();
        tap(0, R.id.lin_select);
        tap(1, R.id.lin_select); // every row chosen one by one: select-all is shown set, one tap clears it
        assertEquals(true, allSelected());
        selectAll.performClick();
        // One tap on the set control clears all rows, leaving a zero total.
        assertEquals("￥0.00 false", text(cart, R.id.tv_money) + " " + allSelected());
    }
}
