package com.lorrilio.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.activity.GoodsDetailsActivity;
import com.lorrilio.app.activity.MallActivity;

/** Shared steps of the mall tests: the mall's pages, list rows and filling the cart. */
public abstract class MallTestBase extends ShopTestBase {

    /** The cart badge of the mall's tab bar (cart rows have a tv_number too). */
    protected static String badge(MallActivity mall) {
        View bar = (View) mall.findViewById(R.id.Radiogroup).getParent();
        TextView badge = bar.findViewById(R.id.tv_number);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** The texts of view id in every row, joined by spaces. */
    protected static String titles(RecyclerView rv, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count(rv); i++) {
            s.append(i == 0 ? "" : " ").append(text(row(rv, i), id));
        }
        return s.toString();
    }

    /** The activity started last (here from a), which must be screen. */
    protected static Intent opened(Activity a, Class<? extends Activity> screen) {
        Intent next = nextStarted(a);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Puts goods into the logged-in user's cart from its details page with the default spec. */
    protected static void addToCart(int goodsId) {
        GoodsDetailsActivity d = start(GoodsDetailsActivity.class, new Intent().putExtra("id", "" + goodsId));
        click(d, R.id.btn_cart);
        assertEquals("加入购物车成功", toast());
    }
}
