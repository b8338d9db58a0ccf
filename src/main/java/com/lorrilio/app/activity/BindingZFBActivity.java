/*
 * Binds an Alipay account to the logged-in user in two stages. Tapping the Alipay button starts
 * the SDK's account-authorization task. Its callback stores the returned auth_code and exchanges
 * it through getZFBUserId for an Alipay user id, which is kept in user_id. Tapping submit then
 * sends the entered name and account, together with that user id, to the bind endpoint, but only
 * once user_id is set and both fields are non-empty. Each request signs its parameters through
 * MyApplication.createSign over a key-sorted map, and a response code of 1011 is treated as
 * success.
 */
package com.lorrilio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.sdk.app.OpenAuthTask;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.AccessTokenBean;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class BindingZFBActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_click ;
    private Button btn_zfb ;
    private EditText ed_name ;
    private EditText ed_account ;

    /**
     * Only a successful getZFBUserId response fills this field. It stays null until then, which
     * keeps the submit branch in onClick from posting.
     */
    private String user_id ;
    /**
     * Holds the authorization code handed back in the SDK callback, which getZFBUserId then uses.
     * Each new successful authorization overwrites it.
     */
    private String auth_code ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_z_f_b);
        setWindow("#ffffff");
        init();
    }
    private void init(){
        btn_click = findViewById(R.id.btn_click);
        btn_zfb = findViewById(R.id.btn_zfb);
        ed_name = findViewById(R.id.ed_name);
        ed_account = findViewById(R.id.ed_account);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_back:
                finish();
                break;
            case R.id.btn_click:
                // All three conditions must hold. Empty text in either field, or a missing user id
                // because authorization has not finished or did not succeed, shows the prompt
                // instead of posting.
                if(!ed_account.getText().toString().isEmpty()&&!ed_name.getText().toString().isEmpty()&&user_id!=null) {
                    postData();
                }else {
                    MyToast("请正确填写并支付宝授权",Toast.LENGTH_SHORT);
                }
                break;
            case R.id.btn_zfb:
                openAuthScheme();
                break;
        }
    }

    private void postData(){
        String dataTime = MyApplication.getSecondTimestamp()+"";

        // The comparator orders keys by String.compareTo, which is the same as natural order.
        // createSign therefore receives the parameters sorted as account, alipay_user_id,
        // data_time, mobile, token, username.
        SortedMap<String,String> sortedMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // 参与签名
        sortedMap.put("username", ed_name.getText().toString());
        sortedMap.put("alipay_user_id", user_id);
        sortedMap.put("account",ed_account.getText().toString());
        sortedMap.put("mobile", MyApplication.userBean.getMobile());
        sortedMap.put("token", MyApplication.loginBean.getToken());
        sortedMap.put("data_time",dataTime);

        // The form fields mirror the signed map entry for entry, with only sign added. Any
        // parameter added here also needs a matching put above.
        OkHttpUtils.post()
                .url(HttpUrl.bindAlipay)
                .addParams("username",ed_name.getText().toString())
                .addParams("account",ed_account.getText().toString())
                .addParams("mobile",MyApplication.userBean.getMobile())
                .addParams("token",MyApplication.loginBean.getToken())
                .addParams("data_time",dataTime)
                .addParams("alipay_user_id",user_id)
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
                        LogUtil.e("LoginActivity","response"+response);
                        BaseBean bean = new Gson().fromJson(response,BaseBean.class);

                        // On success the server message is shown and the screen closes. Any other
                        // code shows the message and leaves the form open for another try.
                        if(bean.getCode()==1011){
                            MyToast(bean.getMsg(),Toast.LENGTH_SHORT);
                            finish();
                        }else {
                            MyToast(bean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }
                });


    }

    /**
     * 获取支付宝user_id接口
     */
    private void getZFBUserId(){
        String dataTime = MyApplication.getSecondTimestamp()+"";

        // For the code exchange, only auth_code and data_time are signed, and they sort in that
        // order.
        SortedMap<String,String> sortedMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // 参与签名
        sortedMap.put("auth_code",auth_code );
        sortedMap.put("data_time",dataTime);

        OkHttpUtils.post()
                .url(HttpUrl.access_token)
                .addParams("data_time",dataTime)
                .addParams("auth_code",auth_code)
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
                        LogUtil.e("LoginActivity","response"+response);
                        AccessTokenBean bean = new Gson().fromJson(response,AccessTokenBean.class);

                        // On 1011 the returned user id is stored, which unlocks submission. On any
                        // other code, user_id keeps its previous value.
                        if(bean.getCode()==1011){
                            MyToast(bean.getMsg(),Toast.LENGTH_SHORT);
                            user_id = bean.getUser_id();
                        }else {
                            MyToast(bean.getMsg(),Toast.LENGTH_SHORT);
                        }
                    }
                });

    }

    /**
     * Receives the authorization result from OpenAuthTask. Only result code 9000 takes the success
     * branch; every other code is only logged.
     */
    final OpenAuthTask.Callback openAuthCallback=new OpenAuthTask.Callback(){
        @Override
        public void onResult(int i, String s, android.os.Bundle bundle) {
            if (i==9000) {
                String log=String.format("业务成功，结果码: %s\n结果信息: %s\n结果数据: %s", i, s, bundleToString(bundle));
                LogUtil.e("TZFB",log);
                LogUtil.e("TZFB","码="+bundle.get("auth_code"));
                // The auth code is read from the result bundle and exchanged at once, so the user
                // id arrives asynchronously after this callback returns.
                auth_code = (String) bundle.get("auth_code");
                getZFBUserId();
            } else {
                String log=String.format("业务失败，结果码: %s\n结果信息: %s\n结果数据: %s", i, s, bundleToString(bundle));
                LogUtil.e("TZFB",log);

            }
        }
    };

    /**
     * Starts the SDK authorization for the AccountAuth business type. It passes the authorization
     * page URL under the "url" key along with this activity's callback, and the result arrives in
     * openAuthCallback.
     */
    public void openAuthScheme(){
        String url = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init";
        Map<String, String> params=new HashMap<String, String>();
        params.put("url", url);
        OpenAuthTask task=new OpenAuthTask(this);
        task.execute("com.lorrilio.app",
                OpenAuthTask.BizType.AccountAuth,
                params,
                openAuthCallback,
                true);
    }

    /**
     * Renders each bundle entry as key=>value on its own line for logging. A missing bundle
     * returns the text "null", and an empty bundle yields an empty string.
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        final StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }

        return sb.toString();
    }


}
