/*
 * Shows the shopping cart: the item list is fetched with a signed POST on every resume, and an
 * empty-state image appears when the list is empty or the server code is not 1011. Items are
 * ticked through the adapter; each change calls select(), which recomputes the total price, the
 * ticked count, the select-all icon and the tag flag from the ticked state of every item. tv_edit
 * switches btn_click between checkout mode, which starts NewOrderActivity with the ticked items,
 * and delete mode, which sends their ids to cartDel and then reloads. A successful delete also
 * notifies myOnItemClickListener with (0, 0) when one is set.
 */
package com.lorrilio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.activity.NewOrderActivity;
import com.lorrilio.app.adapter.CartListAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.CartBean;
import com.lorrilio.app.bean.NewOrderBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.listener.MyOnItemClickListener;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class MallCartFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private TextView tv_money, tv_edit;
    private RecyclerView recyclerView;
    private CartListAdapter adapter;
    private LinearLayoutManager lm;
    private LinearLayout lin_select, lin_img;
    private ImageView iv_select;
    private Button btn_click;
    /**
     * Select-all state. It is reset to false on every reload, and select() sets it to whether
     * every item is selected.
     */
    private boolean tag = false;
    private List<CartBean> list;
    /**
     * Optional callback, may be null; it is invoked only after a successful delete, with position
     * values 0 and 0.
     */
    public MyOnItemClickListener myOnItemClickListener;

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so init() and its listener wiring run only for the first
        // onCreateView.
        if (view == null) {
            view = inflater.inflate(R.layout.mall_cart_fragment, container, false);
            init();
        }
        return view;
    }

    private void init() {
        // lin_img is the empty-cart view toggled by getCartList.
        lin_img = view.findViewById(R.id.lin_img);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_money = view.findViewById(R.id.tv_money);
        tv_edit = view.findViewById(R.id.tv_edit);
        lin_select = view.findViewById(R.id.lin_select);
        iv_select = view.findViewById(R.id.iv_select);
        btn_click = view.findViewById(R.id.btn_click);

        lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
        //设置Item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        tv_edit.setOnClickListener(this);
        lin_select.setOnClickListener(this);
        btn_click.setOnClickListener(this);
    }


    /**
     * Fragment恢复的时候
     */
    @Override
    public void onResume() {
        super.onResume();
        //刷新购物车数据
        getCartList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_select:
                // Ignored before the first load or on an empty cart, so the toggle never flips
                // without items to apply it to.
                if (list == null || list.size() == 0) return;
                // Flips the select-all flag and copies it to every item; e.g. with 3 items, 1
                // ticked and tag false, one click ticks all three, and select() then shows the
                // total for all three.
                tag = !tag;
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setTag(tag);
                }
                if (tag) {
                    iv_select.setImageResource(R.mipmap.cart_select);
                } else {
                    iv_select.setImageResource(R.mipmap.cart_no);
                }
                if (adapter != null) adapter.notifyDataSetChanged();
                select();
                break;
            case R.id.btn_click://结算或删除
                // Mode is read from the button's own text: select() rewrites the label only while
                // tv_edit shows the edit label, so in delete mode it stays exactly the delete text
                // checked below.
                if (list == null) return;
                //删除
                if (btn_click.getText().toString().equals("删除")) {
                    // Builds a comma-joined id list of ticked items, adding a comma only before
                    // the second and later ids; e.g. ticked ids 4 and 9 give "4,9". Nothing is
                    // sent when no item is ticked.
                    String ids = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isTag()) {
                            if (ids.length() > 0) {
                                ids = ids + ",";
                            }
                            ids = ids + list.get(i).getId();
                        }
                    }
                    LogUtil.e("ids=" + ids);
                    if (ids.length() > 0) {
                        del(ids);
                    }
                    //跳转下单页面
                } else {
                    // Checkout collects only the ticked items; with none ticked it returns without
                    // starting the order screen.
                    NewOrderBean newOrderBean = new NewOrderBean();
                    List<CartBean> nlist = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isTag()) {
                            nlist.add(list.get(i));
                        }
                    }
                    if (nlist.size() == 0) return;
                    newOrderBean.setList(nlist);
                    // NewOrderBean travels as an Intent extra under "data", so it must be
                    // Serializable or Parcelable for this putExtra overload to compile; "tag"
                    // carries a fixed source label.
                    startActivity(new Intent(getActivity(), NewOrderActivity.class)
                            .putExtra("data", newOrderBean)
                            .putExtra("tag", "购物车"));
                }
                break;
            case R.id.tv_edit://编辑
                if (list == null || list.size() == 0) return;
                // Toggles the edit label and sets the button to the matching mode; switching back
                // shows the plain checkout label without a count until the next select() call.
                if (tv_edit.getText().equals("编辑")) {
                    tv_edit.setText("完成");
                    btn_click.setText("删除");
                } else {
                    tv_edit.setText("编辑");
                    btn_click.setText("去结算");
                }
                break;
        }
    }

    /**
     * 购物车列表
     */
    private void getCartList() {
        long data_time = MyApplication.getSecondTimestamp();
        String timestamp = data_time + "";

        SortedMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });

        // Requires MyApplication.loginBean to be non-null; its mobile and token go into both the
        // signed map and the posted form.
        params.put("mobile", MyApplication.loginBean.getMobile());
        params.put("token", MyApplication.loginBean.getToken());
        params.put("data_time", timestamp);
        LogUtil.e("lon" + MyApplication.lon + ",lat" + MyApplication.lat);

        // Three pairs are signed, sorted as data_time, mobile, token; the posted pairs match them,
        // plus the sign.
        OkHttpUtils
                .post()
                .url(HttpUrl.cartList)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", timestamp)
                .addParams("sign", MyApplication.createSign(params)).build()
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
                            BaseBean<List<CartBean>> baseBean2 = new Gson().fromJson(json, new TypeToken<BaseBean<List<CartBean>>>() {
                            }.getType());
                            // A null or empty data list shows the empty-state view; any other list
                            // hides it.
                            list = baseBean2.getData();
                            if (list == null || list.size() == 0) {
                                lin_img.setVisibility(View.VISIBLE);
                            } else {
                                lin_img.setVisibility(View.GONE);
                            }
                            // A new adapter is built on each load; its select callback makes every
                            // tick change go through select().
                            adapter = new CartListAdapter(getContext(), list);
                            recyclerView.setAdapter(adapter);
                            adapter.setOnItemSelectClick(new MyRVOnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    select();
                                }
                            });
                            // After every reload the edit label, button, total, select-all icon
                            // and flag go back to the unselected checkout state.
                            tv_edit.setText("编辑");
                            btn_click.setText("去结算");
                            tv_money.setText("¥0.00");
                            iv_select.setImageResource(R.mipmap.cart_no);
                            tag = false;
                        } else {
                            // A non-1011 code also shows the empty-state view, while the previous
                            // list and adapter stay in place.
                            lin_img.setVisibility(View.VISIBLE);
                            MyToast(baseBean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * 移除购物车 ids非空：多个id逗号分隔
     */
    private void del(String ids) {
        long data_time = MyApplication.getSecondTimestamp();
        String timestamp = data_time + "";
        SortedMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        params.put("mobile", MyApplication.loginBean.getMobile());
        params.put("token", MyApplication.loginBean.getToken());
        params.put("data_time", timestamp);
        // The comma-joined ids go out as a single id value and are also signed under "id".
        params.put("id", ids);
        OkHttpUtils
                .post()
                .url(HttpUrl.cartDel)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", timestamp)
                .addParams("id", ids)
                .addParams("sign", MyApplication.createSign(params)).build()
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
                            // The reload is asynchronous; its own response resets the labels
                            // again, while the callback below fires right away without waiting for
                            // it.
                            getCartList();
                            tv_edit.setText("编辑");
                            if (myOnItemClickListener != null)
                                myOnItemClickListener.onItemClick(0, 0);
                        } else {
                            MyToast(baseBean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Last computed total and ticked count; select() zeroes both before each recount.
     */
    float price = 0.00f;
    int number = 0;

    /**
     * Precondition: list is non-null; both callers reach this only after a load has set it.
     */
    private void select() {
        number = 0;
        price = 0.00f;
        // Each ticked item adds amount times its parsed deal_price; e.g. amount 2 at "12.50" and
        // amount 1 at "3.2" give 25.0 + 3.2 = 28.2 and number 2. A non-numeric deal_price makes
        // Float.parseFloat throw NumberFormatException. Any unticked item clears the icon and tag.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isTag()) {
                price = price + list.get(i).getAmount() * Float.parseFloat(list.get(i).getDeal_price());//商品总价
                number = number + 1;
            } else {
                iv_select.setImageResource(R.mipmap.cart_no);
                tag = false;
            }
        }
        // "0.00" keeps the leading zero: 0.5 formats as "0.50".
        DecimalFormat df = new DecimalFormat("0.00");
        System.out.println(df.format(price));
        // An exact zero total, including the case with nothing ticked, shows a fixed zero label
        // instead of the formatted value.
        if (price == 0.00f) {
            tv_money.setText("￥0.00");
        } else {
            tv_money.setText("￥" + df.format(price));//金额
        }


        //判断全选
        boolean isSelectAll = false;
        // isSelectAll ends true only if every item is ticked; the first unticked item stops the
        // loop with false, and an empty list leaves it false.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isTag()) {
                isSelectAll = true;
            } else {
                isSelectAll = false;
                break;
            }
        }
        if (isSelectAll) {//全选
            iv_select.setImageResource(R.mipmap.cart_select);
            tag = true;
        } else {//未全选
            iv_select.setImageResource(R.mipmap.cart_no);
        }
        // The count is appended only in checkout mode, e.g. two ticked items give the checkout
        // label followed by "(2)"; in delete mode the button text stays as set by tv_edit.
        if (tv_edit.getText().toString().equals("编辑"))
            btn_click.setText("去结算" + "(" + number + ")");//传结算数量
    }
}
