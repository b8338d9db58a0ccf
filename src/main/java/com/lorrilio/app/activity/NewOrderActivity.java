/*
 * Shows an order confirmation screen for goods passed in from the previous screen, totals them,
 * and submits the order to the server. onCreate reads a NewOrderBean and a tag string from the
 * launching Intent and picks a delivery address, either from the bean or by fetching the address
 * list and keeping the default entry. init() then binds the views, fills the goods list and
 * computes the totals. The tag decides which price is used (points price for 积分, deal price
 * otherwise) and which request the submit button sends: a single-item buy or a cart checkout.
 * addressBean is shared state, written by the Intent, the address fetch and the address picker
 * result, and read when the order is submitted.
 */
package com.lorrilio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.NewOrderGoodsAdapter;
import com.lorrilio.app.bean.AddressBean;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.NewOrder2Bean;
import com.lorrilio.app.bean.NewOrderBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 提交订单
 */
public class NewOrderActivity extends BaseActivity {
    private LinearLayout lin_back,lin_address;
    private RecyclerView recyclerView;
    private TextView tv_moneyText,tv_name,tv_phone,tv_select,tv_address,tv_money2,tv_money,tv_number;
    private Button btn_click;//提交订单
    private EditText ed_text;
    private LinearLayoutManager lm;
    private NewOrderBean data;//上一页的 产品
    /**
     * Purchase mode read from the launching Intent. It is null when the extra is absent, so every
     * check below either guards for null or treats null as a direct purchase.
     */
    private String tag="";
    private NewOrderGoodsAdapter adapter;
    //默认
    private AddressBean addressBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order);
        setVindowColor("#ffffff");
        try {
            // getSerializableExtra returns null when the extra is missing; the toString call below
            // then throws, the catch swallows it and init() is never reached.
            data= (NewOrderBean) getIntent().getSerializableExtra("data");
            tag=getIntent().getStringExtra("tag");
            LogUtil.e("data="+data.toString());
            // With no address from the previous screen, the list is fetched asynchronously and its
            // response fills addressBean later. init() still runs now, so submitting is refused
            // until that reply arrives.
            if(data.getAddress()==null){
                //获取地址
                getAddressList();
            }else{
                addressBean=data.getAddress();
            }
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds the views, wires the three click handlers, attaches the adapter and computes the
     * totals. It must run after data and tag are set, because both drive the adapter and the
     * choice of price.
     */
    private void init(){
        lin_back=findViewById(R.id.lin_back);
        tv_moneyText=findViewById(R.id.tv_moneyText);
        lin_address=findViewById(R.id.lin_address);
        tv_name=findViewById(R.id.tv_name);
        tv_phone=findViewById(R.id.tv_phone);
        tv_select=findViewById(R.id.tv_select);
        tv_address=findViewById(R.id.tv_address);
        tv_money2=findViewById(R.id.tv_money2);
        tv_money=findViewById(R.id.tv_money);
        tv_number=findViewById(R.id.tv_number);
        btn_click=findViewById(R.id.btn_click);
        recyclerView=findViewById(R.id.recyclerView);
        ed_text=findViewById(R.id.ed_text);

        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // addressBean can still be null if the address fetch has not answered, found no
                // default entry, or the picker returned no address.
                if (addressBean==null){
                    Toast.makeText(NewOrderActivity.this,"请选择收货地址",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Null, empty, 积分 and 现金 all go to the single-item buy and 购物车 goes to cart
                // checkout. Any other tag value makes the button do nothing.
                if (tag==null||tag.length()==0||tag.equals("积分")||tag.equals("现金")){
                    //立即购买
                    postOrder();
                }else if (tag.equals("购物车")){
                    //提交订单
                    postCartOrder();
                }


            }
        });

        lin_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3001 is matched in onActivityResult, which swaps in the chosen
                // address. The extra tag "1" is passed to AddressActivity.
                startActivityForResult(new Intent(NewOrderActivity.this,AddressActivity.class).putExtra("tag","1"),3001);
            }
        });



        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is attached only when a list exists, and it receives the tag as well.
        if (data.getList()!=null){
            adapter=new NewOrderGoodsAdapter(this,data.getList(),tag);
            recyclerView.setAdapter(adapter);
        }

        // Points orders total the unit price from getPrice and all others use getDeal_price. For
        // example, amounts 2 and 1 at prices "12.5" and "3" give money 28.0 and number 3, shown as
        // 28.00积分 or ¥28.00. The money and number fields start at zero and are only added to here.
        if (tag!=null&&tag.equals("积分")){
            for (int i=0;i<data.getList().size();i++){
                // Prices arrive as strings. A non-numeric price makes Float.parseFloat throw
                // NumberFormatException, which the catch in onCreate absorbs, so the remaining
                // setup steps are skipped.
                money+=data.getList().get(i).getAmount()*Float.parseFloat(data.getList().get(i).getPrice());
                number+=data.getList().get(i).getAmount();
            }

            // "0.00" always prints two decimals, so 0.5 shows as "0.50" and 28.0 as "28.00".
            DecimalFormat df=new DecimalFormat("0.00");
            //保留2位小数
            System.out.println(df.format(money));
            LogUtil.e("计算",""+df.format(money));
            tv_money.setText(df.format(money)+"积分");
            tv_money2.setText(df.format(money)+"积分");
            tv_number.setText(""+number);
            tv_moneyText.setText("商品积分");
        }else{
            for (int i=0;i<data.getList().size();i++){
                money+=data.getList().get(i).getAmount()*Float.parseFloat(data.getList().get(i).getDeal_price());
                number+=data.getList().get(i).getAmount();
            }

            DecimalFormat df=new DecimalFormat("0.00");
            //保留2位小数
            System.out.println(df.format(money));
            tv_money.setText("¥"+df.format(money));
            tv_money2.setText("¥"+df.format(money));
            tv_number.setText(""+number);
            tv_moneyText.setText("商品金额");
        }

        // The default badge is only ever made visible here; its hidden starting state comes from
        // the layout.
        if (addressBean!=null){
            tv_address.setText(addressBean.getProvince()+addressBean.getCity()+addressBean.getCounty()+addressBean.getAddress());
            tv_phone.setText(addressBean.getTel());
            tv_name.setText(addressBean.getUsername());

            if (addressBean.getIs_default()==1){
                tv_select.setVisibility(View.VISIBLE);
            }
        }
    }
    //商品总金额
    float money=0f;
    //商品总数量
    int number =0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 3001 is handled, so a cancelled picker leaves the
        // current address in place.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode){
                    case 3001:
                        //收货地址的回调
                        addressBean= (AddressBean) data.getSerializableExtra("data");
                        if (addressBean!=null){
                            tv_address.setText(addressBean.getProvince()+addressBean.getCity()+addressBean.getCounty()+addressBean.getAddress());
                            tv_phone.setText(addressBean.getTel());
                            tv_name.setText(addressBean.getUsername());
                            // Unlike init, this branch also hides the badge, because a default
                            // address already on screen may be replaced by a non-default one.
                            if (addressBean.getIs_default()==1){
                                tv_select.setVisibility(View.VISIBLE);
                            } else {
                                tv_select.setVisibility(View.GONE);
                            }
                        }

                        break;
                }

                break;

        }
    }

    /**
     * 获取收货地址列表
     */
    private void getAddressList(){
        String time=MyApplication.getSecondTimestamp()+"";
        // The comparator gives the same ascending key order as a plain TreeMap. The map holds
        // exactly the parameters sent, minus sign, so createSign sees them in a fixed key order.
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // 升序排序
                return o1.compareTo(o2);
            }
        });
        map.put("data_time",time);
        map.put("mobile",MyApplication.loginBean.getMobile());
        map.put("token",MyApplication.loginBean.getToken());
        OkHttpUtils.post().url(HttpUrl.addressList)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", time)
                .addParams("sign", MyApplication.createSign(map))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed address fetch is only logged, so the screen keeps showing no address
                // and submit keeps refusing.
                e.printStackTrace();
            }
            @Override
            public void onResponse(String response, int id) {
                Log.e("APPUP","response"+response);
                // The response is parsed first as a raw BaseBean just to read the code and
                // message. It is then parsed again with a TypeToken, so Gson builds AddressBean
                // items instead of generic maps.
                BaseBean bean= new Gson().fromJson(response,BaseBean.class);
                // Code 1011 is treated as success throughout this class; any other code shows the
                // server's msg as a toast.
                if (bean.getCode()==1011){

                    BaseBean<List<AddressBean>> baseBean=null;
                    Type type = new TypeToken<BaseBean<List<AddressBean>>>(){}.getType();
                    baseBean= new Gson().fromJson(response,type);

                    if (baseBean.getData()!=null&&baseBean.getData().size()>0){
                        //default 为默认地址
                        for (int i=0;i<baseBean.getData().size();i++){
                            if (baseBean.getData().get(i).getIs_default()==1){
                                addressBean=baseBean.getData().get(i);
                                tv_address.setText(addressBean.getProvince()+addressBean.getCity()+addressBean.getCounty()+addressBean.getAddress());
                                tv_phone.setText(addressBean.getTel());
                                tv_name.setText(addressBean.getUsername());
                                if (addressBean.getIs_default()==1){
                                    tv_select.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }else {
                    Toast.makeText(NewOrderActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 立即购买
     */
    private void postOrder(){
        // Only the first item of the list is ordered: its id, spec_key and amount are sent, so
        // this path serves single-product orders.
        String time=MyApplication.getSecondTimestamp()+"";
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // 升序排序
                return o1.compareTo(o2);
            }
        });
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token",MyApplication.loginBean.getToken());
        map.put("goods_id",data.getList().get(0).getId()+"");
        map.put("spec_key",data.getList().get(0).getSpec_key());
        map.put("amount",data.getList().get(0).getAmount()+"");
        map.put("address_id",addressBean.getId()+"");
        map.put("pay_terminal","0");
        // The buyer's note in ed_text is read at submit time and goes into both the signed map and
        // the request.
        map.put("info",ed_text.getText().toString());

        map.put("data_time",time);
        // Every parameter sent here, except sign itself, is also in the map. A parameter added to
        // the request but not to the map is left outside the signature.
        OkHttpUtils.post().url(HttpUrl.nowBuy)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("goods_id", data.getList().get(0).getId()+"")
                .addParams("spec_key",data.getList().get(0).getSpec_key())
                .addParams("amount",data.getList().get(0).getAmount()+"")
                .addParams("address_id",addressBean.getId()+"")
                .addParams("pay_terminal","0")
                .addParams("info",ed_text.getText().toString())
                .addParams("data_time", time)
                .addParams("sign", MyApplication.createSign(map))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // Unlike the address fetch, a failed order request tells the user.
                MyToast("请求失败", Toast.LENGTH_SHORT);
            }
            @Override
            public void onResponse(String response, int id) {
                Log.e("创建订单","response"+response);
                BaseBean bean= new Gson().fromJson(response,BaseBean.class);
                if (bean.getCode()==1011){
                    // A parse or Intent failure inside this block is caught and logged, which
                    // leaves the user on this screen with no message.
                    try {
                        Type type;
                        BaseBean<NewOrder2Bean>  baseBean=null;
                        type = new TypeToken<BaseBean<NewOrder2Bean>>(){}.getType();
                        baseBean= new Gson().fromJson(response,type);

                        LogUtil.e("tag="+tag);
                        // Points orders go to IntegralPayActivity and all others to
                        // OrderPayActivity. finish() removes this form, so Back does not return to
                        // it.
                        if (tag!=null&&tag.equals("积分")){
                            //积分支付
                            startActivity(new Intent(NewOrderActivity.this,IntegralPayActivity.class)
                                    .putExtra("data",baseBean.getData()));
                            finish();
                        }else{
                            //去支付订单
                            startActivity(new Intent(NewOrderActivity.this, OrderPayActivity.class)
                                    .putExtra("data",baseBean.getData()));
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    Toast.makeText(NewOrderActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     *  提交购物车订单
     */
    private void postCartOrder(){

        // Item ids are joined with commas and the trailing comma is cut. For example, ids 5 and 9
        // give "5,9," and then "5,9". An empty list leaves ids as "", and substring(0,-1) then
        // throws StringIndexOutOfBoundsException.
        String ids="";
        for (int i=0;i<data.getList().size();i++){
            ids=ids+data.getList().get(i).getId()+",";
        }
        ids=ids.substring(0,ids.length()-1);
        String time=MyApplication.getSecondTimestamp()+"";
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // 升序排序
                return o1.compareTo(o2);
            }
        });
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token",MyApplication.loginBean.getToken());
        map.put("cart_ids", ids);
        map.put("pay_terminal","0");
        map.put("info",ed_text.getText().toString());
        map.put("address_id",addressBean.getId()+"");
        map.put("data_time",time);
        // The request carries the same parameters as the map plus sign, but in a different order.
        // Order does not matter for the signature, because the TreeMap sorts its keys.
        OkHttpUtils.post().url(HttpUrl.cartBuy)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("cart_ids", ids)
                .addParams("address_id",addressBean.getId()+"")
                .addParams("pay_terminal","0")
                .addParams("info",ed_text.getText().toString())
                .addParams("data_time", time)
                .addParams("sign", MyApplication.createSign(map))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                MyToast("请求失败", Toast.LENGTH_SHORT);
            }
            @Override
            public void onResponse(String response, int id) {
                Log.e("购物车","response"+response);
                BaseBean bean= new Gson().fromJson(response,BaseBean.class);
                // Cart orders always go to OrderPayActivity whatever the tag is. Unlike postOrder,
                // no try block surrounds the typed parse here.
                if (bean.getCode()==1011){
                    Type type;
                    BaseBean<NewOrder2Bean>  baseBean=null;
                    type = new TypeToken<BaseBean<NewOrder2Bean>>(){}.getType();
                    baseBean= new Gson().fromJson(response,type);
                    //去支付订单
                    startActivity(new Intent(NewOrderActivity.this, OrderPayActivity.class)
                            .putExtra("data",baseBean.getData()));
                    finish();
                }else {
                    Toast.makeText(NewOrderActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
