/*
 * Robolectric test of the scan entry on the user page, with scan driving the round trip through
 * the capture activity. A shop payment code must open the scan payment screen, and a group-order
 * link must open the order check screen, each with the scanned text as data. A cancelled scan must
 * open nothing.
 */
package com.lorrilio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.Intents;
import com.lorrilio.app.OrderTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.activity.CheckOrderActivity;
import com.lorrilio.app.activity.MainActivity;
import com.lorrilio.app.activity.MyCaptureActivity;
import com.lorrilio.app.activity.ScanCodePayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserFragmentScanTest extends OrderTestBase {

    @Test
    public void scannedCodeOpensShopPaymentOrGroupOrderCheck() {
        login(USER);
        MainActivity main = userPage();
        // Camera and storage permissions are granted up front so the tap can go on to start the
        // scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The scanned texts are built on the server base read from the shop.server system
        // property.
        String base = System.getProperty("shop.server");

        Intent pay = scan(main, Activity.RESULT_OK, base + "pay/code/S1001");
        assertEquals(ScanCodePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(base + "pay/code/S1001", pay.getStringExtra("data"));
        Intent check = scan(main, Activity.RESULT_OK, base + "api/groupOrder?order_sn=G20260001");
        assertEquals(CheckOrderActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(base + "api/groupOrder?order_sn=G20260001", check.getStringExtra("data"));
        // A cancelled scan with no data must start no screen, so nextStarted gives null.
        assertNull(scan(main, Activity.RESULT_CANCELED, null));
    }

    /** Taps "scan", hands the scanner's answer back as zxing does; what the page opens then. */
    private static Intent scan(MainActivity main, int resultCode, String text) {
        // Clears earlier starts so the next one read is the scanner's.
        forgetStarted();
        click(main, R.id.lin_scanCode);
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MyCaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // Cleared again so that after the result only what the page itself opens is returned.
        forgetStarted();
        // The text travels under zxing's Intents.Scan.RESULT key, as the real scanner returns it;
        // a null text sends no data intent at all.
        shadowOf(main).receiveResult(scanner, resultCode, text == null ? null : new Intent().putExtra(Intents.Scan.RESULT, text));
        // settle lets the page handle the result before its next start is read.
        settle();
        return nextStarted(main);
    }
}
