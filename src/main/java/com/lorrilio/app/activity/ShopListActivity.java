/*
 * Shows a two-column grid of shops fetched page by page, filtered by the "id" and "search" extras
 * from the intent and by text typed into the search box. Pull-to-refresh and the keyboard search
 * action set page to 1, load-more raises it, and each of them calls getData, which posts paging,
 * location, city, type and search fields with a signature built from a sorted map of those fields.
 * The response callback creates the adapter on the first successful load and afterwards replaces
 * or appends rows, then closes the refresh or load-more indicator that matches page. page is a
 * field shared by the listeners and callbacks, so each callback reads its value when the response
 * arrives.
 */
package com.lorrilio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.GoodShopAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.NewShopBean;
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

import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class ShopListActivity extends BaseActivity {
    private LinearLayout lin_back;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_good,recyclerView;
    /**
     * Stays null until the first successful response; that same list object is given to the
     * adapter and is later cleared or extended in place before notifyDataSetChanged.
     */
    private List<NewShopBean> goodList;
    private GoodShopAdapter goodShopAdapter;
    /**
     * After init neither is null; they are sent as the "type" and "search" request fields.
     */
    private String id,search;
    /**
     * 1-based page number; refresh and search set it to 1, load-more adds one, and failed
     * load-mores subtract it again.
     */
    private int page = 1;
    private int pageSize = 30;
    /**
     * Sent as "distance" on every request; nothing in this class changes it from 0.
     */
    private int distance = 0;
    private EditText ed_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        setWindow("#ffffff");
        init();
    }
    /**
     * Reads the intent extras, sets up the grid and its listeners, then puts the incoming search
     * text into the box and loads page 1.
     */
    private void init() {
        try {
            id = getIntent().getStringExtra("id");
            search = getIntent().getStringExtra("search");
            // Missing extras become empty strings, so the request and signature map never receive
            // null values for them.
            if (id==null){id = "";}
            if (search==null){search = "";}
        } catch (Exception e) {
            e.printStackTrace();
        }
        lin_back=findViewById(R.id.lin_back);
        ed_search=findViewById(R.id.ed_search);
        refreshLayout=findViewById(R.id.refreshLayout);
        rv_good=findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rv_good.setLayoutManager(gridLayoutManager);
        rv_good.setItemAnimator(new DefaultItemAnimator());
        // The span count given to the decoration matches the two columns of the layout manager so
        // the spacing lines up.
        rv_good.addItemDecoration(new GridSpaceItemDecoration(2, 15, 15));

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    search = v.getText().toString();
                    // A new search starts over at page 1, so the response handler clears the old
                    // rows instead of appending to them.
                    page = 1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) ed_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            getData();
                        }
                    });

                    return true;
                }
                // Any other editor action returns false and gets the default handling.
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // page is reset before getData so the response is treated as a replacement and
                // closes the refresh indicator.
                page=1;
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is raised before the request; the error and non-success paths lower it
                // again.
                page++;
                getData();
            }
        });

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Setting the text here does not fire the editor listener, which reacts only to the search
        // action, so the single load comes from the next line.
        ed_search.setText(search);
        getData();

    }
    private void getData(){
        // One seconds timestamp is used for both the signed map and the posted field, so the
        // signed value and the sent value match.
        String timestamp="" + MyApplication.getSecondTimestamp();
        // The comparator gives String's natural order, so keys reach createSign as city_id,
        // data_time, lat, lon, page, pageSize, search, type.
        SortedMap<String, String> map = new TreeMap<>(new Comparator<String>(){
            public int compare(String obj1, String obj2){
                return obj1.compareTo(obj2);
            }
        });
        map.put("page", ""+page);
        map.put("pageSize", ""+pageSize);
        map.put("lon", ""+MyApplication.lon);
        map.put("lat", ""+MyApplication.lat);
        map.put("data_time", ""+timestamp);
        map.put("city_id", MyApplication.city);
        map.put("type", id);
        map.put("search", search);

        LogUtil.e("lon"+MyApplication.lon+",lat"+MyApplication.lat);
        // Each posted field takes its value from the same expression as the matching map entry;
        // the map's signature goes in "sign".
        OkHttpUtils.post()
                .url(HttpUrl.shopList)
                .addParams("page", ""+page)
                .addParams("distance", ""+distance)
                .addParams("pageSize", ""+pageSize)
                .addParams("lon", ""+ MyApplication.lon)
                .addParams("lat", ""+ MyApplication.lat)
                .addParams("data_time", ""+timestamp)
                .addParams("city_id", MyApplication.city)
                .addParams("search", search)
                .addParams("type", id)
                .addParams("sign", MyApplication.createSign(map))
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
                        LogUtil.e("HomePageFragment","page="+page+",pageSize="+pageSize);
                        LogUtil.e("HomePageFragment", "response" + response);
                        // A first untyped parse reads only the code, and only on success is the
                        // body parsed again with the shop-list type.
                        BaseBean enty = new Gson().fromJson(response, BaseBean.class);
                        // Only code 1011 fills the list; any other code shows the server's msg
                        // and, past page 1, gives the page back.
                        if (enty.getCode() == 1011) {
                            BaseBean<List<NewShopBean>> bean = new Gson().fromJson(response, new TypeToken<BaseBean<List<NewShopBean>>>() {}.getType());
                            // The first success makes the adapter and click listener once; later
                            // successes reuse them.
                            if (goodList==null){
                                goodList = bean.getData();
                                goodShopAdapter = new GoodShopAdapter(ShopListActivity.this, goodList);
                                rv_good.setAdapter(goodShopAdapter);
                                goodShopAdapter.setOnItemClick(new MyRVOnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // The shop is looked up in goodList when the click
                                        // happens, so the position refers to the list as it is
                                        // then.
                                        startActivity(new Intent(ShopListActivity.this, ShopDetailsActivity.class).putExtra("id",""+goodList.get(position).getId()));
                                    }
                                });
                            }else {
                                // Page 1 replaces the shown rows, later pages are added to them.
                                if (page == 1) {
                                    goodList.clear();
                                }
                                goodList.addAll(bean.getData());
                                goodShopAdapter.notifyDataSetChanged();
                            }
                            // page still tells which gesture started this request, so the matching
                            // indicator is closed.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                        } else {
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                page--;
                                refreshLayout.finishLoadmore();
                            }
                            MyToast(enty.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
