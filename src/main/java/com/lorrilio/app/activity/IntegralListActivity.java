/*
 * Shows the goods that can be bought with points as a two-column grid with pull-to-refresh and
 * load-more, and opens a details screen for a tapped item. The shared page counter drives each
 * request: refresh resets it to 1 and clears the list, load-more raises it, and a failed load-more
 * lowers it again. Every fetch posts its values twice, once as form params and once in a
 * key-sorted map that MyApplication.createSign turns into the "sign" param. Results are appended
 * to the one list the adapter was built over, and the page number decides whether the refresh or
 * the load-more indicator is closed.
 */
package com.lorrilio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class IntegralListActivity extends BaseActivity {
    private LinearLayout lin_back;
    private TextView tv_jifen;

    /**
     * 1-based page index sent with each request; refresh, load-more and both response paths read
     * it to decide which indicator to finish.
     */
    private int page = 1;
    private int pageSize = 30;
    private RecyclerView recyclerView;
    /**
     * Shared with goodsAdapter, which is built over this same list, so items appended here show
     * after notifyDataSetChanged.
     */
    private List<GoodsBean> list = new ArrayList<>();
    private GoodsListAdapter goodsAdapter;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager lm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_list);
        setWindow("#ffffff");

        init();

        // The first load asks for page 1 with no category and no title filter, sent as empty
        // strings.
        getData("", "");
    }

    private void init() {
        lin_back = findViewById(R.id.lin_back);
        tv_jifen = findViewById(R.id.tv_jifen);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);


        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm); // 创建布局管理
        recyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置Item增加、移除动画

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Setting page to 1 before the request makes the response handler call
                // finishRefresh rather than finishLoadmore.
                page = 1;
                if (list != null) {
                    list.clear();
                    goodsAdapter.notifyDataSetChanged();
                }
                getData("", "");
            }
        });


        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // For example, after pages 1 and 2 have loaded, page becomes 3; if that request
                // fails or returns a code other than 1011, page drops back to 2.
                page = page + 1;
                // 请求网络更新数据
                getData("", "");
            }
        });

        // 每行2列
        GridLayoutManager lm = new GridLayoutManager(this, 2);
        // The decoration's first argument matches the grid's 2 spans; the GridLayoutManager set
        // next replaces the LinearLayoutManager set above, so the grid is the layout in use.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2,
                11, 11));
        recyclerView.setLayoutManager(lm); // 创建布局管理
        recyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置Item增加、移除动画
        goodsAdapter = new GoodsListAdapter(this, list);
        recyclerView.setAdapter(goodsAdapter);

        goodsAdapter.setOnItemClick(new MyRVOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes the same list the adapter shows; the goods id is passed as a
                // String extra.
                startActivity(new Intent(IntegralListActivity.this, IntegralGoodsDetailsActivity.class).putExtra("id", list.get(position).getId() + ""));
            }
        });

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The points balance is read once from the app-wide user object at setup and is not
        // updated after later loads.
        tv_jifen.setText("积分" + MyApplication.userBean.getIntegral());
    }


    /**
     * categoryId is sent as category_id and keyword as title; a null keyword becomes an empty
     * string before it goes into both the map and the params.
     */
    private void getData(String categoryId, String keyword) {
        if (keyword == null) {
            keyword = "";
        }
        // One timestamp feeds both the signed map and the posted data_time, so the two agree.
        long data_time = MyApplication.getSecondTimestamp();

        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.compareTo(b);
            }
        };
        SortedMap<String, String> mapSort;
        // The comparator is plain String order, the same as TreeMap's default; keys iterate as
        // category_id, data_time, mobile, page, pageSize, payment_type, title, token.
        mapSort = new TreeMap<String, String>(comparator);
        mapSort.put("mobile", MyApplication.userBean.getMobile());
        mapSort.put("token", MyApplication.loginBean.getToken());
        mapSort.put("page", page + "");
        mapSort.put("pageSize", pageSize + "");
        mapSort.put("data_time", data_time + "");
        mapSort.put("category_id", categoryId);
        mapSort.put("title", keyword);
        mapSort.put("payment_type", "2");

        // The posted fields match the map entries one for one, plus the sign built from that map,
        // so a field added here must also go into mapSort.
        OkHttpUtils.post()
                .url(HttpUrl.goodsList)
                .addParams("page", page + "")
                .addParams("pageSize", pageSize + "")
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("category_id", categoryId)
                .addParams("title", keyword)
                .addParams("payment_type", "2")
                .addParams("data_time", data_time + "")
                .addParams("sign", MyApplication.createSign(mapSort))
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
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("HomePageFragment", "page=" + page + ",pageSize=" + pageSize);
                        LogUtil.e("HomePageFragment", "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response,
                                BaseBean.class);
                        // Only 1011 is handled as success; the body is then parsed a second time
                        // with a TypeToken so that data comes back as a typed List of GoodsBean.
                        if (baseBean.getCode() == 1011) {
                            BaseBean<List<GoodsBean>> goodsBeanBaseBean = new Gson()
                                    .fromJson(
                                            response,
                                            new TypeToken<BaseBean<List<GoodsBean>>>() {
                                            }.getType());
                            if (list == null) {
                                list = goodsBeanBaseBean.getData();
                                goodsAdapter.addList(list);
                                recyclerView.setAdapter(goodsAdapter);
                            } else {
                                list.addAll(goodsBeanBaseBean.getData());
                                goodsAdapter.notifyDataSetChanged();
                            }


                            // Page 1 means a refresh or the first load; any higher page is a
                            // load-more.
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
                            // On a non-success code the server's own message is shown as it was
                            // returned.
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
