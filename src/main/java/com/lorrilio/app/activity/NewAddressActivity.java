/*
 * Form for creating a delivery address, or editing the one passed in the launching Intent's "data"
 * extra. init binds the views, prefills them from that bean when present, and on submit requires a
 * non-empty name, an 11-character phone, a chosen province and a non-empty street address.
 * selectAddress fills the shared province, city and district fields from a city picker. setData
 * posts a new address and edit posts the same fields plus address_id, each signed via
 * MyApplication.createSign, and both close the screen on code 1011.
 */
package com.lorrilio.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.AddressBean;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.http.HttpUrl;
import com.google.gson.Gson;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class NewAddressActivity extends BaseActivity {
    private LinearLayout lin_back;  //返回
    private LinearLayout lin_address;  //选择地址
    private EditText ed_name;  //收货人姓名
    private EditText ed_phone;  //收货人电话
    private EditText ed_address;  //收货人详细地址
    private TextView tv_address;  //地区
    private Switch switch1;
    private Button btn_click;
    /**
     * Null means create mode; non-null means the submit button edits this address.
     */
    private AddressBean data;

    /**
     * Filled either from the edited bean or from the picker; code is only set by the picker and is
     * not sent.
     */
    String province, city, district, code;
    private SpannableString addressSpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        init();

    }

    private void init() {
        // A missing extra gives null here, which leaves the screen in create mode.
        data = (AddressBean) getIntent().getSerializableExtra("data");
        lin_back = findViewById(R.id.lin_back);
        lin_address = findViewById(R.id.lin_address);
        ed_name = findViewById(R.id.ed_name);
        ed_phone = findViewById(R.id.ed_phone);
        ed_address = findViewById(R.id.ed_address);
        switch1 = findViewById(R.id.switch1);
        btn_click = findViewById(R.id.btn_click);
        tv_address = findViewById(R.id.tv_address);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAddress();
            }
        });
        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ed_name.getText().toString()==null||ed_name.getText().toString().length()<=0){
                    Toast.makeText(NewAddressActivity.this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is checked: any 11 characters pass, 10 or 12 do not.
                if (ed_phone.getText().toString()==null||ed_phone.getText().toString().length()!=11){
                    Toast.makeText(NewAddressActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only province is tested; city and district are set together with it by both the
                // prefill and the picker.
                if(province==null||province.length()<=0){
                    Toast.makeText(NewAddressActivity.this, "请选择区域", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ed_address.getText().toString()==null||ed_address.getText().toString().length()<=0){
                    Toast.makeText(NewAddressActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Validation runs first, so edit and setData can read all fields as filled.
                if(data!=null){
                    edit();
                }else {
                    setData();
                }

            }
        });
        // Prefill happens after the listeners are set; it also lets an edit be saved without
        // opening the picker.
        if(data !=null){
            ed_name.setText(data.getUsername());
            ed_address.setText(data.getAddress());
            ed_phone.setText(data.getTel());
            province = data.getProvince();
            city = data.getCity();
            district = data.getCounty();
            // An is_default of 1 turns the switch on; any other value turns it off.
            if(data.getIs_default()==1){
                switch1.setChecked(true);
            }else {
                switch1.setChecked(false);
            }
            // The prefill shows the three parts joined directly, e.g. "A"+"B"+"C" gives "ABC",
            // while the picker shows "A-B-C".
            tv_address.setText(province + city +district);
        }
    }

    /**
     * 选择地址
     */
    private void selectAddress() {
        // The picker opens on a preset province, city and district; only the province wheel wraps
        // around.
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province("江苏省")
                .city("常州市")
                .district("天宁区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        cityPicker.show();
        //监听选择点击事件及返回结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //省份
                province = citySelected[0];
                //城市
                city = citySelected[1];
                //区县
                district = citySelected[2];
                //编码
                code = citySelected[3];

                addressSpan = new SpannableString(province.trim() + "-" + city.trim() + "-" + district.trim());
                tv_address.setText(addressSpan);

            }

        });

    }
    /**
     * Creates a new address from the form; called only when data is null.
     */
    private void setData() {
        // The switch becomes is_default: on sends 1, off sends 0.
        int state = 0;
        if (switch1.isChecked()) {
            state = 1;
        }

        // One timestamp shared by the signed map and the posted data_time.
        final String timestamp = "" + MyApplication.getSecondTimestamp();
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // The map mirrors every posted parameter except sign; a field added to the request must be
        // put here too.
        map.put("data_time", timestamp);
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        map.put("username", ed_name.getText().toString());
        map.put("tel", ed_phone.getText().toString());
        map.put("province", province);
        map.put("city", city);
        map.put("county", district);
        map.put("address", ed_address.getText().toString());
        map.put("is_default", state +"");

        OkHttpUtils.post()
                .url(HttpUrl.addAddress)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", timestamp)
                .addParams("username", ed_name.getText().toString())
                .addParams("tel",ed_phone.getText().toString())
                .addParams("province",province)
                .addParams("city",city)
                .addParams("county",district)
                .addParams("address", ed_address.getText().toString())
                .addParams("is_default", state +"")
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
                        Log.e("APPUP", "response" + response);
                        com.lorrilio.app.bean.BaseBean bas = new Gson().fromJson(response, com.lorrilio.app.bean.BaseBean.class);
                        // Success closes the form; a failure keeps the entered values so the user
                        // can retry.
                        if (bas.getCode() == 1011) {
                            Toast.makeText(NewAddressActivity.this, bas.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(NewAddressActivity.this, bas.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Same request as setData plus address_id from data, sent to HttpUrl.editAddress; called only
     * when data is non-null.
     */
    private void edit() {
        int state = 0;
        if (switch1.isChecked()) {
            state = 1;
        }

        final String timestamp = "" + MyApplication.getSecondTimestamp();
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        map.put("data_time", timestamp);
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        map.put("username", ed_name.getText().toString());
        map.put("tel", ed_phone.getText().toString());
        map.put("province", province);
        map.put("city", city);
        map.put("county", district);
        map.put("address", ed_address.getText().toString());
        // address_id is both signed and posted, with the same string.
        map.put("address_id", data.getId()+"");
        map.put("is_default", state +"");

        OkHttpUtils.post()
                .url(HttpUrl.editAddress)
                .addParams("mobile", MyApplication.loginBean.getMobile())
                .addParams("token", MyApplication.loginBean.getToken())
                .addParams("data_time", timestamp)
                .addParams("username", ed_name.getText().toString())
                .addParams("tel",ed_phone.getText().toString())
                .addParams("province",province)
                .addParams("city",city)
                .addParams("county",district)
                .addParams("address", ed_address.getText().toString())
                .addParams("is_default", state +"")
                .addParams("address_id", data.getId()+"")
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
                        Log.e("APPUP", "response" + response);
                        com.lorrilio.app.bean.BaseBean bas = new Gson().fromJson(response, com.lorrilio.app.bean.BaseBean.class);
                        // On code 1011 the form closes after showing msg; any other code keeps it
                        // open.
                        if (bas.getCode() == 1011) {
                            Toast.makeText(NewAddressActivity.this, bas.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(NewAddressActivity.this, bas.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
