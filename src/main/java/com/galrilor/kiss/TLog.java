/*
 * Wrapper over android.util.Log that tags every message with one fixed tag; the exception overload
 * logs the exception's text together with its stack trace.
 */
package com.galrilor.kiss;

import android.util.Log;

public final class TLog {

    private static final String TAG = "Kiss";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
