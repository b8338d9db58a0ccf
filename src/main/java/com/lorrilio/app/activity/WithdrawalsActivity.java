/*
 * Shows a withdrawal form that posts either a balance withdrawal or a gold-bean withdrawal. It
 * starts from intent extras ("type", "money", "hjd") and the user's stored card data in
 * MyApplication. The two checkboxes choose the pool, which sets checkTag and the amount shown in
 * tv_money. For type "2", a bottom popup lets the user switch the payout account between the card
 * and the bank account, which sets payTag and tv_account. On submit, both request methods sign the
 * same nine fields through a key-sorted map and finish the screen when the server returns code
 * 1011.
 */
package com.lorrilio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * iv_switch toggles password visibility on ed_pwd; iv_img shows the icon of the chosen payout
     * account.
     */
    private ImageView  iv_switch,iv_img;
    private TextView tv_money,tv_account,tv_name;
    /**
     * money is the amount of the currently selected pool: the balance extra when checkbox1 is
     * checked, or hjd when checkbox2 is checked. "全部" and the tv_money label both read from it.
     */
    private String money,hjd;
    private EditText ed_money,ed_pwd;
    /**
     * Password visibility state for ed_pwd: 1 is masked and 2 is shown. Each tap of iv_switch
     * flips it.
     */
    private int tag=1;
    /**
     * Sent as "type" in both requests and in the record URL; only "2" opens the account picker.
     */
    private String type="1";
    private PopupWindow popupWindow;
    private CheckBox checkbox1,checkbox2;
    private View contentView;
    /**
     * 1 submits through postData (balance), 2 through postGoldWithdrawal (gold beans). The checkbox
     * listeners keep it and the two boxes in step.
     */
    private int checkTag=1;
    private int payTag=1;//1支付宝3银行卡
    private LinearLayout lin_hjd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        setWindow("#ffffff");
        init();
    }

    private void init() {
        iv_switch=findViewById(R.id.iv_switch);
        tv_money=findViewById(R.id.tv_money);
        tv_account=findViewById(R.id.tv_account);
        tv_name=findViewById(R.id.tv_name);
        ed_money=findViewById(R.id.ed_money);
        iv_img=findViewById(R.id.iv_img);
        ed_pwd=findViewById(R.id.ed_pwd);
        checkbox1=findViewById(R.id.checkbox1);
        checkbox2=findViewById(R.id.checkbox2);
        lin_hjd=findViewById(R.id.lin_hjd);

        // These extras are read before anything else so that the try block and the listeners below
        // see them.
        type=getIntent().getStringExtra("type");
        money=getIntent().getStringExtra("money");

        findViewById(R.id.lin_account).setOnClickListener(this);

        // If the user has no card, getUser_card() yields null and the call throws. The catch then
        // shows the bind-card toast, so lin_hjd stays in its layout visibility and hjd is never
        // read and stays null.
        try{
            tv_money.setText("可用余额："+money);
            tv_name.setText(MyApplication.userBean.getUser_card().getName());
            tv_account.setText(MyApplication.userBean.getUser_card().getAccount());

            lin_hjd.setVisibility(View.VISIBLE);
            hjd=getIntent().getStringExtra("hjd");
            LogUtil.e("type="+type+",money="+money);
        }catch (Exception e){
            Toast.makeText(this, "您还没有绑定支付宝,请先绑定", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Focuses the amount field and forces the keyboard open as soon as the screen appears.
        showSoftInputFromWindow(this, ed_money);

        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked event acts. Unchecking the other box fires its listener with
                // false, which does nothing, so the two listeners never loop.
                if(isChecked){
                    checkTag=1;
                    // The amount is cleared so a figure typed against one pool is not submitted
                    // against the other. money is re-read from the intent because checkbox2
                    // overwrote it with hjd.
                    ed_money.setText("");
                    money=getIntent().getStringExtra("money");
                    tv_money.setText("可用余额："+money);
                    checkbox2.setChecked(false);
                }
            }
        });

        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkTag=2;
                    ed_money.setText("");
                    // After this, "全部" fills in the gold-bean amount rather than the balance.
                    money=hjd;
                    tv_money.setText("可用黄金豆："+hjd);
                    checkbox1.setChecked(false);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lin_back:
                finish();
                break;
            // Switches ed_pwd between masked and plain text and swaps the eye icon to match tag.
            case R.id.iv_switch:

                LogUtil.e("aaa");
                if(tag==1){
                    ed_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_switch.setImageResource(R.mipmap.biyan);
                    tag=2;
                }else{
                    ed_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_switch.setImageResource(R.mipmap.zhengkai);
                    tag=1;
                }

                break;
            case R.id.tv_all:
                // This needs money to parse as a number: "12.5" fills the field with 12.5, while
                // "0" or a negative value leaves it as it is.
                if(Float.parseFloat(money)>0){
                    ed_money.setText(money);
                }

                break;
            case R.id.tv_record:
                // Opens the withdrawal history page in WebActivity, passing type and the login
                // token as query parameters on the URL from the user bean.
                startActivity(new Intent(WithdrawalsActivity.this,WebActivity.class).putExtra("url",MyApplication.userBean.getUser_withdrawal_log_url()+"?type="+type+"&token="+MyApplication.loginBean.getToken()).putExtra("title","提现明细"));

                break;
            case R.id.lin_account:
                //账户

                if(type.equals("2")){
                    hideInput();
                    showPopwindow();

                }else{
                    LogUtil.e("不是2");
                }

                break;
            case R.id.btn_tixian:
                // The amount is checked before the password, so only the first missing field is
                // reported. checkTag then picks the endpoint.
                if(!ed_money.getText().toString().isEmpty()){
                    if(!ed_pwd.getText().toString().isEmpty()){
                        if(checkTag==2){
                            postGoldWithdrawal();
                        }else{
                            postData();
                        }

                    }else{
                        MyToast("请输入二级密码", Toast.LENGTH_SHORT);
                    }
                }else{
                    MyToast("请输入提现金额", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;

        }
    }


    /**
     * 提交
     */
    private void postData() {
        // One timestamp is taken so that the signed map and the posted parameters carry the same
        // data_time.
        String dataTime = ""+MyApplication.getSecondTimestamp();
        // This comparator sorts keys in plain ascending String order, so createSign receives the
        // fields by key name: account, data_time, mobile, money, and so on.
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        map.put("mobile", MyApplication.userBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        // Both password fields come from the one ed_pwd input, so the confirm value always
        // matches.
        map.put("secondary_password", ed_pwd.getText().toString());
        map.put("secondary_password_confirm", ed_pwd.getText().toString());
        map.put("money",ed_money.getText().toString());//提现金额
        map.put("type",type);
        map.put("withdrawal_method",payTag+"");
        map.put("account",tv_account.getText().toString());//账号
        map.put("data_time",dataTime);

        // Each parameter posted here must match its entry in map, because the sign is computed
        // only from the map. Adding or changing a field in one place and not the other makes the
        // sign cover different values from those sent.
        OkHttpUtils.post()
                .url(HttpUrl.withdrawalApply)
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("secondary_password", ed_pwd.getText().toString())
                .addParams("secondary_password_confirm", ed_pwd.getText().toString())
                .addParams("money",ed_money.getText().toString())//提现金额
                .addParams("type",type+"")
                .addParams("withdrawal_method",payTag+"")
                .addParams("account",tv_account.getText().toString())//账号
                .addParams("data_time",dataTime)
                .addParams("sign", MyApplication.createSign(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败", Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        LogUtil.e(TAG,"response"+response);
                        Gson gson=new Gson();
                        BaseBean baseBean=gson.fromJson(response,BaseBean.class);
                        // 1011 is the only code treated as success, which closes the screen. Any
                        // other code shows the server's msg and keeps the form open.
                        if(baseBean.getCode()==1011){
                            MyToast("申请成功", Toast.LENGTH_SHORT);
                            finish();

                        }else{
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }

                    }
                });


    }

    /**
     * 黄金豆提现 提交
     */
    private void postGoldWithdrawal() {
        String dataTime = ""+MyApplication.getSecondTimestamp();
        // This is built the same way as in postData; only the endpoint differs, and type is passed
        // without string concatenation.
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        map.put("mobile", MyApplication.userBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        map.put("secondary_password", ed_pwd.getText().toString());
        map.put("secondary_password_confirm", ed_pwd.getText().toString());
        map.put("money",ed_money.getText().toString());//提现金额
        map.put("type",type);
        map.put("withdrawal_method",payTag+"");
        map.put("account",tv_account.getText().toString());//账号
        map.put("data_time",dataTime);

        OkHttpUtils.post()
                .url(HttpUrl.shopGoldWithdrawal)
                .addParams("mobile", MyApplication.userBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("secondary_password", ed_pwd.getText().toString())
                .addParams("secondary_password_confirm", ed_pwd.getText().toString())
                .addParams("money",ed_money.getText().toString())//提现金额
                .addParams("type",type)
                .addParams("withdrawal_method",payTag+"")
                .addParams("account",tv_account.getText().toString())//账号
                .addParams("data_time",dataTime)
                .addParams("sign", MyApplication.createSign(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        MyToast("请求失败", Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        LogUtil.e(TAG,"response"+response);
                        Gson gson=new Gson();
                        BaseBean baseBean=gson.fromJson(response,BaseBean.class);
                        // Success handling matches postData: code 1011 toasts and finishes, and
                        // any other code shows the server message.
                        if(baseBean.getCode()==1011){
                            MyToast("申请成功", Toast.LENGTH_SHORT);
                            finish();

                        }else{
                            MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }


    public  void  showSoftInputFromWindow(Activity activity, EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard whenever it gains
        // focus, not only on first layout.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    private void showPopwindow() {
        // A new layout and PopupWindow are built on every call, so each opening reflects the user
        // bean's current card and bank data.
        contentView = LayoutInflater.from(this).inflate(R.layout.pay_layout, null);

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        popupWindow=new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // These sizes replace the MATCH_PARENT/WRAP_CONTENT given to the constructor. On a
        // 1080x1920 display the popup becomes 540 by 320 pixels.
        popupWindow.setWidth((width/2));
        popupWindow.setHeight((height/6));
        // Focusable together with a background drawable and outside touch lets a tap outside the
        // popup, or the back key, dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true); //设置外部可点击
        popupWindow.setTouchable(true); // 可触摸
        //设置动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        contentView.setOnClickListener(new View.OnClickListener() {//点击空白处关闭popupWindow
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.lin_pzfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking this row restores the card name and account. tv_account's text is what
                // gets posted as "account". Without a card it only asks for one, as the screen did
                // when it opened.
                if (MyApplication.userBean.getUser_card() == null) {
                    Toast.makeText(WithdrawalsActivity.this, "您还没有绑定支付宝,请先绑定", Toast.LENGTH_SHORT).show();
                    return;
                }
                payTag=1;
                tv_name.setText(MyApplication.userBean.getUser_card().getName());
                tv_account.setText(MyApplication.userBean.getUser_card().getAccount());
                iv_img.setImageResource(R.mipmap.zfb);
                popupWindow.dismiss();

            }
        });
        contentView.findViewById(R.id.lin_pbankCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payTag 3 is posted as withdrawal_method, and the bank card number replaces
                // tv_account, which becomes the posted "account". This row is hidden below when
                // there is no bank record, so getUser_bank() here is non-null when tapped.
                payTag=3;
                tv_name.setText(MyApplication.userBean.getUser_bank().getUsername());
                tv_account.setText(MyApplication.userBean.getUser_bank().getBank_card_number());
                iv_img.setImageResource(R.mipmap.yaoqingm);
                popupWindow.dismiss();

            }
        });

        TextView tv_pname=contentView.findViewById(R.id.tv_pname);
        TextView tv_pname2=contentView.findViewById(R.id.tv_pname2);
        TextView tv_paccount = contentView.findViewById(R.id.tv_paccount);
        TextView tv_paccount2 = contentView.findViewById(R.id.tv_paccount2);

        // The card row's labels are filled only when a card exists. Unlike the bank row, the card
        // row stays visible without one, and its listener shows the bind prompt.
        if(MyApplication.userBean.getUser_card()!=null){
            tv_pname.setText(MyApplication.userBean.getUser_card().getName());
            tv_paccount.setText(MyApplication.userBean.getUser_card().getAccount());
        }

        if(MyApplication.userBean.getUser_bank()!=null){
            tv_pname2.setText(MyApplication.userBean.getUser_bank().getUsername());
            tv_paccount2.setText(MyApplication.userBean.getUser_bank().getBank_card_number());
        }else{
            contentView.findViewById(R.id.lin_pbankCard).setVisibility(View.GONE);
        }




        // Anchored at the bottom of the window with no offset; the view passed in is used only for
        // its window token.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0,0);




    }


    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window's decor has not been created yet. In that case
        // there is no keyboard to hide and the call is skipped.
        View v = this.getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
