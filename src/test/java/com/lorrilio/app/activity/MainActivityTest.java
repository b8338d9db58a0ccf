/*
 * Covers the first start: the agreement dialog, accepting it, and the home page loading with the
 * granted GPS fix. A second start then runs as a new process at another point, watching sent form
 * fields to show that no list request carried lat 0.0, and checks the distances on both pages.
 * Another test refuses the agreement and then checks that a later start restores the saved login.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.LocalLifeTestBase;
import com.lorrilio.app.fragment.CircleFragment;
import com.lorrilio.app.fragment.HomePageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MainActivityTest extends LocalLifeTestBase {

    @Test
    public void firstStartAgreesThenLoadsHomeWithLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and a last known fix are set before the start, so a location is ready once
        // the agreement is accepted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity main = start(MainActivity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.btn_yes).performClick();
        settle();

        assertEquals(30.25, MyApplication.lat, 0.001);
        assertEquals("当前位置", text(main, R.id.tv_city));
        RecyclerView hot = main.findViewById(R.id.rv_good);
        assertTrue(hot.getAdapter().getItemCount() > 0);
        // Only prints the count to the test output; no assertion depends on it.
        System.out.println("home: " + hot.getAdapter().getItemCount() + " hot shops");

        // A later start as a new process, at a second place: no list request sends lat 0.0.
        MyApplication.lat = 0;
        MyApplication.lon = 0;
        // watch(null) is set up before the start, so the form fields of the requests that follow
        // are collected in sent.
        List<Map<String, String>> sent = watch(null);
        MainActivity again = startMain(30.288, 120.130);
        List<String> lats = sent.stream().filter(f -> f.containsKey("lat")).map(f -> f.get("lat")).collect(Collectors.toList());
        // At least three requests must carry lat and none may carry 0.0; the message prints the
        // collected values.
        assertTrue(lats.toString(), lats.size() >= 3 && !lats.contains("0.0"));
        View hotShop = row(page(again, HomePageFragment.class).getView().findViewById(R.id.rv_good), 6); // by sales
        View circleShop = row(page(again, CircleFragment.class).getView().findViewById(R.id.recyclerView), 2);
        // 4.7km is the distance from the second point (30.288, 120.130) to the shop, so both pages
        // must use the new fix and not the first one.
        assertEquals("湖滨精品酒店 距您4.7km 距您4.7km", text(hotShop, R.id.tv_name) + " " + text(hotShop, R.id.tv_distance) + " " + text(circleShop, R.id.tv_distance));
    }

    @Test
    public void refusingTheAgreementLeavesAndALaterStartRestoresTheSavedLogin() {
        MainActivity first = start(MainActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(first.isFinishing());

        // Logging in here saves the login that the next start must read back.
        String token = login(USER).getToken();
        MyApplication.loginBean = null; // a new process
        start(MainActivity.class);
        assertEquals(USER + " " + token, MyApplication.loginBean.getMobile() + " " + MyApplication.loginBean.getToken());
    }
}
