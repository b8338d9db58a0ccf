/*
 * Robolectric test of the mall's category tab. Both category levels load, and tapping a
 * first-level entry reloads the second level. A second-level entry opens the goods list by its id,
 * and the search box opens the list with the typed term.
 */
package com.lorrilio.app.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MallTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.activity.GoodsListActivity;
import com.lorrilio.app.activity.MallActivity;

import org.junit.Test;

public class MallClassFragmentTest extends MallTestBase {

    @Test
    public void loadsBothLevelsSwitchesParentOpensChildAndSearches() {
        login(USER);
        MallActivity mall = openMall().get();
        click(mall, R.id.RadioButton2);
        View classes = page(mall, MallClassFragment.class).getView();
        RecyclerView first = classes.findViewById(R.id.rv_class1);
        RecyclerView second = classes.findViewById(R.id.rv_class2);
        assertEquals("服饰 食品 家居", titles(first, R.id.tv_name));
        assertEquals("T恤 外套", titles(second, R.id.tv_name));

        // The second parent, 食品, replaces the children with its own once settle has run.
        row(first, 1).findViewById(R.id.tv_name).performClick();
        settle();
        assertEquals("零食 茶饮", titles(second, R.id.tv_name));
        row(second, 1).performClick();
        // Tapping the second child, 茶饮, passes its id 22 to the goods list.
        assertEquals("22", opened(mall, GoodsListActivity.class).getStringExtra("id"));

        search(mall, classes, "龙井");
        assertEquals("龙井", opened(mall, GoodsListActivity.class).getStringExtra("search"));
    }
}
