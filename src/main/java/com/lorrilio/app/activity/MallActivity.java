/*
 * Hosts the four main pages (home, class, cart and user) in a ViewPager and keeps them in step
 * with four radio buttons: a click on a button moves the pager, and a swipe checks the matching
 * button. Each onResume sends two signed POST requests. One refreshes the cart-count badge and the
 * other stores the user profile in MyApplication.userBean. The shared flag
 * MyApplication.fragmentTag, when it equals 3, makes the activity open on the cart page, both at
 * creation and when a new intent arrives. The cart fragment gets a callback that reloads the
 * badge.
 */
package com.lorrilio.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.FragmentAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.CartBean;
import com.lorrilio.app.bean.Constants;
import com.lorrilio.app.bean.UserBean;
import com.lorrilio.app.fragment.MallCartFragment;
import com.lorrilio.app.fragment.MallClassFragment;
import com.lorrilio.app.fragment.MallHomeFragment;
import com.lorrilio.app.fragment.UserFragment;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.listener.MyOnItemClickListener;
import com.lorrilio.app.util.LogUtil;
import com.lorrilio.app.view.MyViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class MallActivity extends FragmentActivity {

    /**
     * Built in init and passed to mallCartFragment. Its onItemClick ignores both arguments and
     * only reloads the cart count through getCartList.
     */
    public MyOnItemClickListener myOnItemClickListener;
    private MyViewPager viewPager;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioGroup radioGroup;

    /**
     * Cart badge. It is hidden when the cart list is null or empty; otherwise it shows the number
     * of cart entries.
     */
    private TextView tv_number;

    private TextView tv_title;

    private FragmentAdapter fragmentAdapter;

    private MallHomeFragment mallHomeFragment;
    private MallClassFragment mallClassFragment;
    private MallCartFragment mallCartFragment;
    private UserFragment userFragment;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        setWindow();
        // This must come after setContentView so that findViewById can find the views. It must
        // also come before showCartIfAsked, which uses radioButton3 and viewPager.
        init();
        showCartIfAsked(); // opened by 去购物车 when no mall was open
    }

    /** 去购物车 sets fragmentTag to 3: show the cart page and clear the tag. */
    private void showCartIfAsked() {
        if (MyApplication.fragmentTag == 3) {
            radioButton3.setChecked(true);
            viewPager.setCurrentItem(2);
            MyApplication.fragmentTag = 0;
        }
    }

    private void init() {
        tv_number = findViewById(R.id.tv_number);
        radioGroup = findViewById(R.id.Radiogroup);
        radioButton1 = findViewById(R.id.RadioButton1);
        radioButton2 = findViewById(R.id.RadioButton2);
        radioButton3 = findViewById(R.id.RadioButton3);
        radioButton4 = findViewById(R.id.RadioButton4);
        viewPager = findViewById(R.id.viewPager);
        // Matches setCurrentItem(0) below, so the first button and the first page start out
        // selected together.
        radioGroup.check(R.id.RadioButton1);
        fragmentList = new ArrayList<Fragment>();
        mallHomeFragment = new MallHomeFragment();
        mallClassFragment = new MallClassFragment();
        mallCartFragment = new MallCartFragment();
        userFragment = new UserFragment();

        // The add order fixes the page indices: 0 home, 1 class, 2 cart, 3 user. onPageSelected,
        // the four click listeners and showCartIfAsked all rely on these indices, so reorder them
        // together.
        fragmentList.add(mallHomeFragment);
        fragmentList.add(mallClassFragment);
        fragmentList.add(mallCartFragment);
        fragmentList.add(userFragment);
        FragmentManager fm = getSupportFragmentManager();
        fragmentAdapter = new FragmentAdapter(fm, fragmentList);
        //给Viewpager设置适配器
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        // Keeps the buttons in step when the user swipes. Checking one RadioButton in the
        // RadioGroup unchecks the others. A position above 3 leaves the selection unchanged.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                Log.e("TAG", "position=" + position);
                if (position == 0) {
                    radioButton1.setChecked(true);
                } else if (position == 1) {
                    radioButton2.setChecked(true);
                } else if (position == 2) {
                    radioButton3.setChecked(true);
                } else if (position == 3) {
                    radioButton4.setChecked(true);
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The buttons react through OnClickListener, not through a checked-change listener.
        // Because of this, the setChecked calls in onPageSelected and showCartIfAsked don't fire
        // these listeners, so the two-way binding cannot loop.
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
        radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        radioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
            }
        });

        myOnItemClickListener = new MyOnItemClickListener() {

            @Override
            public void onItemClick(int position, int error_code) {
                getCartList();
                LogUtil.e("刷新购物车数量");
            }
        };
        // The fragment is given the callback before the adapter attaches it, so a change in the
        // cart can refresh this activity's badge.
        mallCartFragment.setMyOnItemClickListener(myOnItemClickListener);
    }

    /**
     * On API 21 and above, content is laid out under a transparent status bar. On API 19 and 20,
     * the translucent-status flag is used instead. Below API 19, the window is left unchanged.
     */
    private void setWindow() {
        //版本大于5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //清除透明状态栏flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏flag
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置透明状态栏
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //版本等于4.4时设置透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            String type = getIntent().getStringExtra("module_str");
            LogUtil.e("observableField<String> -->" + Constants.MALL_TAB.get());
            LogUtil.e("type=" + type);
            // onCreate does not run again when a new intent is delivered, so the cart request is
            // checked here as well. Exceptions from the logging and the check are caught and
            // printed, so they don't crash the activity.
            showCartIfAsked();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run every time the activity comes back to the foreground. This way, cart
        // and profile changes made on other screens show up here.
        getCartList();
        getUserInfo();
    }

    private void getCartList() {
        // With no login, the activity opens LoginActivity and closes itself. The return keeps the
        // loginBean calls below from running on null. getUserInfo runs next in onResume and
        // returns quietly in that case.
        if (MyApplication.loginBean == null) {
            startActivity(new Intent(MallActivity.this, LoginActivity.class));
            finish();
            return;
        }
        // The timestamp is taken once and used for both the signed map and the posted field, so
        // the signed value and the sent value are the same.
        String data_time = MyApplication.getSecondTimestamp() + "";
        // The comparator gives plain ascending String order. createSign therefore receives the
        // keys as data_time, mobile, token, whatever order they are put in.
        SortedMap<String, String> stringMap = new TreeMap<>(new Comparator<String>() {

            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        stringMap.put("mobile", MyApplication.loginBean.getMobile());
        stringMap.put("token", MyApplication.loginBean.getToken());
        stringMap.put("data_time", data_time);
        LogUtil.e("lon" + MyApplication.lon + ",lat" + MyApplication.lat);
        OkHttpUtils
                .post()
                .url(HttpUrl.cartList)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", data_time)
                .addParams("sign", MyApplication.createSign(stringMap))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("HomePageFragment", "response" + response);
                        // Parsed twice. The raw BaseBean is read only for its code. The second
                        // parse uses a TypeToken, because Gson needs the full generic type to
                        // build List<CartBean> rather than untyped maps.
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        // Any other code leaves the badge as it was.
                        if (baseBean.getCode() == 1011) {
                            BaseBean<List<CartBean>> cartBeanxBaseBean = new Gson().
                                    fromJson(response, new TypeToken<BaseBean<List<CartBean>>>() {
                                    }.getType());
                            // A data list of 3 entries shows "3". A null or empty list hides the
                            // badge.
                            if (cartBeanxBaseBean.getData() == null || cartBeanxBaseBean.getData().size() <= 0) {
                                tv_number.setVisibility(View.GONE);
                            } else {
                                tv_number.setVisibility(View.VISIBLE);
                                tv_number.setText(cartBeanxBaseBean.getData().size() + "");
                            }
                        }

                    }

                });
    }


    /**
     * Unlike getCartList, this returns silently when no one is logged in, with no redirect.
     */
    private void getUserInfo() {
        if (MyApplication.loginBean == null) {
            return;
        }

        String data_time = MyApplication.getSecondTimestamp() + "";
        SortedMap<String, String> stringMap = new TreeMap<>(new Comparator<String>() {

            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        stringMap.put("mobile", MyApplication.loginBean.getMobile());
        stringMap.put("token", MyApplication.loginBean.getToken());
        stringMap.put("data_time", data_time);
        OkHttpUtils
                .post()
                .url(HttpUrl.userInfo)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", data_time)
                .addParams("sign", MyApplication.createSign(stringMap))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("LoginActivity", "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 1011) {
                            BaseBean<UserBean> userBeanBaseBean = new Gson().fromJson(response, new TypeToken<BaseBean<UserBean>>() {
                            }.getType());
                            // Writes the shared profile that MyIncomeActivity and
                            // MerchantsActivity read. A response with any other code leaves the
                            // previous value in place.
                            MyApplication.userBean = userBeanBaseBean.getData();
                        }

                    }

                });
    }

}
