/*
 * Robolectric tests for the circle tab's shop list seen from a fixed location. The list starts in
 * the server's default order, and the nearest-first tab re-sorts it by distance. Later pages
 * append rows, while switching tabs replaces the list from page one. A failed pull is handled
 * without losing the list. NEAREST and DEFAULT hold the eight seeded shops in the two expected
 * orders.
 */
package com.lorrilio.app.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrilio.app.LocalLifeTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

public class CircleFragmentTest extends LocalLifeTestBase {
    /** The seed's shops, nearest first from 30.25, 120.16 (great-circle distance). */
    private static final List<String> NEAREST = Arrays.asList("湖滨精品酒店", "老街面馆", "湖畔小馆", "城西影城",
            "西溪加油站", "外滩咖啡", "陆家嘴酒店", "浦东加油站");
    /** The seed's shops in the server's default order. */
    private static final List<String> DEFAULT = Arrays.asList("湖畔小馆", "西溪加油站", "湖滨精品酒店", "老街面馆", "城西影城",
            "外滩咖啡", "浦东加油站", "陆家嘴酒店");

    /**
     * Switches MainActivity to the circle tab through the second radio button and returns that
     * fragment's view.
     */
    private View openCircle(MainActivity main) {
        click(main, R.id.RadioButton2);
        return page(main, CircleFragment.class).getView();
    }

    @Test
    public void showsBannersAndShopsByDefaultAndNearestFirst() {
        View circle = openCircle(startMain(30.25, 120.16));
        // The banner widget's first child is its ViewPager, whose adapter count is the number of
        // banners.
        ViewPager banners = (ViewPager) ((ViewGroup) circle.findViewById(R.id.rollViewpager)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        RecyclerView rv = circle.findViewById(R.id.recyclerView);
        assertEquals(DEFAULT, column(rv, R.id.tv_name));

        circle.findViewById(R.id.tv_select2).performClick();
        // settle lets the reload for the new sort finish before the rows are read.
        settle();
        assertEquals(NEAREST, column(rv, R.id.tv_name));
        // The nearest shop is under one kilometre away and its distance is shown to one decimal.
        assertEquals("距您0.9km", text(row(rv, 0), R.id.tv_distance));
    }

    @Test
    public void pageOneReplacesLaterPagesAppendAndATabRestartsAtPageOne() {
        ActivityController<MainActivity> main = launchMain(30.25, 120.16);
        View circle = openCircle(main.get());
        RecyclerView rv = circle.findViewById(R.id.recyclerView);
        View layout = circle.findViewById(R.id.refreshLayout);
        View shown = row(rv, 0);
        circle.findViewById(R.id.tv_select2).performClick();
        // The row view captured before the sort change is tapped while the reload is in flight,
        // and it must still open the shop it showed, id 1.
        shown.findViewById(R.id.lin_click).performClick(); // a shop tapped while the list reloads
        assertEquals("1", nextStarted(main.get()).getStringExtra("id"));
        // Runs MainActivity through pause, stop, restart and resume, as when coming back from the
        // shop screen; afterwards the list must hold exactly eight shops.
        main.pause().stop().restart().resume(); // back from the shop
        settle();
        assertEquals(8, rv.getAdapter().getItemCount());

        pull(layout, 300);
        pull(layout, -300); // page 2: the seed's 8 shops fit in one page of 30
        // With eight shops and pages of 30, page 2 brings nothing, so appending leaves exactly the
        // nearest-first list.
        assertEquals(NEAREST, column(rv, R.id.tv_name));
        circle.findViewById(R.id.tv_select1).performClick();
        settle();
        // Choosing the default tab reloads from page 1 and replaces the rows rather than appending
        // to them.
        assertEquals(DEFAULT, column(rv, R.id.tv_name));
    }

    @Test
    public void aFailedPullEndsAndGivesItsPageBack() throws Exception {
        View circle = openCircle(startMain(30.25, 120.16));
        // The helper reports the shopList page numbers requested across a failed pull. Page 2
        // appears twice, so the failed request was not counted as a loaded page, and the list
        // keeps its first page.
        assertEquals("1 2 2 1", pagesAcrossAFailure(circle.findViewById(R.id.refreshLayout), "shopList"));
        assertEquals(DEFAULT, column(circle.findViewById(R.id.recyclerView), R.id.tv_name));
    }
}
