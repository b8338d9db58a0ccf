/*
 * Checks the mall activity. The cart badge counts cart lines, and each tab button selects its
 * pager page. The cart link on a goods page brings the running mall back on its cart page. Without
 * a login, the mall opens LoginActivity and finishes.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.lorrilio.app.MallTestBase;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MallActivityTest extends MallTestBase {

    @Test
    public void mallTabOpensMallWhoseTabsBadgeAndGoToCartWork() {
        login(USER);
        addToCart(101);
        // Adding 101 twice merges into one line, so the badge below reads "2" for two lines, not
        // the three items added.
        addToCart(101); // the same line, amount 2
        addToCart(103);
        ActivityController<MallActivity> c = openMall();
        MallActivity mall = c.get();
        ViewPager pager = mall.findViewById(R.id.viewPager);
        assertEquals("2", badge(mall));

        int[] tabs = {R.id.RadioButton2, R.id.RadioButton4, R.id.RadioButton3, R.id.RadioButton1};
        // pages[i] is the pager index expected after clicking tabs[i]; the mixed order means each
        // tab is reached from a different page.
        int[] pages = {1, 3, 2, 0};
        for (int i = 0; i < tabs.length; i++) {
            click(mall, tabs[i]);
            assertEquals(pages[i], pager.getCurrentItem());
        }

        GoodsDetailsActivity details = start(GoodsDetailsActivity.class, new Intent().putExtra("id", "101"));
        click(details, R.id.rlModule);
        // The intent the goods page started is handed to the existing mall controller as a new
        // intent.
        c.newIntent(opened(details, MallActivity.class));
        settle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((RadioButton) mall.findViewById(R.id.RadioButton3)).isChecked());
        // fragmentTag is expected to be back at 0 once the cart page is shown.
        assertEquals(0, MyApplication.fragmentTag);
    }

    @Test
    public void withoutLoginOpensLoginAndFinishes() {
        // The platform shows no window for an activity finished in onResume, so it is not made visible.
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).create().start().postCreate(null).resume().get();
        settle();
        opened(mall, LoginActivity.class);
        assertTrue(mall.isFinishing());
    }
}
