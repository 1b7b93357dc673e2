/*
 * Wraps android.util.Log so that messages reach the log only while define.debugApp is true.
 */
package com.mibedex.utils;

import android.util.Log;

import com.mibedex.reserved.define;

public class LogPrint {
    /**
     * Each level forwards tag and message unchanged.
     */
    public static void w(String TAG, String msg) {
        if (define.debugApp) Log.w(TAG, msg);
    }
    public static void e(String TAG, String msg) {
        if (define.debugApp) Log.e(TAG, msg);
    }
    public static void d(String TAG, String msg) {
        if (define.debugApp) Log.d(TAG, msg);
    }
    public static void v(String TAG, String msg) {
        if (define.debugApp) Log.v(TAG, msg);
    }
    public static void i(String TAG, String msg) {
        if (define.debugApp) Log.i(TAG, msg);
    }
}
