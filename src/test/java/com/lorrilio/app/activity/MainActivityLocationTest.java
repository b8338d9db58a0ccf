/*
 * Starts MainActivity with the agreement already accepted and a last known GPS fix, then answers
 * the permission request by hand. When location is granted, the fix reaches MyApplication and both
 * the home and circle lists show distances from it. When it is refused, the coordinates stay at 0
 * and both lists still load eight shops.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.LocalLifeTestBase;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.fragment.CircleFragment;
import com.lorrilio.app.fragment.HomePageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityLocationTest extends LocalLifeTestBase {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Starts MainActivity (agreement given) at 湖滨精品酒店; the pages load while it asks for the location. */
    private MainActivity startAsking() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes at once, so the saved agreement is in place before MainActivity is
        // created.
        app.getSharedPreferences("agreement", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2575);
        here.setLongitude(120.164);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return start(MainActivity.class);
    }

    /** The user's answer to the location request. */
    private static void answer(MainActivity main, int result) {
        // The permission request appears as an activity started for result; the test takes it and
        // replies to it.
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Permissions are granted in the shadow application before the reply arrives, so a
            // check made while handling it sees them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        // The reply carries the names and per-permission results under the platform's permission
        // extras, with one result for both permissions.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", LOCATION)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        settle();
    }

    @Test
    public void anAllowedLocationReachesBothPages() {
        MainActivity main = startAsking();
        answer(main, PackageManager.PERMISSION_GRANTED);

        assertEquals("30.2575 120.164", MyApplication.lat + " " + MyApplication.lon);
        View home = page(main, HomePageFragment.class).getView();
        assertEquals("当前位置", text(home, R.id.tv_city));
        // Row 6 in sales order is the shop at this exact fix, so its distance reads 0.0km.
        View hotShop = row(home.findViewById(R.id.rv_good), 6); // by sales
        assertEquals("湖滨精品酒店 距您0.0km", text(hotShop, R.id.tv_name) + " " + text(hotShop, R.id.tv_distance));
        View circleShop = row(page(main, CircleFragment.class).getView().findViewById(R.id.recyclerView), 2);
        assertEquals("湖滨精品酒店 距您0.0km", text(circleShop, R.id.tv_name) + " " + text(circleShop, R.id.tv_distance));
    }

    @Test
    public void aRefusedLocationLeavesZeroAndStillShowsTheLists() {
        MainActivity main = startAsking();
        answer(main, PackageManager.PERMISSION_DENIED);

        assertEquals("0.0 0.0", MyApplication.lat + " " + MyApplication.lon);
        RecyclerView hot = page(main, HomePageFragment.class).getView().findViewById(R.id.rv_good);
        assertEquals(8, hot.getAdapter().getItemCount());
        // The circle page is checked after switching to it with RadioButton2.
        click(main, R.id.RadioButton2);
        RecyclerView circle = page(main, CircleFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(8, circle.getAdapter().getItemCount());
    }
}
