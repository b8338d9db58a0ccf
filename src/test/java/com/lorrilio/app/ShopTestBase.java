package com.lorrilio.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrilio.app.bean.LoginBean;
import com.lorrilio.app.http.HttpUrl;
import com.qw.soul.permission.InitProvider;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import shopserver.ShopServer;

/**
 * Runs the app under Robolectric against the shop server replacement. Unless "shop.server" names a
 * running server, each test gets a freshly seeded one on the same local port, so the app's HttpUrl
 * (built once from that property) keeps pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    public static final String MERCHANT = "13800000001";
    public static final String USER = "13800000002";
    public static final String PASSWORD = "123456";

    protected ShopServer server;

    @Before
    public void startServer() {
        String own = System.getProperty("shop.server.port");
        if (System.getProperty("shop.server") == null || own != null) {
            server = ShopServer.start(own == null ? 0 : Integer.parseInt(own));
            System.setProperty("shop.server.port", "" + server.port());
            System.setProperty("shop.server", server.baseUrl());
        }
        assertTrue(HttpUrl.login, HttpUrl.login.startsWith(System.getProperty("shop.server")));
        // The platform starts the manifest's providers before the app; Robolectric does not.
        Robolectric.setupContentProvider(InitProvider.class);
        MyApplication.loginBean = null;
        MyApplication.userBean = null;
        MyApplication.city = null;
        MyApplication.cityName = null;
        MyApplication.lat = 0;
        MyApplication.lon = 0;
        MyApplication.fragmentTag = 0;
    }

    @After
    public void stopServer() {
        try {
            settle();
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Logs in the way LoginActivity leaves it: the saved prefs and MyApplication.loginBean. */
    protected LoginBean login(String mobile) {
        ActivityController<com.lorrilio.app.activity.LoginActivity> c =
                Robolectric.buildActivity(com.lorrilio.app.activity.LoginActivity.class).setup();
        Activity a = c.get();
        ((TextView) a.findViewById(R.id.ed_phone)).setText(mobile);
        ((TextView) a.findViewById(R.id.ed_pwd)).setText(PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> MyApplication.loginBean != null);
        return MyApplication.loginBean;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until no request is in flight and nothing is left to run. */
    protected static void settle() {
        Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        int quiet = 0;
        long end = System.currentTimeMillis() + 15000;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (d.runningCallsCount() == 0 && d.queuedCallsCount() == 0) {
                quiet++;
            } else {
                quiet = 0;
            }
            sleep(5);
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(5);
        }
        settle();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(v.performClick());
        settle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
