/*
 * Robolectric tests of the user tab. A merchant sees its profile, balances and merchant panel, and
 * its entries open their screens, while an ordinary user's merchant panel is hidden. Without a
 * login, the entries and the mall send the user to the login screen. The merchant rows start
 * nothing while the merchant figures are missing. The open helper taps a view, settles and returns
 * what that tap started.
 */
package com.lorrilio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.activity.FriendsListActivity;
import com.lorrilio.app.activity.LoginActivity;
import com.lorrilio.app.activity.MainActivity;
import com.lorrilio.app.activity.MallActivity;
import com.lorrilio.app.activity.MyOrderActivity;
import com.lorrilio.app.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserFragmentTest extends AccountTestBase {

    @Test
    public void merchantSeesProfileBalancesAndPanel() {
        MainActivity main = mine(MERCHANT);
        View v = page(main, UserFragment.class).getView();
        assertEquals(MERCHANT, text(v, R.id.tv_phone));
        // The friend count and its label share one view, separated by a newline.
        assertEquals("100.00 200 1\n好友列表", text(v, R.id.tv_shouru) + " " + text(v, R.id.tv_huangjindou) + " "
                + text(v, R.id.tv_fNumber));
        // Points are parsed as a number, so 5000 passes whatever decimals the view shows.
        assertEquals(5000, Float.parseFloat(text(v, R.id.tv_jifen)), 0);
        assertEquals(View.VISIBLE, v.findViewById(R.id.lin_shanghu).getVisibility());
        // The merchant panel's total, withdrawable amount and gold beans.
        assertEquals("1280.00 980.00 150", text(v, R.id.tv_merchantsMoney) + " "
                + text(v, R.id.tv_merchantsketixian) + " " + text(v, R.id.tv_merchantsHuangjindou));

        assertEquals(MyOrderActivity.class.getName(), open(main, v, R.id.lin_dingdan).getComponent().getClassName());
        assertEquals(FriendsListActivity.class.getName(), open(main, v, R.id.lin_haoyouliebiao).getComponent().getClassName());
        Intent web = open(main, v, R.id.lin_shouyi);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The earnings entry opens WebActivity with the signed-in user's profit URL and the 收益记录
        // title.
        assertEquals(MyApplication.userBean.getProfit_url() + " 收益记录", web.getStringExtra("url") + " " + web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").startsWith(server.baseUrl() + "page/profit/"));
    }

    @Test
    public void ordinaryUserHasNoMerchantPanel() {
        View v = page(mine(USER), UserFragment.class).getView();
        assertEquals(USER, text(v, R.id.tv_phone));
        // The panel is hidden as INVISIBLE, so it keeps its space, rather than GONE.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.lin_shanghu).getVisibility());
    }

    @Test
    public void withoutLoginEntriesOpenLogin() {
        // No one is signed in for this test.
        MainActivity main = minePage();
        View v = page(main, UserFragment.class).getView();
        assertEquals(LoginActivity.class.getName(), open(main, v, R.id.lin_dingdan).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), open(main, v, R.id.iv_setting).getComponent().getClassName());

        // The platform shows no window for an activity finished in onResume, so no visible() here.
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).create().start().resume().get();
        // With nobody signed in, MallActivity goes straight to login and finishes itself.
        assertEquals(LoginActivity.class.getName(), nextStarted(mall).getComponent().getClassName());
        assertTrue(mall.isFinishing());
    }

    private static Intent open(MainActivity main, View page, int id) {
        // performClick returns true only when the view has a click listener, so this also checks
        // that the entry is wired.
        assertTrue(page.findViewById(id).performClick());
        settle();
        return nextStarted(main);
    }

    @Test
    public void merchantRowsWaitForTheMerchantFigures() throws Exception {
        watch("shopIndex");
        // With these set before the page opens, the merchant figures are not loaded, and each of
        // the five merchant rows must start nothing, so open returns null.
        offline = true;
        MainActivity main = mine(MERCHANT);
        View v = page(main, UserFragment.class).getView();
        // Drops the starts recorded while opening the page, so only the rows' own starts count.
        forgetStarted();
        for (int id : new int[]{R.id.lin_hexiao, R.id.lin_merchantsHuangjindou, R.id.lin_shenqingtixian,
                R.id.lin_tixianjilu, R.id.lin_jiaoyiliushui}) {
            // performClick must still return true: each row has a listener even though it opens
            // nothing yet.
            assertNull(open(main, v, id));
        }
    }
}
