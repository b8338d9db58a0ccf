package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.webkit.WebView;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorrilio.app.AccountTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebActivityTest extends AccountTestBase {

    @Test
    public void recordPageShowsTitleAndLoadsTheUsersRecords() throws Exception {
        MainActivity main = mine(USER);
        page(main, UserFragment.class).getView().findViewById(R.id.lin_xiaofei).performClick();
        WebActivity web = follow(main, WebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("收支记录", text(web, R.id.tv_title));
        assertTrue(url, url.startsWith(server.baseUrl() + "page/money/"));

        String page = fetch(url);
        assertTrue(page, page.contains("充值") && page.contains("+444.00"));
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void agreementLinksOpenTheServedAgreementAndPrivacyPages() throws Exception {
        MainActivity main = start(MainActivity.class);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_text);
        Spanned s = (Spanned) text.getText();
        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] titles = {"<title>用户协议</title>", "<title>隐私政策</title>"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            WebActivity web = follow(main, WebActivity.class);
            String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(server.baseUrl() + "index/"));
            String page = fetch(url);
            assertTrue(page, page.contains(titles[i]));
        }
    }
}
