/*
 * Robolectric test of the home tab seen from a fixed location. It checks the banner count and the
 * first three shops of the new and hot lists, then checks that a hot shop, the food shortcut and
 * the category shortcut each start the expected activity.
 */
package com.lorrilio.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrilio.app.LocalLifeTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.activity.ClassifyActivity;
import com.lorrilio.app.activity.MainActivity;
import com.lorrilio.app.activity.ShopDetailsActivity;
import com.lorrilio.app.activity.ShopListActivity;

import org.junit.Test;

import java.util.Arrays;

public class HomePageFragmentTest extends LocalLifeTestBase {

    @Test
    public void showsBannersNewAndHotShopsAndOpensTheShortcuts() {
        MainActivity main = startMain(30.25, 120.16);
        View home = page(main, HomePageFragment.class).getView();
        // The banner widget's first child is the ViewPager holding the three banners.
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.rollViewpager)).getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());
        RecyclerView newShops = home.findViewById(R.id.rv_new);
        // Only the first three rows are compared, so the check does not depend on how many shops
        // each list holds.
        assertEquals(Arrays.asList("陆家嘴酒店", "湖滨精品酒店", "城西影城"), column(newShops, R.id.tv_name).subList(0, 3));
        RecyclerView hot = home.findViewById(R.id.rv_good);
        assertEquals(Arrays.asList("老街面馆", "浦东加油站", "湖畔小馆"), column(hot, R.id.tv_name).subList(0, 3));

        row(hot, 0).findViewById(R.id.lin_click).performClick();
        Intent next = nextStarted(main);
        // Class name and id extra are joined so that one assertion checks both; the first hot shop
        // has id 4.
        assertEquals(ShopDetailsActivity.class.getName() + " 4", next.getComponent().getClassName() + " " + next.getStringExtra("id"));
        home.findViewById(R.id.lin_meishi).performClick();
        next = nextStarted(main);
        // The food shortcut opens the shop list with 美食 as its search term.
        assertEquals(ShopListActivity.class.getName() + " 美食", next.getComponent().getClassName() + " " + next.getStringExtra("search"));
        home.findViewById(R.id.lin_fenlei).performClick();
        assertEquals(ClassifyActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
