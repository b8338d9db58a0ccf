package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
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
        search(list, list.getWindow().getDecorView(), "");
        click(list, R.id.lin_price);
        assertEquals("手撕牛肉干 每日坚果礼盒", titles(rv, R.id.tv_name));
        row(rv, 0).performClick();
        assertEquals("106", opened(list, GoodsDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void sortsOrderTheShownRows() {
        GoodsListActivity list = open("search", "");
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals("纯棉圆领T恤 轻薄防风外套 明前西湖龙井 每日坚果礼盒 不粘炒锅 手撕牛肉干", titles(rv, R.id.tv_name));
        click(list, R.id.lin_price);
        assertEquals("手撕牛肉干 纯棉圆领T恤 每日坚果礼盒 不粘炒锅 明前西湖龙井 轻薄防风外套", titles(rv, R.id.tv_name));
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
        assertEquals(6, count(rv));
        rv.scrollBy(0, 10000);
        pull(refresh, -300);
        assertEquals("手撕牛肉干 每日坚果礼盒 纯棉圆领T恤 明前西湖龙井 轻薄防风外套 不粘炒锅", titles(rv, R.id.tv_name));
        row(rv, 5).performClick();
        assertEquals("105", opened(list, GoodsDetailsActivity.class).getStringExtra("id"));
    }

    /** A finger drag by dy over the refresh layout: down pulls to refresh, up loads more. */
    private static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 20 : 20 - dy;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] at = {y, y + dy / 2, y + dy, y + dy};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, at[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }
}
