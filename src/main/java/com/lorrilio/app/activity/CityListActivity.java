/*
 * Lets the user pick a city from a list supplied by the server. onCreate sets up a vertical
 * RecyclerView and requests the list. When a non-empty list comes back with code 1011, an adapter
 * is attached. Its item clicks save the chosen city id and name both in the "city" shared
 * preferences and in MyApplication's static city fields, then close the screen. A failed request
 * shows a toast, while an empty or unsuccessful response leaves the list blank.
 */
package com.lorrilio.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.CityAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.CityBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.listener.MyRVOnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 城市选择activity
 */
public class CityListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CityAdapter adapter;
    private LinearLayoutManager lm;
    private LinearLayout lin_back ;

    /**
     * Set from the response and read by the item click listener, so positions reported by the
     * adapter index into this same list.
     */
    private List<CityBean> list ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        setVindowColor("#ffffff");
        init();
        getCityList();
    }

    private void init(){

        recyclerView = findViewById(R.id.recyclerView);
        lin_back = findViewById(R.id.lin_back);

        // A single vertical LinearLayoutManager is installed here. The adapter itself is attached
        // only after data arrives.
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    // 获取城市列表
    private void getCityList(){
        // The only signed parameter is data_time, so the map holds a single entry.
        String dataTime = MyApplication.getSecondTimestamp()+"";

        SortedMap<String,String> sortedMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // 参与签名
        sortedMap.put("data_time",dataTime);

        OkHttpUtils.post()
                .url(HttpUrl.cityList)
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
                                 Log.e("APPUP", "response" + response);
                                 BaseBean bean = new Gson().fromJson(response, BaseBean.class);

                                 // A code other than 1011 is ignored without any message.
                                 if (bean.getCode() == 1011) {
                                     BaseBean<List<CityBean>> bean1 = new Gson().fromJson(response,new TypeToken<BaseBean<List<CityBean>>>(){}.getType());

                                     // A null or empty list leaves the RecyclerView without an
                                     // adapter, so nothing is shown.
                                     if(bean1.getData()!=null&&bean1.getData().size()>0){
                                         list  = bean1.getData();
                                         adapter = new CityAdapter(CityListActivity.this,list);
                                         recyclerView.setAdapter(adapter);

                                         adapter.setOnItemClick(new MyRVOnItemClickListener() {
                                             @Override
                                             public void onItemClick(int position) {
                                                 // The id is turned into a String by concatenation;
                                                 // for example, a city id of 12 is stored as "12".
                                                 // The same two values go to preferences and to the
                                                 // static fields, so both stay in step.
                                                 setData(list.get(position).getCity_id()+"", list.get(position).getCity_name());
                                                 MyApplication.city = list.get(position).getCity_id()+"";
                                                 MyApplication.cityName = list.get(position).getCity_name();
                                                 finish();
                                             }
                                         });
                                     }


                                 }
                             }

                         }
                );

    }

    // 存储城市id和城市名
    public void setData(String city, String cityName) {
        // commit() writes synchronously before finish() runs in the click handler.
        SharedPreferences sharedpre = getSharedPreferences("city",
                MODE_PRIVATE);
        // Both values are written to the private "city" preferences file under city_id and
        // city_name, replacing any earlier selection.
        SharedPreferences.Editor editor = sharedpre.edit();
        editor.putString("city_id", city);
        editor.putString("city_name", cityName);
        editor.commit();
    }
}
