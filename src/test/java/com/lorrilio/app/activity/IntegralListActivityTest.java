package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.OrderTestBase;
import com.lorrilio.app.R;

import org.junit.Test;

import java.time.Duration;

public class IntegralListActivityTest extends OrderTestBase {

    @Test
    public void pointsMallListsPointsGoodsAndOpensTheirDetails() {
        login(USER);
        MallActivity mall = openMall().get();
        click(mall, R.id.iv_jifen);
        IntegralListActivity points = start(IntegralListActivity.class, nextStarted(mall));
        assertTrue(text(points, R.id.tv_jifen), text(points, R.id.tv_jifen).startsWith("积分5000"));
        RecyclerView goods = points.findViewById(R.id.recyclerView);
        assertEquals(3, goods.getAdapter().getItemCount());

        int[] loads = {0};
        goods.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        View refresh = points.findViewById(R.id.refreshLayout);
        pull(refresh, 400); // refresh: the first page again, in place of the shown one
        assertEquals(1, loads[0]);
        assertEquals(3, goods.getAdapter().getItemCount());
        goods.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the list out at its end
        pull(refresh, -400); // load more: page 2 is empty
        assertEquals(2, loads[0]);
        assertEquals(3, goods.getAdapter().getItemCount());

        assertEquals("500积分", text(row(laidOut(goods), 0), R.id.tv_price));
        row(goods, 0).findViewById(R.id.lin_click).performClick();
        Intent details = nextStarted(points);
        assertEquals(IntegralGoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("不锈钢保温杯", text(start(IntegralGoodsDetailsActivity.class, details), R.id.tv_title));
    }

    /** A finger drag of dy pixels over the view, then the requests it started. */
    private static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
        settle();
    }
}
