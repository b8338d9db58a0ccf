/*
 * Checks that ClassifyActivity lists five categories, that tapping one starts ShopListActivity
 * with that category's id, and that the search box starts the same list with the typed text as its
 * search extra.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.LocalLifeTestBase;
import com.lorrilio.app.R;

import org.junit.Test;

import java.util.Arrays;

public class ClassifyActivityTest extends LocalLifeTestBase {

    @Test
    public void categoriesOpenTheirShopsAndTheSearchBoxSearches() {
        ClassifyActivity classify = start(ClassifyActivity.class);
        RecyclerView rv = classify.findViewById(R.id.rv_class1);
        assertEquals(Arrays.asList("美食", "酒店住宿", "加油", "休闲娱乐", "丽人"), column(rv, R.id.tv_name));
        // Row 2 is the third category and its expected id extra is "3", so here ids follow list
        // position counted from 1.
        row(rv, 2).findViewById(R.id.lin_click).performClick();
        Intent next = nextStarted(classify);
        assertEquals(ShopListActivity.class.getName() + " 3", next.getComponent().getClassName() + " " + next.getStringExtra("id"));

        search(classify, classify.getWindow().getDecorView(), "湖");
        next = nextStarted(classify);
        assertEquals(ShopListActivity.class.getName() + " 湖", next.getComponent().getClassName() + " " + next.getStringExtra("search"));
    }
}
