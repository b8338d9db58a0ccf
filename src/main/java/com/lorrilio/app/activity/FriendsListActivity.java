/*
 * Shows the signed-in user's friends in a paged list with pull-to-refresh and load-more. getData
 * posts the current page, a page size of 30, the mobile and token from MyApplication, and a
 * timestamp, signed over a key-sorted map. The first successful page creates the list and adapter,
 * and later pages append to that list. A refresh resets page to 1 and clears the list before
 * reloading. A load-more increments page before the request and steps it back on any failure, so a
 * retry asks for the same page. Whether page equals 1 decides if the refresh or the load-more
 * indicator is closed.
 */
package com.lorrilio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.FriendsAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.FriendBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class FriendsListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager lm;
    private FriendsAdapter adapter;
    private LinearLayout lin_back;
    /**
     * One-based page counter shared by the listeners and the callbacks; getData always reads its
     * current value.
     */
    private int page=1;
    private int pageSize=30;
    /**
     * Stays null until the first successful response and is then handed to FriendsAdapter. Later
     * changes are made on this list, followed by notifyDataSetChanged.
     */
    private List<FriendBean> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_list);
        setWindow("#ffffff");
        init();
    }

    private void init() {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        lin_back = findViewById(R.id.lin_back);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;
                // A refresh can come before any load has succeeded, so list may still be null.
                // Adapter and list are set together, so a non-null list means a non-null adapter.
                if(list!=null){
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The counter is raised before the request; for example, from 2 it becomes 3 and
                // page 3 is requested. A failure puts it back to 2.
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
        getData();
    }

    /**
     * MyApplication.userBean and loginBean are dereferenced here, so both must be set before this
     * screen loads.
     */
    private void getData() {
        String timestamp = MyApplication.getSecondTimestamp() + "";
        // Natural String order puts the keys as data_time, mobile, page, pageSize, token; "page"
        // sorts before "pageSize" because it is a prefix.
        SortedMap<String, String> parameters = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        parameters.put("mobile", MyApplication.userBean.getMobile());
        parameters.put("token", MyApplication.loginBean.getToken());
        parameters.put("page", page + "");
        parameters.put("pageSize", pageSize + "");
        parameters.put("data_time", timestamp);

        OkHttpUtils.post()
                .url(HttpUrl.friendList)
                .addParams("page", page + "")
                .addParams("pageSize", pageSize + "")
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", timestamp)
                .addParams("sign", MyApplication.createSign(parameters))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if(page==1){
                            refreshLayout.finishRefresh();
                        }else{
                            page--;
                            refreshLayout.finishLoadmore();
                        }
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("HomePageFragment", "page=" + page + ","+"pageSize="+pageSize);
                        LogUtil.e("HomePageFragment", "response" + response);
                        BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                        // The body is parsed twice: once untyped to read the code, then again with
                        // the TypeToken to get a typed friend list.
                        if (bean.getCode() == 1011) {
                            TypeToken<BaseBean<List<FriendBean>>> typeToken = new TypeToken<BaseBean<List<FriendBean>>>() {
                            };
                            BaseBean bean2 = new Gson().fromJson(response, typeToken.getType());

                            // After a refresh the list is non-null but empty, so page 1 of a
                            // refresh takes the append branch and reuses the existing adapter.
                            if (list == null) {
                                list = (List<FriendBean>) bean2.getData();
                                adapter=new FriendsAdapter(FriendsListActivity.this,list);
                                recyclerView.setAdapter(adapter);
                            } else {
                                list.addAll((Collection<? extends FriendBean>) bean2.getData());
                                adapter.notifyDataSetChanged();
                            }
                            if(page==1){
                                refreshLayout.finishRefresh();
                            }else{
                                refreshLayout.finishLoadmore();
                            }

                        } else {
                            // A non-success code is handled like a network error: a failed
                            // load-more gives its page back, and the server message is shown.
                            if(page==1){
                                refreshLayout.finishRefresh();
                            }else{
                                page--;
                                refreshLayout.finishLoadmore();
                            }
                            MyToast(bean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
