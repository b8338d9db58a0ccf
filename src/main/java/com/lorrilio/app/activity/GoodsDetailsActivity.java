/*
 * Shows one product's details, fetched by the id passed in the launching intent, and lets the user
 * pick a spec combination and quantity, add the product to the cart, or buy it now. onCreate fills
 * the header, slideshow and description page from getData and loads the default delivery address;
 * onResume refreshes the cart badge. The parsed details, the chosen spec_price index and the
 * quantity are held in fields and shared by the spec popup, the cart request and the buy-now
 * order. Every request sends a timestamp and a sign built by MyApplication.createSign from a
 * key-sorted map of the same parameters.
 */
package com.lorrilio.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.SpecBaseAdapter;
import com.lorrilio.app.bean.AddressBean;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.CartBean;
import com.lorrilio.app.bean.Constants;
import com.lorrilio.app.bean.GoodsDetailsBean;
import com.lorrilio.app.bean.GoodsSlide;
import com.lorrilio.app.bean.GoodsSpec;
import com.lorrilio.app.bean.GoodsSpecPrice;
import com.lorrilio.app.bean.NewOrderBean;
import com.lorrilio.app.bean.SelectedSpecBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.listener.MyOnItemClickListener;
import com.lorrilio.app.util.GlideRoundTransform;
import com.lorrilio.app.util.GlideRoundTransform4;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 商品详情
 */
