/*
 * Shows a paged, two-column grid of goods for a category id and search title taken from the
 * launching intent, with pull-to-refresh, load-more, a search box and three sort tabs. Every load
 * goes through getData, which posts the current page, the page size, the search text and the
 * is_hot, price, sales and is_top flags to the goods-list endpoint, together with a sign built
 * from the same values. The handlers share page, list and the flags as state. A new query sets
 * list to null and page to 1 before calling getData, while refresh and load-more keep the list and
 * only move page. The response either builds a new adapter around the first page or appends to the
 * list the adapter already holds.
 */
package com.lorrilio.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.GoodsListAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.GoodsBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.GridSpaceItemDecoration;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener{

    private int page = 1;//当前页码，默认为1
    private int pageSize = 30;//分页大小，默认为30
    /**
     * Backs the adapter; it is set to null when the query changes, so the next response replaces
     * it rather than appending to it.
     */
    private List<GoodsBean> list = new ArrayList<>();
    /**
     * Sort flags sent with every request; the defaults are is_top 1 and the rest 0, which the
     * comprehensive tab restores.
     */
    private int is_top = 1;
    /**
     * sales and price go 0, 1, 2, 1 on repeated taps of their tab, and any other tab resets them
     * to 0.
     */
    private int sales = 0;
    private int price = 0;
    private int is_hot = 0;

    private LinearLayout lin_back;
    private RecyclerView recyclerView;
    private GoodsListAdapter goodsAdapter;
    private MyRVOnItemClickListener onItemClick;
    private LinearLayoutManager lm;
    private TextView tv_comprehensive,tv_price,tv_sales;
    private LinearLayout lin_price;
    private ImageView iv_price;
    private SmartRefreshLayout refreshLayout;
    private EditText ed_search;
    /**
     * Category id from the intent, sent as category_id; it is an empty string when the extra is
     * absent.
     */
    private String id;
    /**
     * Search text from the intent, used only to fill the search box; every load reads the box
     * instead of this field.
     */
    private String search;

    private String searchName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        setWindow("#FFFFFF");

        init();
    }

    /**
     * Reads the intent extras, binds the views and listeners, and issues the first load; it runs
     * after setContentView because every findViewById here depends on that layout.
     */
    private void init(){
        id = getIntent().getStringExtra("id");
        if (id == null){
            id = "";
        }

        search = getIntent().getStringExtra("search");
        if (search == null){
            search = "";
        }
        try {
            // A numeric extra such as "1" gives is_hot 1 and is_top 0; a non-numeric value makes
            // parseInt throw, and the catch restores is_hot 0 and is_top 1.
            String is_hot1 = getIntent().getStringExtra("is_hot");
            if (is_hot1 != null && is_hot1.length() > 0){
                is_hot = Integer.parseInt(is_hot1);
                is_top = 0;
            }
        }catch (Exception e){
            is_hot = 0;
            is_top = 1;
            e.printStackTrace();
        }




        lin_back = findViewById(R.id.lin_back);

        tv_comprehensive = findViewById(R.id.tv_comprehensive);
        lin_price = findViewById(R.id.lin_price);
        tv_sales = findViewById(R.id.tv_sales);
        tv_price = findViewById(R.id.tv_price);
        iv_price = findViewById(R.id.iv_price);
        recyclerView = findViewById(R.id.recyclerView);
        ed_search = findViewById(R.id.ed_search);

        refreshLayout = findViewById(R.id.refreshLayout);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh clears the list rather than nulling it, so the response takes the append
                // branch and the adapter keeps the same list instance; the rows go at once.
                page = 1;
                if (list != null){
                    list.clear();
                    goodsAdapter.notifyDataSetChanged();
                }
                getData(id, ed_search.getText().toString());
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; the error path and the non-success path
                // step it back.
                page++;
                getData(id,ed_search.getText().toString());
            }
        });
        // 两列网格布局
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        // The 2 passed here matches the span count of the grid manager above.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2,11,11));

        // Replaces the LinearLayoutManager set earlier, so the two-column grid is the layout in
        // effect.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter holds this same list object, which is why refresh clears the list in place
        // instead of replacing it.
        goodsAdapter = new GoodsListAdapter(this,list);

        recyclerView.setAdapter(goodsAdapter);

        // The listener is kept in onItemClick so that an adapter built for a new query can be
        // given the same one.
        goodsAdapter.setOnItemClick(onItemClick = new MyRVOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                    // A search or sort drops the list until its first page arrives; a row of the
                    // old results tapped meanwhile does nothing.
                    if (list == null) {
                        return;
                    }
                    startActivity(new Intent(GoodsListActivity.this, GoodsDetailsActivity.class)
                        .putExtra("id", "" + list.get(position).getId()));
            }
        });

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new query; returning false leaves
                // every other action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The sort flags are left as they are, so a search keeps the currently
                    // selected order.
                    list = null;
                    page = 1;
                    getData(id,ed_search.getText().toString());
                    return true;
                }
                return false;
            }

        });

        tv_comprehensive.setTextColor(Color.parseColor("#FF443D"));
        // Putting the intent's text into the box lets this first load and every later refresh,
        // load-more, search and sort read the query from one place.
        ed_search.setText(search);
        getData(id,ed_search.getText().toString());
    }

    /**
     * Handles the back button and the three sort tabs; each tab recolours the tabs, sets the
     * flags, nulls the list and reloads from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_back:
                finish();
                break;
            case R.id.tv_comprehensive://综合排序

                tv_comprehensive.setTextColor(Color.parseColor("#FF443D"));
                tv_price.setTextColor(Color.parseColor("#3D3D3D"));
                tv_sales.setTextColor(Color.parseColor("#3D3D3D"));
                is_top = 1;
                is_hot = 0;
                sales = 0;
                price = 0;
                list = null;
                page = 1;
                getData(id,ed_search.getText().toString());
                break;
            case R.id.lin_price://价格排序
                tv_comprehensive.setTextColor(Color.parseColor("#3D3D3D"));
                tv_price.setTextColor(Color.parseColor("#FF443D"));
                tv_sales.setTextColor(Color.parseColor("#3D3D3D"));
                // Example: price 0 becomes 1 on the first tap, 1 becomes 2 on the second, and 2
                // becomes 1 on the third; choosing another tab resets it to 0, so it starts again
                // at 1.
                if (price == 1){
                    price = 2;
                }else{
                    price= 1;
                }
                is_hot = 0;
                sales = 0;
                is_top = 0;
                list = null;
                page = 1;
                getData(id,ed_search.getText().toString());
                break;
            case R.id.tv_sales:
                tv_comprehensive.setTextColor(Color.parseColor("#3D3D3D"));
                tv_price.setTextColor(Color.parseColor("#3D3D3D"));
                tv_sales.setTextColor(Color.parseColor("#FF443D"));
                if (sales == 1){
                    sales = 2;
                }else{
                    sales= 1;
                }
                is_hot = 0;
                is_top = 0;
                price = 0;
                list = null;
                page = 1;
                getData(id,ed_search.getText().toString());
                break;
            default:
                break;

        }
    }

    /**
     * Sends one page request for the given category and title, taking page, pageSize and the sort
     * flags from the fields; whether the result replaces or extends the list depends on list being
     * null.
     */
    private void getData(String categoryId,String title) {
        if (title == null){
            title = "";
        }

        // Computed once so that the signed map and the posted parameters carry the same timestamp.
        String data_time = "" +  MyApplication.getSecondTimestamp();

        // The comparator is plain String order, so createSign receives the keys in ascending
        // lexical order; the sign covers only what is put into smap, and each posted value other
        // than sign is also put here with the same value.
        SortedMap<String, String> smap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        // userBean and loginBean are dereferenced without checks, so a NullPointerException is
        // thrown here unless MyApplication holds a logged-in session.
        smap.put("mobile", MyApplication.userBean.getMobile());
        smap.put("token", MyApplication.loginBean.getToken());
        smap.put("page", page + "");
        smap.put("pageSize", pageSize + "");
        smap.put("data_time", data_time);
        smap.put("category_id", categoryId);
        smap.put("title", title);
        smap.put("is_hot", is_hot + "");
        smap.put("price", price + "");
        smap.put("sales", sales + "");
        smap.put("is_top", is_top + "");
        smap.put("payment_type", "1");

        OkHttpUtils.post().url(HttpUrl.goodsList)
                .addParams("page", page + "")
                .addParams("pageSize", pageSize + "")
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token",  MyApplication.loginBean.getToken())
                .addParams("category_id", categoryId)
                .addParams("title", title)
                .addParams("data_time", data_time)
                .addParams("is_hot", is_hot + "")
                .addParams("price", price + "")
                .addParams("sales", sales  +"")
                .addParams("is_top", is_top + "")
                .addParams("payment_type", "1")
                .addParams("sign", MyApplication.createSign(smap))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            page--;
                            refreshLayout.finishLoadmore();
                        }
                        MyToast("请求失败",Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("HomePageFragment", "page=" + page + ",pageSize=" + pageSize);
                        LogUtil.e("HomePageFragment", "response" + response);
                        Gson gson = new Gson();
                        // A first untyped parse reads only code and msg; only code 1011 leads to
                        // the second parse with the typed goods list.
                        BaseBean base = gson.fromJson(response, BaseBean.class);
                        if (base.getCode() == 1011) {
                            BaseBean<List<GoodsBean>> b = gson.fromJson(response, new TypeToken<BaseBean<List<GoodsBean>>>() {
                            }.getType());

                            // A null list marks a new query (search or sort change), so the first
                            // page becomes the list of a new adapter; otherwise the page is
                            // appended to the same list the adapter holds.
                            if (list == null){
                                list = b.getData();
                                goodsAdapter = new GoodsListAdapter(GoodsListActivity.this, list);
                                goodsAdapter.setOnItemClick(onItemClick);
                                recyclerView.setAdapter(goodsAdapter);
                            } else {
                                list.addAll(b.getData());
                                goodsAdapter.notifyDataSetChanged();
                            }
                            // Page 1 means a refresh or a new query, so the refresh indicator is
                            // stopped; otherwise the load-more indicator is.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }

                        } else {
                            // A non-success code on a later page also gives that page back, as
                            // onError does, and the server's msg is shown.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                page--;
                                refreshLayout.finishLoadmore();
                            }
                            MyToast(base.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


}
