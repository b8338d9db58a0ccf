package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.fragment.UserFragment;

import org.junit.Test;

public class FriendsListActivityTest extends AccountTestBase {

    @Test
    public void merchantSeesInvitedUserAndRefreshDoesNotDuplicate() {
        MainActivity main = mine(MERCHANT);
        page(main, UserFragment.class).getView().findViewById(R.id.lin_haoyouliebiao).performClick();
        FriendsListActivity friends = follow(main, FriendsListActivity.class);
        RecyclerView rv = friends.findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());

        pullDown(friends.findViewById(R.id.refreshLayout));
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(USER + " 注册时间:2025-11-15 14:30:00", text(row, R.id.tv_text) + " " + text(row, R.id.tv_time));
    }

    private static void pullDown(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        settle();
    }
}
