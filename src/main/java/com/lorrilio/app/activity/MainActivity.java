/*
 * Runs the launch screen. It restores the saved login and city into MyApplication, builds a
 * three-page pager with a tab bar kept in step with it, and holds back location until a one-time
 * agreement is accepted. After agreement it asks for location permission. With permission granted,
 * the last known fix goes into MyApplication.lat/lon and a place label is pushed to the home and
 * circle pages through their GPS listeners. The mall tab only launches MallActivity and never
 * changes the pager page.
 */
package com.lorrilio.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.FragmentAdapter;
import com.lorrilio.app.bean.LoginBean;
import com.lorrilio.app.fragment.CircleFragment;
import com.lorrilio.app.fragment.HomePageFragment;
import com.lorrilio.app.fragment.UserFragment;
import com.lorrilio.app.util.LogUtil;
import com.lorrilio.app.view.AgreementDialog;
import com.lorrilio.app.view.MyViewPager;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 (launcher). Hosts the home, circle and user pages in a MyViewPager; the mall tab opens
 * MallActivity instead of a page.
 */
public class MainActivity extends FragmentActivity {

    private MyViewPager viewPager;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioGroup radioGroup;

    private FragmentAdapter fragmentAdapter;

    private HomePageFragment homePageFragment;
    private CircleFragment circleFragment;
    private UserFragment userFragment;
    /**
     * The adapter's pages in index order; checkTab and the tab clicks rely on this order.
     */
    private List<Fragment> fragmentList;

    /**
     * Kept in a field so the button listeners can dismiss the dialog they belong to.
     */
    private AgreementDialog agreementDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // getData fills MyApplication before init creates the pages, so the login and city are in
        // place before any page is built.
        getData();
        init();

