/*
 * Base for the app's screens: it sets a shared layout and TAG, tints the status bar, and offers
 * three kinds of toast. showToast and ToastUtil share the mToast and tv fields, while MyToast uses
 * neither. Subclasses such as AddressActivity call setContentView after super.onCreate, which
 * replaces activity_base.
 */
package com.lorrilio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.lorrilio.app.R;
import com.lorrilio.app.util.LogUtil;

public class BaseActivity extends Activity {
    public String TAG;
    Toast mToast;
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // getLocalClassName gives the class name relative to the package, for example
        // "activity.AddressActivity".
        this.TAG = getLocalClassName();
    }

    /**
     * Colors the status bar and picks icon contrast from the color's luminance. "#ffffff" has
     * luminance 1.0, so the light-status-bar flag gives dark icons; a color below 0.5 gets
     * LAYOUT_STABLE, which clears that flag. Does nothing below Lollipop.
     */
    public void setWindow(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Color.parseColor expects forms such as "#rrggbb" and throws on a string it cannot
            // parse.
            window.setStatusBarColor(Color.parseColor(color));
            if (ColorUtils.calculateLuminance(Color.parseColor(color)) >= 0.5d) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * Tints the bar the same way as setWindow but leaves the icon appearance unchanged.
     */
    public void setVindowColor(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    public void setVindowColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Builds the custom toast once. Later calls only replace the text, so a run of messages reuses
     * one toast.
     */
    public void showToast(String msg) {
        if (this.mToast == null) {
            LogUtil.i("showToast", "showToast…….");
            this.mToast = Toast.makeText(this, null, Toast.LENGTH_SHORT);
            this.mToast.setGravity(Gravity.CENTER, 0, 0);
            // Casts the default toast view to LinearLayout and adds a centered TextView to it.
            LinearLayout mToastView = (LinearLayout) this.mToast.getView();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            this.tv = new TextView(this);
            mToastView.setBackgroundResource(R.drawable.shape_lin_15);
            this.tv.setTextSize(20.0f);
            mToastView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            this.tv.setLayoutParams(params);
            this.mToast.setView(mToastView);
            mToastView.addView(this.tv);
        }
        this.tv.setText(msg);
        this.mToast.show();
    }

    /**
     * Inflates toast_layout on every call and sets it as mToast's view with a long duration. It
     * also replaces tv, so a later showToast, which skips setup once mToast exists, writes its
     * text into this layout.
     */
    public void ToastUtil(String msg) {
        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, null);
        this.tv = layout.findViewById(R.id.tv_toast);
        this.tv.setText(msg);
        LogUtil.i("ToastUtil", "Toast start...");
        if (this.mToast == null) {
            this.mToast = new Toast(this);
            LogUtil.i("ToastUtil", "Toast create...");
        }
        this.mToast.setGravity(Gravity.CENTER, 0, 0);
        this.mToast.setDuration(Toast.LENGTH_LONG);
        this.mToast.setView(layout);
        this.mToast.show();
    }

    /**
     * Makes a fresh system toast on every call, with no shared state.
     */
    public void MyToast(String msg, int time) {
        Toast.makeText(this, msg, time).show();
    }
}
