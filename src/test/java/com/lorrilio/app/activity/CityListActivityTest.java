/*
 * Walks a city choice end to end. The test goes from the home page's location row into
 * CityListActivity and picks a row there. It then checks the stored city id, the static fields on
 * MyApplication, the home page after main resumes, and a fresh main start, which must bring the
 * city back from preferences.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.LocalLifeTestBase;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.fragment.HomePageFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class CityListActivityTest extends LocalLifeTestBase {

    @Test
    public void chosenCityIsSavedShownOnTheHomeAndRestoredOnTheNextStart() {
        ActivityController<MainActivity> main = launchMain(30.25, 120.16);
        View home = page(main.get(), HomePageFragment.class).getView();
        home.findViewById(R.id.lin_gps).performClick();
        Intent choose = nextStarted(main.get());
        // Main is paused and stopped before the city list starts, so the later restart().resume()
        // runs the same return to the home page a user would see on leaving the list.
        main.pause().stop();

        CityListActivity cities = start(CityListActivity.class, choose);
        RecyclerView rv = cities.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("杭州", "上海", "北京"), column(rv, R.id.tv_text));
        // Row 1 is the second city in the list asserted above, so the expected saved id is "2" and
        // the name is the second entry.
        row(rv, 1).findViewById(R.id.lin_click).performClick();
        assertTrue(cities.isFinishing());
        assertEquals("2", cities.getSharedPreferences("city", Context.MODE_PRIVATE).getString("city_id", null));
        assertEquals("2 上海", MyApplication.city + " " + MyApplication.cityName);

        main.restart().resume();
        settle();
        assertEquals("上海", text(home, R.id.tv_city));
        RecyclerView hot = home.findViewById(R.id.rv_good);
        assertEquals(Arrays.asList("浦东加油站", "外滩咖啡", "陆家嘴酒店"), column(hot, R.id.tv_name));

        MyApplication.city = null; // a new process
        MyApplication.cityName = null;
        // Both static fields were cleared above, so this start passes only if the city is read
        // back from the "city" preferences written by the list.
        MainActivity later = launchMain().get();
        assertEquals("2", MyApplication.city);
        assertEquals("上海", text(page(later, HomePageFragment.class).getView(), R.id.tv_city));
    }
}
