/*
 * Lets a user pay a shop identified by a scanned code, either with Alipay or with gold beans plus
 * a secondary password. onCreate takes the shop code from the launching intent and getData loads
 * the shop. The amount watcher then derives the plain and discounted amounts from the typed value.
 * Pressing pay calls newOrder. Its response either opens the password dialog that leads to
 * peasPay, or calls zfbPay, which fetches an order string for zfbPayV2. zfbPayV2 runs the Alipay
 * SDK on a worker thread and hands the result to mHandler on the main thread, and both successful
 * paths open PayOk2Activity and finish.
 */
package com.lorrilio.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.ShopByCodeBean;
import com.lorrilio.app.bean.ShopPayBean;
import com.lorrilio.app.bean.ZFBPayBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.http.MyStringCallback;
import com.lorrilio.app.util.LogUtil;
import com.lorrilio.app.util.PayResult;
import com.lorrilio.app.view.PWDDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 扫商户码支付界面
 */
public class ScanCodePayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_select1, iv_select2, iv_select3;
    private Button btn_click;
    /**
     * Last "/"-separated segment of the intent's data extra. It stays null if that extra could not
     * be read.
     */
    private String code;
    /**
     * Loaded once by getData and never reset. Both the amount watcher and newOrder read it.
     */
    private ShopByCodeBean shopData;
    private EditText ed_money;
    private TextView tv_money, tv_name;
    /**
     * The typed amount formatted to two decimals. This is the amount sent to newOrder for both
     * payment methods.
     */
    private String money;
    /**
     * The amount after the shop discount. It is only ever shown on screen and is never sent with
     * the order.
     */
    private String zMoney;
    /**
     * 1 selects Alipay and pay_type "1"; 2 selects gold beans and pay_type "3". It starts at 1, so
     * the discounted total is shown by default.
     */
    private int tag = 1;
    PWDDialog pwdDialog;

    /**
     * Result of the latest newOrder call. Its order_no is sent again on the next press of pay, and
     * the password dialog reads it for peasPay.
     */
    private ShopPayBean shopPayBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code_pay);

        setVindowColor("#ffffff");
        try {
            String dataTag = getIntent().getStringExtra("data");
            // For example, a data extra of "a/b/XYZ" gives code "XYZ", and an extra with no slash
            // is used whole. If the extra is absent, the exception is swallowed and code stays
            // null.
            String[] split = dataTag.split("/");
            code = split[split.length - 1];
            LogUtil.e("商户码=" + code);
        } catch (Exception e) {
        }
        // init must run before getData, because the getData response writes into tv_name and
        // ed_money.
        init();
        getData(code);
    }

    private void init() {
        iv_select1 = findViewById(R.id.iv_select1);
        iv_select2 = findViewById(R.id.iv_select2);
        iv_select3 = findViewById(R.id.iv_select3);
        btn_click = findViewById(R.id.btn_click);
        tv_name = findViewById(R.id.tv_name);
        ed_money = findViewById(R.id.ed_money);
        tv_money = findViewById(R.id.tv_money);


        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.e(s.toString());
                // An empty field, a lone "." or a shop not loaded yet leaves both amounts null, so
                // pay asks for an amount rather than sending an old one.
                money = null;
                zMoney = null;
                if (s.toString() != null && s.toString().length() > 0 && !s.toString().equals(".") && shopData != null) {
                    // "0.00" always keeps two decimals. 12 becomes "12.00" and 0.5 becomes "0.50".
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    money = decimalFormat.format(Float.parseFloat(s.toString()));

                    // discount is read as a percentage. For example, input 100 with discount 85
                    // gives 100 * 0.85 = "85.00".
                    zMoney = decimalFormat.format(Float.parseFloat(s.toString()) * (float) ((0.01 * shopData.getDiscount())));
                    // The shown total follows the selected method: discounted for Alipay (tag 1),
                    // full for gold beans (tag 2).
                    if (tag == 1) {
                        tv_money.setText("实付:" + zMoney);
                    } else {
                        tv_money.setText("实付:" + money);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.lin_wx:
                // Switching method only swaps tag, icons, button text and the shown total. The
                // stored amounts are not recomputed.
                tag = 2;
                iv_select1.setImageResource(R.mipmap.tuoyuan);
                iv_select2.setImageResource(R.mipmap.tuoyuan2);
                iv_select3.setImageResource(R.mipmap.tuoyuan);
                btn_click.setText("黄金豆支付");
                tv_money.setText("实付:" + money);
                break;
            case R.id.lin_zfb:
                tag = 1;
                iv_select1.setImageResource(R.mipmap.tuoyuan2);
                iv_select2.setImageResource(R.mipmap.tuoyuan);
                iv_select3.setImageResource(R.mipmap.tuoyuan);
                btn_click.setText("支付宝支付");
                tv_money.setText("实付:" + zMoney);
                break;
            case R.id.btn_click:
                // money is set only after a usable amount is typed once the shop has loaded, so
                // passing this check also means shopData is present for newOrder.
                if (money == null) {
                    MyToast("请输入金额", Toast.LENGTH_SHORT);
                    return;
                }
                // Disabled so a second tap cannot start another order while one is pending. Both
                // newOrder callbacks turn it back on.
                btn_click.setClickable(false);
                // Empty on the first attempt. Later presses resend the order number from the
                // previous newOrder response.
                String order_no = "";
                if (shopPayBean != null) {
                    order_no = shopPayBean.getOrder_no();
                }

                if (tag == 2) {
                    newOrder("3", "" + money, order_no);
                } else {
                    newOrder("1", "" + money, order_no);
                }


                break;
        }

    }


    /**
     * Each call builds a new dialog and replaces pwdDialog, which peasPay dismisses on success.
     * When getEdText returns null, nothing is sent and the dialog stays open.
     */
    private void showPwdDialog() {
        pwdDialog = new PWDDialog(this);
        pwdDialog.show();
        pwdDialog.setBtnYesClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edText = pwdDialog.getEdText();
                if (edText != null) {
                    peasPay(edText, shopPayBean.getOrder_no());
                }
            }
        });
    }


    /**
     * 获取店铺数据
     */
    private void getData(String code) {

        String time = MyApplication.getSecondTimestamp() + "";
        // Natural string order, so createSign receives the keys sorted, for example data_time
        // before shop_code. The map must hold the same keys and values as the request apart from
        // sign, because only the map is signed.
        SortedMap<String, Object> params = new TreeMap<String, Object>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        // Current time in seconds from MyApplication. It is both signed and sent as a plain field.
        params.put("data_time", time);
        params.put("shop_code", code);

        OkHttpUtils
                .post()
                .url(HttpUrl.getShopByCode)
                .addParams("data_time", time)
                .addParams("shop_code", code)
                .addParams("sign", MyApplication.createSign(params))
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("HomePageFragment", "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        // Only code 1011 goes on to read the shop. Any other code shows the
                        // server's message and leaves shopData unchanged.
                        if (baseBean.getCode() == 1011) {
                            // The response is parsed twice: first raw, to read the code, and then
                            // with the full generic type, so getData returns a ShopByCodeBean.
                            Type beanType = new TypeToken<BaseBean<ShopByCodeBean>>() {
                            }.getType();
                            BaseBean<ShopByCodeBean> baseBean1 = new Gson().fromJson(response, beanType);
                            tv_name.setText(baseBean1.getData().getShop_name());
                            // shopData stays null until this succeeds. The amount watcher and
                            // newOrder both read it, so an amount typed before is worked out now.
                            shopData = baseBean1.getData();
                            ed_money.setText(ed_money.getText());
                        } else {
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * 创建订单
     */
    private void newOrder(String type, String amount, String order_no) {

        // type becomes pay_type: "3" for gold beans or "1" for Alipay, as chosen in onClick.
        // amount is the undiscounted money string.
        String time = MyApplication.getSecondTimestamp() + "";
        SortedMap<String, Object> params = new TreeMap<String, Object>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        // Every field here, including pay_type, amount and order_no, also goes into the request
        // below, so the signature covers them all.
        params.put("mobile", MyApplication.userBean.getMobile());
        params.put("token", MyApplication.loginBean.getToken());
        params.put("data_time", time);
        params.put("shop_id", shopData.getId() + "");
        params.put("pay_type", "" + type);
        params.put("amount", amount);//金额
        params.put("order_no", order_no);


        OkHttpUtils
                .post()
                .url(HttpUrl.createOrder)
                .addParams("data_time", time)
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("shop_id", shopData.getId() + "")
                .addParams("pay_type", "" + type)
                .addParams("amount", amount)
                .addParams("order_no", order_no)
                .addParams("sign", MyApplication.createSign(params))
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        btn_click.setClickable(true);
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Re-enabled on both outcomes, so the user can press pay again after a
                        // server error.
                        btn_click.setClickable(true);
                        LogUtil.e("HomePageFragment", "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 1011) {
                            Type beanType = new TypeToken<BaseBean<ShopPayBean>>() {
                            }.getType();
                            BaseBean<ShopPayBean> baseBean1 = new Gson().fromJson(response, beanType);

                            // Must be stored before showPwdDialog, whose confirm listener reads
                            // shopPayBean.getOrder_no().
                            shopPayBean = baseBean1.getData();
                            if (type.equals("3")) {
                                showPwdDialog();
                            } else {
                                // The Alipay path always asks zfbPay for type "1".
                                zfbPay("1", shopPayBean.getOrder_no());
                            }
                        } else {
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    /**
     * 黄金豆密码支付
     */
    private void peasPay(String payPassword, String orderno) {

        // Sends the order number from newOrder together with the entered password, and the
        // password is part of both the signed map and the request.
        String time = MyApplication.getSecondTimestamp() + "";
        SortedMap<String, Object> params = new TreeMap<String, Object>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        params.put("mobile", MyApplication.userBean.getMobile());
        params.put("token", MyApplication.loginBean.getToken());
        params.put("data_time", time);
        params.put("order_no", orderno);
        params.put("pay_password", payPassword);

        OkHttpUtils
                .post()
                .url(HttpUrl.goldOrderPay)
                .addParams("data_time", time)
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("pay_password", payPassword)
                .addParams("order_no", orderno)
                .addParams("sign", MyApplication.createSign(params))
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("HomePageFragment", "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 1011) {
                            Type beanType = new TypeToken<BaseBean<ShopPayBean>>() {
                            }.getType();
                            BaseBean<ShopPayBean> baseBean1 = new Gson().fromJson(response, beanType);
                            // The dialog is closed only on success. After any other code it stays
                            // open, so another password can be tried.
                            if (pwdDialog != null) {
                                pwdDialog.dismiss();
                            }
                            // The server's ShopPayBean for this payment is passed on as the data
                            // extra.
                            startActivity(new Intent(ScanCodePayActivity.this, PayOk2Activity.class)
                                    .putExtra("data", baseBean1.getData())
                            );
                            finish();
                        } else {
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * 支付宝支付接口
     */
    private void zfbPay(String type, String orderno) {

        String time = MyApplication.getSecondTimestamp() + "";
        SortedMap<String, Object> params = new TreeMap<String, Object>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        params.put("mobile", MyApplication.userBean.getMobile());
        params.put("token", MyApplication.loginBean.getToken());
        params.put("data_time", time);
        params.put("order_no", orderno);
        params.put("type", type);


        OkHttpUtils
                .post()
                .url(HttpUrl.scan_pay)
                .addParams("data_time", time)
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("type", type)
                .addParams("order_no", orderno)
                .addParams("sign", MyApplication.createSign(params))
                .build()
                .execute(new MyStringCallback() {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e("HomePageFragment", "response" + response);
                        BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 1011) {
                            // This reply is read as ZFBPayBean. Its data is the order string for
                            // the Alipay SDK, and its top-level fields fill zfbData.
                            Type beanType = new TypeToken<ZFBPayBean<String>>() {
                            }.getType();
                            ZFBPayBean<String> baseBean1 = new Gson().fromJson(response, beanType);

                            // zfbData is filled before the SDK starts because mHandler passes it
                            // to the success screen once Alipay reports success.
                            zfbData.setPay_type("1");
                            zfbData.setOrder_amount(baseBean1.getGoods_revalue());
                            zfbData.setOrder_no(baseBean1.getOrder_no());

                            zfbPayV2(baseBean1.getData());
                        } else {
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    public static final String APPID = "YOUR_ALIPAY_APP_ID";

    /**
     * Marks SDK results so that mHandler can recognise them among its messages.
     */
    public static final int SDK_PAY_FLAG = 663366;
    /**
     * Filled by zfbPay and handed to PayOk2Activity when Alipay returns success.
     */
    ShopPayBean zfbData = new ShopPayBean();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map that payV2 returned on the worker thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ScanCodePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ScanCodePayActivity.this, PayOk2Activity.class).putExtra("data", zfbData));
                        finish();
                    } else {
                        Toast.makeText(ScanCodePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * payV2 waits until the user leaves the Alipay flow, so it runs on a new thread, and the
     * result comes back through mHandler.
     */
    public void zfbPayV2(final String orderInfo) {
        // With no app id, no payment is started and no message is shown.
        if (TextUtils.isEmpty(APPID)) {
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ScanCodePayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


}
