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

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.ShopTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends ShopTestBase {

    @Test
    public void firstStartAgreesThenLoadsHomeWithLocation() {
        Application app = RuntimeEnvironment.getApplication();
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
        System.out.println("home: " + hot.getAdapter().getItemCount() + " hot shops");
    }

    @Test
    public void refusingTheAgreementLeavesAndALaterStartRestoresTheSavedLogin() {
        MainActivity first = start(MainActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(first.isFinishing());

        String token = login(USER).getToken();
        MyApplication.loginBean = null; // a new process
        start(MainActivity.class);
        assertEquals(USER + " " + token, MyApplication.loginBean.getMobile() + " " + MyApplication.loginBean.getToken());
    }
}
