/*
 * Loads an order from a URL passed in the "data" extra and lets the user confirm it. onCreate
 * rejects the extra unless it shares host and scheme with the confirm endpoint. getData then posts
 * signed credentials to that URL and fills the four text views. A successful load stores the order
 * in checkOrderBean, which gates the button. postCheck then sends the order's code, utime and
 * order_sn with the credentials to HttpUrl.confirmGroupOrder and closes the screen on response
 * code 1011.
 */
package com.lorrilio.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.CheckOrderBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class CheckOrderActivity extends BaseActivity {

    private String data ;

    private LinearLayout lin_back ;

    private TextView tv_id ;
    private TextView tv_money ;
    private TextView tv_name ;
    private TextView tv_time ;

    private Button btn_click ;

    /**
     * Stays null until getData succeeds. Both the button listener and postCheck depend on it being
     * set.
     */
    private CheckOrderBean checkOrderBean ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_data);
        setWindow("#ffffff");

        init();

        data = getIntent().getStringExtra("data");
        // The activity finishes without any request when the extra is missing, shorter than two
        // characters, or not on the server's host and scheme.
        if(data==null|| data.length()<2 || !isServerUrl(data)){
            finish();
            return;
        }
        getData(data);
    }

    // 订单地址须与接口服务器为同一主机
    private static boolean isServerUrl(String url){
        // Hosts and schemes are compared ignoring case, so values that differ only in letter case
        // still match. A string with no scheme or host, such as a bare order number, parses with a
        // null host and is rejected.
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(HttpUrl.confirmGroupOrder);
        return target.getHost()!=null && target.getScheme()!=null
                && target.getHost().equalsIgnoreCase(server.getHost())
                && target.getScheme().equalsIgnoreCase(server.getScheme());
    }



    private void init(){
        lin_back = findViewById(R.id.lin_back);

        tv_id = findViewById(R.id.tv_id);
        tv_money = findViewById(R.id.tv_money);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);

        btn_click = findViewById(R.id.btn_click);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the order has loaded, or after a failed load, do nothing.
                if(checkOrderBean!=null){
                    postCheck();
                }
            }
        });
    }

    // 获取订单详情
    private void getData(final String url){

        String dataTime = MyApplication.getSecondTimestamp()+"";

        SortedMap<String,String> sortedMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // 参与签名
        sortedMap.put("mobile", MyApplication.loginBean.getMobile());
        sortedMap.put("token", MyApplication.loginBean.getToken());
        sortedMap.put("data_time",dataTime);

        // The request goes to the validated URL from the intent rather than a fixed endpoint. It
        // is signed over data_time, mobile and token.
        OkHttpUtils.post()
                .url(url)
                .addParams("mobile",MyApplication.loginBean.getMobile())
                .addParams("token",MyApplication.loginBean.getToken())
                .addParams("data_time",dataTime)
                .addParams("sign",MyApplication.createSign(sortedMap))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("获取详情","地址"+url);
                        Log.e("获取详情","response"+response);

                        // The response is parsed twice. The first pass reads it as a plain
                        // BaseBean to get the code; the second uses a TypeToken for
                        // BaseBean<CheckOrderBean> so the data field becomes a typed order. Any
                        // exception inside, such as from an absent data field, is only printed,
                        // which leaves checkOrderBean null and the button inert.
                        try {
                            BaseBean bean = new Gson().fromJson(response,BaseBean.class);

                            if(bean.getCode()==1011){
                                BaseBean<CheckOrderBean> bean1 = new Gson().fromJson(response,new TypeToken<BaseBean<CheckOrderBean>>(){}.getType());

                                tv_name.setText(bean1.getData().getTitle());
                                tv_id.setText(bean1.getData().getOrder_sn());
                                tv_time.setText(bean1.getData().getCreate_time());
                                // The amount is shown as received, prefixed with the yuan sign.
                                tv_money.setText("¥"+bean1.getData().getPay_amount());

                                // This assignment comes after the views are filled, so an
                                // exception while filling them leaves checkOrderBean null and the
                                // button without effect.
                                checkOrderBean = bean1.getData();

                            }else {
                                // Any code other than 1011 shows the server message and closes the
                                // screen, since there is no order to confirm.
                                Toast.makeText(CheckOrderActivity.this,bean.getMsg(),Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    // 核销
    private void postCheck(){
        // Disabling clicks blocks a second submission while the request is in flight. Both the
        // error and the response callbacks re-enable it.
        btn_click.setClickable(false);

        String dataTime = MyApplication.getSecondTimestamp()+"";

        SortedMap<String,String> sortedMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // 参与签名
        sortedMap.put("mobile", MyApplication.loginBean.getMobile());
        sortedMap.put("token", MyApplication.loginBean.getToken());
        sortedMap.put("data_time",dataTime);
        // The signed keys sort to code, data_time, mobile, order_sn, token, utime. The form sends
        // the same six values plus sign.
        sortedMap.put("code", checkOrderBean.getCode());
        sortedMap.put("utime", checkOrderBean.getUtime());
        sortedMap.put("order_sn", checkOrderBean.getOrder_sn());


        OkHttpUtils.post()
                .url(HttpUrl.confirmGroupOrder)
                .addParams("mobile",MyApplication.loginBean.getMobile())
                .addParams("token",MyApplication.loginBean.getToken())
                .addParams("data_time",dataTime)
                .addParams("code", checkOrderBean.getCode())
                .addParams("utime", checkOrderBean.getUtime())
                .addParams("order_sn", checkOrderBean.getOrder_sn())
                .addParams("sign",MyApplication.createSign(sortedMap))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        btn_click.setClickable(true);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        btn_click.setClickable(true);
                        LogUtil.e("核销","response"+response);
                        BaseBean bean = new Gson().fromJson(response,BaseBean.class);

                        // On success the message is shown and the screen closes. Otherwise the
                        // message is shown and the button stays available for another try.
                        if(bean.getCode()==1011){
                            Toast.makeText(CheckOrderActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(CheckOrderActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