        // Only the agree button in showAgreement writes this flag. Until it is true, neither the
        // permission request nor the location read happens.
        if (getSharedPreferences("agreement", MODE_PRIVATE).getBoolean("agree", false)) {
            // With the location already allowed, the pages' first load sends the last known one.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            }
            // SoulPermission asks on the resumed activity, and the pages are built at the pager's
            // first layout; posting waits for both.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    getPermission();
                }
            });
        } else {
            // On a first start only the dialog shows; its agree button then calls getPermission
            // directly.
            showAgreement();
        }
    }

    /**
     * Restores the login saved by LoginActivity and the city saved by CityListActivity.
     */
    private void getData() {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String mobile = user.getString("mobile", "");
        String token = user.getString("token", "");
        // A saved token marks a logged-in user. Without one, MyApplication.loginBean is left as it
        // is, and the mobile is never restored on its own.
        if (token.length() > 0) {
            LoginBean loginBean = new LoginBean();
            loginBean.setMobile(mobile);
            loginBean.setToken(token);
            MyApplication.loginBean = loginBean;
        }
        // The lists post city_id as it is, so an unpicked city is sent as "" (all cities).
        SharedPreferences city = getSharedPreferences("city", MODE_PRIVATE);
        MyApplication.city = city.getString("city_id", "");
        MyApplication.cityName = city.getString("city_name", "");
    }

    private void init() {
        radioGroup = findViewById(R.id.Radiogroup);
        radioButton1 = findViewById(R.id.RadioButton1);
        radioButton2 = findViewById(R.id.RadioButton2);
        radioButton3 = findViewById(R.id.RadioButton3);
        radioButton4 = findViewById(R.id.RadioButton4);
        viewPager = findViewById(R.id.viewPager);
        // Tab 1 is checked here because the page listener is attached only after
        // setCurrentItem(0), so checkTab never runs for the first page.
        radioGroup.check(R.id.RadioButton1);
        fragmentList = new ArrayList<Fragment>();
        homePageFragment = new HomePageFragment();
        circleFragment = new CircleFragment();
        userFragment = new UserFragment();

        // Page indices: 0 home, 1 circle, 2 user. The mall tab (RadioButton3) has no page.
        fragmentList.add(homePageFragment);
        fragmentList.add(circleFragment);
        fragmentList.add(userFragment);
        FragmentManager fm = getSupportFragmentManager();
        fragmentAdapter = new FragmentAdapter(fm, fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // All three pages are kept, so the user page loads the profile (MyApplication.userBean)
        // that the mall pages read as soon as the app starts.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // Swipes change the page without any tab click; this listener keeps the checked tab in
        // step by page index.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                Log.e("TAG", "position=" + position);
                checkTab(position);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        // A RadioButton click checks it inside the group before this listener runs. Re-checking
        // the current page's tab undoes that, so on return from MallActivity the bar still matches
        // the pager.
        radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mall is its own screen; the tab of the page still shown stays checked.
                checkTab(viewPager.getCurrentItem());
                startActivity(new Intent(MainActivity.this, MallActivity.class));
            }
        });
        radioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
    }

    /**
     * Maps a page index to its tab: 0 to RadioButton1, 1 to RadioButton2, 2 to RadioButton4,
     * skipping the mall's RadioButton3. Any other index changes nothing. Checking one button
     * unchecks the others in the RadioGroup.
     */
    private void checkTab(int position) {
        if (position == 0) {
            radioButton1.setChecked(true);
        } else if (position == 1) {
            radioButton2.setChecked(true);
        } else if (position == 2) {
            radioButton4.setChecked(true);
        }
    }

    /**
     * 用户协议 on the first start: agreeing is remembered, refusing leaves the app.
     */
    private void showAgreement() {
        agreementDialog = new AgreementDialog(this);
        // Not cancelable, so back or an outside touch cannot close it; only the two buttons end
        // it.
        agreementDialog.setCancelable(false);
        agreementDialog.show();
        agreementDialog.setBtnYesClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("agreement", MODE_PRIVATE).edit();
                editor.putBoolean("agree", true);
                // commit writes the flag synchronously, so it is stored before the permission
                // request and the next start skips this dialog.
                editor.commit();
                agreementDialog.dismiss();
                getPermission();
            }
        });
        agreementDialog.setBtnNoClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementDialog.dismiss();
                // Refusing saves nothing, so the dialog returns on every start until it is
                // accepted.
                finish();
            }
        });
    }

    private void getPermission() {
        // Both location permissions are asked together. getLocation runs only when every one is
        // granted; a refusal just logs and leaves MyApplication.lat/lon as they were.
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                Log.e("TAG", "以获得权限");
                getLocation();
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                Log.e("TAG", "未获得权限");
            }
        });
    }

    /**
     * Takes the last known location (GPS first, then network) into MyApplication.lat/lon and
     * hands it on to the home and circle pages.
     */
    private void getLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // Any exception from the provider lookups is logged and leaves location null, which ends
        // on the same path as having no fix.
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // GPS is tried first; the network fix is read only when GPS has none.
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (location == null) {
            LogUtil.e("没有定位");
            return;
        }
        MyApplication.lat = location.getLatitude();
        MyApplication.lon = location.getLongitude();
        LogUtil.e("lon" + MyApplication.lon + ",lat" + MyApplication.lat);
        // Only a found location reaches sendGPS; without one the pages receive nothing.
        sendGPS();
    }

    /**
     * Sends the picked city name, or 当前位置 when cityName is null or empty (cityName "" gives 当前位置).
     * A page whose listener is still null is skipped and gets nothing from this call.
     */
    private void sendGPS() {
        String gps = "当前位置";
        if (MyApplication.cityName != null && MyApplication.cityName.length() > 0) {
            gps = MyApplication.cityName;
        }
        if (homePageFragment.getFragmentGPSListener() != null) {
            homePageFragment.getFragmentGPSListener().sendGPS(gps);
        }
        if (circleFragment.getFragmentGPSListener() != null) {
            circleFragment.getFragmentGPSListener().sendGPS(gps);
        }
    }
}
