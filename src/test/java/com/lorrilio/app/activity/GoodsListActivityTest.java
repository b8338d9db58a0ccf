/*
 * Checks GoodsListActivity opened by category id, by search text and by the is_hot flag. The test
 * follows the shown titles across searches and each sort, and through refresh and load-more after
 * a sort. It also checks which goods id a tapped row opens, and that a row tapped while a sort
 * reply is still pending opens nothing.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MallTestBase;
import com.lorrilio.app.R;

import org.junit.Test;

public class GoodsListActivityTest extends MallTestBase {

    /** Logs in, opens the mall and then the list with the extras its caller puts. */
    private GoodsListActivity open(String extra, String value) {
        login(USER);
        openMall();
        return start(GoodsListActivity.class, new Intent().putExtra(extra, value));
    }

    @Test
    public void searchThenSortShowsOnlyTheNewRowsAndOpensTheShownGoods() {
        GoodsListActivity list = open("id", "21");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals("每日坚果礼盒 手撕牛肉干", titles(rv, R.id.tv_name));
        search(list, list.getWindow().getDecorView(), "坚果");
        assertEquals("每日坚果礼盒", titles(rv, R.id.tv_name));
        // The search is cleared before sorting, so the price sort covers both of the category's
        // rows.
        search(list, list.getWindow().getDecorView(), "");
        click(list, R.id.lin_price);
        assertEquals("手撕牛肉干 每日坚果礼盒", titles(rv, R.id.tv_name));
        row(rv, 0).performClick();
        // After the sort, row 0 is the item that came second before it, so id "106" shows the
        // click uses the sorted row.
        assertEquals("106", opened(list, GoodsDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void sortsOrderTheShownRows() {
        GoodsListActivity list = open("search", "");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals("纯棉圆领T恤 轻薄防风外套 明前西湖龙井 每日坚果礼盒 不粘炒锅 手撕牛肉干", titles(rv, R.id.tv_name));
        click(list, R.id.lin_price);
        assertEquals("手撕牛肉干 纯棉圆领T恤 每日坚果礼盒 不粘炒锅 明前西湖龙井 轻薄防风外套", titles(rv, R.id.tv_name));
        // A second lin_price click reverses the first order, so price sorting toggles direction;
        // comprehensive later restores the initial order.
        click(list, R.id.lin_price);
        assertEquals("轻薄防风外套 明前西湖龙井 不粘炒锅 每日坚果礼盒 纯棉圆领T恤 手撕牛肉干", titles(rv, R.id.tv_name));
        click(list, R.id.tv_sales);
        assertEquals("手撕牛肉干 每日坚果礼盒 纯棉圆领T恤 明前西湖龙井 轻薄防风外套 不粘炒锅", titles(rv, R.id.tv_name));
        click(list, R.id.tv_comprehensive);
        assertEquals("纯棉圆领T恤 轻薄防风外套 明前西湖龙井 每日坚果礼盒 不粘炒锅 手撕牛肉干", titles(rv, R.id.tv_name));
    }

    @Test
    public void refreshAndLoadMoreAfterASortKeepTheShownRows() {
        GoodsListActivity list = open("is_hot", "1");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals("纯棉圆领T恤 每日坚果礼盒 手撕牛肉干", titles(rv, R.id.tv_name));
        click(list, R.id.tv_sales); // every sort resets is_hot, so all cash goods follow
        View refresh = list.findViewById(R.id.refreshLayout);
        pull(refresh, 300);
        // Six rows after the refresh show that the reset filter now lists all cash goods.
        assertEquals(6, count(rv));
        // Scrolling to the end first lets the upward pull act as load more, and the rows must stay
        // the same six in sales order.
        rv.scrollBy(0, 10000);
        pull(refresh, -300);
        assertEquals("手撕牛肉干 每日坚果礼盒 纯棉圆领T恤 明前西湖龙井 轻薄防风外套 不粘炒锅", titles(rv, R.id.tv_name));
        row(rv, 5).performClick();
        assertEquals("105", opened(list, GoodsDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void aRowTappedWhileASortLoadsOpensNothingAndAFailedPullGivesItsPageBack() throws Exception {
        GoodsListActivity list = open("id", "21");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        View shown = row(rv, 0);
        forgetStarted();
        list.findViewById(R.id.lin_price).performClick(); // its answer is on its way
        // A row kept from before the sort must start nothing while the sorted answer is still on
        // its way.
        shown.performClick();
        assertNull(nextStarted(list));
        settle();
        assertEquals("手撕牛肉干 每日坚果礼盒", titles(rv, R.id.tv_name));

        assertEquals("1 2 2 1", pagesAcrossAFailure(list.findViewById(R.id.refreshLayout), "goodsList"));
        // The sorted rows survive the failed request, so a failure leaves the shown list
        // unchanged.
        assertEquals("手撕牛肉干 每日坚果礼盒", titles(rv, R.id.tv_name));
    }
}
