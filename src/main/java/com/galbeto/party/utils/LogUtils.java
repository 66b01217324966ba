/*
 * Writes info logs under one tag, only when the build's LOG_DEBUG flag is set.
 */
package com.galbeto.party.utils;

import android.util.Log;

import com.galbeto.party.BuildConfig;

public class LogUtils {

    private static final String TAG = "Party";

    public static void i(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(TAG, msg);
        }
    }
}
