/*
 * Holds state for the whole process and helpers that sign requests. onCreate stores the instance
 * that getContext reads, and it sets up screen adaptation, logging and crash reporting. Static
 * fields such as loginBean carry the signed-in user's data, which screens read when they build
 * requests. createSign joins the sorted parameters and md5 appends the key and hashes the result,
 * giving the sign value sent with each request.
 */
package com.lorrilio.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lorrilio.app.bean.LoginBean;
import com.lorrilio.app.bean.UserBean;
import com.lorrilio.app.util.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;

import me.jessyan.autosize.AutoSize;

public class MyApplication extends Application {
    public static int VCode = 0;
    public static final String ZFBAPPID = "YOUR_ALIPAY_APP_ID";
    public static String city;
    public static String cityName;
    public static int fragmentTag = 0;
    private static String keycode = "YOUR_SIGN_KEY";
    public static double lat = 0.0d;
    public static LoginBean loginBean = null;
    public static double lon = 0.0d;
    private static MyApplication myApplication = null;
    public static UserBean userBean = null;

    static {
        VCode = BuildConfig.VERSION_CODE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AutoSize.initCompatMultiProcess(this);
        myApplication = this;
        LogUtil.init(true);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * Works only after onCreate has run, because myApplication is null before then.
     */
    public static Context getContext() {
        return myApplication.getApplicationContext();
    }

    /**
     * Drops the last three digits of the millisecond clock to give whole seconds. For example,
     * "12345678" becomes 12345. A value of three digits or fewer gives 0.
     */
    public static int getSecondTimestamp() {
        String temp = String.valueOf(new Date(System.currentTimeMillis()).getTime());
        int length = temp.length();
        if (length > 3) {
            return Integer.parseInt(temp.substring(0, length - 3));
        }
        return 0;
    }

    // Joins the non-empty parameters as key=value pairs in key order and signs them.
    public static String createSign(SortedMap<String, ?> map) {
        StringBuffer buf = new StringBuffer();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value != null && !"".equals(value) && !"".equals(key) && key != null) {
                buf.append(key + "=" + value + "&");
            }
        }
        // substring removes the trailing "&". For {a=1, b="", c=3} the text that gets signed is
        // "a=1&c=3".
        String sign = md5(buf.substring(0, buf.length() - 1));
        LogUtil.e(sign);
        return sign;
    }

    public static String md5(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        LogUtil.e("加密" + plainText);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update((plainText + "&key=" + keycode).getBytes());
            byte[] b = md.digest();
            StringBuilder buf = new StringBuilder();
            for (byte bt : b) {
                // Masking with 255 turns a negative byte into a value from 0 to 255, and a single
                // hex digit is padded with a zero. Each byte therefore yields two characters, so
                // the result is 32 characters long.
                String hex = Integer.toHexString(bt & 255);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                buf.append(hex);
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
