/*
 * Drives the home screen: the layout is inflated and wired once, the carousel images are fetched
 * on each onCreateView, and the new-shop and hot-shop lists are fetched on every onResume and
 * again whenever the GPS listener built in init() receives a city string. Every request puts its
 * parameters into a key-sorted TreeMap, passes that map to MyApplication.createSign, and posts the
 * same key/value pairs plus the resulting sign. Each response is parsed twice with Gson: first to
 * read the code, then, only when it equals 1011, into the typed payload that replaces the adapter.
 */
package com.lorrilio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.activity.CityListActivity;
import com.lorrilio.app.activity.ClassifyActivity;
import com.lorrilio.app.activity.ShopDetailsActivity;
import com.lorrilio.app.activity.ShopListActivity;
import com.lorrilio.app.adapter.GoodShopAdapter;
import com.lorrilio.app.adapter.NewStoresAdapter;
import com.lorrilio.app.adapter.RollViewpagerAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.ImgBean;
import com.lorrilio.app.bean.NewShopBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.listener.FragmentGPSListener;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.GridSpaceItemDecoration;
import com.lorrilio.app.util.HorizontalItemDecoration;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class HomePageFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private RollPagerView rollPagerView;
    private RecyclerView rv_new, rv_good;
    private LinearLayoutManager lm_new;
    private List<NewShopBean> newList;
    private List<NewShopBean> goodList;
    private NewStoresAdapter newStoresAdapter;
    private GoodShopAdapter goodShopAdapter;
    /**
     * Neither page nor pageSize is reassigned in this class, so every list request sends page=1
     * and pageSize=30.
     */
    private int page = 1;
    private int pageSize = 30;
    private TextView tv_city;
    private LinearLayout lin_tuangou, lin_meishi, lin_jiudian, lin_jiayou, lin_fenlei, lin_xindian, lin_gps;
    private LinearLayoutManager lm_good;
    /**
     * Built in init(), so it stays null until the first onCreateView; getFragmentGPSListener hands
     * this instance out.
     */
    private FragmentGPSListener fragmentGPSListener;
    FragmentGPSListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so findViewById, the click wiring
        // and the decorations run only once; adding decorations again would stack their spacing.
        if (view == null) {
            view = inflater.inflate(R.layout.index_fragment, container, false);
            init();
        }
        // Runs on every onCreateView, even when the cached view is reused, so the carousel adapter
        // is rebuilt each time.
        getImg();
        return view;
    }

    private void init() {
        rollPagerView = view.findViewById(R.id.rollViewpager);
        tv_city = view.findViewById(R.id.tv_city);
        rv_new = view.findViewById(R.id.rv_new);
        rv_good = view.findViewById(R.id.rv_good);
        lin_gps = view.findViewById(R.id.lin_gps);

        lin_tuangou = view.findViewById(R.id.lin_tuangou);
        lin_meishi = view.findViewById(R.id.lin_meishi);
        lin_jiudian = view.findViewById(R.id.lin_jiudian);
        lin_jiayou = view.findViewById(R.id.lin_jiayou);
        lin_fenlei = view.findViewById(R.id.lin_fenlei);
        lin_xindian = view.findViewById(R.id.lin_xindian);

        lin_tuangou.setOnClickListener(this);
        lin_meishi.setOnClickListener(this);
        lin_jiudian.setOnClickListener(this);
        lin_jiayou.setOnClickListener(this);
        lin_fenlei.setOnClickListener(this);
        lin_xindian.setOnClickListener(this);
        lin_gps.setOnClickListener(this);


        lm_new = new LinearLayoutManager(getContext());
        lm_good = new LinearLayoutManager(getContext());
        // The new-shop list scrolls sideways, which is why it gets HorizontalItemDecoration
        // instead of the grid spacing.
        lm_new.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_new.setLayoutManager(lm_new);
        //设置Item增加、移除动画
        rv_new.setItemAnimator(new DefaultItemAnimator());

        //设置Item增加、移除动画
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // Hot shops show in a two-column grid.
        rv_good.setLayoutManager(manager);
        rv_good.setItemAnimator(new DefaultItemAnimator());
        // The first argument matches the 2-column span of the GridLayoutManager above.
        rv_good.addItemDecoration(new GridSpaceItemDecoration(
                2, 15, 15));
        rv_new.addItemDecoration(new HorizontalItemDecoration(10, getContext()));
        // sendGPS sets the city label and reloads both lists; both requests read
        // MyApplication.lon, lat and city when they are built, so the lists reflect whatever those
        // fields hold at the moment sendGPS runs.
        fragmentGPSListener = new FragmentGPSListener() {
            @Override
            public void sendGPS(String gps) {
                tv_city.setText(gps);
                getNewShopList();
                getHotShopList();
            }
        };
    }

    /**
     * Returns null if called before the first onCreateView, since init() creates the listener.
     */
    public FragmentGPSListener getFragmentGPSListener() {
        return fragmentGPSListener;
    }

    public void setFragmentGPSListener(FragmentGPSListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any registered view without its own case falls to
        // default and only shows a toast, e.g. lin_xindian, which init() registers but which has
        // no case here.
        switch (view.getId()) {
            case R.id.lin_fenlei:
                startActivity(new Intent(getContext(), ClassifyActivity.class));
                break;
            case R.id.lin_jiayou:
                // The petrol, hotel, food and group-buy tiles all open ShopListActivity and differ
                // only in the fixed keyword passed under "search".
                startActivity(new Intent(getContext(), ShopListActivity.class)
                        .putExtra("search", "加油"));
                break;
            case R.id.lin_jiudian:
                startActivity(new Intent(getContext(), ShopListActivity.class)
                        .putExtra("search", "酒店住宿"));
                break;
            case R.id.lin_meishi:
                startActivity(new Intent(getContext(), ShopListActivity.class)
                        .putExtra("search", "美食"));
                break;
            case R.id.lin_tuangou:
                startActivity(new Intent(getContext(), ShopListActivity.class)
                        .putExtra("search", "团购"));
                break;
            case R.id.lin_gps:
                // Picking a city happens in CityListActivity; when it closes, this fragment's
                // onResume reloads the lists.
                startActivity(new Intent(getContext(), CityListActivity.class));
                break;
            default:
                MyToast("开发中,敬请期待",Toast.LENGTH_SHORT);
                break;

        }
    }

    /**
     * 轮播
     */
    private void rollPagerViewSet(List<ImgBean.MList> list) {
        //设置播放时间间隔
        rollPagerView.setPlayDelay(3000);
        //设置动画时长
        rollPagerView.setAnimationDurtion(500);
        //设置適配器
        rollPagerView.setAdapter(new RollViewpagerAdapter(getContext(), list));
    }

    @Override
    public void onResume() {
        // Both lists are requested on every resume, so returning from another screen refreshes
        // them with the current location and city.
        super.onResume();
        getHotShopList();
        getNewShopList();
        // The label changes only for a non-empty cityName; otherwise it keeps its previous text,
        // such as the value set by sendGPS.
        if (MyApplication.cityName != null && MyApplication.cityName.length() > 0) {
            tv_city.setText(MyApplication.cityName);
        }
    }

    /**
     * 获取首页轮播图
     */
    private void getImg() {
        // Seconds timestamp sent as a decimal string; the same string goes both into the signed
        // map and into the posted data_time.
        long data_time = MyApplication.getSecondTimestamp();
        String timestamp = data_time + "";
        // The comparator gives plain String order, the same as a default TreeMap, so createSign
        // sees keys alphabetically: here data_time before position_id.
        SortedMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        params.put("position_id", "1");

        params.put("data_time", timestamp);
        // The sign covers exactly the entries in params, which hold the same two pairs posted
        // here; a parameter posted without being added to the map would not be covered by the
        // sign.
        OkHttpUtils
                .post()
                .url(HttpUrl.home_img)
                .addParams("position_id","1")
                .addParams("data_time", timestamp)
                .addParams("sign", MyApplication.createSign(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String json) {
                        LogUtil.e("HomePageFragment", "response" + json);
                        // First pass reads only code and msg from the untyped BaseBean; the typed
                        // TypeToken parse of the payload happens only when the code is 1011,
                        // otherwise msg is toasted.
                        BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                        if (baseBean.getCode() == 1011) {
                            BaseBean<ImgBean> baseBean2 = new Gson().fromJson(json, new TypeToken<BaseBean<ImgBean>>() {
                            }.getType());
                            // The image list goes to rollPagerViewSet, which sets a new
                            // RollViewpagerAdapter each time.
                            List<ImgBean.MList> list = baseBean2.getData().getList();
                            rollPagerViewSet(list);
                        } else {
                            MyToast(baseBean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * 附近新店
     */
    private void getNewShopList() {
        long data_time = MyApplication.getSecondTimestamp();
        String timestamp = data_time + "";
        SortedMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        // Six pairs are signed; sorted they iterate as city_id, data_time, lat, lon, page,
        // pageSize ("page" sorts before "pageSize" because it is its prefix).
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        params.put("lon", MyApplication.lon + "");
        params.put("lat", MyApplication.lat + "");
        params.put("data_time", timestamp);
        params.put("city_id", MyApplication.city);
        LogUtil.e("lon" + MyApplication.lon + ",lat" + MyApplication.lat);
        // The posted pairs match the map; the order of addParams calls does not affect the sign
        // because the map is sorted.
        OkHttpUtils
                .post()
                .url(HttpUrl.getNewShopList)
                .addParams("page", page + "")
                .addParams("pageSize", pageSize + "")
                .addParams("lon", MyApplication.lon + "")
                .addParams("lat", MyApplication.lat + "")
                .addParams("city_id", MyApplication.city)
                .addParams("data_time", timestamp)
                .addParams("sign", MyApplication.createSign(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String json) {
                        LogUtil.e("HomePageFragment", "response" + json);
                        BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                        if (baseBean.getCode() == 1011) {
                            BaseBean<List<NewShopBean>> baseBean2 = new Gson().fromJson(json, new TypeToken<BaseBean<List<NewShopBean>>>() {
                            }.getType());
                            // Each successful response replaces newList and installs a fresh
                            // adapter rather than updating the old one.
                            newList = baseBean2.getData();
                            newStoresAdapter = new NewStoresAdapter(getContext(), newList);
                            rv_new.setAdapter(newStoresAdapter);
                            // The click handler reads newList at click time, so after a later
                            // reload the position indexes into the newest list and its id is
                            // passed to ShopDetailsActivity as a string.
                            newStoresAdapter.setOnItemClick(new MyRVOnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    startActivity(new Intent(getContext(), ShopDetailsActivity.class)
                                            .putExtra("id", newList.get(position).getId() + ""));
                                }
                            });
                        } else {
                            MyToast(baseBean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * 热销
     */
    private void getHotShopList() {
        long data_time = MyApplication.getSecondTimestamp();
        String timestamp = data_time + "";
        SortedMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        // Same six signed parameters as the new-shop request; only the URL and the target grid
        // differ.
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        params.put("lon", MyApplication.lon + "");
        params.put("lat", MyApplication.lat + "");
        params.put("data_time", timestamp);
        params.put("city_id",MyApplication.city);
        OkHttpUtils
                .post()
                .url(HttpUrl.getHotShopList)
                .addParams("page", page + "")
                .addParams("pageSize", pageSize + "")
                .addParams("lon", MyApplication.lon + "")
                .addParams("lat", MyApplication.lat + "")
                .addParams("data_time", timestamp)
                .addParams("city_id",MyApplication.city)
                .addParams("sign", MyApplication.createSign(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String json) {
                        LogUtil.e("HomePageFragment", "response" + json);
                        BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                        if (baseBean.getCode() == 1011) {
                            BaseBean<List<NewShopBean>> baseBean2 = new Gson().fromJson(json, new TypeToken<BaseBean<List<NewShopBean>>>() {
                            }.getType());
                            // goodList is replaced and rebound just like newList, and its click
                            // handler likewise reads the current goodList.
                            goodList = baseBean2.getData();
                            LogUtil.e("goodList", "" + goodList.size());
                            goodShopAdapter = new GoodShopAdapter(getContext(), goodList);
                            rv_good.setAdapter(goodShopAdapter);
                            goodShopAdapter.setOnItemClick(new MyRVOnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    startActivity(new Intent(getContext(), ShopDetailsActivity.class)
                                            .putExtra("id", goodList.get(position).getId() + ""));
                                }
                            });
                        } else {
                            MyToast(baseBean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

}
