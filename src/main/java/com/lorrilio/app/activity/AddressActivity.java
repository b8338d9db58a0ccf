/*
 * Shows the signed-in user's saved addresses and lets the user add, edit, delete or mark one as
 * default. The list is reloaded from the server on every resume. Each request builds a sorted map
 * of the parameters it posts, passes it to MyApplication.createSign and adds the result as "sign",
 * so the map and the addParams chain must hold the same fields. A reply counts as success only
 * when its code is 1011. When the screen is started with a non-empty "tag" extra, tapping a row
 * returns that address to the caller.
 */
package com.lorrilio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.adapter.AddressAdapter;
import com.lorrilio.app.bean.AddressBean;
import com.lorrilio.app.bean.BaseBean;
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

public class AddressActivity extends BaseActivity {
    private AddressAdapter addressAdapter;
    private LinearLayout lin_back;
    private List<AddressBean> list;
    private LinearLayoutManager lm;
    private RecyclerView recyclerView;
    private TextView tv_add;
    /**
     * Set from the "tag" intent extra. If it is null or empty, row taps do nothing.
     */
    private String tag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        setWindow("#ffffff");
        init();
    }

    private void init() {
        this.tv_add = findViewById(R.id.tv_add);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.lin_back = findViewById(R.id.lin_back);
        this.lm = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.lm);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressActivity.this.finish();
            }
        });
        this.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressActivity.this.startActivity(new Intent(AddressActivity.this, NewAddressActivity.class));
            }
        });
        try {
            // getStringExtra gives null when the extra is absent, and the row-click handler treats
            // null the same as an empty tag.
            this.tag = getIntent().getStringExtra("tag");
        } catch (Exception e) {
            this.tag = "";
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list when the user comes back from NewAddressActivity after
        // adding or editing an address.
        getAddressList();
    }

    /**
     * Needs MyApplication.loginBean to be set, because mobile and token are read from it with no
     * check.
     */
    private void getAddressList() {
        // The same seconds value goes into the sign map and the posted data_time, so the signed
        // text matches what is sent.
        final String times = MyApplication.getSecondTimestamp() + "";
        // Plain string order, the same as a TreeMap's natural order, puts the keys as data_time,
        // mobile, token. createSign joins them in that order.
        SortedMap<String, String> temp = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        temp.put("data_time", times);
        temp.put("mobile", MyApplication.loginBean.getMobile());
        temp.put("token", MyApplication.loginBean.getToken());
        OkHttpUtils.post().url(HttpUrl.addressList).addParams("mobile", MyApplication.loginBean.getMobile()).addParams("token", MyApplication.loginBean.getToken()).addParams("data_time", times).addParams("sign", MyApplication.createSign(temp)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // A network failure shows a generic toast and leaves the current list as it was.
                AddressActivity.this.MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("APPUP", "response" + response);
                // A raw parse reads only code and msg, so error replies are handled before data is
                // read as a list.
                BaseBean baseB = new Gson().fromJson(response, BaseBean.class);
                if (baseB.getCode() != 1011) {
                    Toast.makeText(AddressActivity.this, baseB.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The TypeToken keeps the generic type, so Gson parses data into a list of
                // AddressBean rather than plain maps.
                BaseBean<List<AddressBean>> baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<List<AddressBean>>>() {
                }.getType());
                // An empty list is shown too, so the last address deleted leaves the screen.
                if (baseBean.getData() == null) {
                    return;
                }
                // The list field is replaced on every load, and the click handlers below read it
                // when clicked, so a position indexes the same list the current adapter shows.
                AddressActivity.this.list = baseBean.getData();
                // A new adapter is built for each load rather than updating the old one.
                AddressActivity.this.addressAdapter = new AddressAdapter(AddressActivity.this, AddressActivity.this.list);
                AddressActivity.this.recyclerView.setAdapter(AddressActivity.this.addressAdapter);
                AddressActivity.this.addressAdapter.setOnItemClick(new MyRVOnItemClickListener() {
                    @Override
                    public void onItemClick(int item) {
                        if (AddressActivity.this.tag == null || AddressActivity.this.tag.length() <= 0) {
                            return;
                        }
                        // The chosen AddressBean goes under "data" along with RESULT_OK, so the
                        // caller reads it in onActivityResult.
                        Intent intent = new Intent();
                        intent.putExtra("data", AddressActivity.this.list.get(item));
                        AddressActivity.this.setResult(RESULT_OK, intent);
                        AddressActivity.this.finish();
                    }
                });
                AddressActivity.this.addressAdapter.setOnItemSelectClick(new MyRVOnItemClickListener() {
                    @Override
                    public void onItemClick(int item) {
                        AddressActivity.this.select(AddressActivity.this.list.get(item));
                    }
                });
                AddressActivity.this.addressAdapter.setOnItemDelClick(new MyRVOnItemClickListener() {
                    @Override
                    public void onItemClick(int item) {
                        // The id is sent as text because both addParams and the sign map take
                        // strings.
                        AddressActivity.this.del(AddressActivity.this.list.get(item).getId() + "");
                    }
                });
                AddressActivity.this.addressAdapter.setOnItemEditClick(new MyRVOnItemClickListener() {
                    @Override
                    public void onItemClick(int item) {
                        // Editing reuses NewAddressActivity and passes the address under "data".
                        // Adding opens the same screen without that extra.
                        AddressActivity.this.startActivity(new Intent(AddressActivity.this, NewAddressActivity.class).putExtra("data", AddressActivity.this.list.get(item)));
                    }
                });
            }
        });
    }

    /**
     * Deletes one address by id. On code 1011 it shows the server message and reloads the list;
     * otherwise it only shows the message.
     */
    private void del(final String id) {
        final String times = MyApplication.getSecondTimestamp() + "";
        SortedMap<String, String> temp = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        temp.put("data_time", times);
        temp.put("mobile", MyApplication.loginBean.getMobile());
        temp.put("token", MyApplication.loginBean.getToken());
        // address_id must be in both the sign map and the posted params. Otherwise the sign would
        // cover different text from what is sent.
        temp.put("address_id", id);
        OkHttpUtils.post().url(HttpUrl.delAddress).addParams("mobile", MyApplication.loginBean.getMobile()).addParams("token", MyApplication.loginBean.getToken()).addParams("data_time", times).addParams("address_id", id).addParams("sign", MyApplication.createSign(temp)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id2) {
                e.printStackTrace();
                AddressActivity.this.MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id2) {
                Log.e("APPUP", "response" + response);
                BaseBean baseB = new Gson().fromJson(response, BaseBean.class);
                if (baseB.getCode() == 1011) {
                    Toast.makeText(AddressActivity.this, baseB.getMsg(), Toast.LENGTH_SHORT).show();
                    // The reload redraws the list without the deleted address.
                    AddressActivity.this.getAddressList();
                } else {
                    Toast.makeText(AddressActivity.this, baseB.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Marks an address as default by sending all of its fields back to the edit endpoint, with
     * is_default set to "1" and its address_id. On code 1011 it reloads the list.
     */
    private void select(AddressBean bean) {
        final String times = MyApplication.getSecondTimestamp() + "";
        SortedMap<String, String> temp = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        temp.put("data_time", times);
        temp.put("mobile", MyApplication.loginBean.getMobile());
        temp.put("token", MyApplication.loginBean.getToken());
        temp.put("username", bean.getUsername());
        temp.put("tel", bean.getTel());
        temp.put("province", bean.getProvince());
        temp.put("city", bean.getCity());
        temp.put("county", bean.getCounty());
        temp.put("address", bean.getAddress());
        // The sign map repeats all eleven posted fields except sign. createSign skips any null or
        // empty value, so such a field is posted but not signed.
        temp.put("is_default", "1");
        temp.put("address_id", bean.getId() + "");
        OkHttpUtils.post().url(HttpUrl.editAddress).addParams("mobile", MyApplication.loginBean.getMobile()).addParams("token", MyApplication.loginBean.getToken()).addParams("data_time", times).addParams("username", bean.getUsername()).addParams("tel", bean.getTel()).addParams("province", bean.getProvince()).addParams("city", bean.getCity()).addParams("county", bean.getCounty()).addParams("address", bean.getAddress()).addParams("is_default", "1").addParams("address_id", bean.getId() + "").addParams("sign", MyApplication.createSign(temp)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                AddressActivity.this.MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("APPUP", "response" + response);
                BaseBean baseB = new Gson().fromJson(response, BaseBean.class);
                if (baseB.getCode() == 1011) {
                    Toast.makeText(AddressActivity.this, baseB.getMsg(), Toast.LENGTH_SHORT).show();
                    // The reload shows the new default as the server returns it.
                    AddressActivity.this.getAddressList();
                } else {
                    Toast.makeText(AddressActivity.this, baseB.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
