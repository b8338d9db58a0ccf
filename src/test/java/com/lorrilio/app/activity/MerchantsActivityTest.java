/*
 * Drives the merchant panel against the test server while logged in as the merchant account. The
 * first test reads the two figures the panel shows. It then checks which screen, and which extras,
 * each of the three entries starts. The second test makes the figures' request fail and checks
 * that the same entries then start nothing.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;

import org.junit.Test;

public class MerchantsActivityTest extends AccountTestBase {

    @Test
    public void showsFiguresAndOpensEntries() {
        mine(MERCHANT);
        MerchantsActivity panel = start(MerchantsActivity.class);
        // The trade figure and the withdrawable figure are joined with a space, so one assertion
        // pins both in that order.
        assertEquals("1280.00 980.00", text(panel, R.id.tv_jiaoyi) + " " + text(panel, R.id.tv_tixian));

        click(panel, R.id.lin_liushui);
        Intent flow = nextStarted(panel);
        assertEquals(WebActivity.class.getName(), flow.getComponent().getClassName());
        assertEquals("商家流水", flow.getStringExtra("title"));
        // Everything after the last slash of the flow URL is stripped before comparing, so only
        // the server base and the page path are pinned.
        assertEquals(server.baseUrl() + "page/shop/flow/", flow.getStringExtra("url").replaceAll("[^/]+$", ""));

        click(panel, R.id.lin_tixianjilu);
        Intent log = nextStarted(panel);
        assertEquals(server.baseUrl() + "page/withdrawals?type=2&token=" + MyApplication.loginBean.getToken()
                + " 提现记录", log.getStringExtra("url") + " " + log.getStringExtra("title"));

        click(panel, R.id.lin_tixian);
        Intent w = nextStarted(panel);
        assertEquals(WithdrawalsActivity.class.getName(), w.getComponent().getClassName());
        // The merchant panel passes type 2 to the withdrawal screen, where the income screen
        // passes type 1.
        assertEquals("2 980.00 150", w.getStringExtra("type") + " " + w.getStringExtra("money") + " " + w.getStringExtra("hjd"));
    }

    @Test
    public void entriesWaitForTheFigures() throws Exception {
        mine(MERCHANT);
        watch("shopIndex");
        offline = true;
        // The panel starts with the shopIndex request failing, so the figures never arrive.
        MerchantsActivity panel = start(MerchantsActivity.class);
        assertEquals("请求失败", toast());
        forgetStarted();
        // With no figures loaded, none of the three entries may start a screen.
        for (int id : new int[]{R.id.lin_tixian, R.id.lin_tixianjilu, R.id.lin_liushui}) {
            click(panel, id);
        }
        assertNull(nextStarted(panel));
    }
}
