/*
 * Reaches the points mall from the mall activity and checks the points balance header and the
 * three points goods. It counts adapter change notices across a refresh and an empty load-more
 * page, then opens one item's details. A second test runs a failed pull.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.OrderTestBase;
import com.lorrilio.app.R;

import org.junit.Test;

public class IntegralListActivityTest extends OrderTestBase {

    private IntegralListActivity pointsMall() {
        login(USER);
        MallActivity mall = openMall().get();
        click(mall, R.id.iv_jifen);
        return start(IntegralListActivity.class, nextStarted(mall));
    }

    @Test
    public void pointsMallListsPointsGoodsAndOpensTheirDetails() {
        IntegralListActivity points = pointsMall();
        // The message argument prints the actual text if the prefix check fails.
        assertTrue(text(points, R.id.tv_jifen), text(points, R.id.tv_jifen).startsWith("积分5000"));
        RecyclerView goods = points.findViewById(R.id.recyclerView);
        assertEquals(3, goods.getAdapter().getItemCount());

        // A one-element array lets the anonymous observer raise a counter that the test then
        // reads.
        int[] loads = {0};
        goods.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        View refresh = points.findViewById(R.id.refreshLayout);
        pull(refresh, 400); // refresh: the rows go, then the first page again takes their place
        assertEquals(2, loads[0]);
        assertEquals(3, goods.getAdapter().getItemCount());
        pull(refresh, -400); // load more: page 2 is empty
        // An empty second page still notifies once, and the row count stays at three.
        assertEquals(3, loads[0]);
        assertEquals(3, goods.getAdapter().getItemCount());

        // The price is read from a laid-out list, so row 0 has a bound view before tv_price is
        // read.
        assertEquals("500积分", text(row(laidOut(goods), 0), R.id.tv_price));
        row(goods, 0).findViewById(R.id.lin_click).performClick();
        Intent details = nextStarted(points);
        assertEquals(IntegralGoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("不锈钢保温杯", text(start(IntegralGoodsDetailsActivity.class, details), R.id.tv_title));
    }

    @Test
    public void aFailedPullEndsAndGivesItsPageBack() throws Exception {
        IntegralListActivity points = pointsMall();
        assertEquals("1 2 2 1", pagesAcrossAFailure(points.findViewById(R.id.refreshLayout), "goodsList"));
        assertEquals(3, ((RecyclerView) points.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
