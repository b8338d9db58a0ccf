package com.lorrilio.app;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.activity.GoodsDetailsActivity;
import com.lorrilio.app.activity.MainActivity;
import com.lorrilio.app.activity.NewAddressActivity;
import com.lorrilio.app.activity.NewOrderActivity;
import com.lorrilio.app.bean.UserBean;

import org.robolectric.shadows.ShadowDialog;

/** The steps the order, payment and scanning tests take through the app's screens. */
public abstract class OrderTestBase extends ShopTestBase {

    /** Goods details ("id" extra as the lists pass it), buy now: the order screen it opens. */
    protected static NewOrderActivity buyNow(Class<? extends GoodsDetailsActivity> screen, int goodsId) {
        GoodsDetailsActivity details = start(screen, new Intent().putExtra("id", "" + goodsId));
        click(details, R.id.btn_buy);
        return start(NewOrderActivity.class, nextStarted(details));
    }

    /** Submits the order screen; the payment screen it opens. */
    protected static Intent submit(NewOrderActivity order) {
        click(order, R.id.btn_click);
        Intent pay = nextStarted(order);
        assertNotNull(toast(), pay);
        return pay;
    }

    /**
     * Adds an address on the new-address screen, its region taken from the picker as it opens
     * (江苏省 常州市 天宁区).
     */
    protected static NewAddressActivity addAddress(String name, String street, boolean isDefault) {
        NewAddressActivity form = start(NewAddressActivity.class);
        type(form, R.id.ed_name, name);
        type(form, R.id.ed_phone, "13900000009");
        type(form, R.id.ed_address, street);
        click(form, R.id.lin_address);
        Dialog picker = ShadowDialog.getLatestDialog();
        viewWithText(picker.getWindow().getDecorView(), "确定").performClick();
        ((Switch) form.findViewById(R.id.switch1)).setChecked(isDefault);
        click(form, R.id.btn_click);
        return form;
    }

    /** The user's data as the "mine" page loads it (userInfo). */
    protected static UserBean userInfo() {
        MyApplication.userBean = null;
        userPage();
        return MyApplication.userBean;
    }

    /** The launcher after the first-start agreement, on its "mine" page. */
    protected static MainActivity userPage() {
        MainActivity main = launchMain().get();
        click(main, R.id.RadioButton4);
        return main;
    }

    /** The list with its rows laid out. */
    protected static RecyclerView list(Activity a, int id) {
        return laidOut(a.findViewById(id));
    }

    /** The first view under root showing exactly this text. */
    protected static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
