/*
 * Shows one shop. Its id from the "id" extra is posted, signed, to HttpUrl.shopDetail together
 * with the stored coordinates. A successful answer fills the name, address, discount, distance,
 * labels and image. The request carries no mobile or token, so no login is needed.
 */
package com.lorrilio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.NewShopBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 店铺详情
 */
public class ShopDetailsActivity extends BaseActivity {
    private LinearLayout lin_back;
    private ImageView iv_img;
    private TextView tv_name, tv_address, tv_discount, tv_distance, tv_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        setVindowColor("#ffffff");
        init();
        getData(getIntent().getStringExtra("id"));
    }

    private void init() {
        lin_back = findViewById(R.id.lin_back);
        iv_img = findViewById(R.id.iv_img);
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);
        tv_discount = findViewById(R.id.tv_discount);
        tv_distance = findViewById(R.id.tv_distance);
        tv_type = findViewById(R.id.tv_type);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取店铺详情
     */
    private void getData(String id) {
        // The same timestamp string goes into the map and the post, so the signed data_time
        // matches the sent one.
        String time = MyApplication.getSecondTimestamp() + "";
        // Keys in plain String order: data_time, id, lat, lon. createSign sees only this map.
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        map.put("id", id);
        // lon and lat are sent as MyApplication holds them, which MainActivity.getLocation sets
        // when it finds a location.
        map.put("lon", MyApplication.lon + "");
        map.put("lat", MyApplication.lat + "");
        map.put("data_time", time);

        OkHttpUtils.post()
                .url(HttpUrl.shopDetail)
                .addParams("id", id)
                .addParams("lon", MyApplication.lon + "")
                .addParams("lat", MyApplication.lat + "")
                .addParams("data_time", time)
                .addParams("sign", MyApplication.createSign(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("ShopDetailsActivity", "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        // Only code 1011 fills the views. Any other code shows the server's msg in
                        // a toast, and the views keep their layout text.
                        if (baseBean.getCode() == 1011) {
                            BaseBean<NewShopBean> shopBean = new Gson().fromJson(response,
                                    new TypeToken<BaseBean<NewShopBean>>() {
                                    }.getType());
                            NewShopBean data = shopBean.getData();
                            tv_name.setText(data.getShop_name());
                            tv_address.setText(data.getAddress());
                            // The discount is the value followed by 折, so 8.5 gives "8.5折". The
                            // distance comes after 距您 as the server sends it.
                            tv_discount.setText(data.getDiscount() + "折");
                            tv_distance.setText("距您" + data.getDistance());
                            // Every non-empty label, side by side.
                            String label = "";
                            // A null label list leaves label empty, so tv_type is cleared.
                            if (data.getLabel() != null) {
                                for (int i = 0; i < data.getLabel().size(); i++) {
                                    String s = data.getLabel().get(i);
                                    // Null or empty entries are skipped. For example, labels 停车,
                                    // "" and WiFi build "停车  WiFi  ".
                                    if (s != null && s.length() > 0) {
                                        label = label + s + "  ";
                                    }
                                }
                            }
                            // trim drops the trailing two spaces after the last label, giving "停车
                            // WiFi".
                            tv_type.setText(label.trim());
                            // Glide.with(this activity) ties the image load to this screen's
                            // lifecycle.
                            Glide.with(ShopDetailsActivity.this).load(data.getImg()).into(iv_img);
                        } else {
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
