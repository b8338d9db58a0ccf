/*
 * Shows the signed-in user's orders, filtered by one of seven radio tabs, and lets each row be
 * opened, paid, cancelled, confirmed as received or deleted. getOrderList posts the login mobile
 * and token, a seconds timestamp, page, pageSize and the tab index, plus a "sign" value from
 * MyApplication.createSign over the same values. On success it builds a new adapter over the
 * returned rows. The fields check, page and list are shared state: every tab click, every resume
 * and every successful cancel, confirm or delete sets page to 1, drops list and calls getOrderList
 * again.
 */
package com.lorrilio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.OrderListAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.NewOrder2Bean;
import com.lorrilio.app.bean.OrderListBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.listener.MyOnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * Order list screen: the request methods below all post to HttpUrl endpoints through OkHttpUtils
 * and treat only code 1011 in the reply as success.
 */
public class MyOrderActivity extends BaseActivity {

    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;
    private RadioButton radioButton6;
    private RadioButton radioButton7;
    private RadioGroup radioGroup;
    private LinearLayout lin_back;  //返回
    private RecyclerView recyclerView;//订单列表
    private OrderListAdapter adapter;
    /**
     * Rows from the last successful non-empty answer, which the adapter and the row-click handler
     * index by position; null from a reset until the next such answer.
     */
    private List<OrderListBean> list;
    /**
     * Must match the button radioGroup shows as checked; init checks RadioButton1 so the starting
     * 0 and the highlighted tab agree.
     */
    private int check = 0; //订单状态筛选，对应选中的按钮 0-6
    /**
     * Set to 1 before every request in this class; the success handler only hides the list when it
     * is 1.
     */
    private int page = 1;
    /**
     * Rows asked for per request, sent as pageSize.
     */
    private int pageSize = 30;
    private LinearLayoutManager lm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setVindowColor("#ffffff");
        init();
        // First load, using the initial filter 0 and page 1.
        getOrderList();
    }

    private void init() {
        radioGroup = findViewById(R.id.Radiogroup);
        lin_back = findViewById(R.id.lin_back);
        radioButton1 = findViewById(R.id.RadioButton1);
        radioButton2 = findViewById(R.id.RadioButton2);
        radioButton3 = findViewById(R.id.RadioButton3);
        radioButton4 = findViewById(R.id.RadioButton4);
        radioButton5 = findViewById(R.id.RadioButton5);
        radioButton6 = findViewById(R.id.RadioButton6);
        radioButton7 = findViewById(R.id.RadioButton7);
        recyclerView = findViewById(R.id.recyclerView);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Checked by id so the visible tab matches check = 0 before any click.
        radioGroup.check(R.id.RadioButton1);
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getOrderList reads check and page while it builds its request, so both must be
                // set before the call; the same reset-then-load order is repeated for every tab
                // below.
                check = 0;
                page = 1;
                list = null;
                getOrderList();
            }
        });
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    page = 1;
                    list = null;
                    check = 1;
                    getOrderList();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                list = null;
                check = 2;
                getOrderList();
            }
        });
        radioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                list = null;
                check = 3;
                getOrderList();
            }
        });
        radioButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                list = null;
                check = 4;
                getOrderList();
            }
        });
        radioButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                list = null;
                check = 5;
                getOrderList();
            }
        });
        radioButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                list = null;
                check = 6;
                getOrderList();
            }
        });
        // The back row only closes this screen; no result is returned.
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the user comes back from the pay and detail screens started
        // here, so the list is reloaded from page 1 with the current filter and any changed order
        // states show up.
        page = 1;
        list = null;
        getOrderList();
    }

    //获取订单列表
    private void getOrderList() {
        // Taken once and kept final so the signed map and the posted data_time carry the same
        // second.
        final String timestamp = "" + MyApplication.getSecondTimestamp();
        // Keys are kept in String.compareTo order, so createSign sees them as data_time, mobile,
        // order_state, page, pageSize, token no matter the order of the puts.
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // The map holds every posted parameter except sign itself; a parameter added to the
        // request should also be put here with the same value.
        map.put("data_time", timestamp);
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        map.put("order_state", "" + check);

        // The reply arrives in one of the two callbacks below, which touch views and fields
        // directly.
        OkHttpUtils.post()
                .url(HttpUrl.orderList)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", timestamp)
                .addParams("page", page + "")
                .addParams("pageSize", pageSize + "")
                .addParams("order_state", "" + check)
                .addParams("sign", MyApplication.createSign(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // A failed request only shows a toast; list, adapter and visibility stay
                        // as they were.
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("Order", "response" + response);
                        // First parse reads only code and msg; the raw class gives no typed
                        // element list, so the body is parsed again with a TypeToken once the code
                        // is 1011.
                        com.lorrilio.app.bean.BaseBean bas = new Gson().fromJson(response, com.lorrilio.app.bean.BaseBean.class);
                        if (bas.getCode() == 1011) {
                            BaseBean<List<OrderListBean>> b = new Gson().fromJson(response, new TypeToken<BaseBean<List<OrderListBean>>>() {
                            }.getType());
                            // Only a non-empty answer replaces list and the adapter, so an empty
                            // answer leaves the previous adapter attached.
                            if (b.getData() != null && b.getData().size() > 0) {
                                list = b.getData();
                                //创建适配器
                                adapter = new OrderListAdapter(MyOrderActivity.this, list);
                                recyclerView.setAdapter(adapter);
                                // The handler reads the field list, not a copy, so it always
                                // indexes whatever list holds when the row is tapped.
                                adapter.setOnItemClick(new MyOnItemClickListener() {
                                    @Override
                                    public void onItemClick(int pos, int tag) {
                                        // A tab switch or reload drops the list until its answer
                                        // arrives; a row of the old list tapped meanwhile does
                                        // nothing.
                                        if (list == null) {
                                            return;
                                        }
                                        // The tag from the adapter picks the action: 0 opens
                                        // details, 1 starts payment, 2 cancels, 3 confirms
                                        // receipt, 4 deletes; any other tag does nothing.
                                        switch (tag) {
                                            case 1:
                                                NewOrder2Bean n = new NewOrder2Bean();
                                                n.setOrder_id(list.get(pos).getOrder_id());
                                                n.setOrder_sn(list.get(pos).getOrder_sn());
                                                n.setPayment_type(list.get(pos).getOrder_type());
                                                // Order type 2 is paid with points: jf_price is
                                                // turned into a string and goes to
                                                // IntegralPayActivity as pay_integral. Every other
                                                // type passes pay_price to OrderPayActivity. In
                                                // both cases payment_type carries the order type.
                                                if (list.get(pos).getOrder_type() == 2) {
                                                    n.setPay_integral(list.get(pos).getJf_price()+"");
                                                    startActivity(new Intent(MyOrderActivity.this, IntegralPayActivity.class).putExtra("data", n));
                                                }else {
                                                    n.setPrice(list.get(pos).getPay_price());
                                                    startActivity(new Intent(MyOrderActivity.this, OrderPayActivity.class).putExtra("data", n));
                                                }
                                                break;
                                            case 2:
                                                // The order id is sent as a string; a successful
                                                // cancel reloads the list.
                                                orderCancel("" + list.get(pos).getOrder_id());
                                                break;
                                            case 3:
                                                shouhuo("" + list.get(pos).getOrder_id());
                                                break;
                                            case 4:
                                                del("" + list.get(pos).getOrder_id());
                                                break;
                                            case 0:
                                                // Only the order id goes to the detail screen, as
                                                // the "id" extra.
                                                startActivity(new Intent(MyOrderActivity.this, OrderDetailsActivity.class).putExtra("id", "" + list.get(pos).getOrder_id()));
                                                break;
                                        }
                                    }
                                });
                            }
                            // Example: switching to a tab with no orders gets an empty first page,
                            // so the view is hidden while the previous tab's adapter stays
                            // attached; any non-empty answer shows it again.
                            if(page == 1 && (b.getData() == null || b.getData().size() == 0)){
                                recyclerView.setVisibility(View.GONE);
                            }else {
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Any code other than 1011 shows the server's msg and leaves the
                            // screen unchanged.
                            Toast.makeText(MyOrderActivity.this, bas.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * 取消订单
     */
    private void orderCancel(String id) {
        // Posts the order id with the login mobile, token and a timestamp, signed the same way as
        // getOrderList; on code 1011 it shows msg and reloads page 1 under the current filter.
        final String timestamp = "" + MyApplication.getSecondTimestamp();
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        map.put("data_time", timestamp);
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        // order_id is part of both the signed map and the posted parameters.
        map.put("order_id", id);

        OkHttpUtils.post()
                .url(HttpUrl.orderCancel)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", timestamp)
                .addParams("order_id", id)
                .addParams("sign", MyApplication.createSign(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("Order", "response" + response);
                        BaseBean bas = new Gson().fromJson(response, BaseBean.class);
                        // Success resets page and list before reloading so the cancelled order's
                        // new state replaces the old rows.
                        if (bas.getCode() == 1011) {
                            Toast.makeText(MyOrderActivity.this, bas.getMsg(), Toast.LENGTH_SHORT).show();
                            page = 1;
                            list = null;
                            getOrderList();
                        } else {
                            Toast.makeText(MyOrderActivity.this, bas.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * 确认收货
     */
    private void shouhuo(String id) {
        // Confirms receipt of the given order through HttpUrl.orderConfirm with the same signed
        // parameters as orderCancel, and reloads the list on code 1011.
        final String timestamp = "" + MyApplication.getSecondTimestamp();
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        map.put("data_time", timestamp);
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        map.put("order_id", id);

        OkHttpUtils.post()
                .url(HttpUrl.orderConfirm)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", timestamp)
                .addParams("order_id", id)
                .addParams("sign", MyApplication.createSign(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("Order", "response" + response);
                        BaseBean bas = new Gson().fromJson(response, BaseBean.class);
                        // On success the reload starts from page 1 with the current tab, so the
                        // confirmed order may leave a filtered list.
                        if (bas.getCode() == 1011) {
                            Toast.makeText(MyOrderActivity.this, bas.getMsg(), Toast.LENGTH_SHORT).show();
                            page = 1;
                            list = null;
                            getOrderList();
                        } else {
                            Toast.makeText(MyOrderActivity.this, bas.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 删除订单
     */
    private void del(String id) {
        // Deletes the given order through HttpUrl.orderDelete with the same signed parameters as
        // orderCancel; on code 1011 it shows msg and reloads the list.
        final String timestamp = "" + MyApplication.getSecondTimestamp();
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        map.put("data_time", timestamp);
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        map.put("order_id", id);

        OkHttpUtils.post()
                .url(HttpUrl.orderDelete)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", timestamp)
                .addParams("order_id", id)
                .addParams("sign", MyApplication.createSign(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("Order", "response" + response);
                        BaseBean bas = new Gson().fromJson(response, BaseBean.class);
                        // A failed delete shows the server's msg and keeps the current rows.
                        if (bas.getCode() == 1011) {
                            Toast.makeText(MyOrderActivity.this, bas.getMsg(), Toast.LENGTH_SHORT).show();
                            page = 1;
                            list = null;
                            getOrderList();
                        } else {
                            Toast.makeText(MyOrderActivity.this, bas.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}
