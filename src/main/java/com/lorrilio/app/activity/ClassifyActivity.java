/*
 * Shows categories in a three-column grid and offers a search box, and both lead to
 * ShopListActivity. init wires the search action and the grid adapter over oneList, then calls
 * getOneClassify with an empty id. A 1011 response replaces oneList and refreshes the adapter. A
 * category tap passes that category's id as the "id" extra, and a search passes the typed text as
 * the "search" extra.
 */
package com.lorrilio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.ShopClassAdapter;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.ShopClassBean;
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

public class ClassifyActivity extends BaseActivity {

    private RecyclerView rv_class1 ;

    private LinearLayout lin_back ;

    private LinearLayoutManager lm_1 ;
    private LinearLayoutManager lm_2 ;

    /**
     * Each successful response replaces this list wholesale. The item click listener reads this
     * field, so it must be the same list the adapter was refreshed with.
     */
    private List<ShopClassBean> oneList ;
    private List<ShopClassBean> twoList ;

    private EditText ed_search ;

    private ShopClassAdapter oneClassAdapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        setWindow("#ffffff");
        init();
    }

    private void init(){
        ed_search = findViewById(R.id.ed_search);
        rv_class1 = findViewById(R.id.rv_class1);

        // Lays out three category cells per row.
        GridLayoutManager glm = new GridLayoutManager(this,3);
        rv_class1.setLayoutManager(glm);
        rv_class1.setItemAnimator(new DefaultItemAnimator());

        //"搜索"的点击事件
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, by returning true. Other editor actions
                // return false, so default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){

                    // The text is captured in a final local so the Runnable can read it.
                    final String search = v.getText().toString() ;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the soft keyboard, using the focused view's window token,
                            // before opening the result list.
                            InputMethodManager imm = (InputMethodManager) ed_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                            startActivity(new Intent(ClassifyActivity.this,ShopListActivity.class).putExtra("search",search));
                        }
                    });

                    return true;
                }
                return false;
            }
        });

        oneList = new ArrayList<>();
        twoList = new ArrayList<>();

        oneClassAdapter = new ShopClassAdapter(ClassifyActivity.this,oneList);
        rv_class1.setAdapter(oneClassAdapter);

        oneClassAdapter.setOnItemClick(new MyRVOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The lookup and launch are wrapped so that any exception, such as a position
                // outside the current list, is printed rather than ending the screen.
                try{
                    startActivity(new Intent(ClassifyActivity.this,ShopListActivity.class).putExtra("id",oneList.get(position).getId()+""));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });


        // The empty id is sent as it is and is also included in the signature.
        getOneClassify("");
    }

    // 获取分类
    private void getOneClassify(String id){
        String dataTime = MyApplication.getSecondTimestamp()+"";

        SortedMap<String,String> sortedMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // 参与签名
        sortedMap.put("data_time",dataTime);
        // The signed keys sort as data_time then id, matching the two form fields sent with the
        // signature.
        sortedMap.put("id",id);

        OkHttpUtils.post()
                .url(HttpUrl.classList)
                .addParams("data_time",dataTime)
                .addParams("id",id)
                .addParams("sign",MyApplication.createSign(sortedMap))
                .build()
                .execute(new MyStringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 e.printStackTrace();
                                 MyToast("请求失败",Toast.LENGTH_SHORT);
                             }

                             @Override
                             public void onResponse(String response) {
                                 LogUtil.e("HomePageFragment", "response" + response);
                                 BaseBean bean = new Gson().fromJson(response, BaseBean.class);

                                 if (bean.getCode() == 1011) {
                                     BaseBean<List<ShopClassBean>> bean1 = new Gson().fromJson(response,new TypeToken<BaseBean<List<ShopClassBean>>>(){}.getType());

                                     // oneList is reassigned before the empty check, so a null or
                                     // empty response also replaces the list the click handler
                                     // reads.
                                     oneList = bean1.getData();

                                     if(oneList ==null|| oneList.size()==0){
                                         return;
                                     }

                                     // The grid is made visible only when at least one category
                                     // has arrived.
                                     rv_class1.setVisibility(View.VISIBLE);

                                     // refresh receives the new list, keeping the adapter's
                                     // positions and oneList in step.
                                     oneClassAdapter.refresh(oneList);

                                 }
                             }

                         }
                );
    }
}
