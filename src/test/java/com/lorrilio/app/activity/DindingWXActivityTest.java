/*
 * Checks that a long press on the image in DindingWXActivity fetches it from the test server,
 * shows a toast and writes a file under external storage. It then confirms the file begins with
 * the eight-byte PNG signature.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;

public class DindingWXActivityTest extends AccountTestBase {

    @Test
    public void longPressSavesTheImage() throws Exception {
        // Both storage permissions are granted first, so the save runs instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DindingWXActivity a = start(DindingWXActivity.class, new Intent().putExtra("url", server.baseUrl() + "img/wx.png"));
        a.findViewById(R.id.iv_img).performLongClick();
        settle();

        assertEquals("下载完成,请通过微信扫码进行下一步", toast());
        File saved = new File(Environment.getExternalStorageDirectory(), "erweima16/wx6648.png");
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(saved)) {
            // The read must fill all eight bytes; a shorter file could not hold a PNG header.
            assertEquals(8, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, head);
    }
}
