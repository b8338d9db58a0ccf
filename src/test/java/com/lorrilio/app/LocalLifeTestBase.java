package com.lorrilio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.activity.MainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What the local-life tests share: the launch with a location and shop rows. */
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

    /** The text of view id in every row, in list order. */
    protected static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            out.add(text(row(rv, i), id));
        }
        return out;
    }
}
