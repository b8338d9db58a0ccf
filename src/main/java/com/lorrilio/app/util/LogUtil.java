package com.lorrilio.app.util;

import android.util.Log;

/**
 * Writes to the system log only after init(true). A null message is logged as "null".
 */
public class LogUtil {

    private static final String TAG = "lorrilio";
    private static boolean isDebug = false;

    public static void init(boolean debug) {
        isDebug = debug;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
