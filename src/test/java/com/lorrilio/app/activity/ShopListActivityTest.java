/*
 * Lists local shops by a search word or a category id and opens one. It checks paging through the
 * refresh layout, where a pull of 300 refreshes and a pull of -300 loads the next page. It then
 * checks how the list copes with an error answer and with a failed pull. For the error case the
 * test server is stopped, and a plain HttpServer on the same port answers every path with code
 * 1012 while counting shopList requests.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.LocalLifeTestBase;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class ShopListActivityTest extends LocalLifeTestBase {

    @Test
    public void showsShopsBySearchAndByCategoryAndOpensOne() {
        ShopListActivity bySearch = start(ShopListActivity.class, new Intent().putExtra("search", "加油"));
        RecyclerView rv = bySearch.findViewById(R.id.recyclerView);
        // Search results keep the server's order, and the search word is put back into the search
        // field.
        assertEquals(Arrays.asList("西溪加油站", "浦东加油站"), column(rv, R.id.tv_name));
        assertEquals("加油", text(bySearch, R.id.ed_search));

        ShopListActivity byCategory = start(ShopListActivity.class, new Intent().putExtra("id", "2"));
        rv = byCategory.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("湖滨精品酒店", "陆家嘴酒店"), column(rv, R.id.tv_name));
        row(rv, 1).findViewById(R.id.lin_click).performClick();
        Intent details = nextStarted(byCategory);
        // Row 1 of category 2 opens the details with that shop's id, 8.
        assertEquals(ShopDetailsActivity.class.getName() + " 8", details.getComponent().getClassName() + " " + details.getStringExtra("id"));
    }

    @Test
    public void refreshReplacesLoadMoreAppendsAndANewSearchStartsAgain() {
        ShopListActivity list = start(ShopListActivity.class, new Intent().putExtra("search", "美食"));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        View layout = list.findViewById(R.id.refreshLayout);
        View shown = row(rv, 1);
        // startPull begins a refresh that the later settle completes; a row tapped meanwhile still
        // opens its shop, id 4.
        startPull(layout, 300);
        shown.findViewById(R.id.lin_click).performClick(); // a shop tapped while the list reloads
        assertEquals("4", nextStarted(list).getStringExtra("id"));
        settle();
        pull(layout, -300); // page 2: the seed's 8 shops fit in one page of 30
        // Page 2 comes back empty, so the three rows from page 1 stay as they were.
        assertEquals(Arrays.asList("湖畔小馆", "老街面馆", "外滩咖啡"), column(rv, R.id.tv_name));

        // A new search replaces the rows rather than appending to them.
        search(list, list.getWindow().getDecorView(), "酒店");
        assertEquals(Arrays.asList("湖滨精品酒店", "陆家嘴酒店"), column(rv, R.id.tv_name));

        MyApplication.lat = 30.2575; // now at 湖滨精品酒店
        MyApplication.lon = 120.164;
        pull(layout, 300); // a pull starts only once the load-more indicator has finished
        // The refresh asks again with the new location, so the first hotel is now 0.0km away.
        assertEquals("距您0.0km", text(row(rv, 0), R.id.tv_distance));
    }

    @Test
    public void aServerErrorAnswerShowsItsMessageAndStopsTheIndicator() throws Exception {
        start(ShopDetailsActivity.class, new Intent().putExtra("id", "99"));
        assertEquals("店铺不存在", toast());

        ShopListActivity list = start(ShopListActivity.class, new Intent().putExtra("search", "美食"));
        View layout = list.findViewById(R.id.refreshLayout);
        AtomicInteger asked = new AtomicInteger();
        int port = server.port();
        server.stop(); // the same address now answers every request with an error
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        down.createContext("/", ex -> {
            // Only shopList requests are counted, so other calls the screens make leave the count
            // alone.
            if (ex.getRequestURI().getPath().equals("/api/shopList")) {
                asked.incrementAndGet();
            }
            // The error is sent with HTTP 200, so the app parses the body and toasts its msg
            // instead of treating it as a network failure.
            byte[] body = "{\"code\":1012,\"msg\":\"系统维护中\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        down.start();
        try {
            pull(layout, 300);
            assertEquals("系统维护中", toast());
            pull(layout, -300);
            pull(layout, -300);
            // One refresh and two load-mores make the 3 requests.
            assertEquals(3, asked.get()); // each answer stopped its indicator, so each pull asked again
        } finally {
            // The error server is stopped in finally, so its port is freed even when an assertion
            // fails.
            down.stop(0);
        }
    }

    @Test
    public void aFailedPullEndsAndGivesItsPageBack() throws Exception {
        ShopListActivity list = start(ShopListActivity.class, new Intent().putExtra("search", "美食"));
        // The four pages asked read 1 2 2 1, so after the failed pull page 2 is asked again
        // instead of page 3.
        assertEquals("1 2 2 1", pagesAcrossAFailure(list.findViewById(R.id.refreshLayout), "shopList"));
        // After the failure the list still holds the three shops from page 1.
        assertEquals(Arrays.asList("湖畔小馆", "老街面馆", "外滩咖啡"), column(list.findViewById(R.id.recyclerView), R.id.tv_name));
    }
}
