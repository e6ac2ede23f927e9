package com.sydedex.remoteanalytics.util;

import android.util.Log;

/**
 * The SDK's log, under one tag. Debug and info lines show only after openDebugLog().
 */
public class Logger {
    private static final String TAG = "HippoConfigAnalytics";
    public static boolean isDebug = false;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
