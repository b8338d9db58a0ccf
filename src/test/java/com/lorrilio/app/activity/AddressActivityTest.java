/*
 * Drives the address screens as a logged-in user: adding through NewAddressActivity, then listing
 * in AddressActivity opened with tag "1", editing, setting the default, deleting, and handing a
 * chosen row back as the activity result.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.OrderTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.AddressBean;

import org.junit.Test;

public class AddressActivityTest extends OrderTestBase {

    @Test
    public void addsAnAddressWithTheRegionPickerEditsItAndHandsItBack() {
        login(USER);
        NewAddressActivity form = addAddress("王五", "人民路1号", true);
        assertEquals("添加成功", toast());
        assertTrue(form.isFinishing());

        Intent asTheOrderOpensIt = new Intent().putExtra("tag", "1");
        AddressActivity addresses = start(AddressActivity.class, asTheOrderOpensIt);
        RecyclerView rows = list(addresses, R.id.recyclerView);
        // tv_select shows only on the default address, so the address just added as default is row
        // 1 and the row already there loses the mark.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.tv_select).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.tv_select).getVisibility());

        // lin_edit starts NewAddressActivity for that row, and the form shows the saved region and
        // default switch.
        row(rows, 1).findViewById(R.id.lin_edit).performClick();
        NewAddressActivity edit = start(NewAddressActivity.class, nextStarted(addresses));
        assertEquals("江苏省常州市天宁区", text(edit, R.id.tv_address));
        assertTrue(((Switch) edit.findViewById(R.id.switch1)).isChecked());
        type(edit, R.id.ed_name, "王六");
        click(edit, R.id.btn_click);
        assertTrue(edit.isFinishing());

        // A fresh AddressActivity loads the list again, so row 1 carries the edited name.
        addresses = start(AddressActivity.class, asTheOrderOpensIt);
        // With tag "1", tapping lin_click sets RESULT_OK with the row's AddressBean as the "data"
        // extra and finishes the list.
        row(list(addresses, R.id.recyclerView), 1).findViewById(R.id.lin_click).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        assertEquals("王六", ((AddressBean) shadowOf(addresses).getResultIntent().getSerializableExtra("data")).getUsername());
        assertTrue(addresses.isFinishing());
    }

    @Test
    public void listSetsTheDefaultAndDeletesDownToNone() {
        login(USER);
        addAddress("王五", "人民路1号", false);
        AddressActivity addresses = start(AddressActivity.class, new Intent().putExtra("tag", "1"));
        // ll_select on the non-default row 1 makes it the default; settle lets that request and
        // the list reload finish before the checks.
        row(list(addresses, R.id.recyclerView), 1).findViewById(R.id.ll_select).performClick();
        settle();
        RecyclerView rows = list(addresses, R.id.recyclerView);
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.tv_select).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.tv_select).getVisibility());

        // Two rows start this loop, and each pass deletes row 0 and expects one fewer, so the
        // second pass ends on an empty list.
        for (int left = 1; left >= 0; left--) {
            row(list(addresses, R.id.recyclerView), 0).findViewById(R.id.ll_del).performClick();
            settle();
            assertEquals("删除成功", toast());
            assertEquals(left, list(addresses, R.id.recyclerView).getAdapter().getItemCount());
        }
    }
}
