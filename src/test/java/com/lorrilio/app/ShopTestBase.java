package com.lorrilio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.activity.LoginActivity;
import com.lorrilio.app.activity.MainActivity;
import com.lorrilio.app.activity.MallActivity;
import com.lorrilio.app.bean.LoginBean;
import com.lorrilio.app.http.HttpUrl;
import com.qw.soul.permission.InitProvider;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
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
    /** While true, the requests that watch() sees fail as they do without a network. */
    protected static volatile boolean offline;
    private static OkHttpClient plainClient;

    @Before
    public void startServer() {
        String ownPort = System.getProperty("shop.server.port");
        if (System.getProperty("shop.server") == null || ownPort != null) {
            server = ShopServer.start(ownPort == null ? 0 : Integer.parseInt(ownPort));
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
    public void stopServer() throws Exception {
        try {
            settle();
        } finally {
            offline = false;
            if (plainClient != null) {
                clientField().set(null, plainClient);
                plainClient = null;
            }
            if (server != null) {
                server.stop();
            }
        }
    }

    /**
     * From now on, the form of every request the app posts to api ("friendList", or null for all),
     * in order; while {@link #offline} is set, those requests fail.
     */
    protected static List<Map<String, String>> watch(String api) throws Exception {
        List<Map<String, String>> forms = Collections.synchronizedList(new ArrayList<>());
        OkHttpClient current = OkHttpUtils.getOkHttpClient();
        if (plainClient == null) {
            plainClient = current;
        }
        clientField().set(null, current.newBuilder().addInterceptor(chain -> {
            boolean asked = api == null || chain.request().url().encodedPath().equals("/api/" + api);
            if (asked && chain.request().body() instanceof FormBody) {
                FormBody body = (FormBody) chain.request().body();
                Map<String, String> form = new HashMap<>();
                for (int i = 0; i < body.size(); i++) {
                    form.put(body.name(i), body.value(i));
                }
                forms.add(form);
            }
            if (asked && offline) {
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        }).build());
        return forms;
    }

    /** The values of field name in the forms, joined by spaces. */
    protected static String field(List<Map<String, String>> forms, String name) {
        StringBuilder s = new StringBuilder();
        for (Map<String, String> form : forms) {
            s.append(s.length() == 0 ? "" : " ").append(form.get(name));
        }
        return s.toString();
    }

    /**
     * Pulls the list down and up while its requests to api fail, then up and down again: the pages
     * it asked for. A failed pull that left its indicator on would block the pulls after it.
     */
    protected static String pagesAcrossAFailure(View refreshLayout, String api) throws Exception {
        List<Map<String, String>> sent = watch(api);
        offline = true;
        pull(refreshLayout, 300);
        pull(refreshLayout, -300);
        offline = false;
        pull(refreshLayout, -300);
        pull(refreshLayout, 300);
        return field(sent, "page");
    }

    private static Field clientField() throws Exception {
        Field client = OkHttpUtils.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        return client;
    }

    /** Logs in the way LoginActivity leaves it: the saved prefs and MyApplication.loginBean. */
    protected LoginBean login(String mobile) {
        ActivityController<LoginActivity> c =
                Robolectric.buildActivity(LoginActivity.class).setup();
        Activity a = c.get();
        ((TextView) a.findViewById(R.id.ed_phone)).setText(mobile);
        ((TextView) a.findViewById(R.id.ed_pwd)).setText(PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> MyApplication.loginBean != null);
        return MyApplication.loginBean;
    }

    /** MainActivity as on a later start: the agreement given and the location allowed. */
    protected static ActivityController<MainActivity> launchMain() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("agreement", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main;
    }

    /**
     * Opens the mall the way the logged-in user does: MainActivity (whose user page loads
     * MyApplication.userBean, which the mall pages read), then its mall tab.
     */
    protected static ActivityController<MallActivity> openMall() {
        MainActivity main = launchMain().get();
        waitFor(() -> MyApplication.userBean != null);
        click(main, R.id.RadioButton3);
        Intent next = nextStarted(main);
        assertEquals(MallActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MallActivity> mall = Robolectric.buildActivity(MallActivity.class, next).setup();
        settle();
        return mall;
    }

    /** The page fragment of the given type that the activity's pager holds. */
    protected static <T extends Fragment> T page(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out big enough to bind every row. */
    protected static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    /** Lays the list out and returns the view of row i. */
    protected static View row(RecyclerView rv, int i) {
        return laidOut(rv).findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger pull on a SmartRefreshLayout, then its answer: down (dy > 0) refreshes, up (dy < 0) loads more. */
    protected static void pull(View refreshLayout, float dy) {
        startPull(refreshLayout, dy);
        settle();
    }

    /** The pull gesture alone: its request is still on its way. */
    protected static void startPull(View refreshLayout, float dy) {
        layOut(((ViewGroup) refreshLayout).getChildAt(0)); // all rows on screen: the list is at its top and its end
        float y = dy > 0 ? 100 : 400;
        long t = SystemClock.uptimeMillis();
        touch(refreshLayout, t, MotionEvent.ACTION_DOWN, y);
        touch(refreshLayout, t + 10, MotionEvent.ACTION_MOVE, y + dy / 2);
        touch(refreshLayout, t + 20, MotionEvent.ACTION_MOVE, y + dy);
        touch(refreshLayout, t + 30, MotionEvent.ACTION_UP, y + dy);
    }

    private static void touch(View v, long t, int action, float y) {
        MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 8000, 8000);
    }

    /** Forgets the activities started so far, so the next check sees only new ones. */
    protected static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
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

    /** Types s into the search box (ed_search) under root and presses the keyboard's search key. */
    protected static void search(Activity a, View root, String s) {
        EditText box = root.findViewById(R.id.ed_search);
        shadowOf(a).setCurrentFocus(box); // the box the user typed in
        box.setText(s);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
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