public class GoodsDetailsActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private RollPagerView rollPagerView;
    /**
     * tv_number here is the cart badge on the detail screen; showPopwindow declares its own local
     * tv_number for the quantity, which hides this field inside that method.
     */
    private TextView tv_price, tv_price2, tv_title, tv_title2, tv_yunfei, tv_kucun, tv_xiaoliang, tv_specs, tv_number;
    private LinearLayout lin_spec;
    private WebView webView;
    /**
     * Parsed product details from getData. It stays null until that response succeeds, and the
     * buy, cart and spec handlers all read it.
     */
    private GoodsDetailsBean data;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Quantity used for both add-to-cart and buy-now. It starts at 1 and changes only through the
     * popup's plus and minus buttons, which keep it at 1 or more.
     */
    private int number = 1;
    private List<SelectedSpecBean> selectedSpecBeanList = new ArrayList<>();
    /**
     * Index into data's spec_price list for the chosen spec combination. It defaults to 0 and is
     * reassigned only when a spec_price key matches the selected item ids, either in getData or in
     * the popup's item listener.
     */
    private int specPricePosition;
    private RelativeLayout rlModule;
    private TextView tv_address;
    /**
     * Delivery address for buy-now. It is set from the default entry in getAddressList or from
     * AddressActivity's result, and it stays null if neither supplies one.
     */
    private AddressBean addressBean;

    /**
     * The calls run in this order: setWindow before the views are laid out, then init, which also
     * starts the detail request, then the address request. onResume runs after this, so the cart
     * count is fetched on first display as well.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);

        setWindow();

        init();

        getAddressList();

    }

    private void init() {

        lin_spec = findViewById(R.id.lin_spec);
        rlModule = findViewById(R.id.rlModule);
        tv_number = findViewById(R.id.tv_number);
        iv_back = findViewById(R.id.iv_back);
        webView = findViewById(R.id.webView);
        tv_price = findViewById(R.id.tv_price);
        tv_price2 = findViewById(R.id.tv_price2);
        tv_title = findViewById(R.id.tv_title);
        tv_title2 = findViewById(R.id.tv_title2);
        tv_yunfei = findViewById(R.id.tv_yunfei);
        tv_kucun = findViewById(R.id.tv_kucun);
        tv_xiaoliang = findViewById(R.id.tv_xiaoliang);
        rollPagerView = findViewById(R.id.rollViewpager);
        tv_specs = findViewById(R.id.tv_specs);
        tv_address = findViewById(R.id.tv_address);

        //中间横线，抗锯齿
        tv_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The product id comes from the "id" string extra. An exception while starting the request
        // is only logged, and the views keep their layout defaults.
        try {
            getData(getIntent().getStringExtra("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        rlModule.setOnClickListener(this);
    }

    /**
     * Handles clicks for every view whose listener is this activity and dispatches on the view id.
     * The back arrow has its own listener in init.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                Intent intent = new Intent(GoodsDetailsActivity.this, AddressActivity.class);
                intent.putExtra("tag", "购买");
                // Request code 3001 is the one onActivityResult checks before reading the chosen
                // address.
                startActivityForResult(intent, 3001);
                break;
            case R.id.btn_buy:
                //立即购买
                try {
                    // Buy-now needs an address. Without one the user gets a toast, and no order
                    // screen opens.
                    if (addressBean == null) {
                        Toast.makeText(GoodsDetailsActivity.this, "您还没有设置收货地址,请添加", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A single CartBean describes this product and quantity, so the order screen
                    // receives the same list shape it would get from the cart. If data has not
                    // loaded, the exception raised here is caught below and nothing opens.
                    CartBean cartBean = new CartBean();
                    cartBean.setId(data.getId());
                    cartBean.setAmount(number);
                    cartBean.setTitle(data.getTitle());

                    //如果有规格
                    if (data.getIs_single() == 0) {
                        // The spec key, name and both prices come from the spec_price entry at
                        // specPricePosition. That is either the default chosen in getData or the
                        // last combination matched in the popup.
                        cartBean.setSpec_key_name(data.getSpec_price().get(specPricePosition).getKey_name());
                        cartBean.setSpec_key(data.getSpec_price().get(specPricePosition).getKey());
                        cartBean.setDeal_price(data.getSpec_price().get(specPricePosition).getDeal_price());
                        cartBean.setPrice(data.getSpec_price().get(specPricePosition).getPrice());
                    } else {
                        //如果没有规格
                        cartBean.setSpec_key("0");
                        // A single-spec item has key "0" and an empty name, and uses its base
                        // price as both the deal price and the list price.
                        cartBean.setSpec_key_name("");
                        cartBean.setDeal_price(data.getPrice());
                        cartBean.setPrice(data.getPrice());
                    }
                    try {
                        // A failure while reading the picture URL falls back to an empty picture,
                        // so the order can still be built.
                        cartBean.setPic(data.getUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                        cartBean.setPic("");
                    }

                    List<CartBean> cartBeanList = new ArrayList<>();
                    cartBeanList.add(cartBean);
                    // This local data is the order bean and hides the product-details field until
                    // the end of this case.
                    NewOrderBean data = new NewOrderBean();
                    data.setList(cartBeanList);
                    data.setAddress(addressBean);

                    // The order bean and the result of getOrderTag travel as extras. Overriding
                    // getOrderTag changes only the "tag" extra, not the order contents.
                    startActivity(new Intent(GoodsDetailsActivity.this, NewOrderActivity.class)
                            .putExtra("data", data)
                            .putExtra("tag", getOrderTag()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_cart:
                try {
                    add();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lin_spec:
                try {
                    if (data != null && data.getSpec() != null) {
                        showPopwindow(data.getSpec(), data.getSpec_price());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rlModule:
                // Both shared values are set to 3 before MallActivity is started.
                MyApplication.fragmentTag = 3;
                Constants.MALL_TAB.set("3");
                startActivity(new Intent(GoodsDetailsActivity.this, MallActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The "tag" NewOrderActivity gets on buy-now: "现金" here, "积分" for points goods.
     */
    protected String getOrderTag() {
        return "现金";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the current address unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3001:
                // The address arrives as a Serializable extra named "data". It is shown as
                // province, city, county and street address joined with no separators.
                addressBean = (AddressBean) data.getSerializableExtra("data");
                tv_address.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getCounty() + addressBean.getAddress());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity returns to the foreground, so the cart badge reflects
        // changes made on other screens.
        getCartList();
    }

    /**
     * Requests the product details. On success it fills the header texts and the slideshow, and
     * loads info_url into the WebView. For multi-spec goods it also tags the first item of each
     * spec group and finds the matching spec_price entry.
     */
    private void getData(String id) {
        LogUtil.e("id" + id);
        String time = MyApplication.getSecondTimestamp() + "";
        // A TreeMap with ascending String comparison orders the parameters by key, for example
        // data_time before goods_id. createSign receives them in that order.
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        map.put("goods_id", id);
        map.put("data_time", time);

        // The posted parameters match the map's entries, plus the sign computed from them. A
        // parameter added to the request must also go into the map for the sign to cover it.
        OkHttpUtils.post()
                .url(HttpUrl.goodsDetail)
                .addParams("goods_id", id)
                .addParams("data_time", time)
                .addParams("sign", MyApplication.createSign(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e(GoodsDetailsActivity.class.getSimpleName(), "response" + response);
                        try {
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            // 1011 is the success code checked by every response handler here. Any
                            // other code shows the server's msg.
                            if (baseBean.getCode() == 1011) {
                                BaseBean<GoodsDetailsBean> goodsDetailsBeanBaseBean = new Gson().fromJson(response,
                                        new TypeToken<BaseBean<GoodsDetailsBean>>() {
                                        }.getType());

                                data = goodsDetailsBeanBaseBean.getData();

                                // is_free 0 means shipping is charged; any other value is shown as
                                // free shipping.
                                if (data.getIs_free() == 0) {
                                    tv_yunfei.setText("运费：不包邮");
                                } else {
                                    tv_yunfei.setText("运费：包邮");
                                }
                                tv_kucun.setText("库存：" + data.getStock());
                                tv_xiaoliang.setText("销量：" + data.getSales());
                                tv_title.setText(data.getTitle());
                                tv_title2.setText(data.getSubtitle());
                                tv_price.setText(data.getPrice());
                                tv_price2.setText(data.getMarkey_price());
                                // rollPagerViewSet gets the slide list as returned; a null list
                                // would make the adapter's getCount throw inside this try.
                                rollPagerViewSet(data.getSlide());

                                webView.loadUrl(data.getInfo_url());

                                if (data.getIs_single() == 0) {
                                    // 默认选中每组规格的第一项，拼出对应的规格key
                                    String key = "";
                                    // Builds the default key from the first item id of each group,
                                    // in group order. For example, first items 12 and 30 give
                                    // "12_30_". Each of those items is also tagged, so the popup
                                    // starts with them selected. With an empty spec list the key
                                    // stays empty, and the substring below throws into the catch.
                                    for (int i = 0; i < data.getSpec().size(); i++) {
                                        key = key + data.getSpec().get(i).getItem().get(0).getId() + "_";
                                        data.getSpec().get(i).getItem().get(0).setTag(true);
                                    }
                                    // Drops the trailing underscore, so "12_30_" becomes "12_30".
                                    // This matches the form of spec_price keys.
                                    key = key.substring(0, key.length() - 1);
                                    // Scans every spec_price entry. If several keys match, the
                                    // last one wins. If none match, specPricePosition keeps its
                                    // previous value, which is 0 on the first load.
                                    for (int i = 0; i < data.getSpec_price().size(); i++) {
                                        if (key.equals(data.getSpec_price().get(i).getKey())) {
                                            LogUtil.e("specPriceList.key.id=" + data.getSpec_price().get(i).getId());
                                            tv_specs.setText(data.getSpec_price().get(i).getKey_name());
                                            specPricePosition = i;
                                        }
                                    }
                                    // The header then shows that entry: its key name, its deal
                                    // price as the main price, and its list price with a currency
                                    // sign in the struck-through field.
                                    tv_specs.setText(data.getSpec_price().get(specPricePosition).getKey_name());
                                    tv_price.setText(data.getSpec_price().get(specPricePosition).getDeal_price());
                                    tv_price2.setText("¥" + data.getSpec_price().get(specPricePosition).getPrice());

                                } else {
                                    // Single-spec goods have no spec list, so the spec row shows
                                    // gg_info instead.
                                    tv_specs.setText(data.getGg_info());
                                }

                            } else {
                                Toast.makeText(GoodsDetailsActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //加入购物车
    private void add() {
        String time = MyApplication.getSecondTimestamp() + "";
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });

        // Single-spec goods send "0" for both spec fields. Buy-now uses an empty name in the same
        // case.
        String spec_key = "0";
        String spec_key_name = "0";
        if (data.getIs_single() == 0) {

            spec_key = data.getSpec_price().get(specPricePosition).getKey();
            spec_key_name = data.getSpec_price().get(specPricePosition).getKey_name();
        }
        // Requires MyApplication.loginBean to be set. Its mobile and token go into both the
        // signature map and the posted parameters.
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        map.put("goods_id", data.getId() + "");
        map.put("spec_key", spec_key);
        map.put("spec_key_name", spec_key_name);
        map.put("amount", number + "");
        map.put("data_time", time);
        OkHttpUtils.post()
                .url(HttpUrl.addCart)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("goods_id", data.getId() + "")
                .addParams("spec_key", spec_key)
                .addParams("spec_key_name", spec_key_name)
                .addParams("amount", number + "")
                .addParams("data_time", time)
                .addParams("sign", MyApplication.createSign(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e(GoodsDetailsActivity.class.getSimpleName(), "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        // Both outcomes show the server's message. Only success refreshes the
                        // badge, through getCartList.
                        if (baseBean.getCode() == 1011) {
                            Toast.makeText(GoodsDetailsActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                            getCartList();
                        } else {
                            Toast.makeText(GoodsDetailsActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 轮播图
     */
    private void rollPagerViewSet(List<GoodsSlide> list) {
        rollPagerView.setPlayDelay(3000);//图片轮播播放时间间隔
        rollPagerView.setAnimationDurtion(500);//动画持续时间
        // Rotates every 3000 ms with 500 ms transitions. A new adapter is created each time
        // details load, so the pager always shows the latest slide list.
        MyRollViewpagerAdapter myRollViewpagerAdapter = new MyRollViewpagerAdapter(this, list);
        rollPagerView.setAdapter(myRollViewpagerAdapter);
    }

    //轮播图适配器
    class MyRollViewpagerAdapter extends StaticPagerAdapter {
        private List<GoodsSlide> list = new ArrayList<>();
        private Context context;

        /**
         * Keeps the caller's list instead of a copy, so getCount and getView follow that list's
         * current contents.
         */
        public MyRollViewpagerAdapter(Context context, List<GoodsSlide> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // Builds a fresh ImageView for each page. Glide loads the slide's pic_url into it
            // through GlideRoundTransform4 with 20.
            ImageView view = new ImageView(container.getContext());
            Glide.with(context)
                    .load(list.get(position).getPic_url())
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform4(context, 20)))
                    .into(view);
            LogUtil.e("TAG", "url=http://" + list.get(position));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Center-crop scaling with wrap-content size, so the image is cropped to fill rather
            // than stretched.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * 弹窗
     */
    private void showPopwindow(final List<GoodsSpec> specList, final List<GoodsSpecPrice> specPriceList) {

        // Returns without a popup when there are no spec groups to choose from.
        if (specList == null || specList.size() == 0) {
            return;
        }

        contentView = LayoutInflater.from(this).inflate(R.layout.popu_spec_layout, null);
        // The popup is as wide as the display and 70% as tall. Integer division runs first, so a
        // display height of 1920 gives 192 × 7 = 1344 pixels.
        int w = getWindowManager().getDefaultDisplay().getWidth();
        int h = getWindowManager().getDefaultDisplay().getHeight();
        // 设置PopupWindow的View
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体的宽
        popupWindow.setWidth(w);
        // 设置PopupWindow弹出窗体的高
        popupWindow.setHeight(h / 10 * 7);
        // 设置PopupWindow弹出窗体可获取焦点
        popupWindow.setFocusable(true);
        // A background drawable is set so that outside touches and the back key can dismiss a
        // focusable PopupWindow.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击popupWindow外屏幕其它地方关闭消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Tapping the popup's root view, outside any child that handles its own clicks, closes it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ImageView iv_img = contentView.findViewById(R.id.iv_img);
        // These popup views hide the same-named fields. The activity's own price views are reached
        // through GoodsDetailsActivity.this in the item listener.
        final TextView tv_price = contentView.findViewById(R.id.tv_price);
        final TextView tv_price2 = contentView.findViewById(R.id.tv_price2);
        final TextView tv_number = contentView.findViewById(R.id.tv_number);
        final TextView tv_spec = contentView.findViewById(R.id.tv_spec);
        TextView tv_jia = contentView.findViewById(R.id.tv_jia);
        TextView tv_jian = contentView.findViewById(R.id.tv_jian);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Runs after a spec item is clicked. It rebuilds the key from every item whose tag is
        // currently true, in group then item order, joined with underscores. It then looks up the
        // matching spec_price entry.
        MyOnItemClickListener myOnItemClickListener = new MyOnItemClickListener() {


            @Override
            public void onItemClick(int groupPosition, int itemPosition) {
                LogUtil.e("弹框" + groupPosition + "," + itemPosition);
                String key = "";
                for (int i = 0; i < specList.size(); i++) {
                    for (int j = 0; j < specList.get(i).getItem().size(); j++) {
                        if (specList.get(i).getItem().get(j).isTag()) {
                            key = key + specList.get(i).getItem().get(j).getId() + "_";
                        }
                    }
                }
                LogUtil.e("ids=" + key);
                LogUtil.e("ids=" + key.substring(0, key.length() - 1));
                // Strips the trailing underscore. With two tagged items, ids 12 and 31, the key
                // "12_31_" becomes "12_31".
                String id = key.substring(0, key.length() - 1);
                for (int i = 0; i < specPriceList.size(); i++) {
                    // On a match, the popup and the detail screen both show that entry's name and
                    // prices, and specPricePosition records it for the cart and buy actions. With
                    // no match, everything keeps its last values.
                    if (id.equals(specPriceList.get(i).getKey())) {
                        LogUtil.e("specPriceList.key.id=" + specPriceList.get(i).getId());
                        tv_spec.setText(specPriceList.get(i).getKey_name());
                        tv_specs.setText(specPriceList.get(i).getKey_name());
                        specPricePosition = i;
                        tv_price2.setText("￥" + specPriceList.get(i).getPrice());
                        tv_price.setText("￥" + specPriceList.get(i).getDeal_price());
                        GoodsDetailsActivity.this.tv_price2.setText("￥" + specPriceList.get(i).getPrice());
                        // The main screen's price is the deal price with no currency sign, as in
                        // getData. The popup's copy has one.
                        GoodsDetailsActivity.this.tv_price.setText(specPriceList.get(i).getDeal_price() + "");
                    }
                }
            }
        };

        // The adapter gets the same GoodsSpec objects whose item tags this listener reads, so
        // selections made through it are what the key loop sees.
        recyclerView.setAdapter(new SpecBaseAdapter(this, specList, myOnItemClickListener));

        // The popup's thumbnail is the first slide image, shown only when at least one slide
        // exists.
        if (data.getSlide() != null && data.getSlide().size() > 0) {
            Glide.with(GoodsDetailsActivity.this).load(data.getSlide().get(0).getPic_url())
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(10)))
                    .into(iv_img);

        }
        // Increments the shared quantity with no upper limit and updates only the popup's count.
        tv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number++;
                tv_number.setText(number + "");
            }
        });
        tv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never drops below 1.
                if (number > 1) {
                    number--;
                    tv_number.setText(number + "");
                }
            }
        });

        // The confirm button only closes the popup. The spec choice was already applied when the
        // item was clicked, and the quantity when it changed.
        contentView.findViewById(R.id.btn_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The popup opens showing the entry at specPricePosition and the current quantity, so it
        // reflects any earlier selection, or the default picked in getData.
        tv_price.setText("￥" + specPriceList.get(specPricePosition).getDeal_price());
        tv_price2.setText("￥" + specPriceList.get(specPricePosition).getPrice());
        tv_number.setText(number + "");
        // An exception while reading the key name is only logged. The prices and quantity set
        // above still show.
        try {
            tv_spec.setText(specPriceList.get(specPricePosition).getKey_name());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Anchored to the bottom of the window, and shown with the mypopwindow_anim_style
        // animation set above.
        popupWindow.showAtLocation(contentView,
                Gravity.BOTTOM, 0, 0);

    }

    /**
     * On Lollipop and later, the layout extends under the status bar, which is drawn transparent.
     * On KitKat, the status bar is made translucent instead. Older versions keep the default
     * window.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setWindow() {
        // 较低版本使用4.4的半透明模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clear translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Draw over status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Loads the user's addresses and keeps the one with is_default 1 as the buy-now address. If
     * several are marked default, the last one in the list is used. If none are, addressBean stays
     * as it was.
     */
    private void getAddressList() {

        String time = MyApplication.getSecondTimestamp() + "";
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        map.put("data_time", time);
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());

        OkHttpUtils.post()
                .url(HttpUrl.addressList)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", time)
                .addParams("sign", MyApplication.createSign(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // This callback is a plain StringCallback, so onResponse receives a
                        // request id as its second argument, unlike the MyStringCallback handlers.
                        Log.e("APPUP", "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 1011) {
                            BaseBean<List<AddressBean>> addressBeanBaseBean = new Gson().fromJson(response,
                                    new TypeToken<BaseBean<List<AddressBean>>>() {
                                    }.getType());
                            if (addressBeanBaseBean.getData() != null && addressBeanBaseBean.getData().size() > 0) {
                                for (int i = 0; i < addressBeanBaseBean.getData().size(); i++) {
                                    if (addressBeanBaseBean.getData().get(i).getIs_default() == 1) {
                                        addressBean = addressBeanBaseBean.getData().get(i);
                                        tv_address.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getCounty() + addressBean.getAddress());
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(GoodsDetailsActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Fetches the cart for the logged-in user. The badge shows how many entries the list contains,
     * not the total quantity.
     */
    private void getCartList() {

        String time = MyApplication.getSecondTimestamp() + "";
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        map.put("data_time", time);

        LogUtil.e("lon" + MyApplication.lon + ",lat" + MyApplication.lat);
        OkHttpUtils.post()
                .url(HttpUrl.cartList)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", time)
                .addParams("sign", MyApplication.createSign(map))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("HomePageFragment", "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 1011) {
                            BaseBean<List<CartBean>> cartBeanBaseBean = new Gson().fromJson(response,
                                    new TypeToken<BaseBean<List<CartBean>>>() {
                                    }.getType());
                            // A null or empty list hides the badge. Any non-1011 code leaves the
                            // badge as it was.
                            if (cartBeanBaseBean.getData() != null && cartBeanBaseBean.getData().size() > 0) {
                                tv_number.setVisibility(View.VISIBLE);
                                tv_number.setText(cartBeanBaseBean.getData().size() + "");
                            } else {
                                tv_number.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

}
