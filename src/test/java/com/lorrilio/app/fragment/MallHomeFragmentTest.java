/*
 * Robolectric test of the mall's home tab. It checks the banner count and the hot and recommended
 * goods. It then checks that a hot item, a search, the hot-sales entry and the points icon each
 * open the expected screen with the expected extras.
 */
package com.lorrilio.app.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.RollPagerView;
import com.lorrilio.app.MallTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.activity.GoodsDetailsActivity;
import com.lorrilio.app.activity.GoodsListActivity;
import com.lorrilio.app.activity.IntegralListActivity;
import com.lorrilio.app.activity.MallActivity;

import org.junit.Test;

public class MallHomeFragmentTest extends MallTestBase {

    @Test
    public void showsBannersHotAndRecommendedAndOpensListsAndPoints() {
        login(USER);
        MallActivity mall = openMall().get();
        View home = page(mall, MallHomeFragment.class).getView();
        RollPagerView banner = home.findViewById(R.id.rollViewpager);
        // The RollPagerView's first child is the ViewPager holding the three banners.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        RecyclerView hot = home.findViewById(R.id.rv_sell);
        RecyclerView recommended = home.findViewById(R.id.rv_recommended);
        assertEquals("纯棉圆领T恤 每日坚果礼盒 手撕牛肉干", titles(hot, R.id.tv_title));
        assertEquals("纯棉圆领T恤 轻薄防风外套 明前西湖龙井", titles(recommended, R.id.tv_name));

        row(hot, 2).performClick();
        // The third hot item, 手撕牛肉干, opens goods details with id 106.
        assertEquals("106", opened(mall, GoodsDetailsActivity.class).getStringExtra("id"));
        search(mall, home, "坚果");
        assertEquals("坚果", opened(mall, GoodsListActivity.class).getStringExtra("search"));
        home.findViewById(R.id.lin_rexiao).performClick();
        // The hot-sales entry opens the goods list filtered by is_hot set to 1.
        assertEquals("1", opened(mall, GoodsListActivity.class).getStringExtra("is_hot"));
        home.findViewById(R.id.iv_jifen).performClick();
        // For the points icon, only the started activity class is checked.
        opened(mall, IntegralListActivity.class);
    }
}
