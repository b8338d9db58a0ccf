/*
 * Shows a two-level category browser: a vertical list of top-level categories and a three-column
 * grid of the subcategories of the chosen one, plus a search box. The layout is inflated and wired
 * once per fragment instance, then getOneClassify("") fetches the top level; its response
 * refreshes the left list and then fetches the subcategories of the first entry. Tapping a left
 * item repeats that second fetch for its id, while tapping a grid item or submitting a search
 * opens GoodsListActivity with an "id" or "search" extra. oneList and twoList are replaced by each
 * response and read by the click handlers.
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
import com.lorrilio.app.activity.GoodsListActivity;
import com.lorrilio.app.adapter.OneClassAdapter;
import com.lorrilio.app.adapter.TwoClassAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.ClassifyBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 商城分类页面
 *
 */

public class MallClassFragment extends BaseFragment {
    /**
     * Inflated root kept in a field, so init() and its first network request run only the first
     * time this fragment instance builds its view.
     */
    private View view;
    private EditText ed_search;
    private LinearLayoutManager lm_1;
    private RecyclerView rv_class1;
    private RecyclerView rv_class2;
    private OneClassAdapter oneClassAdapter;
    private TwoClassAdapter twoClassAdapter;
    /**
     * Current top-level categories, replaced by the list from each top-level response; the click
     * handler reads this field by position, so it indexes the data the adapter was last refreshed
     * with.
     */
    private List<ClassifyBean> oneList;
    private List<ClassifyBean> twoList;//分类列表

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view already exists, the same hierarchy and its loaded lists are returned
        // instead of inflating and reloading.
        if (view == null) {
            view = inflater.inflate(R.layout.mall_class_fragment, container, false);
            init();
        }
        return view;
    }

    private void init() {
        ed_search = view.findViewById(R.id.ed_search);
        rv_class1 = view.findViewById(R.id.rv_class1);
        rv_class2 = view.findViewById(R.id.rv_class2);
        lm_1 = new LinearLayoutManager(getContext());
        rv_class1.setLayoutManager(lm_1);
        rv_class1.setItemAnimator(new DefaultItemAnimator());

        // Three columns per row for the subcategory grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rv_class2.setLayoutManager(gridLayoutManager);
        rv_class2.setItemAnimator(new DefaultItemAnimator());
        //监听输入法搜索点击
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; any other action returns false and
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The query is read before posting, so the Runnable uses the text as it was
                    // when search was pressed.
                    final String str = v.getText().toString();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) ed_search.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                            // The keyboard is hidden before GoodsListActivity is opened with the
                            // query as the "search" extra.
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            //搜索逻辑
                            startActivity(new Intent(getActivity(), GoodsListActivity.class).putExtra("search", str));
                        }
                    });
                    // Returning true marks the search action as consumed.
                    return true;
                }
                return false;
            }
        });

        // Both adapters start on empty lists and are filled later through refresh() from
        // getOneClassify responses.
        oneList = new ArrayList<>();
        twoList = new ArrayList<>();
        oneClassAdapter = new OneClassAdapter(getContext(), oneList);
        twoClassAdapter = new TwoClassAdapter(getContext(), twoList);
        rv_class1.setAdapter(oneClassAdapter);
        rv_class2.setAdapter(twoClassAdapter);
        //注册子item点击事件
        oneClassAdapter.setOnItemClick(new MyRVOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any exception here, such as a position outside oneList, is printed rather than
                // thrown; the id is sent as a string, so id 7 becomes "7" and loads that
                // category's subcategories.
                try {
                    LogUtil.e("点击" + position);
                    LogUtil.e("item.Id" + oneList.get(position).getId());
                    getOneClassify("" + oneList.get(position).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        twoClassAdapter.setOnItemClick(new MyRVOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes the current twoList; the id becomes a string extra, so id 12 is
                // sent as "12".
                startActivity(new Intent(getContext(), GoodsListActivity.class).putExtra("id", "" + twoList.get(position).getId()));
            }
        });
        //首次进入加载一级分类，并默认加载第一个一级分类下的二级分类
        getOneClassify("");

    }

    /**
     * 根据一级分类id获取 二级分类
     * id = "" 时是获取一级分类
     *
     * @param id
     */
    private void getOneClassify(final String id) {
        // The same seconds timestamp goes into both the signed map and the posted params;
        // createSign sees only the map, so any param added to the post must also be put into sort
        // with the same value.
        long data_time = MyApplication.getSecondTimestamp();
        Comparator<String> keyComparator = new Comparator<String>() {
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        };

        // Keys are ordered by String.compareTo, so this map iterates data_time before id
        // regardless of insertion order.
        SortedMap<String, Object> sort = new TreeMap<String, Object>(keyComparator);
        sort.put("data_time", data_time + "");//请求时间 秒
        sort.put("id", id);
        OkHttpUtils.post().url(HttpUrl.category)
                .addParams("data_time", data_time + "")
                .addParams("id", id)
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
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                // The first parse only reads the code; the body is parsed again with a TypeToken
                // because the raw BaseBean class carries no element type for data. Only code 1011
                // leads to reading data; any other code hides the list that was being loaded.
                if (baseBean.getCode() == 1011) {
                    baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<List<ClassifyBean>>>() {
                    }.getType());
                    // The captured String id, not the int id of onError, tells which level this
                    // reply belongs to; an empty id means the top level.
                    if (id.equals("")) {//查询一级分类
                        oneList = (List<ClassifyBean>) baseBean.getData();
                        if (oneList == null || oneList.size() == 0) {
                            rv_class1.setVisibility(View.INVISIBLE);
                        } else {
                            rv_class1.setVisibility(View.VISIBLE);
                        }
                        oneClassAdapter.refresh(oneList);
                        // Chains the second request: after a top-level load, the subcategories of
                        // the first entry are fetched so the grid fills without a tap. A null or
                        // empty list skips this and leaves the grid unchanged.
                        if (oneList != null && oneList.size() != 0) {
                            getOneClassify("" + oneList.get(0).getId());
                        }
                    } else {//查询二级分类
                        twoList = (List<ClassifyBean>) baseBean.getData();
                        if (twoList == null || twoList.size() == 0) {
                            rv_class2.setVisibility(View.INVISIBLE);
                        } else {
                            rv_class2.setVisibility(View.VISIBLE);
                        }
                        // The adapter gets the same list object twoList now points to, so the grid
                        // and its click handler index the same data.
                        twoClassAdapter.refresh(twoList);
                    }
                } else {
                    if (id.equals("")) {//查询一级分类
                        rv_class1.setVisibility(View.INVISIBLE);
                    } else {//查询二级分类
                        rv_class2.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }
}
