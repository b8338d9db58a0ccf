/*
 * Robolectric tests for WebActivity. Two tests check that the record page opened from the user
 * page, and the agreement and privacy links in the startup dialog, load URLs on the test server.
 * They then fetch those URLs over plain HTTP to check what the server serves, because the shadow
 * WebView only records the last loaded URL. A third test drives the activity's WebViewClient
 * directly to check how it handles a failed sub-resource, a tel: link and a failed main-frame
 * load.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import java.util.Collections;
import java.util.Map;

public class WebActivityTest extends AccountTestBase {

    @Test
    public void recordPageShowsTitleAndLoadsTheUsersRecords() throws Exception {
        MainActivity main = mine(USER);
        // Tapping the income-and-expense row on the user page is expected to start a WebActivity,
        // which follow hands back for inspection.
        page(main, UserFragment.class).getView().findViewById(R.id.lin_xiaofei).performClick();
        WebActivity web = follow(main, WebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("收支记录", text(web, R.id.tv_title));
        // The URL doubles as the assertion message, so a failure shows where the page actually
        // pointed.
        assertTrue(url, url.startsWith(server.baseUrl() + "page/money/"));

        String page = fetch(url);
        // The seeded records must include a top-up entry of +444.00, so this checks what the
        // server returns for the page rather than how it renders.
        assertTrue(page, page.contains("充值") && page.contains("+444.00"));
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Checking the status first gives a clear failure, because for an error status
        // getInputStream throws an IOException instead of returning the body.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // The body is decoded as UTF-8 so the Chinese text and titles can be matched as plain
            // strings.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void agreementLinksOpenTheServedAgreementAndPrivacyPages() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The dialog shown on start is read through ShadowDialog, and its text carries the links
        // as clickable spans.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_text);
        Spanned s = (Spanned) text.getText();
        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        // Spans come back in text order, so index 0 must be the user agreement and index 1 the
        // privacy policy, matching titles.
        assertEquals(2, links.length);
        String[] titles = {"<title>用户协议</title>", "<title>隐私政策</title>"};
        for (int i = 0; i < 2; i++) {
            // The span's onClick is called directly with the TextView instead of simulating a
            // touch.
            links[i].onClick(text);
            WebActivity web = follow(main, WebActivity.class);
            String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(server.baseUrl() + "index/"));
            String page = fetch(url);
            assertTrue(page, page.contains(titles[i]));
        }
    }

    @Test
    public void aFailedImageKeepsThePageAPhoneLinkGoesToItsAppAndAFailedPageCloses() {
        WebActivity web = start(WebActivity.class, new Intent().putExtra("url", server.baseUrl() + "page/money/1"));
        WebView view = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A failed request that is not for the main frame, here a favicon with a null error, must
        // leave the page open.
        client.onReceivedError(view, request(false), null);
        assertFalse(web.isFinishing());

        // The String overload returns true to say the app handled the tel: link itself, so the
        // WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        Intent dial = nextStarted(web);
        // Action and data are joined so that one assertion checks both parts of the dial intent.
        assertEquals(Intent.ACTION_VIEW + " tel:10086", dial.getAction() + " " + dial.getData());
        assertFalse(web.isFinishing());

        // A refused connection for the main frame itself is the case that must close the activity.
        client.onReceivedError(view, request(true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        assertTrue(web.isFinishing());
    }

    /** A request for the page itself (main frame) or for one of its images. */
    private static WebResourceRequest request(boolean page) {
        // Only the URL and isForMainFrame differ between the two kinds of request, and the other
        // methods return the fixed values of a plain GET with no headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(page ? "http://127.0.0.1:1/page" : "http://127.0.0.1:1/favicon.ico");
            }

            public boolean isForMainFrame() {
                return page;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
