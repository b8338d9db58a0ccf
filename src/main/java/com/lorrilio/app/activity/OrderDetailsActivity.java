/*
 * Shows one order. The id from the "id" extra is posted, signed, to HttpUrl.orderDetail, and a
 * successful answer fills the number, state, receiver, total and goods list. The response is
 * parsed twice with Gson: once for the code and message, then as the typed OrderDetailsBean.
 * MyApplication.loginBean must be set, since the request carries its mobile and token.
 */
package com.lorrilio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.OrderDetailsAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.OrderDetailsBean;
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
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {
    private LinearLayout lin_back;
    private TextView tv_sn, tv_state, tv_name, tv_phone, tv_address, tv_money;
    private RecyclerView recyclerView;
    private LinearLayoutManager lm;
    private OrderDetailsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        setVindowColor("#ffffff");
        init();
        getData(getIntent().getStringExtra("id"));
    }

    private void init() {
        lin_back = findViewById(R.id.lin_back);
        tv_sn = findViewById(R.id.tv_sn);
        tv_state = findViewById(R.id.tv_state);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
        tv_money = findViewById(R.id.tv_money);
        recyclerView = findViewById(R.id.recyclerView);

        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取订单详情
     */
    private void getData(String id) {
        // One timestamp string goes into both the map and the post, so the signed data_time equals
        // the sent one.
        String time = MyApplication.getSecondTimestamp() + "";
        // The comparator gives plain String order, the same as a TreeMap without one, so the keys
        // run data_time, mobile, order_id, token.
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        map.put("order_id", id);
        map.put("data_time", time);

        // The post repeats each map entry and adds sign. createSign sees only the map, so a field
        // posted but not put in the map is not part of the sign.
        OkHttpUtils.post()
                .url(HttpUrl.orderDetail)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("order_id", id)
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
                        LogUtil.e("OrderDetailsActivity", "response" + response);
                        // The raw BaseBean is read only for code and msg. The typed parse below
                        // needs a TypeToken because BaseBean<OrderDetailsBean> cannot be named as
                        // a class literal.
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        // Only code 1011 counts as success; any other code shows the server's msg
                        // and leaves the views unfilled.
                        if (baseBean.getCode() == 1011) {
                            BaseBean<OrderDetailsBean> orderBean = new Gson().fromJson(response,
                                    new TypeToken<BaseBean<OrderDetailsBean>>() {
                                    }.getType());
                            OrderDetailsBean data = orderBean.getData();
                            tv_sn.setText(data.getOrder_sn());
                            // 1 待付款, 2 已取消, 3 待发货, 4 待收货, 6 已完成
                            switch (data.getOrder_state()) {
                                case 1:
                                    tv_state.setText("待付款");
                                    break;
                                case 2:
                                    tv_state.setText("已取消");
                                    break;
                                case 3:
                                    tv_state.setText("待发货");
                                    break;
                                case 4:
                                    tv_state.setText("待收货");
                                    break;
                                case 6:
                                    tv_state.setText("已完成");
                                    break;
                                // Any state not listed, for example 5, shows an empty text.
                                default:
                                    tv_state.setText("");
                                    break;
                            }
                            tv_name.setText(data.getUsername());
                            tv_phone.setText(data.getTel());
                            tv_address.setText(data.getAddress());
                            // order_type 1 is a cash order, 2 a points order.
                            if (data.getOrder_type() == 1) {
                                tv_money.setText("¥" + data.getPay_price());
                            } else {
                                // Any order_type other than 1 is shown in points: jf_price 300
                                // gives "300积分", while type 1 with pay_price 58.5 gives "¥58.5".
                                tv_money.setText(data.getJf_price() + "积分");
                            }
                            // With no goods_list the list gets no adapter and stays empty.
                            if (data.getGoods_list() != null) {
                                // The adapter is also handed order_type along with the goods.
                                adapter = new OrderDetailsAdapter(OrderDetailsActivity.this, data.getGoods_list(), data.getOrder_type());
                                recyclerView.setAdapter(adapter);
                            }
                        } else {
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
