package com.lorrilio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.activity.MainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What the local-life tests share: the launch with a location, shop rows, and the pull gestures. */
public abstract class LocalLifeTestBase extends ShopTestBase {

    /** No city chosen, as MainActivity leaves it for the screens it starts. */
    @Before
    public void noCity() {
        MyApplication.city = "";
    }

    /** Launches MainActivity as on a later start (agreement given), at lat/lon with the location allowed. */
    protected static MainActivity startMain(double lat, double lon) {
        return launchMain(lat, lon).get();
    }

    /** As startMain, giving the controller to drive MainActivity's life cycle. */
    protected static ActivityController<MainActivity> launchMain(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return launchMain();
    }

    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 8000, 8000);
    }

    /** The text of view id in every row, in list order. */
    protected static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            out.add(text(row(rv, i), id));
        }
        return out;
    }

    /** A finger pull on a SmartRefreshLayout, then its answer: down (dy > 0) refreshes, up (dy < 0) loads more. */
    protected static void pull(View refreshLayout, float dy) {
        startPull(refreshLayout, dy);
        settle();
    }

    /** The pull gesture alone: its request is still on its way. */
    protected static void startPull(View refreshLayout, float dy) {
        layOut(((ViewGroup) refreshLayout).getChildAt(0)); // all rows on screen: the list is at its top and its end
        float y = dy > 0 ? 100 : 400;
        long t = SystemClock.uptimeMillis();
        touch(refreshLayout, t, MotionEvent.ACTION_DOWN, y);
        touch(refreshLayout, t + 10, MotionEvent.ACTION_MOVE, y + dy / 2);
        touch(refreshLayout, t + 20, MotionEvent.ACTION_MOVE, y + dy);
        touch(refreshLayout, t + 30, MotionEvent.ACTION_UP, y + dy);
    }

    private static void touch(View v, long t, int action, float y) {
        MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
