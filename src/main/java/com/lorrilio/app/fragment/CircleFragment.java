/*
 * Shows a banner carousel above a two-column grid of shops fetched page by page from the server,
 * ordered by one of two tab-selected sort modes. onCreateView inflates the layout and wires it
 * once through init, then loads the banner with getImg. Every resume, tab switch, pull-to-refresh
 * and location callback resets page to 1 and calls getData, while pull-up loading moves to the
 * next page. Both requests send their parameters plus a sign built from a key-sorted map of
 * values. The fields page, distance and requests are shared between the listeners and the
 * asynchronous callbacks, and a counter matches each answer to the latest request.
 */
package com.lorrilio.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.activity.ShopDetailsActivity;
import com.lorrilio.app.adapter.GoodShopAdapter;
import com.lorrilio.app.adapter.RollViewpagerAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.ImgBean;
import com.lorrilio.app.bean.NewShopBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.listener.FragmentGPSListener;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.GridSpaceItemDecoration;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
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

public class CircleFragment extends BaseFragment {
    private View view;
    private TextView tv_select1;
    private TextView tv_select2;
    private ImageView iv_select1;
    private ImageView iv_select2;
    /**
     * 1-based page number sent to the server; set back to 1 for a fresh list and raised by one per
     * load-more.
     */
    private int page = 1;
    private int pageSize = 30;
    // 排序方式，由两个选项卡切换（0 或 1）
    private int distance = 0;
    // Counts getData's requests; only the answer to the latest one is used.
    private int requests = 0;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_good;
    private GoodShopAdapter goodShopAdapter;
    /**
     * Backing list shared with the adapter; null until the first successful list response, then
     * kept and changed in place so the adapter sees every change.
     */
    private List<NewShopBean> goodList;
    private RollPagerView rollPagerView;
    /**
     * Assigned only in init, so the getter returns null before the view is first created.
     */
    FragmentGPSListener fragmentGPSListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so init wires views and listeners only once,
        // while the banner is reloaded each time.
        if (view == null) {
            view = inflater.inflate(R.layout.circle_fragment, container, false);
            init();
        }
        getImg();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume (the start, a return from another screen).
        page = 1;
        // Runs after onCreateView has called init, so refreshLayout and rv_good, used by getData's
        // callbacks, already exist.
        getData();
    }


    private void init() {

        tv_select1 = view.findViewById(R.id.tv_select1);
        tv_select2 = view.findViewById(R.id.tv_select2);
        iv_select1 = view.findViewById(R.id.iv_select1);
        iv_select2 = view.findViewById(R.id.iv_select2);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rv_good = view.findViewById(R.id.recyclerView);
        rollPagerView = view.findViewById(R.id.rollViewpager);

        // 网格布局管理器(含间隔线)
        GridLayoutManager gridlayoutManager = new GridLayoutManager(getContext(), 2);
        rv_good.setLayoutManager(gridlayoutManager);
        rv_good.setItemAnimator(new DefaultItemAnimator());// 设置Item添加和移除的动画
        rv_good.addItemDecoration(new GridSpaceItemDecoration(2, 15, 15));// 分隔线

        // Tab 1 selects sort mode 0: larger black text and a visible indicator for itself, smaller
        // grey text and a hidden indicator for tab 2.
        tv_select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_select1.setTextSize(17);
                tv_select1.setTextColor(Color.parseColor("#ff000000"));
                iv_select1.setVisibility(View.VISIBLE);
                tv_select2.setTextColor(Color.parseColor("#666666"));
                tv_select2.setTextSize(14);
                iv_select2.setVisibility(View.GONE);
                // The shown rows stay until page 1 of the new order replaces them in getData.
                distance = 0;
                page = 1;
                getData();
            }
        });

        // Mirror of tab 1: selects sort mode 1 and swaps the text styles and indicator visibility.
        tv_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_select1.setTextColor(Color.parseColor("#666666"));
                tv_select1.setTextSize(14);
                iv_select1.setVisibility(View.GONE);
                tv_select2.setTextSize(17);
                tv_select2.setTextColor(Color.parseColor("#ff000000"));
                iv_select2.setVisibility(View.VISIBLE);
                distance = 1;
                page = 1;
                getData();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getData();
            }
        });
        // Page is raised before the request; getData's failure paths lower it again so a failed
        // page is asked for anew.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                getData();
            }
        });

        // A location update reloads page 1 with the current MyApplication lon and lat; the message
        // argument is ignored.
        fragmentGPSListener=new FragmentGPSListener() {
            @Override
            public void sendGPS(String uselessMsg) {
                page=1;
                getData();
            }
        };
    }

    public FragmentGPSListener getFragmentGPSListener() {
        return fragmentGPSListener;
    }

    /**
     * Autoplays every 3000 ms with a 500 ms transition; each banner load replaces the adapter with
     * a new one.
     */
    private void rollPagerViewSet(List<ImgBean.MList> imgUrlList) {
        //设置播放时间间隔
        rollPagerView.setPlayDelay(3000);
        //设置切换动画时长
        rollPagerView.setAnimationDurtion(500);
        //设置适配器
        rollPagerView.setAdapter(new RollViewpagerAdapter(getContext(), imgUrlList));
    }


    /**
     * 获得顶部轮播图片
     */
    private void getImg() {
        String timestamp = MyApplication.getSecondTimestamp() + "";
        // Keys are kept in natural String order, so createSign receives data_time before
        // position_id, the same values that are sent as form parameters.
        SortedMap map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        map.put("position_id", "2");
        map.put("data_time", timestamp);
        OkHttpUtils.post().url(HttpUrl.home_img)
                .addParams("position_id", "2")
                .addParams("data_time", timestamp)
                .addParams("sign", MyApplication.createSign(map))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                e.printStackTrace();
                MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("HomePageFragment", "response" + response);
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                // Code 1011 is the only success case: the body is parsed a second time with a
                // TypeToken so data becomes an ImgBean; any other code shows the server's message.
                if (baseBean.getCode() == 1011) {
                    baseBean = new Gson().fromJson(response,
                            new TypeToken<BaseBean<ImgBean>>() {
                            }.getType());
                    ImgBean imgBean = (ImgBean) baseBean.getData();
                    rollPagerViewSet(imgBean.getList());
                } else {
                    MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }


    private void getData() {
        // Seconds timestamp, sent as data_time and put into the sign map with the other values.
        String timestamp = MyApplication.getSecondTimestamp() + "";
        SortedMap map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        // Coordinates and city are read from MyApplication's shared fields at call time, so each
        // request uses the latest known location.
        map.put("lon", MyApplication.lon + "");
        map.put("lat", MyApplication.lat + "");
        map.put("data_time", timestamp);
        map.put("city_id", MyApplication.city);
        LogUtil.e("lon"+MyApplication.lon+",lat"+MyApplication.lat);
        // Each call takes a new number. For example, a page-1 load gets 1, a tab tap before it
        // returns gets 2, and when the first answer arrives 1 != 2, so it is dropped without
        // touching the list or page.
        final int request = ++requests;
        OkHttpUtils.post().url(HttpUrl.shopList)
                .addParams("page", page + "")
                .addParams("distance", distance + "")
                .addParams("pageSize", pageSize + "")
                .addParams("lon", MyApplication.lon + "")//经度
                .addParams("lat", MyApplication.lat + "")//纬度
                .addParams("data_time", timestamp)
                .addParams("city_id", MyApplication.city)
                .addParams("sign", MyApplication.createSign(map))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                e.printStackTrace();
                if (request != requests) {
                    return; // a tab, refresh or location asked again since
                }
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    // For example, a pull-up that moved page from 1 to 2 and failed leaves page at
                    // 1 and stops the load-more footer.
                    page--;
                    refreshLayout.finishLoadmore();
                }
                MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                if (request != requests) {
                    return; // a tab, refresh or location asked again since
                }
                LogUtil.e("CircleFragment", "page=" + page+",pageSize="+pageSize);
                LogUtil.e("CircleFragment", "response" + response);
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                // Only code 1011 carries a shop list. The first parse reads just code and msg, and
                // the second uses a TypeToken to type data as a List of NewShopBean.
                if (baseBean.getCode() == 1011) {
                    baseBean = new Gson().fromJson(response,
                            new TypeToken<BaseBean<List<NewShopBean>>>() {
                            }.getType());
                    // The first successful response's list becomes the adapter's backing list.
                    // Page 1 replaces its contents, later pages are added to it.
                    if (goodList == null) {
                        goodList = (List<NewShopBean>) baseBean.getData();
                        goodShopAdapter = new GoodShopAdapter(getContext(), goodList);
                        rv_good.setAdapter(goodShopAdapter);
                        //条目点击事件
                        goodShopAdapter.setOnItemClick(new MyRVOnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // position indexes goodList, the same list the adapter shows; the
                                // tapped shop's id is passed as a String extra named id.
                                startActivity(new Intent(getContext(), ShopDetailsActivity.class)
                                        .putExtra("id", goodList.get(position).getId() + ""));
                            }
                        });
                    } else {
                        // goodList is cleared in place rather than replaced, since the adapter
                        // holds this same list object.
                        if (page == 1) {
                            goodList.clear();
                        }
                        goodList.addAll((List<NewShopBean>) baseBean.getData());
                        goodShopAdapter.notifyDataSetChanged();
                    }
                    // Page decides which indicator stops: the refresh header for page 1, the
                    // load-more footer otherwise.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadmore();
                    }

                } else {
                    // A server-side error code rolls page back the same way a network failure
                    // does, then shows the server's message.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        page--;
                        refreshLayout.finishLoadmore();
                    }
                    MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }


}
