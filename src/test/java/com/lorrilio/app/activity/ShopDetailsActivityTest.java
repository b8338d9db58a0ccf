/*
 * Loads shop 1 from the test server with the device location fixed near it. It checks the shop's
 * name, address, discount, distance from that location and category labels.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorrilio.app.LocalLifeTestBase;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;

import org.junit.Test;

public class ShopDetailsActivityTest extends LocalLifeTestBase {

    @Test
    public void showsTheShopFromTheServer() {
        // The distance shown, 1.5km, depends on these coordinates, so they are set before the
        // screen starts.
        MyApplication.lat = 30.25;
        MyApplication.lon = 120.16;
        ShopDetailsActivity details = start(ShopDetailsActivity.class, new Intent().putExtra("id", "1"));
        assertEquals("湖畔小馆", text(details, R.id.tv_name));
        assertEquals("杭州市西湖区北山街18号", text(details, R.id.tv_address));
        assertEquals("8.5折 距您1.5km", text(details, R.id.tv_discount) + " " + text(details, R.id.tv_distance));
        assertEquals("美食  团购", text(details, R.id.tv_type));
    }
}
