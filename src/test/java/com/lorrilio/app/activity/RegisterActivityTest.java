/*
 * Registers a new mobile number through the SMS code, invitation code and agreement checks. It
 * then logs in with that number and finds it first in the merchant account's friends list. The
 * second test walks the refusals in the order the screen checks its fields.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.fragment.UserFragment;

import org.junit.Test;

public class RegisterActivityTest extends AccountTestBase {
    /**
     * Eleven digits, the length the phone check accepts; the ten-digit number below is refused.
     */
    private static final String NEW_MOBILE = "13900000009";

    @Test
    public void registersWithSmsAndInvitationCode() {
        RegisterActivity reg = register(NEW_MOBILE, PASSWORD);
        assertEquals("注册成功,恭喜获得7天VIP", toast());
        assertTrue(reg.isFinishing());

        assertEquals(NEW_MOBILE, login(NEW_MOBILE).getMobile());
        // The new number is looked for under the merchant account's friends.
        MainActivity main = mine(MERCHANT);
        page(main, UserFragment.class).getView().findViewById(R.id.lin_haoyouliebiao).performClick();
        RecyclerView rv = follow(main, FriendsListActivity.class).findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand at 1080 by 4000 pixels so it creates view
        // holders; without a layout pass, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        assertEquals(NEW_MOBILE, text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_text));
    }

    @Test
    public void wrongInputIsRefused() {
        RegisterActivity reg = start(RegisterActivity.class);
        // Ten digits are refused as soon as the code is asked for.
        type(reg, R.id.ed_phone, "1390000000");
        click(reg, R.id.tv_sms);
        assertEquals("请输入正确的手机号", toast());
        type(reg, R.id.ed_phone, NEW_MOBILE);
        click(reg, R.id.btn_click);
        assertEquals("请输入正确的邀请码", toast());
        // Each step fills the field the previous toast named and uncovers the next check: phone,
        // invitation code, agreement, then the SMS code.
        type(reg, R.id.ed_code, "100001");
        click(reg, R.id.btn_click);
        assertEquals("请阅读并同意平台注册协议", toast());
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
        // 000000 is a code the server rejects, so registration stops there and the screen stays
        // open.
        type(reg, R.id.ed_sms, "000000");
        type(reg, R.id.ed_pwd, PASSWORD);
        type(reg, R.id.ed_pwd2, PASSWORD);
        click(reg, R.id.btn_click);
        assertEquals("验证码错误", toast());
        assertFalse(reg.isFinishing());
    }
}
