/*
 * Builds the mall home page: an auto-scrolling banner, a horizontal row of goods flagged is_hot, a
 * two-column grid of goods flagged is_top, a search box, and shortcuts to the hot list and the
 * points center. init() runs once per inflated view and loads the banner; onResume reloads both
 * goods lists each time. Each loader posts data_time and a sign computed from a TreeMap of the
 * same params, parses the reply twice, raw for the code and typed for the data, and on code 1011
 * installs a fresh adapter; other codes toast the server's message.
 */
package com.lorrilio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.activity.GoodsDetailsActivity;
import com.lorrilio.app.activity.GoodsListActivity;
import com.lorrilio.app.activity.IntegralListActivity;
import com.lorrilio.app.adapter.GoodsListAdapter;
import com.lorrilio.app.adapter.RollViewpagerAdapter;
import com.lorrilio.app.adapter.SellAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.GoodsBean;
import com.lorrilio.app.bean.ImgBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.GridSpaceItemDecoration;
import com.lorrilio.app.util.HorizontalItemDecoration;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 商城页面
 */

public class MallHomeFragment extends BaseFragment {
    /**
     * Root cached in a field, so init() and its banner request run once per fragment instance, not
     * on every onCreateView.
     */
    private View view;
    private RollPagerView rollPagerView;//轮播广告
    private ImageView iv_jifen;//积分中心
    private LinearLayout lin_rexiao;//热销商品
    private RecyclerView rv_sell, rv_recommended;//下单自动轮播 每周特价 热销商品 推荐商品
    private EditText ed_search;//搜索栏
    private LinearLayoutManager lm_sell;//特价和热销轮播 布局管理
    private LinearLayoutManager lm_recommended;//推荐 布局管理
    private SellAdapter sellAdapter;//每周特价和热销轮播
    private GoodsListAdapter recommAdapter;//商品列表适配器
    /**
     * Both lists start empty and are replaced wholesale by each successful reply; the click
     * handlers read these fields, so they index the list the current adapter was built from.
     */
    private List<GoodsBean> sellList = new ArrayList<>();//每周特价和热销轮播list
    private List<GoodsBean> recommlList = new ArrayList<>();//推荐list

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.mall_home_fragment, container, false);
            init();
        }
        return view;
    }

    private void init() {
        rollPagerView = view.findViewById(R.id.rollViewpager);
        iv_jifen = view.findViewById(R.id.iv_jifen);
        lin_rexiao = view.findViewById(R.id.lin_rexiao);
        rv_sell = view.findViewById(R.id.rv_sell);
        rv_recommended = view.findViewById(R.id.rv_recommended);
        ed_search = view.findViewById(R.id.ed_search);
        lm_sell = new LinearLayoutManager(getContext());
        // Horizontal orientation makes the sell list scroll sideways as a single row.
        lm_sell.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_sell.setLayoutManager(lm_sell);
        rv_sell.setItemAnimator(new DefaultItemAnimator());
        rv_sell.addItemDecoration(new HorizontalItemDecoration(10, getContext()));
        // Two columns per row for recommended goods.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rv_recommended.setLayoutManager(gridLayoutManager);
        rv_recommended.setItemAnimator(new DefaultItemAnimator());
        rv_recommended.addItemDecoration(new GridSpaceItemDecoration(2, 10, 10));
        //监听输入法搜索点击
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false and
                // keep default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String str = v.getText().toString();
                    // The keyboard is hidden first, then GoodsListActivity opens with the query
                    // captured above as the "search" extra.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) ed_search.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            //搜索逻辑
                            startActivity(new Intent(getActivity(), GoodsListActivity.class).putExtra("search", str));
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        lin_rexiao.setOnClickListener(new View.OnClickListener() {//热销按钮
            @Override
            public void onClick(View v) {
                // Opens the goods list with is_hot "1", the same flag getSellData sends as a
                // request param.
                startActivity(new Intent(getActivity(), GoodsListActivity.class).putExtra("is_hot", "1"));
            }
        });
        iv_jifen.setOnClickListener(new View.OnClickListener() {//跳转积分中心
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), IntegralListActivity.class));
            }
        });
        // The banner loads once here, while the goods lists are reloaded by onResume every time
        // the fragment resumes.
        getImg();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are requested on every resume, so coming back from a details page fetches
        // fresh data and replaces each adapter.
        getSellData();
        getRecommData();
    }

    /**
     * 滚动图片适配器
     */
    private void rollPagerViewSet(List<ImgBean.MList> list_img) {
        //设置播放时间间隔
        rollPagerView.setPlayDelay(3000);
        //设置动画时长
        rollPagerView.setAnimationDurtion(500);
        //设置适配器
        rollPagerView.setAdapter(new RollViewpagerAdapter(getContext(), list_img));
    }

    /**
     * 获取首页轮播图片接口
     */
    private void getImg() {
        /**
         * 签名生成参数，TreeMap按参数名的字母顺序排序
         */
        long data_time = MyApplication.getSecondTimestamp();//请求时间 秒
        Comparator<String> keyComparator = new Comparator<String>() {
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        };
        // Keys sort by String.compareTo, so the sign sees data_time before position_id, whatever
        // order they were put in.
        final SortedMap<String, Object> sort = new TreeMap<String, Object>(keyComparator);
        sort.put("position_id", "1");
        sort.put("data_time", data_time + "");//请求时间 秒

        OkHttpUtils.post().url(HttpUrl.home_img)
                .addParams("position_id", "1")
                .addParams("data_time", data_time + "")
                .addParams("sign", MyApplication.createSign(sort))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("HomePageFragment", "response" + response);
                // Parsed into the raw class only to read code and msg; the typed parse below is
                // what yields ImgBean data.
                BaseBean<ImgBean> baseBean = new Gson().fromJson(response, BaseBean.class);
                if (baseBean.getCode()==1011) {
                    baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<ImgBean>>() {
                    }.getType());
                    // The list inside the typed data feeds the banner, which gets a new
                    // RollViewpagerAdapter with a 3000 ms play delay and 500 ms animation on each
                    // call.
                    rollPagerViewSet(baseBean.getData().getList());
                } else {
                    // Any code other than 1011 shows the server's msg text and leaves the banner
                    // as it was.
                    MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 首页每周特价和热销获取列表
     */
    private void getSellData() {
        /**
         * 签名生成参数，TreeMap按参数名的字母顺序排序
         */
        long data_time = MyApplication.getSecondTimestamp();//请求时间 秒
        Comparator<String> keyComparator = new Comparator<String>() {
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        };
        // Worked order: the seven keys iterate as data_time, is_hot, mobile, page, pageSize,
        // payment_type, token; "page" comes before "pageSize" as its prefix, and "pageSize" before
        // "payment_type" because 'g' sorts before 'y'.
        final SortedMap<String, Object> sort = new TreeMap<String, Object>(keyComparator);
        // MyApplication.userBean and loginBean must be non-null by the time onResume runs, since
        // getMobile and getToken are called on them here and again in the post below.
        sort.put("mobile", MyApplication.userBean.getMobile());
        sort.put("token", MyApplication.loginBean.getToken());
        sort.put("page", "1");
        sort.put("pageSize", "3");
        sort.put("is_hot", "1");
        sort.put("data_time", data_time + "");//请求时间 秒
        sort.put("payment_type", "1");

        // The posted params mirror the signed map key for key, plus sign; page 1 with pageSize 3
        // asks for the first three matching goods.
        OkHttpUtils.post().url(HttpUrl.goodsList)
                .addParams("page", "1")
                .addParams("pageSize", "3")
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", data_time + "")
                .addParams("is_hot", "1")
                .addParams("payment_type", "1")
                .addParams("sign", MyApplication.createSign(sort))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network or HTTP failure shows a fixed toast and leaves the current list and
                // adapter in place.
                e.printStackTrace();
                MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("HomePageFragment", "response" + response);
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                if (baseBean.getCode()==1011) {
                    baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<List<GoodsBean>>>() {
                    }.getType());
                    // The typed list replaces sellList, and a new SellAdapter is built on it
                    // instead of refreshing the old one, so the click listener has to be
                    // registered on each new instance.
                    sellList = (List<GoodsBean>) baseBean.getData();
                    sellAdapter = new SellAdapter(getContext(), sellList);
                    rv_sell.setAdapter(sellAdapter);
                    //注册子item点击事件
                    sellAdapter.setOnItemClick(new MyRVOnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The clicked goods id becomes a string extra, so id 42 is sent as
                            // "42".
                            startActivity(new Intent(getActivity(), GoodsDetailsActivity.class).putExtra("id", sellList.get(position).getId() + ""));
                        }
                    });
                } else {
                    MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 首页推荐商品
     */
    private void getRecommData() {
        /**
         * 签名生成参数，TreeMap按参数名的字母顺序排序
         */
        long data_time = MyApplication.getSecondTimestamp();//请求时间 秒
        Comparator<String> keyComparator = new Comparator<String>() {
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        };
        // Same key set as getSellData except is_top in place of is_hot, so the sorted order
        // becomes data_time, is_top, mobile, page, pageSize, payment_type, token.
        final SortedMap<String, Object> sort = new TreeMap<String, Object>(keyComparator);
        sort.put("mobile", MyApplication.userBean.getMobile());
        sort.put("token", MyApplication.loginBean.getToken());
        sort.put("page", "1");
        sort.put("pageSize", "3");
        sort.put("is_top", "1");
        sort.put("data_time", data_time + "");//请求时间 秒
        sort.put("payment_type", "1");

        // Same goodsList endpoint and paging as getSellData; only the is_top flag differs.
        OkHttpUtils.post().url(HttpUrl.goodsList)
                .addParams("page", "1")
                .addParams("pageSize", "3")
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", data_time + "")
                .addParams("is_top", "1")
                .addParams("payment_type", "1")
                .addParams("sign", MyApplication.createSign(sort))
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network or HTTP failure shows a fixed toast and leaves the grid as it was.
                e.printStackTrace();
                MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("HomePageFragment", "response" + response);
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                if (baseBean.getCode()==1011) {
                    baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<List<GoodsBean>>>() {
                    }.getType());
                    // The typed list replaces recommlList and a new GoodsListAdapter is built on
                    // it, so the click handler below indexes this same list.
                    recommlList = (List<GoodsBean>) baseBean.getData();
                    recommAdapter = new GoodsListAdapter(getContext(), recommlList);
                    rv_recommended.setAdapter(recommAdapter);
                    //注册子item点击事件
                    recommAdapter.setOnItemClick(new MyRVOnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            startActivity(new Intent(getActivity(), GoodsDetailsActivity.class).putExtra("id", recommlList.get(position).getId() + ""));
                        }
                    });
                } else {
                    // Any code other than 1011 shows the server's msg and keeps the previous grid.
                    MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
