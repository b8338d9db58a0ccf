package com.lorrilio.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.activity.GoodsDetailsActivity;
import com.lorrilio.app.activity.MainActivity;
import com.lorrilio.app.activity.MallActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the mall tests: the mall's pages, list rows and filling the cart. */
public abstract class MallTestBase extends ShopTestBase {

    /**
     * Opens the mall the way the logged-in user does: MainActivity (whose user page loads
     * MyApplication.userBean, which the mall pages read), then its mall tab.
     */
    protected static ActivityController<MallActivity> openMall() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("agreement", 0).edit().putBoolean("agree", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start(MainActivity.class);
        waitFor(() -> MyApplication.userBean != null);
        click(main, R.id.RadioButton3);
        ActivityController<MallActivity> mall = Robolectric.buildActivity(MallActivity.class, opened(main, MallActivity.class)).setup();
        settle();
        return mall;
    }

    /** The page fragment of the given type that MallActivity's pager holds. */
    protected static <T extends Fragment> T page(MallActivity mall, Class<T> type) {
        for (Fragment f : mall.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The cart badge of the mall's tab bar (cart rows have a tv_number too). */
    protected static String badge(MallActivity mall) {
        View bar = (View) mall.findViewById(R.id.Radiogroup).getParent();
        TextView badge = bar.findViewById(R.id.tv_number);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Lays the list out and returns the view of row i. */
    protected static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** The texts of view id in every row, joined by spaces. */
    protected static String titles(RecyclerView rv, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count(rv); i++) {
            s.append(i == 0 ? "" : " ").append(text(row(rv, i), id));
        }
        return s.toString();
    }

    /** The activity started last (here from a), which must be screen. */
    protected static Intent opened(Activity a, Class<? extends Activity> screen) {
        Intent next = nextStarted(a);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Forgets the activities started so far, so the next check sees only new ones. */
    protected static void forgetStarted(Activity a) {
        while (nextStarted(a) != null) {
        }
    }

    /** Puts goods into the logged-in user's cart from its details page with the default spec. */
    protected static void addToCart(int goodsId) {
        GoodsDetailsActivity d = start(GoodsDetailsActivity.class, new Intent().putExtra("id", "" + goodsId));
        click(d, R.id.btn_cart);
        assertEquals("加入购物车成功", toast());
    }
}
