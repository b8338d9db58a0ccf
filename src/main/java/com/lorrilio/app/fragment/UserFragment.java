/*
 * A profile tab that shows the logged-in user's account figures and, for merchants, a second block
 * of shop figures, and sends taps on its rows to other screens. onResume calls getUserInfo, which
 * posts a signed request, stores the parsed user in MyApplication.userBean and fills the views.
 * When that user is a merchant, getUserInfo goes on to call getData, which fetches the shop
 * figures into merchantsBean; pull-to-refresh runs getData as well. onClick reads both the global
 * login and user beans and merchantsBean, so it needs getUserInfo and getData to have succeeded
 * first. The scan row requests permissions and starts a capture screen, and onActivityResult
 * routes the scanned text by its content.
 */
package com.lorrilio.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lorrilio.app.MyApplication;
import com.lorrilio.app.R;
import com.lorrilio.app.activity.CheckOrderActivity;
import com.lorrilio.app.activity.FriendsListActivity;
import com.lorrilio.app.activity.LoginActivity;
import com.lorrilio.app.activity.MerchantsActivity;
import com.lorrilio.app.activity.MyCaptureActivity;
import com.lorrilio.app.activity.MyIncomeActivity;
import com.lorrilio.app.activity.MyOrderActivity;
import com.lorrilio.app.activity.ScanCodePayActivity;
import com.lorrilio.app.activity.SettingActivity;
import com.lorrilio.app.activity.WebActivity;
import com.lorrilio.app.activity.WithdrawalsActivity;
import com.lorrilio.app.bean.BaseBean;
import com.lorrilio.app.bean.MerchantsBean;
import com.lorrilio.app.bean.UserBean;
import com.lorrilio.app.http.HttpUrl;
import com.lorrilio.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class UserFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root view kept across onCreateView calls, so the layout is inflated and its listeners are
     * wired only once per fragment instance.
     */
    private View view;
    private ImageView iv_img;
    private TextView tv_name, tv_fNumber, tv_phone,
            tv_huangjindou, tv_shouru,
            tv_jifen,tv_haoyou, tv_merchantsketixian
            , tv_merchantsHuangjindou, tv_merchantsMoney;
    private LinearLayout lin_xiaofei, lin_daili,lin_tixianjilu
            ,lin_huangjindou,lin_hexiao
            ,lin_shanghu, lin_haoyouzongshu, lin_scanCode,
            lin_yaoqing, lin_haoyouliebiao,lin_merchantsHuangjindou
            , lin_jiaoyiliushui, lin_shenqingtixian
            , lin_shouru, lin_dingdan,lin_shouyi;
    private ImageView iv_setting;
    /**
     * Stays null until a getData response with code 1011 arrives, and onClick reads that null as
     * meaning the merchant rows are not ready.
     */
    private MerchantsBean merchantsBean;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // When the fragment's view is created again, the cached tree is returned as it is, so init
        // never runs twice and never registers listeners twice.
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.user_fragment, container, false);
            init();
        }
        return this.view;
    }

    @Override
    public void onResume() {
        // Reloads the user on every resume, so figures changed on screens opened from here show up
        // when the user comes back.
        super.onResume();
        LogUtil.e("userFragment.resume");
        getUserInfo();
    }
    /**
     * Looks up the views and registers this fragment as click listener; a tap reaches onClick only
     * from the views registered here.
     */
    private void init(){
        iv_img = view.findViewById(R.id.iv_img);
        iv_setting = view.findViewById(R.id.iv_setting);
        tv_name = view.findViewById(R.id.tv_name);
        tv_fNumber = view.findViewById(R.id.tv_fNumber);
        tv_phone = view.findViewById(R.id.tv_phone);
        lin_shanghu = view.findViewById(R.id.lin_shanghu);
        tv_huangjindou = view.findViewById(R.id.tv_huangjindou);
        tv_shouru = view.findViewById(R.id.tv_shouru);
        lin_haoyouzongshu = view.findViewById(R.id.lin_haoyouzongshu);
        tv_jifen = view.findViewById(R.id.tv_jifen);
        lin_shouyi = view.findViewById(R.id.lin_shouyi);

        lin_shouru = view.findViewById(R.id.lin_shouru);
        lin_dingdan = view.findViewById(R.id.lin_dingdan);

        lin_xiaofei = view.findViewById(R.id.lin_xiaofei);

        lin_yaoqing = view.findViewById(R.id.lin_yaoqing);
        lin_daili = view.findViewById(R.id.lin_daili);

        tv_merchantsketixian = view.findViewById(R.id.tv_merchantsketixian);
        tv_merchantsMoney = view.findViewById(R.id.tv_merchantsMoney);
        lin_haoyouliebiao = view.findViewById(R.id.lin_haoyouliebiao);
        tv_merchantsHuangjindou = view.findViewById(R.id.tv_merchantsHuangjindou);
        lin_jiaoyiliushui = view.findViewById(R.id.lin_jiaoyiliushui);
        lin_tixianjilu = view.findViewById(R.id.lin_tixianjilu);
        lin_shenqingtixian = view.findViewById(R.id.lin_shenqingtixian);
        lin_huangjindou = view.findViewById(R.id.lin_huangjindou);
        lin_hexiao = view.findViewById(R.id.lin_hexiao);
        lin_scanCode = view.findViewById(R.id.lin_scanCode);
        lin_merchantsHuangjindou = view.findViewById(R.id.lin_merchantsHuangjindou);

        lin_huangjindou.setOnClickListener(this);
        lin_merchantsHuangjindou.setOnClickListener(this);
        lin_shenqingtixian.setOnClickListener(this);
        lin_tixianjilu.setOnClickListener(this);
        lin_scanCode.setOnClickListener(this);
        lin_hexiao.setOnClickListener(this);
        lin_jiaoyiliushui.setOnClickListener(this);
        lin_shouru.setOnClickListener(this);
        lin_dingdan.setOnClickListener(this);
        lin_xiaofei.setOnClickListener(this);
        lin_yaoqing.setOnClickListener(this);
        lin_daili.setOnClickListener(this);
        lin_haoyouliebiao.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        lin_shouyi.setOnClickListener(this);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh reloads only the merchant figures through getData, not the user info.
        // getData stops the spinner on each of its exits: missing login, network error and
        // response.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Most branches below read userBean or the login token, so without both of them every tap
        // goes to the login screen.
        if (MyApplication.loginBean == null || MyApplication.userBean == null) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        // The merchant rows read merchantsBean, so until getData has filled it they do nothing.
        int id = view.getId();
        if (merchantsBean == null && (id == R.id.lin_hexiao || id == R.id.lin_merchantsHuangjindou
                || id == R.id.lin_shenqingtixian || id == R.id.lin_tixianjilu || id == R.id.lin_jiaoyiliushui)) {
            return;
        }
        // Web rows open WebActivity with "url" and "title" extras; several of them append the
        // login token to the URL as a query string, giving base + "?token=" + token.
        switch (view.getId()) {
            case R.id.lin_shouyi:
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", MyApplication.userBean.getProfit_url()).putExtra("title", "收益记录"));
                break;
            case R.id.lin_shouru:
                startActivity(new Intent(getContext(), MyIncomeActivity.class));
                break;
            case R.id.lin_dingdan:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.lin_haoyouliebiao:
                startActivity(new Intent(getContext(), FriendsListActivity.class));
                break;
            case R.id.lin_xiaofei:
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", MyApplication.userBean.getMoney_url()).putExtra("title", "收支记录"));
                break;
            case R.id.lin_xiaofeicishu:
                MyToast("开发中,敬请期待", Toast.LENGTH_SHORT);
                break;
            case R.id.lin_yaoqing:
                // The invitation page opens only when getInvitation_state() is exactly 1; any
                // other value shows a toast instead.
                if (MyApplication.userBean.getInvitation_state() == 1) {
                    startActivity(new Intent(getContext(), WebActivity.class) .putExtra("url",MyApplication.userBean.getInvitation_url()).putExtra("title", "邀请好友"));
                }else {
                    MyToast("您没有邀请权限",Toast.LENGTH_SHORT);
                }
                break;
            case R.id.lin_daili:
                MyToast("开发中,敬请期待", Toast.LENGTH_SHORT);
                break;
            case R.id.iv_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.lin_liushui:
                // A merchant is recognised by is_shop being the string "1"; null or any other
                // value counts as not a merchant, the same rule getUserInfo uses.
                if (MyApplication.userBean.getIs_shop() != null && MyApplication.userBean.getIs_shop().equals("1")) {
                    startActivity(new Intent(getContext(), MerchantsActivity.class));
                } else {
                    Toast.makeText(getContext(), "您不是商家", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lin_scanCode:
                // Scanning needs camera and storage permissions. Only when all three are granted
                // does the capture screen start, with IntentIntegrator.REQUEST_CODE so that
                // onActivityResult can parse its result; a refusal is only logged.
                SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        Log.e("TAG", "以获得权限");
                        Intent intent = new Intent(getActivity(), MyCaptureActivity.class);
                        startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        Log.e("TAG", "未获得权限");
                    }
                });
                break;
            case R.id.lin_hexiao:
                // The merchant's group-order list URL gets the login token appended; merchantsBean
                // is known to be non-null here because of the guard above.
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", merchantsBean.getShop_group_order_list() + "?token=" + MyApplication.loginBean.getToken()).putExtra("title", "核销记录"));

                break;
            case R.id.lin_huangjindou://黄金豆
                // Unlike the merchant rows, this gold-bean log URL comes from the user bean, so it
                // works for users who are not merchants too.
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", MyApplication.userBean.getUser_gold_log() + "?token=" + MyApplication.loginBean.getToken()).putExtra("title", "黄金豆记录"));
                break;
            case R.id.lin_merchantsHuangjindou:
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", merchantsBean.getShop_gold_log() + "?token=" + MyApplication.loginBean.getToken()).putExtra("title", "黄金豆明细"));

                break;
            case R.id.lin_shenqingtixian:
                // Opens the withdrawal screen with type "2" and passes the merchant's gold grain
                // and available amount, as shown on this screen, as extras.
                startActivity(new Intent(getContext(), WithdrawalsActivity.class).putExtra("type", "2").putExtra("hjd",merchantsBean.getGold_grain()).putExtra("money", merchantsBean.getAvailable_amount()));
                break;
            case R.id.lin_tixianjilu:
                // This URL carries both the type 2 filter and the token, so the record list
                // matches the merchant withdrawal opened by the row above.
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", merchantsBean.getWithdrawal_log_url() + "?type=2&token=" + MyApplication.loginBean.getToken()).putExtra("title", "提现记录"));
                break;
            case R.id.lin_jiaoyiliushui:
                // The shop profit URL is passed exactly as received, with no token appended.
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("url", merchantsBean.getShop_profit_url()).putExtra("title", "商家流水"));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ZXing's parseActivityResult returns null for request codes that are not its own; those
        // results go to the superclass.
        IntentResult contents = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (contents != null) {
            switch (requestCode) {
                case IntentIntegrator.REQUEST_CODE:
                    LogUtil.e(contents.getContents());
                    // A null or empty scan result, such as a cancelled scan, opens nothing.
                    if (contents.getContents() != null && contents.getContents().length() != 0) {
                        // Any text containing "/pay/code/", for example a payment link with that
                        // path, opens the scan-to-pay screen; all other text goes to order
                        // checking. Either screen receives the whole string as the "data" extra.
                        if (contents.getContents().indexOf("/pay/code/") != -1) {
                            startActivity(new Intent(getActivity(),
                                    ScanCodePayActivity.class).putExtra("data", contents.getContents()));
                        } else {
                            startActivity(new Intent(getActivity(), CheckOrderActivity.class).putExtra("data", contents.getContents()));
                        }
                    }
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads the merchant figures and fills the merchant views. getUserInfo calls it only for
     * merchants, and pull-to-refresh calls it for everyone.
     */
    private void getData() {
        // Clears the spinner before redirecting, otherwise a pull-to-refresh without login would
        // keep spinning.
        if (MyApplication.loginBean == null || MyApplication.userBean == null) {
            swipeRefreshLayout.setRefreshing(false);
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        // Seconds timestamp as text, used both as the data_time parameter and inside the signed
        // map, so the two values are identical.
        String data_time = MyApplication.getSecondTimestamp() + "";
        // The comparator gives plain string order, so createSign sees the keys as data_time,
        // mobile, token.
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        map.put("mobile", MyApplication.userBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        map.put("data_time", data_time);
        // Posts the same three values as the signing map, plus the sign computed from that map; a
        // parameter added to the post but not to the map would leave it out of the sign.
        OkHttpUtils.post().url(HttpUrl.shopIndex).addParams("mobile",MyApplication.userBean.getMobile()).addParams("token", MyApplication.loginBean.getToken()).addParams("data_time", data_time).addParams("sign", MyApplication.createSign(map)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("商户", "response" + response);
                // The spinner stops before parsing, so it stops even if the JSON below fails to
                // parse.
                swipeRefreshLayout.setRefreshing(false);
                // The first parse reads only the code. On 1011 the response is parsed again with a
                // TypeToken, so that data becomes a MerchantsBean rather than a generic structure.
                // Any other code shows the server message.
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                if (baseBean.getCode() == 1011) {
                    baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<MerchantsBean>>() {
                    }.getType());
                    merchantsBean = (MerchantsBean) baseBean.getData();
                    // Total amount, withdrawable amount and gold grain fill the three merchant
                    // text views, straight from the bean's strings.
                    tv_merchantsMoney.setText(merchantsBean.getTotal_amount());
                    tv_merchantsketixian.setText(merchantsBean.getAvailable_amount());
                    tv_merchantsHuangjindou.setText(merchantsBean.getGold_grain());
                } else {
                    MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Fetches the current user and, for merchants, chains into getData. Without a login it returns
     * silently, unlike getData, which redirects.
     */
    private void getUserInfo(){
        if (MyApplication.loginBean==null){
           return;
        }
        String data_time = MyApplication.getSecondTimestamp() + "";
        SortedMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        // Mobile comes from loginBean here because userBean may not exist yet; this request is
        // what fills it.
        map.put("mobile", MyApplication.loginBean.getMobile());
        map.put("token", MyApplication.loginBean.getToken());
        map.put("data_time", data_time);
        OkHttpUtils.post().url(HttpUrl.userInfo).addParams("mobile",MyApplication.loginBean.getMobile()).addParams("token", MyApplication.loginBean.getToken()).addParams("data_time", data_time).addParams("sign", MyApplication.createSign(map)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                MyToast("请求失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.e("MainActivity", "response" + response);
                // Same two-step parse as getData: read the code first, then parse again as
                // BaseBean<UserBean> on 1011.
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                if (baseBean.getCode() == 1011) {
                    baseBean= new Gson().fromJson(response, new TypeToken<BaseBean<UserBean>>() {
                    }.getType());
                    // Replaces the global user. A successful response without data sets it to
                    // null, which leaves the views unchanged and makes onClick send every tap to
                    // login.
                    MyApplication.userBean = (UserBean) baseBean.getData();
                    if (MyApplication.userBean!=null){
                        tv_phone.setText(MyApplication.userBean.getMobile());
                        tv_shouru.setText(MyApplication.userBean.getBalance());
                        // Integral is a number, so it is turned into text by string concatenation
                        // rather than passed to setText as an int, where it would be read as a
                        // resource id.
                        tv_jifen.setText(MyApplication.userBean.getIntegral()+"");
                        tv_huangjindou.setText(MyApplication.userBean.getGold_grain());
                        // Friend count followed by a line break and the list label, so a count of
                        // 5 shows "5" above "好友列表".
                        tv_fNumber.setText(MyApplication.userBean.getFriends_num()+"\n好友列表");
                        // Glide loads the avatar into iv_img cropped to a circle, showing the
                        // default avatar while loading or when there is no image.
                        Glide.with(UserFragment.this.getContext()).load(MyApplication.userBean.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.touxiang_nan)).into(iv_img);
                        // Non-merchants get INVISIBLE, so the merchant block keeps its space.
                        // Merchants see it and trigger getData, which means the merchant figures
                        // reload after the user info on each resume.
                        if (MyApplication.userBean.getIs_shop() == null || !MyApplication.userBean.getIs_shop().equals("1")) {
                            //非商户
                            lin_shanghu.setVisibility(View.INVISIBLE);
                        } else {
                            //商户
                            lin_shanghu.setVisibility(View.VISIBLE);
                            getData();
                        }
                    }

                } else {
                    MyToast(baseBean.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

}
